/*
 * Drives the betting slip view across the modes that getSupportedModes reports, and keeps the tab
 * order fixed from construction. updateView gathers tab states, acca boost data, system stake rows
 * and promotions on the presenter side, then posts bindView, which pushes them into the view.
 * Stake entry and keyboard close write stakes back to mJalvedor or the stake presenter and rebuild
 * the slip through updateView. The presenter registers itself as the keyboard close listener while
 * a view is attached and clears it on detach. Per-pick errors in single mode expire after ten
 * seconds.
 */
package velnedex.corp.velderio.core.betting;

import app.analytics.AnalyticsEventHub;
import app.permission.CollectionUtils;
import app.permission.Tuples;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.betting.view.JalveDorAdvancedView;
import velnedex.corp.velderio.core.betting.view.JalveDorItemState;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.FreeBetContext;
import velnedex.corp.velderio.core.betting.BetType2.BetTypeData;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.keyboard.KeyboardManager;
import velnedex.corp.velderio.core.keyboard.KeyboardView;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Jalvedor presenter with single, acca and system mode tabs. It also listens for keyboard close.
 */
public class JalvedorPresenter3 extends JalvedorPresenter4<JalveDorAdvancedView> implements KeyboardManager.CloseListener {
    /**
     * selectModeTab indexes into this array, and mTabsEnabled runs parallel to it with one flag
     * per entry.
     */
    private final BetType[] mModes;
    private final boolean[] mTabsEnabled;
    /**
     * Cached from canUseEachWay in refreshBettingData and used as the starting each-way
     * availability of every row built by buildSystemItems.
     */
    private boolean mMultipleEachWayAvailable;

    public JalvedorPresenter3(ClientContext clientContext) {
        super(clientContext);
        // When the slip opens in SINGLE mode it switches to getMode2 if that mode differs and is
        // supported; any other starting mode is kept.
        BetType mode = mJalvedor.getMode();
        if (mode == BetType.SINGLE) {
            BetType mode2 = mJalvedor.getMode2();
            if (mode2 != mode && mJalvedor.supportsMode(mode2))
                mJalvedor.setMode(mode2);
        }

        mModes = mJalvedor.getSupportedModes();
        mTabsEnabled = new boolean[mModes.length];
    }

    @Override
    public void updateView() {
        super.updateView();

        // Recomputed on each update, so every tab's flag follows the current supportsMode answer
        // for its mode.
        for (int i = 0; i < mModes.length; i++) {
            mTabsEnabled[i] = mJalvedor.supportsMode(mModes[i]);
        }

        BetBoost accaBoost = getAccaBonus();
        // Only an AccaBoost carries AccaBoostData; any other bonus, or none, gives null, and
        // updateBoostInfo then clears the boost line.
        final AccaBoostData accaData = accaBoost instanceof BetBoost.AccaBoost ? ((BetBoost.AccaBoost) accaBoost).getData() : null;
        // System rows are built only in SYSTEM mode; other modes pass null to showPromotions.
        final Collection<JalvedorItem> systemItems = mBettingData.mMode == BetType.SYSTEM ? buildSystemItems() : null;
        // True once the picked count reaches the acca minimum, e.g. with a minimum of 2, two picks
        // qualify and one does not; it gates the retry button and the free-bet count.
        final boolean minPicksForBoostMet = BetType.ACCA.mMinNumber <= mPickedBets.size();

        // ACCA mode uses the slip's own promotions, SINGLE uses all bet promotions, and any other
        // mode gets an empty list.
        final ListItemBettingPromotions promotionData = ListItemBettingPromotions.Companion.create(
                mClientContext, BetFeature.Companion.typesFor(mJalvedor), BetFeature.Companion.xUpItemsFor(mJalvedor),
                mBettingData.mMode == BetType.ACCA ? Promotion.Companion.getJalvedorPromotions(mJalvedor) :
                        mBettingData.mMode == BetType.SINGLE ? Promotion.Companion.getAllBetPromotions(mJalvedor) : Collections.emptyList());

        // The values above are computed now and captured; the view receives them later, when
        // postViewAction runs bindView.
        postViewAction(view -> bindView(systemItems, promotionData, accaData, minPicksForBoostMet, view));
    }

