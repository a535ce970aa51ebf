/*
 * Keeps the signed-in user's state (user info with balance and restrictions, settings, favourites,
 * live-alert subscriptions and the unsettled bet count) and passes each change to its own listener
 * list. Login callbacks drive it: onLoginStarted clears the state, and onLoginSuccess applies the
 * gateway data and starts periodic user-info and unsettled-count tasks on the task queue.
 * attachNavigation starts the same tasks, and detachNavigation cancels them. Before it fetches
 * user info in the background, the code captures the login manager's retry count. It applies the
 * result under mUserInfoLock only if that count is unchanged and the login manager is still busy,
 * so results from an earlier session are dropped. Settings, favourites and live alerts are
 * restored from local preferences in the constructor and written back there when they change.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.core.TreeNode;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PriceBoostLimits;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserRestrictions;
import velnedex.corp.velderio.core.betting.BetListenerRegistry;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.data.ApiListener;
import velnedex.corp.velderio.core.data.AppPreferences;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.LiveAlertSubscriptions;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsManager;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.LoginTrigger;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskListener;
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskStatus;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.web.WebPage2;

import app.analytics.AnalyticsEventHub;
import app.analytics.events.ApiBridge;
import android.util.Pair;
import app.questionnaire.QuestionnaireTrigger;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


import auth.AuthResult;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * The listener interfaces let login, authorization, bet summary, app config, country and
 * navigation events reach this object. Of these registrations, only the navigation one is made
 * here, in attachNavigation.
 */
public class UserDataManager implements LoginManager.LoginListener, LoginManager.AuthorizationListener, BetListenerRegistry.BetStateListener, AppConfigManager.AppConfigListener, GeoLocaleManager.GeoLocaleListener, Navigator.NavigationListener {

    /**
     * Number of poll attempts when the balance is refreshed through a full user-info fetch. Each
     * unchanged or failed attempt sleeps one second, so an unchanged balance is polled for about
     * five seconds.
     */
    private static final int USER_INFO_MAX_UPDATES_COUNT = 5;
    private static final Logger sLogger = LoggerFactory.getLogger("UserDataManager");

    /**
     * Guards writes to mUserInfo that come from login callbacks and background polls, together
     * with the revision check that comes before them. Readers such as getBalance copy the field
     * into a local, so the null check and the use see the same value.
     */
    private final Object mUserInfoLock = new Object();
    /**
     * Set through compareAndSet when checkInterventions posts an intervention. It is cleared after
     * showIntervention runs, and on attach and detach. While it is set, no further intervention is
     * posted.
     */
    private final AtomicBoolean mInterventionOpeningPending = new AtomicBoolean(false);
    private final AtomicBoolean mQuestionnaireCompleted = new AtomicBoolean(false);

    private final ClientContext mClientContext;
    private final PersonalDataManager mPersonalDataManager;
    private final AlertsSubscriptions mLiveAlerts;
    /**
     * CopyOnWriteArrayList lets a listener add or remove itself while a notification loop runs:
     * each loop iterates over a snapshot and never throws ConcurrentModificationException.
     */
    private final List<BalanceListener> mBalanceListeners;
    private final List<UserInfoListener> mUserInfoChangedListeners;
    private final List<UserInfoListener> mUserInfoUpdatedListeners;
    private final List<SettingsListener> mSettingsListeners;
    private final List<UnsettledBetsCountListener> mUnsettledBetsCountListeners;
    private final List<UserDataListener> mUserDataListeners;
    /**
     * Starts from the cached pending-bets preference and is replaced whenever incoming user info
     * carries limits.
     */
    private List<PriceBoostLimits> mPriceBoostLimits;
    /**
     * Zero balance in the brand's currency, returned while no user info is known. It is rebuilt on
     * a country change.
     */
    private Balance mEmptyBalance;
    private UserSettingsImpl mSettings;
    private Favorites mFavourites;
    private GatewayUserInfo mUserInfo;
    private UserData mUserData;
    /**
     * Last count fetched by the periodic task. It is reset to zero when user data is cleared.
     */
    private int mUnsettledBetsCount;
    /**
     * Ids returned by the task queue's scheduleTask. Each is null while its task is not scheduled,
     * and the cancel methods use it to stop the task.
     */
    private String mUnsettledBetsCountTaskId;
    private String mUpdateUserInfoPeriodicTaskId;

    /**
     * The order of the fields matters: mLiveAlerts, mSettings and mFavourites must exist before
     * loadFromCache runs last, because it may replace them with cached values.
     */
    public UserDataManager(ClientContext clientContext) {
        mClientContext = clientContext;
        mPersonalDataManager = new PersonalDataManager(clientContext);

        // Currency.getInstance throws IllegalArgumentException if the configured name is not an
        // ISO 4217 currency code, so construction would fail.
        Currency currency = Currency.getInstance(clientContext.getBrandConfig().getSettings().getFormattedName(clientContext));
        mEmptyBalance = new Balance(new UserCurrency(clientContext, currency), BigDecimal.ZERO, null, null);
        mSettings = new UserSettingsImpl(clientContext);
        mFavourites = new Favorites(clientContext);
        // When the feature is off, a Disabled instance is used instead of null, so mLiveAlerts
        // always holds an object that callers can use without a null check.
        mLiveAlerts = clientContext.getBrandConfig().getFeatures().isLiveAlertsEnabled() ?
                new LiveAlertsManager(clientContext) : new AlertsSubscriptions.Disabled();

        mBalanceListeners = new CopyOnWriteArrayList<>();
        mUserInfoChangedListeners = new CopyOnWriteArrayList<>();
        mUserInfoUpdatedListeners = new CopyOnWriteArrayList<>();
        mSettingsListeners = new CopyOnWriteArrayList<>();
        mUnsettledBetsCountListeners = new CopyOnWriteArrayList<>();
        mUserDataListeners = new CopyOnWriteArrayList<>();

        List<PriceBoostLimits> initialLimits = clientContext.getLocalSettings().getPendingBets();
        // A missing cached value becomes an empty list rather than null.
        mPriceBoostLimits = initialLimits == null ? Collections.emptyList() : initialLimits;

        loadFromCache(clientContext.getLocalSettings());
    }

