/*
 * Returns fixed log text for leaving a low memory state and resuming replay.
 */
package norlavo

internal object LowMemoryResumeLog : () -> String {
    override fun invoke(): String = "No longer in low memory state, resuming session replay"
}
