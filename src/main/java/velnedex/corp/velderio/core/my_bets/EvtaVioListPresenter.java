/*
 * Turns a collection of bets into a flat list of display rows and handles the callbacks those rows
 * send back. buildItems appends, for each bet, a header, then (unless collapsed) promotions,
 * details and a tax banner, then a rebet row, a footer and a cash-out row; an optional cross-sell
 * banner goes on top and a progress row at the end. The collapse toggles, cash-out flags and alert
 * subscription changes ask the owner to rebuild through UpdateCallback. The two id sets survive
 * across builds, so collapse state and seen cash-out availability carry over between rebuilds.
 * bind attaches the page view and registers for alert changes; unbind releases the builder and
 * removes that listener, so the two belong together.
 */
package velnedex.corp.velderio.core.my_bets;

import app.milenia.BetAlertSubscription;
import app.milenia.MileNiaManager;
import app.permission.CollectionUtils;
import app.tabs.ScrollableItemList;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetItemData;
import velnedex.corp.velderio.core.data.CashOutListItemData;
import velnedex.corp.velderio.core.data.CrossSellBannerListItemData;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.MyBetItemData;
import velnedex.corp.velderio.core.data.ProgressItemData;
import velnedex.corp.velderio.core.data.ReBetListItemData;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TaxScratchBannerListItem;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus;

