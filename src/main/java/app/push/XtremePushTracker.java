/*
 * Connects app activity, login and navigation callbacks to the push SDK's static PushConnector and
 * to shared analytics helpers. Activity creation keeps the host's MainNavigation and installs a
 * deeplink listener on the connector. If setClientContext has already supplied a context, it also
 * copies the push device ID into that context's local settings, so the context must be set before
 * an activity is created for that step to run. Login start, successful non-restore logins and the
 * betting toggle call the connector directly. Nearly all other callbacks pass this tracker,
 * followed by their own arguments, to AppNavigator, AnalyticsEvents, LoginDispatcher,
 * SportsViewNotifier, LoginHelper or ActivityLifecycleHelper.
 */
package app.push;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsTracker;
import app.analytics.events.AppNavigator;
import app.analytics.events.AppNavigatorListener;
import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import app.analytics.events.SportsViewListener;
import app.analytics.events.SportsViewNotifier;

import app.consent2.ConsentManager;

import eventbus.BaseController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.market.ActivityLifecycleListener;
import app.lifecycle.ActivityLifecycleHelper;

import navigation.NavigationDrawerHost;

import android.app.Activity;
import android.os.Bundle;

import velnedex.corp.velderio.client.BaseApplication;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;

import ie.imobile.extremepush.PushConnector;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as activity lifecycle listener, sports view listener, login listener,
 * analytics tracker and navigator listener, so the navigation and session fields below are shared
 * by all of those callback paths.
 */
public class XtremePushTracker extends BaseController implements ActivityLifecycleListener, SportsViewListener, LoginListener, AnalyticsTracker, AppNavigatorListener {
    /**
     * The logger is named by the runtime class's simple name, so a subclass logs under its own
     * name rather than this one.
     */
    public final Logger log = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Set only in onActivityCreated when the created activity is a NavigationDrawerHost, and
     * overwritten by each later such host. While it is null, the fallback route in openDeeplink
     * does nothing and onLoginSuccess sends no logged-in event.
     */
    public MainNavigation navigation;
    /**
     * Supplied by setClientContext and read only in onActivityCreated, where it decides whether
     * the device ID is registered.
     */
    public ClientContext session;

    /**
     * The application goes to BaseController. registerDeviceId later uses client, which this class
     * does not declare, to get the application context handed to the connector.
     */
    public XtremePushTracker(BaseApplication client) {
        super(client);
        log.debug("XtremePushTracker.start");
    }

    @Override
    public ConsentManager.ConsentCategory createStyle() {
        return null;
    }

    @Override
    public void setClientContext(ClientContext session) {
        // This only stores the context. The device ID is copied into it at the next
        // onActivityCreated, so a context set after the last activity creation is not registered
        // until another activity is created.
        this.session = session;
    }

    @Override
    public void setOptOut(boolean isOptOut) {
    }

    @Override
    public void onActivityCreated(Activity activityCallback, Bundle savedInstanceState) {
        // Only drawer-hosting activities supply a navigation, and any other activity leaves the
        // previously captured value in place.
        if (activityCallback instanceof NavigationDrawerHost) {
            this.navigation = ((NavigationDrawerHost) activityCallback).getNavigation();
        }

        // The lambda captures the activity being created, so deeplinks the connector delivers
        // through this listener are opened against that activity. With no connector yet, no
        // listener is installed at this creation, and a later activity creation is the next
        // chance.
        if (PushConnector.mPushConnector != null) {
            PushConnector.mPushConnector.setDeeplinkListener((deeplink, reference) -> openDeeplink(activityCallback, deeplink, reference));
        }

        // Skipped until setClientContext has run; a null session means no device ID is written at
        // this creation.
        if (this.session != null) {
            registerDeviceId(this.session);
        }
    }

