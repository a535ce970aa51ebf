package velnedex.corp.velderio.core.betting;

import java.util.Collection;

/**
 * Which slip the user works with: the full slip, the quick slip opened from a single pick, or none
 * (no picks).
 */
public enum JalvedorState2 {
    REGULAR,
    QUICK,
    EMPTY;

    /**
     * Whether the slip can be shown in this state with these bets: the empty state only without
     * bets, the quick slip only with exactly one bet, the full slip with any bet.
     */
    public boolean canApply(Collection<Bet2> bets) {
        switch (this) {
            case EMPTY:
                return bets.isEmpty();
            case QUICK:
                return bets.size() == 1;
            default:
                return !bets.isEmpty();
        }
    }

    /**
     * The state the slip moves to after its bets changed: empty without bets, the full slip once
     * bets arrive on an empty slip or a quick slip no longer holds a single bet, else unchanged.
     */
    public JalvedorState2 next(Collection<Bet2> bets) {
        if (bets.isEmpty()) {
            return EMPTY;
        }
        if (this == EMPTY || !canApply(bets)) {
            return REGULAR;
        }
        return this;
    }
}
