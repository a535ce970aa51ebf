/*
 * Supplies tennis scoreboard rows for one match. Each side gets its total points, its games in the
 * current set and its current point text, and an optional header has three cells. The tennis state
 * is taken from the scoreboard once in the constructor and shared by all methods. If the match has
 * no scoreboard, the state stays null and the row methods return empty lists. Side index 0 fills
 * the home rows and index 1 the away rows.
 */
package ui.scoreboard;

import app.live.LiveRows;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.TennisScoreboard;

import java.util.ArrayList;
import java.util.List;

public class TennisScoreRows implements LiveRows {

    public final TextProvider resources;
    public final boolean showHeader;
    public final Event match;
    public TennisScoreboard.TennisState currentScore;

    public TennisScoreRows(Event match, boolean showHeader) {
        this.resources = VelderioClient.getInstance().getTextProvider();
        this.match = match;
        this.showHeader = showHeader;

        Scoreboard score = match.getScoreboard();
        if (score != null) {
            // The cast requires a TennisState leaderboard; anything else throws ClassCastException
            // during construction.
            currentScore = (TennisScoreboard.TennisState) score.getLeaderBoard();
        }
    }

    @Override
    public int getWinner() {
        // With no score this reports -1, the same as an undecided match. -1 means neither side
        // has won yet.
        if (currentScore == null) {
            return -1;
        }
        // Side 0 is tested first, so it is reported if both sides report a win.
        if (currentScore.isWinner(0)) {
            return 0;
        } else if (currentScore.isWinner(1)) {
            return 1;
        }
        return -1;
    }

    @Override
    public List<LiveRows.Row> getHomeRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(0)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            // getSet() is 1-based: with 3 sets the current set's games are at index 2. So the
            // count must be at least 1 and the games list at least that long.
            String currentGame = String.valueOf(currentScore.getSetGames(0).get(currentScore.getSet() - 1));
            // Each side gets three rows with their own colours: the set colour for the total, the
            // MEV sets colour for the current-set games, and the point colour for the point text.
            rows.add(new LiveRows.Row(currentGame, false, resources.getEnumId(ScoreboardElement.SETS_COLOR_MEV), true));
            rows.add(new LiveRows.Row(currentScore.getCurrentPointsText(0), true, resources.getEnumId(ScoreboardElement.POINT_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(1)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            // Mirrors the home side with index 1, so both lists always hold three rows together.
            String currentGame = String.valueOf(currentScore.getSetGames(1).get(currentScore.getSet() - 1));
            rows.add(new LiveRows.Row(currentGame, false, resources.getEnumId(ScoreboardElement.SETS_COLOR_MEV), true));
            rows.add(new LiveRows.Row(currentScore.getCurrentPointsText(1), true, resources.getEnumId(ScoreboardElement.POINT_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (showHeader && currentScore != null) {
            rows.add(new Row(resources.getEnumText(UiStringKey.SCOREBOARD_SET_SHORT), null, false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
            rows.add(new Row(String.valueOf(currentScore.getSet()), StringUtils.getOrdinalSuffix(currentScore.getSet()), false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
            // Unlike currentScore, which was captured at construction, the scoreboard is read
            // again from the match on each call.
            TennisScoreboard scoreboard = (TennisScoreboard) match.getScoreboard();
            // The last header cell reads as a tiebreak only if the scoreboard reports one and
            // getNSet() equals getSet(). With no scoreboard, or when the two values differ, it
            // reads as points.
            boolean tiebreak = (scoreboard != null
                    && scoreboard.isTiebreak()
                    && currentScore.getNSet() == currentScore.getSet());
            rows.add(new Row(resources.getEnumText(tiebreak ? UiStringKey.SCOREBOARD_TIEBREAK_SHORT : UiStringKey.SCOREBOARD_POINT_SHORT),
                    null, false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
        }
        return rows;
    }
}
