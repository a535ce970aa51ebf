/*
 * Drives the main screen through a bound view: listeners on config, experiments, country,
 * navigation, dialogs, reality check, storage and login are registered once the client is ready or
 * the view binds with network. When navigation is idle, network is up, a config is loaded, a
 * country is known and the UI is not yet initialized, initUi runs once, decides when the startup
 * deeplink may run, and queues startup dialogs. mStartupDeeplinkTask is shared by initUi, the
 * login listener, handleStartupLoginResult and onPageClosed, and whichever of them runs it also
 * clears it, so it runs at most once. Navigation resumes only after the dialog queue drains.
 */
package velnedex.corp.velderio.core.main_screen;

import app.analytics.AnalyticsEventHub;
import app.taldenix.TaldeNix;
import app.tracking.AnalyticsTracker;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.ExperimentConfig;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.data.AppUpdateState;
import velnedex.corp.velderio.core.dialog.Dialog2;
import velnedex.corp.velderio.core.dialog.DialogManager;
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.reality_check.RealityCheckService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MainScreenPresenter extends BasePresenter<MainScreenView> implements
        AppConfigManager.AppConfigListener, ClientContext.ClientContextListener, GeoLocaleManager.GeoLocaleListener, Navigator.NavigationListener, ExperimentConfigManager.ExperimentListener {

    /**
     * Guards initUi so it does its work once until resetUi clears it; canInitUi also refuses while
     * it is set.
     */
    private final AtomicBoolean isUiInited = new AtomicBoolean();
    /**
     * Last applied navigation-enabled value; config and experiment changes compare against it so
     * the view is updated only when the value flips.
     */
    private final AtomicBoolean isNewBottomNavigationEnabled = new AtomicBoolean();
    /**
     * Set by registerListeners so onClientReady does not register a second time after onViewBound
     * already did.
     */
    private final AtomicBoolean isViewReadyProcessed = new AtomicBoolean();
    /**
     * Starts true in the constructor and is cleared only by startupLogin, so the startup login is
     * opened at most once.
     */
    private boolean mStartupLoginPending;
    /**
     * True while a startup login shown for an already logged-in user awaits its result; while set,
     * closing the login page does not run the deferred deeplink.
     */
    private boolean mWaitStartupLoginResult;
    // Deeplink handling deferred until the startup login flow has finished
    @Nullable
    private Runnable mStartupDeeplinkTask;

    /**
     * Held in a field so the same instance is passed to both addListener and removeListener.
     */
    private final RealityCheckService.RealityCheckListener mRealityCheckListener = this::showRealityCheck;

    private final TaldeNix.TaldeNixListener mTaldeNixListener = new TaldeNix.TaldeNixListener() {
        @Override
        public void onShowRatingDialog() {
            // Enqueued rather than shown directly, so the dialog manager orders it with
            // maintenance, update and consent dialogs.
            mClientContext.getDialogs().enqueue(new Dialog2<>(Dialog2.DialogType.RATE_MY_APP, Dialog2.DialogCategory.INFORMATIONAL, new Dialog2.DialogContent()));
        }

        @Override
        public void onShowTaldeNix() {
            postViewAction(MainScreenView::showTaldeNix);
        }
    };

    private final LoginManager.LoginListener mLoginListener = new LoginManager.LoginListenerAdapter() {
        @Override
        public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession session) {
            // Copied to a local before the field is nulled, so the posted lambda still has the
            // task after the field is cleared.
            if (mStartupDeeplinkTask != null) {
                Runnable startupDeeplinkTask = mStartupDeeplinkTask;
                postViewLockedAction(view -> startupDeeplinkTask.run());
                mStartupDeeplinkTask = null;
            }
        }
    };
    private final AppConfigManager.AppConfigListener featureToggleChangesListener;

    public MainScreenPresenter(@NotNull ClientContext clientContext) {
        super(clientContext);
        mStartupLoginPending = true;
        // Forwards feature-toggle changes to the analytics hub; registered with the feature-toggle
        // filter in registerListeners.
        featureToggleChangesListener = AnalyticsEventHub.IMPL::onBetsReplaced;
        clientContext.addClientReadyListener(this);
    }

    private void scheduleHomeNavigation() {
        mClientContext.getNavigation().post2(this::openMainScreen);
    }

    @Override
    public void onAppConfigChanged(AppConfig oldConfig, AppConfig newConfig) {
        AnalyticsEventHub.IMPL.onBetsUpdated(oldConfig, newConfig);
        // The new config is passed along instead of reread; applyConfig may initialize the UI or
        // reapply flags.
        postViewLockedAction(view -> applyConfig(newConfig, view));
    }

    public final boolean canInitUi() {
        // Every condition must hold; for example, with a config loaded but no country yet this
        // returns false, and onCountryChanged retries when the country arrives.
        return !mClientContext.getNavigation().isBusy()
                && mClientContext.isNetworkAvailable()
                && !isUiInited.get()
                && mClientContext.getAppConfigManager().getConfig() != null &&
                mClientContext.getGeoLocaleManager().hasCountry();
    }

    public final void openMainScreen() {
        // Home is not opened over an open reality-check page.
        if (!mClientContext.getNavigation().isPageOpened(PageType.REALITY_CHECK)) {
            mClientContext.getNavigation().openHome();
        }
    }

    public final void showRealityCheck() {
        // The reality check is paused after its page has been scheduled or shown.
        mClientContext.getNavigation().showDialogOrRun("RealityCheckDialog", ScreenHost.ACTION_PRIORITY_NAVIGATION, mClientContext.getRealityCheck()::scheduleOpenPage);
        mClientContext.getRealityCheck().pause();
    }

    public final void applyConfig(@NotNull AppConfig config, @NotNull MainScreenView view) {
        // Captures the init state before this call. If initUi runs now, the flags go from false to
        // true and the reapply block is skipped, since initUi already applied navigation, the
        // consent flag and dialogs. If the UI was already initialized, both are true and the block
        // reapplies them from the new config.
        boolean canInitUiBefore = isUiInited.get();
        if (canInitUi()) {
            initUi(view);
        }

        if (isUiInited.get() && canInitUiBefore == isUiInited.get()) {
            boolean navigationEnabledAfterChange = config.features.navigation.isEnabled(mClientContext);
            if (isNewBottomNavigationEnabled.get() != navigationEnabledAfterChange) {
                isNewBottomNavigationEnabled.set(navigationEnabledAfterChange);
                updateBottomNavigation(view);
            }
            view.setOneTrustEnabled(config.features.oneTrust.isEnabled(mClientContext));
            showDialogs(view);
        }

        // Covers configs that enable startup login only after initUi ran; mStartupLoginPending
        // keeps this to a single call.
        if (mStartupLoginPending && isUiInited.get() && config.isStartupLoginEnabled()) {
            startupLogin(view);
        }
    }

    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry navigationEntry) {
    }

    public final void handleStartupLoginResult(LoginManager.AutoLoginType loginType, @SuppressWarnings("unused") MainScreenView view) {
        // Cleared first so a later close of the login page is no longer held back.
        mWaitStartupLoginResult = false;
        // A fingerprint result leaves the task pending, so it is run by the login listener on
        // success.
        if (loginType != LoginManager.AutoLoginType.FINGERPRINT && mStartupDeeplinkTask != null) {
            Runnable task = mStartupDeeplinkTask;
            mStartupDeeplinkTask = null;
            task.run();
        }
    }

    public final void onStartupLogin(LoginManager.AutoLoginType loginType) {
        // The login manager's callback is moved onto the view before the result is handled.
        postViewLockedAction(view -> handleStartupLoginResult(loginType, view));
    }

    public void initUiIfReady(@NotNull MainScreenView view) {
        if (canInitUi()) {
            initUi(view);
        }
    }

    @Override
    public void onClientReady(ClientContext clientContext) {
        // Skipped when onViewBound already registered listeners because the network was available.
        if (!isViewReadyProcessed.get()) {
            postViewLockedAction(this::registerListeners);
        }
    }

    public final void initUi(@NotNull MainScreenView view) {
        if (!isUiInited.get()) {
            // Set before any other work so that later canInitUi and initUi calls see the UI as
            // initialized.
            isUiInited.set(true);

            AppConfig config = mClientContext.getAppConfigManager().getConfig();
            if (config != null) {
                view.setOneTrustEnabled(config.features.oneTrust.isEnabled(mClientContext));
                isNewBottomNavigationEnabled.set(config.features.navigation.isEnabled(mClientContext));

                final AnalyticsTracker analyticsTracker = mClientContext.getLifecycle();
                if (analyticsTracker != null) {
                    analyticsTracker.flush();
                }
            }

            AppPreferences appPreferences = mClientContext.getLocalSettings();
            appPreferences.setInboxCounter(appPreferences.getNotificationAttemptCount() + 1);

            view.onAppOpened();
            updateBottomNavigation(view);

            LoginManager loginManager = mClientContext.getLoginManager();
            // Three cases: a logged-in user gets the startup login screen and the deeplink waits
            // for its result; fingerprint mode defers the deeplink to login success or the login
            // page closing; otherwise the deeplink runs at once.
            if (mStartupLoginPending && loginManager.isLoggedIn()) {
                view.showStartupLogin();
                mWaitStartupLoginResult = true;
                mStartupDeeplinkTask = view::runStartupDeeplink;
            } else if (mStartupLoginPending && loginManager.getMode() == LoginManager.LoginMode.FINGERPRINT) {
                mStartupDeeplinkTask = view::runStartupDeeplink;
            } else {
                view.runStartupDeeplink();
            }
            mClientContext.getDialogs().enqueueNotificationOptions();
            showDialogs(view);
            // The delayed start runs about one second after opening.
            view.postDelayed2(view::onDelayedStart, 1000L);

            // With no config, startup login is not opened here; applyConfig opens it once a config
            // arrives.
            if (mStartupLoginPending && config != null && config.isStartupLoginEnabled()) {
                startupLogin(view);
            }
        }
    }

    @Override
    public void onViewBound(@NotNull MainScreenView view) {
        super.onViewBound(view);

        // Without network, registration waits for onClientReady.
        if (mClientContext.isNetworkAvailable()) {
            registerListeners(view);
        }
    }

    public void registerListeners(@NotNull MainScreenView view) {
        isViewReadyProcessed.set(true);
        view.getNavigation().addListener(this);

        // Two config listeners: this presenter for every change, and the toggle listener only for
        // feature-toggle changes.
        mClientContext.getAppConfigManager().addListener(this, AppConfigChangeFilter.alwaysFilter(), true);
        mClientContext.getAppConfigManager().addListener(featureToggleChangesListener, AppConfigChangeFilter.featureTogglesFilter(), true);

        mClientContext.getExperimentConfigManager().addListener(this);
        mClientContext.getGeoLocaleManager().addListener(this);

        // Queued dialogs are shown on this view.
        mClientContext.getDialogs().setDisplayTarget(view);
        mClientContext.getRealityCheck().addListener(mRealityCheckListener);

        mClientContext.getStorage().addListener(mTaldeNixListener);
        mClientContext.getLoginManager().addListener(mLoginListener);
    }

    public void resetUi() {
        if (isUiInited.get()) {
            isUiInited.set(false);
        }
    }

    @Override
    public void onViewUnbound(@NotNull MainScreenView view) {
        super.onViewUnbound(view);

        // Uses the same network check as onViewBound before removing listeners.
        if (mClientContext.isNetworkAvailable()) {
            view.getNavigation().removeListener(this);

            mClientContext.getAppConfigManager().removeListener(this);
            mClientContext.getAppConfigManager().removeListener(featureToggleChangesListener);
            mClientContext.getExperimentConfigManager().removeListener(this);
            mClientContext.getGeoLocaleManager().removeListener(this);

            mClientContext.getDialogs().clearDisplayTarget();
            mClientContext.getRealityCheck().removeListener(mRealityCheckListener);

            mClientContext.getStorage().removeListener(mTaldeNixListener);
            mClientContext.getLoginManager().removeListener(mLoginListener);
        }
    }

    public final void startupLogin(@NotNull MainScreenView view) {
        // Cleared before opening login so initUi and applyConfig do not open it again.
        mStartupLoginPending = false;
        mClientContext.getLoginManager().openNavigation(view.getNavigation(), this::onStartupLogin);
    }

    public final void showDialogs(@NotNull MainScreenView view) {
        AppConfig appConfig = mClientContext.getAppConfigManager().getConfig();
        if (appConfig != null) {
            DialogManager dialogs = mClientContext.getDialogs();
            // Outside production the maintenance dialog can be suppressed via preferences
            if ((mClientContext.getBuildInfo().isProd || !mClientContext.getLocalSettings().isMaintenanceIgnored()) && appConfig.features.maintenance.isEnabled(mClientContext)) {
                AppConfig.Features2.Maintenance maintenance = appConfig.features.maintenance;
                dialogs.enqueue(Dialog2.createMaintenanceDialog(maintenance.headline, maintenance.message));
            } else {
                dialogs.removeByType(Dialog2.DialogType.MAINTENANCE);
                mClientContext.getLocalSettings().setSquadsPostActionSuccess(false);
            }
            // Each dialog type is enqueued when its condition holds and removed otherwise, so
            // repeated calls track the current config.
            if (appConfig.features.restrictions.disableApp) {
                dialogs.enqueue(Dialog2.createDisableAppDialog());
            } else {
                dialogs.removeByType(Dialog2.DialogType.DISABLE_APP);
            }
            AppUpdateState ausData = mClientContext.getSessionData();
            if (ausData.shouldShowUpdate()) {
                dialogs.enqueue(Dialog2.createUpdateAppDialog(ausData.isForceUpdate(), ausData.getUpdateUrl()));
            } else {
                dialogs.removeByType(Dialog2.DialogType.UPDATE_APP);
            }
            if (appConfig.features.oneTrust.isEnabled(mClientContext)) {
                dialogs.enqueue(Dialog2.createConsentDialog());
            }
            // Navigation resumes once all queued dialogs have been handled
            if (dialogs.getQueueSize() == 0) {
                view.getNavigation().resumeNavigation();
            } else {
                // The listener removes itself after resuming, so it fires once per call.
                dialogs.setListener(() -> {
                    view.getNavigation().resumeNavigation();
                    dialogs.setListener(null);
                });
            }
        }
    }

    public final void updateBottomNavigation(@NotNull MainScreenView view) {
        AppConfig config = mClientContext.getAppConfigManager().getConfig();
        // A missing config hides the bottom bar.
        view.setBottomNavigationVisible(config != null && config.features.navigation.isEnabled(mClientContext));
    }

    @Override
    public void onCountryChanged(String country) {
        // Receiving a country may satisfy the last condition of canInitUi.
        if (canInitUi()) {
            postViewLockedAction(this::initUi);
        }
    }

    @Override
    public void onExperimentChanged(ExperimentConfig experimentConfig, @NotNull ExperimentConfigManager.Trigger source) {
        AppConfig config = mClientContext.getAppConfigManager().getConfig();
        boolean navigationEnabledAfterChange = config != null && config.features.navigation.isEnabled(mClientContext);
        // Before init, initUi records the value itself, so only changes after init are applied
        // here.
        if (isUiInited.get() && isNewBottomNavigationEnabled.get() != navigationEnabledAfterChange) {
            isNewBottomNavigationEnabled.set(navigationEnabledAfterChange);
            postViewLockedAction(this::updateBottomNavigation);
        }
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
        // A pending deeplink runs after the login page unless a startup login result is still awaited
        if (navigationEntry.getType() == PageType.LOGIN && mStartupDeeplinkTask != null && !mWaitStartupLoginResult) {
            // Posted to the navigator and nulled, so the deeplink runs once.
            navigator.post2(mStartupDeeplinkTask);
            mStartupDeeplinkTask = null;
        }
    }
}
