/*
 * Base live scoreboard for one event, built from a JSON tree: the constructor reads the event id,
 * version, period, timer, match type, serving state, scores map and extra info into final fields,
 * then asks createLeaderBoard for a leaderboard. create reads sportId and picks a sport-specific
 * subclass, or the base class when createSubclass is false. The label methods form a chain that
 * subclasses override: getStatusText chooses between the pre-game label and getPeriodLabel, and
 * the started and timer labels add the <match_timer> placeholder when isTimerRunning holds. The
 * removed flag is the only field that changes after construction.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import com.fasterxml.jackson.core.TreeNode;
import app.json.JsonStreamParser;
import com.fasterxml.jackson.databind.node.ValueNode;
import app.live.LeaderBoard;
import app.live.MatchType;
import app.live.ResultStatus;
import app.live.ServeState;
import live.Timer;
import org.slf4j.LoggerFactory;
import java.util.List;
import java.util.Map;

public class Scoreboard<T extends LeaderBoard> {

    public static final String PERIOD_ID_TOTAL = "TOTAL";
    public static final String PERIOD_ID_SHOOTOUT = "SHOOT_OUT";
    public static final String PERIOD_ID_PRE_GAME = "PRE_GAME";
    public static final String PERIOD_ID_GAME_OVER = "GAME_OVER";

    public static final String PERIOD_ID_TOTAL_REGULAR_TIME = "TOTAL_REGULAR_TIME";
    public static final String PERIOD_ID_PENALTY_SHOOTOUT = "PENALTY_SHOOTOUT";

    public static final String PERIOD_ID_PENALTY_SHOOTOUT_HOME = "HOME";
    public static final String PERIOD_ID_PENALTY_SHOOTOUT_AWAY = "AWAY";

    private final String mEventId;
    private final ResultStatus mPeriod;
    private final MatchType mMatchType;
    private final ServeState mServingIndicator;
    private final Timer mTimer;
    private final long mVersion;
    /**
     * Keyed by score type, then period id, then the participants' scores as text, as built by
     * ScoresMapParser; it is empty when the JSON has no scores.
     */
    private final Map<String, Map<String, List<String>>> mScoresMap;
    private final String mAdditionalInfo;
    private final T mLeaderBoard;
    private final SportType mSport;

    /**
     * Changed only through setRemoved; a removed scoreboard always shows the period label in
     * getStatusText.
     */
    private boolean isRemoved;

    public Scoreboard(SportType sport, TreeNode data) throws Exception {
        mEventId = JsonStreamParser.getString(data, "eventId", "");
        mSport = sport;
        // A version that is not a whole number throws NumberFormatException out of the
        // constructor.
        mVersion = Long.parseLong(JsonStreamParser.getString(data, "version", StringUtils.DIGITS[0]));
        TreeNode period = data.get("period");
        // Missing nodes get default objects rather than null, so the period, match type and
        // serving state accessors need no null checks; the timer is the exception and stays null.
        mPeriod = period == null ? new ResultStatus(mSport) : new ResultStatus(period, mSport);
        TreeNode timer = data.get("timer");
        mTimer = timer == null ? null : new Timer(timer);
        if (mTimer != null) {
            LoggerFactory.getLogger(getClass().getSimpleName()).debug("Timer parse: eventId: {}. Timestamp: {}. Value: {}", mEventId, mTimer.getTimestamp(), mTimer.getValue());
        }
        TreeNode matchType = data.get("matchType");
        mMatchType = matchType == null ? new MatchType() : new MatchType(matchType);
        TreeNode servingIndicator = data.get("servingIndicator");
        mServingIndicator = servingIndicator == null ? new ServeState() : new ServeState(servingIndicator);
        mScoresMap = ScoresMapParser.parseScoresMap(data.get("scores"));
        mAdditionalInfo = JsonStreamParser.getString(data, "additionalInfo", "");
        // Runs last so an override can use every parsed field; the base returns null, so
        // getLeaderBoard is null unless a subclass overrides createLeaderBoard.
        mLeaderBoard = createLeaderBoard();
    }

    public T createLeaderBoard(){
        return null;
    }

    public String getAdditionalInfo() {
        return mAdditionalInfo;
    }

    public T getLeaderBoard() {
        return mLeaderBoard;
    }

    public MatchType getMatchType() {
        return mMatchType;
    }

    public String getStartedLabel(ClientContext clientContext, Event event) {
        return clientContext.getTextProvider().getEnumText(MatchStatus.STARTED);
    }

    public ResultStatus getPeriod() {
        return mPeriod;
    }

    public String getPeriodId() {
        return mPeriod.getPeriodId();
    }

    public String getPeriodLabel(ClientContext clientContext) {
        // At GAME_OVER, in any letter case, the localized FINISHED text replaces the period's own
        // label.
        return PERIOD_ID_GAME_OVER.equalsIgnoreCase(getPeriodId()) ? clientContext.getTextProvider().getEnumText(MatchStatus.FINISHED) : mPeriod.getFullLabel();
    }

    /**
     * A value of -1 means score-change times are not tracked; CounterScoreboard overrides this.
     */
    public long getScoreChangedMs(int participantIndex) {
        return -1L;
    }

    public Map<String, Map<String, List<String>>> getScoresMap() {
        return mScoresMap;
    }

    public ServeState getServingIndicator() {
        return mServingIndicator;
    }

    public String getTimerText(Event event) {
        return event != null && isTimerRunning(event) ? "<match_timer>" : "";
    }

    public String getTimerLabel(ClientContext clientContext, Event event, String color) {
        return getStartedLabel(clientContext, event);
    }

    public SportType getSport() {
        return mSport;
    }

    public String getPreGameLabel(ClientContext clientContext, Event event) {
        return clientContext.getTextProvider().getEnumText(MatchStatus.STARTED);
    }

    public final String getStatusText(ClientContext clientContext, Event event) {
        // The pre-game label is shown only while the period carries no started state yet
        boolean isStarted = getPeriod().isLive() || getPeriod().isFinished() || getPeriod().isSuspended() || (getPeriod().isInterrupted() && !StringUtils.isEmpty(getPeriod().getFullLabel()));
        // The pre-game label needs all four conditions: not removed, period not GAME_OVER, not
        // started, and event live; event is dereferenced only when the first three pass, and it
        // must then be non-null.
        return !isRemoved() && !getPeriodId().equalsIgnoreCase(Scoreboard.PERIOD_ID_GAME_OVER) && !isStarted && event.isLive() ? getPreGameLabel(clientContext, event) : getPeriodLabel(clientContext);
    }

    public Timer getTimer() {
        return mTimer;
    }

    public long getVersion() {
        return mVersion;
    }

    public boolean isFinished() {
        // Horse racing relies on the period's own finished state instead of the period id.
        if (mSport == SportType.HORSE_RACING) {
            ResultStatus resultStatus = getPeriod();
            return resultStatus != null && resultStatus.isFinished();
        } else {
            // Other sports finish only on a case-sensitive match of the GAME_OVER period id.
            return PERIOD_ID_GAME_OVER.equals(getPeriodId());
        }
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void markScoreChanged(int participantIndex) {}

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public boolean isTimerRunning(Event event) {
        // Requires a timer that has a timestamp and is running, a period the subclass counts as
        // timed, and either no live settings on the event or live settings with the timer enabled;
        // event must be non-null once the first four checks pass.
        return mTimer != null
                && mTimer.getTimestamp() != null
                && mTimer.isRunning()
                && isTimedPeriod(getPeriodId())
                && (event.getLiveSettings() == null || event.getLiveSettings().isTimerEnabled());
    }

    public boolean isTimedPeriod(String periodId) {
        // Every period counts as timed here; HalvesScoreboard and HockeyScoreboard narrow the
        // list.
        return true;
    }

    /**
     * Returns null for null data. A missing sportId gives UNKNOWN, which falls to
     * CounterScoreboard. The sportId node is cast to ValueNode, so a non-value node throws
     * ClassCastException.
     */
    public static Scoreboard create(TreeNode data, boolean createSubclass) throws Exception {
        if (data == null) {
            return null;
        }
        SportType sport = SportType.UNKNOWN;
        ValueNode sportIdNode = (ValueNode) data.get("sportId");
        if (sportIdNode != null) {
            sport = SportType.fromSportId(sportIdNode.asText());
        }
        // With createSubclass false the base class is built, which parses the same fields but
        // keeps the base labels and no per-side score arrays.
        if (createSubclass) {
            switch (sport) {
                case AMERICAN_FOOTBALL:
                    return new FootballScoreboard(sport, data);
                case BASEBALL:
                    return new InningScoreboard(sport, data);
                case BASKETBALL:
                    return new BasketballScoreboard(sport, data);
                case CRICKET:
                    return new ColonScoreboard(sport, data);
                case DARTS:
                    return new StackedScoreboard(sport, data);
                case HOCKEY:
                    return new HockeyScoreboard(sport, data);
                // Both rugby codes share HalvesScoreboard, and sports without a case get
                // CounterScoreboard.
                case RUGBY_LEAGUE:
                case RUGBY_UNION:
                    return new HalvesScoreboard(sport, data);
                case SNOOKER:
                    return new ColonScoreboard2(sport, data);
                case SOCCER:
                    return new SoccerScoreboard(sport, data);
                case TABLE_TENNIS:
                    return new SetsGamesScoreboard(sport, data);
                case TENNIS:
                    return new TennisScoreboard(sport, data);
                case VOLLEYBALL:
                    return new GoldenSetScoreboard(sport, data);
                default:
                    return new CounterScoreboard(sport, data);
            }
        } else {
            return new Scoreboard(sport, data);
        }

    }

    public enum ScoreType {

        GAMES("GAMES"),
        GOALS("GOALS"),
        POINTS("POINTS"),
        SETS("SETS"),
        COUNTER("COUNTER");

        /**
         * Top-level key in the scores map that CounterScoreboard reads its totals from; it is
         * COUNTER by default and GOALS for hockey.
         */
        public final String scoreTypeKey;

        ScoreType(String scoreTypeKey) {
            this.scoreTypeKey = scoreTypeKey;
        }

        /**
         * Returns a new array on every call, so callers may change it freely.
         */
        public static ScoreType[] getAll() {
            return new ScoreType[] {GAMES, GOALS, POINTS, SETS, COUNTER};
        }

    }

    public enum MatchStatus {

        /**
         * Passed to the text provider's getEnumText to get localized status labels.
         */
        STARTED, RACE_OFF, FINISHED;

        public static MatchStatus[] getAll() {
            return new MatchStatus[] {STARTED, RACE_OFF, FINISHED};
        }

    }
}
