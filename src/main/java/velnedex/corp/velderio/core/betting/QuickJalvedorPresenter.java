/*
 * Drives the quick jalvedor view from the first picked bet and the jalvedor's first bet. It fills
 * the footer with winnings, stake and odds-match discount, shows a single-bet summary with
 * promotions, and reports expiry. Stake entry runs through the keyboard: a confirmed amount is
 * stored against the pick being edited, and closing the keyboard clears that pick and reloads the
 * view. onStart registers this presenter as the KeyboardManager singleton's close listener and
 * onStop clears it, so the listener is set only while the view is bound.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.betting.view.JalveDorItemState;
import velnedex.corp.velderio.core.betting.view.JalveDorNotifyView;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.BetMode;
import velnedex.corp.velderio.core.keyboard.KeyboardManager;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.OddsFormatter;
import app.analytics.AnalyticsEventHub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for the quick jalvedor, which works on one pick: most methods look only at the first
 * picked bet or the first jalvedor bet.
 */
public class QuickJalvedorPresenter extends JalvedorPresenter4<JalveDorNotifyView> implements KeyboardManager.CloseListener {

    private List<Promotion> mPromotions = new ArrayList<>();

    public QuickJalvedorPresenter(ClientContext pClientContext) {
        super(pClientContext);
    }

    @Override
    public void setPickError(String pickId, BetError error) {
        // The error is recorded against the pick and also shown as a general error with no
        // parameters.
        mJalvedor.putRequest(pickId, error);
        mGeneralErrorReflector.showError(error, Collections.emptyMap());
    }

    @Override
    public JalvedorState2 getJalvedorState() {
        return JalvedorState2.QUICK;
    }

    @Override
    public JalveDorItemState getSubmitState(BetPlacementSummary pSummary) {
        // Only the first bet's stake is checked. With no bets, or an invalid first stake, the
        // state is NOT_READY.
        if(!mBets.isEmpty() && mBets.iterator().next().getStake().isValidStake()) {
            return resolveSubmitState(pSummary.mErrors, mJalvedorState, pSummary.mMode);
        }
        return JalveDorItemState.NOT_READY;
    }

    @Override
    public void updateBetPlacementView(JalveDorView jalveDorView) {
        BetStake defaultStake = StakeView2.NO_STAKE;
        // With no picks the stake is NO_STAKE, and the first condition below short-circuits before
        // mPickedBets.get(0) can fail.
        BetStake firstBetStake = mPickedBets.isEmpty() ? defaultStake : mPickedBets.get(0).getCommittedStake();

        // The stake is locked when there is no stake, the first stake is a free bet, the first
        // pick is suspended, or the minimum-picks error is present while picks exist.
        final boolean isBoostEnabled = firstBetStake.equals(defaultStake)
                || firstBetStake.isFreeBet()
                || mPickedBets.get(0).isSuspended()
                || (mBettingData.mErrors.contains(BetError.WRONG_PICKS_MIN_NUMBER) && !mPickedBets.isEmpty());

        BigDecimal amount = BigDecimal.ZERO;
        // A locked free bet still shows its amount. A locked cash stake shows zero, and an
        // unlocked invalid stake also shows zero.
        if (isBoostEnabled) {
            amount = firstBetStake.isFreeBet() ? firstBetStake.getStake() : BigDecimal.ZERO;
            jalveDorView.setStakeLocked(true);
        } else if (firstBetStake.isValidStake()) {
            amount = firstBetStake.getStake();
            jalveDorView.setStakeLocked(false);
        } else {
            jalveDorView.setStakeLocked(false);
        }

        // The quick jalvedor always shows a single bet with one selection and a multiplier of x1.
        jalveDorView.showBetDetails(
                mClientContext.getTextProvider().getEnumText(BetType.SINGLE),
                null,
                "x1",
                mClientContext.getTextProvider().getEnumText(UiStringKey.N_SELECTIONS).replace("{numberOfSelections}", "1"),
                amount,
                firstBetStake.isFreeBet(),
                true,
                isBoostEnabled
        );

        if (jalveDorView instanceof JalveDorNotifyView) {
            int countIncorrect = 0;
            // A locked state is also reached when there are no picks, so the pick is read only in
            // the unlocked case, when at least one pick exists. Otherwise the count stays 0.
            if (!isBoostEnabled) {
                Bet2 pickedBet = mPickedBets.get(0);
                countIncorrect = mClientContext.getBetValidator()
                        .getIncorrectSelections(pickedBet, pickedBet.getEvent().getId()).size();
            }
            ((JalveDorNotifyView)jalveDorView).setIncorrectSelectionsCount(countIncorrect);
        }
    }

    @Override
    public String formatPickStake(BetType gridItemOddsFormat, BigDecimal stake, boolean confirmedStake) {
        return null;
    }

