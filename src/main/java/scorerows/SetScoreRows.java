package scorerows;

import app.live.LiveRows;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.SetScoreboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Live rows of a games scoreboard: each side shows the games won and the points in the current
 * game, under a header of the games label and the current game's number.
 */
public class SetScoreRows implements LiveRows {

    public final TextProvider resources;
    public final boolean showHeader;
    public final Event match;
    public SetScoreboard.ScoreProvider currentScore;

    public SetScoreRows(Event match, boolean showHeader) {
        this.resources = VelderioClient.getInstance().getTextProvider();
        this.match = match;
        this.showHeader = showHeader;

        // Without a scoreboard, currentScore stays null and all row lists stay empty.
        Scoreboard score = match.getScoreboard();
        if (score != null) {
            currentScore = (SetScoreboard.ScoreProvider) score.getLeaderBoard();
        }
    }

    /**
     * The side with more games won, or -1 while they are level.
     */
    @Override
    public int getWinner() {
        if (currentScore == null) {
            return -1;
        }
        int home = currentScore.getTotalPoints(0);
        int away = currentScore.getTotalPoints(1);
        if (home > away) {
            return 0;
        } else if (away > home) {
            return 1;
        }
        return -1;
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        return sideRows(0);
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        return sideRows(1);
    }

    public List<LiveRows.Row> sideRows(int side) {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(side)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            rows.add(new LiveRows.Row(currentScore.getCurrentPointsText(side), false, resources.getEnumId(ScoreboardElement.POINT_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (showHeader && currentScore != null) {
            rows.add(new Row(resources.getEnumText(UiStringKey.SCOREBOARD_GAME_MEV_SHORT), null, false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
            // The number of the game being played and its ordinal suffix go into separate fields
            // of one row, above the current points.
            rows.add(new Row(String.valueOf(currentScore.getSet()), StringUtils.getOrdinalSuffix(currentScore.getSet()), false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
        }
        return rows;
    }
}
