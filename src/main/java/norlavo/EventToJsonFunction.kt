package norlavo

import com.amplitude.android.sessionreplay.a_2

/**
 * Adapts the eventToJson member into a function value taking one event.
 */
internal class EventToJsonFunction(private val norlaVo: a_2) : (ReplayEvent) -> String? {
    override fun invoke(event: ReplayEvent): String? = norlaVo.eventToJson(event)
}
