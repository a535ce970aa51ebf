/*
 * Shows one event as a horizontal row of score, home and away red-card counts and a period timer,
 * and builds one spoken description for the whole row. The child views are found in
 * onFinishInflate, so every other method needs inflation to have finished first; before that the
 * lateinit fields throw. bindEvent fills the score and cards through setupScoreBoard, binds the
 * timer, and then rebuilds the description.
 */
package velnedex.corp.velderio.client.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.view.scoreboards.EventPeriodTimerView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.scoreboard.SoccerScoreboard
import app.ui.bindScoreCards

class ScoreboardWithCardsView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    lateinit var scoreView: TextView
    lateinit var homeCardView: TextView
    lateinit var awayCardView: TextView
    lateinit var periodTimerView: EventPeriodTimerView

    init {
        orientation = HORIZONTAL
    }

    fun bindEvent(event: Event?, type: PeriodTimerView.Mode) {
        setupScoreBoard(event)
        periodTimerView.bind(event, type)
        // setupScoreBoard already built a description, but it did so before the timer was bound;
        // this second call picks up the new timer text.
        updateContentDescription()
    }

    fun updateContentDescription() {
        val contentDescription = StringBuilder()

        if (scoreView.visibility == VISIBLE) {
            contentDescription.append(scoreView.text.toString())
        }
        // The timer text is added even when the score is hidden, so the description then starts
        // with ", ". For example, score "2 - 1", timer "45'", home "1" visible and away hidden
        // give "2 - 1, 45', 1 red cards for home".
        contentDescription.append(", ${periodTimerView.text}")

        if (homeCardView.visibility == VISIBLE) {
            contentDescription.append(", ${homeCardView.text} red cards for home")
        }
        if (awayCardView.visibility == VISIBLE) {
            contentDescription.append(", ${awayCardView.text} red cards for away")
        }

        setContentDescription(contentDescription)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        scoreView = findViewById(ResourceIds3.scoreView)
        homeCardView = findViewById(ResourceIds3.homeCardView)
        awayCardView = findViewById(ResourceIds3.awayCardView)
        periodTimerView = findViewById(ResourceIds3.periodTimerView)
        // The timer is hidden from accessibility because its text is already read out in this
        // row's description.
        periodTimerView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun setDefaultScoreboardTextColor(color: Int) {
        periodTimerView.setDefaultScoreboardTextColor(color)
    }

    fun setupScoreBoard(event: Event?) {
        val client = VelderioClient.getInstance()
        val config = client.brandConfig.features
        val showResults = config.showResults()

        // When the brand turns results off, a null summary is passed on to bindScoreCards.
        val summary = if (showResults) {
            SoccerScoreboard.getSummary(client, event)
        } else {
            null
        }

        bindScoreCards(scoreView, homeCardView, awayCardView, summary)
        updateContentDescription()
    }

}