    /**
     * Attaches the navigation and schedules the user data updates.
     *
     * @param navigation - The navigation to attach.
     */
    public void attachNavigation(Navigator navigation) {
        // Wires the personal data manager and this listener to the new navigator, then starts both
        // periodic tasks.
        mPersonalDataManager.attach(navigation);
        // Clears any pending flag left from an earlier navigator, so interventions can be
        // scheduled again.
        mInterventionOpeningPending.set(false);
        navigation.addListener(this);
        // Both schedulers check the login state themselves and schedule nothing while logged out,
        // so calling them here is harmless without a session.
        scheduleUnsettledBetsCount(0);
        // Passing true gives delay zero, so user info is fetched at once and then on the
        // configured interval.
        refreshUserInfo(true);
    }

    /**
     * Detaches the navigation and cancels the scheduled user data updates.
     *
     * @param navigation - The navigation to detach.
     */
    public void detachNavigation(Navigator navigation) {
        mPersonalDataManager.detach(navigation);
        navigation.removeListener(this);
        mInterventionOpeningPending.set(false);
        // Stops both periodic tasks, so no background fetch keeps running without a navigator.
        cancelAllTasks();
    }

    public void addSettingsListener(SettingsListener listener) {
        mSettingsListeners.add(listener);
    }

    public boolean removeSettingsListener(SettingsListener listener) {
        return mSettingsListeners.remove(listener);
    }

    public boolean isTaxReturnsEnabled() {
        return mClientContext.getLocalSettings().isLsmFavouritesEducationalPassed();
    }

    public boolean isRaceSwitcherEnabled() {
        return mClientContext.getLocalSettings().isPushEnabled();
    }

    public boolean isExtraPlacesEnabled() {
        return isEachWayAllowed();
    }

    /**
     * Settings listeners are notified and the new settings are cached locally before any server
     * call. The server save happens only while the login manager is busy and the settings actually
     * differ. mSettings itself is not replaced here.
     */
    public void updateSettings(final UserSettings oldUserSettings, final UserSettings userSettings, final TaskListener<Boolean> listener) {
        notifySettingsChanged(oldUserSettings, userSettings);
        mClientContext.getLocalSettings().setEvtaVioState(userSettings);
        // A logged-out user or an unchanged settings object ends the call here, and listener is
        // never called in that case.
        if (!mClientContext.getLoginManager().isBusy() || oldUserSettings.equals(userSettings)) {
            return;
        }
        // Wraps the caller's listener so that an HttpException first reports its pair to analytics
        // for the user-settings endpoint. The error is then forwarded, and a null listener is
        // tolerated on both paths.
        TaskListener<Boolean> taskListener = new TaskListener<Boolean>() {
            @Override
            public void onError(TaskStatus status, Exception ex) {
                if (ex instanceof HttpException) {
                    Pair<String, String> param = ((HttpException) ex).getPair();
                    AnalyticsEventHub.IMPL.sendRequest(param.first, param.second, ApiBridge.Endpoint.USER_SETTINGS);
                }
                if (listener != null) {
                    listener.onError(status, ex);
                }
            }

            @Override
            public void onResult(TaskStatus status, Boolean result) {
                if (listener != null) {
                    listener.onResult(status, result);
                }
            }
        };
        mClientContext.getUserData().saveSettings(userSettings, null).withListener(taskListener).start();
    }

    public UserSettings getSettings() {
        return mSettings;
    }

    /**
     * The cast throws ClassCastException for any UserSettings that is not a UserSettingsImpl. Only
     * onSettingsChanged fires here; onSettingsUpdated does not.
     */
    public void replaceSettings(UserSettings settings) {
        UserSettings oldSettings = mSettings;
        mSettings = (UserSettingsImpl) settings;
        notifySettingsChanged(oldSettings, mSettings);
    }

    /**
     * Fires onSettingsChanged through replaceSettings, then onSettingsUpdated, and then writes the
     * settings to local preferences.
     */
    public void setSettings(UserSettings settings) {
        replaceSettings(settings);
        notifySettingsListeners();
        mClientContext.getLocalSettings().setEvtaVioState(settings);
    }

    public void addUnsettledBetsCountListener(UnsettledBetsCountListener listener) {
        mUnsettledBetsCountListeners.add(listener);
    }

    public boolean removeUnsettledBetsCountListener(UnsettledBetsCountListener listener) {
        return mUnsettledBetsCountListeners.remove(listener);
    }

    public void removeFavourite(Favorites2.FavoritesListener listener) {
        mFavourites.addListener(listener);
    }

    public boolean isFavourite(Favorites2.FavoritesListener listener) {
        return mFavourites.removeListener(listener);
    }

    /**
     * The contents are copied into the existing Favorites object, so a reference returned earlier
     * by getFavourites sees the new entries. The write to preferences is posted to the task queue
     * rather than done inline.
     */
    public void setFavourites(Favorites2 favorites) {
        mFavourites.copyFrom(favorites);
        scheduleFavouritesSave();
    }

    public final void scheduleFavouritesSave() {
        mClientContext.getTaskQueue().post(this::saveFavourites);
    }

    /**
     * Synchronized on this manager, so two queued saves cannot interleave their preference writes.
     */
    public final synchronized void saveFavourites() {
        mClientContext.getLocalSettings().setUserExtSettings(mFavourites);
    }

