/*
 * Formats a timing summary line from a TimedEntry's tag, duration and snapshot count, plus the
 * given elapsed milliseconds.
 */
package norlavo

internal class SnapshotStatsLog(private val stats: TimedEntry, private val elapsedMs: Long) : () -> String {
    override fun invoke()="===== ${stats.tag} - ${stats.durationMs}ms - ${elapsedMs}ms - 0ms - ${stats.snapshotCount} snapshots"
}
