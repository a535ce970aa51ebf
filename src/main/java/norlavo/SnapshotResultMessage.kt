/*
 * Builds a log line with the result's failure message, which reads "null" on success, and the
 * duration in milliseconds.
 */
package norlavo

class SnapshotResultMessage(
    private val result: Result<*>,
    private val durationMs: Long,
) : () -> String {
    override fun invoke(): String =
        "snapshot " + result.exceptionOrNull()?.message + " @ " + durationMs + " ms"
}