    /**
     * Listeners are notified and the favourites save is queued whether or not the user is logged
     * in. The personal data reset and the full server sync happen only while the login manager is
     * busy.
     */
    public void syncUserData(final TaskListener<Boolean> serverListener) {
        notifySettingsListeners();
        scheduleFavouritesSave();

        if (mClientContext.getLoginManager().isBusy()) {
            mPersonalDataManager.reset();
            mClientContext.getUserData().syncAll(null).withListener(serverListener).start();
        }
    }

    public final void notifySettingsListeners() {
        for (SettingsListener listener : mSettingsListeners) {
            listener.onSettingsUpdated(mSettings);
        }
    }

    public final void notifyUnsettledBetsCountListeners() {
        for (UnsettledBetsCountListener listener : mUnsettledBetsCountListeners) {
            listener.onUnsettledBetsCountChanged(mUnsettledBetsCount);
        }
    }

    public final void notifySettingsChanged(UserSettings oldSettings, UserSettings currentSettings) {
        for (SettingsListener listener : mSettingsListeners) {
            listener.onSettingsChanged(oldSettings, currentSettings);
        }
    }

    public void addBalanceListener(BalanceListener listener) {
        mBalanceListeners.add(listener);
    }

    public boolean removeBalanceListener(BalanceListener listener) {
        return mBalanceListeners.remove(listener);
    }

    /**
     * Uses the same fallback as getBalance: listeners receive the empty balance while no user info
     * is known.
     */
    public final void notifyBalanceListeners() {
        GatewayUserInfo userInfo = mUserInfo;
        Balance balance = (userInfo == null) ? mEmptyBalance : userInfo.getBalance();
        for (BalanceListener listener : mBalanceListeners) {
            listener.onBalanceChanged(balance);
        }
    }

    public void addUserInfoChangedListener(UserInfoListener listener) {
        mUserInfoChangedListeners.add(listener);
    }

    public boolean removeUserInfoChangedListener(UserInfoListener listener) {
        return mUserInfoChangedListeners.remove(listener);
    }

    public final void notifyUserInfoChanged(GatewayUserInfo prevUserInfo, GatewayUserInfo currUserInfo) {
        for (UserInfoListener listener : mUserInfoChangedListeners) {
            listener.onUserInfoChanged(prevUserInfo, currUserInfo);
        }
    }

    public void addUserDataListener(UserDataListener listener) {
        mUserDataListeners.add(listener);
    }

    public boolean removeUserDataListener(UserDataListener listener) {
        return mUserDataListeners.remove(listener);
    }

    /**
     * The user data of the current login; null before a login brings it and after logout.
     */
    public UserData getUserData() {
        return mUserData;
    }

    public void addUserInfoUpdatedListener(UserInfoListener listener) {
        mUserInfoUpdatedListeners.add(listener);
    }

    public boolean removeUserInfoUpdatedListener(UserInfoListener listener) {
        return mUserInfoUpdatedListeners.remove(listener);
    }

    public final void notifyUserInfoUpdated(GatewayUserInfo prevUserInfo, GatewayUserInfo currUserInfo) {
        for (UserInfoListener listener : mUserInfoUpdatedListeners) {
            listener.onUserInfoChanged(prevUserInfo, currUserInfo);
        }
    }

    public void addPersonalDataListener(PersonalDataManager.PersonalDataListener listener) {
        mPersonalDataManager.addPersonalDataListener(listener);
    }

    public void removePersonalDataListener(PersonalDataManager.PersonalDataListener listener) {
        mPersonalDataManager.removePersonalDataListener(listener);
    }

    /**
     * Converts cents to currency units, for example 1234 cents becomes 12.34. Dividing by 100
     * always terminates, so BigDecimal.divide cannot throw here. Requires mUserInfo to be
     * non-null.
     */
    public void updateBalanceFromCents(long cashAmountInCents) {
        mUserInfo.updateBalanceAmount(new BigDecimal(cashAmountInCents).divide(new BigDecimal(100)));
        notifyBalanceListeners();
    }

    public Balance getBalance() {
        GatewayUserInfo userInfo = mUserInfo;
        return (userInfo == null) ? mEmptyBalance : userInfo.getBalance();
    }

    /**
     * Queues up to five balance-only polls, and only when a login session exists.
     */
    public void refreshBalance() {
        LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (mClientContext.isLoggedIn() && loginSession != null) {
            refreshBalanceInBackground(false, 5);
        }
    }

    /**
     * Same as refreshBalance, but a single attempt: the cash is fetched once and applied whether
     * or not it changed.
     */
    public void refreshBalanceOnce() {
        LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (mClientContext.isLoggedIn() && loginSession != null) {
            refreshBalanceInBackground(false, 1);
        }
    }

    /**
     * Polls through full user-info fetches, so restrictions and inbox are refreshed along with the
     * balance.
     */
    public final void refreshUserInfoBalance() {
        LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (mClientContext.isLoggedIn() && loginSession != null) {
            refreshBalanceInBackground(true, USER_INFO_MAX_UPDATES_COUNT);
        }
    }

    /**
     * Refreshes the balance through user info now and restarts the unsettled-count schedule so its
     * first fetch runs after 2000 ms.
     */
    public void refreshAfterBetPlacement() {
        refreshUserInfoBalance();
        rescheduleUnsettledBetsCount(2000L);
    }

    public void stopUserInfoUpdates() {
        cancelUserInfoUpdate();
    }

    public void refreshUserInfo(boolean immediately) {
        // With immediately false, the first run waits one full refresh interval, and later runs
        // repeat at that interval.
        long delay = immediately ? 0 : mClientContext.getAppConfigManager().getAppConfig().features.userInfo.getRefreshInterval();
        scheduleUserInfoUpdate(delay);
    }

