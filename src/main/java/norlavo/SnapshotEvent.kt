package norlavo

/**
 * A recorded event whose payload was captured as a snapshot, of a view or of a web page.
 */
open class SnapshotEvent(
    type: Int,
    timestamp: Long,
    data: Any,
    seqId: Long,
) : ReplayEvent(type, timestamp, data, seqId)
