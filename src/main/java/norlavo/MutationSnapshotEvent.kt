/*
 * Snapshot event tagged incremental, carrying mutation data, timestamp and sequence id.
 */
package norlavo

class MutationSnapshotEvent(
    mutationData: MutationData,
    timestamp: Long,
    seqId: Long
) : SnapshotEvent(
    SnapshotType.IncrementalSnapshot.value,
    timestamp,
    mutationData,
    seqId
)
