/*
 * Lazily builds the log text reporting a snapshot's duration in milliseconds.
 */
package norlavo

internal class SnapshotCompleteMessage(private val duration: Long) : () -> String {
    override fun invoke(): String {
        return "snapshot complete ($duration ms)"
    }
}
