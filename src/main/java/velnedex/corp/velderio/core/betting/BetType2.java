package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The bet types of the slip: singles, the accumulator, n-folds and the full cover system bets.
 * Each type is made of one or more BetCombination blocks and accepts a fixed range of picks;
 * mTypeName is the name sent and received for it.
 */
public enum BetType2 {
    SINGLE(VelderioConstants.SINGLE, 1, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.SINGLE),
    ACCA(VelderioConstants.COMBO, VelderioConstants.MIN_MULTI_COUNT, Integer.MAX_VALUE, BetCombination.ACCA),
    TWO_FOLDS(VelderioConstants.SYSTEM_2_FOLDS, 3, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.DOUBLE),
    THREE_FOLDS(VelderioConstants.SYSTEM_3_FOLDS, 4, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.TREBLE),
    FOUR_FOLDS(VelderioConstants.SYSTEM_4_FOLDS, 5, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.FOUR_FOLD),
    FIVE_FOLDS(VelderioConstants.SYSTEM_5_FOLDS, 6, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.FIVE_FOLD),
    SIX_FOLDS(VelderioConstants.SYSTEM_6_FOLDS, 7, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.SIX_FOLD),
    SEVEN_FOLDS(VelderioConstants.SYSTEM_7_FOLDS, 8, VelderioConstants.MAX_SYSTEM_BETS_COUNT, BetCombination.SEVEN_FOLD),
    /** 3 picks: 3 doubles and a treble, 4 bets. */
    TRIXIE(VelderioConstants.SYSTEM_TRIXIE, 3, 3, BetCombination.DOUBLE, BetCombination.TREBLE),
    /** 3 picks: 3 singles, 3 doubles and a treble, 7 bets. */
    PATENT(VelderioConstants.SYSTEM_PATENT, 3, 3, BetCombination.SINGLE, BetCombination.DOUBLE, BetCombination.TREBLE),
    /** 4 picks: doubles, trebles and a four-fold, 11 bets. */
    YANKEE(VelderioConstants.SYSTEM_YANKEE, 4, 4, BetCombination.DOUBLE, BetCombination.TREBLE, BetCombination.FOUR_FOLD),
    /** 4 picks: a Yankee plus the singles, 15 bets. */
    LUCKY_15(VelderioConstants.SYSTEM_LUCKY_15, 4, 4, BetCombination.SINGLE, BetCombination.DOUBLE, BetCombination.TREBLE,
            BetCombination.FOUR_FOLD),
    /** 5 picks: doubles up to the five-fold, 26 bets. */
    CANADIAN(VelderioConstants.SYSTEM_CANADIAN, 5, 5, BetCombination.DOUBLE, BetCombination.TREBLE, BetCombination.FOUR_FOLD,
            BetCombination.FIVE_FOLD),
    /** 5 picks: a Canadian plus the singles, 31 bets. */
    LUCKY_31(VelderioConstants.SYSTEM_LUCKY_31, 5, 5, BetCombination.SINGLE, BetCombination.DOUBLE, BetCombination.TREBLE,
            BetCombination.FOUR_FOLD, BetCombination.FIVE_FOLD),
    /** 6 picks: doubles up to the six-fold, 57 bets. */
    HEINZ(VelderioConstants.SYSTEM_HEINZ, 6, 6, BetCombination.DOUBLE, BetCombination.TREBLE, BetCombination.FOUR_FOLD,
            BetCombination.FIVE_FOLD, BetCombination.SIX_FOLD),
    /** 6 picks: a Heinz plus the singles, 63 bets. */
    LUCKY_63(VelderioConstants.SYSTEM_LUCKY_63, 6, 6, BetCombination.SINGLE, BetCombination.DOUBLE, BetCombination.TREBLE,
            BetCombination.FOUR_FOLD, BetCombination.FIVE_FOLD, BetCombination.SIX_FOLD),
    /** 7 picks: doubles up to the seven-fold, 120 bets. */
    SUPER_HEINZ(VelderioConstants.SYSTEM_SUPER_HEINZ, 7, 7, BetCombination.DOUBLE, BetCombination.TREBLE,
            BetCombination.FOUR_FOLD, BetCombination.FIVE_FOLD, BetCombination.SIX_FOLD, BetCombination.SEVEN_FOLD),
    /** 8 picks: doubles up to the eight-fold, 247 bets. */
    GOLIATH(VelderioConstants.SYSTEM_GOLIATH, 8, 8, BetCombination.DOUBLE, BetCombination.TREBLE, BetCombination.FOUR_FOLD,
            BetCombination.FIVE_FOLD, BetCombination.SIX_FOLD, BetCombination.SEVEN_FOLD, BetCombination.EIGHT_FOLD),
    /** A bet builder bet: all picks of one event combined. */
    YOURBET(VelderioConstants.YOURBET_LOW, VelderioConstants.MIN_MULTI_COUNT, Integer.MAX_VALUE, BetCombination.ACCA);

