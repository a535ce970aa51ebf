/*
 * A row in the event switcher that shows an event's title, its in-play state and either its start
 * time or live scores and period timer. The companion builds the row from an Event: in-play events
 * get a score summary and period timer but no start time, and other events get a formatted start
 * time but no scores. selectEvent reports the stored event id to the callback.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.scoreboard.ScoreboardItem
import velnedex.corp.velderio.core.bean.scoreboard.SoccerScoreboard

class EventSwitcherListItem(
    private val eventId: String,
    val title: String,
    val isInPlay: Boolean,
    val isSelected: Boolean,
    val startTime: String?,
    val scores: SoccerScoreboard.ScoreSummary?,
    val periodTimer: ScoreboardItem?,
    private val callback: EventSelectionCallback
) : BaseListItem(eventId) {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SEV_EVENT_SWITCHER

    fun selectEvent() {
        callback.onEventSelected(eventId)
    }

    interface EventSelectionCallback {
        fun onEventSelected(eventId: String)
    }

    companion object {

        fun createEventItem(context: ClientContext, event: Event, isSelected: Boolean, callback: EventSelectionCallback): EventSwitcherListItem {
            val isInPlay = event.isInPlay
            val eventUid = event.id
            val title = getEventTitle(event)
            val startTime = if (isInPlay) null else DecimalUtils.formatTime(event.startTimeMillis)
            // Scores need both in-play status and the brand's scoreboard feature, so an in-play
            // row can still have a null score summary.
            val scores = if (isInPlay && context.brandConfig.features.isScoreboardEnabled) SoccerScoreboard.getSummary(context, event) else null
            val periodTimer = if (isInPlay) ScoreboardItem.create(context, event) else null
            return EventSwitcherListItem(eventUid, title, isInPlay, isSelected, startTime, scores, periodTimer, callback)
        }

        /**
         * Gives "Home vs Away" only when both participants exist, for example "A vs B"; otherwise
         * it uses the event name, or an empty string when that is null.
         */
        fun getEventTitle(event: Event): String {
            val home = event.getHomeParticipant()
            val away = event.getAwayParticipant()
            return if (home != null && away != null) {
                home.name + " vs " + away.name
            } else event.name ?: ""
        }
    }

}
