/*
 * Builds a log line with the mean of the shared snapshot totals.
 */
package norlavo

object AverageSnapshotDurationMessage : () -> String {
    override fun invoke(): String = with(SnapshotStats) { "===== Average snapshot duration: ${totalDuration / count}ms =====" }
}
