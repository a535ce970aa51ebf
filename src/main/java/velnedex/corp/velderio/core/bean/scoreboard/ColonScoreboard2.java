/*
 * Counter scoreboard that shows scores as bold HTML with a colon between the sides and a dash for
 * any empty side, and puts the started label before the score in its pre-game label.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import com.fasterxml.jackson.core.TreeNode;

public class ColonScoreboard2 extends CounterScoreboard {

    public ColonScoreboard2(SportType sport, TreeNode data) throws Exception {
        super(sport, data);
    }
    @Override
    public String getSeparator() {
        return ":";
    }

    @Override
    public String getScoreHtml(ClientContext clientContext, Event event) {
        // Live totals are shown until GAME_OVER, when the summary scores take over; for example
        // totals "147" and "" render as "<b>147:- </b>".
        String[] score = mScores;
        if (getPeriodId().equalsIgnoreCase(PERIOD_ID_GAME_OVER)) {
            score = getSummaryScores();
        }
        return "<b>".concat((score[0].isEmpty() ? "-": score[0]) + getSeparator() + (!score[1].isEmpty() ? score[1] : "-")+ " ".concat("</b>"));
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        return getStartedLabel(clientContext, event) + " " +  getScoreHtml(clientContext, event);
    }
}
