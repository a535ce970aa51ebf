/*
 * Reads a set-scored match from the base class's parsed scores map into a GoldenSetState, then
 * renders the in-play label from that state. createLeaderBoard passes the scores map, current
 * period id and serving indicator to the state constructor, which computes every value once.
 * getPreGameLabel then reads sets won, current-period points and serve flags back through the
 * ScoreProvider getters. Team index 0 reads the home side and any other index reads the away side.
 * The state always shows five sets and takes the current set from the period id, or else from the
 * last set with points.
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

public class GoldenSetScoreboard extends SetScoreboard<GoldenSetScoreboard.GoldenSetState> {
    public static final String GOLDEN_SET_PERIOD_ID = "SIXTH_SET";

    public GoldenSetScoreboard(SportType type, com.fasterxml.jackson.core.TreeNode p) throws Exception {
        super(type, p);
    }

    @Override
    public GoldenSetState createLeaderBoard() {
        // Every displayed value is derived here, in one pass, from the scores map, the period id
        // and the serving indicator.
        return new GoldenSetState(getScoresMap(), getPeriodId(), getServingIndicator());
    }

    @Override
    public String getPreGameLabel(ClientContext context, Event event) {
        String pointsText;
        // Before play the label is only the localized STARTED text. After that it is empty unless
        // a state exists and the event's status code is 2; otherwise it reads, for example,
        // "label, <b>2-1&nbsp;&nbsp;&nbsp;</b>•15:30" followed by two spaces when only home
        // serves.
        if ("PRE_GAME".equals(getPeriod())) {
            pointsText = context.getTextProvider().getEnumText(MatchStatus.STARTED);
        } else {
            GoldenSetState scores = getLeaderBoard();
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
     * Holds one snapshot of the scores map. Every getter picks the first-side field for team 0 and
     * the second-side field for any other index, and nothing changes after construction.
     */
    public static class GoldenSetState  implements ScoreProvider {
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

        public GoldenSetState(Map<String, Map<String, List<String>>> data, String period, ServeState serves) {
            t1Serve = serves.isAvailable() && serves.isHomeServing();
            t2Serve = serves.isAvailable() && serves.isAwayServing();

            // The current points are kept as the feed's strings rather than parsed, and the list
            // read here must hold at least two entries.
            List<String> cur = findPoints(data,period);
            t1CurPoints = cur.get(0);
            t2CurPoints = cur.get(1);

            // Sets won come from the SETS group's TOTAL entry. A missing group or entry, or one
            // without exactly two values, leaves both counts at their default 0; non-numeric text
            // throws NumberFormatException.
            Map<String,List<String>> totSets = data.get(ScoreType.SETS.scoreTypeKey);
            if(totSets != null) {
                List<String> totalScores = totSets.get("TOTAL");
                if(totalScores != null && totalScores.size() == 2) {
                    t1Nsets = Integer.parseInt(totalScores.get(0));
                    t2Nsets = Integer.parseInt(totalScores.get(1));
                }
            }
            // The shown set count is fixed at 5. It bounds the current set number below and sets
            // the win threshold in isWinner.
            nSet = 5;

            t1SetPoints = ScoreCalculator.getSetScores(data, ScoreType.POINTS, 0);
            t2SetPoints = ScoreCalculator.getSetScores(data, ScoreType.POINTS, 1);

            // An empty per-set list gets a single 0, so getSetGames never returns an empty list.
            if (t1SetPoints.isEmpty()){
                t1SetPoints.add(0);
            }

            if (t2SetPoints.isEmpty()){
                t2SetPoints.add(0);
            }

            // The period id names the current set when setNumberOf recognises it; otherwise the
            // set is counted from the per-set points.
            Integer setNumber = ScoreCalculator.setNumberOf(period);
            if (setNumber == null){
                setNumber = ScoreCalculator.countPlayedSets(t1SetPoints, t2SetPoints);
            }
            // a set number beyond the shown count falls back to the first set
            set = (setNumber <= getNSet()) ? setNumber:1;

            winners = ScoreCalculator.getSetWinners(data, ScoreType.POINTS);
        }

        /**
         * Returns the stored list for the current period itself, or a fresh ["0","0"] list when
         * the POINTS group or that period is absent. The size of a stored list is not checked
         * here.
         */
        private  List<String> findPoints(Map<String, Map<String, List<String>>> data, String period) {
            Map<String, List<String>> points = data.get(ScoreType.POINTS.scoreTypeKey);
            if(points != null) {
                List<String> res = points.get(period);
                if(res != null) {
                    return res;
                }
            }

            return new ArrayList<>(Arrays.asList("0", "0"));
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

        public int getNSet() {
            return nSet;
        }

        /**
         * Whether the side has won the match: more than half of the sets are its set wins.
         */
        public boolean isWinner(int team) {
            // With nSet 5, integer division gives 5 / 2 = 2, so a side needs three entries in
            // winners.
            return java.util.Collections.frequency(winners, team) > getNSet() / 2;
        }
    }
}
