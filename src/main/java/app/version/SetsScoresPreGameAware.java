/*
 * Set score section with its own start rule instead of hasStarted. It skips the participant count
 * and scoreboard type checks, and allows a pre-game period while the event is in play.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import scorerows.PreGameGameOverRows;
import scorerows.PreGameScoreRows;

public class SetsScoresPreGameAware extends SetsScoresBase {
    @Override
    public boolean render(Event event, boolean showHeader, boolean animate) {
        Scoreboard data = event.getScoreboard();
        // By operator precedence, this reads as null or (PRE_GAME and not in play). For example,
        // PRE_GAME with isInPlay true still renders the live rows.
        if ((data == null) || ("PRE_GAME".equals(data.getPeriodId())) && !event.isInPlay()) {
            return false;
        } else {
            container.setVisibility(View.VISIBLE);
            if (data.getPeriodId().equals("GAME_OVER")) {
                scoresView.bind(new PreGameGameOverRows(event), true, true, animate);
            } else {
                scoresView.bind(new PreGameScoreRows(event, showHeader), true, false, animate);
            }
            return true;
        }
    }
}
