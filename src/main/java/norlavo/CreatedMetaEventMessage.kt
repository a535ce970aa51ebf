package norlavo

import com.amplitude.android.sessionreplay.a_2

/**
 * The meta event is serialized only when the message is built.
 */
internal class CreatedMetaEventMessage(
    private val norlaVo: a_2,
    private val metaEvent: MetaEvent
) : () -> String {
    override fun invoke(): String = "Created meta event ${norlaVo.gson.w(metaEvent)}"
}