    public final void bindView(Collection<JalvedorItem> systemItems, ListItemBettingPromotions promotionData,
                               AccaBoostData accaData, boolean minPicksMet, JalveDorAdvancedView view) {
        // mTabsEnabled is read when this runs, not when updateView captured its snapshot.
        view.setCheckedStates(mTabsEnabled);
        view.showPromotions(displayPicks, systemItems, promotionData);
        updateBoostInfo(view, accaData);
        updateBetPlacementView(view);
        updateFreeBetCount(view, minPicksMet);
        updateAccaFlags(view, minPicksMet);
    }

    /**
     * Info is shown only when a percentage exists, a boost applies and no acca free bet disables boosting.
     * Otherwise it is cleared. intValue truncates, so 12.5 shows as "+12% ", with a trailing
     * space.
     */
    public final void updateBoostInfo(JalveDorAdvancedView view, AccaBoostData data) {
        // A null data, or one flagged as having no percentage, clears the line.
        boolean visible = data != null && !data.isNoPercentage();
        if (visible) {
            boolean boosted = data.getHasBoost();
            int percentage = data.getProfitBoost().getPercentage().intValue();
            String percent = boosted ? "+" + percentage + "% " : "";

            // The line is filled only for a boosted slip with no selection id, pairing the
            // percentage with the ACCA mode's possible winnings, rounded and formatted in
            // mCurrency; every other case clears it.
            if (boosted && StringUtils.isEmpty(mJalvedor.getSelectionId())) {
                view.setBetInfo(percent,
                        OddsFormatter.formatAmount(
                                mClientContext, mCurrency, OddsFormatter.round(mJalvedor.getModeData(BetType.ACCA).mPossibleWinnings)));
                return;
            }
            view.setBetInfo(null, null);
        } else {
            view.setBetInfo(null, null);
        }
    }

    public final void updateAccaFlags(JalveDorAdvancedView view, final boolean minPicksMet) {
        // Each-way is active when any bet in mBets requires it; in ACCA mode this disables refresh
        // and swipe.
        final Object expandedBet = CollectionUtils.findFirst(mBets, bet -> bet.eachWayRequired);
        boolean eachWayActive = expandedBet != null;
        // SINGLE and SYSTEM only hide retry and leave the other controls as they were; a mode not
        // listed changes nothing.
        switch (mJalvedor.getMode()) {
            case SINGLE:
            case SYSTEM:
                view.setRetryVisible(false);
                break;
            case ACCA:
                // Retry needs acca support, enough picks and no COMBO_PREVENTION restriction;
                // missing any one of these hides it.
                view.setRetryVisible(mJalvedor.supportsMode(BetType.ACCA) && minPicksMet
                        && !mJalvedor.getRestrictions().contains(BetError.COMBO_PREVENTION));
                view.setRefreshEnabled(!eachWayActive);
                view.setSwipeEnabled(!eachWayActive);
                // Confirm enablement mirrors isSubmitting directly.
                view.setConfirmEnabled(mJalvedor.isSubmitting());
                break;
        }
    }

