/*
 * Set score section that shows game-over rows in the "GAME_OVER" period and live score rows
 * otherwise. Rows are drawn only after hasStarted passes.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import scorerows.SetGameOverRows;
import scorerows.SetScoreRows;

public class SetsScoresBasic extends SetsScoresBase {
    @Override
    public boolean render(Event event, boolean showHeader, boolean animate) {
        Scoreboard data = event.getScoreboard();
        if (!hasStarted(event)) {
            return false;
        } else {
            container.setVisibility(View.VISIBLE);
            String periodId = (data == null) ? "" : data.getPeriodId();
            // The third flag to bind is true only for the game-over rows. The header flag reaches
            // only the live rows.
            if (periodId.equals("GAME_OVER")) {
                scoresView.bind(new SetGameOverRows(event), true, true, animate);
            } else {
                scoresView.bind(new SetScoreRows(event, showHeader), true, false, animate);
            }
            return true;
        }
    }
}