    public String getCurrencyCode() {
        return getBalance().getCurrency().getCurrencySymbol();
    }

    public GatewayUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Whether the user may bet each way. Allowed while no user info is known, as the restrictions
     * are by default.
     */
    public boolean isEachWayAllowed() {
        return mUserInfo == null || mUserInfo.getUserRestrictions().getEachWayAllowed();
    }

    /**
     * Whether the user may take the starting price; allowed while no user info is known.
     */
    public boolean isStartingPriceAllowed() {
        return mUserInfo == null || mUserInfo.getUserRestrictions().getStartingPriceAllowed();
    }

    /**
     * Whether descriptions show the best-odds-guaranteed icon: only while the user may take BOG,
     * which is allowed while no user info is known.
     */
    public boolean isDescriptionIconEnabled() {
        return mUserInfo == null || mUserInfo.getUserRestrictions().isBogAllowed();
    }

    /**
     * The user's first name, empty while no user info is known.
     */
    public String getFirstName() {
        return mUserInfo == null ? "" : mUserInfo.getUserProfile().getFirstName();
    }

    /**
     * Setter used to push update of current user info state to some subscribers. (The cause could be login, some request or timer).
     *
     * @param newUserInfo - The current user info.
     */
    public void setUserInfo(GatewayUserInfo newUserInfo) {
        // Objects.equals decides the path. A real change updates preferences, limits and balance,
        // then fires the changed and the updated listeners. Equal info fires only the updated
        // listeners, with the current and the new value.
        if (!Objects.equals(newUserInfo, mUserInfo)) {
            GatewayUserInfo oldUserInfo = mUserInfo;
            mUserInfo = newUserInfo;
            // A changed value must be non-null here, because its restrictions are read right away.
            UserRestrictions userRestrictions = mUserInfo.getUserRestrictions();
            // Copies the four restriction flags into local preferences.
            mClientContext.getLocalSettings().setSliderGameInTestEnabled(userRestrictions.isBogAllowed());
            mClientContext.getLocalSettings().setSliderGameOpened(userRestrictions.isCasinoAllowed());
            mClientContext.getLocalSettings().setBettingTipsViewed(userRestrictions.getEachWayAllowed());
            mClientContext.getLocalSettings().setTutorialShown(userRestrictions.getStartingPriceAllowed());

            // Limits are replaced only when the new info carries them; otherwise the earlier
            // limits stay in place.
            if (mUserInfo.getLimits() != null) {
                mPriceBoostLimits = mUserInfo.getLimits().getPriceBoostLimits();
                mClientContext.getLocalSettings().setPendingBets(mPriceBoostLimits);
            }

            // Balance listeners fire on the first user info and whenever the balance object
            // differs from the previous one.
            if (oldUserInfo == null || !Objects.equals(oldUserInfo.getBalance(), mUserInfo.getBalance())) {
                // The currency code is cached only when a balance is present. A null balance is
                // still passed on to the listeners.
                if (mUserInfo.getBalance() != null) {
                    mClientContext.getLocalSettings().setLastUserCurrency(mUserInfo.getBalance().getCurrency().getCurrencyCode());
                }

                notifyBalanceListeners();
            }

            // Changed listeners run before updated listeners, so updated listeners see side
            // effects of the changed ones.
            notifyUserInfoChanged(oldUserInfo, mUserInfo);
            notifyUserInfoUpdated(oldUserInfo, mUserInfo);
        } else {
            notifyUserInfoUpdated(mUserInfo, newUserInfo);
        }

        // Runs on every call, including when the info is unchanged, so a newly possible
        // intervention is picked up on the next poll.
        checkInterventions(newUserInfo);
    }

    /**
     * Opens at most one unread inbox message as an intervention. It returns without doing anything
     * when there is no navigator, when one is already pending, when a questionnaire, intervention
     * or mega box page is open, or when QuestionnaireTrigger reports a questionnaire.
     */
    public final void checkInterventions(GatewayUserInfo newUserInfo) {
        Navigator navigation = mClientContext.getNavigation();

        if (navigation == null) {
            return;
        }

        boolean isQuestionnaireShown = navigation.isPageOpened(PageType.QUESTIONNAIRE);
        boolean isQuestionnaireWebShown = navigation.hasWebPage(WebPage2.QUESTIONNAIRE);
        boolean isInterventionShown = navigation.isPageOpened(PageType.INTERVENTION_MESSAGE);
        boolean isMegaBoxPopUpShown = navigation.isPageOpened(PageType.MEGA_BOX_POP_UP);
        boolean isQuestionnaireScheduled = mInterventionOpeningPending.get();

        if (isQuestionnaireScheduled || isQuestionnaireShown || isInterventionShown || isMegaBoxPopUpShown || isQuestionnaireWebShown || QuestionnaireTrigger.hasQuestionnaire(mClientContext)) {
            return;
        }

        // only the first unread message is opened
        for (BonusList.Bonus unread : newUserInfo.getInbox()) {
            if (!unread.isShown()) {
                // compareAndSet allows only one caller to post: a second thread that finds the
                // flag already set stops without posting a duplicate.
                boolean scheduled = mInterventionOpeningPending.compareAndSet(false, true);
                if (!scheduled) {
                    break;
                }

                // Opening is posted to the navigator; showIntervention clears the flag only after
                // the message page is requested.
                navigation.post(() -> showIntervention(navigation, unread));
                break;
            }
        }
    }

    public final void showIntervention(Navigator navigation, BonusList.Bonus unread) {
        navigation.showInterventionMessage(mClientContext, unread.getId());
        mInterventionOpeningPending.set(false);
    }

