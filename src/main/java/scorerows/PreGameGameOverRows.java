package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Final rows of an innings scoreboard: the total runs of each side, home first, with no header
 * above them.
 */
public class PreGameGameOverRows extends PreGameScoreRows implements LiveRows {

    public PreGameGameOverRows(Event event) {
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

    public List<LiveRows.Row> totalRow(int side) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(side)), true, resources.getEnumId(ScoreboardElement.SETS_COLOR), true));
        }
        return rows;
    }
}
