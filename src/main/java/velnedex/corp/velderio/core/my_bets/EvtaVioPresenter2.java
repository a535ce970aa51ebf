/*
 * Keeps the user's bet lists for each bet tab (data type) and time filter, and pushes every change
 * to one attached listener. attach stores the client and listener, then schedules periodic update
 * and statistics tasks on the shared task queue; one-shot page, next-page and statistics loads run
 * beside them. Each task result is merged into mData, and its events are cached in mEvents. Bets
 * that are ready to cash out are kept in place across reloads, and the NOT_SETTLED list drives the
 * alert subscriptions. Push messages and cash-out changes edit the stored lists in place. Most
 * entry points do nothing until attach has set the client, and detach cancels everything that
 * attach started.
 */
package velnedex.corp.velderio.core.my_bets;

import app.milenia.BetAlertSubscription;
import app.milenia.MileNiaManager;
import app.milenia.NotificationType;
import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.ApiListener;
import velnedex.corp.velderio.core.data.GatewayMaintenanceController;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.my_bets.data.BetType;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals;
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * One instance takes part in login, settings, app-config and push-channel callbacks, so every path
 * changes the same maps and task fields. None of them are guarded by a lock beyond the concurrent
 * outer maps.
 */
public class EvtaVioPresenter2 implements LoginManager.LoginListener, UserDataManager.SettingsListener, AppConfigManager.AppConfigListener, PushMessageHandler.ChannelCallback<List<Bet>> {

    /**
     * The page size is sent to the gateway as a string, and only for SETTLED requests; see
     * getItemsCountFor.
     */
    private static final int ITEMS_COUNT_PER_PAGE = 20;

    private final ClientContext mClientContext;

    public interface BetUpdateListener {

        void onBetChanged(Bet bet);

        void onBetActionChanged(Bet.CashOut site);
    }

    public interface BetEventListener {
        void onBetAdded(Bet bet);

        void onBetRemoved(Bet bet);
    }

    public interface EvtaVioClient {

        ApiListener getUserData();

        EvtaVioTask.DataType getCurrentTab();

        boolean isActive();

        boolean isStatisticsEnabled();

        EvtaVioFilter getTimeFilter();

        GatewayMaintenanceController getErrorHandler();
    }

    public interface EvtaVioListener extends BetUpdateListener {

        void onEventLoaded(Event event);

        void onBetsUpdated(EvtaVioTask.DataType tab, EvtaVioData data);

        void onLoadingStarted();

        void onStatisticsUpdated(EvtaVioTask.DataType tab, EvtaVioFilter filter, EvtaVioTotals totals);

        void onEventDetailsUpdated(Event event, Market market, Selection selection);
    }

    private EvtaVioListener mListener;

    /**
     * The data type maps to filter id, which maps to the loaded data. An inner map is created
     * lazily in mergeBetData, so a tab that has never loaded has no entry, and readers must handle
     * null.
     */
    private final Map<EvtaVioTask.DataType, Map<String, EvtaVioData>> mData = new ConcurrentHashMap<>();
    /**
     * Totals are keyed by filter id alone, so statistics loaded for different data types under the
     * same filter overwrite one another.
     */
    private final Map<String, EvtaVioTotals> mStatsData = new ConcurrentHashMap<>();

    /**
     * The periodic tasks are scheduled by refreshBets and kept while they run. cancelTasks(false)
     * clears them, but leaves the one-shot tasks below alone.
     */
    private EvtaVioTask mCurrentUpdateTask;
    private EvtaVioStatisticsTask mCurrentUpdateStatisticsTask;

    /**
     * These are one-shot loads; their listeners null these fields when they finish, and the
     * isPageLoading and isNextPageLoading checks rely on that.
     */
    private EvtaVioTask mLoadPageTask;
    private EvtaVioTask mLoadNextPageTask;
    private EvtaVioStatisticsTask mLoadStatisticsTask;

    private EvtaVioClient mClient;

    private final CashOutManager mCashoutHandler;

    private final OpenBetsPoller mOpenBetsPoller = new OpenBetsPoller();


    /**
     * Only stored and returned here, with OPEN until a caller sets another tab.
     */
    private MyBetTab mLastUserTab = MyBetTab.OPEN;

    private final EvtaVioUpdateHandler mEventsUpdatePresenter;
    /**
     * Maps event id to event. The map is filled by addEventsToCache and then replaced whole in
     * refreshEventsForOpenBets, so getEvent sees only what the last rebuild kept.
     */
    private Map<String, Event> mEvents;
    private boolean isMatchAlertsBannerShowed;

    public EvtaVioPresenter2(ClientContext clientContext) {
        mClientContext = clientContext;
        mCashoutHandler = new CashOutManager(clientContext);
        mEvents = new HashMap<>();
        // The update handler's callbacks forward to whatever listener is attached at the time they
        // fire; with no listener attached, they are dropped.
        mEventsUpdatePresenter = new EvtaVioUpdateHandler(clientContext, new EvtaVioUpdateHandler.UpdateListener() {
            @Override
            public void onEventUpdated(Event event) {
                if (mListener != null)
                    mListener.onEventLoaded(event);
            }

            @Override
            public void onSelectionUpdated(Event event, Market market, Selection selection) {
                if (mListener != null)
                    mListener.onEventDetailsUpdated(event, market, selection);
            }
        });
    }

