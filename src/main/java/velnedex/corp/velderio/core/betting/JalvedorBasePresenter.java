/*
 * Shared presenter logic for jalvedor screens. When a view binds, it loads the betting summary for
 * the current mode and checks the jalvedor state against the state the subclass expects. If they
 * differ, it closes the slip instead of drawing. Otherwise it draws and subscribes to jalvedor
 * events, and it unsubscribes when the view unbinds. Between these events it formats odds and
 * error texts, groups bets for display, applies maximum stakes, and routes navigation requests to
 * the view. Bet add and remove callbacks update picks through BetPickActions.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.LogicalRestriction;
import velnedex.corp.velderio.core.RestrictionType;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.betting.view.JalveDorBaseView;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base presenter for jalvedor screens. It registers itself as a jalvedor observer, and the state
 * checks in handleStateChange decide whether the slip closes or the view refreshes.
 */
public abstract class JalvedorBasePresenter<V extends JalveDorBaseView> extends BasePresenter<V> implements StakeView2<V> {
    protected final JalveDor mJalvedor;
    protected final UserDataManager mUserDataManager;
    /**
     * Resolved once in the constructor, so this label keeps the text that the provider returned at
     * construction time.
     */
    private final String STARTING_PRICE_TITLE;
    /**
     * Set by refreshBettingData and dereferenced without a null check in groupBets, so
     * refreshBettingData must run before groupBets.
     */
    protected BetPlacementSummary mBettingData;
    /**
     * While true, handleStateChange never closes the jalvedor and always returns true.
     */
    boolean mIsUiUpdateBeforeCloseNeeded = false;

    public JalvedorBasePresenter(ClientContext context) {
        super(context);
        mJalvedor = mClientContext.getJalvedor();
        mUserDataManager = mClientContext.getUserDataManager();

        STARTING_PRICE_TITLE = context.getTextProvider().getEnumText(UiStringKey.JALVEDOR_STARTING_PRICE_TITLE);
    }

    public abstract JalvedorState2 getJalvedorState();

    public abstract void updateView();

    /**
     * Returns null when there is no error. The limit comes from app config, or is 6 when the
     * config is null. Example with no config: 6 selections pass and 7 give MAX_SELECTIONS_REACHED.
     * Combo prevention is reported only when the jalvedor restrictions contain it and no
     * BetSelection is given.
     */
    public BetError validateSelection(int selectionCount, BetSelection regs) {
        velnedex.corp.velderio.core.bean.AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        if (selectionCount > (appConfig != null ? appConfig.features.betBuilder.maxCountBetBuilderBets : 6)) {
            return BetError.MAX_SELECTIONS_REACHED;
        }
        if (mJalvedor.getRestrictions().contains(BetError.COMBO_PREVENTION) && regs == null) {
            return BetError.COMBO_PREVENTION;
        }
        return null;
    }

    /**
     * Only the KYC error has its own text, which depends on whether the geo locale manager reports
     * an IE country. Every other error value returns the user's bet placement restriction message,
     * or an empty string when there is no user info.
     */
    public String getErrorMessage(BetError error) {
        boolean ie = mClientContext.getGeoLocaleManager().isIeCountry();
        if (error == BetError.BET_PLACEMENT_DISABLED_KYC) {
            if (ie) {
                return mClientContext.getTextProvider().getEnumText(UiStringKey.BET_PLACEMENT_DISABLED_KYC_IE);
            } else {
                return mClientContext.getTextProvider().getEnumText(UiStringKey.BET_PLACEMENT_DISABLED_KYC);
            }
        } else {
            final GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
            if (userInfo != null) {
                return userInfo.getUserRestrictions().getBetPlacementErrorMessage();
            } else {
                return "";
            }
        }
    }

    @Override
    public void onJalvedorCleared() {
    }

