/*
 * Turns a match timer into display text. A mode is picked from the running and countdown flags,
 * and the seconds elapsed since the timer's timestamp are subtracted or added for that mode. The
 * result is clamped at zero and formatted as minutes, with an optional "< " prefix. formatBeanTime
 * reads every input from a MatchTimer, while formatTime takes them one by one.
 */
package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.TimeFormatter;
import velnedex.corp.velderio.core.bean.MatchTimer;

public class TimerFormatter {

    public enum TimeMode {
        TIME_COUNTDOWN,
        TIME_COUNTING,
        TIME_STATIC;

        /**
         * isCountdown only matters while the timer runs; a stopped timer is TIME_STATIC whichever
         * way it counts.
         */
        public static TimeMode fromFlags(boolean isRunning, boolean isCountdown) {
            if(isRunning) {
                if(isCountdown) {
                    return TIME_COUNTDOWN;
                } else {
                    return TIME_COUNTING;
                }
            }
            return TIME_STATIC;
        }

        public static TimeMode fromBean(MatchTimer timer) {
            return fromFlags(timer.isRunning, timer.isCountDown);
        }
    }

    public static String formatTime(long localTime, long eventTime, int eventSeconds,
                                    TimeMode timeMode, boolean showLT) {
        // Milliseconds between local time and the timer's timestamp become whole seconds,
        // truncated toward zero; for example, 65,900 ms gives 65.
        int elapsedSeconds = (int)((localTime - eventTime) / 1000);
        int seconds;
        if(timeMode == TimeMode.TIME_COUNTDOWN) {
            // Example: 300 seconds left at the timestamp with 65 elapsed gives 235.
            seconds = eventSeconds - elapsedSeconds;
        } else if(timeMode == TimeMode.TIME_COUNTING) {
            seconds = eventSeconds + elapsedSeconds;
        } else if(timeMode == TimeMode.TIME_STATIC) {
            seconds = eventSeconds;
        } else {
            // Reached only when timeMode is null, since every enum constant is handled above.
            throw new IllegalArgumentException();
        }
        // A negative total, such as a countdown read after it has run out, shows as zero.
        final String formattedTime = TimeFormatter.formatMinutes(Math.max(0, seconds));
        return showLT ? ("< " + formattedTime) : formattedTime;
    }

    public static String formatBeanTime(MatchTimer timer, long realTime) {
        return formatTime(realTime,
                timer.timerTimestamp,
                timer.seconds,
                TimeMode.fromBean(timer),
                timer.showLessThanSymbol);
    }
}
