/*
 * Reads a tennis match from the parsed scores map into a TennisState and writes its scoreboard
 * line: sets won, games in the current set, and the points text. The state takes its set count
 * from the match type's format and its games per set from the GAMES group. Sets won come from the
 * SETS group's TOTAL entry and points from the POINTS group's TOTAL entry. The current set comes
 * from the period id or the last set with games. isWinner compares set wins against half the
 * format's set count. appendSetScores and getScoreText receive an already built state as a
 * parameter.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard.MatchStatus;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard.ScoreType;
import app.live.MatchType;
import app.live.ServeState;
import velnedex.corp.velderio.core.data.SportType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TennisScoreboard extends SetScoreboard<TennisScoreboard.TennisState> {
    /**
     * isTiebreak accepts only the two _CT formats. setsFromFormat matches by prefix, so a _CT
     * format yields the same set count as its plain form.
     */
    private static final String MATCH_3SET_TIEBREAK_TYPE = "BEST_OF_3_CT";
    private static final String MATCH_5SET_TIEBREAK_TYPE = "BEST_OF_5_CT";
    private static final String MATCH_5SET_TYPE = "BEST_OF_5";
    private static final String MATCH_3SET_TYPE = "BEST_OF_3";

    public TennisScoreboard(SportType type, com.fasterxml.jackson.core.TreeNode p) throws Exception {
        super(type, p);
    }

    @Override
    public TennisState createLeaderBoard() {
        // Unlike the other set boards, this state also takes the match type, whose format fixes
        // the set count.
        return new TennisState(getScoresMap(), getMatchType(), getServingIndicator(), getPeriodId());
    }

    @Override
    public void appendSetScores(ClientContext context, TennisState info, int t1Sets, int t2Sets, List<Integer> t1Games, List<Integer> t2Games, String t1PointText, String t2PointText, String serveLabel, StringBuilder res) {
        // The label starts with the STARTED text before play and the period label after. Then come
        // the bold sets won and the games of the current set, followed by the points in bold.
        res.append("PRE_GAME".equals(getPeriod()) ? context.getTextProvider().getEnumText(MatchStatus.STARTED) : getPeriodLabel(context));
        res.append(", ");
        res.append("<b>");
        res.append(info.getTotalPoints(0));
        res.append("-");
        res.append(info.getTotalPoints(1));
        res.append("</b>");

        res.append(", ");
        // games of the current set
        int idx = info.getSet() - 1;
        res.append(idx < t1Games.size() ? t1Games.get(idx) : "0");
        res.append("-");
        res.append(idx < t2Games.size() ? t2Games.get(idx) : "0");
        res.append("&nbsp;");
        res.append("&nbsp;");
        res.append("&nbsp;");
        res.append("&nbsp;");
        res.append("&nbsp;");
        res.append("<b>");
        // serveLabel goes before t1PointText when isServing(t1Sets) holds, and after t2PointText
        // when isServing(t2Sets) holds.
        res.append(info.isServing(t1Sets) ? serveLabel+ " " : "");
        res.append(t1PointText);
        res.append(":");
        res.append(t2PointText);
        res.append(info.isServing(t2Sets) ? " "+ serveLabel: "");
        res.append("</b>");
    }

    @Override
    public String getScoreText(TennisState info, int t1Sets, int t2Sets) {
        return info.getCurrentPointsText(t1Sets);
    }

    public boolean isTiebreak() {
        String format = getMatchType().getFormat();

        // Only exact BEST_OF_3_CT or BEST_OF_5_CT strings count. Plain BEST_OF_3 or BEST_OF_5 give
        // false.
        return MATCH_3SET_TIEBREAK_TYPE.equals(format) || MATCH_5SET_TIEBREAK_TYPE.equals(format);
    }

    public static class TennisState  implements ScoreProvider {
        int nSet;
        int set;

        List<Integer> p1Games;
        List<Integer> p2Games;
        boolean p1Serve;
        boolean p2Serve;
        int p1Nsets;
        int p2Nsets;
        String p1Points;
        String p2Points;
        List<Integer> winners;

        public TennisState(Map<String, Map<String, List<String>>> scores, MatchType format, ServeState serves, String period) {
            p1Serve = serves.isAvailable() && serves.isHomeServing();
            p2Serve = serves.isAvailable() && serves.isAwayServing();

            // Current points come from the POINTS group's TOTAL entry, not from the current
            // period's entry as on the other boards.
            List<String> total = findTotalPoints(scores);
            p1Points = total.get(0);
            p2Points = total.get(1);

            Map<String,List<String>> totSets = scores.get(ScoreType.SETS.scoreTypeKey);
            if(totSets != null) {
                List<String> totalScores = totSets.get("TOTAL");
                if(totalScores != null && totalScores.size() == 2) {
                    p1Nsets = Integer.parseInt(totalScores.get(0));
                    p2Nsets = Integer.parseInt(totalScores.get(1));
                }
            }

            // An unrecognised format gives 0 sets, so any positive set number falls back to set 1.
            nSet = setsFromFormat(format.getFormat());

            p1Games = ScoreCalculator.getSetScores(scores, ScoreType.GAMES, 0);
            p2Games = ScoreCalculator.getSetScores(scores, ScoreType.GAMES, 1);

            // An empty games list gets a single 0, so getSetGames never returns an empty list and
            // set 1 reads index 0.
            if (p1Games.isEmpty()){
                p1Games.add(0);
            }

            if (p2Games.isEmpty()){
                p2Games.add(0);
            }

            Integer setNumber = ScoreCalculator.setNumberOf(period);
            if (setNumber == null){
                setNumber = ScoreCalculator.countPlayedSets(p1Games, p2Games);
            }

            // a set number beyond the match format falls back to the first set
            set = (setNumber <= getNSet())?setNumber:1;

            winners = ScoreCalculator.getSetWinners(scores, ScoreType.GAMES);
        }

        /**
         * The TOTAL entry is used only when it holds exactly two values. Otherwise both sides read
         * "0" from a fresh list.
         */
        public static List<String> findTotalPoints(Map<String, Map<String, List<String>>> data) {
            Map<String, List<String>> points = data.get(ScoreType.POINTS.scoreTypeKey);
            if(points != null) {
                List<String> res = points.get("TOTAL");
                if(res != null && res.size() == 2) {
                    return res;
                }
            }

            return new ArrayList<>(Arrays.asList("0", "0"));
        }

        /**
         * The five-set prefix is checked first. "BEST_OF_5_CT" gives 5, "BEST_OF_3" gives 3, and
         * any other text gives 0; the format must not be null.
         */
        public static int setsFromFormat(String format) {
            int result = 0;
            if (format.startsWith(MATCH_5SET_TYPE)){
                result = 5;
            } else if (format.startsWith(MATCH_3SET_TYPE)){
                result = 3;
            }
            return result;
        }

        @Override
        public Integer getTotalPoints(int team) {
            return (team == 0)?p1Nsets:p2Nsets;
        }

        @Override
        public String getCurrentPointsText(int team) {
            String result = "";
            if (team == 0){
                result = p1Points;
            } else {
                result = p2Points;
            }

            return result;
        }

        @Override
        public boolean isServing(int team) {
            boolean result = false;

            if (team == 0){
                result = p1Serve;
            } else {
                result = p2Serve;
            }
            return  result;
        }

        @Override
        public int getSet() {
            return  set;
        }

        @Override
        public List<Integer> getSetGames(int team) {
            return (team == 0)?p1Games:p2Games;
        }

        public int getNSet() {
            return nSet;
        }

        /**
         * Whether the side has won the match: more than half of the sets are its set wins.
         */
        public boolean isWinner(int team) {
            // With three sets, 3 / 2 = 1, so two set wins are needed; with five sets, three are
            // needed.
            return java.util.Collections.frequency(winners, team) > getNSet() / 2;
        }
    }
}