    public String getSingleOddsText(Bet2 selection) {
        if (!selection.isSuspended() && !selection.isExpired()) {
            // Live odds are fetched only in SINGLE mode. In any other mode, and for suspended or
            // expired selections, the method returns null.
            Odds reg = mJalvedor.getMode() == BetType.SINGLE ? selection.getLiveOdds(mClientContext) : null;
            if (null != reg) {
                return reg.getFormat(mUserDataManager.getSettings().getOddsFormat());
            }
        }
        return null;
    }

    @Override
    public void onBetAdded(Bet2 item) {
        BetPickActions.removePickItem(this, item);
    }

    /**
     * Looks for the first logical restriction that both covers BET_PLACEMENT and has the code
     * WAGER_BLOCK, ignoring case. If that restriction has a non-empty message, that message is
     * returned. In every other case, including when there is no user info, the generic wager block
     * text is returned.
     */
    public String getWagerBlockMessage() {
        final GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        if (userInfo != null) {
            final LogicalRestriction logicalRestriction = CollectionUtils.findFirst(
                    userInfo.getLogicalRestrictions(),
                    restriction ->
                            restriction
                                    .getRestrictionsList()
                                    .contains(RestrictionType.BET_PLACEMENT.name())
                                    && "WAGER_BLOCK".equalsIgnoreCase(restriction.getLogicalRestrictionsCode())
            );
            if (logicalRestriction != null && !logicalRestriction.getErrorMessage().isEmpty()) {
                return logicalRestriction.getErrorMessage();
            } else {
                return mClientContext.getTextProvider()
                        .getEnumText(UiStringKey.LOGICAL_RESTRICTIONS_WAGER_BLOCK_ERROR);
            }
        }

        return mClientContext.getTextProvider()
                .getEnumText(UiStringKey.LOGICAL_RESTRICTIONS_WAGER_BLOCK_ERROR);
    }

    /**
     * The checks run in this order: suspended or expired gives "-", a starting price selection
     * gives the localized title, and otherwise the odds are formatted in the user's odds format.
     * SYSTEM mode falls back to default odds, while other modes use only the current odds and
     * return null when there are none.
     */
    public String getOddsText(Bet2 selection) {
        if (selection.isSuspended() || selection.isExpired()) {
            return "-";

        } else if (selection.isSpKind()) {
            return STARTING_PRICE_TITLE;
        }

        Odds reg = mJalvedor.getMode() == BetType.SYSTEM ? selection.getOddsOrDefault(mClientContext) : selection.getOddsState().current;
        if (null != reg) {
            return reg.getFormat(mUserDataManager.getSettings().getOddsFormat());
        }
        return null;
    }

    @Override
    public void onSelectionsUpdated(BetSelectionCollection allSelections, int operationCode, int registeredSelections) {

    }

    public String getOddsChangedMessage() {
        TextProvider textProvider = mClientContext.getTextProvider();
        if (mClientContext.getLoginManager().isLoggedIn()) {
            return textProvider.getEnumText(BetError.ODDS_CHANGED);
        } else {
            return textProvider.getEnumText(UiStringKey.ODDS_CHANGED_NOT_LOGGED_IN);
        }
    }

    /**
     * Returns null here, and groupBets passes that null on to PickDataBetBuilder unless a subclass
     * overrides this method.
     */
    public Map<BetRestriction<?>, Map<String, String>> getSelectionExtras(BetRestriction<?> restriction) {
        return null;
    }

