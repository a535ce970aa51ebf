/*
 * Builds, when invoked, a log message holding the meta event serialized to JSON with the Gson
 * instance of norlaVo.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class CreatedMetaEventMessage(
    private val norlaVo: SessionReplay,
    private val metaEvent: MetaEvent
) : () -> String {
    override fun invoke(): String = "Created meta event ${norlaVo.gson.toJson(metaEvent)}"
}
