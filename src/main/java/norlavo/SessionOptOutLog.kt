/*
 * Builds log text saying a session, by its sessionId, is opted out of recording because of
 * sampling.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class SessionOptOutLog(private val session: SessionReplay) : () -> String {
    override fun invoke()="Opting session ${session.sessionId} out of recording due to sample rate."
}