    public final void updateFreeBetCount(JalveDorAdvancedView view, boolean minPicksMet) {
        int freeBetCount;
        // SINGLE and SYSTEM show zero; a mode not listed returns before setPosition, which leaves
        // the view's value unchanged.
        switch (mBettingData.mMode) {
            case SINGLE:
            case SYSTEM:
                freeBetCount = 0;
                break;
            case ACCA: {
                // With enough picks and a bet id present, the logout free-bet error is cleared.
                if (minPicksMet && !StringUtils.isEmpty(mJalvedor.getBetId())) {
                    mGeneralErrorReflector.clearError(BetError.FREE_BET_REMOVED_ON_LOGOUT);
                }
                // The store lookup runs even below the minimum, but its size is used only when
                // minPicksMet; e.g. a lookup returning 3 bets gives 3 with enough picks and 0
                // without.
                Collection<?> evdeNix = mClientContext.getStore().getBetsForSelections(mPickedBets, null);
                freeBetCount = minPicksMet ? evdeNix.size() : 0;
                break;
            }
            default:
                return;
        }
        view.setPosition(freeBetCount);
    }

    @Override
    public JalvedorState2 getJalvedorState() {
        return JalvedorState2.REGULAR;
    }

    @Override
    public Map<BetRestriction<?>, Map<String, String>> getSelectionExtras(BetRestriction<?> restriction) {
        // findAccaPromotion is null outside ACCA mode or when no acca boost exists, so extras are
        // produced only in ACCA mode with a non-null restriction.
        BetBoost.AccaBoost accaBoost = findAccaPromotion();
        if (accaBoost == null || restriction == null) {
            return null;
        }
        // Only the below-minimum-odds restriction gets a placeholder: {minimum_odds} maps to the
        // boost's minimum odds, rendered in the user's chosen odds format.
        if (BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN == restriction) {
            UserSettings settings = mClientContext.getUserDataManager().getSettings();
            return Collections.singletonMap(restriction, Collections.singletonMap("{minimum_odds}",
                    accaBoost.getData().getMinOdds().getFormat(settings.getOddsFormat())));
        }
        // Any other restriction maps to a null placeholder map.
        return Collections.singletonMap(restriction, null);
    }

    /**
     * Returns cannot be known while a picked selection is at starting price.
     */
    public final boolean isReturnsVisible() {
        // findBet yields null when no picked bet is at starting price, and only then are returns
        // visible.
        return mJalvedor.findBet(b -> b.isPicked() && b.isStartingPrice()) == null;
    }

    @Override
    public void updateFooter(JalveDorAdvancedView view) {
        // The submit state first: it also decides whether the footer is empty.
        super.updateFooter(view);
        // Returns default to "-" and the boost line to null unless filled below.
        String boostReturns = null;
        String totalReturns = "-";
        // An empty footer shows "-" for both returns and stake and has no boost line.
        if (mEmptyFooter) {
            setFooterValues("-", "-", null);
            return;
        }
        BigDecimal totalStake = mJalvedor.getStake(false);
        // Returns keep "-" while a picked bet is at starting price.
        if (isReturnsVisible()) {
            totalReturns = OddsFormatter.formatMoneyWith(mClientContext, mCurrency, mBettingData.mTotalPossibleWinnings, OddsFormatter::round);
        }
        BetBoost boost = getAccaBonus();
        if (boost != null) {
            BigDecimal amount = boost.calculateBoostedValue(mClientContext);
            // A boost with no amount leaves the boost line null.
            if (amount != null) {
                boostReturns = OddsFormatter.formatMoney(mClientContext, mCurrency, amount);
            }
        }
        // The stake is shown only above INVALID_STAKE; otherwise it is an empty string.
        setFooterValues(totalReturns, totalStake.compareTo(VelderioConstants.INVALID_STAKE) > 0
                ? OddsFormatter.formatMoney(mClientContext, mCurrency, totalStake) : "", boostReturns);
    }

    @Override
    public BasePresenter.ViewAction<JalveDorAdvancedView> createCloseKeyboardAction() {
        // On the view, this refreshes the stake hint first and then calls runOnReady with no
        // callback.
        return view -> {
            updateReturnsDisplay(view);
            view.runOnReady(null);
        };
    }

