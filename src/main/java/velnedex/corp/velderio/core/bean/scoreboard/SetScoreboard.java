/*
 * Base for scoreboards scored in sets, typed by the ScoreProvider leader board it renders.
 * getPreGameLabel takes each side's set games and current points text from the leader board.
 * appendSetScores then writes the set list in small text, followed by the current points with a
 * coloured serving bullet. Before the game the started label is the localized started text; after
 * that it is the period label.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import app.live.LeaderBoard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import java.util.List;

public abstract class SetScoreboard<L extends SetScoreboard.ScoreProvider> extends Scoreboard<L> {
    static final char SERVING_INDICATOR = '•';

    public SetScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    /**
     * Set period ids. SET_NAMES order gives set numbers and the order in which ScoreCalculator
     * reads sets.
     */
    static final String SET1_NAME = "FIRST_SET";
    static final String SET2_NAME = "SECOND_SET";
    static final String SET3_NAME = "THIRD_SET";
    static final String SET4_NAME = "FOURTH_SET";
    static final String SET5_NAME = "FIFTH_SET";

    static final String[] SET_NAMES = {SET1_NAME, SET2_NAME, SET3_NAME, SET4_NAME, SET5_NAME};

    /**
     * Subclasses may format a player's points relative to the opponent; this default ignores
     * opponentPlayer.
     */
    public String getScoreText(L scoreProvider, int player, int opponentPlayer) {
        return scoreProvider.getCurrentPointsText(player);
    }

    /**
     * The bullet is wrapped in a font tag coloured by the brand's service-indicator setting.
     */
    public String servingMarkup(ClientContext clientContext) {
        return "<font color='" + clientContext.getBrandConfig().getServiceIndicator() + "'>" + SERVING_INDICATOR + "</font>";
    }

    @Override
    public String getStartedLabel(ClientContext clientContext, Event event) {
        if ("PRE_GAME".equals(getPeriodId())) {
            return clientContext.getTextProvider().getEnumText(MatchStatus.STARTED);
        }
        return getPeriodLabel(clientContext);
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        L leaderBoard = getLeaderBoard();
        // A label is built only for a two-participant event with a leader board; otherwise the
        // label is empty.
        if (leaderBoard != null && event.getParticipantCount() == 2) {
            final int P1 = 0;
            final int P2 = 1;

            List<Integer> homePlayerSets = leaderBoard.getSetGames(P1);
            List<Integer> awayPlayerSets = leaderBoard.getSetGames(P2);

            String score1Txt = getScoreText(leaderBoard, P1, P2);
            String score2Txt = getScoreText(leaderBoard, P2, P1);

            String servingMarkup = servingMarkup(clientContext);
            StringBuilder result = new StringBuilder();
            appendSetScores(clientContext, leaderBoard, P1, P2, homePlayerSets, awayPlayerSets, score1Txt, score2Txt, servingMarkup, result);

            return result.toString();
        } else {
            return "";
        }
    }

    public void appendSetScores(ClientContext clientContext, L leaderBoard, int P1, int P2, List<Integer> homePlayerSets, List<Integer> awayPlayerSets, String score1Txt, String score2Txt, String servingMarkup, StringBuilder result) {
        result.append("<small>");
        // Sets are written from the first up to getSet(), and a set missing from either list shows
        // 0. Example: set 3 with home [6,4] and away [3,6] gives "6:3, 4:6, 0:0".
        int lastSetIndex = leaderBoard.getSet() - 1;
        for (int i = 0; i <= lastSetIndex; i++) {
            String sep = i != lastSetIndex ? ", " : "";
            result.append(i < homePlayerSets.size() ? homePlayerSets.get(i) : "0").append(":").append(i < awayPlayerSets.size() ? awayPlayerSets.get(i) : "0").append(sep);
        }
        result.append("</small>");
        // Example: points "15" and "30" with away serving append " |  15:30 " followed by the
        // serving markup.
        result.append(" |  ").append(leaderBoard.isServing(P1) ? (servingMarkup + " ") : "").append(score1Txt).append(":").append(score2Txt).append(leaderBoard.isServing(P2) ? (" " + servingMarkup) : "");
    }

    /**
     * Leader-board view used by the set labels. Player 0 is home, 1 is away, and getSet is the
     * 1-based current set.
     */
    public interface ScoreProvider extends LeaderBoard {
        Integer getTotalPoints(int player);

        String getCurrentPointsText(int player);

        boolean isServing(int player);

        int getSet();

        List<Integer> getSetGames(int player);
    }
}