    /**
     * Sorts the caller's list in place by creation time, oldest first, then groups bets by event
     * id plus selection kind. LinkedHashMap keeps the groups in the order of their earliest bet.
     * Example: A(event 1, x), B(event 2, y), C(event 1, x) gives the groups [A, C] and [B].
     */
    public List<Selection> groupBets(List<JalvedorItem> bets) {
        Map<String, List<JalvedorItem>> groupedBets = new LinkedHashMap<>();
        Collections.sort(bets, (o1, o2) -> Long.compare(o1.createdTimestamp, o2.createdTimestamp));
        for (JalvedorItem bet : bets) {
            CollectionUtils.getOrCompute(groupedBets, bet.getEvent().getEventId() + "_" + bet.kind, key -> new ArrayList<>())
                    .add(bet);
        }

        List<Selection> groupedItems = new ArrayList<>();

        for (List<JalvedorItem> selectionGrouped : groupedBets.values()) {
            // Whether a group is bundled depends only on the first bet's event, since every bet in
            // a group shares the same event id.
            boolean singleParent = selectionGrouped.get(0).getEvent().hasBetBuilder();
            // Only ACCA mode bundles a bet builder group of two or more bets into one
            // PickDataBetBuilder; every other group is added as individual bets. Example: in ACCA,
            // with event 1 supporting bet builder, the groups [A, C] and [B] become [wrapper(A,
            // C), B].
            if (mBettingData.mMode == BetType.ACCA && selectionGrouped.size() != 1 && singleParent) {
                final Collection<BetSelection> betSelectionList = mJalvedor.getBets2();
                // The BetSelection found for the group's first bet supplies both the combo
                // prevention check and the restriction message for the wrapper.
                final String id = selectionGrouped.get(0).id;
                final BetSelection firstBetRegs = BetSelection.Companion.findBySelectionId(betSelectionList, id);

                mClientContext.getAppConfigManager().getAppConfig();

                BetRestriction<?> betRestriction = firstBetRegs == null ? null : firstBetRegs.getFirstBetMessage();
                BetBoost boost = BetBoost.Companion.findBestBoost(mJalvedor, mJalvedor.getCalculateBetsData(), mJalvedor.getRestrictions());
                if (boost != null && !boost.isBoostActive()) {
                    boost = null; //if the boost is in-active we don't need to show it
                }

                // The final flag is true only when every bet in the jalvedor falls into this
                // single group.
                PickDataBetBuilder wrapper = new PickDataBetBuilder(selectionGrouped,
                        validateSelection(selectionGrouped.size(), firstBetRegs),
                        getSelectionExtras(betRestriction),
                        firstBetRegs,
                        boost,
                        groupedBets.size() == 1);
                groupedItems.add(wrapper);
            } else {
                groupedItems.addAll(selectionGrouped);
            }
        }
        return groupedItems;
    }

    /**
     * Passed to runViewLockedAction by handleStateChange. It calls onStart, and calls isVisible2
     * only for views that are not embedded.
     */
    public final void closeJalvedorView(final JalveDorBaseView view) {
        onStart();
        if (!view.isEmbedded()) {
            view.isVisible2();
        }
    }

