/*
 * Holds the outcome of placing bets in one bet mode: winnings figures, an unmodifiable error set,
 * per-type bet type data, and placement results keyed first by BetType2 and then by bet id. The
 * shorter constructors fill the remaining fields with zero or empty collections.
 * putBetPlacementResult swaps an empty results map for its own HashMap before writing, so results
 * can be added to a summary built that way. The other accessors read or edit that same results
 * map.
 */
package velnedex.corp.velderio.core.betting;

import java.util.Collections;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BetPlacementSummary {

    final public BetType mMode;
    final BigDecimal mPossibleWinnings;
    final BigDecimal mMaxPossibleWinnings;
    final BigDecimal mTotalPossibleWinnings;
    Set<BetError> mErrors;
    /**
     * Starts as the map passed to the constructor and can be replaced by putBetPlacementResult
     * while it is empty.
     */
    private Map<BetType2, Map<String, Bet>> mBetPlacementResults;
    final Map<BetType2, BetType2.BetTypeData> mBetTypesData;

    public BetPlacementSummary(@NotNull BetType betMode) {
        this(betMode, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    public void putBetPlacementResult(BetType2 type, Bet bet) {
        // An empty map, such as the immutable emptyMap from the short constructors, is replaced
        // with a HashMap before writing; a non-empty map is written into directly.
        if (mBetPlacementResults.isEmpty()) {
            mBetPlacementResults = new HashMap<>();
        }
        Map<String, Bet> betMap = mBetPlacementResults.get(type);
        if (betMap == null) {
            betMap = new HashMap<>();
            mBetPlacementResults.put(type, betMap);
        }
        // A bet with the same id as an earlier one of this type replaces the earlier one.
        betMap.put(bet.betId, bet);
    }

    public Map<BetType2, Map<String, Bet>> getBetPlacementResults() {
        return mBetPlacementResults;
    }

    /**
     * Returns the values view of the results map, so it reflects later puts and removals on the
     * same map.
     */
    public Collection<Map<String, Bet>> getResultsPerType() {
        return mBetPlacementResults.values();
    }

    public Map<String, Bet> getResultsFor(BetType2 type) {
        return mBetPlacementResults.get(type);
    }

    /**
     * A missing type or id changes nothing.
     */
    public void removeBetPlacementResult(BetType2 type, String id) {
        Map<String, Bet> betMap = getResultsFor(type);
        if (betMap != null) {
            betMap.remove(id);
        }
    }

    public void clearBetPlacementResults(BetType2 type) {
        mBetPlacementResults.remove(type);
    }

    public BetPlacementSummary(@NotNull BetType betMode, BigDecimal mPossibleWinnings, BigDecimal mMaxPossibleWinnings) {
        this(betMode, mPossibleWinnings, mMaxPossibleWinnings, BigDecimal.ZERO, Collections.<BetError>emptySet(), Collections.<BetType2, Map<String, Bet>>emptyMap(), Collections.<BetType2, BetType2.BetTypeData>emptyMap());
    }

    public BetPlacementSummary(BetType betMode,
                               BigDecimal mPossibleWinnings,
                               BigDecimal mMaxPossibleWinnings,
                               BigDecimal totalPossibleWinnings,
                               Set<BetError> mErrors,
                               Map<BetType2, Map<String, Bet>> betPlacementResults,
                               Map<BetType2, BetType2.BetTypeData> mBetTypesData) {
        this.mMode = betMode;
        this.mPossibleWinnings = mPossibleWinnings;
        this.mMaxPossibleWinnings = mMaxPossibleWinnings;
        this.mTotalPossibleWinnings = totalPossibleWinnings;
        // The errors cannot be changed through this field, but the wrapper still shows later
        // changes made to the set that was passed in.
        this.mErrors = Collections.unmodifiableSet(mErrors);
        // Stored as given, so the caller's map and this summary share the same entries.
        mBetPlacementResults = betPlacementResults;
        this.mBetTypesData = mBetTypesData;
    }
}
