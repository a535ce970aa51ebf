/*
 * Binds an Event into a list row that takes the place of a video container. showStream sets the
 * content-type label, then shows either a score area or a plain title line. The score area gets
 * names from participantLabel and scores and timer from bindScores, which sets every sub-view's
 * visibility on each call, so a reused row drops the previous event's state. Taps on the row and
 * on the action button go to whichever callback setCallback last stored, and ScreenHost calls are
 * delegated to parent.
 */
package app.streaming

import android.view.View
import android.widget.TextView
import app.permission.TeamNames
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.SetScoreboard
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.video.StreamProvider
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoContainer2
import resources.ResourceUtils
import java.util.Locale

class EventItemView(
    private val parent: ScreenHost,
    private val view: View
) : VideoContainer2, ScreenHost by parent {

    private val contentArea: View = view.findViewById(ResourceIds3.contentArea)
    private val homeName: TextView = view.findViewById(ResourceIds3.homeName)
    private val homeScore: TextView = view.findViewById(ResourceIds3.homeScore)
    private val awayName: TextView = view.findViewById(ResourceIds3.awayName)
    private val awayScore: TextView = view.findViewById(ResourceIds3.awayScore)
    /**
     * The in-play text colour is applied once, when the row is built, not on each bind.
     */
    private val periodTimer: PeriodTimerView = view.findViewById<PeriodTimerView>(ResourceIds3.periodTimer).apply {
        setInPlayScoreboardTextColor(ResourceIds2.inPlayScoreboardText)
    }
    private val scoreboardContainer: View = view.findViewById(ResourceIds3.scoreboardContainer)
    private val footer: View = view.findViewById(ResourceIds3.footer)
    private val titleLabel: BaseTextView = view.findViewById(ResourceIds3.titleLabel)
    private val contentTypeLabel: BaseTextView = view.findViewById(ResourceIds3.contentTypeLabel)

    /**
     * This stays null until setCallback runs, so taps before then do nothing; a later call
     * replaces the earlier callback.
     */
    private var listener: VideoContainer2.VideoCallback? = null

    init {
        // The whole row and the action button both report the same onEnded event.
        view.setOnClickListener { listener?.onEnded() }
        view.findViewById<View>(ResourceIds3.actionButton).setOnClickListener { listener?.onEnded() }
    }

    // ✅ Helper to format participant names
    private fun participantLabel(participant: Participant?): String {
        // A non-empty short name is used as is. Otherwise the full name is cut to three
        // characters, upper-cased with Locale.ROOT so the device language has no effect, then
        // trimmed: "Arsenal" gives "ARS", "Al" gives "AL" and " Ac" gives "AC". A null participant
        // or empty names give "".
        val shortName = participant?.shortName
        if (!shortName.isNullOrEmpty()) return shortName

        val fullName = participant?.name
        return if (!fullName.isNullOrEmpty()) {
            if (fullName.length >= 3) {
                fullName.substring(0, 3).uppercase(Locale.ROOT).trim()
            } else {
                fullName.uppercase(Locale.ROOT).trim()
            }
        } else {
            ""
        }
    }

    private fun bindScores(event: Event) {
        homeName.text = participantLabel(event.homeParticipant)
        awayName.text = participantLabel(event.awayParticipant)

        val scoreboard = event.scoreboard
        // A LIVE_SCORE event whose match status asks for the scoreboard shows scores even when the
        // usual checks fail.
        val isForceShown = event.eventType == Event.EventType.LIVE_SCORE &&
                event.matchStatus?.showScoreboard == true

        // A null scoreboard counts as not removed, so it does not hide scores by itself.
        val isRemoved = scoreboard?.isRemoved ?: false
        val shouldShowScores = (event.isScoreVisible() && !isRemoved && event.isStarted()) || isForceShown

        if (shouldShowScores) {
            var home: String? = null
            var away: String? = null

            // Only these two scoreboard kinds are read. Any other kind, or null, leaves both sides
            // null and hides the score views. For CounterScoreboard, index 0 is home and 1 is
            // away, so a one-entry list gives a null away score.
            when (scoreboard) {
                is CounterScoreboard -> {
                    val scores = scoreboard.displayScores
                    home = scores.getOrNull(0)
                    away = scores.getOrNull(1)
                }
                is SetScoreboard -> {
                    val leaderBoard = scoreboard.leaderBoard
                    if (leaderBoard is SetScoreboard.ScoreProvider) {
                        home = leaderBoard.getTotalPoints(0)?.toString()
                        away = leaderBoard.getTotalPoints(1)?.toString()
                    }
                }
            }

            // Both sides must be present; if one is missing, both are hidden, so the row never
            // shows a lone number.
            if (home != null && away != null) {
                homeScore.text = home
                awayScore.text = away
                homeScore.visibility = View.VISIBLE
                awayScore.visibility = View.VISIBLE
            } else {
                homeScore.visibility = View.GONE
                awayScore.visibility = View.GONE
            }

            // The footer stays visible whether or not the timer runs, and only the timer and its
            // container depend on this check.
            if (event.scoreboard?.isTimerRunning(event) == true) {
                periodTimer.bind(event, PeriodTimerView.Mode.MEV)
                periodTimer.visibility = View.VISIBLE
                scoreboardContainer.visibility = View.VISIBLE
                footer.visibility = View.VISIBLE
            } else {
                periodTimer.visibility = View.GONE
                scoreboardContainer.visibility = View.GONE
                footer.visibility = View.VISIBLE
            }
        } else {
            // Every score-related view is hidden, including the footer.
            homeScore.visibility = View.GONE
            awayScore.visibility = View.GONE
            periodTimer.visibility = View.GONE
            scoreboardContainer.visibility = View.GONE
            footer.visibility = View.GONE
        }
    }

    override fun showStream(event: Event, contentType: VideoContainer.ContentType) {
        // This is true only for soccer events that are in play, and along with any SetScoreboard
        // it selects the score layout.
        val isRace = event.sportType == SportType.SOCCER && event.isInPlay()
        val isTennis = event.scoreboard is SetScoreboard

        val buttonLabelRes = when (contentType) {
            VideoContainer.ContentType.VIDEO -> StringRes.videoLabel
            VideoContainer.ContentType.VISUALIZATION -> StringRes.visualizationLabel
            VideoContainer.ContentType.WEB_CONTENT -> {
                val provider = event.media?.firstOrNull {
                    StreamProvider.fromName(it.provider)?.isWebContent ?: false
                }
                // If no media entry maps to a web-content provider, provider is null and the video
                // label is used. Only a matched entry of type MATCH_TRACKER gets the visualization
                // label.
                if (provider?.type != "MATCH_TRACKER") StringRes.videoLabel else StringRes.visualizationLabel
            }
            else -> StringRes.defaultContentLabel
        }
        contentTypeLabel.text = ResourceUtils.getString(view.context, buttonLabelRes)

        // The score area and the title line are exclusive, and each branch hides the other.
        if (isRace || isTennis) {
            titleLabel.visibility = View.GONE
            contentArea.visibility = View.VISIBLE
            bindScores(event)
        } else {
            contentArea.visibility = View.GONE
            titleLabel.visibility = View.VISIBLE
            // Race sports with a category show the primary name plus the category label, and
            // others show displayName. Any "|" becomes " vs ", so "Home|Away" reads "Home vs
            // Away".
            titleLabel.text = if (event.sportType.isRace() && event.category != null) {
                "${TeamNames.getPrimaryName(event)} ${event.category?.label}"
            } else {
                event.displayName
            }!!.replace("|", " vs ")
        }
    }

    override fun getNavigation(): Navigator = parent.getNavigation()

    override fun setCallback(callback: VideoContainer2.VideoCallback) { listener = callback }

    override fun setVisible(visible: Boolean) { view.visibility = if (visible) View.VISIBLE else View.GONE }

    /**
     * This reports the parent's visibility, not the view state set by setVisible.
     */
    override fun isVisible2(): Boolean = parent.isVisible2()
}