    /**
     * Does something only in SINGLE, ACCA or YOUR_BET mode, and only when the summary has a result
     * under the key built from the current selections and that result has a max stake. SINGLE
     * places the bet on the only selection when there is exactly one. The other two modes set the
     * max stake on the balance.
     */
    public void applyOddsToBets(V view) {
        BetType selectedMode = mJalvedor.getMode();

        if (selectedMode == BetType.SINGLE || selectedMode == BetType.ACCA || selectedMode == BetType.YOUR_BET) {
            final BetPlacementSummary summary = mJalvedor.getSummaryFor(selectedMode);
            final BetType2 mode = selectedMode == BetType.SINGLE ? BetType2.SINGLE : selectedMode == BetType.ACCA ? BetType2.ACCA : BetType2.YOURBET;
            final Map<String, Bet> results = summary.getResultsFor(mode);
            if (!CollectionUtils.isNullOrEmptyMap(results)) {
                final String key = mJalvedor.buildKey(mode, mJalvedor.getSelections());
                if (results.containsKey(key)) {
                    final Bet bet = results.get(key);
                    if (bet.getMaxStake() != null) {
                        if (selectedMode == BetType.SINGLE) {
                            if (mJalvedor.size() == 1) {
                                final Bet2 item = mJalvedor.getSelections().iterator().next();
                                mJalvedor.placeBet(bet.getMaxStake(), item.getCurrentId());
                            }
                        } else {
                            mJalvedor.setStake(mJalvedor.getBalance().withStake(bet.getMaxStake()));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onJalvedorRefreshed() {
        // Data and view are refreshed only when the state check did not start closing the jalvedor.
        if (handleStateChange(mJalvedor.state())) {
            refreshBettingData();
            updateView();
        }
    }

    /**
     * Uses the full settings screen when the brand enables it, and the settings bottom sheet page
     * otherwise.
     */
    public void openJalvedorSettings(V view) {
        if (mClientContext.getBrandConfig().getFeatures().isSettingsScreenEnabled(mClientContext)) {
            view.getNavigation().openJalvedorSettingsScreen();
        } else {
            view.getNavigation().openPage(new PageRequest(PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET));
        }
    }

    public void handleBetError(V view) {
        // The view's "error_key" argument is compared with the enum name ignoring case; any other
        // value, including null, opens the generic bet error info.
        String errorKey = view.getStringArgument("error_key");
        if (BetError.LOGICAL_RESTRICTION_WAGER_BLOCK.name().equalsIgnoreCase(errorKey)) {
            view.getNavigation().openWagerBlockInfo();
        } else {
            view.getNavigation().openBetErrorInfo();
        }
    }

    public void leaveJalvedor(V view) {
        view.getNavigation().closeJalvedor();
        view.getNavigation().openHome();
    }

    public void openJalvedorInfo(V view) {
        view.getNavigation().openJalvedorInfo();
    }

    public void openJalvedorDetails(V view) {
        view.getNavigation().openJalvedorDetails();
    }

    public void openJalvedorWarning(V view) {
        view.getNavigation().openKycVerification();
    }

    @Override
    public void onViewBound(V view) {
        super.onViewBound(view);
        refreshBettingData();
        // The data is refreshed before the state check so that updateView reads the current
        // summary. The observer is registered only when no close was started, and onViewUnbound
        // unregisters it either way.
        if (handleStateChange(mJalvedor.state())) {
            updateView();
            registerJalvedorObserver();
        }
    }

    @Override
    public void onViewUnbound(V view) {
        super.onViewUnbound(view);
        unregisterJalvedorObserver();
    }

    public void refreshBettingData() {
        mBettingData = mJalvedor.getSummaryFor(mJalvedor.getMode());
    }

    public boolean hasStateChanged(JalvedorState2 state) {
        // Compares by identity the state the subclass expects with the state the jalvedor reports.
        return getJalvedorState() != state;
    }

    public void registerJalvedorObserver() {
        mJalvedor.registerObserver(this);
    }

    @Override
    public void onModeChanged(BetType oldMode, BetType betType, int removedItemCount) {

    }

    @Override
    public void onJalvedorEmptied() {
        BetPickActions.clearPicks(this);
    }

    @Override
    public void onBetsPlaced() {
        BetPickActions.markAsRead(this);
    }

    @Override
    public void onBetsRemoved(Bet2... itemsToRemove) {
        BetPickActions.addPicks(this, itemsToRemove);
    }

    @Override
    public void onBetRemoved(Bet2 item) {
        BetPickActions.addPick(this, item);
    }

    @Override
    public void onStateChanged(JalvedorState2 oldStage, JalvedorState2 newStage) {
        // The boolean result is dropped, so a state change event can only start a close and never
        // triggers a redraw.
        handleStateChange(newStage);
    }

    public void unregisterJalvedorObserver() {
        mJalvedor.unregisterObserver(this);
    }

    /**
     * When no UI update is pending, the state differs and the presenter is not already closing,
     * the close runs under the "closeJalvedor" view lock. It returns false so callers skip their
     * refresh. Otherwise it returns true.
     */
    public boolean handleStateChange(JalvedorState2 state) {
        // Example: with the flag false, an expected state different from the reported one, and no
        // close in progress, the close is scheduled and false is returned. A second call during
        // that close returns true, because isClosing is then true.
        if (!mIsUiUpdateBeforeCloseNeeded &&
                hasStateChanged(state) && !isClosing()) {
            runViewLockedAction("closeJalvedor", 2, this::closeJalvedorView);
            return false;
        } else {
            return true;
        }
    }

}
