/*
 * Holds one snapshot of a match clock: a timestamp, a seconds value, and running, count-down and
 * less-than flags. The scoreboard constructor gets each value from a static helper that falls back
 * to 0 or false when the scoreboard or its timer is null. Equality and hashing both use all five
 * fields.
 */
package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;

import java.util.Objects;

import java.util.Date;

public class MatchTimer {
    public static final String STRING_PLACEHOLDER = "<match_timer>";

    public final long timerTimestamp;
    public final int seconds;
    public final boolean isRunning;
    public final boolean isCountDown;
    public final boolean showLessThanSymbol;

    public MatchTimer(long timerTimestamp,
                      int seconds,
                      boolean isRunning,
                      boolean isCountDown,
                      boolean showLessThanSymbol){

        this.timerTimestamp = timerTimestamp;
        this.seconds = seconds;
        this.isRunning = isRunning;
        this.isCountDown = isCountDown;
        this.showLessThanSymbol = showLessThanSymbol;
    }

    /**
     * The timer's value, or 0 when there is no scoreboard or no timer.
     */
    public static int secondsOf(Scoreboard scoreboard) {
        if (scoreboard != null && scoreboard.getTimer() != null) {
            return scoreboard.getTimer().getValue();
        }
        return 0;
    }

    /**
     * Epoch milliseconds of the timer's timestamp, or 0 when the scoreboard, timer or timestamp is
     * null. A missing timestamp and the epoch itself therefore both give 0.
     */
    public static long timestampOf(Scoreboard scoreboard) {
        if (scoreboard != null && scoreboard.getTimer() != null) {
            Date timestamp = scoreboard.getTimer().getTimestamp();
            return timestamp == null ? 0L: timestamp.getTime();
        }
        return 0L;
    }

    public static boolean isRunningOf(Scoreboard scoreboard) {
        return scoreboard != null && scoreboard.getTimer() != null && scoreboard.getTimer().isRunning();
    }

    /**
     * The inverse of isCountUp, but only when a timer exists. With no timer the result is false,
     * not true.
     */
    public static boolean isCountDownOf(Scoreboard scoreboard) {
        return scoreboard != null && scoreboard.getTimer() != null && !scoreboard.getTimer().isCountUp();
    }

    /**
     * Mirrors isRunningOf: a running clock shows the symbol, and a stopped or missing one does
     * not.
     */
    public static boolean showLessThanSymbolOf(Scoreboard scoreboard) {
        return isRunningOf(scoreboard);
    }

    public MatchTimer(Scoreboard scoreboard) {

        this(timestampOf(scoreboard),
                secondsOf(scoreboard),
                isRunningOf(scoreboard),
                isCountDownOf(scoreboard),
                showLessThanSymbolOf(scoreboard));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain MatchTimer.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MatchTimer that = (MatchTimer) o;

        if (timerTimestamp != that.timerTimestamp) {
            return false;
        }
        if (seconds != that.seconds) {
            return false;
        }
        if (isRunning != that.isRunning) {
            return false;
        }
        if (isCountDown != that.isCountDown) {
            return false;
        }
        return showLessThanSymbol == that.showLessThanSymbol;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal timers hash alike.
        return Objects.hash(timerTimestamp, seconds, isRunning, isCountDown, showLessThanSymbol);
    }
}
