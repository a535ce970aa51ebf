/*
 * A full-snapshot replay event whose payload wraps the given node in a document node with the
 * given id, plus a zero initial offset.
 */
package norlavo

class FullSnapshotEvent(
    node: TypedIdRecord,
    timestamp: Long,
    sessionId: Long,
    id: Int,
) : ReplayEvent(
        SnapshotType.FullSnapshot.value,
        timestamp,
        mapOf(
            "node" to DocumentNode(id, listOf(node)),
            "initialOffset" to mapOf("left" to 0, "top" to 0),
        ),
        sessionId,
    )
