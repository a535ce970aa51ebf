/*
 * Tracks at most one accumulator free bet, remembering its free-bet id and the current ids of the
 * selections it was created for, and releases it in the store when the slip is reset. createSlip
 * records it and uses the bonus amount as the stake. validateBets either drops it and adds a
 * logout error, or, when errors are disabled, follows each selection's replacement history to keep
 * the stored ids current. getCurrentSlip clears it and falls back to the user's default stake.
 * Free bets on single selections are detached through updateSelection, which setBetsEnabled calls
 * depending on whether a selection is unpicked or expired and whether errors are enabled.
 */
package velnedex.corp.velderio.core.betting;

import bonus.BonusInfo;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.BetSelection.FreeBetInfo.FreeBetState;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.user.UserSettings;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class AccaFreeBetHandler implements JalvedorController {

    /**
     * betIds is the HashSet built in createSlip; validateBets swaps replaced ids inside it in
     * place.
     */
    public record AccaFreeBet(String freeBetId, Set<String> betIds) {
    }

    private final ClientContext mClient;
    /**
     * Null when no acca free bet is recorded; getSlipId, applyFilter, validateBets and
     * getCurrentSlip all branch on this.
     */
    private AccaFreeBet mAccaFreeBet;


    public AccaFreeBetHandler(ClientContext clientContext) {
        mClient = clientContext;
    }

    @Override
    public void updateSelection(@NotNull final Bet2 bet, FreeBetState state) {
        // Only attached free bets are detached. The stake falls back to the default, or zero when
        // settings are missing, and the old free bet id is read before the adjustment so it can
        // still be cancelled in the store afterwards.
        if (bet.getFreeBetInfo().isAttached()) {
            UserSettings settings = mClient.getUserDataManager().getSettings();
            BigDecimal oldStake = settings == null ? BigDecimal.ZERO : settings.getDefaultStake();
            String oldFreeBetId = bet.getFreeBetInfo().getAttachedFreeBetId();
            bet.applyAdjustment(oldStake, state);
            mClient.getStore().cancelBet(oldFreeBetId);
        }
    }

    @Override
    public void updateSelectionById(String betId, FreeBetState params) {
        // Unknown ids and selections without a free bet are ignored.
        Bet2 foundBet = mClient.getBettingManager().getSelectionById(betId);
        if (foundBet != null && foundBet.hasFreeBet()) {
            updateSelection(foundBet, params);
        }
    }

    @Override
    public String getSlipId() {
        // An empty string means no acca free bet is recorded.
        return mAccaFreeBet == null ? "" : mAccaFreeBet.freeBetId;
    }

    @Override
    public BetStake applyFilter(BetStake currentSlip) {
        // When an acca free bet is recorded, the filter drops it and returns the default-stake
        // slip instead of the slip passed in.
        if (mAccaFreeBet != null) {
            return getCurrentSlip();
        }
        return currentSlip;
    }

    @Override
    public BetStake createSlip(String freeBetId, List<Bet2> selected) {
        // If the store knows the free bet, it is recorded with the selections' current ids and its
        // amount becomes the stake. Otherwise nothing is recorded and the default stake, or zero
        // without settings, is returned.
        BonusInfo bonus = mClient.getStore().findBet(freeBetId);
        if (bonus != null) {
            final Set<String> currentBetIds = new HashSet<>(selected.size());
            for (Bet2 bet : selected) {
                currentBetIds.add(bet.getCurrentId());
            }
            mAccaFreeBet = new AccaFreeBet(freeBetId, currentBetIds);
            return new BetStake(bonus.getAmount(), true);
        }

        UserSettings settings = mClient.getUserDataManager().getSettings();
        BigDecimal oldStake = settings == null ? BigDecimal.ZERO : settings.getDefaultStake();
        return new BetStake(oldStake, true);
    }

    @Override
    public BetStake validateBets(Collection<Bet2> selected, BetStake currentSlip, Set<BetError> freeBetErrors, boolean disableErrors) {
        if (mAccaFreeBet == null) {
            return currentSlip;
        } else if (!disableErrors) {
            // With errors enabled the acca free bet is not kept: the logout error is reported and
            // getCurrentSlip releases it.
            freeBetErrors.add(BetError.FREE_BET_REMOVED_ON_LOGOUT);
            return getCurrentSlip();
        } else {
            freeBetErrors.remove(BetError.FREE_BET_REMOVED_ON_LOGOUT);
        }

        // Re-maps ids after selections are replaced. For a selection whose current id is not
        // tracked, the first id in its replacement history that is tracked is swapped for the
        // current id, and validation restarts on the updated set. For example, tracked {a, b} and
        // a selection now c with history [b] give {a, c}. The loop ends once a pass makes no swap.
        for (Bet2 bet : selected) {
            if (!mAccaFreeBet.betIds.contains(bet.getCurrentId())) {
                for (String replaceBetId : bet.getReplacedByHistory()) {
                    if (mAccaFreeBet.betIds.remove(replaceBetId)) {
                        mAccaFreeBet.betIds.add(bet.getCurrentId());
                        return validateBets(selected, currentSlip, freeBetErrors, disableErrors);
                    }
                }
            }
        }
        return currentSlip;
    }

    @Override
    public void setSelectionNote(Bet2 bet, String selectionNote) {
        // The note is used as a free bet id; an unknown id leaves the selection unchanged, and the
        // selection's each-way flag is kept.
        BonusInfo freeBet = mClient.getStore().findBet(selectionNote);
        if (freeBet != null) {
            bet.setFreeBet(freeBet, bet.isEachWayChecked());
        }
    }


    @Override
    public void setBetsEnabled(Collection<Bet2> selected, boolean disableErrors) {
        // Unpicked selections lose their free bet. Picked ones lose it when expired, or as a
        // logout when errors are enabled. Picked, unexpired selections keep it when errors are
        // disabled.
        for (Bet2 bet : selected) {
            if (bet.hasFreeBet()) {
                if (!bet.isPicked()) {
                    updateSelection(bet, FreeBetState.DETACHED_BET_UNCHECKED);
                } else {
                    if (bet.isExpired()) {
                        updateSelection(bet, FreeBetState.DETACHED_BET_EXPIRED);
                    } else if (!disableErrors) {
                        bet.hasError(BetError.FREE_BET_REMOVED_ON_LOGOUT);
                        updateSelection(bet, FreeBetState.DETACHED_LOGOUT);
                    }
                }
            }
        }
    }

    /***
     * @return a stake with the default amount, after dropping the acca free bet and releasing it in the store
     */
    @Override
    public BetStake getCurrentSlip() {
        UserSettings settings = mClient.getUserDataManager().getSettings();
        BigDecimal oldStake = settings == null ? BigDecimal.ZERO : settings.getDefaultStake();

        // The id is copied and the field cleared before the store cancel, so the handler already
        // reports no free bet by the time the store releases it.
        if (mAccaFreeBet != null) {
            final String freeBetId = mAccaFreeBet.freeBetId;
            mAccaFreeBet = null;
            mClient.getStore().cancelBet(freeBetId);
        }
        return new BetStake(oldStake, false);
    }

}