    @Override
    public JalveDorItemState getSubmitState(BetPlacementSummary state) {
        JalveDorItemState itemState = super.getSubmitState(state);
        BetBoost.AccaBoost accaBoost = findAccaPromotion();
        AccaBoostData data = accaBoost != null ? accaBoost.getData() : null;
        // Only a boost that reports no boost possible rewrites the state: ACCEPT_ODDS and READY
        // gain their without-boost variants, and every other state is returned as the superclass
        // gave it.
        if (data != null && data.isNoBoostPossible()) {
            switch (itemState) {
                case ACCEPT_ODDS:
                    itemState = JalveDorItemState.READY_WITHOUT_BOOST_AND_ACCEPT;
                    break;
                case READY:
                    itemState = JalveDorItemState.READY_WITHOUT_BOOST;
            }
        }
        return itemState;
    }

    public final BetBoost.AccaBoost findAccaPromotion() {
        // Acca promotions apply only in ACCA mode.
        if (mBettingData.mMode != BetType.ACCA) {
            return null;
        }
        // Builds every boost from the current summary and restrictions and returns the first
        // AccaBoost, or null when none is present.
        return (BetBoost.AccaBoost) CollectionUtils.findFirst(
                BetBoost.Companion.buildBoosts(mJalvedor, mJalvedor.getSummary(), mJalvedor.getRestrictions()),
                boost -> boost instanceof BetBoost.AccaBoost);
    }

    public final boolean hasPickPromotion(Bet2 pick) {
        // A pick counts as promoted when it has a live value; buildSystemItems uses this to turn
        // off each-way on the SINGLE row.
        return pick.getLiveValue(mClientContext) != null;
    }

