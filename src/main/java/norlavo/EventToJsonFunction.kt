/*
 * Wraps norlaVo.eventToJson as a function value and returns its result unchanged, null included.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay

internal class EventToJsonFunction(private val norlaVo: SessionReplay) : (ReplayEvent) -> String? {
    override fun invoke(event: ReplayEvent): String? = norlaVo.eventToJson(event)
}
