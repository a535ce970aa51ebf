/*
 * Lazily builds the log text for opting a session, named by its sessionId, out of recording.
 */
package norlavo

internal class SessionOptOutMessage(private val session: com.amplitude.android.sessionreplay.SessionReplay) : () -> String {
    override fun invoke(): String {
        return "Opting session(${session.sessionId}) out of recording due to recording being stopped"
    }
}
