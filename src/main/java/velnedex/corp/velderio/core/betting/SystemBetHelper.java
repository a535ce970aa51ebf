/*
 * Decides, for the slip's system-mode selections, which pick in each market counts for fold
 * returns and whether the maximum return is hidden. refreshSystemSelections resolves each pick's
 * market and then recomputes the hide flag; refreshHideMaxReturn recomputes the flag alone. The
 * flag is cached in mHideMaxReturnForSystem and read through getHideMaxReturnForSystem.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.util.Collections;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemBetHelper {

    private final JalveDor mJalveDor;
    public static final BigDecimal HIDE_RETURNS_VALUE = new BigDecimal("-1.0");
    private boolean mHideMaxReturnForSystem;

    /**
     * Horse racing, dog races and golf, in a set that cannot be modified after the static block.
     */
    public static final Set<SportType> SPECIFIC_SYSTEM_SPORTS;
    static {
        Set<SportType> set = new HashSet<>();
        set.add(SportType.HORSE_RACING);
        set.add(SportType.DOG_RACES);
        set.add(SportType.GOLF);
        SPECIFIC_SYSTEM_SPORTS = Collections.unmodifiableSet(set);
    }

    /**
     * Matches on the sportId string; a null id gives false.
     */
    public static boolean isSpecificSystemSportId(String sportId) {
        if (null == sportId) {
            return false;
        }

        return CollectionUtils.findFirst(SPECIFIC_SYSTEM_SPORTS, itemSportType -> itemSportType.sportId.equals(sportId)) != null;
    }

    public SystemBetHelper(JalveDor jalveDor) {
        mJalveDor = jalveDor;
        mHideMaxReturnForSystem = false;
    }

    public final boolean hasNonSpecificSportSelection(Collection<Bet2> picks) {
        // True when any pick's sport is outside SPECIFIC_SYSTEM_SPORTS.
        return CollectionUtils.findFirst(picks, pick -> !SPECIFIC_SYSTEM_SPORTS.contains(pick.getEvent().getSportType())) != null;
    }

    public final boolean hasMultiFoldStakes() {
        for (Map.Entry<BetType2, BetType2.BetTypeData> entry : mJalveDor.getPickStates().entrySet()) {

            BetStake stake = entry.getValue().stake;

            // Only a stake above INVALID_STAKE on a two- to seven-fold type counts; other types
            // and stakes at or below INVALID_STAKE are skipped.
            if (stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                switch (entry.getKey()) {
                    case TWO_FOLDS:
                    case THREE_FOLDS:
                    case FOUR_FOLDS:
                    case FIVE_FOLDS:
                    case SIX_FOLDS:
                    case SEVEN_FOLDS:
                        return true;
                }
            }
        }

        return false;
    }

    public boolean getHideMaxReturnForSystem() {
        return mHideMaxReturnForSystem;
    }

    public final void resolveMarketSelection(Set<Bet2> bets, Bet2 bet) {
        String marketID = bet.marketID;
        updateMarketPicks(marketID, bets);
    }

    public void refreshSystemSelections() {
        // Copied into a LinkedHashSet so market filtering works on a set in selection order. Every
        // pick resolves its own market, so a market with several picks is resolved once per pick.
        Set<Bet2> systemBets = new LinkedHashSet<>(BetType.SYSTEM.collectBets(mJalveDor.getSelections()));
        CollectionUtils.forEachItem(systemBets, bet -> resolveMarketSelection(systemBets, bet));
        updateHideMaxReturnForSystem(systemBets);
    }

    public void refreshHideMaxReturn() {
        Collection<Bet2> systemBets = BetType.SYSTEM.collectBets(mJalveDor.getSelections());
        updateHideMaxReturnForSystem(systemBets);
    }

    public final void updateHideMaxReturnForSystem(Collection<Bet2> picks) {
        // Hidden only when some pick is not fold-calculable, some pick is outside the specific
        // sports, and a multi-fold stake exists; e.g. picks that are all golf never hide it.
        mHideMaxReturnForSystem =
                (CollectionUtils.findFirst(picks, pick -> !pick.isXFoldsCalculable()) != null)
                && hasNonSpecificSportSelection(picks)
                && hasMultiFoldStakes();
    }

    public final void updateMarketPicks(String marketId, Set<Bet2> picks) {
        // Collected into a HashSet, so the iteration order among the market's picks is not fixed.
        Set<Bet2> filteredByMarketId = CollectionUtils.filterInto(picks, new HashSet<>(),
                pick -> pick.marketID.equals(marketId));

        if (filteredByMarketId.size() > 1) {
            List<Bet2> sorted = new ArrayList<>();
            // Only the head matters: the first pick seeds the list, and a later pick goes to the
            // front only with strictly higher odds. E.g. odds 2.0, 3.5, 3.5 leave at the head
            // whichever 3.5 is met first.
            CollectionUtils.forEachItem(filteredByMarketId, pick -> {
                if (!sorted.isEmpty()) {
                    if (pick.getOddsState().current.value
                            .compareTo(sorted.get(0).getOddsState().current.value) > 0) {
                        sorted.add(0, pick);
                    }

                    return;
                }

                sorted.add(0, pick);
            });

            String selectionId = sorted.get(0).getCurrentId();
            // Picks whose current id matches the head's become calculable, and the rest do not.
            CollectionUtils.forEachItem(filteredByMarketId,
                    pick -> pick.setFoldsCalculable(selectionId.equals(pick.getCurrentId())));
        }
        else {
            // A market with a single pick keeps it calculable.
            CollectionUtils.forEachItem(filteredByMarketId, pick -> pick.setFoldsCalculable(true));
        }
    }
}
