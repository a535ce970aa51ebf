/*
 * Replay event of the Meta snapshot type whose data map carries the href, width and height.
 */
package norlavo

internal class MetaEvent(
    width: Int,
    height: Int,
    timestamp: Long,
    href: String,
    seqId: Long,
) : ReplayEvent(
        SnapshotType.Meta.value,
        timestamp,
        mapOf("href" to href, "width" to width, "height" to height),
        seqId,
    )