    /**
     * There are two routes. A drawer host handles the raw string itself through its own
     * navigation. Any other activity falls back to the navigation remembered from the last drawer
     * host, and that route needs a parsed URI. URI.create throws IllegalArgumentException for a
     * string that is not a valid URI, for example one containing a space. That failure is caught
     * and logged rather than thrown back to the connector, and only the fallback route is inside
     * the try block.
     */
    public final void openDeeplink(Activity activity, String deeplink, WeakReference reference) {
        if (activity instanceof NavigationDrawerHost) {
            ((NavigationDrawerHost) activity).getNavigation().processDeepLink(deeplink);
        } else {
            try {
                // A null navigation means no drawer host has been created yet, so the deeplink is
                // dropped without logging.
                if (this.navigation != null) {
                    this.navigation.openDeepLink(URI.create(deeplink));
                }
            } catch (Exception e) {
                // The exception is passed to the logger, so its stack trace is kept with the
                // message.
                this.log.error("failed to run deeplink", e);
            }
        }
    }

    /**
     * Reads the connector's device info map for the application context and copies its
     * XPushDeviceID entry into the given context's local settings. Nothing is written when the
     * connector is absent or the map has no such entry, so any value stored earlier is left as it
     * is.
     */
    public final void registerDeviceId(ClientContext session) {
        if (PushConnector.mPushConnector != null) {
            // The map value is cast to String, so a non-string value under that key would throw
            // ClassCastException here.
            String xPushDeviceId = (String) PushConnector.mPushConnector.getDeviceInfo(client.getApplicationContext()).get("XPushDeviceID");
            if (xPushDeviceId != null) {
                session.getLocalSettings().setAppConfigVersion(xPushDeviceId);
            }
        }
    }

    @Override
    public void onTabChanged(String title) {
        AppNavigator.onTabChanged(this, title);
    }

