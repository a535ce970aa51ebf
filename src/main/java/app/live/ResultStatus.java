package app.live;

import com.fasterxml.jackson.core.TreeNode;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.bean.EventStage;
import velnedex.corp.velderio.core.data.SportType;

/**
 * The scoreboard's period: its id (PRE_GAME, GAME_OVER, SHOOT_OUT, INNING_1, ... and for races
 * RACE_OFF, QUICK_RESULT and the race states below), its full label and a free status text.
 * Without a period node the id is empty, so no state applies.
 */
public class ResultStatus {

    private static final String ABANDONED = "ABANDONED";
    private static final String SUSPENDED = "SUSPENDED";
    private static final String STEWARDS_ENQUIRY = "STEWARDS_ENQUIRY";
    private static final String VOID = "VOID";
    private static final String SETTLED = "SETTLED";
    private static final String PENDING = "PENDING";
    private static final String CANCELLED = "CANCELLED";
    private static final String INTERRUPTED = "INTERRUPTED";

    private final SportType mSport;
    private final String mPeriodId;
    private final String mFullLabel;
    private final String mText;

    public ResultStatus(SportType sport) {
        mSport = sport;
        mPeriodId = "";
        mFullLabel = "";
        mText = "";
    }

    public ResultStatus(TreeNode node, SportType sport) {
        mSport = sport;
        mPeriodId = JsonStreamParser.getString(node, "id", "");
        mFullLabel = JsonStreamParser.getString(node, "fullLabel", "");
        mText = JsonStreamParser.getString(node, "text", "");
    }

    public String getPeriodId() {
        return mPeriodId;
    }

    public String getFullLabel() {
        return mFullLabel;
    }

    /**
     * The status text sent with the period, e.g. a race result; empty when none.
     */
    public String getText() {
        return mText;
    }

    private boolean is(String id) {
        return id.equalsIgnoreCase(mPeriodId);
    }

    public boolean isFinished() {
        return is(EventStage.GAME_OVER.name);
    }

    public boolean isRaceOff() {
        return is(EventStage.RACE_OFF.name);
    }

    public boolean isResulted() {
        return is(EventStage.QUICK_RESULT.name);
    }

    public boolean isSettled() {
        return is(SETTLED);
    }

    /**
     * True once a result exists: resulted, finished or settled.
     */
    public boolean hasResult() {
        return isResulted() || isFinished() || isSettled();
    }

    public boolean isAbandoned() {
        return is(ABANDONED);
    }

    public boolean isSuspended() {
        return is(SUSPENDED);
    }

    public boolean isStewardsEnquiry() {
        return is(STEWARDS_ENQUIRY);
    }

    public boolean isVoid() {
        return is(VOID);
    }

    public boolean isPending() {
        return is(PENDING);
    }

    public boolean isCancelled() {
        return is(CANCELLED);
    }

    public boolean isInterrupted() {
        return is(INTERRUPTED);
    }

    /**
     * Started and not over: any period other than none, PRE_GAME and GAME_OVER.
     */
    public boolean isLive() {
        return !mPeriodId.isEmpty() && !is(EventStage.PRE_GAME.name) && !isFinished();
    }

    /**
     * A race that is off and running.
     */
    public boolean isRacing() {
        return mSport != null && mSport.isRace() && isRaceOff();
    }
}
