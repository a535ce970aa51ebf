/*
 * Detailed variant of the set score section. Once hasStarted passes, it binds the detailed
 * game-over rows in the "GAME_OVER" period and the detailed score rows otherwise.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import scorerows.DetailedGameOverRows;
import scorerows.DetailedScoreRows;

public class SetsScoresDetailed extends SetsScoresBase {

    @Override
    public boolean render(Event event, boolean showHeader, boolean animate) {
        Scoreboard data = event.getScoreboard();
        if (!hasStarted(event)) {
            return false;
        } else {
            container.setVisibility(View.VISIBLE);
            String periodId = (data == null) ? "" : data.getPeriodId();
            // Any period other than "GAME_OVER", including an empty one, falls through to the live
            // rows.
            if (periodId.equals("GAME_OVER")) {
                scoresView.bind(new DetailedGameOverRows(event), true, true, animate);
            } else {
                scoresView.bind(new DetailedScoreRows(event, showHeader), true, false, animate);
            }
            return true;
        }
    }
}
