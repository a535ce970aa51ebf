/*
 * Builds, on each invocation, a low-memory opt-out message with the session's id.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

class LowMemoryLogLambda(private val session: SessionReplay) : () -> Any {
    override fun invoke(): String {
        return "Opting session(${session.sessionId}) out of recording due to low memory"
    }
}
