/*
 * Set score section that also separates resulted and unresulted finished matches. Once hasStarted
 * passes, the "GAME_OVER" period shows final rows if the event is resulted and set rows if it is
 * not. Every other period shows live score rows with the requested header.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import scorerows.TennisFinishedRows;
import ui.scoreboard.TennisScoreRows;
import ui.scoreboard.TennisSetRows;

public class SetsScoresFinishedAware extends SetsScoresBase {

    @Override
    public boolean render(Event event, boolean showHeader, boolean animate) {
        Scoreboard data = event.getScoreboard();
        if (!hasStarted(event)) {
            return false;
        } else {
            container.setVisibility(View.VISIBLE);
            String periodId = (data == null) ? "" : data.getPeriodId();
            if (periodId.equals("GAME_OVER")) {
                // Both finished branches pass true as the third flag, so only the row type
                // changes.
                if (event.isResulted()) {
                    scoresView.bind(new TennisFinishedRows(event), true, true, animate);
                } else {
                    scoresView.bind(new TennisSetRows(event), true, true, animate);
                }
            } else {
                scoresView.bind(new TennisScoreRows(event, showHeader), true, false, animate);
            }
            return true;
        }
    }
}
