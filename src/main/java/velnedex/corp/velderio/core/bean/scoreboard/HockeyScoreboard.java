/*
 * Hockey scoreboard that reads goals instead of counter scores, runs the timer only in the
 * regulation and overtime periods, and adds shoot-out goals into the final summary.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.data.SportType;

import com.fasterxml.jackson.core.TreeNode;

public class HockeyScoreboard extends CounterScoreboard {

    public HockeyScoreboard(SportType sport, TreeNode data) throws Exception {
        super(sport, data);
    }

    @Override
    public ScoreType getScoreType() {
        return ScoreType.GOALS;
    }

    @Override
    public boolean isTimedPeriod(String periodId) {
        switch (periodId) {
            case "FIRST_PERIOD":
            case "SECOND_PERIOD":
            case "THIRD_PERIOD":
            case "OVERTIME":
            case "OVERTIME_SECOND":
            case "OVERTIME_END":
                return true;

            default:
                return false;
        }
    }

    @Override
    public String[] getSummaryScores() {
        // Each side is parsed with parseScore, so text that is not a number counts as 0; totals
        // "3","3" with shoot-out "1","0" give "4","3".
        return new String[] {String.valueOf(parseScore(mScores[0]) + parseScore(mShootOutScores[0])),String.valueOf(parseScore(mScores[1])+parseScore(mShootOutScores[1]))};
    }
}