    @Override
    public BasePresenter.ViewAction<JalveDorNotifyView> createCloseKeyboardAction() {
        // Closing the keyboard refreshes the footer and clears any message.
        return this::refreshView;
    }

    @Override
    public void onModeChanged(BetType mode) {
    }

    @Override
    public String getTag() {
        return "jalvedor_quick";
    }

    public final void refreshView(JalveDorNotifyView view) {
        updateFooter(view);
        view.setMessage(null);
    }

    public final boolean isEditingBet(Bet2 bet) {
        // Matches a switchable-SP bet that contains the pick being edited. mEditingPick must be
        // non-null, as onStakeConfirmed checks before using this.
        return bet.getType() == Bet2.TYPE_SWITCHABLE_SP && bet.hasSelection(mEditingPick.getId());
    }

    @Override
    public void updateView() {
        super.updateView();
        // While the calculated data are not valid the previous list is kept; it starts empty.
        if(mJalvedor.isValid()) {
            mPromotions = Promotion.Companion.getFilteredJalvedorPromotions(mJalvedor);
        }

        final ListItemBettingPromotions promotions = ListItemBettingPromotions.Companion.create(
                mClientContext,
                BetFeature.Companion.typesFor(mJalvedor),
                BetFeature.Companion.xUpItemsFor(mJalvedor),
                mPromotions
        );

        // The promotions are built now and shown later on the view thread. showPromotions also
        // refreshes the bet placement view.
        postViewAction((view) -> showPromotions(promotions, view));
    }


    /**
     * The view argument is unused. It lets updateView be posted as a locked view action after the
     * keyboard closes.
     */
    public final void reloadData(JalveDorNotifyView view) {
        updateView();
    }

    public final void showPromotions(ListItemBettingPromotions promotions, JalveDorNotifyView view) {

        view.showPromotions(displayPicks, null, promotions);

        updateBetPlacementView(view);
    }

    @Override
    public void onViewResumed(JalveDorNotifyView view) {
        super.onViewResumed(view);

        // An editing pick left over from an earlier session is dropped when the view comes back.
        clearEditingPick();
    }

    @Override
    public void closeKeyboard() {
        // Nothing is being edited, so there is nothing to clear or close.
        if (mEditingPick == null) {
            return;
        }
        clearEditingPick();

        postViewLockedAction(mCloseKeyboard);
    }

    public void openBetDetails(JalveDorNotifyView appView) {
        if(mPickedBets.isEmpty()) {
            return;
        }
        Bet2 bet = mPickedBets.get(0);
        appView.setMessage(null);
        // Opens the first pick's event with its selection id, in regular bet mode.
        appView.getNavigation().openEventDetails(bet.getEvent().getId(),
                bet.getCurrentId(),
                BetMode.REGULAR);
    }

    public void removeFirstPick() {
        if(mPickedBets.isEmpty()) {
            return;
        }
        Bet2 bet = mPickedBets.get(0);
        mJalvedor.removePick(bet.getCurrentId());
        // Invalidating after removal marks the jalvedor's calculated data as stale.
        mJalvedor.invalidate();
    }

    @Override
    public void onStart(JalveDorNotifyView pBoundView) {
        // The HANDLE phase starts before the superclass onStart runs.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        super.onStart(pBoundView);
        KeyboardManager.getInstance().setCloseListener(this);

        AnalyticsEventHub.IMPL.onSelectionTypeChanged(JalvedorState2.QUICK, getLoginManager());
        AnalyticsEventHub.IMPL.onOverviewViewed(getLoginManager());
        stopPerformanceTrace();
    }

    @Override
    public void onStop(JalveDorNotifyView pBoundView) {
        super.onStop(pBoundView);
        KeyboardManager.getInstance().clearCloseListener();
    }

