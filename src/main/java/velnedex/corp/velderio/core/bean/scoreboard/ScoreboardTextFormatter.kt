/*
 * Chooses the short scoreboard text for an event: its start time string until the event counts as
 * started, a localized match status for live scores, or else the scoreboard's started label.
 * getDisplayText uses that label only for events really in play and otherwise shows today,
 * tomorrow or a short date.
 */
package velnedex.corp.velderio.core.bean.scoreboard

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DateUtils
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MatchStatus
import velnedex.corp.velderio.core.data.SportType
import java.util.Date

object ScoreboardTextFormatter {

    @JvmStatic
    fun formatLabel(context: ClientContext, event: Event): String {
        // This check runs first, so a missing scoreboard or a NOTSTARTED live score never reaches
        // the status or scoreboard branches below.
        if (isStartTimeUnknown(event)) {
            return event.getStartTimeAsString(context)
        }
        if (event.getSportType() === SportType.HORSE_RACING && StringUtils.isEmpty(event.getRaceInfo().getLabel())
        ) {
            // an empty race label falls back to the start time string
            return event.getStartTimeAsString(context)
        } else if (event.getEventType() === Event.EventType.LIVE_SCORE && event.getMatchStatus() != null
            && event.getMatchStatus() !== MatchStatus.OTHER
        ) {
            // OTHER is excluded so it falls through to the scoreboard label; NOTSTARTED cannot get
            // here because the first check already returned.
            return context.textProvider.getEnumText(event.getMatchStatus()!!)
        }
        // The scoreboard was non-null when isStartTimeUnknown checked it; a null started label
        // still falls back to the start time.
        event.getScoreboard()?.let { scoreboard ->
            val started = scoreboard.getStartedLabel(context, event)
            if (started != null) {
                return started
            }
        }
        return event.getStartTimeAsString(context)
    }

    @JvmStatic
    fun getDisplayText(context: ClientContext, event: Event): String {
        return if (event.isInPlayReal()) {
            formatLabel(context, event)
        } else formatStartDate(context, event)

    }

    private fun formatStartDate(clientContext: ClientContext, event: Event): String {
        val startTime = event.getStartTime()
        // A zero or negative start time is treated as having no date, so the result is an empty
        // string.
        if (startTime <= 0) {
            return ""
        }
        val start = Date(startTime)
        val now = clientContext.currentTime
        // Today and tomorrow are judged against the context's current time; any other day, past
        // days included, uses the short date format.
        return if (DateUtils.isToday(start, now)) {
            DecimalUtils.TODAY_DAY_PLACEHOLDER
        } else if (DateUtils.isTomorrow(
                start,
                now
            )
        ) {
            clientContext.textProvider.getEnumText(UiStringKey.TOMORROW)
        } else {
            DecimalUtils.formatDateUiShort(startTime)
        }
    }

    /**
     * For horse racing the result is the negation of isRaceStarted(). For other sports it is true whenever
     * the event is not really in play.
     */
    private fun isStartTimeUnknown(event: Event): Boolean {
        if (event.getScoreboard() == null) {
            return true
        }
        if (event.getEventType() === Event.EventType.LIVE_SCORE && event.getMatchStatus() != null && event.getMatchStatus() === MatchStatus.NOTSTARTED) {
            return true
        }
        return if (event.getSportType() == SportType.HORSE_RACING) {
            !event.getRaceInfo().isRaceStarted()
        } else !event.isInPlayReal()
    }
}