    /**
     * Recorded when the user reaches the questionnaire's thank-you page.
     */
    public void setQuestionnaireCompleted(boolean completed) {
        mQuestionnaireCompleted.set(completed);
    }

    public boolean hasAcceptedTerms() {
        return mClientContext.getLocalSettings().isFirstLaunch();
    }

    /**
     * The user's login id (the profile's username), as the More page greets the user.
     */
    public String getUserId() {
        GatewayUserInfo userInfo = mUserInfo;
        return (userInfo == null) ? "" : userInfo.getUserProfile().getUsername();
    }

    public Favorites2 getFavourites() {
        return mFavourites;
    }

    public LobbyWidgetData getPersonalData() {
        return mPersonalDataManager.getPersonalData();
    }

    public AlertsSubscriptions getLiveAlerts() {
        return mLiveAlerts;
    }

    public int getUnsettledBetsCount() {
        return mUnsettledBetsCount;
    }

    /**
     * Listeners fire only on a real change. For example, setting 3 when the count is already 3
     * notifies nobody.
     */
    public final void setUnsettledBetsCount(int unsettledEvtaVioCount) {
        if (mUnsettledBetsCount != unsettledEvtaVioCount) {
            mUnsettledBetsCount = unsettledEvtaVioCount;
            notifyUnsettledBetsCountListeners();
        }
    }

    @Override
    public void onAppConfigChanged(AppConfig previousConfig, AppConfig currentConfig) {
        // When the sbMaintenance feature goes from enabled to disabled while the user is logged
        // in, the login manager gets the SB_MAINTENANCE_ALIVE trigger. The first config, whose
        // previous value is null, never triggers this.
        if (mClientContext.getLoginManager().isBusy() && previousConfig != null) {
            if (previousConfig.features.sbMaintenance.isEnabled(mClientContext) && !currentConfig.features.sbMaintenance.isEnabled(mClientContext)) {
                mClientContext.getLoginManager().setTrigger(LoginTrigger.SB_MAINTENANCE_ALIVE);
            }
        }

        // Switching live alerts off in the config clears the stored subscriptions. Switching them
        // on does nothing here.
        if (previousConfig != null && previousConfig.features.liveAlerts.isEnabled(mClientContext) && ! currentConfig.features.liveAlerts.isEnabled(mClientContext)) {
            mLiveAlerts.clear();
        }
    }

    @Override
    public void onCountryChanged(@NotNull String countryCode) {
        // The empty balance follows the brand currency, which may depend on the new country.
        updateEmptyBalanceCurrency();
    }

    /**
     * Cancels both periodic tasks first, then nulls the user info under the lock so it cannot
     * interleave with applyUserInfoIfCurrent. Favourites, settings and live alerts are kept.
     * Resetting the count notifies its listeners only if it was non-zero.
     */
    public final void clearUserData() {
        cancelAllTasks();
        synchronized (mUserInfoLock) {
            mUserInfo = null;
        }
        mUserData = null;
        setUnsettledBetsCount(0);
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode error) {
        // Drops the previous user's info and tasks before the new login is processed.
        clearUserData();
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession loginSession) {
        // When the gateway carries no user data, favourites, settings, live alerts and mUserData
        // all keep their current values.
        UserData userData = loginSession.getGatewayData().getSettings();
        if (userData != null) {
            Favorites2 favorites = userData.getFavorites();
            // Missing favourites become a new empty Favorites, so the previous user's favourites
            // are overwritten.
            setFavourites(favorites == null ? new Favorites(mClientContext) : favorites);

            UserSettings userSettings = userData.getUserSettings();
            if (userSettings != null) {
                setSettings(userSettings);
            }

            HappeningSettings liveAlerts = userData.getLiveAlerts();
            if (liveAlerts != null) {
                mLiveAlerts.applySettings(liveAlerts);
            }

            // User data listeners get the previous and the new object. The previous one is null
            // after clearUserData.
            UserData oldData = mUserData;
            mUserData = userData;
            for (UserDataListener listener : mUserDataListeners) {
                listener.onUserDataChanged(oldData, userData);
            }
        }

        AppPreferences appPreferences = mClientContext.getLocalSettings();
        // For a registration: if the isBogAllowed preference is set, the rated flag and the first
        // launch timestamp are cleared. Otherwise the rated flag is set only when a first launch
        // time is recorded and less than registrationWindow has passed since then. For example,
        // with a window of 600000 and a first launch 200000 ms ago, the flag is set.
        if (mode == LoginManager.LoginMode.REGISTRATION) {
            final long registrationWindow = mClientContext.getBrandConfig().getPortalConfig().getSessionTimeout(mClientContext);
            if (appPreferences.isBogAllowed()) {
                appPreferences.setRatedApp(false);
                appPreferences.setFirstLaunchTimestamp(0L);
            } else if (appPreferences.getFirstLaunchTime() != 0L
                    && System.currentTimeMillis() - appPreferences.getFirstLaunchTime() < registrationWindow) {
                appPreferences.setRatedApp(true);
            }
        } else {
            // For any other login mode, the first launch timestamp is cleared only when the
            // isBogAllowed preference is not set.
            if (!appPreferences.isBogAllowed()) {
                appPreferences.setFirstLaunchTimestamp(0L);
            }
        }

        // Fetched without a listener; the result only replaces the stored subscriptions.
        fetchLiveAlerts(null);
        synchronized (mUserInfoLock) {
            // Applied under the lock so it cannot interleave with a background poll that writes
            // user info.
            setUserInfo(loginSession.getGatewayData().getUserInfo());
        }
        // The login already supplied fresh info, so the first periodic fetch waits a full
        // interval.
        refreshUserInfo(false);
        mPersonalDataManager.reset();
        // The unsettled count is fetched at once, then periodically.
        scheduleUnsettledBetsCount(0);
        updateEmptyBalanceCurrency();
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState formState, LoginErrors.LoginErrorType error, Exception authState) {

    }

