package norlavo

/**
 * One timed snapshot pass: its tag, when it started, how long it took and how many snapshots it
 * made.
 */
internal class TimedEntry(
    val tag: String,
    @JvmField val timestamp: Long,
    val durationMs: Long,
    val snapshotCount: Int,
)
