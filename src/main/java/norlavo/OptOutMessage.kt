/*
 * Builds, when invoked, the log text for opting the current norlaVo session out of recording
 * because of the optOut config.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class OptOutMessage(private val norlaVo: SessionReplay) : () -> String {
    override fun invoke(): String =
        "Opting session(${norlaVo.sessionId}) out of recording due to optOut config."
}
