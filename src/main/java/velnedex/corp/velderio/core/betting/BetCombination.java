package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.Odds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One building block of a bet type: all combinations of a fixed number of picks (singles, doubles,
 * trebles...), or ACCA, the one combination of every pick. A system bet type is a list of these.
 */
public enum BetCombination implements StakeCalculator {
    SINGLE(1),
    DOUBLE(2),
    TREBLE(3),
    FOUR_FOLD(4),
    FIVE_FOLD(5),
    SIX_FOLD(6),
    SEVEN_FOLD(7),
    EIGHT_FOLD(8),
    /** Size 0 stands for "all picks". */
    ACCA(0);

    private final int mSize;

    BetCombination(int size) {
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    /** Number of picks in each combination built from selectionCount picks. */
    public int getPicksPerCombination(int selectionCount) {
        return mSize == 0 ? selectionCount : mSize;
    }

    /** Number of combinations (bets) made from selectionCount picks: n choose k. */
    @Override
    public int getAdjustedCount(int selectionCount) {
        int k = getPicksPerCombination(selectionCount);
        if (k > selectionCount || k <= 0) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (selectionCount - k + i) / i;
        }
        return (int) result;
    }

    /**
     * The combined price of the selections as one combination: the product of their decimal odds.
     * With subtractEvdeNix a pick staked with a free bet counts without its stake returned, that
     * is, its odds less one.
     */
    @Override
    public BigDecimal calculateStake(BetType2 mode, List<Bet2> selections, boolean subtractEvdeNix, ClientContext clientContext) {
        BigDecimal odds = BigDecimal.ONE;
        for (Bet2 bet : selections) {
            BigDecimal value = oddsOf(bet.getCurrentOdds());
            if (subtractEvdeNix && bet.hasFreeBet()) {
                value = value.subtract(BigDecimal.ONE);
            }
            odds = odds.multiply(value);
        }
        return selections.isEmpty() ? BigDecimal.ZERO : odds;
    }

    /**
     * Every combination of this size out of the picks, in pick order, each with its combined
     * price and each-way price. Combinations of more than one pick only use fold-calculable picks.
     */
    public List<Entry> combine(List<Bet2> picks, boolean eachWay, ClientContext clientContext) {
        List<Entry> result = new ArrayList<>();
        for (Set<Bet2> combination : sets(picks)) {
            result.add(Entry.of(combination, eachWay, clientContext));
        }
        return result;
    }

    /** The groups of picks this block bets on, without prices. */
    public List<Set<Bet2>> sets(List<Bet2> picks) {
        List<Bet2> usable = picks;
        int k = getPicksPerCombination(picks.size());
        if (k > 1) {
            usable = new ArrayList<>();
            for (Bet2 bet : picks) {
                if (bet.isXFoldsCalculable()) {
                    usable.add(bet);
                }
            }
            if (mSize == 0) {
                k = usable.size();
            }
        }
        List<Set<Bet2>> result = new ArrayList<>();
        int n = usable.size();
        if (k <= 0 || k > n) {
            return result;
        }
        int[] indices = new int[k];
        for (int i = 0; i < k; i++) {
            indices[i] = i;
        }
        while (true) {
            Set<Bet2> combination = new LinkedHashSet<>();
            for (int index : indices) {
                combination.add(usable.get(index));
            }
            result.add(combination);
            // advance to the next combination in lexicographic order
            int i = k - 1;
            while (i >= 0 && indices[i] == n - k + i) {
                i--;
            }
            if (i < 0) {
                break;
            }
            indices[i]++;
            for (int j = i + 1; j < k; j++) {
                indices[j] = indices[j - 1] + 1;
            }
        }
        return result;
    }

    static BigDecimal oddsOf(Odds odds) {
        return odds == null || odds.value == null ? BigDecimal.ZERO : odds.value;
    }

    /** Combined prices of one group of picks. */
    public static class Summary {
        public final BigDecimal totalOdds;
        public final BigDecimal ewTotalOdds;

        public Summary(BigDecimal totalOdds, BigDecimal ewTotalOdds) {
            this.totalOdds = totalOdds;
            this.ewTotalOdds = ewTotalOdds;
        }
    }

    /** One combination of picks with its prices and, for a single pick, the boost on that pick. */
    public static class Entry extends Summary {
        public final Set<Bet2> combination;
        public final BetBoost boost;

        public Entry(Set<Bet2> combination, BigDecimal totalOdds, BigDecimal ewTotalOdds, BetBoost boost) {
            super(totalOdds, ewTotalOdds);
            this.combination = combination;
            this.boost = boost;
        }

        /**
         * totalOdds multiplies the picks' win prices; ewTotalOdds multiplies their place prices
         * and is zero unless the combination is each way and every pick offers each way.
         */
        static Entry of(Set<Bet2> combination, boolean eachWay, ClientContext clientContext) {
            BigDecimal odds = BigDecimal.ONE;
            BigDecimal ewOdds = eachWay ? BigDecimal.ONE : BigDecimal.ZERO;
            for (Bet2 bet : combination) {
                odds = odds.multiply(oddsOf(bet.getCurrentOdds()));
                if (eachWay) {
                    ewOdds = bet.isEachWayAvailable() ? ewOdds.multiply(oddsOf(bet.getEachWayOdds())) : BigDecimal.ZERO;
                }
            }
            BetBoost boost = null;
            if (combination.size() == 1) {
                Bet2 bet = combination.iterator().next();
                JalveDor jalveDor = clientContext.getBettingManager();
                boost = BetBoost.Companion.findSelectionBoost(jalveDor, jalveDor.getSummary(), bet.getState().id);
            }
            return new Entry(combination, odds, ewOdds, boost);
        }
    }
}
