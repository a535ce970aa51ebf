package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.bean.Event;
import ui.scoreboard.TennisScoreRows;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a resulted tennis match: the games of each set, home first and away second, with the
 * games of every set a side won in bold. No header.
 */
public class TennisFinishedRows extends TennisScoreRows implements LiveRows {

    public TennisFinishedRows(Event event) {
        super(event, false);
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        return setRows(0);
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        return setRows(1);
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        return new ArrayList<>();
    }

    public List<LiveRows.Row> setRows(int side) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            List<Integer> games = currentScore.getSetGames(side);
            List<Integer> opponentGames = currentScore.getSetGames(1 - side);
            for (int i = 0; i < games.size(); i++) {
                boolean wonSet = i < opponentGames.size() && games.get(i) > opponentGames.get(i);
                rows.add(new LiveRows.Row(String.valueOf(games.get(i)), wonSet, resources.getEnumId(ScoreboardElement.SETS_COLOR_FINISHED), true));
            }
        }
        return rows;
    }
}
