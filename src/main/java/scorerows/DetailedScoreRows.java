package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Live rows with one column per set: each side shows its score in every set played so far, then
 * its bold total. The header numbers the sets and labels the total column.
 */
public class DetailedScoreRows extends SetScoreRows {

    public DetailedScoreRows(Event match, boolean showHeader) {
        super(match, showHeader);
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        return setRows(0, ScoreboardElement.SETS_COLOR_MEV);
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        return setRows(1, ScoreboardElement.SETS_COLOR_MEV);
    }

    /**
     * The side's score in each set, then its total in bold.
     */
    public List<LiveRows.Row> setRows(int side, ScoreboardElement setColor) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            for (Integer games : currentScore.getSetGames(side)) {
                rows.add(new LiveRows.Row(String.valueOf(games), false, resources.getEnumId(setColor), true));
            }
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(side)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (showHeader && currentScore != null) {
            int sets = Math.max(currentScore.getSetGames(0).size(), currentScore.getSetGames(1).size());
            for (int set = 1; set <= sets; set++) {
                rows.add(new Row(String.valueOf(set), null, false, resources.getEnumId(ScoreboardElement.SCORE_HEADER_COLOR), true));
            }
            rows.add(new Row(resources.getEnumText(UiStringKey.SCOREBOARD_SET_SHORT), null, false, resources.getEnumId(ScoreboardElement.SCORE_HEADER_COLOR), true));
        }
        return rows;
    }
}