    public final List<JalvedorItem> buildSystemItems() {
        List<JalvedorItem> items = new ArrayList<>();
        // combinedBets holds placement results per bet type, while pickStates drives the rows, one
        // item per entry in its iteration order.
        Map<BetType2, Map<String, Bet>> combinedBets = mJalvedor.getModeData(BetType.SYSTEM).getBetPlacementResults();
        Map<BetType2, BetTypeData> pickStates = mJalvedor.getPickStates();

        for (Map.Entry<BetType2, BetTypeData> entry : pickStates.entrySet()) {
            BetType2 betType = entry.getKey();
            BetTypeData betData = entry.getValue();

            String maxStakeError = null;
            boolean showMaxStake = false;

            Map<String, Bet> systemBets = combinedBets.get(betType);

            // The max-stake message is set only when placement results exist for this type, and it
            // uses the first result's max stake. With a value, the placeholder becomes the
            // formatted amount and the stake is highlighted; without one, the placeholder is
            // removed and there is no highlight.
            if (!CollectionUtils.isNullOrEmptyMap(systemBets)) {
                BigDecimal maxStake = systemBets.values().iterator().next().getMaxStake();

                maxStakeError = mClientContext.getTextProvider().getEnumText(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
                if (null != maxStake) {
                    maxStakeError = maxStakeError.replace("{max_stake_value_with_currency}",
                            "" + OddsFormatter.formatMoney(mClientContext, mCurrency, maxStake));
                    showMaxStake = true;
                }
                else {
                    maxStakeError = maxStakeError.replace("{max_stake_value_with_currency}", "");
                }
            }

            // These two depend only on mBets, so each row gets the same result: true only when
            // some bet requires each-way and every bet allows it.
            boolean anyEWRequired = CollectionUtils.findFirst(mBets, bet -> bet.eachWayRequired) != null;
            boolean allEWAvailable = CollectionUtils.allMatch(mBets, Bet2::isEachWayAvailable);
            boolean systemEWEnabled = anyEWRequired && allEWAvailable;
            int betsCount = betData.getNumberOfBets();
            // Starts from the cached availability; the SINGLE row loses it when any bet has a pick
            // promotion.
            boolean systemEWAvailable = mMultipleEachWayAvailable;

            if (betType == BetType2.SINGLE) {
                if (CollectionUtils.any(mBets, this::hasPickPromotion)) {
                    systemEWAvailable = false;
                }
            }

            String title = mClientContext.getTextProvider().getTextFor(betType, betData.folds);
            // The singular key is used for exactly one bet and the plural key otherwise; e.g. 4
            // bets use JALVEDOR_BETS_X with {bets_count} replaced by the formatted 4.
            String details = mClientContext.getTextProvider().getEnumText(betsCount == 1 ?
                            UiStringKey.JALVEDOR_BET_X : UiStringKey.JALVEDOR_BETS_X)
                    .replace("{bets_count}", OddsFormatter.formatNumber(betsCount));

            // Arguments follow the constructor order: containsPick fills systemEWChecked, and the
            // negated local systemEWEnabled fills the item's systemEWEnabled. The item's flag is
            // therefore false exactly when some bet requires each-way and all bets allow it.
            JalvedorItem item = new JalvedorItem(betType, title, details, betData.stake, null, maxStakeError, showMaxStake,
                    mJalvedor.containsPick(betType), systemEWAvailable, !systemEWEnabled);

            // Flags a stake above INVALID_STAKE that is under this type's minimum; e.g. with a
            // minimum of 0.50, 0.20 sets the flag and 0.50 does not.
            item.showMinStakeError = (betData.stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0
                    && betData.stake.getStake().compareTo(this.mJalvedor.getMinStakeFor(betType)) < 0);
            items.add(item);
        }
        return items;
    }

    public final void updateReturnsDisplay(JalveDorAdvancedView view) {
        // Only the getStake(false) value is formatted, and only when it is above INVALID_STAKE;
        // getStake(true) is used just in the check below.
        BigDecimal maxOdds = mJalvedor.getStake(true);
        BigDecimal withoutBoosted = mJalvedor.getStake(false);
        String withoutBoostedStr = withoutBoosted.compareTo(VelderioConstants.INVALID_STAKE) > 0 ? OddsFormatter.formatMoney(mClientContext, mCurrency, withoutBoosted) : null;

        // A non-empty formatted stake becomes the hint. When it is null or empty, the hint keeps
        // that value if getStake(true) is not above INVALID_STAKE, and is null otherwise.
        String displayText = !StringUtils.isEmpty(withoutBoostedStr) || maxOdds.compareTo(VelderioConstants.INVALID_STAKE) <= 0 ? withoutBoostedStr : null;

        // Posted to whichever view is current, not to the view argument.
        postViewAction(current -> current.setHint(displayText));
    }

    @Override
    public void onBetPlacementChanged(JalveDorAdvancedView view) {
        updateReturnsDisplay(view);
    }

    @Override
    public void onModeChanged(BetType oldMode, BetType newMode, int tabPosition) {
        // The view's bet count is keyed by the new mode's ordinal.
        postViewLockedAction(view -> view.setBetCount(newMode.ordinal()));
    }

    @Override
    public void onViewResumed(JalveDorAdvancedView view) {
        super.onViewResumed(view);
        view.showAcceptOdds();
    }

    @Override
    public void onModeChanged(BetType mode) {
        postViewLockedAction(view -> view.setBetCount(mode.ordinal()));

        // SINGLE clears the logout free-bet error and purges general errors. SYSTEM does that and
        // also drops pick errors. ACCA drops only pick errors.
        switch (mode) {
            case SINGLE:
                mGeneralErrorReflector.clearError(BetError.FREE_BET_REMOVED_ON_LOGOUT);
                mGeneralErrorReflector.purge();
                break;
            case SYSTEM:
                mGeneralErrorReflector.clearError(BetError.FREE_BET_REMOVED_ON_LOGOUT);
                mGeneralErrorReflector.purge();
                mPicksErrorReflector.purge();
                mPickErrors.clear();
                break;
            case ACCA:
                mPicksErrorReflector.purge();
                mPickErrors.clear();
                break;
        }
    }

    public void removePick(JalveDorAdvancedView view, Selection selection, boolean multi) {
        // Removing the pick being edited closes the keyboard first; ids are compared with equals.
        if (mEditingPick != null && mEditingPick.getId().equals(selection.getId())) {
            closeKeyboard();
        }

        mJalvedor.setGroupSelected(selection.getId(), multi);
    }

    public void clearJalvedor2() {
        mJalvedor.removePick(null);
        mJalvedor.invalidate();
    }

    public void selectModeTab(JalveDorView view, int position) {
        // Out-of-range positions are ignored; e.g. with three modes, position 3 or -1 returns
        // without change.
        if (position >= mModes.length || position < 0) {
            return;
        }

        BetType mode = mModes[position];

        // Analytics and clearing the edited pick happen only when setMode reports true.
        if (mJalvedor.setMode(mode)) {
            AnalyticsEventHub.IMPL.onBetCancelled(mBettingData.mMode);
            clearEditingPick();
        }
    }

    @Override
    public void editPick(JalveDorView view, Selection pick) {
        super.editPick(view, pick);
        AnalyticsEventHub.IMPL.onBetPlaced(pick.getMarket(), mBettingData.mMode, BetType2.SINGLE);
        // After the superclass starts editing, the view receives the pick id through setError.
        postViewLockedAction(v -> v.setError(pick.getId()));
    }

    @Override
    public String getTag() {
        return "jalvedor";
    }

    @Override
    public void setPickError(String pickId, BetError error) {
        if (mBettingData.mMode == BetType.SINGLE) { //Only in single mode
            // The error is stored both on the slip and in mPickErrors; in other modes it is
            // dropped.
            mJalvedor.putRequest(pickId, error);
            mPickErrors.put(pickId, error);

            // The removal is placed in cancel, and run calls cancel. After 10 seconds (10,000 ms)
            // the entry is removed and updateView rebuilds the slip, and any direct call to cancel
            // does the same.
            mPicksErrorReflector.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancel();
                }

                @Override
                public boolean cancel() {
                    mPickErrors.remove(pickId);
                    updateView();

                    return super.cancel();
                }
            }, TimeUnit.SECONDS.toMillis(10L));
        }
    }

    @Override
    public String formatPickStake(BetType mode, BigDecimal stake, boolean isChecked) {
        // Per-pick stakes are shown only in SINGLE mode: other modes return null, an unchecked
        // pick shows "-", and a checked pick uses the superclass format.
        if (mode != BetType.SINGLE) {
            return null;
        }

        if (!isChecked) {
            return "-";
        } else {
            return super.formatPickStake(mode, stake, true);
        }
    }

    @Override
    public void onViewAttached(JalveDorAdvancedView view) {
        // The HANDLE phase starts before the superclass attach runs, and the performance trace
        // stops only after the listener and analytics are set up.
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
        super.onViewAttached(view);

        // Recalculates before mMode is read for the bet count.
        mJalvedor.recalculate();

        //update view's count value
        view.setBetCount(mBettingData.mMode.ordinal());

        // Registered here and cleared in onViewDetached.
        KeyboardManager.getInstance().setCloseListener(this);
        AnalyticsEventHub analyticsEventHub = AnalyticsEventHub.IMPL;
        analyticsEventHub.onSelectionTypeChanged(JalvedorState2.REGULAR, getLoginManager());

        analyticsEventHub.onPaymentViewed(getLoginManager());

        stopPerformanceTrace();
    }

    @Override
    public void onViewDetached(JalveDorAdvancedView view) {
        super.onViewDetached(view);
        KeyboardManager.getInstance().clearCloseListener();
    }

    @Override
    public void onKeyboardOpened(KeyboardView keyboard) {
    }

    @Override
    public void onKeyboardClosed(KeyboardView keyboard) {
        // A close clears both editing stakes and the edited pick, then resetAndRefresh re-enables
        // accept and rebuilds the view.
        mStakePresenter.setCurrentEditingMainStake(null);
        mStakePresenter.setCurrentEditingSystemStake(null);
        clearEditingPick();

        postViewLockedAction(this::resetAndRefresh);
    }

    @Override
    public void closeKeyboard() {
        // Unlike onKeyboardClosed, this keeps the edited pick and does not call updateView; it
        // queues runOnReady and then showEmptyMessage, in that order.
        mStakePresenter.setCurrentEditingMainStake(null);
        mStakePresenter.setCurrentEditingSystemStake(null);

        postViewLockedAction(view -> view.runOnReady(null));
        postViewLockedAction(JalveDorAdvancedView::showEmptyMessage);
    }

    @Override
    public void refreshBettingData() {
        super.refreshBettingData();
        // Read after the superclass refresh; buildSystemItems uses the cached value.
        mMultipleEachWayAvailable = mJalvedor.canUseEachWay();
    }

    public final void resetAndRefresh(JalveDorAdvancedView view) {
        view.setAcceptEnabled(true);
        updateView();
    }

    @Override
    public void onTextChanged(String text) {
        updateStakeInput(text);
    }

    @Override
    public void onStakeConfirmed(KeyboardView keyboard, BigDecimal amount) {
        closeKeyboard();
    }

    public void openComboScreen(JalveDorAdvancedView view) {
        view.runOnReady(null);
        FreeBetContext joinXCombo = FreeBetContext.COMBO;
        // Opens the free-bet screen in COMBO context for the current bet id.
        view.getNavigation().openFreeBet(null, mJalvedor.getBetId(), joinXCombo);
    }

    public void openTermsPage(JalveDorAdvancedView view) {
        String preferences = String.valueOf(mClientContext.getPreferences().getFontScale());
        // Appends the font scale as a query parameter, e.g. a scale of 1.2 gives the terms address
        // followed by ?fontScalefactor=1.2.
        String url = mClientContext.getBrandConfig().getPortalConfig().getTermsUrl(mClientContext) + "?fontScalefactor=" + preferences;
        view.getNavigation().openUrl(url);
    }

    public void setSystemEachWay(boolean isChecked) {
        // Logs the toggle with the current mode, then applies it on the view.
        AnalyticsEventHub.IMPL.onBetEnabledChanged(isChecked, mBettingData.mMode);
        postViewLockedAction(view -> setEachWayChecked(isChecked, view));
    }

    public final void setEachWayChecked(boolean isChecked, JalveDorAdvancedView view) {
        // The timer's visibility follows the checkbox, and an open keyboard is closed.
        view.setTimerVisible(isChecked);

        if (view.getKeyboardListener() == KeyboardView.KeyboardState.OPENED) {
            closeKeyboard();
        }
    }

    public void setSelectionEnabled(BetType2 type, boolean enabled) {
        // Each-way for each system bet type is stored on the slip; no view update is triggered
        // here.
        mJalvedor.setSystemEachWay(type, enabled);
    }

    @Override
    public void onViewBound(JalveDorAdvancedView view) {
        super.onViewBound(view);

        KeyboardView keyboardView = view.getInputView();
        // Binding is treated as a keyboard close, so editing state is reset and the view is
        // rebuilt.
        onKeyboardClosed(keyboardView);
    }

    public void confirmStake(JalveDorAdvancedView view, KeyboardView keyboard) {
        BigDecimal stake = parseStake(keyboard.getEnteredText());

        BigDecimal validStake = mJalvedor.getMinStake();

        // A stake below getMinStake is dropped; e.g. with a minimum of 0.50, an entry of 0.20
        // changes nothing, yet the editing stake is still cleared and the view updated.
        if (stake.compareTo(validStake) >= 0) {
            applyStakeToJalvedor(view, stake);
        }

        mStakePresenter.setCurrentEditingMainStake(null);
        updateView();
    }

    public void onStakeSubmitted(JalveDorAdvancedView view, KeyboardView keyboard, BetType2 type) {
        String text = keyboard.getEnteredText();
        BigDecimal stake = parseStake(text);

        // Empty text is also written through, as whatever parseStake returns for it. Otherwise the
        // stake must reach the minimum for this type, and the balance is replaced by a copy
        // holding the new stake.
        if (StringUtils.isEmpty(text) || stake.compareTo(mJalvedor.getMinStakeFor(type)) >= 0) {
            BetStake stakeState = mJalvedor.getBalanceFor(type);
            mJalvedor.updateBalance(type, stakeState.withStake(stake));
        }

        // The keyboard closes and editing ends whether or not the stake was accepted.
        keyboard.close();

        mStakePresenter.setCurrentEditingSystemStake(null);
        updateView();
    }

    public void onStakeSelected(KeyboardView keyboard, BetType2 type) {
        // The editing state is recorded even when no keyboard is given.
        mStakePresenter.setCurrentEditingSystemStake(Tuples.pair(type, mJalvedor.getBalanceFor(type)));

        if (keyboard != null) {
            BetStake state = mJalvedor.getBalanceFor(type);
            // A stake equal to INVALID_STAKE shows as empty text; any other stake is
            // plain-formatted.
            String stakeText = state.getStake().compareTo(VelderioConstants.INVALID_STAKE) == 0 ? "" : OddsFormatter.formatPlain(state.getStake());
            keyboard.setText(stakeText);
            AnalyticsEventHub.IMPL.onBetPlaced(state, mBettingData.mMode, type);
        }
    }

    /**
     * A system-mode row holding the bet type, title, bet-count text, stake, errors and each-way
     * flags. showMinStakeError is its only mutable field and is set after construction.
     */
    public static class JalvedorItem {
        public final BetType2 type;
        public final String name;
        public final String value;
        public final String errorMessage;
        public final boolean highlightStake;
        public final BetStake stake;
        public final String stakeUserEntered;
        public final boolean systemEWAvailable;
        public final boolean systemEWEnabled;
        public final boolean systemEWChecked;


        public boolean showMinStakeError;

        public JalvedorItem(BetType2 type, String name, String value, BetStake stake, String stakeUserEntered, String errorMessage,
                           boolean highlightStake, boolean systemEWChecked, boolean systemEWAvailable, boolean systemEWEnabled) {
            this.type = type;
            this.name = name;
            this.value = value;
            this.stake = stake;
            this.errorMessage = errorMessage;
            this.highlightStake = highlightStake;
            this.stakeUserEntered = stakeUserEntered;
            this.systemEWAvailable = systemEWAvailable;
            this.systemEWEnabled = systemEWEnabled;
            this.systemEWChecked = systemEWChecked;
        }

        /**
         * The copy takes every constructor field but not showMinStakeError, which starts false in
         * the copy.
         */
        public JalvedorItem withStakeUserEntered(String stakeUserEntered) {
            return new JalvedorItem(type, name, value, stake, stakeUserEntered, errorMessage, highlightStake,
                    systemEWChecked, systemEWAvailable, systemEWEnabled);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            JalvedorItem item = (JalvedorItem) o;
            // Equality and hashCode use only type, value, stake, stakeUserEntered and
            // showMinStakeError, so items that differ only in name, error text, highlight or
            // each-way flags are equal.
            return showMinStakeError == item.showMinStakeError &&
                    type == item.type &&
                    Objects.equals(value, item.value) &&
                    Objects.equals(stake, item.stake) &&
                    Objects.equals(stakeUserEntered, item.stakeUserEntered);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value, stake, stakeUserEntered, showMinStakeError);
        }

        @Override
        public String toString() {
            // Prints only the bet type.
            return type.toString();
        }
    }
}
