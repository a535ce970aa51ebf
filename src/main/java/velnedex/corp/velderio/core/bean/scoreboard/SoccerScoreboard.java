/*
 * Soccer scoreboard that uses goal scores and "-" as its separator. It treats the halves and
 * extra-time halves as timed periods and adds shoot-out goals into the summary totals. getSummary
 * builds a ScoreSummary for events that pass isSummaryEligible. The summary takes the counter
 * total scores, the red-card counts, and the event's live and score-visibility flags.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import app.score.ScoreResult;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

import java.util.Objects;

import java.util.List;

public class SoccerScoreboard extends CounterScoreboard {
    /**
     * Returned by getSeparator for this scoreboard.
     */
    public static final String SCORE_DIVIDER = "-";

    public SoccerScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    @Override
    public ScoreType getScoreType() {
        return ScoreType.GOALS;
    }

    @Override
    public String getSeparator() {
        return SCORE_DIVIDER;
    }

    @Override
    public boolean isTimedPeriod(String periodId) {
        // Only these exact ids are timed; any other id returns false, and a null id throws.
        switch (periodId) {
            case "FIRST_HALF":
            case "SECOND_HALF":
            case "EXTRA_TIME":
            case "EXTRA_TIME_FIRST_HALF":
            case "EXTRA_TIME_SECOND_HALF":
                return true;
        }
        return false;
    }

    @Override
    public String[] getSummaryScores() {
        // Each side's summary is parseScore of its regular goals plus its shoot-out goals, so 1
        // and 4 give "5".
        return new String[]{
                String.valueOf(parseScore(mScores[0]) + parseScore(mShootOutScores[0])),
                String.valueOf(parseScore(mScores[1]) + parseScore(mShootOutScores[1]))};
    }

    /**
     * Returns null for ineligible events, so callers must handle a missing summary.
     */
    public static ScoreSummary getSummary(ClientContext clientContext, Event event) {
        boolean isSummaryEligible = isSummaryEligible(event);
        if (!isSummaryEligible) {
            return null;
        }

        Scoreboard scoreboard = event.getScoreboard();
        // The score string is "" when the scoreboard is not a CounterScoreboard or has fewer than
        // two totals; only the first two totals are used.
        List<String> scores = scoreboard instanceof CounterScoreboard ? ((CounterScoreboard) scoreboard).getTotalScores() : null;
        String[] displayScores = scores != null && scores.size() >= 2 ?
                new String[]{scores.get(0), scores.get(1)} : null;

        String scoresStr = displayScores != null ? (displayScores[0] + "-" + displayScores[1]) : "";

        // Red-card counts are null when there is no result.
        ScoreResult redCards = event.getScore();

        String homeTeamRedCards = redCards != null ? String.valueOf(redCards.getHomeCount()) : null;
        String awayTeamRedCards = redCards != null ? String.valueOf(redCards.getAwayCount()) : null;

        // isLive is true only while the event is in play and not yet settled.
        return new ScoreSummary(
                scoresStr,
                homeTeamRedCards,
                awayTeamRedCards,
                event.isInPlay() && !event.isSettled(),
                event.isScoreVisible());
    }

    public static boolean isSummaryEligible(Event event) {
        // A null event fails at the first check; the event must also be soccer, offer a summary,
        // and have a scoreboard that is not removed.
        return event != null &&
                event.getSport() == SportType.SOCCER &&
                event.isSummaryAvailable() &&
                event.getScoreboard() != null && !event.getScoreboard().isRemoved();
    }

    /**
     * Immutable score line for one soccer event. Two summaries are equal exactly when all five
     * fields match, with null red-card counts compared as equal.
     */
    public static class ScoreSummary {
        public final String  score;
        public final String  hRedCards;
        public final String  aRedCards;
        public final boolean isLive;
        public final boolean showScores;

        public ScoreSummary(
                String score, String hRedCards, String aRedCards, boolean isLive, boolean showScores) {
            this.score = score;
            this.hRedCards = hRedCards;
            this.aRedCards = aRedCards;
            this.isLive = isLive;
            this.showScores = showScores;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ScoreSummary that = (ScoreSummary) o;
            return isLive == that.isLive &&
                    showScores == that.showScores &&
                    Objects.equals(score, that.score) &&
                    Objects.equals(hRedCards, that.hRedCards) &&
                    Objects.equals(aRedCards, that.aRedCards);
        }

        @Override
        public int hashCode() {
            return Objects.hash(score, hRedCards, aRedCards, isLive, showScores);
        }
    }
}
