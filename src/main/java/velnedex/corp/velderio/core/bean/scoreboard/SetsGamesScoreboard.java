/*
 * Reads a game-scored match from the parsed scores map, whose periods are named FIRST_GAME to
 * SEVENTH_GAME, into a SetsGamesState and renders the in-play label from it. The state constructor
 * reads totals from the GAMES group, and per-game points and winners from the POINTS group through
 * collectGamePoints and collectGameWinners. It then finds the current game with gameNumberOf,
 * falling back to countPlayedGames. The shown game count starts at five and grows to at most seven
 * once the current game passes five. The static helpers depend only on their arguments and the
 * name arrays.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard.MatchStatus;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard.ScoreType;
import app.live.ServeState;
import velnedex.corp.velderio.core.data.SportType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SetsGamesScoreboard extends SetScoreboard<SetsGamesScoreboard.SetsGamesState> {
    /**
     * Five games are shown until play passes the fifth; the shown count never exceeds seven.
     */
    static final int DEFAULT_GAME_COUNT = 5;
    static final int MAX_GAME_COUNT = 7;
    static final String GAME1_NAME = "FIRST_GAME";
    static final String GAME2_NAME = "SECOND_GAME";
    static final String GAME3_NAME = "THIRD_GAME";
    static final String GAME4_NAME = "FOURTH_GAME";
    static final String GAME5_NAME = "FIFTH_GAME";
    static final String GAME6_NAME = "SIXTH_GAME";
    static final String GAME7_NAME = "SEVENTH_GAME";
    static final String GAME1_END = "END_FIRST_GAME";
    static final String GAME2_END = "END_SECOND_GAME";
    static final String GAME3_END = "END_THIRD_GAME";
    static final String GAME4_END = "END_FOURTH_GAME";
    static final String GAME5_END = "END_FIFTH_GAME";
    static final String GAME6_END = "END_SIXTH_GAME";

    /**
     * Array order gives the game number, so index i is game i + 1. The end list has six names, so
     * no end marker maps to game 7.
     */
    static final String[] GAMES_NAMES = {GAME1_NAME, GAME2_NAME, GAME3_NAME, GAME4_NAME, GAME5_NAME, GAME6_NAME, GAME7_NAME};
    static final String[] GAMES_END_NAMES = {GAME1_END, GAME2_END, GAME3_END, GAME4_END, GAME5_END, GAME6_END};

    public SetsGamesScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode p) throws Exception {
        super(sportType, p);
    }

    @Override
    public SetsGamesState createLeaderBoard() {
        // The game state is derived in one pass from the scores map, the current period id and the
        // serving indicator.
        return new SetsGamesState(getScoresMap(), getPeriodId(), getServingIndicator());
    }

    @Override
    public String getPreGameLabel(ClientContext context, Event event) {
        String pointsText;
        // This builds the same label as the set-based board, but the bold totals here are games
        // won rather than sets won.
        if ("PRE_GAME".equals(getPeriod())) {
            pointsText = context.getTextProvider().getEnumText(MatchStatus.STARTED);
        } else {
            SetsGamesState scores = getLeaderBoard();
            if (scores == null || event.getStatusCode() != 2) {
                pointsText = "";
            } else {
                // a bullet marks the serving side
                pointsText = getPeriodLabel(context)+ ","
                        + " "
                        + "<b>"
                        + scores.getTotalPoints(0)
                        + "-"
                        + scores.getTotalPoints(1)
                        + "&nbsp;"
                        + "&nbsp;"
                        + "&nbsp;"
                        + "</b>"
                        + ((scores.isServing(0)) ? "\u2022" : " ")
                        + scores.getCurrentPointsText(0)
                        + ":"
                        + scores.getCurrentPointsText(1)
                        + ((scores.isServing(1)) ? "\u2022" : " " )
                        + " ";
            }
        }
        return pointsText;
    }

    /**
     * Holds one snapshot of a game-scored match. Its "set" fields hold games: nSet is the shown
     * game count and set is the current game number.
     */
    public static class SetsGamesState implements ScoreProvider{

        int nSet;
        int set;

        List<Integer> t1SetPoints;
        List<Integer> t2SetPoints;

        boolean t1Serve;
        boolean t2Serve;
        int t1Nsets;
        int t2Nsets;
        String t1CurPoints;
        String t2CurPoints;
        List<Integer> winners;


        public SetsGamesState(Map<String, Map<String, List<String>>> data , String period, ServeState serves) {
            t1Serve = serves.isAvailable() && serves.isHomeServing();
            t2Serve = serves.isAvailable() && serves.isAwayServing();

            List<String> cur = findPoints(data,period);
            t1CurPoints = cur.get(0);
            t2CurPoints = cur.get(1);

            // The totals here are games won, read from the GAMES group's TOTAL entry. A missing
            // group or entry, or one without exactly two values, leaves both at 0.
            Map<String,List<String>> totSets = data.get(ScoreType.GAMES.scoreTypeKey);
            if(totSets != null) {
                List<String> totalScores = totSets.get("TOTAL");
                if(totalScores != null && totalScores.size() == 2) {
                    t1Nsets = Integer.parseInt(totalScores.get(0));
                    t2Nsets = Integer.parseInt(totalScores.get(1));
                }
            }

            // Per-game points are read from the POINTS group in game order, skipping games that
            // have no entry.
            t1SetPoints = collectGamePoints(data,  ScoreType.POINTS, 0);
            t2SetPoints = collectGamePoints(data,   ScoreType.POINTS,1);

            if (t1SetPoints.isEmpty()){
                t1SetPoints.add(0);
            }

            if (t2SetPoints.isEmpty()){
                t2SetPoints.add(0);
            }

            // A period that is neither a game name nor an end-of-game name falls back to counting
            // the games that have points.
            Integer setNumber = gameNumberOf(period);
            if (setNumber == null){
                setNumber = countPlayedGames(t1SetPoints, t2SetPoints);
            }
            // 5 games are shown by default, up to 7 once play goes past the fifth
            nSet = (setNumber > DEFAULT_GAME_COUNT)?Math.min(setNumber, MAX_GAME_COUNT):DEFAULT_GAME_COUNT;

            // a game number beyond the shown count falls back to the first one
            set = (setNumber <= getNSet())?setNumber:1;

            winners = collectGameWinners(data, ScoreType.POINTS);

        }

        /**
         * Returns one plus the index of the last game where either side scored above 0. For
         * example, t1 [3,5,0] and t2 [1,2,0] give 2, while all-zero or empty lists give 1. The
         * loop runs over t1's length, so extra t2 entries are ignored, and null entries count as
         * unscored.
         */
        public static int countPlayedGames(List<Integer> t1SetPoints, List<Integer> t2SetPoints) {
            int res = 0;

            for (int i = 0; i < t1SetPoints.size(); ++i) {
                Integer n1 = t1SetPoints.get(i);
                Integer n2 = i<t2SetPoints.size() ? t2SetPoints.get(i) : null;
                if (n1 != null && n1 > 0 || n2 != null && n2 > 0){
                    res = i;
                }
            }

            return res + 1;
        }

        /**
         * Both "THIRD_GAME" and "END_THIRD_GAME" give 3. Any other text, including null, matches
         * nothing and gives null.
         */
        public  static Integer gameNumberOf(String period) {
            for(int i = 0; i < GAMES_NAMES.length; ++i) {
                if(GAMES_NAMES[i].equals(period)) {
                    return i + 1;
                }
            }

            for(int i = 0; i < GAMES_END_NAMES.length; ++i) {
                if(GAMES_END_NAMES[i].equals(period)) {
                    return i + 1;
                }
            }

            return null;
        }

        /**
         * Absent games are skipped, not filled. If only FIRST_GAME and THIRD_GAME exist, the third
         * game lands at index 1. Each stored list needs an entry at the team index, and
         * non-numeric text throws NumberFormatException.
         */
        public static List<Integer> collectGamePoints(Map<String, Map<String, List<String>>> data, ScoreType type, int team) {
            List<Integer> res = new ArrayList<>();
            Map<String,List<String>> arr = data.get(type.scoreTypeKey);
            if(arr != null) {
                for (String game : GAMES_NAMES) {
                    List<String> scores = arr.get(game);
                    if(scores != null) {
                        res.add(Integer.valueOf(scores.get(team)));
                    }

                }
            }
            return res;
        }

        /**
         * Adds 0 or 1 for each present game led by the first or second side. Tied games add
         * nothing, so scores 3-1, 2-2 and 1-4 give [0, 1], a list shorter than the games played.
         */
        public static List<Integer> collectGameWinners(Map<String, Map<String, List<String>>> data, ScoreType type){
            Map<String,List<String>> arr = data.get(type.scoreTypeKey);
            List<Integer> res = new ArrayList<>();

            if(arr != null) {
                for (String game : GAMES_NAMES) {
                    List<String> scores = arr.get(game);
                    if(scores != null) {
                        int s1 = Integer.parseInt(scores.get(0));
                        int s2 = Integer.parseInt(scores.get(1));
                        if(s1 > s2) {
                            res.add(0);
                        } else if(s2 > s1) {
                            res.add(1);
                        }
                    }

                }
            }

            return res;
        }


        @Override
        public Integer getTotalPoints(int team) {
            return (team == 0)?t1Nsets:t2Nsets;
        }

        @Override
        public String getCurrentPointsText(int team) {
            String result = "";
            if (team == 0){
                result = t1CurPoints;
            } else {
                result = t2CurPoints;
            }

            return result;
        }

        @Override
        public boolean isServing(int team) {
            boolean result = false;

            if (team == 0){
                result = t1Serve;
            } else {
                result = t2Serve;
            }
            return  result;
        }

        @Override
        public int getSet() {
            return  set;
        }

        @Override
        public List<Integer> getSetGames(int team) {
            return (team == 0)?t1SetPoints:t2SetPoints;
        }

        /**
         * Returns the stored list itself for the period, or a fresh ["0","0"] list when the POINTS
         * group or period is absent. The constructor reads two entries from it.
         */
        public final List<String> findPoints(Map<String, Map<String, List<String>>> data, String period) {
            Map<String, List<String>> points = data.get(ScoreType.POINTS.scoreTypeKey);
            if(points != null) {
                List<String> res = points.get(period);
                if(res != null) {
                    return res;
                }
            }

            return new ArrayList<>(Arrays.asList("0", "0"));
        }

        public int getNSet() {
            return nSet;
        }
    }

}