    /**
     * All activity lifecycle callbacks except creation go to ActivityLifecycleHelper. Only
     * creation does tracker-specific work here.
     */
    @Override
    public void onActivityStarted(Activity activity) {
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

    @Override
    public void flush() {
        AnalyticsEvents.onSessionStarted(this);
    }

    @Override
    public void clearUser() {
        AnalyticsEvents.onSessionEnded(this);
    }

    @Override
    public void onLoginPrompted(boolean b, String s, String s1, String s2) {
        AppNavigator.onLoginPrompted(this, b, s, s1, s2);
    }

    @Override
    public void onRegistrationPrompted(boolean b, String s, String s1, String s2, int i) {
        AppNavigator.onRegistrationPrompted(this, b, s, s1, s2, i);
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason reason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        if (PushConnector.mPushConnector != null) {
            PushConnector.mPushConnector.hitEvent("TrackingEvent_Logout");
        }
    }

    @Override
    public void onLoginMessage(String s) {
        LoginDispatcher.onLoginMessage(this, s);
    }

    @Override
    public void onLoginFailed(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e, Exception e1) {
        LoginDispatcher.onLoginFailed(this, loginMode, loginFormState, loginErrorType, e, e1);
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception e) {
        LoginDispatcher.onLoginError(this, loginMode, loginFormState, loginErrorType, e);
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType loginErrorType) {
        LoginHelper.notifyListener(this, loginErrorType);
    }

    @Override
    public void onLoginCancelled() {
        LoginDispatcher.onLoginCancelled(this);
    }

    /**
     * Session restores are excluded, so only logins of another LoginMode produce the logged-in
     * event. The event is posted through the remembered navigation with a delay argument of 1000.
     * If no navigation has been captured yet, the event is dropped rather than sent at once.
     */
    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        if (loginMode != LoginManager.LoginMode.SESSION_RESTORE) {
            if (this.navigation != null) {
                this.navigation.postDelayed2(() -> {
                    // Checked again inside the runnable because the static connector is read when
                    // the delayed task runs, not when it is posted. A connector that goes away in
                    // between means no event is sent.
                    if (PushConnector.mPushConnector != null) {
                        PushConnector.mPushConnector.hitEvent("TrackingEvent_LoggedIn");
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void setCampaign(String campaign) {
        // Campaign and user property values go to AnalyticsEvents unchanged, and this tracker
        // keeps no copy of them.
        AnalyticsEvents.setCampaign(this, campaign);
    }

    @Override
    public void onRegistrationSubmitted(String username, String password, String confirmPassword) {
        LoginDispatcher.onRegistrationSubmitted(this, username, password, confirmPassword);
    }

    @Override
    public void onCredentialsSubmitted(String username, String password, String confirmPassword) {
        LoginDispatcher.onCredentialsSubmitted(this, username, password, confirmPassword);
    }

    @Override
    public void setUserProperty(String key, String value) {
        AnalyticsEvents.setUserProperty(this, key, value);
    }

    @Override
    public void trackSelection(int position, String itemName) {
        AnalyticsEvents.trackSelection(this, position, itemName);
    }

    @Override
    public void trackConversion(int value, String category, String action) {
        AnalyticsEvents.trackConversion(this, value, category, action);
    }

    @Override
    public void trackPurchase(String productId, String productName, String quantity) {
        AnalyticsEvents.trackPurchase(this, productId, productName, quantity);
    }

    @Override
    public void trackShare(String contentType, String itemId, String text) {
        AnalyticsEvents.trackShare(this, contentType, itemId, text);
    }

    @Override
    public void trackLink(String linkId, String destinationUrl, String type) {
        AnalyticsEvents.trackLink(this, linkId, destinationUrl, type);
    }

    @Override
    public void trackNotification(String notificationId, String messageId, String messageLabel) {
        AnalyticsEvents.trackNotification(this, notificationId, messageId, messageLabel);
    }

    @Override
    public void trackEvent(String category, String action, String value) {
        // Each track method from trackSelection to trackWarning forwards its arguments unchanged
        // and in the same order after this tracker. None of them touches the connector, so none
        // depends on the push SDK being present.
        AnalyticsEvents.trackEvent(this, category, action, value);
    }

    @Override
    public void trackStep(int step, String name) {
        AnalyticsEvents.trackStep(this, step, name);
    }

    @Override
    public void trackError(String error) {
        AnalyticsEvents.trackError(this, error);
    }

    @Override
    public void trackBetPlaced(String betType, int count, String stake, String odds, String currency) {
        AnalyticsEvents.trackBetPlaced(this, betType, count, stake, odds, currency);
    }

    @Override
    public void trackScreen(String screen) {
        AnalyticsEvents.trackScreen(this, screen);
    }

    @Override
    public void trackPageView(String page, String section) {
        AnalyticsEvents.trackPageView(this, page, section);
    }

    @Override
    public void trackSearch(String query, String source) {
        AnalyticsEvents.trackSearch(this, query, source);
    }

    @Override
    public void trackOdds(String selectionId, int position, String odds) {
        AnalyticsEvents.trackOdds(this, selectionId, position, odds);
    }

    /**
     * The raw Map is passed on as given, with no copy or key check here.
     */
    @Override
    public void trackTiming(long duration, Map params) {
        AnalyticsEvents.trackTiming(this, duration, params);
    }

    @Override
    public void trackWarning(String warning) {
        AnalyticsEvents.trackWarning(this, warning);
    }

    @Override
    public void startSession() {
        // startSession and endSession reach AnalyticsEvents only through these calls; none of the
        // login callbacks in this class invokes them.
        AnalyticsEvents.startSession(this);
    }

    @Override
    public void endSession() {
        AnalyticsEvents.endSession(this);
    }

    @Override
    public void onHomeShown() {
        AppNavigator.onHomeShown(this);
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType pageType, String title) {
        AppNavigator.onValtaRenPageChanged(this, pageType, title);
    }

    @Override
    public void onEvtaVioChanged(EvtaVioFilter filter, String title, boolean selected) {
        AppNavigator.onEvtaVioChanged(this, filter, title, selected);
    }

    @Override
    public void onMarketOpened(String marketId, Event event, PageType pageType, int position) {
        AppNavigator.onMarketSelected(this, marketId, event, pageType, position);
    }

    @Override
    public void onOddsChanged(String marketId, Coupon coupon, PageType jalvedorPage, int position) {
        AppNavigator.onOddsChanged(this, marketId, coupon, jalvedorPage, position);
    }

    @Override
    public void onScreenChanged(String screen) {
        AppNavigator.onScreenChanged(this, screen);
    }

    @Override
    public void onBetViewChanged(String viewName, String sectionName, PageType jalvedorPage, int position, String title) {
        AppNavigator.onBetViewChanged(this, viewName, sectionName, jalvedorPage, position, title);
    }

    @Override
    public void onFilterChanged(LobbyTab lobbyTab, boolean isFilterApplied) {
        // Filter, event open, refresh and close, market update and sport selection callbacks go to
        // SportsViewNotifier. Most of the remaining view callbacks go to AppNavigator.
        SportsViewNotifier.onFilterChanged(this, lobbyTab, isFilterApplied);
    }

    @Override
    public void setOptIn(boolean isSubscribed) {
        // Opt-in state is reported to AppNavigator only. The connector's subscription is set by
        // onBettingToggled instead.
        AppNavigator.onSubscriptionChanged(this, isSubscribed);
    }

    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry entry) {
        AppNavigator.onBetDetailsOpened(this, event, entry);
    }

    @Override
    public void onRibbonLinkChanged(int position, SportsRibbonLink ribbonLink) {
        AppNavigator.onRibbonLinkChanged(this, position, ribbonLink);
    }

    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String title) {
        AppNavigator.onCouponOpened(this, contentType, title);
    }

    @Override
    public void onEventClosed(NavigationEntry entry) {
        // The open, refresh and close callbacks all carry the NavigationEntry straight through,
        // and no entry is kept in this tracker.
        SportsViewNotifier.onEventClosed(this, entry);
    }

    @Override
    public void onMessageShown(String reason) {
        AppNavigator.onRegistrationFailed(this, reason);
    }

    @Override
    public void onSnackbarShown(String message) {
        AppNavigator.onSnackbarShown(this, message);
    }

    @Override
    public void onMarketUpdated(SingleEventNavigationView navigationView, AnimalRacingSingleEventView racingView) {
        SportsViewNotifier.onMarketUpdated(this, navigationView, racingView);
    }

    @Override
    public void onGoBack() {
        AppNavigator.onGoBack(this);
    }

    @Override
    public void onBannerShown(String banner) {
        AppNavigator.onBannerShown(this, banner);
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item item) {
        AppNavigator.onTopEventsChanged(this, item);
    }

    @Override
    public void onCountChanged(String name, int count) {
        AppNavigator.onCountChanged(this, name, count);
    }

    @Override
    public void onEventFiltered(String name, int position, String filter, int count) {
        AppNavigator.onEventFiltered(this, name, position, filter, count);
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String title) {
        AppNavigator.onValtaRenItemChanged(this, contentType, title);
    }

    @Override
    public void onTeaserShown(Teaser teaser, String listName, PageType pageType, int position) {
        AppNavigator.onTeaserSelected(this, teaser, listName, pageType, position);
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String listName, PageType pageType) {
        AppNavigator.onTeaserChanged(this, teaser, listName, pageType);
    }

    @Override
    public void onEventRefreshed(NavigationEntry entry) {
        SportsViewNotifier.onEventRefreshed(this, entry);
    }

    @Override
    public void onEventOpened(NavigationEntry entry) {
        SportsViewNotifier.onEventOpened(this, entry);
    }

    @Override
    public void onBetOffered(Event event, PageType page, BetSelection2 selection, int position) {
        AppNavigator.onBetOffered(this, event, page, selection, position);
    }

    @Override
    public void onEventChanged(String viewName, Event event, int position) {
        AppNavigator.onEventChanged(this, viewName, event, position);
    }

    /**
     * This is the only callback that changes the connector's subscription. The flag is passed
     * straight through, and without a connector the change is not kept for later.
     */
    @Override
    public void onBettingToggled(boolean isBettingEnabled) {
        if (PushConnector.mPushConnector != null) {
            PushConnector.mPushConnector.setSubscription(isBettingEnabled);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Loading state goes to AnalyticsEvents, not to AppNavigator like the view callbacks
        // around it.
        AnalyticsEvents.onLoadingChanged(this, isLoading);
    }

    public void onFeatureToggled(boolean enabled) {}

    @Override
    public void onEntryListChanged(String listId, BaseDialogPresenter.EntryList entry) {
        AppNavigator.onEntryListChanged(this, listId, entry);
    }

    @Override
    public void onSelectionChanged(String eventId, String marketId, PageType eventPage, int selectionIndex, SportType sportType) {
        AppNavigator.onSelectionChanged(this, eventId, marketId, eventPage, selectionIndex, sportType);
    }

    @Override
    public void onStakeSet(String currencyId, int amount) {
        // The amount is passed as an int together with its currency id, with no conversion or
        // range check here.
        AppNavigator.onStakeSet(this, currencyId, amount);
    }

    @Override
    public void onMarketChanged(Event event, int position) {
        AppNavigator.onMarketChanged(this, event, position);
    }

    @Override
    public void onPromoChanged(String s) {
        AppNavigator.onPromoChanged(this, s);
    }

    @Override
    public void onToastShown(String s) {
        AppNavigator.onSectionShown(this, s);
    }

    @Override
    public void onInPlayEventChanged(InPlayView inPlayView, int position) {
        AppNavigator.onInPlayEventChanged(this, inPlayView, position);
    }

    @Override
    public void onSectionChanged(String s) {
        AppNavigator.onSectionChanged(this, s);
    }

    @Override
    public void onFiltersChanged(List tabs, List filters) {
        // Both raw Lists are passed on as given, without checking their elements.
        AppNavigator.onFiltersChanged(this, tabs, filters);
    }

    @Override
    public void onJalveDorChanged(String name, PageType pageType, SportType sportType) {
        AppNavigator.onJalveDorChanged(this, name, pageType, sportType);
    }

    @Override
    public void onLiveAlertOpened(ClientContext context, Navigator navigator, AlertsSubscriptions.EventAlertRequest request) {
        // The context and navigator given by the caller are passed on; the stored session field is
        // not used here.
        AppNavigator.onLiveAlertOpened(this, context, navigator, request);
    }

    @Override
    public void onDialogChanged(String dialogType, int position, String selectionId, String betId) {
        AppNavigator.onDialogChanged(this, dialogType, position, selectionId, betId);
    }

    @Override
    public void onPageChanged(String pageName) {
        AppNavigator.onPageChanged(this, pageName);
    }

    @Override
    public void onSportDeselected(SportsLobbyView sportsView) {
        SportsViewNotifier.onSportDeselected(this, sportsView);
    }

    @Override
    public void onSportSelected(SportsLobbyView sportsView) {
        SportsViewNotifier.onSportSelected(this, sportsView);
    }

    @Override
    public void onUrlOpened(String url, String source) {
        AppNavigator.onUrlOpened(this, url, source);
    }

    @Override
    public void onRefreshed() {
        AppNavigator.onRefreshed(this);
    }

    @Override
    public void onDialogClosed() {
        AppNavigator.onBackPressed(this);
    }

    @Override
    public void onValtaRenSelected(String url, String title, ValtaRenPageType pageType, String category) {
        // Like the other forwarding callbacks, this adds no state and needs no earlier call before
        // it can run.
        AppNavigator.onValtaRenSelected(this, url, title, pageType, category);
    }

}