    @Override
    public void onAuthorized(AuthResult result) {
        GatewayUserInfo userInfo = result.getUserInfo();
        if (userInfo != null) {
            synchronized (mUserInfoLock) {
                if (mClientContext.getLoginManager().isBusy()) {
                    setUserInfo(userInfo);
                }
            }
        }
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType error) {
        LoginHelper.notifyListener(this, error);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Both cancellers do nothing when their task is not scheduled, so this can run more than once.
     */
    private void cancelAllTasks() {
        cancelUserInfoUpdate();
        cancelUnsettledBetsCount();
    }

    /**
     * Restores settings, favourites and live alerts from three preference strings. Each section is
     * parsed on its own: a failure is only logged and leaves the values built in the constructor
     * in place.
     */
    public final void loadFromCache(AppPreferences appPreferences) {
        String settingsJson = appPreferences.getSegmentAnonymousId();
        String extSettingsJson = appPreferences.getAppVersion();

        ObjectMapper jsonMapper = new ObjectMapper();

        // Extended settings are read only when the main settings exist. If the extended parse
        // fails, mSettings already holds the new settings, without extensions.
        if (settingsJson != null) {
            try {
                TreeNode tree = jsonMapper.readTree(settingsJson);
                UserSettings userSettings = UserSettingsImpl.fromJson(mClientContext, tree);
                // A cached US odds format is replaced by the format the brand settings return from
                // getVerificationMode.
                if (userSettings.getOddsFormat() == OddsFormatter.OddsFormat.US) {
                    userSettings.setOddsFormat(mClientContext.getBrandConfig().getSettings().getVerificationMode());
                }

                mSettings = (UserSettingsImpl) userSettings;

                if (extSettingsJson != null) {
                    TreeNode extTree = jsonMapper.readTree(extSettingsJson);
                    UserSettingsImpl.ExtSettings extSettings = new UserSettingsImpl.ExtSettings(mClientContext, (ObjectNode) extTree);
                    mSettings.attachExtSettings(extSettings);
                }
            } catch (Exception exception) {
                sLogger.error("Error parsing user settings: " + exception.getMessage());
            }
        }

        String favouritesJson = appPreferences.getRegistrationBonusCode();
        if (favouritesJson != null) {
            try {
                TreeNode tree = jsonMapper.readTree(favouritesJson);
                // traverse opens a parser over the already-read tree, so Favorites.fromJson reads
                // it as a stream. The cast assumes it returns a Favorites.
                mFavourites = (Favorites) Favorites.fromJson(mClientContext, tree.traverse(jsonMapper));
            } catch (Exception exception) {
                sLogger.error("Error parsing user favourites: " + exception.getMessage());
            }
        }

        String liveAlertsJson = appPreferences.getFavoritesJson();
        if (liveAlertsJson != null) {
            try {
                JsonParser tree = jsonMapper.createParser(liveAlertsJson);
                // A new Jackson parser sits before the first token, so it is advanced onto the
                // opening token before parseSubscriptions reads it.
                tree.nextToken();
                mLiveAlerts.replaceSubscriptions(LiveAlertSubscriptions.Companion.parseSubscriptions(tree, mClientContext));
            } catch (Exception exception) {
                sLogger.error("Error parsing user live alerts: " + exception.getMessage());
            }
        }
    }

    // Polls the server until the cash amount differs from the current one or the attempts run out.
    public final void pollBalanceUntilChanged(int maxAttempts, boolean fetchUserInfo) {
        // Captured before any network call. The final write is skipped if a new login changes this
        // count while the poll runs.
        int authRevision = mClientContext.getLoginManager().getRetryCount();
        // Baseline for change detection. compareTo is used, so 10.0 and 10.00 count as equal and
        // keep the poll going.
        BigDecimal baseCash = getBalance().getCash();
        // Fallback values if every attempt fails: the values from the start are then written back.
        GatewayUserInfo refreshedUserInfo = getUserInfo();
        Balance refreshedBalance = getBalance();
        // Each attempt fetches once and leaves the loop on a changed cash amount. HttpException is
        // swallowed, but an IllegalStateException for a missing session is not caught and ends the
        // poll. For example, maxAttempts of 5 with no change means five fetches and about five
        // seconds of sleeps.
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            try {
                if (fetchUserInfo) {
                    refreshedUserInfo = fetchUserInfo(null);
                    refreshedBalance = refreshedUserInfo.getBalance();
                } else {
                    refreshedBalance = fetchBalance();
                }

                if (refreshedBalance.getCash().compareTo(baseCash) != 0) {
                    break;
                }
            } catch (HttpException ignored) {
            }

            try {
                // The sleep comes after each unchanged or failed attempt, and an interruption is
                // ignored so the loop keeps its pace.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
        }

        if (fetchUserInfo) {
            // On the user-info path the whole object is applied, which also fires the user-info
            // listeners and the intervention checks.
            applyUserInfoIfCurrent(refreshedUserInfo, authRevision);
            return;
        }

        synchronized (mUserInfoLock) {
            // On the balance path only the balance is replaced, and only if user info still exists
            // and no new login happened.
            if (mUserInfo != null && isAuthRevisionCurrent(authRevision)) {
                updateUserBalance(refreshedBalance);
            }
        }
    }

    public final void refreshBalanceInBackground(boolean fetchUserInfo, int maxAttempts) {
        // Runs on the task queue because the poll blocks for up to one second per attempt.
        mClientContext.getTaskQueue().post(() -> pollBalanceUntilChanged(maxAttempts, fetchUserInfo));
    }

    public final void updateUserBalance(Balance balance) {
        // Requires mUserInfo to be non-null; pollBalanceUntilChanged checks that under the lock
        // before calling.
        mUserInfo.setBalance(balance);
        notifyBalanceListeners();
    }

    public final boolean isAuthRevisionCurrent(int authRevision) {
        LoginManager loginManager = mClientContext.getLoginManager();
        // For example, a value of 3 captured before a re-login that raises the count to 4 is
        // stale, and so is any value once the login manager stops being busy.
        return loginManager.isBusy() && loginManager.getRetryCount() == authRevision;
    }

    /**
     * Returns false for null info or a stale revision, and true only after setUserInfo ran under
     * the lock.
     */
    public final boolean applyUserInfoIfCurrent(GatewayUserInfo userInfo, int authRevision) {
        if (userInfo == null) {
            return false;
        }

        synchronized (mUserInfoLock) {
            if (!isAuthRevisionCurrent(authRevision)) {
                return false;
            }
            setUserInfo(userInfo);
        }

        return true;
    }

    public List<PriceBoostLimits> getPriceBoostLimits() {
        return mPriceBoostLimits;
    }

    public void fetchLiveAlerts(TaskListener<LiveAlertSubscriptions> listener) {
        // Does nothing when the feature is off or no login is active; the listener is then never
        // called.
        if (!LiveAlertsHelper.INSTANCE.isFeatureEnabled(mClientContext)) {
            return;
        }

        if (mClientContext.getLoginManager().isBusy()) {
            mClientContext.getUserData().fetchLiveAlerts()
                    .withListener(new TaskListener<LiveAlertSubscriptions>() {
                        @Override
                        public void onError(TaskStatus taskStatus, Exception e) {
                            if (listener != null) {
                                listener.onError(taskStatus, e);
                            }
                        }

                        @Override
                        public void onResult(TaskStatus taskStatus, LiveAlertSubscriptions subscriptions) {
                            // The stored subscriptions are replaced before the caller's listener
                            // runs, so it already sees the new state.
                            mLiveAlerts.replaceSubscriptions(subscriptions.getSubscriptions());

                            if (listener != null) {
                                listener.onResult(taskStatus, subscriptions);
                            }
                        }
                    })
                    .start();
        }
    }

    public final void updateEmptyBalanceCurrency() {
        // The previous code is read before the rebuild so the two can be compared.
        String previousCurrencyCode = mEmptyBalance.getCurrency().getCurrencyCode();
        mEmptyBalance = new Balance(mClientContext, mClientContext.getBrandConfig().getSettings().getFormattedName(mClientContext));
        // Listeners fire only when the currency code changed. They get the user's balance when one
        // is known, not necessarily the empty one.
        if (!previousCurrencyCode.equals(mEmptyBalance.getCurrency().getCurrencyCode())) {
            notifyBalanceListeners();
        }
    }

    public final void cancelUnsettledBetsCount() {
        // The id is stopped and then nulled, so a second call does nothing.
        if (mUnsettledBetsCountTaskId != null) {
            mClientContext.getTaskQueue().stop(mUnsettledBetsCountTaskId);
            mUnsettledBetsCountTaskId = null;
        }
    }

    public final void cancelUserInfoUpdate() {
        if (mUpdateUserInfoPeriodicTaskId != null) {
            mClientContext.getTaskQueue().stop(mUpdateUserInfoPeriodicTaskId);
            mUpdateUserInfoPeriodicTaskId = null;
        }
    }

    public final void rescheduleUnsettledBetsCount(long delay) {
        // Cancelling first makes the new delay count from now instead of from the old schedule.
        cancelUnsettledBetsCount();
        scheduleUnsettledBetsCount(delay);
    }

    /**
     * Schedules a periodic fetch of the unsettled count, only while logged in with a session.
     * Fetch errors are ignored, so the previous count stays until a fetch succeeds.
     */
    public final void scheduleUnsettledBetsCount(long delay) {
        final LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (mClientContext.isLoggedIn() && loginSession != null) {
            AsyncTask<Integer> task = new AsyncTask<Integer>(mClientContext) {
                @Override
                protected Integer doInBackground() throws Exception {
                    // mContext is the AsyncTask's own context field.
                    return mContext.getUserData().fetchUnsettledBetsCount(null);
                }
            };

            task.withListener(new TaskListener<Integer>() {
                @Override
                public void onError(TaskStatus taskStatus, Exception e) {

                }

                @Override
                public void onResult(TaskStatus taskStatus, Integer number) {
                    setUnsettledBetsCount(number);
                }
            });

            final long interval = mClientContext.getAppConfigManager().getAppConfig().features.evtaVio.getRefreshInterval();
            // Any earlier periodic task is cancelled before the stored task id is replaced.
            // rescheduleUnsettledBetsCount cancels first and then schedules.
            cancelUnsettledBetsCount();
            // The first run waits delay ms, and later runs follow the configured unsettled-count
            // interval.
            mUnsettledBetsCountTaskId = mClientContext.getTaskQueue().scheduleTask(task, delay, interval);
        }
    }

    /**
     * Schedules periodic user-info fetches, only while logged in with a busy login manager and a
     * session. Calling it again replaces the earlier schedule.
     */
    public final void scheduleUserInfoUpdate(long delay) {
        final LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (mClientContext.isLoggedIn() && mClientContext.getLoginManager().isBusy() && loginSession != null) {
            // Captured once per schedule, so every later run of this task compares against the
            // same value. After a re-login its results are dropped until a new schedule is made.
            final int authRevision = mClientContext.getLoginManager().getRetryCount();
            AsyncTask<GatewayUserInfo> task = new AsyncTask<GatewayUserInfo>(mClientContext) {
                @Override
                protected GatewayUserInfo doInBackground() throws Exception {
                    return fetchUserInfo(null);
                }
            };

            task.withListener(new TaskListener<GatewayUserInfo>() {
                @Override
                public void onError(TaskStatus taskStatus, Exception e) {
                    // A request error whose cause is a connection error is ignored. Any other
                    // failure asks the login manager for an ON_DEMAND login, as long as a
                    // navigator exists. The cast assumes a REQUEST_ERROR always carries an
                    // HttpException.
                    if (taskStatus != TaskStatus.REQUEST_ERROR || ((HttpException) e).resultType != HttpException.ResultType.CONNECTION_ERROR) {
                        if (mClientContext.getNavigation() != null) {
                            mClientContext.getLoginManager().setTrigger(LoginTrigger.ON_DEMAND);
                        }
                    }
                }

                @Override
                public void onResult(TaskStatus taskStatus, GatewayUserInfo result) {
                    applyUserInfoIfCurrent(result, authRevision);
                }
            });

            final long interval = mClientContext.getAppConfigManager().getAppConfig().features.userInfo.getRefreshInterval();
            cancelUserInfoUpdate();
            // Replaces the previous periodic task, so only one user-info schedule runs at a time.
            mUpdateUserInfoPeriodicTaskId = mClientContext.getTaskQueue().scheduleTask(task, delay, interval);
        }
    }

    public final Balance fetchBalance() throws HttpException {
        // throws if the user is not logged in
        getSessionToken();
        return mClientContext.getUserData().getBalance(null);
    }

    public final GatewayUserInfo fetchUserInfo(ApiListener listener) throws HttpException {
        String userToken = getSessionToken();
        return mClientContext.getUserData().requestUserInfo(userToken, listener);
    }

    /**
     * Returns the platform token of the current input session. Without a session it throws
     * IllegalStateException, which is unchecked and not an HttpException.
     */
    public final String getSessionToken() throws IllegalStateException {
        LoginSession loginSession = mClientContext.getLoginManager().getInputSession();
        if (loginSession != null) {
            return loginSession.getGatewayData().getPlatformToken();
        }

        throw new IllegalStateException("User is not logged in");
    }

    /**
     * Blocking fetch for callers that need the result. It returns null when the info is null or a
     * new login happened during the request. HttpException propagates to the caller.
     */
    public GatewayUserInfo fetchAndApplyUserInfo(ApiListener listener) throws HttpException {
        int authRevision = mClientContext.getLoginManager().getRetryCount();
        GatewayUserInfo userInfo = fetchUserInfo(listener);
        if (applyUserInfoIfCurrent(userInfo, authRevision)) {
            return userInfo;
        }

        return null;
    }

    @Override
    public void onPagePushed(Navigator navigation, NavigationEntry entry) {
        // Most navigation callbacks forward to NavigationListenerCommands with this manager as the
        // listener; only page resume has logic of its own.
        NavigationListenerCommands.onPagePushed(this, navigation, entry);
    }

    @Override
    public void onPagePopped(Navigator navigation, NavigationEntry entry) {
        NavigationListenerCommands.onPagePopped(this, navigation, entry);
    }

    @Override
    public void onPageResumed(Navigator navigation, NavigationEntry entry) {
        // Resuming a tab page re-checks interventions against the last known user info, so a
        // message that was blocked by an open page can open now.
        if (PageType.isTab(entry)) {
            GatewayUserInfo userInfo = mUserInfo;
            if (userInfo != null) {
                checkInterventions(userInfo);
            }
        }
    }

    @Override
    public void onPageFocused(Navigator navigation, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigation, pageType);
    }

