/*
 * Counter scoreboard whose pre-game label puts the score HTML first, then a non-breaking space,
 * then the started label. It treats the quarters and three overtime ids as timed periods, and its
 * summary adds shoot-out scores to the regular ones.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

public class FootballScoreboard extends CounterScoreboard {
    public FootballScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        return getScoreHtml(clientContext, event) + "&nbsp;" + getStartedLabel(clientContext, event);
    }

    @Override
    public boolean isTimedPeriod(String periodId) {
        // Only these exact ids count as timed. The overtime id here is "OVERTIME", not the
        // "OVER_TIME" that basketball checks.
        switch (periodId) {
            case "FIRST_QUARTER":
            case "SECOND_QUARTER":
            case "THIRD_QUARTER":
            case "FOURTH_QUARTER":
            case "OVERTIME":
            case "OVERTIME_END":
            case "OVERTIME_SECOND":
                return true;
        }
        return false;
    }

    @Override
    public String[] getSummaryScores() {
        // Each side's summary is parseScore of its regular score plus parseScore of its shoot-out
        // score, for example 21 and 0 give "21".
        return new String[]{
                String.valueOf(parseScore(mScores[0]) + parseScore(mShootOutScores[0])),
                String.valueOf(parseScore(mScores[1]) + parseScore(mShootOutScores[1]))};
    }
}