import java.util.Objects;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class EvtaVioListPresenter implements MyBetItemData.MyBetItemListener, MileNiaManager.MileNiaListener {
    private final ReBetListItemData.ReBetAction mReBetCallback;
    private final UpdateCallback mCallback;
    private final EvtaVioListBuilder betsItemsDataBinder;
    private final EvtaVioTask.DataType mDataType;
    protected final ClientContext mClientContext;
    /**
     * Ids of bets the user collapsed; onCollapse toggles them, buildItems reads them, and
     * setCollapsedBetIds replaces them wholesale.
     */
    private final Set<String> collapsedBetIds = new HashSet<>();
    /**
     * Ids of bets seen with enabled cash out; entries are only added, so once a bet showed enabled
     * cash out its header keeps the flag on later builds.
     */
    private final Set<String> cashoutDataForJalvedorId = new HashSet<>();

    public EvtaVioListPresenter(ClientContext clientContext,
                               EvtaVioTask.DataType dataType,
                               UpdateCallback callback) {
        this.mClientContext = clientContext;
        this.mDataType = dataType;
        this.mCallback = callback;
        // Rebet action that tags new selections with the history page and resolves events through
        // findSelection.
        this.mReBetCallback = new ReBetListItemData.ReBetAction(clientContext) {
            @Override
            public BetSelection2 createBetContext() {
                return new BetSelection2(WidgetType.BET_ITEM, BetSelection2.SelectionPage.EVTAVIO_HISTORY);
            }

            @Override
            public Event findEvent(String eventId) {
                return findSelection(eventId);
            }
        };
        // The list builder takes a plain Runnable, so the owner's onChanged is adapted here.
        Runnable updateCallback = callback::onChanged;
        // The overrides route event lookup, bet progress and two-up checks back through this
        // presenter, so a subclass overriding isBetProgressEnabled or isProgressAllowed also
        // changes what the builder renders.
        this.betsItemsDataBinder = new EvtaVioListBuilder(clientContext, false, updateCallback) {
            @Nullable
            @Override
            public Event findEvent(@Nullable String eventId) {
                // A null id is turned into an empty string before the lookup.
                return findSelection(eventId != null ? eventId : "");
            }

            @Override
            public boolean hasBetProgressFeature() {
                return EvtaVioListPresenter.this.isBetProgressEnabled();
            }

            @Override
            public boolean isTwoUpEnabled() {
                return EvtaVioListPresenter.this.isProgressAllowed();
            }
        };
    }

    @Override
    public void onExpand(MyBetItemData item) {
        // Expanding does not touch collapse state: the bet is saved to user prefs first, then
        // details open by its id.
        Bet myBet = item.data;
        mClientContext.getUserPrefs().saveBet(myBet);
        mClientContext.getNavigation().openBetDetails(myBet.getJalvedorId());
    }

    @Override
    public void onCollapse(MyBetItemData item) {
        Bet myBet = item.data;
        String id = myBet.getJalvedorId();
        // Toggle: a present id is removed and an absent one added, then the owner is told to
        // rebuild so the new state shows.
        if (collapsedBetIds.contains(id)) {
            collapsedBetIds.remove(id);
        } else {
            collapsedBetIds.add(id);
        }
        mCallback.onChanged();
    }

    @Override
    public void onCashOut(MyBetItemData item) {
        // Cash out only subscribes alerts for this bet; the list refreshes later through
        // onSubscriptionChanged.
        final BetAlertSubscription alerts = new BetAlertSubscription(item.data, mClientContext);
        MileNiaManager.INSTANCE.subscribe(mClientContext, alerts);
    }

    public void bind(ScrollableItemList itemList) {
        betsItemsDataBinder.setPageView(itemList);
        MileNiaManager.INSTANCE.addListener(this);
    }

    /**
     * Appends rows to the caller's itemList without clearing it. Returns false and runs
     * onBetsLoaded when bets is empty, otherwise true; the progress row is still appended in both
     * cases.
     */
    public boolean buildItems(Collection<Bet> bets,
                              Map<String, String> cachedTabData,
                              List<BaseListItem> itemList,
                              Runnable onBetsLoaded,
                              boolean requestInProgress,
                              boolean insetBetsEnabled,
                              CrossSellBannerListItemData.CrossSellBannerCallback crossSellBannerCallback,
                              TaxScratchBannerListItem.TaxScratchCallback taxScratchCallback
    ) {
        final boolean isPreferencesAllowed = mClientContext.getPreferences().isAvailable();
        // A first-login state suppresses the cross-sell banner in the check below.
        final boolean isMatchAlertBannerRemoved = mClientContext.getLocalSettings().isFirstLogin();
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();

        AppConfig.CrossSellBanner crossSellBannerObj = null;
        // Without app config the banner config stays null, which also suppresses the banner.
        if (appConfig != null) {
            crossSellBannerObj = appConfig.features.crossSellBanner.getConfig(mClientContext, AppConfig.CrossSellBanner.class);
        }
        // The banner is shown only when this cached tab value equals the OPEN tab's name.
        final String currentTab = cachedTabData.get("selected_tab");

        boolean hasSoccerBets = false;
        for (final Bet bet : bets) {
            final Bet.CashOut cashOut = bet.getCashOut();
            if (cashOut != null && cashOut.isEnabled()) {
                cashoutDataForJalvedorId.add(bet.getJalvedorId());
            }

            final boolean isCollapsed = collapsedBetIds.contains(bet.getJalvedorId());
            // isExpandable is always true here, so DISABLED appears only if a subclass overrides
            // it.
            MyBetItemData.ExpandState betExpanded = isExpandable(bet)
                    ? (isCollapsed ? MyBetItemData.ExpandState.COLLAPSED : MyBetItemData.ExpandState.EXPANDED)
                    : MyBetItemData.ExpandState.DISABLED;
            itemList.add(new MyBetItemData(
                    BaseListItem.ItemType.MY_BET_HEADER,
                    bet,
                    this,
                    betExpanded,
                    cashoutDataForJalvedorId.contains(bet.getJalvedorId())
            ));
            // A collapsed bet keeps only header, rebet, footer and cash-out rows; for example, a
            // collapsed bet with rebet selections and cash out yields four rows in that order.
            if (!isCollapsed) {
                final ListItemBettingPromotions promotions = ListItemBettingPromotions.Companion.create(mClientContext, bet, true);
                if (!promotions.getPromotions().isEmpty()) {
                    itemList.add(promotions);
                }
                addBetDetails(bet, itemList);

                if (bet.showsTaxScratch()) {
                    // The suffix keeps the banner's id distinct from the bet's own id.
                    String betId = bet.getJalvedorId() + "tax_scratch_banner";
                    Boolean hasTaxToReturn = bet.hasTaxToReturn();
                    String taxToReturn = bet.getTaxAmountToReturn();
                    boolean isSettled = bet.getStatus() == SettlementStatus.SETTLED;
                    itemList.add(new TaxScratchBannerListItem(betId, BetItemData.Source.MY_BETS, hasTaxToReturn, taxToReturn, isSettled, taxScratchCallback));
                }
            }

            // Selections are filtered using findSelection as the event lookup; no rebet row is
            // added when none remain.
            List<Bet.Selection> filteredSelections = EvtaVioHelper.filterSelections2(bet, this::findSelection);
            if (!filteredSelections.isEmpty()) {
                itemList.add(new ReBetListItemData(bet.getJalvedorId(), filteredSelections, mReBetCallback).setFromDetails(false));
            }

            // The bet itself is used when cash out is available on it; otherwise the cash-out
            // store's ready copy with the same id is used, falling back to the bet when there is
            // none.
            Bet cashoutBet = null;
            if (EvtaVioHelper.isCashOutAvailable(mClientContext, bet)) {
                cashoutBet = bet;
            } else {
                cashoutBet = getBetStore().findReadyToCashOut(bet.getJalvedorId());
                if (cashoutBet == null) {
                    cashoutBet = bet;
                }
            }
            // Inset bets are shown only when the insetBetsEnabled flag is also set.
            final boolean insetBetsVisible = insetBetsEnabled && EvtaVioHelper.isBetCodeEligible(mClientContext, bet);
            // Cash-out visibility is checked through the overridable method, while cashoutBet
            // above uses the helper directly.
            final boolean cashOutVisible = isCashOutAvailable(bet);
            // The footer's flag tells it whether a cash-out row follows it.
            itemList.add(new MyBetItemData(BaseListItem.ItemType.MY_BET_FOOTER, bet, this, betExpanded, insetBetsVisible || cashOutVisible));
            if (insetBetsVisible || cashOutVisible) {
                itemList.add(new CashOutListItemData(cashoutBet, cashOutVisible, insetBetsVisible));
            }

            // Once a soccer selection is found, later bets skip the search.
            if (!hasSoccerBets && (CollectionUtils.findFirst(bet.getSelections(), sel -> sel.getSport() == SportType.SOCCER) != null)) {
                hasSoccerBets = true;
            }

        }

        // Looked up before the check because both branches report the banner state to it.
        final EvtaVioPresenter2 evtaVioPresenter = mClientContext.getEvtaVio();
        // The banner goes to index 0, above all bets. The shown flag is reported to the EvtaVio
        // presenter on every build.
        if (mClientContext.getBrandConfig().getFeatures().isCrossSellBannerEnabled()
                && !isMatchAlertBannerRemoved
                && !isPreferencesAllowed
                && hasSoccerBets
                && crossSellBannerObj != null
                && Objects.equals(currentTab, MyBetTab.OPEN.name())) {
            // Inserting at index 0 shifts every bet row down by one.
            itemList.add(0, new CrossSellBannerListItemData(
                    crossSellBannerObj.title,
                    crossSellBannerObj.subtitle,
                    crossSellBannerObj.imageUrl,
                    crossSellBannerObj.oneLink,
                    crossSellBannerCallback
            ));
            evtaVioPresenter.setMatchAlertsBannerShown(true);
        } else {
            evtaVioPresenter.setMatchAlertsBannerShown(false);
        }

        // Added after all bets so the progress row sits at the bottom.
        if (requestInProgress) {
            itemList.add(new ProgressItemData());
        }

        if (bets.isEmpty()) {
            onBetsLoaded.run();
            return false;
        } else {
            return true;
        }
    }

    public void addBetDetails(Bet bet, List<BaseListItem> itemList) {
        betsItemsDataBinder.addMyBetItems(bet, itemList);
    }

    /**
     * The cash-out store is the handler held by the shared EvtaVio presenter.
     */
    public CashOutManager getBetStore() {
        final EvtaVioPresenter2 model = mClientContext.getEvtaVio();
        return model.getCashoutHandler();
    }

    @Override
    public void onSubscriptionChanged() {
        // Only unsettled lists rebuild on subscription changes; settled lists ignore them.
        if (this.mDataType == EvtaVioTask.DataType.NOT_SETTLED) {
            this.mCallback.onChanged();
        }
    }

    public Set<String> getCollapsedBetIds() {
        // The live set is returned, so changes made by the caller change this presenter's collapse
        // state.
        return collapsedBetIds;
    }

    public Event findSelection(String event) {
        // Resolves an event id through the shared EvtaVio presenter.
        return mClientContext.getEvtaVio().getEvent(event);
    }

    public boolean isCashOutAvailable(Bet bet) {
        return EvtaVioHelper.isCashOutAvailable(mClientContext, bet);
    }

    public boolean isBetProgressEnabled() {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        return appConfig != null && appConfig.features.betProgress.isEnabled(mClientContext);
    }

    /**
     * Hook for subclasses; here every bet is expandable.
     */
    public boolean isExpandable(Bet bet) {
        return true;
    }

    public boolean isProgressAllowed() {
        // Hook for subclasses; feeds the builder's two-up check and is always true here.
        return true;
    }

    public void unbind() {
        betsItemsDataBinder.release();
        MileNiaManager.INSTANCE.removeListener(this);
    }

    public void setCollapsedBetIds(Collection<String> ids) {
        // Replaces rather than merges: earlier collapsed ids are dropped first.
        collapsedBetIds.clear();
        collapsedBetIds.addAll(ids);
    }

    /**
     * Implemented by the owner to rebuild the list when collapse, subscription or builder state
     * changes.
     */
    public interface UpdateCallback {
        void onChanged();
    }
}
