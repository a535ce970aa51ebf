/*
 * Forwards analytics, bet-placement, selection, activity-lifecycle and login callbacks to shared
 * dispatcher classes, passing itself as the source. It also feeds the AppsFlyer SDK a customer
 * user id, a currency code and an uninstall push token. Consent is read into analyticsEnabled by
 * onReady, and only the login-success path and onSelectionLocked check it. onActivityCreated fills
 * context and userDataManager, which getCurrency, onBetsPlaced and onPushToken read, so an
 * activity must have been created before those run.
 */
package app.tracking2;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsTracker;
import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;
import app.analytics.events.JalveDorListener;
import app.analytics.events.BetsNotifier;
import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import app.consent2.ConsentManager;
import app.lifecycle.ActivityLifecycleHelper;
import app.market.ActivityLifecycleListener;
import app.tracking.UserIdentity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.user.UserCurrency;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginErrors.LoginErrorType;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.navigation.PageType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief The class passes the user id, currency and push token to the AppsFlyer SDK,
 * tracking events only when analytics consent is given
 */
public class AppsFlyerTracker extends TrackingBase implements AnalyticsTracker,
                                                               BetPlacementListener,
                                                               ActivityLifecycleListener,
                                                               LoginListener,
                                                               JalveDorListener
{
    /**
     * Null until onActivityCreated copies the manager from config. After that it supplies the
     * balance currency and the user settings read by the bet-placement path.
     */
    public UserDataManager userDataManager;
    /**
     * Application context of the most recently created activity. onPushToken passes it to the SDK
     * and it is null before any activity is created.
     */
    public Context context;
    /**
     * Stays false until onReady reads the analytics-or-performance consent, so login-success SDK
     * calls and the open_deposit event are skipped until then.
     */
    public boolean analyticsEnabled = false;

    /**
     * The base class keeps config, which later provides the login manager and user data manager
     * used here.
     */
    public AppsFlyerTracker(final UserIdentity userIdentity, final ClientContext config) {
        super(userIdentity, config);
    }

    /**
     * From here through setUserProperty, each AnalyticsTracker method hands its arguments
     * unchanged to an AnalyticsEvents dispatch method with this tracker as source, with no consent
     * check.
     */
    @Override public void trackEvent(String category, String action, String label) {
        AnalyticsEvents.dispatchEventTrack(this, category, action, label);
    }

    @Override public void trackPageView(String page, String title) {
        AnalyticsEvents.dispatchPageView(this, page, title);
    }

    @Override public void trackConversion(int id, String label, String value) {
        AnalyticsEvents.dispatchConversion(this, id, label, value);
    }

    @Override public void trackBetPlaced(String category,
                                         int index,
                                         String label,
                                         String count,
                                         String odd) {
        // trackBetPlaced is the method routed to dispatchOdds. The arguments keep their order, so
        // index goes second and odd goes last.
        AnalyticsEvents.dispatchOdds(this, category, index, label, count, odd);
    }

    @Override
    public void trackShare(final String path,
                           final String method,
                           final String contentType) {
        AnalyticsEvents.dispatchShare(this, path, method, contentType);
    }

    @Override
    public void setOptIn(final boolean optIn) {
        AnalyticsEvents.dispatchOptIn(this, optIn);
    }

    @Override
    public void trackTiming(long duration, Map values) {
        AnalyticsEvents.dispatchTiming(this, duration, values);
    }

    @Override public void trackError(final String title) {
        AnalyticsEvents.dispatchError(this, title);
    }

    @Override public void trackStep(int stage, String data) {
        AnalyticsEvents.dispatchStep(this, stage, data);
    }

    @Override
    public void trackOdds(final String category, final int index, final String label) {
        // trackOdds uses the three-argument dispatchSearch overload rather than an odds
        // dispatcher. trackSearch below uses the two-string overload of the same name.
        AnalyticsEvents.dispatchSearch(this, category, index, label);
    }

    @Override
    public void trackSelection(final int index, final String label) {
        AnalyticsEvents.dispatchSelection(this, index, label);
    }

    @Override public void trackWarning(final String title) {
        AnalyticsEvents.dispatchWarning(this, title);
    }

    @Override public void trackNotification(final String path,
                                            final String title,
                                            final String action) {
        AnalyticsEvents.dispatchNotification(this, path, title, action);
    }

    @Override public void trackLink(final String path,
                                    final String action,
                                    final String label) {
        AnalyticsEvents.dispatchLink(this, path, action, label);
    }

    @Override
    public void setCampaign(String name) {
        AnalyticsEvents.dispatchCampaign(this, name);
    }

    @Override public void trackSearch(final String query, final String results) {
        AnalyticsEvents.dispatchSearch(this, query, results);
    }

    @Override public void trackPurchase(final String id, final String type, final String label) {
        AnalyticsEvents.dispatchPurchase(this, id, type, label);
    }

    @Override
    public void trackScreen(String name) {
        AnalyticsEvents.dispatchScreen(this, name);
    }

    @Override
    public void startSession() {
        AnalyticsEvents.dispatchSessionStart(this);
    }

    @Override
    public void endSession() {
        AnalyticsEvents.dispatchSessionEnd(this);
    }

    @Override
    public void flush() {
        AnalyticsEvents.dispatchFlush(this);
    }

    @Override
    public void clearUser() {
        AnalyticsEvents.dispatchClearUser(this);
    }

    @Override
    public void setUserProperty(String key, String value) {
        AnalyticsEvents.dispatchUserProperty(this, key, value);
    }

    /**
     * Reads the currency from the current balance on userDataManager. Calling it before
     * onActivityCreated dereferences a null manager and throws NullPointerException.
     */
    public final UserCurrency getCurrency() {
        return userDataManager.getBalance().getCurrency();
    }

    /**
     * Acts only when the summary reports at least one successful pick. In that case it pushes the
     * balance currency code to the SDK without looking at analyticsEnabled, then may update the
     * user settings.
     */
    @Override
    public void onBetsPlaced(final Collection<BetRequest> bets,
                             final JalvedorState2 state,
                             final BetPlacementSummaryData data,
                             long duration) {
        if (data.hasSuccessPicks()) {
            AppsFlyerLib.getInstance().setCurrencyCode(getCurrency().getCurrencyCode());
            // isSessionIncomplete returns true only when the manager and its settings are both
            // non-null. This guarantees the unchecked dereferences inside resetUserFlag.
            if (isSessionIncomplete(userDataManager)) {
                resetUserFlag(userDataManager);
            }
        }
    }

    /**
     * Returns false for a null manager and false for null settings. Otherwise the result is the
     * negation of isSoundOn. Example: settings with sound off give true, so onBetsPlaced goes on
     * to resetUserFlag.
     */
    public final boolean isSessionIncomplete(final UserDataManager userDataManager) {
        if (userDataManager == null) {
            return false;
        }

        final UserSettings settings = userDataManager.getSettings();
        return settings != null && !settings.isSoundOn();
    }

    /**
     * Takes a copy of the settings before the change, then turns notifications on in the live
     * settings object. It passes the copy first and the changed object second to updateSettings,
     * with null as the third argument. Because the copy is made first, it still holds the previous
     * notification value. Neither the manager nor the settings is null-checked here, so callers
     * must ensure both exist.
     */
    public final void resetUserFlag(UserDataManager userDataManager) {
        final UserSettings settings = userDataManager.getSettings();
        UserSettings updatedSettings = settings.copy();
        settings.setNotificationsOn(true);
        userDataManager.updateSettings(updatedSettings, settings, null);
    }

    /**
     * Runs only with analytics consent. The user id comes from the login manager's input session
     * rather than the loginSession argument, and is sent as a decimal string, for example 12345
     * becomes "12345". A null input session or a null userDataManager throws NullPointerException
     * here.
     */
    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        if (analyticsEnabled) {
            long userId = config.getLoginManager().getInputSession().getUserId();
            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));
            AppsFlyerLib.getInstance().setCurrencyCode(getCurrency().getCurrencyCode());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each created activity overwrites both fields. Taking the application context rather than
        // the activity keeps the stored context from tying the tracker to one screen.
        context = activity.getApplicationContext();
        userDataManager = config.getUserDataManager();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // This and the following lifecycle callbacks only delegate to ActivityLifecycleHelper,
        // passing this tracker and the activity or bundle unchanged.
        ActivityLifecycleHelper.onStarted(this, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityLifecycleHelper.onResumed(this, activity);
    }
    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleHelper.onPaused(this, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleHelper.onStopped(this, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ActivityLifecycleHelper.onSaveInstanceState(this, activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityLifecycleHelper.onDestroyed(this, activity);
    }

    /**
     * Sends the push token to the SDK as the uninstall-tracking token, using the stored
     * application context. There is no consent check, and context is null until onActivityCreated
     * has run.
     */
    public void onPushToken(String pushToken) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, pushToken);
    }

    /**
     * The bet-placement callbacks from here down to onJalveDorChanged forward their arguments to
     * BetPlacementDispatcher or BetsNotifier with this tracker as the source, with no consent
     * check.
     */
    @Override
    public void onBetPlaced(BetStake stake, final BetType betType, final BetType2 betType2) {
        // Dispatcher names do not mirror the callback names. onBetPlaced goes to
        // notifyBetRejected, onBetSettledDetails to notifyJalveDorUpdated, onBetDetailsOpened to
        // notifyBetPlacing and onBetPlacing to notifyJalveDorCleared.
        BetPlacementDispatcher.notifyBetRejected(this,stake,betType,betType2);
    }

    @Override
    public void onBetsSubmitted(Collection bets, BetType type, JalvedorState2 state,
                                BetPlacementSummaryData data) {
        // The raw Collection of submitted bets is passed through without inspection or copying.
        BetPlacementDispatcher.notifyBetsSubmitted(this, bets, type, state, data);
    }

    @Override
    public void onBetsRejected(Bet2[] rejected, BetType type, JalvedorState2 state,
                               int totalBets) {
        BetPlacementDispatcher.notifyBetsRejected(this, rejected, type, state, totalBets);
    }

    @Override
    public void onBetsAccepted(Bet2[] settled, BetType type, JalvedorState2 state,
                               int totalBets) {
        BetPlacementDispatcher.notifyBetsAccepted(this, settled, type, state, totalBets);
    }

    @Override
    public void onBetSettled(JalvedorState2 state, final BetType betType) {
        BetPlacementDispatcher.notifyBetSettled(this, state, betType);
    }

    @Override
    public void onBetRemoved(BetType betType) {
        BetPlacementDispatcher.notifyBetRemoved(this, betType);
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 state, BetType type,
                                    Collection settled) {
        // The settled collection is forwarded as received, together with the state and bet type.
        BetPlacementDispatcher.notifyJalveDorUpdated(this, state, type, settled);
    }

    @Override
    public void onBetsUpdated(Collection updated, BetType type, BetRequest request,
                              List suspended) {
        BetPlacementDispatcher.notifyBetsUpdated(this, updated, type, request, suspended);
    }

    @Override
    public void onBetDetailsOpened(final BetStake stake) {
        BetPlacementDispatcher.notifyBetPlacing(this, stake);
    }

    @Override
    public void onBetsRefreshed(Collection sent, List settled, long timeSpent) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, sent, settled, timeSpent);
    }

    @Override
    public void onJalveDorClosed() {
        BetPlacementDispatcher.notifyJalveDorClosed(this);
    }

    @Override
    public void onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorOpened(this);
    }

    @Override
    public void onBetPlacing() {
        BetPlacementDispatcher.notifyJalveDorCleared(this);
    }

    @Override
    public void onBetCashedOut(BetStake stake, BetType type) {
        BetPlacementDispatcher.notifyBetCashedOut(this, stake, type);
    }

    @Override
    public void onBetCancelled(BetType type) {
        BetPlacementDispatcher.notifyBetCancelled(this, type);
    }

    @Override
    public void onStakeChanged(int stakeAmount) {
        BetPlacementDispatcher.notifyStakeChanged(this, stakeAmount);
    }

    @Override
    public void onBetAcceptanceChanged(boolean acceptOddsChange) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, acceptOddsChange);
    }

    @Override
    public void onOddsChanged(BetType type, int acceptedBets) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, type, acceptedBets);
    }

    @Override
    public void onStakeAmountChanged(BigDecimal value) {
        BetPlacementDispatcher.notifyStakeAmountChanged(this, value);
    }

    @Override
    public void onBetEnabledChanged(boolean state, BetType betType) {
        BetPlacementDispatcher.notifyBetEnabled(this, state, betType);
    }

    /**
     * This and most of the selection callbacks go to BetsNotifier, passing the PhaseTimer and any
     * note through unchanged. Some targets have different names: onSelectionCleared goes to
     * dispatchBetCollapsed, onSelectionAdded to dispatchBetShown and onSelectionAlertSet to
     * dispatchAlertAdded.
     */
    @Override
    public void onJalveDorMessage(String message) {
        BetsNotifier.dispatchBetsMessage(this, message);
    }

    @Override
    public void onSelectionOpened(PhaseTimer timer) {
        BetsNotifier.dispatchBetOpened(this, timer);
    }

    @Override
    public void onSelectionStarted(PhaseTimer timer) {
        BetsNotifier.dispatchBetStarted(this, timer);
    }


    @Override
    public void onSelectionRemoved(PhaseTimer timer) {
        BetsNotifier.dispatchBetRemoved(this, timer);
    }

    @Override
    public void onSelectionRemovedAll(PhaseTimer timer) {
        BetsNotifier.dispatchBetRemovedAll(this, timer);
    }

    @Override
    public void onSelectionHidden(PhaseTimer timer) {
        BetsNotifier.dispatchBetHidden(this, timer);
    }

    @Override
    public void onSelectionUnpinned(PhaseTimer timer) {
        BetsNotifier.dispatchBetUnpinned(this, timer);
    }

    @Override
    public void onSelectionFocused(PhaseTimer timer) {
        BetsNotifier.dispatchBetFocused(this, timer);
    }

    @Override
    public void onSelectionStakeChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetStake(this, timer, note);
    }

    @Override
    public void onSelectionExpanded(PhaseTimer timer) {
        BetsNotifier.dispatchBetExpanded(this, timer);
    }

    @Override
    public void onSelectionCleared(PhaseTimer timer) {
        BetsNotifier.dispatchBetCollapsed(this, timer);
    }

    @Override
    public void onSelectionNoteChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetNote(this, timer, note);
    }

    @Override
    public void onSelectionUnlocked(PhaseTimer timer) {
        BetsNotifier.dispatchBetUnlocked(this, timer);
    }

    @Override
    public void onSelectionLabelChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetLabel(this, timer, note);
    }

    @Override
    public void onSelectionClosed(PhaseTimer timer) {
        BetsNotifier.dispatchBetClosed(this, timer);
    }

    @Override
    public void onSelectionOddsChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetOdds(this, timer, note);
    }

    @Override
    public void onSelectionLocked(PhaseTimer timer) {
        // Deposit opening is tracked only with analytics consent
        if (analyticsEnabled) {
            // TrackingBase.track receives a fresh empty map on every call. This is the only
            // callback among the bet and selection handlers that emits its own event instead of
            // forwarding, and the timer argument is not used.
            track("open_deposit", new HashMap<>());
        }
    }

    @Override
    public void onSelectionBetIdChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetBetId(this, timer, note);
    }

    @Override
    public void onSelectionReset(PhaseTimer timer) {
        BetsNotifier.dispatchBetReset(this, timer);
    }

    @Override
    public void onSelectionWarningChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetWarning(this, timer, note);
    }

    @Override
    public void onSelectionMoved(PhaseTimer timer) {
        BetsNotifier.dispatchBetMoved(this, timer);
    }

    @Override
    public void onSelectionHintChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetHint(this, timer, note);
    }

    @Override
    public void onSelectionPinned(PhaseTimer timer) {
        BetsNotifier.dispatchBetPinned(this, timer);
    }

    @Override
    public void onSelectionTagChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetTag(this, timer, note);
    }

    @Override
    public void onSelectionRefreshed(PhaseTimer timer) {
        BetsNotifier.dispatchBetRefreshed(this, timer);
    }

    @Override
    public void onSelectionErrorChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetError(this,timer, note);
    }

    @Override
    public void onSelectionSubmitted(PhaseTimer timer) {
        BetsNotifier.dispatchBetSubmitted(this, timer);
    }

    @Override
    public void onSelectionTypeChanged(JalvedorState2 jalvedorState, PhaseTimer timer) {
        // The state is passed before the timer, the reverse of the parameter order of this
        // callback.
        BetsNotifier.dispatchBetType(this, jalvedorState, timer);
    }

    @Override
    public void onSelectionTimeChanged(PhaseTimer timer, long startTime, long endTime) {
        // Both timestamps are forwarded as received, with no check that startTime precedes
        // endTime.
        BetsNotifier.dispatchBetTime(this, timer, startTime, endTime);

    }

    @Override
    public void onSelectionTitleChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetTitle(this, timer, note);

    }

    @Override
    public void onSelectionHighlighted(PhaseTimer timer) {
        BetsNotifier.dispatchBetHighlighted(this, timer);

    }

    @Override
    public void onSelectionAdded(PhaseTimer timer) {
        BetsNotifier.dispatchBetShown(this, timer);
    }

    @Override
    public void onSelectionTextChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetText(this, timer, note);

    }

    @Override public void onSelectionSwiped(PhaseTimer timer) {
        BetsNotifier.dispatchBetSwiped(this, timer);
    }

    @Override
    public void onSelectionDismissed(PhaseTimer timer) {
        BetsNotifier.dispatchBetDismissed(this, timer);
    }

    @Override public void onSelectionMarketChanged(PhaseTimer timer, String note) {
        BetsNotifier.dispatchBetMarket(this, timer, note);
    }

    @Override public void onSelectionChecked(PhaseTimer timer) {
        BetsNotifier.dispatchBetChecked(this, timer);
    }

    @Override public void onSelectionUnchecked(PhaseTimer timer) {
        BetsNotifier.dispatchBetUnchecked(this, timer);
    }

    @Override public void onSelectionNavigated(PhaseTimer timer, ValtaRenSection section, String message) {
        BetsNotifier.dispatchBetNavigated(this, timer, section, message);
    }

    @Override public void onSelectionSourceChanged(PhaseTimer timer, String message) {
        BetsNotifier.dispatchBetSource(this, timer, message);
    }

    @Override public void onSelectionAlertSet(PhaseTimer timer, AlertsTab option) {
        BetsNotifier.dispatchAlertAdded(this, timer, option);
    }

    @Override
    public void onSelectionRangeChanged(PhaseTimer timer, long minRange, long maxRange) {
        // The range bounds are forwarded without validating that minRange is below maxRange.
        BetsNotifier.dispatchBetRange(this, timer, minRange, maxRange);

    }

    @Override
    public void onSelectionBound(PhaseTimer timer, MyBetTab tab, BetFilter2 option) {
        BetsNotifier.dispatchBetBound(this, timer, tab, option);

    }

    @Override
    public void onJalveDorSummary(BetType betType, BetStake betStake, Odds co,
                                 Collection ids, PageType pageType) {

        // Goes to BetPlacementDispatcher rather than BetsNotifier, together with the odds, the ids
        // collection and the page type.
        BetPlacementDispatcher.notifyJalveDorSummary(this, betType, betStake, co, ids, pageType);
    }


    @Override
    public void onJalveDorCleared() {
       // onJalveDorCleared goes to BetsNotifier, while onJalveDorChanged below goes to
       // BetPlacementDispatcher's notifyBetAppeared.
       BetsNotifier.dispatchBetsCleared(this);
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
       BetPlacementDispatcher.notifyBetAppeared(this, pageType);
    }

    @Override
    public void onCredentialsSubmitted(String loginMethod, String requestId, String cbuName) {
        // Login callbacks forward to LoginDispatcher under differently named methods.
        // onCredentialsSubmitted goes to notifyRegistrationFailed, onLoginMessage to
        // notifyLoginStarted, onRegistrationSubmitted to notifyRegistrationStarted and
        // onLoginStarted to notifyLoginCompleted.
        LoginDispatcher.notifyRegistrationFailed(this, loginMethod, requestId, cbuName);
    }

    @Override
    public void onLoginMessage(String message) {
        LoginDispatcher.notifyLoginStarted(this, message);

    }

    @Override
    public void onAuthError(LoginErrorType errorType) {
        // Authentication errors go through LoginHelper rather than LoginDispatcher, with this
        // tracker as the listener.
        LoginHelper.notifyListener(this, errorType);

    }

    @Override
    public void onLoginCancelled() {
        LoginDispatcher.notifyLoginCancelled(this);
    }

    @Override
    public void onRegistrationSubmitted(String loginMethod, String requestId, String cbuName) {
        LoginDispatcher.notifyRegistrationStarted(this, loginMethod, requestId, cbuName);

    }

    @Override public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason,
            LoginManager.GatewayErrorCode errorCode) {
        LoginDispatcher.notifyLoginCompleted(this, loginSession, loginReason, errorCode);
    }

    @Override public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState login, LoginErrorType reason,
                                       Exception message) {
        LoginDispatcher.notifyLoginFailed(this, loginMode, login, reason, message);
    }

    @Override public void onLoginFailed(LoginManager.LoginMode loginMode, LoginFormState login,
                                        LoginErrorType reason, Exception cause,  Exception message) {
        // Both exceptions are forwarded, the cause before the service message, matching the
        // parameter order.
        LoginDispatcher.notifyLoginFailedWithCause(this, loginMode, login, reason, cause, message);

    }

    @Override
    public void onReady(ConsentManager manager) {
        // A later call overwrites the flag, so consent withdrawn after start takes effect for the
        // checks in onLoginSuccess and onSelectionLocked.
        analyticsEnabled = manager.isAllowed(ConsentManager.ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE);
    }
}
