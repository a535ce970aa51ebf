/*
 * Tracks the cash out state of each bet, merges push updates with the user's own actions, and
 * tells registered listeners about every change. Push messages arrive in onMessage, get a state
 * from resolveCashOutState and are stored through updateCashOutData. If the bet is currently armed
 * for cash out, the message is instead parked in mPendingCashouts until activateCashOut replays
 * it. A user tap moves a bet from ACTIVE to READY_TO_CASH_OUT and then to IN_PROGRESS, and the
 * processor reports the result back through onStatusChanged. Short-lived states get a five second
 * Timer that falls back to ACTIVE, SUSPENDED or null, and the same class also builds the bet
 * sorting comparator.
 */
package velnedex.corp.velderio.core.my_bets;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.Bet.CashOut;
import velnedex.corp.velderio.core.my_bets.data.Bet.CashOutState;
import velnedex.corp.velderio.core.my_bets.data.CashOutInfo;
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;

import java.util.concurrent.ConcurrentHashMap;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.CopyOnWriteArraySet;

public class CashOutManager implements PushMessageHandler.ChannelCallback<CashOutInfo>, CashOutProcessor.CashOutCallback {

    /**
     * Keyed by bet id. mReadyToCashOutData and mPendingCashouts are keyed by jalvedor id instead.
     */
    private final Map<String, Timer> mStateTimers = new ConcurrentHashMap<>();
    /**
     * Latest CashOut per bet id. The state timeout reads this record when it fires, and
     * mergePendingCashOut compares incoming updates against it.
     */
    private final Map<String, CashOut> mAllCashOutData = new ConcurrentHashMap<>();
    /**
     * Bets the user has armed for cash out. While an entry exists, push updates for that jalvedor
     * id are parked instead of applied.
     */
    private final Map<String, Bet> mReadyToCashOutData = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a listener can add or remove itself during a notification loop without a
     * ConcurrentModificationException.
     */
    private final Set<EvtaVioPresenter2.BetUpdateListener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * Only the newest parked update per jalvedor id survives, because put replaces any earlier
     * one.
     */
    private final Map<String, CashOut> mPendingCashouts = new ConcurrentHashMap<>();
    private final ClientContext mContext;
    /**
     * Reference count of subscribers. The push listener is registered on the 0 to 1 step and
     * unregistered on the 1 to 0 step.
     */
    private int mPushSubscribeCount = 0;
    private boolean isCashoutSortingEnabled;
    private boolean isTotalCashoutUpdateEnabled;
    private CashOutSortOrder filter = CashOutSortOrder.BET_DATE;
    /**
     * Created on the first cash out request and reused afterwards.
     */
    private CashOutProcessor mResultHandler;

    public CashOutManager(ClientContext clientContext) {
        mContext = clientContext;
    }

    public boolean isCashoutSortingEnabled() {
        return isCashoutSortingEnabled;
    }

    public void setCashoutSortingEnabled(boolean cashoutSortingEnabled) {
        isCashoutSortingEnabled = cashoutSortingEnabled;
    }

    public void setTotalCashoutUpdateEnabled(boolean totalCashoutUpdateEnabled) {
        isTotalCashoutUpdateEnabled = totalCashoutUpdateEnabled;
    }

    public boolean isTotalCashoutUpdateEnabled() {
        return isTotalCashoutUpdateEnabled;
    }

    /**
     * With the cash out feature on, the tab opens with a fresh sort and an immediate total.
     */
    public void applyCashOutConfig(AppConfig.CashOut cashOut) {
        // A single flag drives both sorting and total updates.
        boolean enabled = cashOut.isEnabled(mContext);
        isCashoutSortingEnabled = enabled;
        isTotalCashoutUpdateEnabled = enabled;
    }

    /**
     * Only the not settled list turns sorting on. Each of its bets is run through
     * updateCashOutData so their states are normalised before sorting.
     */
    public void enableCashOutSorting(EvtaVioTask.DataType dataType, EvtaVioData evtaVioData) {
        if (dataType == EvtaVioTask.DataType.NOT_SETTLED) {
            isCashoutSortingEnabled = true;
            evtaVioData.forEachBet(this::refreshCashOut);
        }
    }

