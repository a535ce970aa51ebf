/*
 * Fills a scoreboard header from an Event in one of three layouts, with live events checked first:
 * a live event shows team names and scores for soccer or the event name for other sports, plus a
 * period timer. A race with race info shows the race name and a formatted race hour, and any other
 * event shows its display name, or its name when that is empty, with a blank timer. The started
 * badge is updated in every case. A tap on the scoreboard container reports onEnded to the
 * callback set through setCallback.
 */
package player.ui

import android.view.View
import android.widget.TextView
import app.permission.TeamNames
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.video.VideoContainer2

class ScoreboardControls(private val parent: ScreenHost, private val rootView: View) : VideoContainer2, ScreenHost by parent {
    /**
     * Null until setCallback is called; the container tap uses a safe call, so earlier taps do
     * nothing.
     */
    private var callback: VideoContainer2.VideoCallback? = null
    private val homeTeamView: TextView = rootView.findViewById(ResourceIds3.scoreboard_home_team)
    private val homeScoreView: TextView = rootView.findViewById(ResourceIds3.scoreboard_home_score)
    private val awayTeamView: TextView = rootView.findViewById(ResourceIds3.scoreboard_away_team)
    private val awayScoreView: TextView = rootView.findViewById(ResourceIds3.scoreboard_away_score)
    /**
     * The timer always draws its time in bold.
     */
    private val timer: PeriodTimerView = rootView.findViewById<PeriodTimerView>(ResourceIds3.scoreboard_timer).apply {
        showBoldTime = true
    }

    init {
        // The safe call means that if no container view exists, no tap handler is attached.
        rootView.findViewById<View>(ResourceIds3.scoreboard_container)?.setOnClickListener { callback?.onEnded() }
    }

    override fun setCallback(callback: VideoContainer2.VideoCallback) {
        this.callback = callback
    }

    /**
     * Does nothing; showing or hiding the scoreboard is not done through this method.
     */
    override fun setVisible(visible: Boolean) {
    }

    override fun showStream(event: Event, contentType: VideoContainer.ContentType) {
        if (event.isLive) {
            if (event.sport == SportType.SOCCER) {
                // The first participant is home and the second away; with fewer than two
                // participants next() throws NoSuchElementException.
                val iterator: Iterator<Participant> = event.participants.iterator()
                val home = iterator.next()
                val away = iterator.next()

                rootView.findViewById<View>(ResourceIds3.scoreboard_teams_layout).visibility = View.VISIBLE
                rootView.findViewById<View>(ResourceIds3.scoreboard_event_name).visibility = View.GONE
                awayTeamView.visibility = View.VISIBLE
                homeTeamView.text = home.name
                awayTeamView.text = away.name
                val scoreboard = event.scoreboard
                // Stays false when the event has no scoreboard.
                var removed = false
                if (scoreboard != null) {
                    removed = scoreboard.isRemoved
                }
                // For example, a started event whose scoreboard is null gives showScores true, but
                // scores stay null below, so the else branch hides both views again.
                val showScores = event.isStarted && !removed
                homeScoreView.visibility = if (showScores) View.VISIBLE else View.GONE
                awayScoreView.visibility = if (showScores) View.VISIBLE else View.GONE
                var scores: Array<String>? = null
                // Only a CounterScoreboard supplies scores, and only when the event marks its
                // score as visible; the is check also smart-casts scoreboard.
                if (event.isScoreVisible && scoreboard is CounterScoreboard) {
                    scores = scoreboard.displayScores
                }
                if (scores != null) {
                    // Index 0 is the home score and index 1 the away score, so the array needs at
                    // least two entries.
                    homeScoreView.text = scores[0]
                    awayScoreView.text = scores[1]
                } else {
                    // Counter scoreboard is null or its data is not valid
                    homeScoreView.visibility = View.GONE
                    awayScoreView.visibility = View.GONE
                }
            } else {
                rootView.findViewById<View>(ResourceIds3.scoreboard_teams_layout).visibility = View.GONE
                rootView.findViewById<TextView>(ResourceIds3.scoreboard_event_name).run {
                    visibility = View.VISIBLE
                    text = event.name
                }
            }
            // The timer is bound for every live event, soccer or not.
            timer.bind(event, PeriodTimerView.Mode.MEV)
        } else if (event.sport.isRace && event.raceInfo != null) {
            rootView.findViewById<View>(ResourceIds3.scoreboard_teams_layout).visibility = View.GONE
            rootView.findViewById<TextView>(ResourceIds3.scoreboard_event_name).run {
                visibility = View.VISIBLE
                // If raceInfo reads as null here, the text is set from null.
                text = event.raceInfo?.name
            }
            timer.text = TeamNames.formatRaceHourName(event)
        } else {
            // Falls back to the plain name when the display name is empty.
            val label: String = if (StringUtils.isEmpty(event.displayName)) event.name else event.displayName
            rootView.findViewById<View>(ResourceIds3.scoreboard_teams_layout).visibility = View.GONE
            rootView.findViewById<TextView>(ResourceIds3.scoreboard_event_name).run {
                visibility = View.VISIBLE
                text = label
            }

            // Clears any time left over from an earlier live or race binding.
            timer.text = ""
        }
        // Applies after all three branches, so the badge always follows isStarted.
        rootView.findViewById<View>(ResourceIds3.scoreboard_started_badge)
            .visibility = if (event.isStarted) View.VISIBLE else View.GONE
    }

    override fun getNavigation(): Navigator {
        return parent.getNavigation()
    }

    fun getRootView(): View {
        // Exposes the root view that was passed to the constructor.
        return rootView
    }

    override fun isVisible2(): Boolean {
        return parent.isVisible2()
    }
}
