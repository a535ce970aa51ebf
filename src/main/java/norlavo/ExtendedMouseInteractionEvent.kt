package norlavo

/**
 * Incremental snapshot event whose payload is a pointer event record.
 */
class ExtendedMouseInteractionEvent internal constructor(
    mouseInteractionData: PointerEventRecord,
    timestamp: Long,
    seqId: Long,
) : ReplayEvent(
        type = SnapshotType.IncrementalSnapshot.value,
        timestamp = timestamp,
        data = mouseInteractionData,
        seqId = seqId,
    )