    // format timebound for particular data type
    public static String formatTimeBound(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter) {
        String timeBound = null;
        // Only SETTLED requests carry a to-bound; every other data type gets null, which
        // getTaskKey and the task constructors receive as is.
        if (dataType == EvtaVioTask.DataType.SETTLED) {
            // the bound is extended by one day for all filters but the custom one
            long timeBoundTime = timeFilter.getToTime();
            // For preset filters, a to-time of t ms becomes t + 86,400,000 ms before formatting,
            // so the whole last day is included; a CustomRange keeps its exact to-time.
            if (!(timeFilter instanceof EvtaVioFilter.CustomRange)) {
                timeBoundTime += TimeUnit.DAYS.toMillis(1);
            }

            timeBound = formatTimestamp(timeBoundTime);
        }
        return timeBound;
    }

    // return number of items count per page for certain data type, null for other types
    public static String getItemsCountFor(EvtaVioTask.DataType dataType) {
        // For SETTLED this returns "20"; every other type returns null, so those requests are not
        // paged by count.
        String itemsCount = null;
        if (dataType == EvtaVioTask.DataType.SETTLED) {
            itemsCount = String.valueOf(ITEMS_COUNT_PER_PAGE);
        }
        return itemsCount;
    }

    public static String formatBetTimestamp(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter, EvtaVioData data,
                                            ClientContext clientContext) {
        // For SETTLED, the start is the first stored bet's settlement date when one exists,
        // formatted in UTC with the gateway pattern. Otherwise it is the filter's from-time. Other
        // types return null.
        if (dataType == EvtaVioTask.DataType.SETTLED) {
            if (data != null) {
                Bet bet = data.getFirstBet();
                if (bet != null) {
                    final DateFormat sdf = new SimpleDateFormat(OddsFormatter.DATE_FORMAT_WITH_MS_GW,
                            Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    return sdf.format(new Date(bet.getSettlementDate()));
                }
            }
            // Reached both when nothing is stored yet and when the stored data has no first bet;
            // formatTimestamp turns a from-time of -1 into null.
            return formatTimestamp(timeFilter.getFromTime());
        }
        return null;
    }

    public static String formatBetTimestampFor(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter, EvtaVioData data,
                                               ClientContext clientContext) {
        return formatBetTimestamp(dataType, timeFilter, data, clientContext);
    }

    public static String formatTimestamp(long timestamp) {
        String timeStampStr = null;
        // A value of -1 is treated as "no bound" and yields null; any other value is formatted in
        // UTC, whatever the device zone.
        if (timestamp != -1) {
            SimpleDateFormat sdf = new SimpleDateFormat(OddsFormatter.DATE_FORMAT_WITH_MS_GW, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeStampStr = sdf.format(timestamp);
        }
        return timeStampStr;
    }

    // Get task key
    public static String getTaskKey(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter) {
        // The key is the same string as the SETTLED to-bound, so for every other data type it is
        // null.
        return formatTimeBound(dataType, timeFilter);
    }

    public EvtaVioTotals getStatsFor(EvtaVioFilter timeFilter) {
        // Returns null until a statistics task for this filter id has finished.
        return mStatsData.get(timeFilter.getId());
    }

    @Override
    public void onAppConfigChanged(AppConfig oldC, AppConfig newC) {
    }

    public boolean isEvtaVioAvailable() {
        // True only when the user's cash-out setting is on and the login manager reports isBusy.
        return mClientContext.getUserDataManager().getSettings().isCashoutEnabled()
                && mClientContext.getLoginManager().isBusy();
    }

    public boolean isMatchAlertsBannerShown() {
        return isMatchAlertsBannerShowed;
    }

    public boolean isNextPageLoading() {
        // The field is nulled in both the onResult and onError listeners, so a finished task reads
        // as not running even before this check.
        return mLoadNextPageTask != null && mLoadNextPageTask.isRunning();
    }

    public boolean isPageLoading() {
        return mLoadPageTask != null && mLoadPageTask.isRunning();
    }

    /**
     * Only bets with at least one notification get a subscription. Names are matched to
     * NotificationType case-insensitively, and unmatched names are dropped. A later bet with the
     * same jalvedor id overwrites the earlier one.
     */
    private void addBetToMap(Map<String, BetAlertSubscription> map, Bet bet) {
        if (!bet.getNotifications().isEmpty()) {
            BetAlertSubscription subscription = new BetAlertSubscription(bet, mClientContext);
            subscription.setNotifications(CollectionUtils.mapNonNull(bet.getNotifications(),
                    notification -> CollectionUtils.findFirst(NotificationType.allValues(), type -> type.name().equalsIgnoreCase(notification))));
            map.put(bet.getJalvedorId(), subscription);
        }
    }

    public void attach(final EvtaVioClient evtaVioClient, EvtaVioListener listener) {
        // detach runs first: it removes the old listener from the cash-out manager, cancels all
        // tasks and clears the client, so no task from a previous attach can report to the new
        // listener.
        detach();
        mClient = evtaVioClient;
        setListener(listener);

        // A delay of 0 makes the first periodic update and statistics run happen right away; later
        // runs follow the configured refresh delay.
        refreshBets(mClient.getCurrentTab(), mClient.getTimeFilter(), 0);
    }

    public void registerPush() {
        // This runs only when the app config's enablePush flag is set. The call is posted to the
        // task queue rather than run on the caller's thread.
        if (mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.enablePush) {
            mClientContext.getTaskQueue().post(this::subscribeToCashout);
        }
    }

    private void setListener(EvtaVioListener listener) {
        // The same listener object gets cash-out manager events and this presenter's callbacks;
        // detachListener undoes both.
        mCashoutHandler.addListener(listener);
        mListener = listener;
    }

    /**
     * A held bet that is ready to cash out is handled in one of two ways. If the incoming data has
     * the same jalvedor id, the incoming bet is registered as ready and the held bet goes into
     * cashOutMatches. If the incoming data lacks it and this entry belongs to the current filter
     * id, the held bet is queued for reinsertion at its old index.
     */
    private void collectCashoutMatch(EvtaVioData incomingData, Set<Bet> cashOutMatches,
                                     Map.Entry<String, EvtaVioData> betData, EvtaVioFilter timeFilter,
                                     Map<Bet, Integer> betsToReplace, Bet bet) {
        // The conditions short-circuit from left to right. anyMatch is evaluated only for bets the
        // cash-out manager holds as ready, and when it finds the id its callback records the match
        // as a side effect. The filter-id check comes last, so a bet matched in any stored filter
        // still lands in cashOutMatches.
        if (mCashoutHandler.findReadyToCashOut(bet.getJalvedorId()) != null
                && !incomingData.anyMatch(incomingBet -> bet.getJalvedorId().equals(incomingBet.getJalvedorId()),
                incomingBet -> addCashoutMatch(cashOutMatches, bet, incomingBet))
                && betData.getKey().equals(timeFilter.getId())) {
            // keep the bet at its former position
            betsToReplace.put(bet, betData.getValue().indexOfBet(bet.getJalvedorId()));
        }
    }

    private void addCashoutMatch(Set<Bet> cashOutMatches, Bet bet, Bet newBet) {
        // The incoming copy replaces the old one as the ready entry, and the old copy is
        // remembered so mergeBetData can call replaceBet with it.
        mCashoutHandler.putReadyToCashOut(newBet);
        cashOutMatches.add(bet);
    }

    private void subscribeToCashout() {
        // This is run through the task queue by registerPush and hands this presenter to the
        // handler's handleEventUpdate.
        mClientContext.getWebSocketClient().getMessageHandler().handleEventUpdate(this);
    }

    public void unregisterPush() {
        mClientContext.getTaskQueue().post(this::unsubscribeFromCashout);
    }

    private void unsubscribeFromCashout() {
        // This is run through the task queue by unregisterPush and hands this presenter to the
        // handler's handleMarketUpdate.
        mClientContext.getWebSocketClient().getMessageHandler().handleMarketUpdate(this);
    }

    @Override
    public void onSettingsUpdated(UserSettings userSettings) {
    }

    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {
        // Only a change of in-play state triggers a reload; other settings changes are ignored.
        if (!oldSettings.getInPlayState().equals(newSettings.getInPlayState()))
            refreshCurrentTab();
    }

    public void applyBetChange(Bet.CashOut cashoutInfo) {
        // Every data type and filter entry is walked, so a bet stored under several filters is
        // updated in each, and the listener is called once per matching bet.
        for (EvtaVioTask.DataType type : mData.keySet()) {
            for (EvtaVioData data : mData.get(type).values()) {
                data.forEachBet(bet -> applyCashoutToBet(cashoutInfo, type, data, bet));
            }
        }
    }

    private void applyCashoutToBet(Bet.CashOut cashoutInfo, EvtaVioTask.DataType type, EvtaVioData data, Bet bet) {
        // Bets are matched by jalvedor id only; the CashOut object is set on the stored bet
        // itself, so every holder of that bet sees the change.
        if (bet.getJalvedorId().equals(cashoutInfo.getJalvedorId())) {
            bet.setCashOut(cashoutInfo);
            if (mListener != null)
                mListener.onBetsUpdated(type, data);
        }
    }

    @Override
    public void onMessage(PushMessageHandler.PushChannelType pushChannelType, PushMessageHandler.PushOperation pushOperation,
                          List<Bet> bets) {
        // Either map may be null if that tab has never loaded; a null map means the push is not
        // applied to that tab.
        Map<String, EvtaVioData> evtaVioNotSettledData = mData.get(EvtaVioTask.DataType.NOT_SETTLED);
        Map<String, EvtaVioData> evtaVioSettledData = mData.get(EvtaVioTask.DataType.SETTLED);

        for (Bet bet : bets) {
            if (evtaVioNotSettledData != null) {
                CollectionUtils.forEachItem(evtaVioNotSettledData.values(), evtaVioData -> {
                    // In every NOT_SETTLED filter, a bet whose status is SETTLED and is not
                    // CASHED_OUT is removed; any other bet, cashed-out ones included, is added.
                    if (bet.getStatus() == SettlementStatus.SETTLED && bet.getSettlementStatus() != BetStatus.CASHED_OUT) {
                        evtaVioData.removeBet(bet.getJalvedorId());
                    } else {
                        evtaVioData.addBet(bet);
                    }
                });
            }
            // Any bet whose status is not UNSETTLED is also added to every SETTLED filter, so a
            // cashed-out settled bet can sit in both tabs.
            if (bet.getStatus() != SettlementStatus.UNSETTLED && evtaVioSettledData != null) {
                CollectionUtils.forEachItem(evtaVioSettledData.values(), evtaVioData -> evtaVioData.addBet(bet));
            }
        }

        // Only the data for the client's current tab and filter is reported, once per message,
        // even when the push touched other filters.
        if (mClient != null) {
            Map<String, EvtaVioData> currentTabData = mData.get(mClient.getCurrentTab());
            EvtaVioData data = currentTabData != null ? currentTabData.get(mClient.getTimeFilter().getId()) : null;
            if (data != null && mListener != null)
                mListener.onBetsUpdated(mClient.getCurrentTab(), data);
        }
    }

    private void clearData() {
        // Data, totals and the cash-out manager state are cleared together; tasks still running
        // will refill mData with data from before the reset.
        mData.clear();
        mStatsData.clear();
        mCashoutHandler.clear();
    }

    public void detach() {
        // The update handler is unsubscribed before the listener goes, so its callbacks stop
        // first.
        mEventsUpdatePresenter.unsubscribe();
        detachListener();
        cancelTasks(true);
        mClient = null;
    }

    private void detachListener() {
        if (mListener != null)
            mCashoutHandler.removeListener(mListener);
        mListener = null;
    }

    public void refreshCurrentTab() {
        if (mClient != null) {
            cancelTasks(false);
            refreshBets(mClient.getCurrentTab(), mClient.getTimeFilter(), 0);
        }
    }

    private void cancelTasks(boolean cancelPageTasks) {
        // cancelTask removes a task's listener before cancelling it, so a task cut off mid-flight
        // cannot write into mData or call the listener.
        if (mCurrentUpdateTask != null) {
            cancelTask(mCurrentUpdateTask);
            mCurrentUpdateTask = null;
        }
        if (mCurrentUpdateStatisticsTask != null) {
            cancelTask(mCurrentUpdateStatisticsTask);
            mCurrentUpdateStatisticsTask = null;
        }
        // Passing false keeps a page, next-page or statistics load that is already running; only
        // detach passes true.
        if (cancelPageTasks) {
            if (mLoadPageTask != null) {
                cancelTask(mLoadPageTask);
                mLoadPageTask = null;
            }
            if (mLoadNextPageTask != null) {
                cancelTask(mLoadNextPageTask);
                mLoadNextPageTask = null;
            }
            if (mLoadStatisticsTask != null) {
                cancelTask(mLoadStatisticsTask);
                mLoadStatisticsTask = null;
            }
        }
    }

    /**
     * Cancels the page and next-page loads of this data type. Loads of the other tab keep running.
     */
    public void cancelRequest(EvtaVioTask.DataType dataType) {
        // Each task is checked against dataType separately, so a page load of one tab and a
        // next-page load of another can be split, and only the matching one is cancelled.
        if (mLoadPageTask != null && mLoadPageTask.getDataType() == dataType) {
            cancelTask(mLoadPageTask);
            mLoadPageTask = null;
        }
        if (mLoadNextPageTask != null && mLoadNextPageTask.getDataType() == dataType) {
            cancelTask(mLoadNextPageTask);
            mLoadNextPageTask = null;
        }
    }

    private void cancelTask(AsyncTask task) {
        // The listener is cleared first so no result or error arrives after this point. The task
        // is then stopped in the queue by its id and cancelled.
        task.setListener(null);
        mClientContext.getTaskQueue().stop(task.getTaskId());
        task.cancel();
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        // Clearing at login start means the next loads start from empty maps, with no cash-out
        // state carried over.
        clearData();
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        // Each successful login resets cash-out sorting to the bet-date order.
        getCashoutHandler().setFilter(CashOutManager.CashOutSortOrder.BET_DATE);
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e) {

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType loginErrorType) {
        // Auth errors are passed to LoginHelper with this presenter; the other login callbacks do
        // nothing.
        LoginHelper.notifyListener(this, loginErrorType);
    }

    public void loadNextPage(EvtaVioTask.DataType dataType) {
        if (mClient != null) {
            EvtaVioData betsData = getBetsFor(dataType, mClient.getTimeFilter());
            // A next page needs stored data for the current filter, a non-null next cursor in it,
            // and no next-page load already running; a second call during a load is ignored.
            if (betsData != null && betsData.getNext() != null && !isNextPageLoading()) {
                // The next-page task is built with the filter current at this call, so its result
                // is merged into that filter's entry even if the client changes filter in between.
                mLoadNextPageTask = createNextPageTask(dataType, mClient.getTimeFilter(), betsData.getNext());
                mClientContext.getTaskQueue().executeTask(mLoadNextPageTask);
                if (mListener != null) {
                    mListener.onLoadingStarted();
                }
            }
        }
    }

    public EvtaVioData getBetsFor(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter) {
        Map<String, EvtaVioData> betsForDataType;
        if ((betsForDataType = mData.get(dataType)) != null) {
            return betsForDataType.get(timeFilter.getId());
        }
        return null;
    }

    private EvtaVioTask createNextPageTask(final EvtaVioTask.DataType dataType, final EvtaVioFilter timeFilter, String nextCursor) {
        String itemsCount = getItemsCountFor(dataType);
        String fromDate = formatTimestamp(timeFilter.getFromTime());
        EvtaVioTask loadTask = new EvtaVioTask(mClientContext, null, dataType, fromDate, nextCursor,
                itemsCount);
        return (EvtaVioTask) loadTask.setListener(new AsyncTask.TaskListener<EvtaVioResult>() {
            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                mLoadNextPageTask = null;
            }

            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, EvtaVioResult evtaVioResult) {
                // Unlike the page task, this path never calls mergeBetData. The result is merged
                // into the stored entry when there is one; otherwise it is only shown and not kept
                // in mData.
                mLoadNextPageTask = null;
                EvtaVioData data = getBetsFor(dataType, timeFilter);
                if (data != null) {
                    data.mergeFrom(mClientContext, evtaVioResult.getData());
                }
                addEventsToCache(evtaVioResult.getData());
                if (data == null) {
                    data = evtaVioResult.getData();
                }
                refreshEventsForOpenBets(dataType, data);
                mCashoutHandler.enableCashOutSorting(dataType, data);
                if (mListener != null)
                    mListener.onBetsUpdated(dataType, data);
            }
        });
    }

