package norlavo

class FullSnapshotEvent(
    node: SnapshotNode,
    timestamp: Long,
    sessionId: Long,
    id: Int,
) : ReplayEvent(
        EventType.FullSnapshot.value,
        timestamp,
        mapOf(
            "node" to DocumentNode(id, listOf(node)),
            "initialOffset" to mapOf("left" to 0, "top" to 0),
        ),
        sessionId,
    )
