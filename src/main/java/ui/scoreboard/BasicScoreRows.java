/*
 * Supplies scoreboard rows for a match whose leaderboard is a golden-set state. Each side gets its
 * total points and its games in the current set, and an optional header holds the set label and
 * the set number. The state is read once in the constructor. If the match has no scoreboard, the
 * state stays null and every method returns -1 or an empty list. Side index 0 fills the home rows
 * and index 1 the away rows.
 */
package ui.scoreboard;

import app.live.LiveRows;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.GoldenSetScoreboard;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;

import java.util.ArrayList;
import java.util.List;

public class BasicScoreRows implements LiveRows {

    public final TextProvider resources;
    public final boolean showHeader;
    public final Event match;
    public GoldenSetScoreboard.GoldenSetState currentScore;

    public BasicScoreRows(Event match, boolean showHeader) {
        this.resources = VelderioClient.getInstance().getTextProvider();
        this.match = match;
        this.showHeader = showHeader;

        Scoreboard score = match.getScoreboard();
        if (score != null) {
            // The cast requires a GoldenSetState leaderboard; any other type throws
            // ClassCastException here.
            currentScore = (GoldenSetScoreboard.GoldenSetState)score.getLeaderBoard();
        }
    }

    @Override
    public int getWinner() {
        // No score reports -1, just like an undecided match. -1 means the match is undecided.
        if (currentScore == null) {
            return -1;
        }
        // Side 0 is tested first, so if both sides report a win, 0 is returned.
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
            // The first row is side 0's running point total; both rows use the set colour.
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(0)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            // The index is getSet() - 1, so the count must be at least 1 and each side's
            // games list must hold that many entries.
            String currentGame = String.valueOf(currentScore.getSetGames(0).get(currentScore.getSet() - 1));
            rows.add(new LiveRows.Row(currentGame, false, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getAwayRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        if (currentScore != null) {
            rows.add(new LiveRows.Row(String.valueOf(currentScore.getTotalPoints(1)), true, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
            // Mirrors the home side with index 1: total points, then the games of the current set.
            String currentGame = String.valueOf(currentScore.getSetGames(1).get(currentScore.getSet() - 1));
            rows.add(new LiveRows.Row(currentGame, false, resources.getEnumId(ScoreboardElement.SET_COLOR), true));
        }
        return rows;
    }

    @Override
    public List<LiveRows.Row> getHeaderRows() {
        List<LiveRows.Row> rows = new ArrayList<>();
        // Header rows appear only when they were requested at construction and a score exists. For
        // set 2 this gives the short set label, then "2" with the suffix from
        // StringUtils.getOrdinalSuffix.
        if (showHeader && currentScore != null) {
            rows.add(new Row(resources.getEnumText(UiStringKey.SCOREBOARD_SET_SHORT), null, false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
            rows.add(new Row(String.valueOf(currentScore.getSet()), StringUtils.getOrdinalSuffix(currentScore.getSet()), false, resources.getEnumId(ScoreboardElement.MEV_SCORE_HEADER_COLOR), true));
        }
        return rows;
    }
}
