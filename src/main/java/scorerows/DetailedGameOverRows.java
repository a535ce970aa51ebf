package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Final rows with one column per set, home first and away second, drawn in the finished colour
 * and without a header.
 */
public class DetailedGameOverRows extends DetailedScoreRows implements LiveRows {

    public DetailedGameOverRows(Event event) {
        super(event, false);
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        return setRows(0, ScoreboardElement.SETS_COLOR_FINISHED);
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        return setRows(1, ScoreboardElement.SETS_COLOR_FINISHED);
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        return new ArrayList<>();
    }
}
