/*
 * Incremental-snapshot replay event carrying a PointerEventRecord payload, a timestamp and a
 * sequence id.
 */
package norlavo

class ExtendedMouseInteractionEvent internal constructor(
    mouseInteractionData: PointerEventRecord,
    timestamp: Long,
    seqId: Long,
) : ReplayEvent(
        SnapshotType.IncrementalSnapshot.value,
        timestamp,
        mouseInteractionData,
        seqId,
    )
