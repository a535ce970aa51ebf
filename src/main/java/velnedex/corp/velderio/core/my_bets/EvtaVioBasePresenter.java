/*
 * Presenter for a bet list screen. It reads the bets for the current tab and time filter from the
 * shared data manager, turns them into list items through the list presenter and shows them in the
 * view. onStart wires up the sub-presenters, the user-info listener and the data manager, restores
 * the collapsed bet ids and renders any cached bets. onStop undoes this and saves the collapsed
 * ids and the first visible position. Data callbacks re-render only for the current tab, through
 * posted view actions. Each render ends in the subclass hook onBetsRendered.
 */
package velnedex.corp.velderio.core.my_bets;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.Callback;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.MatchStatus;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.betting.BetCodeRetrievePresenter;
import velnedex.corp.velderio.core.data.ApiListener;
import velnedex.corp.velderio.core.data.CrossSellBannerListItemData;
import velnedex.corp.velderio.core.data.EmptyListData;
import velnedex.corp.velderio.core.data.MyBetItemData;
import velnedex.corp.velderio.core.data.MyBetLeagueItemData;
import velnedex.corp.velderio.core.data.TaxScratchBannerListItem;
import velnedex.corp.velderio.core.data.GatewayMaintenanceController;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the data manager's listener and client roles, so dataManager.attach(this, this) in
 * onStart can feed it updates. It also takes callbacks for user info, league taps, cross-sell
 * banners and tax scratch.
 */
public abstract class EvtaVioBasePresenter extends BasePresenter<EvtaVioView> implements EvtaVioPresenter2.EvtaVioListener, EvtaVioPresenter2.EvtaVioClient, Callback, EvtaVioPresenter2.BetEventListener, UserDataManager.UserInfoListener, MyBetLeagueItemData.MyBetLeagueListener, CrossSellBannerListItemData.CrossSellBannerCallback, TaxScratchBannerListItem.TaxScratchCallback {

    // ===========================================================
    // Constants
    // ===========================================================

    protected static final String KEY_SELECTED_FILTER = "selected_filter";
    /**
     * renderBets puts the tab id into the banners map under this key before handing the map to the
     * list presenter.
     */
    protected static final String KEY_SELECTED_TAB = "selected_tab";

    /**
     * Prefixed with getClass().getName(), so each subclass keeps its own scroll position in the
     * settings storage.
     */
    private static final String KEY_SCROLL_POSITION = "scroll_position";
    /**
     * Holds the list presenter's collapsed bet ids. onStop writes them and onStart reads them
     * back, under the class-name prefix.
     */
    private static final String KEY_COLLAPSED_BETS = "collapsed_bet_ids";

    // ===========================================================
    // Fields
    // ===========================================================

    protected final EvtaVioPresenter2 dataManager;
    protected final EvtaVioListPresenter mEvtaVioPagePresenter;
    final BetCodeRetrievePresenter mBetCodePresenter;

    private final GatewayMaintenanceController mGatewayMaintenancePresenter;
    private final EvtaVioVideoStreamPresenter mVideoIconsCallbacksHandler;

    // ===========================================================
    // Constructors
    // ===========================================================

