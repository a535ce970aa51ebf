/*
 * Drives the details page of a single bet. On bind it reads the page's jalvedor id, renders the
 * bet stored in user prefs if there is one, and starts a repeating pull task plus, when
 * configured, a push subscription. Bet updates arrive from pull results, push batches, cash-out
 * handler callbacks and bet listeners, and a change to mBetData is followed by posting
 * populateView, which rebuilds the whole item list from scratch. Events from pull results are kept
 * in mEvents and passed to EvtaVioUpdateHandler, so event or selection changes also repaint the
 * page. Unbinding removes the listeners added on bind, releases the list builder and stops pull
 * and push.
 */
package velnedex.corp.velderio.core.my_bets;

import app.analytics.AnalyticsEventHub;

import app.milenia.BetAlertSubscription;
import app.milenia.MileNiaManager;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;

import app.tabs.HeaderView;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.CascadeMode;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.betting.BetCodeRetrievePresenter;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDetailsAdditionalInfoListItem;
import velnedex.corp.velderio.core.data.CashOutListItemData;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.data.MyBetDetailSystemTableItemData;
import velnedex.corp.velderio.core.data.MyBetDetailsBetIdData;
import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.data.MyBetDetailsSettledLegsData;
import velnedex.corp.velderio.core.data.MyBetLeagueItemData;
import velnedex.corp.velderio.core.data.ReBetListItemData;
import velnedex.corp.velderio.core.data.TaxScratchMyBetDetailsListItem;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.my_bets.data.BetType;
import velnedex.corp.velderio.core.my_bets.data.MyBetDetailsHeaderData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the details page of one bet, chosen by the PARAM_JALVEDOR_ID view argument.
 * mBetData is refreshed by the pull task, by push messages and by cash-out handler callbacks, and
 * every refresh rebuilds the whole list in populateView.
 */