    @Override
    public void updateFooter(JalveDorNotifyView view) {
        // The submit state first: it also decides whether the footer is empty.
        super.updateFooter(view);
        // Takes the first bet in getBets iteration order; stays null when the jalvedor has no bets.
        Bet2 firstBet = null;
        // The loop exists only to take the first element, because getBets is iterated rather than
        // indexed.
        for (Bet2 bet : mJalvedor.getBets()) {
            firstBet = bet;
            break;
        }
        BetStake betStake;
        if(firstBet != null) {
            betStake = firstBet.getStake();
        } else {
            betStake = mJalvedor.getDefaultStake() == null ? null : new BetStake(mJalvedor.getDefaultStake(), false);
        }
        // The stake falls back from the first bet to the jalvedor default, then to NO_STAKE, so
        // betStake is never null below.
        if(betStake == null) {
            betStake = StakeView2.NO_STAKE;
        }

        String winnings;
        String stake = "";
        String discount = null;
        if (mEmptyFooter) {
            winnings = "-";
            stake = "-";
        } else {
            // Winnings are shown as a dash for an invalid jalvedor or for picks at starting price.
            if(!mJalvedor.isValid() || CollectionUtils.any(mPickedBets, Bet2::isStartingPrice)) {
                winnings = "-";
            } else {
                winnings = OddsFormatter.formatWinnings(mClientContext, mCurrency, mJalvedor.getSummaryFor(BetType.SINGLE).mPossibleWinnings, OddsFormatter::roundWinnings);
            }

            BigDecimal stakeBigDecimal = mJalvedor.getStake(false);
            // Only a stake above INVALID_STAKE is formatted. Anything else leaves the stake text
            // empty.
            if (stakeBigDecimal.compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                stake = OddsFormatter.formatMoney(mClientContext, mCurrency, stakeBigDecimal);
            }

            if (firstBet != null) {
                // A discount is shown only when the first bet's boost is an odds-match boost. It
                // is the profit calculated from the accepted limit.
                final BetBoost betBoost = BetBoost.Companion.findSelectionBoost(mJalvedor, mJalvedor.getCalculateBetsData(), firstBet.getCurrentId());
                if (betBoost instanceof BetBoost.OddsMatchBoost) {
                    final OddsMatchData acceptedLimit = ((BetBoost.OddsMatchBoost) betBoost).getData();
                    discount = OddsFormatter.formatMoney(mClientContext, mCurrency, OddsMatchData.OddsMatchDataParser.calculateProfit(mJalvedor, acceptedLimit, false));
                }
            }
        }

        String finalStake = stake;
        String finalWinnings = winnings;
        String finalDiscount = discount;

        setFooterValues(finalWinnings, finalStake, finalDiscount);

        // The amount and free-bet flag are captured before posting, so the view receives a new
        // BetStake built from these values.
        boolean isFreeBet = betStake.isFreeBet();
        BigDecimal stakeValue = betStake.getStake();
        postViewAction(maxWinView -> {
            maxWinView.showStake(new BetStake(stakeValue, isFreeBet));
        });
    }

    @Override
    public void onBetPlacementChanged(JalveDorNotifyView view) {
        // Either an expired event or an expired selection switches the view to its expired state.
        if(mBettingData.mErrors.contains(BetError.EVENT_EXPIRED)
                || mBettingData.mErrors.contains(BetError.SELECTION_EXPIRED)) {
            view.showExpiredState();
        } else {
            view.hideExpiredState();
        }
    }

    @Override
    public void onKeyboardClosed(KeyboardView pKeyboardView) {
        clearEditingPick();
        // The stake presenter's current editing main stake is cleared together with the editing
        // pick, then the data reload is posted as a locked action.
        mStakePresenter.setCurrentEditingMainStake(null);

        postViewLockedAction(this::reloadData);
    }

    @Override
    public void onStakeConfirmed(KeyboardView pKeyboardView, BigDecimal pBigDecimal) {
        if (mEditingPick == null) {
            return;
        }
        // Looks the pick up by id first, then falls back to a switchable-SP bet that contains it.
        Bet2 mPick = mJalvedor.getSelectionById(mEditingPick.getId());
        if (mPick == null) {
            mPick = mJalvedor.findSelection(this::isEditingBet);
        }

        if (mPick != null) {
            BetStake stake = mPick.getStake();
            BigDecimal newStake = pBigDecimal;
            // An amount at or below INVALID_STAKE on a free-bet stake keeps the amount and drops
            // only the free-bet flag.
            if (newStake.compareTo(VelderioConstants.INVALID_STAKE) <= 0 && stake.isFreeBet()) {
                BetStake newStakeObj = stake.withFreeBet(false);
                mJalvedor.putWarning(mEditingPick.getId(), newStakeObj);
            } else {
                // An unchanged amount stores nothing and sends no analytics. A new amount keeps
                // the current free-bet flag. For example, entering 10 over a stake of 10 stores
                // nothing.
                if (newStake.compareTo(stake.getStake()) != 0) {
                    mJalvedor.putWarning(mEditingPick.getId(), new BetStake(newStake, stake.isFreeBet()));
                    AnalyticsEventHub.IMPL.onStakeAmountChanged(newStake);
                }
            }

            // The keyboard is closed only when a pick was found. If no pick is found, it stays
            // open.
            postViewLockedAction(mCloseKeyboard);
        }
    }

    @Override
    public void applyQuickStake(JalveDorView pJalveDorView, int pI) {
        if(!mPickedBets.isEmpty()) {
            Bet2 pick = mPickedBets.get(0);
            // A free bet on the first pick is detached before the quick (cash) stake is applied.
            if(pick.hasFreeBet()) {
                mJalvedor.removePick(pick.getCurrentId());
            }
        }

        super.applyQuickStake(pJalveDorView, pI);
    }

    @Override
    public void onTextChanged(String pString) {
        // Each text change is passed straight to the stake input update.
        updateStakeInput(pString);
    }
}
