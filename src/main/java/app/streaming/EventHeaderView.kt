/*
 * Fills a header layout with an event's team names, scores and period timer, and acts as a video
 * container whose screen-host calls go to the parent. The constructor looks up every child view
 * once. It takes the home and away containers by their position inside the teams area and reads a
 * name and a score text from each. showStream then picks one of three layouts: two participants
 * with optional scores and a timer, a race shown by its category, or a single event name. A tap on
 * the teams area reports onEnded to the callback given to setCallback.
 */
package app.streaming

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.scoreboard.CounterScoreboard
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.video.VideoContainer.ContentType
import velnedex.corp.velderio.core.video.VideoContainer2
import velnedex.corp.velderio.core.video.VideoContainer2.VideoCallback
import app.permission.TeamNames

/**
 * Implementation of Event Header View to show next information:
 *  * Team(Participants) Names
 *  * Team's scores
 *  * Period timer
 */
internal class EventHeaderView(private val parent: ScreenHost, private val view: ViewGroup) : VideoContainer2, ScreenHost by parent {

    /**
     * Stays null until setCallback runs, so taps before that do nothing.
     */
    private var listener: VideoCallback? = null

    private val teamsContainer: ViewGroup = view.findViewById(R.id.teamsNames)

    private val homeNameText: TextView
    private val homeScoreText: TextView
    private val awayNameText: TextView
    private val awayScoreText: TextView
    private val timerView: PeriodTimerView

    init {
        teamsContainer.setOnClickListener { listener?.onEnded() }
        // Children are found by position: the first child is home and the second is away. The
        // layout must keep that order and hold at least two children, or the lookups below fail.
        val homeTeamSiblingIndex = 0
        val awayTeamSiblingIndex = 1
        val homeTeamContainer: View = teamsContainer.getChildAt(homeTeamSiblingIndex)
        val awayTeamContainer: View = teamsContainer.getChildAt(awayTeamSiblingIndex)
        // Both containers use the same ids, and each lookup runs inside one container, which keeps
        // home and away apart.
        val resId = R.id.nameText
        homeNameText = homeTeamContainer.findViewById(resId)
        homeScoreText = homeTeamContainer.findViewById(R.id.scoreText)
        awayNameText = awayTeamContainer.findViewById(resId)
        awayScoreText = awayTeamContainer.findViewById(R.id.scoreText)
        timerView = view.findViewById(R.id.time_points)
    }

    override fun setCallback(callback: VideoCallback) {
        listener = callback
    }

    override fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showStream(event: Event, contentType: ContentType) {
        // Only the first two participants are read. With fewer than two, the second next() throws
        // NoSuchElementException.
        if (event.hasParticipants()) {
            val parts = event.participants
            val iter = parts.iterator()
            val home = iter.next()
            val away = iter.next()
            // The views are reused between calls and the last branch hides this text, so it is
            // made visible again here.
            awayNameText.visibility = View.VISIBLE
            homeNameText.text = home.name
            awayNameText.text = away.name
            val board: Scoreboard<*>? = event.scoreboard
            // A null board counts as not removed. For example, a live event with no scoreboard
            // gives needDisplayScore true, but no scores are found below, so the texts are hidden
            // again.
            val isScoreBoardRemoved = board != null && board.isRemoved
            val needDisplayScore = event.isLive && !isScoreBoardRemoved
            homeScoreText.visibility = if (needDisplayScore) View.VISIBLE else View.GONE
            awayScoreText.visibility = if (needDisplayScore) View.VISIBLE else View.GONE
            // Scores come only from a CounterScoreboard, and only when the event allows scores to
            // show. Any other board type gives null.
            val displayScores: Array<String>? = when {
                event.isScoreVisible() && board is CounterScoreboard -> board.displayScores
                else -> null
            }
            // Index 0 is home and index 1 is away, matching the order of the name texts.
            if (displayScores != null) {
                homeScoreText.text = displayScores[0]
                awayScoreText.text = displayScores[1]
            } else {
                homeScoreText.visibility = View.GONE
                awayScoreText.visibility = View.GONE
            }
            // The timer is bound only for events with participants. The other branches leave it as
            // it was.
            timerView.bind(event, PeriodTimerView.Mode.MEV)
        } else if (event.sportType.isRace() && event.category != null) {
            awayNameText.visibility = View.VISIBLE
            homeNameText.text = event.category?.name
            awayNameText.text = TeamNames.getPrimaryName(event)
            homeScoreText.visibility = View.GONE
            awayScoreText.visibility = View.GONE
        } else {
            // Falls back to name when displayName is empty.
            val fullName = if (StringUtils.isEmpty(event.displayName)) event.name else event.displayName
            homeNameText.text = fullName
            homeScoreText.visibility = View.GONE
            awayNameText.visibility = View.GONE
            awayScoreText.visibility = View.GONE
        }
    }

    override fun isVisible2(): Boolean = parent.isVisible2()

    override fun getNavigation(): Navigator? = parent.getNavigation()

    fun getRoot(): ViewGroup = view
}
