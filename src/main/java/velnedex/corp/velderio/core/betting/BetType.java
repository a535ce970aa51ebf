package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.AccaPlacementSummary;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryProvider;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummaryBuilder;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.PlacementSummaryFactory;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The placement modes of the slip: every pick on its own, all picks as one accumulator, system
 * (several bet types over the picks) and a bet builder bet. mMinNumber is the fewest picks a mode
 * needs; forecast and tricast picks only count toward singles.
 */
public enum BetType {
    SINGLE(VelderioConstants.SINGLE, VelderioConstants.MIN_SINGLE_COUNT, new DefaultBetMapFactory(), new BetPlacementSummaryProvider()),
    ACCA(VelderioConstants.COMBO, VelderioConstants.MIN_MULTI_COUNT, new AccaSummaryProvider(), new AccaPlacementSummary()),
    SYSTEM("system", VelderioConstants.MIN_SYSTEM_COUNT, new BetBuilder(), new BetSummaryBuilder()),
    YOUR_BET(VelderioConstants.YOURBET_LOW, VelderioConstants.MIN_MULTI_COUNT, new AccaSummaryProvider(), new AccaPlacementSummary());

    public final String mTypeName;
    public final int mMinNumber;
    /** Builds the placement requests of this mode from the slip. */
    public final BetMapFactory mRequestBuilder;
    /** Builds the placement summary of this mode from the placed requests. */
    public final PlacementSummaryFactory mSummaryBuilder;

    BetType(String typeName, int minNumber, BetMapFactory requestBuilder, PlacementSummaryFactory summaryBuilder) {
        mTypeName = typeName;
        mMinNumber = minNumber;
        mRequestBuilder = requestBuilder;
        mSummaryBuilder = summaryBuilder;
    }

