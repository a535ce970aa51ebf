/*
 * Counter scoreboard that shows scores as "home : away", with any empty score shown as "-", and
 * marks the serving side with a bullet. getScoreHtml switches to the summary scores once the
 * period is GAME_OVER. getPreGameLabel places the started label, a non-breaking space and that
 * HTML in that order.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import app.live.ServeState;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

public class ColonScoreboard extends CounterScoreboard {
    static final char SERVING_INDICATOR = '•';

    public ColonScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    @Override
    public String[] getDisplayScores() {
        String[] displayScores = super.getDisplayScores();
        // The parent may return null. Entries are replaced in the returned array itself, so the
        // caller sees "-" in place of each empty score.
        if (displayScores != null) {
            displayScores[0] = displayScores[0].isEmpty() ? "-" : displayScores[0];
            displayScores[1] = displayScores[1].isEmpty() ? "-" : displayScores[1];
        }
        return displayScores;
    }

    @Override
    public String getSeparator() {
        return ":";
    }

    @Override
    public String getScoreHtml(ClientContext clientContext, Event event) {
        String[] scores = mScores;
        String periodId = getPeriodId();
        // At GAME_OVER the summary scores are used instead of the raw mScores. A null period id
        // would throw here.
        if (periodId.equalsIgnoreCase("GAME_OVER")) {
            scores = getSummaryScores();
        }

        StringBuilder sb = new StringBuilder();
        boolean showServeInd = false;
        ServeState serveIndicator = getServingIndicator();
        // The bullet is shown only when a serve state exists and reports itself as available.
        if (serveIndicator != null && serveIndicator.isAvailable()) {
            showServeInd = true;
        }

        return sb
                .append(showServeInd ? serveIndicator.isHomeServing() ? " " + SERVING_INDICATOR + " " : " " : "")
                .append("<b>")
                .append((scores[0].isEmpty() ? "-" : scores[0]) + " " + getSeparator() + " " + (scores[1].isEmpty() ? "-" : scores[1]) + " ")
                .append("</b>")
                .append(showServeInd && serveIndicator.isAwayServing() ? " " + SERVING_INDICATOR : "")
                .toString();
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        return getStartedLabel(clientContext, event) + "&nbsp;" + getScoreHtml(clientContext, event);
    }
}
