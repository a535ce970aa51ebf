package norlavo

import com.amplitude.android.sessionreplay.a_2

/**
 * The message is built only when invoked and names the session being opted out.
 */
class LowMemoryLogLambda(private val session: a_2) : () -> Any {
    override fun invoke(): String {
        return "Opting session(${session.sessionId}) out of recording due to low memory"
    }
}
