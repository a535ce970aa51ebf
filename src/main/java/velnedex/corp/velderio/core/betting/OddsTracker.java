/*
 * Tracks odds against a baseline. updateOdds stores the new odds, reports whether the value
 * changed and recomputes the trend against the baseline. resetBaseline makes the current odds the
 * new baseline and clears the trend.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.data.Odds;

import java.math.BigDecimal;

public class OddsTracker {
    protected Odds initial;
    protected Odds current;
    protected OddsTrend trend = OddsTrend.NONE;
    /**
     * Starts as "gw" and is replaced only by "gw" or "sbt".
     */
    private String oddsSource;

    public OddsTracker(Odds odds) {
        initial = odds;
        current = odds;
        oddsSource = "gw";
    }

    public Odds getCurrent() {
        return current;
    }

    public void resetBaseline() {
        initial = current;
        trend = OddsTrend.NONE;
    }

    public OddsTrend getTrend() {
        return trend;
    }

    public boolean updateOdds(Odds updated, String newOddsSource) {
        // An update valued at 1 or less leaves the trend unchanged; otherwise the trend is UP when
        // the baseline compares below the update, DOWN when above, and NONE when equal.
        if (updated.value.compareTo(BigDecimal.ONE) > 0)
            trend = OddsTrend.compareTrend(initial, updated);
        // Change is measured against the current odds, not the baseline.
        boolean changed = current.value.compareTo(updated.value) != 0;
        current = updated;
        if (newOddsSource.equals("gw") || newOddsSource.equals("sbt")) {
            oddsSource = newOddsSource;
        }

        return changed;
    }

    public enum OddsTrend {
        NONE, DOWN, UP;

        public static <T> OddsTrend compareTrend(Comparable<T> first, T second) {
            int comparison = first.compareTo(second);
            if (comparison > 0)
                return DOWN;
            else if (comparison < 0) return UP;
            return NONE;
        }
    }

}
