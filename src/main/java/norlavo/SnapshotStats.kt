package norlavo

/**
 * Running totals of snapshot durations, for the average that is logged.
 */
internal object SnapshotStats {
    var totalDuration: Long = 0L
        private set
    var count: Int = 0
        private set

    @Synchronized
    fun record(durationMs: Long) {
        totalDuration += durationMs
        count++
    }
}