    @Override
    public void onVisibilityChanged(boolean state) {
        NavigationListenerCommands.onVisibilityChanged(this, state);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation fragmentOrientation) {
        NavigationListenerCommands.onOrientationChanged(this, fragmentOrientation);
    }

    @Override
    public void onPageReplaced(Navigator navigation, NavigationEntry oldPage, NavigationEntry newPage) {
        NavigationListenerCommands.onPageReplaced(this, navigation, oldPage, newPage);
    }

    @Override
    public void onPageClosed(Navigator navigation, NavigationEntry entry) {
        NavigationListenerCommands.onPageClosed(this, navigation, entry);
    }

    @Override
    public void onPagePaused(Navigator navigation, NavigationEntry page) {
    }

    @Override
    public void onModeChanged(BetType type) {
    }

    @Override
    public void onSummaryUpdated(BetPlacementSummaryData betPlacementSummaryData, JalvedorState2 jalveDorState, int totalBetsOnCoupon) {
        // A summary update gets the same handling as refreshAfterBetPlacement: a user-info balance
        // poll plus a count fetch after 2000 ms.
        refreshUserInfoBalance();
        rescheduleUnsettledBetsCount(2000L);
    }

    /**
     * Receives the empty balance while no user info is known, and may receive null when user info
     * has no balance.
     */
    public interface BalanceListener {
        void onBalanceChanged(Balance balance);
    }

    /**
     * Used by both the changed and the updated lists; the updated list also fires when the
     * incoming info equals the current one.
     */
    public interface UserInfoListener {
        void onUserInfoChanged(GatewayUserInfo oldUserInfo, GatewayUserInfo newUserInfo);
    }

    /**
     * Both methods default to doing nothing, so an implementation overrides only the event it
     * needs.
     */
    public interface SettingsListener {
        default void onSettingsChanged(UserSettings oldSettings, UserSettings currentSettings) {
        }

        default void onSettingsUpdated(UserSettings newSettings) {
        }
    }

    public interface UserDataListener {
        void onUserDataChanged(UserData oldData, UserData newData);
    }

    /**
     * Called only when the count actually changes, including the reset to zero on clearUserData.
     */
    public interface UnsettledBetsCountListener {
        void onUnsettledBetsCountChanged(int number);
    }
}
