/*
 * Shows a soccer score and home and away red-card badges from a score summary, hiding any of them
 * that has nothing to display.
 */
package app.ui

import android.view.View
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.scoreboard.SoccerScoreboard
import resources.ResourceUtils

fun bindScoreCards(
    scoreView: TextView,
    homeCardView: TextView,
    awayCardView: TextView,
    data: SoccerScoreboard.ScoreSummary?
) {

    // Score and red card..

    if (data == null) {
        // With no summary, the score and both card badges are hidden.
        scoreView.visibility = View.GONE
        bindCard(homeCardView, null)
        bindCard(awayCardView, null)
        return
    }
    // The score needs both a non-empty string and showScores. When it is hidden, its old text and
    // colour stay as they were. Live matches get the live colour.
    val showScore = data.score.isNotEmpty() && data.showScores
    if (showScore) {
        scoreView.text = data.score
        scoreView.setTextColor(
            ResourceUtils.getColor(
                scoreView.context,
                if (data.isLive) ResourceIds2.score_live else ResourceIds2.score_default
            )
        )
    }
    scoreView.visibility = if (showScore) View.VISIBLE else View.GONE
    bindCard(homeCardView, data.hRedCards)
    bindCard(awayCardView, data.aRedCards)
}

fun bindCard(cardView: TextView, value: String?) {
    // Null, empty or DIGITS[0] hides the badge. Any other value is shown as the badge text.
    if (StringUtils.isEmpty(value) || value == StringUtils.DIGITS[0]) {
        cardView.visibility = View.GONE
    } else {
        // A value of DIGITS[1] shows the card without a number
        cardView.text = if (StringUtils.DIGITS[1] == value) "" else value
        cardView.visibility = View.VISIBLE
    }
}