public class MyBetDetailsPresenter extends BasePresenter<MyBetDetailsView> implements AsyncTask.TaskListener<EvtaVioData>, EvtaVioPresenter2.BetUpdateListener,
        UserDataManager.SettingsListener, UserDataManager.UserInfoListener,
        MyBetLeagueItemData.MyBetLeagueListener, PushMessageHandler.ChannelCallback<List<Bet>>,
        MyBetDetailsBetIdData.BetIdCallback , MileNiaManager.MileNiaListener, BetDetailsAdditionalInfoListItem.AdditionalInfoCallback {

    /**
     * Key of the view argument holding the jalvedor id; it is read on bind into mJalvedorId and
     * read again by applyBetData to accept or reject incoming bets.
     */
    public static final String PARAM_JALVEDOR_ID = "param_jalvedor_id";

    /**
     * Set in onViewBound; push batches and the alert subscription check compare against it.
     */
    private String mJalvedorId;
    /**
     * Filled by onResult and read by the rebet callback, findEvent and event clicks.
     * Entries are only added here, never replaced or removed.
     */
    private final Map<String, Event> mEvents = new ConcurrentHashMap<>();
    /**
     * Follows the events in mEvents, plus the open legs of a settled accumulator, and repaints the
     * whole page when any of them changes.
     */
    private final EvtaVioUpdateHandler mUpdatePresenter;
    private final ReBetListItemData.ReBetAction mRebetCallback;
    /**
     * Kept so that stopPullUpdates can detach its listener and stop it by task id.
     */
    private AsyncTask<EvtaVioData> mUpdateTask;
    private final BetCodeRetrievePresenter mBetCodePresenter;
    private final EvtaVioListBuilder mBetsItemsDataBinder;
    /**
     * The bet being shown. It stays null until a stored copy or a pull or push result arrives, and
     * populateView renders no rows while it is null.
     */
    private Bet mBetData;
    /**
     * Created on the first populateView that has user info and then reused, so the same item
     * instance survives every rebuild of the list.
     */
    private BetDetailsAdditionalInfoListItem betDetailsAdditionalInfoListItem;

    public MyBetDetailsPresenter(ClientContext clientContext) {
        super(clientContext);

        // Both callbacks repaint the whole page rather than patching a single row.
        mUpdatePresenter = new EvtaVioUpdateHandler(mClientContext, new EvtaVioUpdateHandler.UpdateListener() {
            @Override
            public void onEventUpdated(Event event) {
                postViewAction(view -> populateView(view));
            }

            @Override
            public void onSelectionUpdated(Event event, Market market, Selection selection) {
                postViewAction(view -> populateView(view));
            }
        });

        // Rebet looks events up only in mEvents, so an event not yet received through a pull
        // result is not found here.
        mRebetCallback = new ReBetListItemData.ReBetAction(clientContext) {
            @Override
            public Event findEvent(String eventId) {
                return mEvents.get(eventId);
            }
        };

        mBetCodePresenter = new BetCodeRetrievePresenter(clientContext);
        // The list builder asks for a repaint through refreshView, which posts populateView as a
        // locked view action.
        mBetsItemsDataBinder = new EvtaVioListBuilder(clientContext, true, () -> refreshView());
    }

    private void refreshView() { postViewLockedAction(this::populateView); }

    private void startPullUpdates() {
        // The task is created for the current mJalvedorId; its results and errors come back
        // through onResult and onError.
        mUpdateTask = mClientContext.getUserData().loadMyBetDetails(mJalvedorId, getLoginManager()).setListener(this);
        // The first run has no delay, after which the task repeats every pullUpdateInterval, which
        // is configured in seconds and converted to milliseconds (for example, 30 becomes 30000).
        mClientContext.getTaskQueue().scheduleTask(mUpdateTask, 0L,
                TimeUnit.SECONDS.toMillis(mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.pullUpdateInterval));
        // Push starts together with pull, so that stopPullUpdates can end both.
        startPushUpdates();

    }

    private void stopPullUpdates(){
        if(mUpdateTask != null) {
            // Detaching the listener before stopping keeps a result that is already in flight from
            // reaching this presenter.
            mUpdateTask.setListener(null);
            mClientContext.getTaskQueue().stop(mUpdateTask.getTaskId());
        }
        // The unsubscribe is posted even when push was never enabled.
        stopPushUpdates();
    }

    private void startPushUpdates() {
        if (mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.enablePush) {
            // The subscription runs later on the task queue, not inline.
            mClientContext.getTaskQueue().post(this::subscribePush);
        }
    }

    private void stopPushUpdates() {
        mClientContext.getTaskQueue().post(this::unsubscribePush);
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldUser, GatewayUserInfo newUser) {
        // Repaints only when the bet-placement permission changes, or when there was no previous
        // user. newUser is read without a null check, so callers must pass one.
        if (oldUser != null && oldUser.getUserRestrictions().isBetPlacementAllowed() == newUser.getUserRestrictions().isBetPlacementAllowed()) {
            return;
        }

        postViewAction(this::populateView);
    }

    @Override
    public void onLeagueSelected(Bet.Selection selection) {
        postViewLockedAction(view -> handleBetItemClick(selection, view));
    }

    public final void applyBetData(final Bet betData, MyBetDetailsView view) {
        // The bet is stored only when the view has an id argument that equals the bet's jalvedor
        // id; otherwise it is dropped without a repaint.
        final String jalvedorId = view.getStringArgument(PARAM_JALVEDOR_ID);

        if (jalvedorId != null) {
            if (ObjectUtils.equal(jalvedorId, betData.getJalvedorId())) {
                mBetData = betData;
                postViewLockedAction(this::populateView);
            }
        }
    }

    public final void handleBetItemClick(Bet.Selection selection, MyBetDetailsView view) {
        // The title is set from the league id before either navigation path runs.
        view.showTitle(selection.getLeagueId());

        SportType sport = selection.getSport();

        // Multi-participant races open the racing overview of future races instead of a league
        // coupon, and the method returns early.
        if (sport.isRace() && selection.isMultiParticipant()) {
            PageDescriptor page = PageDescriptor.createRacingOverview(selection.getSport().sportId,
                    selection.getSportName(),
                    ValtaRenSection.RACING_FUTURE_RACES,
                    PageType.MY_BETS,
                    sport,
                    mClientContext.getLocalSettings().getPlayerContext(sport))
                    .build();

            view.getNavigation().navigateTo(page, Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null);
            return;
        }

        Event event = mEvents.get(selection.getEventId());
        if (event != null){
            // This changes the shared Event instance held in mEvents, so every later user of that
            // instance sees the SPORT node type.
            event.setNodeType(ColumnSource.NodeType.SPORT);
        }
        // A selection whose event has not arrived yet opens the coupon with a null group type.
        ColumnSource.EventGroupType groupType = event == null ? null : event.getEventGroupType();

        ValtaRenActions.CategoryData args = new ValtaRenActions.CategoryData.Builder(selection.getLeagueId(),
                selection.getLeagueName(), sport, null, groupType, PageType.MY_BETS, null).build();

        ValtaRenActions.Companion.openCoupon(mClientContext, view.getNavigation(), args);
    }

    public final void handleFooterAction(MyBetDetailsView view, HeaderView.HeaderAction action) {
        // Only BACK and the two alert actions are handled, and both alert icons lead to the same
        // subscription flow.
        if (action == HeaderView.HeaderAction.BACK) {
            view.getNavigation().goBack();
        }else if (action == HeaderView.HeaderAction.BET_ALERTS || action == HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED){
            openMileNia();
        }
    }

    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {
        // Only a change to the cash-out setting triggers a repaint; all other setting changes are
        // ignored.
        if (oldSettings.isCashoutEnabled() != newSettings.isCashoutEnabled()) {
            postViewLockedAction(this::populateView);
        }
    }

    public final void subscribePush() {
        mClientContext.getWebSocketClient().getMessageHandler().handleEventUpdate(this);
    }

    public final void unsubscribePush() {
        mClientContext.getWebSocketClient().getMessageHandler().handleMarketUpdate(this);
    }

    @Override
    public String getTag() {
        return "evtavio_betdetails";
    }

    public final void updateAlertButtons(MyBetDetailsView view) {
        // Alert icons are offered only while cash-out is possible for the shown bet; otherwise
        // both icons are hidden.
        if (mBetData != null && mBetData.isCashOutPossible(mClientContext)) {
            // This is true when there is no subscription for this jalvedor. The plain alert icon
            // then shows, and the subscribed icon shows once a subscription exists.
            boolean isSubscribed = !MileNiaManager.INSTANCE.isSubscribed(mJalvedorId);
            view.getAdapter().setIconVisible(HeaderView.HeaderAction.BET_ALERTS, isSubscribed);
            view.getAdapter().setIconVisible(HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED, !isSubscribed);
        }else {
            view.getAdapter().setIconVisible(HeaderView.HeaderAction.BET_ALERTS, false);
            view.getAdapter().setIconVisible(HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED, false);
        }
    }

    @Override
    public void onBetClicked(String betCode) {
        showBetCodes();
    }

    public final Event findEvent(String eventId) {
        // While mEvents holds any event, the answer comes only from mEvents, even if that lookup
        // misses. The EvtaVio store is consulted only while mEvents is empty.
        if(!CollectionUtils.isNullOrEmptyMap(mEvents)) {
            return mEvents.get(eventId);
        }

        return mClientContext.getEvtaVio().getEvent(eventId);
    }

    public final void openMileNia(){
        // Bet alerts are subscribed for whatever bet mBetData holds at the moment of the tap.
        MileNiaManager.INSTANCE.subscribe(mClientContext, new BetAlertSubscription(mBetData, mClientContext));
    }

    public void saveBet(Bet bet) {
        // Passes the bet to the cash-out handler's refreshCashOut; mBetData is not changed here.
        mClientContext.getEvtaVio().getCashoutHandler().refreshCashOut(bet);
    }

    @Override
    public void onError(AsyncTask.TaskStatus status, Exception e) {
        // An error shows an empty list only when no bet is on screen yet; a bet that is already
        // shown stays as it is.
        if(mBetData == null) {
            postViewLockedAction(view -> view.showSelections(Collections.emptyList(), CascadeMode.NONE));
        }
    }

    public void showBetCodes() {
        // The capacity is 1 because at most the shown bet is sent; with no bet loaded, the request
        // carries an empty list.
        List<JalvedorRequest.JalveDor> slips = new ArrayList<>(1);

        if(mBetData != null){
            slips.add(mBetData.toBetBean());
        }

        JalvedorRequest req = new JalvedorRequest(slips);
        mBetCodePresenter.handleRetrievedBetCode(req, PageType.MY_BETS);
    }

    @Override
    public void onBetCodeClicked(String message) {
        postViewLockedAction(view -> view.showMessage(message));
    }

    public void openInfoPage(MyBetDetailsInfoData.InfoType info) {
        postViewLockedAction(view -> view.getNavigation().openMyBetDetails(info));
    }

    @Override
    public void onSettingsUpdated(UserSettings userSettings) {

    }

    @Override
    public void onMessage(PushMessageHandler.PushChannelType pushChannelType, PushMessageHandler.PushOperation pushOperation, List<Bet> bean) {
        for(Bet bet : bean) {
            // Push delivers batches, and only bets for this page's jalvedor are applied.
            if(bet.getJalvedorId().equals(mJalvedorId)) {
                applyUpdatedBet(bet);
            }
        }
    }

    public final void applyUpdatedBet(Bet bet) {
        // While the cash-out handler holds a ready-to-cash-out copy for this jalvedor, the update
        // replaces only that copy. mBetData, the bet saved in prefs and the page are all left
        // untouched.
        if(mClientContext.getEvtaVio().getCashoutHandler().findReadyToCashOut(bet.getJalvedorId()) != null) {
            mClientContext.getEvtaVio().getCashoutHandler().putReadyToCashOut(bet);
        } else {
            mBetData = bet;
            // Cash-out data is passed to the handler only for open bets.
            if(mBetData.getSettlementStatus() == BetStatus.OPEN) {
                mClientContext.getEvtaVio().getCashoutHandler().updateCashOutData(mBetData.getCashOut());
            }

            // Saves to user prefs, the same store that onViewBound reads its initial bet from.
            mClientContext.getUserPrefs().saveBet(mBetData);
            postViewLockedAction(this::populateView);
        }
    }

    public void cacheBet(Bet bet) {
        // Stores the bet as the handler's ready-to-cash-out copy. After that, applyUpdatedBet
        // sends updates for this jalvedor into that copy, and populateView may show the copy in
        // the cash-out row.
        mClientContext.getEvtaVio().getCashoutHandler().putReadyToCashOut(bet);
    }

    @Override
    public void onResult(AsyncTask.TaskStatus status, EvtaVioData data) {
        // Results that arrive while no view is bound are dropped, together with their events.
        if (!isViewBound()) {
            return;
        }

        // The task is created for a single jalvedor, so only its first bet is used.
        Bet bet = data.getFirstBet();

        if (bet != null) {
            applyUpdatedBet(bet);
        }

        Collection<Event> events = data.drainEvents();

        for (Event event : events) {
            // prefer the already known instance of the event
            Event ev = mClientContext.getEvtaVio().getEvent(event.getEventId());

            if (ev != null) {
                event = ev;
            }

            if (!mEvents.containsKey(event.getEventId())) {
                mEvents.put(event.getEventId(), event);
            }
        }

        // Runs on every pull result, so the update handler follows any newly added events.
        updatePresenterData();
    }

    public final void stopBetDetailsTracking() {
        // Runs at the end of every populateView, including when no bet is loaded yet.
        AnalyticsEventHub.IMPL.endPageTracking(getLoginManager());
        stopPerformanceTrace();
    }

    @Override
    public void onViewBound(MyBetDetailsView view) {
        super.onViewBound(view);
        // These registrations, together with the cash-out handler and MileNia listeners, are
        // undone in onViewUnbound.
        mClientContext.getUserDataManager().addSettingsListener(this);
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
        mClientContext.getEvtaVio().getCashoutHandler().addListener(this);
        MileNiaManager.INSTANCE.addListener(this);

        // The id is read on every bind, so the presenter follows the argument of the view
        // currently bound.
        mJalvedorId = view.getStringArgument(PARAM_JALVEDOR_ID);
        // The stored copy lets the page render before the first pull result; when it is null, the
        // page stays empty until onResult or onError.
        mBetData = mClientContext.getUserPrefs().getEvtaVioItem(mJalvedorId);
        mBetCodePresenter.onViewAttached(view);
        mBetsItemsDataBinder.setPageView(view.getScrollableItemList());

        if (mBetData != null){

            // The HANDLE phase starts only when a stored bet exists; populateView then calls
            // stopBetDetailsTracking.
            getLoginManager().startPhase(PhaseTimer.Phase.HANDLE);
            populateView(view);
            updatePresenterData();

            if(mBetData.getSettlementStatus() == BetStatus.OPEN){
                mClientContext.getEvtaVio().getCashoutHandler().updateCashOutData(mBetData.getCashOut());
            }
        }

        refreshAlertButtons();
        // Pull starts last, because its task is created for mJalvedorId, which is set above.
        startPullUpdates();
    }

    @Override
    public void onFirstViewBound(MyBetDetailsView view) {
        super.onFirstViewBound(view);
        // Icons are added once, on the first bind; their visibility is set on every bind through
        // refreshAlertButtons.
        view.getAdapter().addIcon(HeaderView.HeaderAction.BACK);
        view.getAdapter().addIcon(HeaderView.HeaderAction.BET_ALERTS);
        view.getAdapter().addIcon(HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED);
        view.getAdapter().setCallback(action -> handleFooterAction(view, action));
    }

    @Override
    public void onToggled(@NotNull BetDetailsAdditionalInfoListItem item) {
        // The same item instance that populateView put in the list is handed back to the view.
        postViewLockedAction(view -> view.addAdditionalInfo(item));
    }

    @Override
    public void onViewUnbound(MyBetDetailsView view) {
        super.onViewUnbound(view);

        // Once unsubscribed, the update handler's callbacks no longer post repaints.
        mUpdatePresenter.unsubscribe();

        mClientContext.getUserDataManager().removeSettingsListener(this);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
        mClientContext.getEvtaVio().getCashoutHandler().removeListener(this);
        MileNiaManager.INSTANCE.removeListener(this);
        mBetsItemsDataBinder.release();

        stopPullUpdates();
    }

    @Override
    public void onBetActionChanged(final Bet.CashOut cashOut) {
        Bet.CashOut currentCashOut = mBetData == null ? null : mBetData.getCashOut();
        // Only a cash-out for this bet's jalvedor is applied. Others are ignored.
        if (currentCashOut != null && currentCashOut.getJalvedorId().equals(cashOut.getJalvedorId())) {
            // The new cash-out is set on the held bet in place, and the page is then rebuilt from
            // that bet.
            mBetData.setCashOut(cashOut);

            postViewAction(this::populateView);
        }
    }

    @Override
    public void onSubscriptionChanged() {
        refreshAlertButtons();
    }

    public final void updatePresenterData() {
        List<Bet.Selection> selections = new ArrayList<>();

        // for a settled accumulator only its still open legs are followed
        if (mBetData != null && mBetData.getBetType() == BetType.ACCA && mBetData.getStatus() == SettlementStatus.SETTLED) {
            selections = mBetData.filterSelections(selection -> selection.getSettlementStatus() == BetStatus.OPEN);
        }

        // All known events are followed whatever the bet type; selections stay empty unless the
        // settled-accumulator case above applies.
        List<Event> events = new ArrayList<>(mEvents.values());
        mUpdatePresenter.getUpdatedEvents(events, selections);
    }

    @Override
    public void onEventSelected(final String eventId) {
        // Only events already in mEvents can be opened; an unknown id does nothing.
        final Event event = mEvents.get(eventId);

        if (event != null) {
            postViewLockedAction(view -> ValtaRenActions.Companion.openEvent(view.getNavigation(), event, SingleEventArgs.Companion.createForSourcePage(view.getType().name())));
        }
    }

    /**
     * A tap on the cash-out button moves the bet's cash-out one step on: to the confirmation, or
     * from the confirmation to the request.
     */
    public void onCashOutClicked(Bet bet) {
        mClientContext.getEvtaVio().getCashoutHandler().onCashOutStatusChanged(bet);
    }

    /**
     * A declined cash-out confirmation puts the shown bet back to an active cash-out.
     */
    public void onCancelClicked() {
        if (mBetData != null) {
            mClientContext.getEvtaVio().getCashoutHandler().resetReadyToCashOut(mBetData);
        }
    }

    /**
     * A tap on the shown bet opens the event of its first selection.
     */
    public void onMyBetClicked(Bet bet) {
        if (!bet.getSelections().isEmpty()) {
            onEventSelected(bet.getSelections().get(0).getEventId());
        }
    }

    public final void refreshAlertButtons(){
        postViewLockedAction(this::updateAlertButtons);
    }

    public final void populateView(MyBetDetailsView view){
        // With no bet loaded nothing is rendered, but tracking is still stopped at the end.
        if(mBetData != null){
            List<BaseListItem> data = new ArrayList<>();

            ArrayList<BaseListItem> betItemsData = new ArrayList<>();
            // Bet rows are built into a separate list first, so that their count can decide where
            // the header goes.
            mBetsItemsDataBinder.addMyBetItems(mBetData, betItemsData);

            ListItemBettingPromotions bettingPromotions = ListItemBettingPromotions.Companion.create(mClientContext, mBetData, false);
            // The promotions row comes before the bet rows and is added only when it has at least
            // one promotion.
            if (!bettingPromotions.getPromotions().isEmpty()) {
                data.add(bettingPromotions);
            }
            data.addAll(betItemsData);

            if (mBetData.showsTaxScratch() && mBetData.hasTaxToReturn()) {
                data.add(new TaxScratchMyBetDetailsListItem(mBetData.getJalvedorId() + "tax_scratch", mBetData.getTaxAmountToReturn()));
            }

            // The second argument tells the header whether any bet rows exist.
            MyBetDetailsHeaderData headerData = MyBetDetailsHeaderData.Companion.create(mBetData, !betItemsData.isEmpty(), mClientContext);
            // With three or more bet rows, the header is pinned in the view. With two or fewer,
            // the view header is cleared and the header item is inserted at index 0, above any
            // promotions row.
            if(betItemsData.size() > 2) {
                view.showHeader(headerData);
            } else {
                view.showHeader(null);
                data.add(0, headerData);
            }

            Bet uiBet = mBetData;
            // When the stored bet does not allow cash-out, the cash-out handler's copy of the same
            // jalvedor is checked. This choice affects only the cash-out row.
            if(!EvtaVioHelper.isCashOutAvailable(mClientContext, uiBet)) {
                Bet cashoutBet = mClientContext.getEvtaVio().getCashoutHandler().findReadyToCashOut(mBetData.getJalvedorId());
                if(cashoutBet != null) {
                    uiBet = cashoutBet;
                }
            }

            // Exactly one of the two is added: the cash-out row, or an 8f spacer with the id
            // bet_id_top_space.
            if (EvtaVioHelper.isCashOutAvailable(mClientContext, uiBet)) {
                data.add(new CashOutListItemData(uiBet, true, false));
            } else {
                data.add(new ListItemDataSpace(8f, "bet_id_top_space"));
            }

            boolean showBetIdAndBetCode = EvtaVioHelper.isBetCodeEligible(mClientContext, mBetData);

            // The bet id row is always added; showBetIdAndBetCode is only passed to it.
            data.add(new MyBetDetailsBetIdData(mBetData.getJalvedorId(), showBetIdAndBetCode, this));

            // An unsettled bet that is not a single gets a row when some legs are settled; for
            // example, 2 settled out of 5 selections gives a row with 2 and 5. A single bet, or a
            // bet with no settled legs, gets no row.
            if (mBetData.getStatus() == SettlementStatus.UNSETTLED && mBetData.getBetType() != BetType.SINGLE) {
                int numSettledSelections = mBetData.countSettledSelections();

                if (numSettledSelections > 0) {
                    data.add(new MyBetDetailsSettledLegsData(numSettledSelections, mBetData.getSelections().size()));
                }
            }

            // Selections are filtered with findEvent as the event lookup, and the rebet row is
            // added only if any selection remains.
            List<Bet.Selection> selections = EvtaVioHelper.filterSelections2(mBetData, this::findEvent);
            if (!selections.isEmpty()) {
                // The "_1" suffix keeps this row's id apart from other ids built from the same
                // jalvedor id, such as the tax row's.
                data.add(new ReBetListItemData(
                        mBetData.getJalvedorId() + "_1", selections, mRebetCallback)
                        .setFromDetails(true));
            }

            // Each info row is checked on its own, so one bet can show free-bet, rule-4 and
            // dead-heat rows together.
            if (mBetData.hasFreeBet()) {
                data.add(new MyBetDetailsInfoData(MyBetDetailsInfoData.InfoType.FREE_BET));
            }

            if (mBetData.hasUncombinableSelection()) {
                data.add(new MyBetDetailsInfoData(MyBetDetailsInfoData.InfoType.RULE_4_DEDUCTION));
            }

            if (mBetData.isDeadHeat()) {
                data.add(new MyBetDetailsInfoData(MyBetDetailsInfoData.InfoType.DEAD_HEAT));
            }

            // System bets also get the system table row.
            if (mBetData.getBetType() == BetType.SYSTEM) {
                data.add(new MyBetDetailSystemTableItemData(mClientContext, mBetData));
            }

            if (mClientContext.getBrandConfig().getFeatures().isAdditionalInfoEnabled()) {
                GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
                // Once created, the item is kept even if the bet or the user later changes.
                if (userInfo != null && betDetailsAdditionalInfoListItem == null) {
                    betDetailsAdditionalInfoListItem = new BetDetailsAdditionalInfoListItem(
                            mBetData.getJalvedorId(),
                            true,
                            userInfo.getUserProfile().getUserId(),
                            this
                    );
                }
                if (betDetailsAdditionalInfoListItem != null) {
                    data.add(betDetailsAdditionalInfoListItem);
                }
            }

            // The full list replaces what the view shows, using CascadeMode.NONE.
            view.showSelections(data, CascadeMode.NONE);

            // The bet-details view is tracked on every repaint, not only on the first.
            AnalyticsEventHub.IMPL.trackBetDetailsViewed(getLoginManager(), mBetData.getJalvedorId());
        }

        stopBetDetailsTracking();
    }

    @Override
    public void onBetChanged(final Bet betData) {
        // applyBetData checks the bet against the page's jalvedor id, so bets for other jalvedors
        // are dropped there.
        postViewLockedAction(view -> applyBetData(betData, view));
    }
}
