package norlavo

import com.amplitude.android.sessionreplay.a_2

/**
 * sessionId is read when the message is built, not at construction.
 */
internal class SessionOptOutLog(private val session: a_2) : () -> String {
    override fun invoke()="Opting session ${session.sessionId} out of recording due to sample rate."
}
