/*
 * Counter scoreboard for halves-based play that limits the running timer to the two halves and
 * extra time, and counts shoot-out scores into the final summary.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.data.SportType;

import com.fasterxml.jackson.core.TreeNode;

public class HalvesScoreboard extends CounterScoreboard {

    public HalvesScoreboard(SportType sport, TreeNode data) throws Exception {
        super(sport, data);
    }

    @Override
    public boolean isTimedPeriod(String periodId) {
        // A null periodId throws NullPointerException from the string switch.
        switch (periodId) {
            case "FIRST_HALF":
            case "SECOND_HALF":
            case "EXTRA_TIME":
                return true;

            default:
                return false;
        }
    }

    @Override
    public String[] getSummaryScores() {
        return new String[] {String.valueOf(parseScore(mScores[0]) + parseScore(mShootOutScores[0])),String.valueOf(parseScore(mScores[1])+parseScore(mShootOutScores[1]))};
    }
}
