/*
 * Tennis variant that shows only total points, in the sets colour, reusing the parent's state and
 * text provider. The header carries side 0's total, the home list carries side 1's, and the away
 * list is always empty.
 */
package ui.scoreboard;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

public class TennisSetRows extends TennisScoreRows implements LiveRows {
    public TennisSetRows(Event event) {
        // Passes false for showHeader; the getHeaderRows override here never reads it.
        super(event, false);
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new Row(String.valueOf(currentScore.getTotalPoints(1)), true, resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        List<LiveRows.Row> rows = new ArrayList<>();

        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new Row(String.valueOf(currentScore.getTotalPoints(0)), true, resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }
}