    public Bet findReadyToCashOut(String jalvedorId) {
        return mReadyToCashOutData.get(jalvedorId);
    }

    public void putReadyToCashOut(Bet bet) {
        mReadyToCashOutData.put(bet.getJalvedorId(), bet);
    }

    public void addPushSubscriber() {
        // The increment is short-circuited when the service is unavailable, so no subscriber is
        // counted then. Registration is posted to the task queue rather than done inline.
        if (mContext.getEvtaVio().isEvtaVioAvailable() && ++mPushSubscribeCount == 1) {
            mContext.getTaskQueue().post(this::registerPushListener);
        }
    }

    public void removePushSubscriber() {
        // Reads the old count before decrementing, so extra remove calls clamp at zero and never
        // post a second unregister.
        boolean wasSubscribed = mPushSubscribeCount > 0;
        if (--mPushSubscribeCount < 0) mPushSubscribeCount = 0;
        if (wasSubscribed && mPushSubscribeCount == 0) {
            mContext.getTaskQueue().post(this::unregisterPushListener);
        }
    }

    public void addListener(EvtaVioPresenter2.BetUpdateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EvtaVioPresenter2.BetUpdateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The comparator uses the sort order captured here, not later changes to the filter field.
     */
    public Comparator<Bet> createComparator(CashOutSortOrder sortOrder) {
        return (o1, o2) -> compareBets(sortOrder, o1, o2);
    }

    public final void registerPushListener() {
        mContext.getWebSocketClient().getMessageHandler().handleBetHistoryUpdate(this);
    }

    public final void unregisterPushListener() {
        mContext.getWebSocketClient().getMessageHandler().handleLiveSummaryUpdate(this);
    }

    public CashOutSortOrder getFilter() {
        return filter;
    }

    public void setFilter(CashOutSortOrder filter) {
        this.filter = filter;
    }

    public final void refreshCashOut(Bet bet) {
        updateCashOutData(bet.getCashOut());
    }

    /**
     * Works as a two-step toggle: the first tap arms an ACTIVE bet, the second tap sends the
     * request for a ready one. Any other state, or a missing CashOut or state, is ignored.
     */
    public void onCashOutStatusChanged(Bet bet) {
        final CashOut cashOut = bet.getCashOut();

        if (!ObjectUtils.nonNull(cashOut)) {
            return;
        }

        final CashOutState state = cashOut.getState();
        if (!ObjectUtils.nonNull(state)) {
            return;
        }

        switch (state) {
            case ACTIVE:
                setCashOutState(cashOut, CashOutState.READY_TO_CASH_OUT);
                mReadyToCashOutData.put(bet.getJalvedorId(), bet);
                notifyCashOutChanged(cashOut);
                break;
            case READY_TO_CASH_OUT:
                // Moving to IN_PROGRESS cancels the ready timeout before the request goes out, so
                // no fallback fires mid-request.
                setCashOutState(cashOut, CashOutState.IN_PROGRESS);
                requestCashOutResult(cashOut);
                notifyCashOutChanged(cashOut);
                break;
        }
    }

    /**
     * Unlike onCashOutStatusChanged, this arms the bet from any non-null state.
     */
    public void markReadyToCashOut(Bet bet) {
        final CashOut cashOut = bet.getCashOut();
        if (!ObjectUtils.nonNull(cashOut))
            return;

        if (!ObjectUtils.nonNull(cashOut.getState()))
            return;

        setCashOutState(cashOut, CashOutState.READY_TO_CASH_OUT);
        mReadyToCashOutData.put(bet.getJalvedorId(), bet);
        notifyCashOutChanged(cashOut);
    }

    /**
     * Only a ready bet is disarmed, and activateCashOut also replays any push update parked while
     * the bet was ready.
     */
    public void resetReadyToCashOut(Bet bet) {
        final CashOut cashOut = bet.getCashOut();
        if (!ObjectUtils.nonNull(cashOut))
            return;

        final CashOutState state = cashOut.getState();
        if (!ObjectUtils.nonNull(state))
            return;

        switch (state) {
            case READY_TO_CASH_OUT:
                activateCashOut(cashOut);
                notifyCashOutChanged(cashOut);
                break;
        }
    }


    @Override
    public void onMessage(PushMessageHandler.PushChannelType channelType, PushMessageHandler.PushOperation operationType, CashOutInfo data) {
        // Example: cashOutEnabled true gives ACTIVE whatever the status; not enabled with status
        // SUSPENDED gives SUSPENDED.
        final CashOutState newState = resolveCashOutState(data);
        final CashOut newCashOut = new CashOut(data, newState);
        // updates for a bet that is ready to be cashed out are held back until it is reset
        if (findReadyToCashOut(newCashOut.getJalvedorId()) != null) {
            mPendingCashouts.put(newCashOut.getJalvedorId(), newCashOut);
        } else {
            // updateCashOutData must run before the record is replaced, because it merges state
            // from the previously stored record.
            updateCashOutData(newCashOut);
            mAllCashOutData.put(newCashOut.getBetId(), newCashOut);
            mContext.getEvtaVio().applyBetChange(newCashOut);
            notifyCashOutChanged(newCashOut);
        }
    }

    /**
     * Sets ACTIVE, drops the ready marker, then applies the newest parked update as onMessage
     * would, except that listeners are not notified here; callers such as resetReadyToCashOut
     * notify afterwards.
     */
    public final void activateCashOut(CashOut cashOut) {
        setCashOutState(cashOut, CashOutState.ACTIVE);
        mReadyToCashOutData.remove(cashOut.getJalvedorId());
        final CashOut cashOutData = mPendingCashouts.remove(cashOut.getJalvedorId());
        if (cashOutData != null) {
            updateCashOutData(cashOutData);
            mAllCashOutData.put(cashOutData.getBetId(), cashOutData);
            mContext.getEvtaVio().applyBetChange(cashOutData);
        }

    }

    public final void notifyCashOutChanged(CashOut cashOut) {
        CollectionUtils.forEachItem(mListeners, listener -> listener.onBetActionChanged(cashOut));
    }

    /**
     * Results come back through onStatusChanged, because this manager is the processor's callback.
     */
    public final void requestCashOutResult(CashOut cashOut) {
        if (mResultHandler == null)
            mResultHandler = createResultHandler();
        mResultHandler.requestCashOut(cashOut, null);
    }

    /**
     * Setting the same state does nothing, so timers are not restarted. Leaving any non-null state
     * other than SUCCEEDED or FAILED cancels that bet's timer. Entering READY_TO_CASH_OUT,
     * SUCCEEDED or FAILED schedules a fresh five second timeout, and a null new state skips the
     * switch entirely.
     */
    public final void setCashOutState(CashOut cashOut, CashOutState newState) {

        if (cashOut.getState() == newState) {
            return;
        }

        final String betId = cashOut.getBetId();

        if (cashOut.getState() != null && cashOut.getState() != CashOutState.SUCCEEDED && cashOut.getState() != CashOutState.FAILED) {
            cancelStateTimer(betId);
        }

        cashOut.changeState(newState);
        if (ObjectUtils.nonNull(newState)) {
            switch (newState) {
                case READY_TO_CASH_OUT:
                case SUCCEEDED:
                case FAILED:
                    scheduleStateTimeout(betId);
                    break;
                case IN_PROGRESS:
                    // in progress does not expire
                    mStateTimers.remove(betId);
                    break;
            }
        }
    }

    /**
     * Only bets already stored by bet id are affected; unknown ids are ignored.
     */
    public final void setCashOutStateById(String betId, CashOutState newState) {
        final CashOut cashOut = mAllCashOutData.get(betId);
        if (cashOut != null) {
            setCashOutState(cashOut, newState);
        }
    }

    public final void cancelStateTimer(String betId) {
        Timer timer = mStateTimers.get(betId);
        if (ObjectUtils.nonNull(timer)) {
            timer.cancel();
        }
    }

    // after the delay a transient state falls back to active, suspended or none
    public final void scheduleStateTimeout(String betId) {
        // One Timer per scheduled timeout. The task cancels its own Timer, so the timer's thread
        // ends after the task runs.
        final Timer stateTimer = new Timer();
        stateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stateTimer.cancel();
                mStateTimers.remove(betId);
                // Reads the stored record at fire time, not the object that was current when the
                // timeout was scheduled.
                final CashOut cashOut = mAllCashOutData.get(betId);

                if (ObjectUtils.nonNull(cashOut)) {
                    final CashOutState currentState = cashOut.getState();
                    // Fallback example: SUCCEEDED goes to null. FAILED or READY_TO_CASH_OUT with
                    // an enabled, non-suspended cash out goes back to ACTIVE. Any other non-null
                    // state becomes SUSPENDED.
                    if (currentState == CashOutState.SUCCEEDED) {
                        setCashOutState(cashOut, null);
                    } else if (cashOut.isEnabled() && currentState != CashOutState.SUSPENDED) {
                        activateCashOut(cashOut);
                    } else if (currentState != null) {
                        setCashOutState(cashOut, CashOutState.SUSPENDED);
                    }

                    // After a finished or cleared cash out, the armed bet's copy takes the new
                    // state and is removed, persisted and reported through onBetChanged; otherwise
                    // only an action change is announced.
                    if (currentState == CashOutState.SUCCEEDED || currentState == CashOutState.FAILED || currentState == null) {
                        final Bet readyToCashOutBet = mReadyToCashOutData.get(cashOut.getJalvedorId());
                        if (readyToCashOutBet != null) {
                            final CashOut cashOutInfo = readyToCashOutBet.getCashOut();
                            if (cashOutInfo != null) {
                                cashOutInfo.changeState(cashOut.getState());
                            }
                            removeReadyToCashOut(readyToCashOutBet);
                        } else {
                            notifyCashOutChanged(cashOut);
                        }
                    } else {
                        notifyCashOutChanged(cashOut);
                    }
                }
            }
        }, TimeUnit.SECONDS.toMillis(5));
        mStateTimers.put(betId, stateTimer);
    }

    /**
     * Cancels every pending timer first so no timeout fires against the emptied maps. The
     * subscriber count, listeners and flags are left as they are.
     */
    public void clear() {
        CollectionUtils.forEachItem(mStateTimers.values(), Timer::cancel);
        mStateTimers.clear();
        mAllCashOutData.clear();
        mReadyToCashOutData.clear();
        mPendingCashouts.clear();
    }

    public final CashOutProcessor createResultHandler() {
        return new CashOutProcessor.TimedCashOutProcessor(mContext, this);
    }

    @Override
    public void onStatusChanged(CashOut cashOut, CashOutState newState) {
        setCashOutStateById(cashOut.getBetId(), newState);
        setCashOutState(cashOut, newState);
        if (newState != CashOutState.PENDING) {
            notifyCashOutChanged(cashOut);
        }
    }

    /**
     * Returns null when neither the enabled flag nor a known status applies.
     */
    public final CashOutState resolveCashOutState(CashOutInfo newCashOutInfo) {
        if (Boolean.TRUE.equals(newCashOutInfo.cashOutEnabled)) {
            return CashOutState.ACTIVE;
        }

        final CashOutInfo.CashOutStatus cashOutStatus = newCashOutInfo.cashOutStatus;
        if (cashOutStatus == null) {
            return null;
        }

        switch (cashOutStatus) {
            case ENABLED:
                return CashOutState.ACTIVE;
            case SUSPENDED:
                return CashOutState.SUSPENDED;
        }

        return null;
    }

    /**
     * Inactive records are stored unchanged. For an active one, a known active record wins and its
     * state carries over through mergePendingCashOut. Otherwise an enabled, non-suspended cash out
     * becomes ACTIVE and anything but DISABLED becomes SUSPENDED. In every case the new record
     * replaces the stored one.
     */
    public void updateCashOutData(CashOut cashOut) {
        if (!ObjectUtils.nonNull(cashOut)) return;
        final String betId = cashOut.getBetId();

        if (!cashOut.isInactive()) {
            final CashOut knownCashOutInfo = mAllCashOutData.get(betId);
            if (ObjectUtils.nonNull(knownCashOutInfo) && !knownCashOutInfo.isInactive()) {
                mergePendingCashOut(cashOut, knownCashOutInfo);
            } else if (cashOut.isEnabled() && cashOut.getState() != CashOutState.SUSPENDED) {
                setCashOutState(cashOut, CashOutState.ACTIVE);
            } else if (cashOut.getState() != CashOutState.DISABLED) {
                setCashOutState(cashOut, CashOutState.SUSPENDED);
            }
        }

        mAllCashOutData.put(betId, cashOut);
    }

    /**
     * Stops a push update from undoing progress. ACTIVE or READY_TO_CASH_OUT is kept only if the
     * update is not SUSPENDED or DISABLED. FAILED, SUCCEEDED, IN_PROGRESS and PENDING are kept
     * unconditionally. Any other old state leaves the update's own state.
     */
    public final void mergePendingCashOut(CashOut cashOut, CashOut knownCashOutInfo) {
        final CashOutState oldState = knownCashOutInfo.getState();
        if (oldState != null) {
            switch (oldState) {
                case ACTIVE:
                case READY_TO_CASH_OUT:
                    if (cashOut.getState() != CashOutState.SUSPENDED && cashOut.getState() != CashOutState.DISABLED) {
                        setCashOutState(cashOut, oldState);
                    }
                    break;
                case FAILED:
                case SUCCEEDED:
                case IN_PROGRESS:
                case PENDING:
                    setCashOutState(cashOut, knownCashOutInfo.getState());
                    break;
            }
        }
    }

    /**
     * A bet with no selections yields Long.MAX_VALUE, so it sorts last under START_TIME.
     */
    public final long getEarliestStartTime(Bet bet) {
        long dateTime = Long.MAX_VALUE;

        for (Bet.Selection selection : bet.getSelections()) {
            final long selectionStartTime = selection.getEventStartTime();
            if (selectionStartTime < dateTime) {
                dateTime = selectionStartTime;
            }
        }

        return dateTime;
    }

    /**
     * A missing bet, cash out or amount counts as zero, so the amount comparisons never see null.
     */
    public final BigDecimal getCashOutAmount(Bet bet) {
        return bet != null && bet.getCashOut() != null && bet.getCashOut().getAmount() != null ? bet.getCashOut().getAmount() : BigDecimal.ZERO;
    }

    public boolean isSuspended(Bet bet) {
        return bet != null && bet.getCashOut() != null && bet.getCashOut().getState() == CashOutState.SUSPENDED;
    }

    /**
     * Suspended bets always sort after the others, and among themselves by newest placement,
     * whatever order is chosen. Example: under HIGHEST_CASH_OUT, amounts 5 and 12 put 12 first,
     * while a suspended bet worth 50 still comes last.
     */
    public final int compareBets(CashOutSortOrder sortOrder, Bet bet1, Bet bet2) {
        int result;

        final boolean suspended1 = isSuspended(bet1);
        final boolean suspended2 = isSuspended(bet2);

        if (suspended1 != suspended2) {
            result = suspended1 ? 1 : -1;
        } else if (suspended1) {
            result = Long.compare(bet2.getPlacementDate(), bet1.getPlacementDate());
        } else {
            switch (sortOrder) {
                case BET_DATE:
                    result = Long.compare(bet2.getPlacementDate(), bet1.getPlacementDate());
                    break;
                case START_TIME:
                    result = Long.compare(getEarliestStartTime(bet1), getEarliestStartTime(bet2));
                    break;
                case HIGHEST_CASH_OUT:
                    result = getCashOutAmount(bet2).compareTo(getCashOutAmount(bet1));
                    break;
                case LOWEST_CASH_OUT:
                    result = getCashOutAmount(bet1).compareTo(getCashOutAmount(bet2));
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
        }
        return result;
    }

    /**
     * Besides dropping the ready marker, this writes the bet into the not settled list and user
     * prefs before telling listeners.
     */
    public final void removeReadyToCashOut(Bet bet) {
        mReadyToCashOutData.remove(bet.getJalvedorId());
        mContext.getEvtaVio().updateNotSettledBet(bet);
        mContext.getUserPrefs().saveBet(bet);
        CollectionUtils.forEachItem(mListeners, listener -> listener.onBetChanged(bet));
    }

    public enum CashOutSortOrder {
        BET_DATE, HIGHEST_CASH_OUT, LOWEST_CASH_OUT, START_TIME;

        /**
         * Builds a new array on each call, so callers can change it without affecting later calls.
         */
        public static CashOutSortOrder[] getAll() {
            return new CashOutSortOrder[]{BET_DATE, HIGHEST_CASH_OUT, LOWEST_CASH_OUT, START_TIME};
        }
    }
}