    public EvtaVioBasePresenter(ClientContext clientContext) {
        super(clientContext);
        dataManager = clientContext.getEvtaVio();
        // The list presenter receives the tab that getCurrentTab() returns at construction time.
        // Its callback re-binds the cached bets through reloadBets.
        mEvtaVioPagePresenter = new EvtaVioListPresenter(clientContext, getCurrentTab(), this::reloadBetsFromList);
        // The maintenance controller retries by calling execute, which refreshes the current tab.
        mGatewayMaintenancePresenter = new GatewayMaintenanceController(clientContext, this::retryExecute);
        mVideoIconsCallbacksHandler = new EvtaVioVideoStreamPresenter(clientContext);
        mBetCodePresenter = new BetCodeRetrievePresenter(clientContext);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void reloadBetsFromList() {
        reloadBets();
    }

    private void retryExecute() {
        execute();
    }

    // ===========================================================
    // Inheritance
    // ===========================================================

    @Override
    public void onUserInfoChanged(GatewayUserInfo from, GatewayUserInfo to) {
        //If restrictions are not changed
        if (from != null && !(from.getUserRestrictions().isBetPlacementAllowed() ^ to.getUserRestrictions().isBetPlacementAllowed())) {
            // Reached when from is non-null and both infos agree on bet placement, e.g. true and
            // true gives XOR false. A null from, or a change such as true to false, skips this
            // return and posts a reload.
            return;
        }

        postViewAction(this::onBetsReloadNeeded);
    }

    @Override
    public void execute() {
        // Asks the shared data manager to refresh the current tab. This runs on resume and on a
        // maintenance retry.
        dataManager.refreshCurrentTab();
    }

    @Override
    public void onEventLoaded(Event event) {
        EvtaVioData bets;
        // Any loaded event re-renders every cached bet for the current tab and filter. Nothing
        // happens while no bets are cached.
        if ((bets = dataManager.getBetsFor(getCurrentTab(), getTimeFilter())) != null) {
            onBetsUpdated(getCurrentTab(), bets);
        }
    }

    @Override
    public void onLeagueSelected(Bet.Selection selection) {
        // The league coupon opens only inside a locked view action.
        postViewLockedAction(view -> openValtaRen(selection, view));
    }

    public void showBets(EvtaVioView view, Collection<Bet> bets, Map<String, String> bannersMap, List<BaseListItem> data) {
        // Fills data in place. The list presenter gets onListPrepared, which appends the
        // empty-list item, the next-page loading flag and this presenter as both callbacks.
        mEvtaVioPagePresenter.buildItems(
                bets,
                bannersMap,
                data,
                () -> onListPrepared(data),
                dataManager.isNextPageLoading(),
                true,
                this, this);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    public Collection<Bet> collectBets(EvtaVioData bets) {
        // The predicate accepts every bet, so all bets are copied into a fresh ArrayList.
        return bets.collectMatching(new ArrayList<>(), bet -> true);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onBetsUpdated(EvtaVioTask.DataType type, EvtaVioData data) {
        // Updates for other tabs are dropped. A matching update is rendered with the DEFAULT
        // cascade once a view is available.
        if (getCurrentTab() == type) {
            postViewAction(view -> bindBets(data, view));
        }
    }

    @Override
    public void onStatisticsUpdated(EvtaVioTask.DataType type, EvtaVioFilter filter, EvtaVioTotals totals) {
        //ignore
    }

    public void loadBets(EvtaVioView view) {
        final EvtaVioData bets = dataManager.getBetsFor(getCurrentTab(), getTimeFilter());
        // With nothing cached, the view shows an empty list with the refresh indicator on. A later
        // onBetsUpdated for this tab fills it in.
        if (bets == null) {
            view.showBetList(Collections.emptyList(), CascadeMode.NONE);
            view.setRefreshing(true);
            return;
        }

        dataManager.getCashoutHandler().enableCashOutSorting(getCurrentTab(), bets);
        getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);

        renderBets(view, bets, CascadeMode.NONE);
        // The list is shown first, then scrolled to the position onStop saved.
        restoreScrollPosition(view);
    }

    public final void onListPrepared(List<BaseListItem> data) {
        addEmptyListItem(data);
    }

    public final void onReloadRequested(EvtaVioView view) {
        reloadBets();
    }

    public final void bindBets(EvtaVioData data, EvtaVioView view) {
        renderBets(view, data, CascadeMode.DEFAULT);
    }

    public final void openValtaRen(Bet.Selection target, EvtaVioView view) {
        // Opens the bet detail by league id, then opens the coupon for the same league.
        view.openBetDetail(target.getLeagueId());

        // The event may be missing from the cache. In that case the group type stays null and the
        // node type is left untouched.
        Event event = mClientContext.getEvtaVio().getEvent(target.getEventId());
        if (event != null) {
            // Changes the cached event's node type to SPORT before the coupon spec is built.
            event.setNodeType(ColumnSource.NodeType.SPORT);
        }

        ColumnSource.EventGroupType eventGroupType = event == null ? null : event.getEventGroupType();

        ValtaRenActions.CategoryData spec = new ValtaRenActions.CategoryData.Builder(target.getLeagueId(), target.getLeagueName(), target.getSport(), null, eventGroupType, PageType.MY_BETS, null).build();

        ValtaRenActions.Companion.openCoupon(mClientContext, view.getNavigation(), spec);
    }

    public final void onBetsReloadNeeded(EvtaVioView view) {
        reloadBets();
    }

    /**
     * Loads the next page of the current tab's bets.
     */
    public void loadNextPage() {
        dataManager.loadNextPage(getCurrentTab());
    }

    /**
     * A tap on the cash-out button moves the bet's cash-out one step on.
     */
    public void onCashOutClicked(Bet bet) {
        dataManager.getCashoutHandler().onCashOutStatusChanged(bet);
    }

    public final void bindBetsView(EvtaVioData data, EvtaVioView view) {
        renderBets(view, data, CascadeMode.DEFAULT);
    }

    @Override
    public void onTaxScratched(@NotNull String betId, boolean isHqCountry) {
        postViewLockedAction(view -> view.getNavigation().submitTaxScratch(betId, isHqCountry));
    }

    public void addEmptyListItem(List<BaseListItem> data) {
        // The trailing empty item is added only after existing items. An empty list stays empty.
        if (!data.isEmpty()) {
            data.add(new EmptyListData());
        }
    }

    public void showBetById(String betId) {
        // Sized for one slip. If no bets are cached or the id is unknown, the request still goes
        // out, with an empty list.
        final List<JalvedorRequest.JalveDor> betslips = new ArrayList<>(1);

        final EvtaVioData bets;
        if ((bets = dataManager.getBetsFor(getCurrentTab(), getTimeFilter())) != null) {
            final Bet bet = bets.getBet(betId);
            if (bet != null) {
                betslips.add(bet.toBetBean());
            }
        }

        mBetCodePresenter.handleRetrievedBetCode(new JalvedorRequest(betslips), PageType.MY_BETS);
    }

    @Override
    public ApiListener getUserData() {
        return getLoginManager();
    }

    @Override
    public void onViewResumed(EvtaVioView view) {
        super.onViewResumed(view);
        // Every resume refreshes the current tab.
        execute();
    }

    public void onBetsViewHidden() {
    }

    @Override
    public void onBetAdded(Bet bet) {
        // Registers each added bet with the cash-out handler; onBetRemoved deregisters it.
        dataManager.getCashoutHandler().putReadyToCashOut(bet);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void onStart(EvtaVioView view) {
        super.onStart(view);

        mGatewayMaintenancePresenter.onViewAttached(view.getSummary());
        mVideoIconsCallbacksHandler.onViewAttached(view.getScrollableItemList());

        mClientContext.getUserDataManager().addUserInfoChangedListener(this);

        mEvtaVioPagePresenter.bind(view.getScrollableItemList());

        // Unchecked cast of the value onStop saved. It is null when nothing was stored, and then
        // the list presenter keeps its current collapsed set.
        ArrayList<String> expandedBetIds = (ArrayList<String>) view.getSettingsStorage().getSerializableArgument(getClass().getName() + KEY_COLLAPSED_BETS);
        if (expandedBetIds != null) {
            mEvtaVioPagePresenter.setCollapsedBetIds(expandedBetIds);
        }
        // Cached bets render before dataManager.attach, so the first frame does not depend on a
        // data callback.
        loadBets(view);
        dataManager.attach(this, this);
        mBetCodePresenter.onViewAttached(view);
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onStop(@NotNull EvtaVioView view) {
        // Undoes what onStart set up, then saves list state under the same class-name keys it
        // reads back.
        super.onStop(view);
        mGatewayMaintenancePresenter.onStart();
        mVideoIconsCallbacksHandler.onViewDetached(view.getScrollableItemList());

        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);

        mEvtaVioPagePresenter.unbind();
        // Pairs with dataManager.attach in onStart.
        dataManager.detach();

        mBetCodePresenter.onViewDetached(view);

        // Copied into an ArrayList so the stored value is Serializable and matches the ArrayList
        // cast onStart applies when reading it back.
        view.getSettingsStorage().putSerializableArgument(getClass().getName() + KEY_COLLAPSED_BETS, new ArrayList<>(mEvtaVioPagePresenter.getCollapsedBetIds()));
        view.getSettingsStorage().putIntArgument(getClass().getName() + KEY_SCROLL_POSITION, view.getScrollableItemList().getFirstVisiblePosition());
    }

    public final void restoreScrollPosition(EvtaVioView view) {
        // Defaults to the top (0) when nothing was saved. The item is aligned with zero offset.
        int itemIndex = view.getSettingsStorage().getIntArgument(getClass().getName() + KEY_SCROLL_POSITION, 0);
        view.getScrollableItemList().scrollToPositionWithOffset(itemIndex, 0);
    }

    public void reloadBets() {
        // Unlike loadBets, this does nothing when no data is cached; it shows no empty or
        // refreshing state.
        final EvtaVioData bets = dataManager.getBetsFor(getCurrentTab(), getTimeFilter());
        if (bets != null) {
            postViewLockedAction(view -> bindBetsView(bets, view));
        }
    }

    @Override
    public void onBetRemoved(Bet bet) {
        dataManager.getCashoutHandler().removeReadyToCashOut(bet);
    }

    public void renderBets(EvtaVioView view, EvtaVioData bets, CascadeMode cascadeMode) {
        // Any render ends the refresh indicator that loadBets may have turned on.
        view.setRefreshing(false);
        final Collection<Bet> data = collectBets(bets);

        Map<String, String> bannersMap = new HashMap<>();

        // The tab id comes from the view's argument keyed by the EvtaVioTab class name, and it
        // prefixes both one-shot marker keys.
        String tabId = view.getStringArgument(EvtaVioTab.class.getName());
        String lastSelectedBetId = view.getSettingsStorage().getStringArgument(tabId + "selected_bet_id");
        String cashOutStatus = view.getSettingsStorage().getStringArgument(tabId + "cash_out");
        // Both markers are removed right after being read, so they affect only the first render
        // after they were set.
        view.getSettingsStorage().removeArgument(tabId + "selected_bet_id");
        view.getSettingsStorage().removeArgument(tabId + "cash_out");

        bannersMap.put(KEY_SELECTED_TAB, tabId);

        if (lastSelectedBetId != null) {
            // Only a "confirmation" marker whose bet is still in the data moves that bet's
            // cash-out status on, once.
            if ("confirmation".equals(cashOutStatus)) {
                Bet cashoutBet = bets.getBet(lastSelectedBetId);
                if (cashoutBet != null) {
                    mClientContext.getEvtaVio().getCashoutHandler().onCashOutStatusChanged(cashoutBet);
                }
            }

            // Runs later on the view: hides the spinner and removes the header item built for the
            // previously selected bet id.
            view.post2(() -> {
                view.setSpinnerVisible(false);
                view.getScrollableItemList().removeItem(MyBetItemData.buildHeaderId(lastSelectedBetId));
            });
        }

        ArrayList<BaseListItem> listItems = new ArrayList<>();
        showBets(view, data, bannersMap, listItems);

        // The cascade is NONE from loadBets and DEFAULT from the update and reload paths.
        view.showBetList(listItems, cascadeMode);
        //analytics setup
        AnalyticsEventHub.IMPL.onSelectionBound(getLoginManager(), dataManager.getLastUserTab(), null);
        //finish performance trace
        if (getTag() != null) {
            // The trace is stopped only when a tag is set.
            stopPerformanceTrace();
        }
        onBetsRendered();
    }

    /**
     * Called at the end of every renderBets, after the list and analytics are updated.
     */
    protected abstract void onBetsRendered();

    @Override
    public void onBannerClicked() {
        postViewLockedAction(view -> view.getNavigation().openBanner());
    }

    @Override
    public void onBannerDismissed() {
        // Resets the push state in local settings, then re-renders the cached bets through
        // onReloadRequested.
        mClientContext.getLocalSettings().resetPushState();
        postViewLockedAction(this::onReloadRequested);
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onEventSelected(String eventId) {
        final Event event = mClientContext.getEvtaVio().getEvent(eventId);
        // An unknown event is ignored; otherwise it opens only when the event is not expired, or
        // is a live-score event whose match has finished.
        if (event != null && (!event.isExpired() || (event.getEventType() == Event.EventType.LIVE_SCORE && event.getMatchStatus() == MatchStatus.FINISHED))) {
            postViewAction((v) -> ValtaRenActions.Companion.openEvent(v.getNavigation(), event, SingleEventArgs.Companion.createForSourcePage(v.getType().name())));
        }
    }

    @Override
    public EvtaVioFilter getTimeFilter() {
        // Always the default filter, so every getBetsFor lookup here uses it unless a subclass
        // overrides it.
        return EvtaVioFilter.Default.INSTANCE;
    }

    @Override
    public void onEventDetailsUpdated(Event event, Market market, Selection selection) {

    }

    @Override
    public GatewayMaintenanceController getErrorHandler() {
        return mGatewayMaintenancePresenter;
    }
}
