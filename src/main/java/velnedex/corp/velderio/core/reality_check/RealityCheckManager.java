/*
 * Drives the reality-check cycle for a logged-in session. It fetches the check interval through a
 * brand-supplied delegate, schedules a java.util.Timer for the delegate's remaining time, and
 * marks the state EXCEEDED once the remaining time is one second or less. It notifies listeners
 * only when no visibility stopper blocks the notification. A successful login starts the cycle and
 * attaches a navigation listener, and the next login start detaches it; resuming a casino game or
 * reality-check page restarts the cycle after a delay. All callbacks share mRcpInfo, mState, the
 * timer task and two reusable AsyncTasks, and pause/resume save and restore interval info through
 * the delegate.
 */
package velnedex.corp.velderio.core.reality_check;

import app.game.GamePlayer;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.CheckInterval;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager;
import velnedex.corp.velderio.core.web.WebPage;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RealityCheckManager implements RealityCheckService {

    /**
     * Delay in milliseconds before a check restarts after a casino game or reality-check page is
     * resumed.
     */
    private static final int PORTAL_REALITY_CHECK_INTERVAL_DELAY = 5000;
    private static final int SESSION_EXCEEDED_THRESHOLD = 1000; // 1 second
    /**
     * Interval value meaning no check is configured; a fetched interval equal to it never starts
     * the timer.
     */
    private static final int REALITY_CHECK_INTERVAL_NONE = 0;
    /**
     * While any of these stoppers is active, onVisibilityChanged holds back the exceeded
     * notification and leaves the state EXCEEDED, so a later stopper change can still deliver it.
     */
    private final EnumSet<VisibilityStopperManager.Stopper> stoppers = EnumSet.of(
            VisibilityStopperManager.Stopper.CASINO_GAME_SPIN,
            VisibilityStopperManager.Stopper.SLIDER_GAME,
            VisibilityStopperManager.Stopper.BET_PLACEMENT,
            VisibilityStopperManager.Stopper.LOGIN,
            VisibilityStopperManager.Stopper.FULLSCREEN_WIDGET
    );

    private final AppConfigManager.AppConfigListener mAppConfigListener = (old, newConfig) -> onAppConfigChanged(old, newConfig);


    private final Navigator.NavigationListener mNavigationListener = new Navigator.NavigationListener() {
        @Override
        public void onPagePushed(Navigator navigator, NavigationEntry page) {
        }

        @Override
        public void onPageResumed(Navigator navigator, NavigationEntry entry) {
            if(entry.getType() == PageType.CASINO_GAME || (entry instanceof WebPage && ((WebPage)entry).getPageType() == WebPage2.REALITY_CHECK)) {
                // Example: resuming a casino game cancels the current timer and tasks, and 5000 ms
                // later the check restarts with a fresh fetch.
                reset();
                // This is a separate task on mTimer, not mTimerTask, so reset() and stopTasks() do
                // not cancel the delayed restart. restartCheck is then posted to the navigation.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mClientContext.getNavigation().post(() -> restartCheck());
                    }
                }, PORTAL_REALITY_CHECK_INTERVAL_DELAY);
            }
        }
    };

    private final GamePlayer.GameListener mSliderStateListener = new GamePlayer.GameListener() {
        @Override
        public void onEvent(GamePlayer.GameEvent gameEvent) {
            if (gameEvent == GamePlayer.GameEvent.Initialized.INSTANCE) {
                // Registered on the remote config in register(), so each Initialized game event
                // restarts the check from scratch.
                restartCheck();
            }
        }
    };

    /**
     * Registered in register(); each stopper change retries a pending exceeded notification.
     */
    private final VisibilityStopperManager.StoppersListener mVisibilityCallback = () -> onVisibilityChanged();

    private CheckInterval mRcpInfo;
    /**
     * One Timer runs both mTimerTask and the delayed restarts scheduled by mNavigationListener.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    private AsyncTask<CheckInterval> mRcIntervalTask;
    private AsyncTask<Boolean> mRcRefreshTask;
    /**
     * NONE when idle or after listeners were told, IN_PROGRESS once a task starts, EXCEEDED while
     * a notification is pending.
     */
    private RealityCheckState mState = RealityCheckState.NONE;
    private final List<RealityCheckListener> mRealityCheckListeners = new ArrayList<>();
    private final ClientContext mClientContext;
    private RealityCheckDelegate mDelegate;
    /**
     * Listener for fetches started by fetchIntervalInfo; a failed fetch leaves mRcpInfo and the
     * timer unchanged.
     */
    private AsyncTask.TaskListener<CheckInterval> mRcIntervalListener = new AsyncTask.TaskListener<CheckInterval>() {

        @Override
        public void onResult(AsyncTask.TaskStatus status, CheckInterval info) {
            mRcpInfo = info;
            // The timer starts only when the delegate's isExceeded accepts the result and an
            // interval is set; otherwise no timed check is scheduled.
            if (mDelegate.isExceeded(mRcpInfo) && mRcpInfo.mInterval != REALITY_CHECK_INTERVAL_NONE) {
                startTimer(mDelegate.getRemainingTime(mRcpInfo));
            }
        }

        @Override
        public void onError(AsyncTask.TaskStatus status, Exception e) {

        }
    };

    public RealityCheckManager(ClientContext clientContext) {
        mClientContext = clientContext;
        mDelegate = clientContext.getBrandConfig().getPortalConfig().getRealityCheck(clientContext);
        // All three tasks must exist before stopTasks, reset or pause can run, because those
        // cancel them without a null check.
        createTimerTask();
        createIntervalTask();
        createRefreshTask();
    }

    private void stopTasks() {
        cancelTimerTask();
        mRcIntervalTask.cancel();
        mRcRefreshTask.cancel();
    }

    private void cancelTimerTask() {
        // A cancelled TimerTask can never be scheduled again, so every reschedule creates a new
        // one first; purge drops cancelled tasks from the timer's queue.
        mTimerTask.cancel();
        mTimer.purge();
    }

    public final void createIntervalTask() {
        // This instance is reused across fetches; runIntervalTask replaces it only once it reports
        // CANCELLED.
        mRcIntervalTask = new AsyncTask<CheckInterval>(mClientContext) {
            @Override
            public CheckInterval doInBackground() throws Exception {
                return mDelegate.fetchRcpInfo();
            }
        };
    }

    @Override
    public void setInterval(long newInterval) {
        // Runs only when enabled. The session is refreshed first; on success the interval is
        // stored locally as minutes and milliseconds (30 gives "30" and "1800000"), and the timer
        // is rescheduled for the delegate's remaining time. A failed refresh changes nothing.
        if (!isEnabled()) {
            return;
        }
        runRefreshTask(new AsyncTask.TaskListener<Boolean>() {

            @Override
            public void onResult(AsyncTask.TaskStatus status, Boolean value) {

                mRcpInfo = new CheckInterval(String.valueOf(newInterval), String.valueOf(TimeUnit.MINUTES.toMillis(newInterval)));
                startTimer(mDelegate.getRemainingTime(mRcpInfo));
            }

            @Override
            public void onError(AsyncTask.TaskStatus status, Exception e) {

            }
        });
    }

    public final void createRefreshTask() {
        mRcRefreshTask = new AsyncTask<Boolean>(mClientContext) {
            @Override
            public Boolean doInBackground() throws Exception {
                mDelegate.refreshSession();
                return true;
            }
        };
    }

    public final void createTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and executes mRcIntervalTask as it stands, with its own
                // listener, without changing mState to IN_PROGRESS.
                mRcIntervalTask.setListener(new AsyncTask.TaskListener<CheckInterval>() {
                    @Override
                    public void onResult(AsyncTask.TaskStatus status, CheckInterval checkInterval) {
                        // When the delegate reports not exceeded, nothing is rescheduled. Example:
                        // a remaining time of 4000 ms schedules the next check in 4000 ms; 800 ms
                        // is within the one-second threshold, so the state becomes EXCEEDED and
                        // listeners are tried at once.
                        if (mDelegate.isExceeded(checkInterval)) {
                            // check with some threshold
                            if (mDelegate.getRemainingTime(checkInterval) > SESSION_EXCEEDED_THRESHOLD) {
                                mRcpInfo = checkInterval;
                                // reschedule new timer
                                startTimer(mDelegate.getRemainingTime(mRcpInfo));
                            } else {
                                mState = RealityCheckState.EXCEEDED;
                                onVisibilityChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(AsyncTask.TaskStatus status, Exception e) {

                    }
                }).execute();
            }
        };
    }

    public final boolean isEnabled() {
        return mDelegate.isEnabled();
    }

    @Override
    public void addListener(RealityCheckListener listener) {
        mRealityCheckListeners.add(listener);
    }

    public final void openRealityCheckPage() {
        mClientContext.getNavigation().openPage(PageType.REALITY_CHECK);
    }


    /**
     * Disabling clears the state and cancels everything. While enabled, only a change in the
     * realityCheck feature settings restarts the check; the first config, which has a null
     * oldConfig, does not.
     */
    public final void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        if (!isEnabled()) {
            mState = RealityCheckState.NONE;
            reset();
        } else {
            if (oldConfig != null && !oldConfig.features.realityCheck.equals(newConfig.features.realityCheck)) {
                startCheck(true);
            }
        }
    }

    public final void onVisibilityChanged() {
        // All four conditions must hold; otherwise an EXCEEDED state stays pending until a
        // listener is added, the feature is enabled or the stoppers clear and a later call
        // arrives.
        if (isExceeded() &&
                !mRealityCheckListeners.isEmpty() &&
                isEnabled() &&
                !mClientContext.getVisibilityStopper().hasAnyStopper(stoppers)) {
            for (RealityCheckListener listener : mRealityCheckListeners) {
                listener.onIntervalExceeded();
            }
            // Back to NONE so the same exceed is reported only once.
            mState = RealityCheckState.NONE;
        }
    }

    public void restartCheck() {
        reset();
        startCheck(true);
    }

    /**
     * The delay is in milliseconds and must not be negative, because Timer.schedule rejects a
     * negative delay.
     */
    public final void startTimer(long remainingTime) {
        cancelTimerTask();
        createTimerTask();
        mTimer.schedule(mTimerTask, remainingTime);
    }

    public void startCheck(boolean showPortalDialog) {
        if (!isEnabled()) {
            return;
        }
        // showPortalDialog is passed on as the saveTimestamp flag.
        fetchIntervalInfo(showPortalDialog);
    }

    public final void runIntervalTask(AsyncTask.TaskListener<CheckInterval> listener, boolean saveTimestamp) {
        // reset and pause cancel this task, so a cancelled one is rebuilt before use; the state
        // turns IN_PROGRESS as soon as the fetch starts, and with saveTimestamp the current time
        // is stored as the last check.
        if (mRcIntervalTask.getStatus() == AsyncTask.TaskStatus.CANCELLED) {
            createIntervalTask();
        }
        mRcIntervalTask.setListener(listener).execute();
        mState = RealityCheckState.IN_PROGRESS;

        if (saveTimestamp) {
            mDelegate.saveLastCheck(System.currentTimeMillis());
        }
    }

    public final void fetchIntervalInfo(boolean saveTimestamp) {
        runIntervalTask(mRcIntervalListener, saveTimestamp);
    }

    public final void runRefreshTask(AsyncTask.TaskListener<Boolean> listener) {
        // Same rebuild rule as runIntervalTask, since stopTasks also cancels the refresh task.
        if (mRcRefreshTask.getStatus() == AsyncTask.TaskStatus.CANCELLED) {
            createRefreshTask();
        }
        mRcRefreshTask.setListener(listener).execute();
        mState = RealityCheckState.IN_PROGRESS;
    }

    /**
     * Clears the state, cancels the timer and both tasks.
     */
    public void reset() {
        mState = RealityCheckState.NONE;
        stopTasks();
    }

    @Override
    public void removeListener(RealityCheckListener listener) {
        mRealityCheckListeners.remove(listener);
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
        // The session start is stored before the first fetch, and that fetch also saves the
        // last-check time; the navigation listener is attached only from here on.
        long msSessionStart = System.currentTimeMillis();
        mDelegate.setSessionStart(msSessionStart);
        startCheck(true);
        mClientContext.getNavigation().addListener(mNavigationListener);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType type) {
        LoginHelper.notifyListener(this, type);
    }

    @Override
    public void setIntervalAsync(long intervalInMinutes, AsyncTask.TaskListener<Boolean> listener) {
        // Each call builds a new task that no field keeps, so reset and pause cannot cancel it;
        // only the caller's listener sees the outcome, and mRcpInfo and the timer stay unchanged.
        new AsyncTask<Boolean>(mClientContext) {
            @Override
            public Boolean doInBackground() throws Exception {
                mDelegate.setIntervalRemote(intervalInMinutes);
                return true;
            }

        }.setListener(listener).execute();
    }

    @Override
    public long getElapsedTime() {
        // mRcpInfo stays null until a fetch, a timer check or setInterval stores one, and the
        // delegate receives it as it is.
        return mDelegate.getElapsedTime(mRcpInfo);
    }

    @Override
    public void onLoginStarted(LoginSession session, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode code) {
        detachNavigation();
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState state, LoginErrors.LoginErrorType errorType, Exception exception) {
    }

    @Override
    public void register() {
        mClientContext.getRemoteConfig().addListener(mSliderStateListener);
        mClientContext.getVisibilityStopper().addListener(mVisibilityCallback);
    }

    @Override
    public void scheduleOpenPage() {
        // Opening the page is posted to the navigation rather than done in place.
        mClientContext.getNavigation().post(() -> openRealityCheckPage());
    }


    @Override
    public void unregister() {
        mClientContext.getRemoteConfig().removeListener(mSliderStateListener);
        mClientContext.getVisibilityStopper().removeListener(mVisibilityCallback);
    }

    @Override
    public long getSessionTime() {
        return mDelegate.getSessionDuration();
    }

    @Override
    public void refreshSession() {
        // After a successful session refresh, a new fetch runs and saves the last-check time; a
        // failed refresh starts no fetch.
        if (!isEnabled()) {
            return;
        }
        runRefreshTask(new AsyncTask.TaskListener<Boolean>() {

            @Override
            public void onResult(AsyncTask.TaskStatus status, Boolean value) {
                fetchIntervalInfo(true);
            }

            @Override
            public void onError(AsyncTask.TaskStatus status, Exception e) {

            }
        });
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void pause() {
        // The config listener is removed before the tasks stop, so no config change restarts a
        // check while paused; interval info is saved only when enabled.
        mClientContext.getAppConfigManager().removeListener(mAppConfigListener);
        if(isEnabled()) {
            mDelegate.saveRcpInfo(mRcpInfo);
        }
        stopTasks();
    }

    @Override
    public void resume() {
        // Re-registers the config listener that pause removed.
        mClientContext.getAppConfigManager().addListener(mAppConfigListener, AppConfigChangeFilter.notEqualFilter(), false);
        if(isEnabled()) {
            mDelegate.restoreRcpInfo(mRcpInfo);
            // An exceeded check skips the fetch, because runIntervalTask would overwrite EXCEEDED
            // with IN_PROGRESS and the pending notification would be lost; otherwise the interval
            // is fetched again without saving a timestamp.
            if (!isExceeded()) {
                fetchIntervalInfo(false);
            }
        }
    }

    /**
     * Called when a login starts; after this, page resumes no longer restart checks until the next
     * login success attaches the listener again.
     */
    public final void detachNavigation() {
        mState = RealityCheckState.NONE;
        reset();
        mClientContext.getNavigation().removeListener(mNavigationListener);
    }

    /**
     * True only from the timer check finding the remaining time at or under the threshold until
     * listeners are notified, reset runs or a new task starts.
     */
    public boolean isExceeded() {
        return mState == RealityCheckState.EXCEEDED;
    }
}
