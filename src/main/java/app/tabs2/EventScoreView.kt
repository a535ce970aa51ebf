/*
 * Shows a one-row score summary for an event: the home score and name, a divider, a period timer,
 * a second divider, then the away name and score. The init block creates every child view and
 * fills the lateinit fields, so bindEvent can only run after construction. bindEvent can be called
 * again for each new event: it always sets the team names, then either shows the live background,
 * scores and, while a timer runs, the timer with its divider, or hides those and restores the
 * plain background.
 */
package app.tabs2

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.scoreboard.SetsGamesScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import resources.ResourceUtils

class EventScoreView(context: Context) : LinearLayout(context) {

    /**
     * Public views that init assigns; bindEvent changes their text and visibility.
     */
    lateinit var team1Name: TextView
    lateinit var team1Score: TextView
    lateinit var team2Name: TextView
    lateinit var team2Score: TextView

    lateinit var periodTimer: PeriodTimerView
    lateinit var divider: View

    init {
        id = ResourceIds3.eventScoreView
        orientation = HORIZONTAL
        // 12dp is converted to pixels once and used on all four sides.
        val padding = DensityUtils.dpToPx(context, 12f)
        setPadding(padding, padding, padding, padding)
        background = ResourceUtils.getDrawable(context, ResourceIdsSecondary.scoreViewBackground)

        divider = View(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.dividerColor))
        }
        val periodDivider = View(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.dividerColor))
        }
        // Both dividers share this one LayoutParams object (2dp wide, 16dp tall), so changing it
        // on one divider also changes the other.
        val dividerParams = ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 2f), DensityUtils.dpToPx(context, 16f))
        divider.layoutParams = dividerParams
        periodDivider.layoutParams = dividerParams

        // Each name and score view gets 4dp of padding only on the side facing the centre: the
        // right side for team 1 and the left side for team 2.
        team1Name = BaseTextView(context).apply {
            id = ResourceIds3.eventScoreTeam1Name
            setPadding(0, 0, DensityUtils.dpToPx(context, 4f), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.teamNameColor))
        }

        team1Score = BaseTextView(context).apply {
            id = ResourceIds3.eventScoreTeam1Score
            setPadding(0, 0, DensityUtils.dpToPx(context, 4f), 0)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.scoreColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // Only the score views take the typeface from ConfigHolder; the name views keep the
            // default typeface.
            typeface = ConfigHolder.getTypefaces().getTypeface(context)
        }
        team2Name = BaseTextView(context).apply {
            id = ResourceIds3.eventScoreTeam2Name
            setPadding(DensityUtils.dpToPx(context, 4f), 0, 0, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.teamNameColor))
        }
        team2Score = BaseTextView(context).apply {
            id = ResourceIds3.eventScoreTeam2Score
            typeface = ConfigHolder.getTypefaces().getTypeface(context)
            setPadding(DensityUtils.dpToPx(context, 4f), 0, 0, 0)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.scoreColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        periodTimer = PeriodTimerView(context).apply {
            id = ResourceIds3.eventScorePeriodTimer
            setPadding(DensityUtils.dpToPx(context, 4f), 0, DensityUtils.dpToPx(context, 4f), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }

        // The order of addView sets the left-to-right layout, so the home score sits at the outer
        // left and the away score at the outer right.
        addView(team1Score)
        addView(team1Name)
        addView(divider)
        divider.id = ResourceIds3.eventScoreViewMiddle
        addView(periodTimer)
        addView(periodDivider)
        // periodDivider is a local value, so bindEvent never changes its visibility and it stays
        // shown in both branches.
        periodDivider.id = ResourceIds3.eventScoreViewEnd
        addView(team2Name)
        addView(team2Score)
    }

    fun bindEvent(event: Event) {
        // Falls back to the first three letters of the name when there is no short name
        team1Name.text = if (event.homeParticipant?.shortName.isNullOrEmpty())
            event.homeParticipant?.name?.take(3)?.uppercase()?.trim()
        else
            event.homeParticipant?.shortName

        team2Name.text = if (event.awayParticipant?.shortName.isNullOrEmpty())
            event.awayParticipant?.name?.take(3)?.uppercase()?.trim()
        else
            event.awayParticipant?.shortName

        val scoreboard = event.scoreboard
        // A finished or abandoned event never takes the live branch, whatever its other flags say.
        val isLive = !event.isFinished && !event.isAbandoned
        val isScoreEvent = event.eventType == Event.EventType.LIVE_SCORE
        val hasScoreBoard = event.liveSettings?.isEnabled == true
        val isScoreboardRemoved = (scoreboard?.isRemoved == true)

        // An event is shown as live if it is in play with a scoreboard that is neither removed nor
        // marked absent. A LIVE_SCORE event with live settings enabled also counts, even when its
        // scoreboard is removed.
        if (isLive && ((event.isInPlay && !isScoreboardRemoved && !event.isWithoutScoreboard) || (isScoreEvent && hasScoreBoard))) {
            background = ResourceUtils.getDrawable(context, ResourceIdsSecondary.scoreViewLiveBackground)
            // Any other scoreboard type, or none, clears both score texts while still making them
            // visible below.
            when (scoreboard) {
                is CounterScoreboard -> {
                    // displayScores needs at least two entries, index 0 for home and 1 for away,
                    // or the indexing throws.
                    team1Score.text = scoreboard.displayScores[0]
                    team2Score.text = scoreboard.displayScores[1]
                }

                is SetsGamesScoreboard -> {
                    // The cast throws ClassCastException if leaderBoard is not a SetsGamesState.
                    val leaderboard = scoreboard.leaderBoard as SetsGamesScoreboard.SetsGamesState
                    // Totals for participant index 0 (home) and index 1 (away) become the two
                    // score texts.
                    val p0Score = leaderboard.getTotalPoints(0).toString()
                    val p2Score = leaderboard.getTotalPoints(1).toString()
                    team1Score.text = p0Score
                    team2Score.text = p2Score
                }

                else -> {
                    team1Score.text = ""
                    team2Score.text = ""
                }
            }
            team1Score.visibility = VISIBLE
            team2Score.visibility = VISIBLE
            // The timer is bound in MEV mode and shown only while isTimerRunning returns true. A
            // null scoreboard hides the timer and the middle divider.
            if (event.scoreboard?.isTimerRunning(event) == true) {
                periodTimer.bind(event, PeriodTimerView.Mode.MEV)
                periodTimer.visibility = VISIBLE
                divider.visibility = View.VISIBLE
            } else {
                periodTimer.visibility = GONE
                divider.visibility = View.GONE
            }
        } else {
            // In the non-live case the names stay visible, and the scores, timer and middle
            // divider are hidden.
            background = ResourceUtils.getDrawable(context, ResourceIdsSecondary.scoreViewBackground)
            team1Score.visibility = View.GONE
            team2Score.visibility = View.GONE
            periodTimer.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }
}
