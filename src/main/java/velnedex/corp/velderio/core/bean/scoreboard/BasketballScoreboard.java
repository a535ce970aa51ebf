/*
 * Basketball scoreboard built on counter scores. It reports the COUNTER score type, treats the
 * four quarters and overtime as timed periods, and adds shoot-out scores into the summary totals.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.data.SportType;

public class BasketballScoreboard extends CounterScoreboard {

    public BasketballScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    @Override
    public ScoreType getScoreType() {
        return ScoreType.COUNTER;
    }

    @Override
    public boolean isTimedPeriod(String periodId) {
        // Ids must match exactly, including case, so a break or any other id returns false; a null
        // id makes the switch throw.
        switch (periodId) {
            case "FIRST_QUARTER":
            case "SECOND_QUARTER":
            case "THIRD_QUARTER":
            case "FOURTH_QUARTER":
            case "OVER_TIME":
                return true;
        }
        return false;
    }

    @Override
    public String[] getSummaryScores() {
        return new String[]{
                String.valueOf(parseScore(mScores[0]) + parseScore(mShootOutScores[0])),
                String.valueOf(parseScore(mScores[1]) + parseScore(mShootOutScores[1]))};
    }
}
