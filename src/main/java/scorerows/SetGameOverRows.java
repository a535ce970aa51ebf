/*
 * Fills the three row lists of a finished games scoreboard one slot early: the header list carries
 * side 0's total, the home list side 1's, and the away list is always empty. Each total is a
 * single bold cell in the sets colour, and every list comes back empty when the event had no
 * scoreboard, since currentScore is then null. showHeader is passed as false, but no method here
 * reads it.
 */
package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Final rows of a games scoreboard: the games won by each side, home first, with no header above
 * them.
 */
public class SetGameOverRows extends SetScoreRows implements LiveRows {

    public SetGameOverRows(Event event) {
        super(event, false);
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        return totalRow(0);
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        return totalRow(1);
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        return new ArrayList<>();
    }

    /**
     * One bold cell holding the side's total, or no cell when there is no score; side 0 is home
     * and 1 is away.
     */
    public List<LiveRows.Row> totalRow(int side) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(side)), true, resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }
}