    private void mergeBetData(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter, EvtaVioData newData) {
        Map<String, EvtaVioData> dataTypeData = mData.get(dataType);
        // This is the only place an inner map is created; the inner map is a plain HashMap.
        if (dataTypeData == null) {
            dataTypeData = new HashMap<>();
            mData.put(dataType, dataTypeData);
        }
        Set<Bet> cashOutMatches = new HashSet<>();
        // Each stored filter entry of this type is checked for held ready bets. Bets missing from
        // newData are re-inserted at their index in that entry, but only for the entry of the
        // current filter id, as the collectCashoutMatch check requires.
        for (Map.Entry<String, EvtaVioData> betData : dataTypeData.entrySet()) {
            Map<Bet, Integer> betsToReplace = new HashMap<>();

            betData.getValue().forEachBet(bet -> collectCashoutMatch(newData, cashOutMatches, betData, timeFilter, betsToReplace, bet));

            for (Map.Entry<Bet, Integer> item : betsToReplace.entrySet()) {
                newData.insertBet(item.getKey(), item.getValue());
            }
        }
        // put back the matched bets that are ready to cash out
        for (Bet cashoutBet : cashOutMatches) {
            newData.replaceBet(cashoutBet);
        }
        // The merged data replaces the filter's entry whole, so bets not in newData and not kept
        // above are dropped.
        dataTypeData.put(timeFilter.getId(), newData);

        // For NOT_SETTLED, the full subscription map is rebuilt from every bet now stored and
        // handed over in one call. A bet that is no longer present, or has no notifications, is
        // left out of that map.
        if (dataType == EvtaVioTask.DataType.NOT_SETTLED) {
            Map<String, BetAlertSubscription> subscriptions = new HashMap<>();
            newData.forEachBet(bet -> addBetToMap(subscriptions, bet));
            MileNiaManager.INSTANCE.replaceSubscriptions(subscriptions);
        }
    }

