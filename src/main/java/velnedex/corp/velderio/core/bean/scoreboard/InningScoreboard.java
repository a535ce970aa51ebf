/*
 * Scoreboard for innings-based games, built on the set scoreboard. createLeaderBoard packs the
 * COUNTER score frame, the serve state and the current period into an InningState. That state
 * holds total points, the current inning's points and the serving flags. The inning number comes
 * from matching the period id against the inning and end-of-inning names. getPreGameLabel renders
 * the period label, bold totals, serving markers and the current inning's points, or only the
 * started text before the game.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import app.live.ResultStatus;
import app.live.ServeState;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InningScoreboard extends SetScoreboard<InningScoreboard.InningState> {
    public InningScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    /**
     * Period ids for innings one to fifteen; their position in INNINGS, plus one, is the inning
     * number.
     */
    static final String INNING_1_NAME = "FIRST_INNING";
    static final String INNING_2_NAME = "SECOND_INNING";
    static final String INNING_3_NAME = "THIRD_INNING";
    static final String INNING_4_NAME = "FOURTH_INNING";
    static final String INNING_5_NAME = "FIFTH_INNING";
    static final String INNING_6_NAME = "SIXTH_INNING";
    static final String INNING_7_NAME = "SEVENTH_INNING";
    static final String INNING_8_NAME = "EIGHTH_INNING";
    static final String INNING_9_NAME = "NINTH_INNING";
    static final String INNING_10_NAME = "TENTH_INNING";
    static final String INNING_11_NAME = "ELEVENTH_INNING";
    static final String INNING_12_NAME = "TWELFTH_INNING";
    static final String INNING_13_NAME = "THIRTEENTH_INNING";
    static final String INNING_14_NAME = "FOURTEENTH_INNING";
    static final String INNING_15_NAME = "FIFTEENTH_INNING";

    /**
     * End-of-inning ids run only to the fourteenth inning, so an end-of-fifteenth id matches
     * neither array.
     */
    static final String INNING_1_END_NAME = "END_FIRST_INNING";
    static final String INNING_2_END_NAME = "END_SECOND_INNING";
    static final String INNING_3_END_NAME = "END_THIRD_INNING";
    static final String INNING_4_END_NAME = "END_FOURTH_INNING";
    static final String INNING_5_END_NAME = "END_FIFTH_INNING";
    static final String INNING_6_END_NAME = "END_SIXTH_INNING";
    static final String INNING_7_END_NAME = "END_SEVENTH_INNING";
    static final String INNING_8_END_NAME = "END_EIGHTH_INNING";
    static final String INNING_9_END_NAME = "END_NINTH_INNING";
    static final String INNING_10_END_NAME = "END_TENTH_INNING";
    static final String INNING_11_END_NAME = "END_ELEVENTH_INNING";
    static final String INNING_12_END_NAME = "END_TWELFTH_INNING";
    static final String INNING_13_END_NAME = "END_THIRTEENTH_INNING";
    static final String INNING_14_END_NAME = "END_FOURTEENTH_INNING";

    /**
     * Order must follow play, because inningNumberOf returns the index plus one.
     */
    static final String[] INNINGS = {
            INNING_1_NAME, INNING_2_NAME, INNING_3_NAME, INNING_4_NAME, INNING_5_NAME,
            INNING_6_NAME, INNING_7_NAME, INNING_8_NAME, INNING_9_NAME, INNING_10_NAME,
            INNING_11_NAME, INNING_12_NAME, INNING_13_NAME, INNING_14_NAME, INNING_15_NAME};

    static final String[] INNINGS_END = {
            INNING_1_END_NAME, INNING_2_END_NAME, INNING_3_END_NAME, INNING_4_END_NAME, INNING_5_END_NAME,
            INNING_6_END_NAME, INNING_7_END_NAME, INNING_8_END_NAME, INNING_9_END_NAME, INNING_10_END_NAME,
            INNING_11_END_NAME, INNING_12_END_NAME, INNING_13_END_NAME, INNING_14_END_NAME};

    /**
     * Both "THIRD_INNING" and "END_THIRD_INNING" give 3. Any other id, null included, matches
     * nothing and gives null.
     */
    public static Integer inningNumberOf(String inningName) {
        for (int i = 0; i < INNINGS.length; i++) {
            if (INNINGS[i].equals(inningName))
                return i + 1;
        }

        for (int i = 0; i < INNINGS_END.length; i++) {
            if (INNINGS_END[i].equals(inningName))
                return i + 1;
        }
        return null;
    }

    /**
     * Inning scores are always read from the COUNTER frame of the score map.
     */
    private ScoreType defaultScoreType() {
        return ScoreType.COUNTER;
    }

    @Override
    public InningState createLeaderBoard() {
        // The state is a snapshot of the score map, serve state and period as they are at the
        // moment of the call.
        return new InningState(getScoresMap(), defaultScoreType(), getServingIndicator(), getPeriod());
    }

    /**
     * Read-only view of one snapshot for the label code. Player 0 is home and any other index is
     * treated as away.
     */
    static public class InningState implements ScoreProvider {

        /**
         * Running totals; they stay 0 unless the frame has a "TOTAL" entry with exactly two
         * values.
         */
        int p1TotalInningPoints;
        int p2TotalInningPoints;

        /**
         * Points in the current period; they stay null without a two-value entry, and
         * getCurrentPointsText turns null into "".
         */
        Integer p1CurrentInningPoints;
        Integer p2CurrentInningPoints;

        boolean p1Serve;
        boolean p2Serve;

        /**
         * Set in the constructor to empty lists, because innings have no per-set game breakdown.
         */
        List<Integer> p1Games;
        List<Integer> p2Games;
        List<Integer> winners;

        int nSet;
        /**
         * Defaults to 1 and becomes the inning number when the period id names an inning or its
         * end.
         */
        int set;

        public InningState(Map<String, Map<String, List<String>>> scoresData,
                           ScoreType currentType, ServeState serveState, ResultStatus period) {

            // Both flags stay false unless the serve state is available. serveState must not be
            // null, or this line throws.
            p1Serve = serveState.isAvailable() && serveState.isHomeServing();
            p2Serve = serveState.isAvailable() && serveState.isAwayServing();

            // Scores are keyed first by score-type key, then by period id or "TOTAL", and each
            // entry holds [home, away] as strings.
            Map<String, List<String>> currentFrame = scoresData.get(currentType.scoreTypeKey);
            if (currentFrame != null) {
                List<String> inningTotal = currentFrame.get("TOTAL");
                List<String> inningScores = currentFrame.get(period.getPeriodId());

                // Entries of any other length are ignored. A non-numeric value makes parseInt
                // throw NumberFormatException and aborts construction.
                if (inningTotal != null && inningTotal.size() == 2) {
                    p1TotalInningPoints = Integer.parseInt(inningTotal.get(0));
                    p2TotalInningPoints = Integer.parseInt(inningTotal.get(1));
                }

                if (inningScores != null && inningScores.size() == 2) {
                    p1CurrentInningPoints = Integer.parseInt(inningScores.get(0));
                    p2CurrentInningPoints = Integer.parseInt(inningScores.get(1));
                }
            }
            nSet = 0;
            set = 1;
            p1Games = p2Games = winners = Collections.emptyList();

            // For example, period "END_SECOND_INNING" gives set 2, while a non-inning id leaves
            // set at 1.
            Integer setNumber = inningNumberOf(period.getPeriodId());
            if (setNumber != null) {
                set = setNumber;
            }
        }

        @Override
        public Integer getTotalPoints(int player) {
            return player == 0 ? p1TotalInningPoints : p2TotalInningPoints;
        }

        @Override
        public String getCurrentPointsText(int player) {
            if (player == 0) {
                return p1CurrentInningPoints == null ? "" : Integer.toString(p1CurrentInningPoints);
            } else {
                return p2CurrentInningPoints == null ? "" : Integer.toString(p2CurrentInningPoints);
            }
        }

        @Override
        public boolean isServing(int player) {
            return player == 0 ? p1Serve : p2Serve;
        }

        @Override
        public int getSet() {
            return set;
        }

        @Override
        public List<Integer> getSetGames(int player) {
            return player == 0 ? p1Games : p2Games;
        }
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {

        // Before the game only the localized started text is shown, with no scores.
        if ("PRE_GAME".equals(getPeriodId())) {
            return clientContext.getTextProvider().getEnumText(MatchStatus.STARTED);
        }

        InningState teamState = getLeaderBoard();

        // A label is built only with a leader board and exactly two participants; otherwise the
        // label is empty.
        if (teamState != null && event.getParticipantCount() == 2) {

            final StringBuilder result = new StringBuilder().append(getPeriodLabel(clientContext)).append(",")
                    .append(" ");
            final String score1Txt = teamState.getCurrentPointsText(0);
            final String score2Txt = teamState.getCurrentPointsText(1);
            // Inning points appear only when both sides have a value, for example "1:0"; otherwise
            // nothing is shown.
            final String points = (!StringUtils.isEmpty(score1Txt) && !StringUtils.isEmpty(score2Txt)) ? (score1Txt + ":" + score2Txt) : "";
            final String servingMarkup = servingMarkup(clientContext);
            // Example: label L, totals 4 and 2, home serving, inning points 1 and 0 give "L,
            // <b>4-2</b>" + markup + " 1:0 ". A non-serving side gets a plain space instead.
            return result.append("<b>").append(teamState.getTotalPoints(0) + "-" + teamState.getTotalPoints(1))
                    .append("</b>").append(teamState.isServing(0) ? (servingMarkup + " ") : " ").append(points)
                    .append(teamState.isServing(1) ? (" " + servingMarkup) : " ").append("").toString();
        } else {
            return "";
        }
    }
}
