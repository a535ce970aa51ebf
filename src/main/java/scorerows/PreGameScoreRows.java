package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Live rows of an innings scoreboard: each side shows its total runs in bold and its runs in the
 * current inning, under a header of the runs label and the inning number.
 */
public class PreGameScoreRows extends SetScoreRows {

    public PreGameScoreRows(Event match, boolean showHeader) {
        super(match, showHeader);
    }

    /**
     * The inning cell is hidden while the side has no runs reported for the current inning.
     */
    @Override
    public List<LiveRows.Row> sideRows(int side) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(side)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            String inning = currentScore.getCurrentPointsText(side);
            rows.add(new LiveRows.Row(inning, false, resources.getEnumId(ScoreboardElement.POINT_COLOR), !StringUtils.isEmpty(inning)));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (showHeader && currentScore != null) {
            rows.add(new Row(resources.getEnumText(UiStringKey.SCOREBOARD_RUN_SHORT), null, false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
            // The inning number and its ordinal suffix go into separate fields of one row.
            rows.add(new Row(String.valueOf(currentScore.getSet()), StringUtils.getOrdinalSuffix(currentScore.getSet()), false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
        }
        return rows;
    }
}