    private EvtaVioTask createPageTask(final EvtaVioTask.DataType dataType, ApiListener userData,
                                      final EvtaVioFilter timeFilter) {
        String itemsCount = getItemsCountFor(dataType);
        String fromDate = formatTimestamp(timeFilter.getFromTime());
        String toDate = formatTimeBound(dataType, timeFilter);
        EvtaVioTask loadTask = new EvtaVioTask(mClientContext, userData, dataType, fromDate, toDate, itemsCount);
        return (EvtaVioTask) loadTask.setListener(new AsyncTask.TaskListener<EvtaVioResult>() {
            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                mLoadPageTask = null;
                // A failed page load is reported to the client's error handler, with the refresh
                // delay as the poll period; it is skipped when no client is attached.
                if (mClient != null) {
                    GatewayMaintenanceController maintenanceController = mClient.getErrorHandler();
                    int pollPeriod = mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshDelay();
                    maintenanceController.onGatewayFailure(e, pollPeriod);
                }
            }

            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, EvtaVioResult evtaVioResult) {
                mLoadPageTask = null;

                EvtaVioData data = getBetsFor(dataType, timeFilter);
                if (data != null) {
                    data.mergeFrom(mClientContext, evtaVioResult.getData());
                }
                addEventsToCache(evtaVioResult.getData());
                if (data == null) {
                    data = evtaVioResult.getData();
                }
                mergeBetData(dataType, timeFilter, data);
                refreshEventsForOpenBets(dataType, data);
                mCashoutHandler.enableCashOutSorting(dataType, data);
                if (mListener != null)
                    mListener.onBetsUpdated(dataType, data);

                // Clearing the periodic fields first means refreshBets' early return cannot fire,
                // so the update cycle always restarts after a page load.
                cancelTasks(false);

                // The restart uses the refresh delay as its first delay, so the next update comes
                // one full period after this page result.
                refreshBets(dataType, timeFilter, mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshDelay());
            }
        });
    }

    public void loadPage(EvtaVioTask.DataType dataType) {
        // A running page load is always replaced by the new one, including when the client is gone
        // and the method returns below without starting a new one.
        if (isPageLoading()) {
            cancelTask(mLoadPageTask);
            mLoadPageTask = null;
        }

        if (mClient == null) {
            return;
        }
        mLoadPageTask = createPageTask(dataType, mClient.getUserData(), mClient.getTimeFilter());
        mClientContext.getTaskQueue().executeTask(mLoadPageTask);
    }

    /*
     * Creates asyncTask to load FullStatistics for currently selected date
     *
     * @param dataType : type of data to be loaded
     * @param timeFilter : instance of {@link EvtaVioFilter} with date information
     *
     *@return new instance of AsyncTask
     */
    private EvtaVioStatisticsTask createStatisticsTask(final EvtaVioTask.DataType dataType, final EvtaVioFilter timeFilter) {
        String fromDate = formatTimestamp(timeFilter.getFromTime());
        String toDate = formatTimeBound(dataType, timeFilter);
        EvtaVioStatisticsTask loadTask = new EvtaVioStatisticsTask(mClientContext, fromDate, toDate);
        return (EvtaVioStatisticsTask) loadTask.setListener(new AsyncTask.TaskListener<EvtaVioTotals>() {
            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                mLoadStatisticsTask = null;
            }

            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, EvtaVioTotals evtaVioTotals) {
                mLoadStatisticsTask = null;
                // Totals are stored by filter id before the listener is told, so getStatsFor
                // already returns them inside onStatisticsUpdated.
                mStatsData.put(timeFilter.getId(), evtaVioTotals);
                if (mListener != null)
                    mListener.onStatisticsUpdated(dataType, timeFilter, evtaVioTotals);

                // The periodic statistics task is given a to-date of getTaskKey, which is the
                // SETTLED to-bound and null for other types.
                if (mCurrentUpdateStatisticsTask != null) {
                    mCurrentUpdateStatisticsTask.setToDate(EvtaVioPresenter2.getTaskKey(dataType, timeFilter));
                }
            }
        });
    }

    /*
     * Creates asyncTask to silently load FullStatistics for currently selected date
     *
     * @param dataType : type of data to be loaded
     * @param timeFilter : instance of {@link EvtaVioFilter} with date information
     *
     *@return new instance of AsyncTask
     */
    private EvtaVioStatisticsTask createSilentStatisticsTask(final EvtaVioTask.DataType dataType, final EvtaVioFilter timeFilter) {
        String fromDate = formatTimestamp(timeFilter.getFromTime());
        String toDate = formatTimeBound(dataType, timeFilter);
        EvtaVioStatisticsTask loadTask = new EvtaVioStatisticsTask(mClientContext, fromDate, toDate);
        return (EvtaVioStatisticsTask) loadTask.setListener(new AsyncTask.TaskListener<EvtaVioTotals>() {
            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                // do nothing / just ignore silent calls
            }

            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, EvtaVioTotals evtaVioTotals) {
                // Unlike the normal statistics task, this one does not clear mLoadStatisticsTask,
                // since it is scheduled as mCurrentUpdateStatisticsTask and keeps running.
                mStatsData.put(timeFilter.getId(), evtaVioTotals);
                if (mListener != null)
                    mListener.onStatisticsUpdated(dataType, timeFilter, evtaVioTotals);

                if (mCurrentUpdateStatisticsTask != null) {
                    mCurrentUpdateStatisticsTask.setToDate(EvtaVioPresenter2.getTaskKey(dataType, timeFilter));
                }
            }
        });
    }

    /*
     *Loads statistics for the current time filter.
     *
     *@param dataType : type of data to be loaded
     */
    public void loadStatistics(EvtaVioTask.DataType dataType) {
        if (mClient == null) {
            return;
        }
        mLoadStatisticsTask = createStatisticsTask(dataType, mClient.getTimeFilter());
        mClientContext.getTaskQueue().executeTask(mLoadStatisticsTask);
    }

    public void setLastUserTab(MyBetTab lastUserTab) {
        mLastUserTab = lastUserTab;
    }

    private EvtaVioTask createUpdateTask(final EvtaVioTask.DataType dataType, ApiListener userData, final EvtaVioFilter timeFilter) {
        String itemsCount = getItemsCountFor(dataType);
        // The from-date is worked out when the task is created. For SETTLED it is taken from the
        // first stored bet's settlement date, so each poll asks only for bets from that point.
        String fromDate = formatBetTimestamp(dataType, timeFilter, getBetsFor(dataType, timeFilter), mClientContext);
        String toDate = formatTimeBound(dataType, timeFilter);
        EvtaVioTask loadTask = new EvtaVioTask(mClientContext, userData, dataType, fromDate, toDate,
                itemsCount);
        return (EvtaVioTask) loadTask.setListener(new AsyncTask.TaskListener<EvtaVioResult>() {

            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                // When nothing is stored yet, the listener receives an empty data object, so it
                // gets a result even though the load failed.
                if (getBetsFor(dataType, timeFilter) == null && mListener != null) {
                    mListener.onBetsUpdated(dataType, new EvtaVioData());
                }
                if (mClient != null) {
                    GatewayMaintenanceController maintenanceController = mClient.getErrorHandler();
                    int pollPeriod = mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshDelay();
                    maintenanceController.onGatewayFailure(e, pollPeriod);
                }
            }

            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, EvtaVioResult evtaVioResult) {
                EvtaVioData data = getBetsFor(dataType, timeFilter);
                EvtaVioData newData = evtaVioResult.getData();

                boolean moreBetsRecieved = false;
                // For types other than NOT_SETTLED, the old stored bets are merged into the fresh
                // result, and an old non-empty next cursor is kept. NOT_SETTLED results instead
                // replace the stored list through mergeBetData.
                if (data != null && dataType != EvtaVioTask.DataType.NOT_SETTLED) {
                    newData.mergeFrom(mClientContext, data);
                    if (!StringUtils.isEmpty(data.getNext())) {
                        newData.setNext(data.getNext());
                    }

                    // The flag compares counts after the merge: with 20 stored bets and 23 after
                    // merging, it is true; if every returned bet was already stored, the count
                    // stays 20 and it is false.
                    moreBetsRecieved = newData.getBetCount() > data.getBetCount();
                }
                addEventsToCache(evtaVioResult.getData());
                mergeBetData(dataType, timeFilter, newData);
                refreshEventsForOpenBets(dataType, newData);

                mCashoutHandler.enableCashOutSorting(dataType, newData);

                if (mListener != null)
                    mListener.onBetsUpdated(dataType, newData);
                // The periodic task's dates are recomputed only on its first result (no from-date
                // yet) or when bets were added, so later polls start from the updated first bet.
                if (mCurrentUpdateTask != null && (mCurrentUpdateTask.getFromDate() == null || moreBetsRecieved)) {
                    mCurrentUpdateTask.setFromDate(EvtaVioPresenter2.formatBetTimestampFor(dataType, timeFilter,
                            getBetsFor(dataType, timeFilter), mClientContext));
                    mCurrentUpdateTask.setToDate(EvtaVioPresenter2.getTaskKey(dataType, timeFilter));
                }
            }

        });
    }

    // schedules the periodic refresh of bets and statistics for the tab
    private void refreshBets(EvtaVioTask.DataType dataType, EvtaVioFilter timeFilter, long delay) {
        // Without a client there is nothing to read the active and statistics flags from, so
        // nothing is scheduled.
        if (mClient == null) {
            return;
        }
        final boolean boUpdate = mClient.isActive();

        final boolean statsUpdate = mClient.isStatisticsEnabled();
        // The early return needs both periodic tasks to exist with statistics enabled and the same
        // data type; the filter is not compared. With statistics off, the check never passes, so
        // every call reschedules.
        if (boUpdate && mCurrentUpdateTask != null && mCurrentUpdateTask.getDataType() == dataType && statsUpdate && mCurrentUpdateStatisticsTask != null)
            return;

        // Any earlier periodic tasks are cancelled before new ones start, so at most one update
        // task and one statistics task are scheduled at a time.
        cancelTasks(false);

        if (boUpdate) {
            mCurrentUpdateTask = createUpdateTask(dataType, mClient.getUserData(),
                    timeFilter);
            // The delay is the wait before the first run and the refresh delay is the repeat
            // period: attach uses 0, and a page result uses the refresh delay for both.
            mClientContext.getTaskQueue().scheduleTask(mCurrentUpdateTask, delay, mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshDelay());
        }
        if (statsUpdate) {
            mCurrentUpdateStatisticsTask = createSilentStatisticsTask(dataType, timeFilter);
            mClientContext.getTaskQueue().scheduleTask(mCurrentUpdateStatisticsTask, delay, mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshDelay());
        }
    }

    public OpenBetsPoller getOpenBetsPoller() {
        return mOpenBetsPoller;
    }

    /**
     * Pulls the open bets again at the configured pull interval (seconds) while they are on
     * screen. Without an interval in the config nothing is pulled.
     */
    public final class OpenBetsPoller {
        private static final String TASK_NAME = "evtavio_open_bets_poll";
        private boolean mStarted;

        public void start() {
            AppConfig config = mClientContext.getAppConfigManager().getAppConfig();
            // The interval is set in seconds: a value of 30 becomes 30,000 ms. A missing config or
            // a value of 0 or less gives no interval.
            long interval = config == null ? 0 : TimeUnit.SECONDS.toMillis(config.features.evtaVio.pullUpdateInterval);
            // mStarted stops a second start from scheduling a second copy of the named task.
            if (interval <= 0 || mStarted) {
                return;
            }
            mStarted = true;
            // Each tick calls refreshCurrentTab, which cancels and reschedules the periodic tasks
            // with no delay, so the list is pulled again at this interval.
            mClientContext.getTaskQueue().scheduleNamed(EvtaVioPresenter2.this::refreshCurrentTab, TASK_NAME, interval, interval);
        }

        public void stop() {
            if (mStarted) {
                mStarted = false;
                mClientContext.getTaskQueue().stop(TASK_NAME);
            }
        }
    }

    public CashOutManager getCashoutHandler() {
        return mCashoutHandler;
    }

    public void setMatchAlertsBannerShown(boolean matchAlertsBannerShown) {
        isMatchAlertsBannerShowed = matchAlertsBannerShown;
    }

    public Event getEvent(String eventId) {
        return mEvents.get(eventId);
    }

    public MyBetTab getLastUserTab() {
        return mLastUserTab;
    }

    private void addEventsToCache(EvtaVioData data) {
        List<Event> events = data.drainEvents();
        // drainEvents takes the events out of the result data. The instance already held by the
        // client context wins over the copy in the response.
        for (Event event : events) {
            Event existingEvent = mClientContext.getEvents().getEventById(event.getId());
            if (existingEvent != null) {
                event = existingEvent;
            }
            // The first event stored under an id is kept; later copies under the same id do not
            // replace it.
            if (!mEvents.containsKey(event.getId())) {
                mEvents.put(event.getId(), event);
            }
        }
    }

    private void refreshEventsForOpenBets(EvtaVioTask.DataType dataType, EvtaVioData newData) {
        List<Bet.Selection> selectionList = new ArrayList<>();
        // Only ACCA and YOURBET bets whose status is SETTLED contribute, and from them only the
        // selections whose settlement status is OPEN.
        newData.forEachBet(bet -> {
            if ((bet.getBetType() == BetType.ACCA || bet.getBetType() == BetType.YOURBET) && bet.getStatus() == SettlementStatus.SETTLED) {
                List<Bet.Selection> filteredSelectionList = bet.filterSelections(betSelection ->
                        betSelection.getSettlementStatus() == BetStatus.OPEN
                );
                selectionList.addAll(filteredSelectionList);
            }
        });
        // The update handler gets a snapshot of the cached events and the selections collected
        // above, and returns the events to keep.
        List<Event> updatedEvents = mEventsUpdatePresenter.getUpdatedEvents(new ArrayList<>(mEvents.values()), selectionList);
        Map<String, Event> updatedEventsMap = new HashMap<>();
        CollectionUtils.forEachItem(updatedEvents, event -> updatedEventsMap.put(event.getId(), event));
        // The cache is replaced by the returned list, so any cached event the handler does not
        // return is dropped, and getEvent will no longer find it.
        mEvents = updatedEventsMap;
    }

    /**
     * The bet is looked up by jalvedor id in each NOT_SETTLED filter entry through getBet; entries
     * without that id are not changed or reported.
     */
    public void updateNotSettledBet(Bet bet) {
        Map<String, EvtaVioData> betsData = mData.get(EvtaVioTask.DataType.NOT_SETTLED);
        for (String key : betsData.keySet()) {
            EvtaVioData data = betsData.get(key);
            Bet potentialBet = data.getBet(bet.getJalvedorId());
            if (potentialBet != null) {
                // The choice depends on the cash-out status of the stored bet, not the incoming
                // one. Every NOT_SETTLED filter holding the jalvedor id is updated and reported.
                if (potentialBet.getSettlementStatus() == BetStatus.CASHED_OUT) {
                    data.removeBet(bet.getJalvedorId());
                } else {
                    data.replaceBet(bet);
                }
                if (mListener != null) {
                    mListener.onBetsUpdated(EvtaVioTask.DataType.NOT_SETTLED, data);
                }
            }
        }
    }
}
