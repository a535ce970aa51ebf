/*
 * Holds an event's scoreboard label, start time, match timer and play-state flags, read once from
 * the event through create.
 */
package velnedex.corp.velderio.core.bean.scoreboard

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MatchTimer

class ScoreboardItem(
    val text: String,
    val startTime: Long,
    val matchTimer: MatchTimer,
    val isInPlay: Boolean,
    val isInPlayReal: Boolean,
    val isFinished: Boolean,
    val isRemoved: Boolean
) {

    companion object {
        /**
         * The label comes from ScoreboardTextFormatter.formatLabel; every other field is the
         * event's value at the time of the call.
         */
        fun create(context: ClientContext, event: Event): ScoreboardItem {
            return ScoreboardItem(
                ScoreboardTextFormatter.formatLabel(context, event),
                event.getStartTime(),
                event.getMatchTimer(),
                event.isInPlay(),
                event.isInPlayReal(),
                event.isFinished(),
                event.isRemoved()
            )
        }
    }
}
