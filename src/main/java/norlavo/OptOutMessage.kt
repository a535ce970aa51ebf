package norlavo

import com.amplitude.android.sessionreplay.a_2

/**
 * The session id is read when invoked, not when constructed.
 */
internal class OptOutMessage(private val norlaVo: a_2) : () -> String {
    override fun invoke(): String =
        "Opting session(${norlaVo.sessionId}) out of recording due to optOut config."
}