    /** Looks a mode up by its wire name or constant name, ignoring case; null when unknown. */
    public static BetType fromString(String name) {
        if (name == null) {
            return null;
        }
        for (BetType type : values()) {
            if (type.mTypeName.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /** The bets this mode works with: all of them for singles, the non-cast bets otherwise. */
    public Collection<Bet2> collectBets(Collection<Bet2> bets) {
        return filter(bets);
    }

    public List<Bet2> filter(Collection<Bet2> bets) {
        List<Bet2> result = new ArrayList<>(bets.size());
        for (Bet2 bet : bets) {
            if (this == SINGLE || !bet.isForecastOrTricast()) {
                result.add(bet);
            }
        }
        return result;
    }

    /** The mode's bets that are picked (ticked) on the slip. */
    public List<Bet2> filterPicked(Collection<Bet2> bets) {
        List<Bet2> result = new ArrayList<>();
        for (Bet2 bet : filter(bets)) {
            if (bet.isPicked()) {
                result.add(bet);
            }
        }
        return result;
    }

    /** The groups of picks the mode bets on: one per pick for singles, one of all picks otherwise. */
    public Collection<Set<Bet2>> combinations(Collection<Bet2> bets) {
        List<Bet2> picked = filterPicked(bets);
        if (this == SINGLE) {
            return BetCombination.SINGLE.sets(picked);
        }
        if (picked.size() < mMinNumber) {
            return Collections.emptyList();
        }
        return BetCombination.ACCA.sets(picked);
    }

    /**
     * -1 when count is below the mode's minimum, 1 when above max, else 0.
     */
    public int checkCount(int max, int count) {
        if (count < mMinNumber) {
            return -1;
        }
        return count > max ? 1 : 0;
    }

    /** checkCount against the slip's limit for this mode. */
    public int checkPickCount(JalveDor jalveDor, int count) {
        return checkCount(jalveDor.getCountFor(this), count);
    }

    private List<Bet2> bets(JalveDor jalveDor, boolean pickedOnly) {
        return pickedOnly ? filterPicked(jalveDor.getSelections()) : filter(jalveDor.getSelections());
    }

    private static BigDecimal oddsValue(Odds odds) {
        return odds == null || odds.value == null ? BigDecimal.ZERO : odds.value;
    }

    /**
     * Combined price of the mode's picks (product of the decimal odds); zero without picks.
     */
    public BigDecimal getTotalOdds(JalveDor jalveDor, boolean pickedOnly) {
        return multiply(bets(jalveDor, pickedOnly), false);
    }

    public BigDecimal calculateTotalOdds(JalveDor jalveDor, boolean pickedOnly) {
        return getTotalOdds(jalveDor, pickedOnly);
    }

    private static BigDecimal multiply(List<Bet2> bets, boolean eachWay) {
        if (bets.isEmpty()) {
            return BigDecimal.ZERO;
        }
        BigDecimal odds = BigDecimal.ONE;
        for (Bet2 bet : bets) {
            if (eachWay) {
                odds = bet.isEachWayAvailable() ? odds.multiply(oddsValue(bet.getEachWayOdds())) : BigDecimal.ZERO;
            } else {
                odds = odds.multiply(oddsValue(bet.getCurrentOdds()));
            }
        }
        return odds;
    }

    /** Accumulator price of the slip's picks: the place price when eachWay, else the win price. */
    public static BigDecimal getTotalOdds(JalveDor jalveDor, boolean eachWay, boolean pickedOnly) {
        return multiply(ACCA.bets(jalveDor, pickedOnly), eachWay);
    }

    public static BigDecimal calculateOdds(JalveDor jalveDor, boolean eachWay, boolean pickedOnly) {
        return getTotalOdds(jalveDor, eachWay, pickedOnly);
    }

    /** Accumulator place price of the picked bets; zero when not each way. */
    public static BigDecimal getEachWayTotalOdds(JalveDor jalveDor, boolean eachWay) {
        return eachWay ? multiply(ACCA.bets(jalveDor, true), true) : BigDecimal.ZERO;
    }

    public String formatTotalOdds(JalveDor jalveDor) {
        return OddsFormatter.format(getTotalOdds(jalveDor, true));
    }

    /**
     * Returns for the given stake. Singles add each pick's price times the stake; accumulator and
     * bet builder multiply the combined price by it; system adds the returns of each staked bet
     * type. eachWay adds the place part.
     */
    public BigDecimal calculatePossibleWinnings(JalveDor jalveDor, BetStake stake, boolean eachWay) {
        BigDecimal amount = stake == null ? BigDecimal.ZERO : stake.getStake();
        switch (this) {
            case SINGLE: {
                BigDecimal total = BigDecimal.ZERO;
                for (Bet2 bet : bets(jalveDor, true)) {
                    total = total.add(oddsValue(bet.getCurrentOdds()).multiply(amount));
                    if (eachWay && bet.isEachWayChecked()) {
                        total = total.add(oddsValue(bet.getEachWayOdds()).multiply(amount));
                    }
                }
                return total;
            }
            case SYSTEM: {
                BigDecimal total = BigDecimal.ZERO;
                for (BetType2.BetTypeData data : jalveDor.getPickStates().values()) {
                    total = total.add(data.possibleWinnings);
                    if (eachWay) {
                        total = total.add(data.ewPossibleWinnings);
                    }
                }
                return total;
            }
            default: {
                BigDecimal total = getTotalOdds(jalveDor, true).multiply(amount);
                if (eachWay) {
                    total = total.add(getEachWayTotalOdds(jalveDor, true).multiply(amount));
                }
                return total;
            }
        }
    }

    public BigDecimal getPossibleWinnings(JalveDor jalveDor, BetStake stake, boolean eachWay) {
        return calculatePossibleWinnings(jalveDor, stake, eachWay);
    }

    public BigDecimal winnings(JalveDor jalveDor, BetStake stake, boolean eachWay) {
        return calculatePossibleWinnings(jalveDor, stake, eachWay);
    }

    /** Returns for the slip's own stake, as a plain decimal string. */
    public String getPossibleWinnings(JalveDor jalveDor) {
        return calculatePossibleWinnings(jalveDor, jalveDor.getBalance(), false).toPlainString();
    }

    public String getTotalReturns(JalveDor jalveDor) {
        return getPossibleWinnings(jalveDor);
    }

    /**
     * Money staked in this mode: each single's stake, the slip stake for one combined bet, or each
     * system type's unit stake times its lines. isTotal counts each-way bets twice.
     */
    public BigDecimal calculateTotalStake(JalveDor jalveDor, boolean isTotal) {
        BigDecimal total = BigDecimal.ZERO;
        switch (this) {
            case SINGLE:
                for (Bet2 bet : bets(jalveDor, true)) {
                    BigDecimal stake = bet.getStake() == null ? BigDecimal.ZERO : bet.getStake().getStake();
                    total = total.add(isTotal && bet.isEachWayChecked() ? stake.add(stake) : stake);
                }
                return total;
            case SYSTEM:
                for (BetType2.BetTypeData data : jalveDor.getPickStates().values()) {
                    if (data.stake != null) {
                        total = total.add(data.stake.getStake().multiply(BigDecimal.valueOf(data.getLines())));
                    }
                }
                return total;
            default:
                BigDecimal stake = jalveDor.getBalance() == null ? BigDecimal.ZERO : jalveDor.getBalance().getStake();
                return isTotal && isEachWay(jalveDor) ? stake.add(stake) : stake;
        }
    }

    /**
     * The each-way part of the stake: the stakes of each-way singles, or the slip stake when every
     * combined pick is each way; isMax gives the slip stake as the upper bound either way.
     */
    public BigDecimal calculateEachWayStake(JalveDor jalveDor, boolean isMax) {
        if (this == SINGLE) {
            BigDecimal total = BigDecimal.ZERO;
            for (Bet2 bet : bets(jalveDor, true)) {
                if (bet.isEachWayChecked() && bet.getStake() != null) {
                    total = total.add(bet.getStake().getStake());
                }
            }
            return total;
        }
        BigDecimal stake = jalveDor.getBalance() == null ? BigDecimal.ZERO : jalveDor.getBalance().getStake();
        return isMax || isEachWay(jalveDor) ? stake : BigDecimal.ZERO;
    }

    private boolean isEachWay(JalveDor jalveDor) {
        List<Bet2> picked = bets(jalveDor, true);
        if (picked.isEmpty()) {
            return false;
        }
        for (Bet2 bet : picked) {
            if (!bet.isEachWayChecked()) {
                return false;
            }
        }
        return true;
    }

    /** Stake shown for the mode on the slip summary. */
    public BigDecimal getDisplayName(JalveDor jalveDor, boolean isTotal) {
        return calculateTotalStake(jalveDor, isTotal);
    }
}