    public final String mTypeName;
    public final int mMinNumber;
    public final int mMaxNumber;
    public final BetCombination[] mCombinations;

    BetType2(String typeName, int minNumber, int maxNumber, BetCombination... combinations) {
        mTypeName = typeName;
        mMinNumber = minNumber;
        mMaxNumber = maxNumber;
        mCombinations = combinations;
    }

    /** A modifiable list of the given types, in the given order. */
    public static List<BetType2> of(BetType2... types) {
        return new ArrayList<>(Arrays.asList(types));
    }

    /** Looks a type up by its wire name or its constant name, ignoring case; null when unknown. */
    public static BetType2 fromName(String name) {
        if (name == null) {
            return null;
        }
        for (BetType2 type : values()) {
            if (type.mTypeName.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public static BetType2 fromString(String name) {
        return fromName(name);
    }

    public static BetType2 fromSystemType(String systemType) {
        return fromName(systemType);
    }

    /** True for types that bet on more than one combination of the picks. */
    public boolean isMultiPick() {
        return this != ACCA && this != YOURBET;
    }

    /** Number of bets this type makes from the given number of picks. */
    public int getNumberOfBets(int picksCount) {
        int count = 0;
        for (BetCombination combination : mCombinations) {
            count += combination.getAdjustedCount(picksCount);
        }
        return count;
    }

    /**
     * Every combination this type makes from the picks, block by block (combinations of more than
     * one pick use only fold-calculable picks, see BetCombination.combine).
     */
    public Collection<BetCombination.Entry> getCombinations(List<Bet2> picks, boolean eachWay,
                                                            boolean addSelectionStakeAsReturnMax,
                                                            ClientContext clientContext) {
        List<BetCombination.Entry> result = new ArrayList<>();
        for (BetCombination combination : mCombinations) {
            result.addAll(combination.combine(picks, eachWay, clientContext));
        }
        return result;
    }

    public Collection<BetCombination.Entry> getCombinationSummaries(BetType2 type, List<Bet2> picks, boolean eachWay,
                                                                    boolean addSelectionStakeAsReturnMax,
                                                                    ClientContext clientContext) {
        return type.getCombinations(picks, eachWay, addSelectionStakeAsReturnMax, clientContext);
    }

    /** Sum of the combined prices of every combination of the type (win part and, if each way, place part). */
    public BigDecimal calculateTotalOdds(BetType2 type, List<Bet2> picks, boolean eachWay, ClientContext clientContext) {
        BigDecimal total = BigDecimal.ZERO;
        for (BetCombination.Entry entry : type.getCombinations(picks, eachWay, false, clientContext)) {
            total = total.add(entry.totalOdds);
            if (eachWay) {
                total = total.add(entry.ewTotalOdds);
            }
        }
        return total;
    }

    /**
     * Returns of the type for one unit stake per combination: every combination's price times the
     * stake, plus the each-way part when each way.
     */
    public BigDecimal calculatePossibleWinnings(BetType2 type, List<Bet2> picks, BetStake stake, boolean eachWay,
                                                ClientContext clientContext) {
        BigDecimal amount = stake == null ? BigDecimal.ZERO : stake.getStake();
        BigDecimal total = BigDecimal.ZERO;
        for (BetCombination.Entry entry : type.getCombinations(picks, eachWay, false, clientContext)) {
            total = total.add(entry.totalOdds.multiply(amount));
            if (eachWay) {
                total = total.add(entry.ewTotalOdds.multiply(amount));
            }
        }
        return total;
    }

    /**
     * Calculated figures of one bet type on the slip. wagers holds the per-combination figures
     * where a type is shown line by line; minStake is the smallest unit stake the type accepts.
     */
    public static class BetTypeData {
        public final List<BetTypeData> wagers;
        public final List<Set<Bet2>> combinations;
        public final int folds;
        public final BigDecimal totalOdds;
        public final BigDecimal possibleWinnings;
        public final BigDecimal ewTotalOdds;
        public final BigDecimal ewPossibleWinnings;
        public final BetStake stake;
        public final BigDecimal minStake;

        public BetTypeData(List<BetTypeData> wagers, List<Set<Bet2>> combinations, int folds, BigDecimal totalOdds,
                           BigDecimal possibleWinnings, BigDecimal ewTotalOdds, BigDecimal ewPossibleWinnings,
                           BetStake stake, BigDecimal minStake) {
            this.wagers = wagers;
            this.combinations = combinations;
            this.folds = folds;
            this.totalOdds = totalOdds;
            this.possibleWinnings = possibleWinnings;
            this.ewTotalOdds = ewTotalOdds;
            this.ewPossibleWinnings = ewPossibleWinnings;
            this.stake = stake;
            this.minStake = minStake;
        }

        /** Number of lines (combinations) staked. */
        public int getLines() {
            return combinations.size();
        }

        public int getNumberOfBets() {
            return combinations.size();
        }
    }
}
