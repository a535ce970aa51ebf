/*
 * Common base for set-based score sections. bind adds the ScoreRenderer after the base container
 * is ready, and the subclass render methods use hasStarted as their gate before binding rows into
 * that renderer.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.scoreboards.sets_game.view.scores.ScoreRenderer;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventStatus;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.SetScoreboard;

public class SetsScoresBase extends ScoreboardSectionBase {

    public ScoreRenderer scoresView;

    @Override
    public void bind(View view) {
        super.bind(view);
        scoresView = view.findViewById(ResourceIds3.setsScores);
    }

    @Override
    public Integer getLayoutResId() {
        return ViewResources.setsScores;
    }

    /**
     * Returns true only for a two-participant SetScoreboard that is past "PRE_GAME", has a leader
     * board and whose event status is not NOTSTARTED. Every other case, including a null
     * scoreboard, returns false.
     */
    public boolean hasStarted(Event event) {
        Scoreboard data = event.getScoreboard();
        if ((data instanceof SetScoreboard) && (event.getParticipantCount() == 2)) {
            if ("PRE_GAME".equals(data.getPeriodId())) {
                return false;
            }
            SetScoreboard.ScoreProvider scoreProvider = (SetScoreboard.ScoreProvider) data.getLeaderBoard();
            return scoreProvider != null && event.getStatus() != EventStatus.NOTSTARTED;
        }
        return false;
    }
}
