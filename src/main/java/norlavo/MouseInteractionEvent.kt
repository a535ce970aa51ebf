/*
 * Incremental-snapshot replay event carrying TouchPositions as its payload, with a timestamp and a
 * sequence id.
 */
package norlavo

class MouseInteractionEvent internal constructor(
    mouseInteractionData: TouchPositions,
    timestamp: Long,
    seqId: Long,
) : ReplayEvent(
        SnapshotType.IncrementalSnapshot.value,
        timestamp,
        mouseInteractionData,
        seqId,
    )
