/*
 * Two-participant scoreboard that reads its scores from the parsed scores map once, in the
 * constructor, and then serves them to the display and label methods. Scores stay as strings, and
 * each per-period pair falls back to "0","0" when the feed has no usable pair. The inherited
 * period id picks which pair is shown: shoot-out scores during SHOOT_OUT, summary scores at
 * GAME_OVER, and totals otherwise. Subclasses change the score type key, the timed periods and the
 * summary arithmetic, while markScoreChanged records per-side score-change times.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import com.fasterxml.jackson.core.TreeNode;
import app.live.LeaderBoard;
import app.live.Penalties;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CounterScoreboard extends Scoreboard<LeaderBoard> {
    /**
     * Home is at index 0 and away at index 1; a pair is replaced only by a feed list of at least
     * two entries, and entries past the second are ignored.
     */
    String[] mScores = new String[] { "0", "0" };
    String[] mShootOutScores = new String[] { "0", "0" };
    String[] mTotalRegularTimeScores = new String[] { "0", "0" };

    /**
     * Raw TOTAL list, kept as given; it is null when the feed has none, which makes getScoreHtml
     * empty outside GAME_OVER.
     */
    List<String> totalScores;

    List<String> penaltyHome = new ArrayList<>();
    List<String> penaltyAway = new ArrayList<>();
    public static final int PARTICIPANT_COUNT = 2;
    /**
     * Wall-clock milliseconds of each side's last score change, 0 until markScoreChanged runs.
     */
    private final long[] participantsScoreChangedMs = {0, 0};

    public CounterScoreboard(SportType sport, TreeNode data) throws Exception {
        super(sport, data);

        Map<String, Map<String, List<String>>> scoresMap = getScoresMap();
        // getScoreType is virtual, so a subclass override runs here before the subclass's own
        // fields are set, and it must return a constant.
        Map<String, List<String>> scores = scoresMap.get(getScoreType().scoreTypeKey);
        Map<String, List<String>> penaltyScores = scoresMap.get(PERIOD_ID_PENALTY_SHOOTOUT);

        if (scores != null) {
            totalScores = scores.get(PERIOD_ID_TOTAL);
            List<String> shootoutScores = scores.get(PERIOD_ID_SHOOTOUT);
            List<String> totalRegularTimeScores = scores.get(PERIOD_ID_TOTAL_REGULAR_TIME);

            if (totalScores != null && totalScores.size() >= 2) {
                mScores = new String[] { totalScores.get(0), totalScores.get(1) };
            }
            if (shootoutScores != null && shootoutScores.size() >= 2) {
                mShootOutScores = new String[] { shootoutScores.get(0), shootoutScores.get(1) };
            }
            if (totalRegularTimeScores != null && totalRegularTimeScores.size() >= 2) {
                mTotalRegularTimeScores = new String[] { totalRegularTimeScores.get(0), totalRegularTimeScores.get(1) };
            }
        }

        if (penaltyScores != null) {
            penaltyHome = penaltyScores.get(PERIOD_ID_PENALTY_SHOOTOUT_HOME);
            // A PENALTY_SHOOTOUT entry without HOME or AWAY sets that list to null, replacing its
            // empty default.
            penaltyAway = penaltyScores.get(PERIOD_ID_PENALTY_SHOOTOUT_AWAY);
        }
    }

    public String[] getDisplayScores() {
        if (PERIOD_ID_SHOOTOUT.equalsIgnoreCase(getPeriodId())) {
            return new String[] { mShootOutScores[0], mShootOutScores[1] };
        } else if (PERIOD_ID_GAME_OVER.equalsIgnoreCase(getPeriodId())) {
            return getSummaryScores();
        } else {
            // Returns the field array itself, not a copy, so callers share it.
            return mScores;
        }
    }

    public ScoreType getScoreType() {
        return ScoreType.COUNTER;
    }

    public Penalties getPenalties() {
        return new Penalties(penaltyHome, penaltyAway);
    }

    public String getSeparator() {
        return "-";
    }

    public String getScoreHtml(ClientContext clientContext, Event event) {
        String[] score = null;
        // Reads the raw TOTAL list rather than mScores, so the "0","0" defaults are not shown
        // before a total arrives; totals "2","1" render as "<b>2-1 </b>".
        if (totalScores != null && totalScores.size() >= 2) {
            score = new String[] { totalScores.get(0), totalScores.get(1) };
        }
        if (getPeriodId().equalsIgnoreCase(PERIOD_ID_GAME_OVER)) {
            score = getSummaryScores();
        }
        if (score != null) {
            return "<b>".concat(score[0] + getSeparator() + score[1] + " ".concat("</b>"));
        } else {
            return "";
        }
    }

    public List<String> getTotalScores() {
        return totalScores;
    }

    public int parseScore(String score) {
        try {
            // Null, empty or non-numeric text yields 0, so summary sums treat a missing score as
            // zero.
            return Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getStartedLabel(ClientContext clientContext, Event event) {
        if (getPeriodId().equalsIgnoreCase(PERIOD_ID_SHOOTOUT)) {
            return getPeriodLabel(clientContext);
        }
        // <match_timer> is a placeholder left in the text, appended only when the event exists and
        // isTimerRunning holds.
        return event != null && isTimerRunning(event) ? getPeriodLabel(clientContext) + ", " + "<match_timer>" : getPeriodLabel(clientContext);
    }

    @Override
    public long getScoreChangedMs(int participantIndex) {
        if (participantIndex > -1 && participantIndex < PARTICIPANT_COUNT) {
            return participantsScoreChangedMs[participantIndex];
        }
        return -1L;
    }

    @Override
    public String getTimerLabel(ClientContext clientContext, Event event, String color) {
        if (getPeriodId().equalsIgnoreCase(PERIOD_ID_SHOOTOUT)) {
            return getPeriodLabel(clientContext);
        } else {
            return  event != null && isTimerRunning(event) ? getPeriodLabel(clientContext) + "<br><font color='" + color + "'>" + "<b><match_timer></b></font>" :  getPeriodLabel(clientContext);
        }
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        if (getSport() == SportType.SOCCER) {
            return getStartedLabel(clientContext, event);
        } else {
            // The score HTML is followed directly by the started label, with no separator between
            // them.
            return  getScoreHtml(clientContext, event) + getStartedLabel(clientContext, event);
        }
    }

    @Override
    public void markScoreChanged(int participantIndex) {
        if (participantIndex > -1 && participantIndex < PARTICIPANT_COUNT) {
            participantsScoreChangedMs[participantIndex] = System.currentTimeMillis();
        }
    }

    public String[] getSummaryScores(){
        return new String[] { mScores[0], mScores[1] };
    }

}
