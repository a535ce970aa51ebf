/*
 * Fans each analytics callback out to every registered tracker that implements the matching
 * listener interface. The single enum constant implements all of those interfaces, so IMPL can be
 * handed wherever any of them is expected. register sorts trackers into one HashSet per interface.
 * Each callback wraps a loop over one set in a Runnable and gives it to postToMainThread, which
 * passes it to TrackingUtils.runOnMainThread. A few callbacks hand this hub to static helpers
 * instead, and the trailing entries build no loop of their own but call the callbacks above with
 * rearranged or fixed arguments.
 */
package app.analytics;

import app.analytics.events.AlertsListener;
import app.analytics.events.AnalyticsTracker;
import app.analytics.events.ApiBridge;
import app.analytics.events.AppNavigatorListener;
import app.analytics.events.BetChangeListener;
import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;
import app.analytics.events.JalveDorItemListener;
import app.analytics.events.JalveDorListener;
import app.analytics.events.DataEventHandler;
import app.analytics.events.LoginListener;
import app.analytics.events.LoginListener2;
import app.analytics.events.LoginNotifier;
import app.analytics.events.SettingsListener;
import app.analytics.events.SportsViewListener;
import app.analytics.events.StakeTrackingListener;
import app.analytics.events.TrackingEventListener;
import app.analytics.events.TrackingListener;
import app.analytics.events.VideoTrackingDispatcher;
import app.analytics.events.VideoTrackingListener;

import app.permission.CollectionUtils;
import app.tracking.Interceptor2;
import app.tracking.Tracker;
import app.tracking.TrackingUtils;

import app.permission.CollectionUtils.ItemConsumer;

import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.FirebasePerformanceData;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorState2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.CashOutManager;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static app.permission.CollectionUtils.forEachItem;

public enum AnalyticsEventHub implements
        SportsViewListener,
        LoginListener,
        AppNavigatorListener,
        BetPlacementListener,
        AnalyticsTracker,
        BetChangeListener,
        JalveDorListener,
        VideoTrackingListener,
        StakeTrackingListener,
        LoginListener2,
        ApiBridge,
        AlertsListener,
        JalveDorItemListener,
        SettingsListener,
        Interceptor2,
        TrackingListener,
        TrackingEventListener,
        DataEventHandler {

    /**
     * The only instance. Every listener set below is a field of this constant, so all callers
     * share one collection of registered trackers. Because the constant has no body, no member
     * here is overridden per instance.
     */
    IMPL;

    /**
     * Runs on the caller's thread and does not go through postToMainThread. Passing no trackers
     * changes nothing. A tracker that implements several listener interfaces lands in each
     * matching set and so receives events from several regions. The sets are HashSets, so
     * registering the same tracker again in a later call does not add a second copy.
     */
    @Override
    public void register(Tracker... trackers) {
        // Each set holds whatever interface is passed to filterEnabled here, whatever its field
        // name says. For example, mAppConfigEvents holds BetChangeListener trackers and
        // mPageViewEvents holds TrackingListener trackers. The lines are independent, so their
        // order does not matter.
        mNavigationEvents.addAll(Tracker.Companion.filterEnabled(trackers, SportsViewListener.class));
        // mActionEvents takes AppNavigatorListener trackers, which receive the many UI action
        // callbacks in the Action Events region.
        mActionEvents.addAll(Tracker.Companion.filterEnabled(trackers, AppNavigatorListener.class));
        // mPortalEvents takes AnalyticsTracker trackers. Every trackEvent, trackPageView(String,
        // String), trackScreen, trackLink, trackShare and setUserProperty call made by the
        // trailing entries reaches this set.
        mPortalEvents.addAll(Tracker.Companion.filterEnabled(trackers, AnalyticsTracker.class));
        mBetPlacementEvents.addAll(Tracker.Companion.filterEnabled(trackers, BetPlacementListener.class));
        // mAuthorizationEvents takes LoginListener trackers. LoginListener2 trackers go to
        // mFivesEvents instead, so a tracker must implement LoginListener to see login start,
        // success and failure.
        mAuthorizationEvents.addAll(Tracker.Companion.filterEnabled(trackers, LoginListener.class));
        // mAppConfigEvents is the set that receives onBetIdRemoved, onBetsUpdated and
        // onBetsReplaced.
        mAppConfigEvents.addAll(Tracker.Companion.filterEnabled(trackers, BetChangeListener.class));
        mVideoEvents.addAll(Tracker.Companion.filterEnabled(trackers, VideoTrackingListener.class));
        // mScreenEvents takes JalveDorListener trackers, the receivers of the selection callbacks
        // that many trailing entries use for screen reports.
        mScreenEvents.addAll(Tracker.Companion.filterEnabled(trackers, JalveDorListener.class));
        mCashoutEvents.addAll(Tracker.Companion.filterEnabled(trackers, StakeTrackingListener.class));
        // mFivesEvents takes LoginListener2 trackers, which receive onResult and onError(String)
        // and none of the LoginListener callbacks.
        mFivesEvents.addAll(Tracker.Companion.filterEnabled(trackers, LoginListener2.class));
        // mErrorEvents takes ApiBridge trackers. sendRequest loops over this set, and
        // onError(Exception) goes to TrackingUtils.reportError instead.
        mErrorEvents.addAll(Tracker.Companion.filterEnabled(trackers, ApiBridge.class));
        mDocUploadEvents.addAll(Tracker.Companion.filterEnabled(trackers, JalveDorItemListener.class));
        mLiveAlertEvents.addAll(Tracker.Companion.filterEnabled(trackers, AlertsListener.class));
        mConsentEvents.addAll(Tracker.Companion.filterEnabled(trackers, SettingsListener.class));
        // mBetRequestsEvents takes TrackingEventListener trackers, which receive onTrackingEvent.
        mBetRequestsEvents.addAll(Tracker.Companion.filterEnabled(trackers, TrackingEventListener.class));
        // mFirebasePerformanceEvents takes DataEventHandler trackers, which receive startTrace and
        // stopTrace.
        mFirebasePerformanceEvents.addAll(Tracker.Companion.filterEnabled(trackers, DataEventHandler.class));
        mPageViewEvents.addAll(Tracker.Companion.filterEnabled(trackers, TrackingListener.class));
    }

    /**
     * Builds no loop here. It hands this hub to LoginNotifier.dispatchStarted, so whatever fan-out
     * the start signal gets happens in that helper.
     */
    @Override
    public void onStarted() {
        LoginNotifier.dispatchStarted(this);
    }

    /**
     * Mirrors onStarted through LoginNotifier.dispatchFinished with this hub.
     */
    @Override
    public void onFinished() {
        LoginNotifier.dispatchFinished(this);
    }

    //region Navigation Events

    private final Set<SportsViewListener> mNavigationEvents = new HashSet<>();

    /**
     * Overloaded with onEventOpened(PhaseTimer, String, String), which goes to the page view set.
     * A NavigationEntry argument selects this one and the SportsViewListener set.
     */
    @Override
    public void onEventOpened(NavigationEntry navigationEntry) {
        dispatchNavigation(listener -> listener.onEventOpened(navigationEntry));
    }

    @Override
    public void onEventClosed(NavigationEntry navigationEntry) {
        dispatchNavigation(listener -> listener.onEventClosed(navigationEntry));
    }

    @Override
    public void onEventRefreshed(NavigationEntry navigationEntry) {
        dispatchNavigation(listener -> listener.onEventRefreshed(navigationEntry));
    }

    /**
     * Forwards the SportsLobbyView unchanged to each SportsViewListener.
     */
    @Override
    public void onSportDeselected(SportsLobbyView sportsLobbyView) {
        dispatchNavigation(listener -> listener.onSportDeselected(sportsLobbyView));
    }

    /**
     * Overloaded with onSportSelected(PhaseTimer, String, String), which goes to the page view
     * set. Only a SportsLobbyView argument reaches navigation trackers.
     */
    @Override
    public void onSportSelected(SportsLobbyView sportsLobbyView) {
        dispatchNavigation(listener -> listener.onSportSelected(sportsLobbyView));
    }

    /**
     * The boolean is forwarded as received, so its meaning is whatever the listener's
     * onFilterChanged gives it.
     */
    @Override
    public void onFilterChanged(LobbyTab lobbyTab, boolean b) {
        dispatchNavigation(listener -> listener.onFilterChanged(lobbyTab, b));
    }

    @Override
    public void onMarketUpdated(SingleEventNavigationView singleEventNavigationView, AnimalRacingSingleEventView animalRacingSingleEventView) {
        // Both views are forwarded in the order received, the single event view first.
        dispatchNavigation(listener -> listener.onMarketUpdated(singleEventNavigationView, animalRacingSingleEventView));
    }

    /**
     * Wraps the loop in a Runnable and gives it to postToMainThread, so listeners run whenever
     * TrackingUtils.runOnMainThread runs it, not necessarily before this returns. The caller's
     * lambda reads its captured arguments at that point. If the Runnable runs later, a mutable
     * argument changed in the meantime is seen in its changed state.
     */
    public final void dispatchNavigation(ItemConsumer<SportsViewListener> sportsViewListenerConsumer) {
        postToMainThread(() -> forEachNavigationListener(sportsViewListenerConsumer));
    }

    /**
     * Calls the consumer on each SportsViewListener on the calling thread, without
     * postToMainThread. The parameter is a raw ItemConsumer, so the compiler does not check that
     * it accepts SportsViewListener; dispatchNavigation is the typed route. HashSet iteration
     * order is unspecified, so no tracker is guaranteed to go first. The other forEach methods
     * with a raw parameter follow the same rules.
     */
    public final void forEachNavigationListener(ItemConsumer consumer) {
        forEachItem(mNavigationEvents, consumer);
    }
    //endregion

    //region Action Events

    private final Set<AppNavigatorListener> mActionEvents = new HashSet<>();

    @Override
    public void onBetOffered(Event event, PageType pageType, BetSelection2 betSelection2, int i) {
        // onOutcomeClicked sends this same callback with the same four arguments, so listeners
        // receive identical calls from either entry.
        dispatchAction(listener -> listener.onBetOffered(event, pageType, betSelection2, i));
    }

    @Override
    public void onEvtaVioChanged(EvtaVioFilter evtaVioFilter, String s, boolean b) {
        dispatchAction(listener -> listener.onEvtaVioChanged(evtaVioFilter, s, b));
    }

    @Override
    public void onRefreshed() {
        // A method reference is used because the callback takes no arguments, so the lambda
        // captures nothing.
        dispatchAction(AppNavigatorListener::onRefreshed);
    }

    /**
     * onRibbonLinkClicked also ends here, with the index and link unchanged.
     */
    @Override
    public void onRibbonLinkChanged(int i, SportsRibbonLink sportsRibbonLink) {
        dispatchAction(listener -> listener.onRibbonLinkChanged(i, sportsRibbonLink));
    }

    @Override
    public void onStakeSet(String s, int i) {
        // The string and int are forwarded in the order received to each AppNavigatorListener.
        dispatchAction(listener -> listener.onStakeSet(s, i));
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String s, PageType pageType) {
        // onTeaserItemChanged produces this same callback with its three arguments in the same
        // order.
        dispatchAction(listener -> listener.onTeaserChanged(teaser, s, pageType));
    }

    @Override
    public void onGoBack() {
        dispatchAction(AppNavigatorListener::onGoBack);
    }

    @Override
    public void onHomeShown() {
        dispatchAction(AppNavigatorListener::onHomeShown);
    }

    @Override
    public void onUrlOpened(String s, String s1) {
        dispatchAction(listener -> listener.onUrlOpened(s, s1));
    }

    @Override
    public void onBannerShown(String s) {
        dispatchAction(listener -> listener.onBannerShown(s));
    }

    /**
     * Sends onRibbonLinkChanged to the AppNavigatorListener set with the same index and link that
     * onRibbonLinkChanged itself would pass.
     */
    public void onRibbonLinkClicked(int i, SportsRibbonLink sportsRibbonLink) {
        dispatchAction(listener -> listener.onRibbonLinkChanged(i, sportsRibbonLink));
    }

    /**
     * Calls onJalveDorOpened on this hub, so the signal reaches the BetPlacementListener set
     * rather than the AppNavigatorListener set used by the surrounding methods.
     */
    public void onTeaserJalveDorOpen() {
        onJalveDorOpened();
    }

    @Override
    public void onRegistrationPrompted(boolean b, String s, String s1, String s2, int i) {
        // Five arguments are forwarded in the order received: the boolean, three strings, then the
        // int.
        dispatchAction(listener -> listener.onRegistrationPrompted(b, s, s1, s2, i));
    }

    @Override
    public void onJalveDorChanged(String s, PageType pageType, SportType sportType) {
        // Overloaded with onJalveDorChanged(PageType), which goes to the BetPlacementListener set.
        // The three-argument form reaches AppNavigatorListener trackers only.
        dispatchAction(listener -> listener.onJalveDorChanged(s, pageType, sportType));
    }

    @Override
    public void onPageChanged(String s) {
        dispatchAction(listener -> listener.onPageChanged(s));
    }

    @Override
    public void onDialogClosed() {
        dispatchAction(AppNavigatorListener::onDialogClosed);
    }

    /**
     * onEventClicked reaches this method with event.getId() as the first argument, so that entry
     * sends the id and the event it came from.
     */
    @Override
    public void onEventChanged(String eventId, Event event, int position) {
        dispatchAction(listener -> listener.onEventChanged(eventId, event, position));
    }

    @Override
    public void onSelectionChanged(String sportId, String s, PageType pageType, int position, SportType sportType) {
        // sportId, the second string, pageType, position and sportType reach the listener in this
        // order.
        dispatchAction(listener -> listener.onSelectionChanged(sportId, s, pageType, position, sportType));
    }

    @Override
    public void onMarketOpened(String sportId, Event event, PageType pageType, int position) {
        dispatchAction(listener -> listener.onMarketOpened(sportId, event, pageType, position));
    }

    @Override
    public void onLoginPrompted(boolean promptForLogin, String sportId, String sportName, String sourceViewId) {
        // Although it concerns login, this goes to the AppNavigatorListener set, not to
        // mAuthorizationEvents, so LoginListener trackers do not receive it.
        dispatchAction(listener -> listener.onLoginPrompted(promptForLogin, sportId, sportName, sourceViewId));
    }

    @Override
    public void onBetViewChanged(String sportId, String s, PageType pageType, int position, String origin) {
        dispatchAction(listener -> listener.onBetViewChanged(sportId, s, pageType, position, origin));
    }

    @Override
    public void onTabChanged(String s) {
        dispatchAction(listener -> listener.onTabChanged(s));
    }

    @Override
    public void onLiveAlertOpened(ClientContext clientContext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventAlertRequest) {
        // Goes to the AppNavigatorListener set, not the AlertsListener set, so live alert trackers
        // are not told about this opening.
        dispatchAction(listener -> listener.onLiveAlertOpened(clientContext, navigator, eventAlertRequest));
    }

    @Override
    public void onMarketChanged(Event event, int i) {
        dispatchAction(listener -> listener.onMarketChanged(event, i));
    }

    @Override
    public void onToastShown(String pageName) {
        dispatchAction(listener -> listener.onToastShown(pageName));
    }

    @Override
    public void onBettingToggled(boolean isCollapsed) {
        // The flag is forwarded as received under the listener's own parameter meaning.
        dispatchAction(listener -> listener.onBettingToggled(isCollapsed));
    }

    @Override
    public void onLoadingChanged(boolean isCollapsed) {
        // Same pass-through as onBettingToggled, but to the onLoadingChanged callback.
        dispatchAction(listener -> listener.onLoadingChanged(isCollapsed));
    }

    public void onTeaserItemChanged(Teaser teaser, String jalveDorId, PageType pageType) {
        // Produces onTeaserChanged on the AppNavigatorListener set with the same three arguments
        // onTeaserChanged would forward.
        dispatchAction(listener -> listener.onTeaserChanged(teaser, jalveDorId, pageType));
    }

    @Override
    public void onTeaserShown(Teaser teaser, String jalveDorId, PageType pageType, int position) {
        // Four arguments are forwarded in the order received, position last.
        dispatchAction(listener -> listener.onTeaserShown(teaser, jalveDorId, pageType, position));
    }

    public void onEvtaVioFilterChanged(EvtaVioFilter filter, String selectedTab, boolean isChecked) {
        // Produces onEvtaVioChanged on the AppNavigatorListener set with the filter, tab and flag
        // in the same order onEvtaVioChanged uses.
        dispatchAction(listener -> listener.onEvtaVioChanged(filter, selectedTab, isChecked));
    }

    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String s) {
        // Overloaded with onCouponOpened(PhaseTimer, String, String) in the page view region. A
        // ContentType first argument selects this one and the AppNavigatorListener set.
        dispatchAction(listener -> listener.onCouponOpened(contentType, s));
    }

    @Override
    public void onScreenChanged(String screenName) {
        dispatchAction(listener -> listener.onScreenChanged(screenName));
    }

    @Override
    public void onSectionChanged(String sectionName) {
        dispatchAction(listener -> listener.onSectionChanged(sectionName));
    }

    @Override
    public void onDialogChanged(String dialogName, int code, String eventId, String origin) {
        // dialogName, code, eventId and origin are forwarded in this order.
        dispatchAction(listener -> listener.onDialogChanged(dialogName, code, eventId, origin));
    }

    @Override
    public void onPromoChanged(String promoId) {
        dispatchAction(listener -> listener.onPromoChanged(promoId));
    }

    @Override
    public void onSnackbarShown(String bodyMessage) {
        dispatchAction(listener -> listener.onSnackbarShown(bodyMessage));
    }

    @Override
    public void onMessageShown(String bodyMessage) {
        dispatchAction(listener -> listener.onMessageShown(bodyMessage));
    }

    @Override
    public void onCountChanged(String betId, int amount) {
        // onBonusDetailsChanged also produces this callback, so listeners receive bonus details
        // through the betId and amount parameters.
        dispatchAction(listener -> listener.onCountChanged(betId, amount));
    }

    @Override
    public void onEventFiltered(String sportId, int sportCode, String pageType, int epvViewCode) {
        // The two strings and two ints keep their positions: sportId, sportCode, pageType,
        // epvViewCode.
        dispatchAction(listener -> listener.onEventFiltered(sportId, sportCode, pageType, epvViewCode));
    }

    public void onBonusDetailsChanged(String id, int code) {
        // id arrives at listeners as betId and code as amount of onCountChanged. For example,
        // onBonusDetailsChanged("b1", 2) reaches each AppNavigatorListener as onCountChanged("b1",
        // 2).
        dispatchAction(listener -> listener.onCountChanged(id, code));
    }

    @Override
    public void onInPlayEventChanged(InPlayView location, int count) {
        dispatchAction(listener -> listener.onInPlayEventChanged(location, count));
    }

    @Override
    public void onEntryListChanged(String label, BaseDialogPresenter.EntryList entry) {
        dispatchAction(listener -> listener.onEntryListChanged(label, entry));
    }

    @Override
    public void onFiltersChanged(List<String> id, List<String> otherId) {
        // Both lists are captured by reference. If the Runnable runs after the caller modifies
        // them, listeners see the modified lists.
        dispatchAction(listener -> listener.onFiltersChanged(id, otherId));
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item item) {
        dispatchAction(listener -> listener.onTopEventsChanged(item));
    }

    @Override
    public void onValtaRenSelected(String sport, String id, ValtaRenPageType pageType, String otherId) {
        // Four arguments are forwarded unchanged to each AppNavigatorListener.
        dispatchAction(listener -> listener.onValtaRenSelected(sport, id, pageType, otherId));
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType pageType, String otherId) {
        dispatchAction(listener -> listener.onValtaRenPageChanged(pageType, otherId));
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String otherId) {
        dispatchAction(listener -> listener.onValtaRenItemChanged(contentType, otherId));
    }

    public void onOutcomeClicked(Event event, PageType pageType, BetSelection2 betSelection2, int position) {
        // Produces onBetOffered on the AppNavigatorListener set with position as the fourth
        // argument, matching onBetOffered's own forwarding.
        dispatchAction(listener -> listener.onBetOffered(event, pageType, betSelection2, position));
    }

    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry navigationEntry) {
        // Overloaded with onBetDetailsOpened(BetStake), which goes to the BetPlacementListener
        // set. An Event and NavigationEntry select this one.
        dispatchAction(listener -> listener.onBetDetailsOpened(event, navigationEntry));
    }

    @Override
    public void onOddsChanged(String s, Coupon coupon, PageType pageType, int position) {
        // Overloaded with onOddsChanged(BetType, int) in the bet placement region. A String,
        // Coupon, PageType and int select this one and the AppNavigatorListener set.
        dispatchAction(listener -> listener.onOddsChanged(s, coupon, pageType, position));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the AppNavigatorListener set.
     */
    public final void dispatchAction(ItemConsumer<AppNavigatorListener> listenerConsumer) {
        postToMainThread(() -> forEachActionListener(listenerConsumer));
    }

    /**
     * Synchronous loop over mActionEvents with a raw consumer, the same as
     * forEachNavigationListener.
     */
    public final void forEachActionListener(ItemConsumer consumer) {
        forEachItem(mActionEvents, consumer);
    }

    //endregion

    //region Portal Events

    private final Set<AnalyticsTracker> mPortalEvents = new HashSet<>();

    @Override
    public void setOptIn(boolean value) {
        // setTrackingEnabled also ends in this callback, passing its flag as value.
        dispatchPortal(listener -> listener.setOptIn(value));
    }

    @Override
    public void startSession() {
        // No arguments, so each AnalyticsTracker's startSession is called through a method
        // reference.
        dispatchPortal(AnalyticsTracker::startSession);
    }

    @Override
    public void endSession() {
        dispatchPortal(AnalyticsTracker::endSession);
    }

    @Override
    public void flush() {
        // Posted like every other portal call, so it runs only when TrackingUtils.runOnMainThread
        // runs the Runnable.
        dispatchPortal(AnalyticsTracker::flush);
    }

    @Override
    public void trackScreen(String s) {
        dispatchPortal(listener -> listener.trackScreen(s));
    }

    @Override
    public void trackError(String s) {
        dispatchPortal(listener -> listener.trackError(s));
    }

    @Override
    public void trackWarning(String s) {
        dispatchPortal(listener -> listener.trackWarning(s));
    }

    @Override
    public void trackSelection(int i, String s) {
        dispatchPortal(listener -> listener.trackSelection(i, s));
    }

    @Override
    public void trackBetPlaced(String s, int i, String s1, String s2, String s3) {
        // Five arguments are forwarded in the order received: a string, the int, then three
        // strings.
        dispatchPortal(listener -> listener.trackBetPlaced(s, i, s1, s2, s3));
    }

    @Override
    public void trackOdds(String s, int i, String s1) {
        dispatchPortal(listener -> listener.trackOdds(s, i, s1));
    }

    @Override
    public void trackStep(int i, String s) {
        dispatchPortal(listener -> listener.trackStep(i, s));
    }

    @Override
    public void trackEvent(String s, String s1, String s2) {
        // Most trailing entries end here, passing a fixed category string and two values. All
        // three strings reach listeners unchanged, including null.
        dispatchPortal(listener -> listener.trackEvent(s, s1, s2));
    }

    @Override
    public void trackTiming(long l, Map<String, Object> map) {
        // The map is captured by reference, not copied, so entries changed before the Runnable
        // runs are the ones listeners see.
        dispatchPortal(listener -> listener.trackTiming(l, map));
    }

    @Override
    public void trackPageView(String s, String s1) {
        // Overloaded with trackPageView(PhaseTimer), which goes to the screen set. Two strings
        // select this one and the AnalyticsTracker set. trackLeagueMatchesPage, trackPageOpened
        // and trackViewed call this form.
        dispatchPortal(listener -> listener.trackPageView(s, s1));
    }

    @Override
    public void trackSearch(String s, String s1) {
        dispatchPortal(listener -> listener.trackSearch(s, s1));
    }

    @Override
    public void trackShare(String s, String s1, String s2) {
        dispatchPortal(listener -> listener.trackShare(s, s1, s2));
    }

    @Override
    public void trackNotification(String s, String s1, String s2) {
        dispatchPortal(listener -> listener.trackNotification(s, s1, s2));
    }

    @Override
    public void trackLink(String s, String s1, String s2) {
        dispatchPortal(listener -> listener.trackLink(s, s1, s2));
    }

    @Override
    public void trackConversion(int i, String s, String s1) {
        dispatchPortal(listener -> listener.trackConversion(i, s, s1));
    }

    @Override
    public void trackPurchase(String s, String s1, String s2) {
        dispatchPortal(listener -> listener.trackPurchase(s, s1, s2));
    }

    @Override
    public void setUserProperty(String s, String s1) {
        // trackCountryChange calls this with the fixed key "country".
        dispatchPortal(listener -> listener.setUserProperty(s, s1));
    }

    @Override
    public void setCampaign(String s) {
        dispatchPortal(listener -> listener.setCampaign(s));
    }

    public void setTrackingEnabled(boolean enabled) {
        // Forwards to setOptIn on each AnalyticsTracker, so trackers cannot tell it apart from a
        // direct setOptIn call.
        dispatchPortal(listener -> listener.setOptIn(enabled));
    }

    @Override
    public void clearUser() {
        dispatchPortal(AnalyticsTracker::clearUser);
    }

    public void trackWebError(int errorCode, String description) {
        // trackJavaScriptError reaches this with its id as errorCode and its message as
        // description.
        dispatchPortal(tracker -> tracker.trackWebError(errorCode, description));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the AnalyticsTracker set.
     */
    public final void dispatchPortal(ItemConsumer<AnalyticsTracker> trackerConsumer) {
        postToMainThread(() -> forEachPortalListener(trackerConsumer));
    }

    /**
     * Synchronous loop over mPortalEvents with a raw consumer.
     */
    public final void forEachPortalListener(ItemConsumer consumer) {
        forEachItem(mPortalEvents, consumer);
    }

    //endregion

    //region Bet Placement Events

    private final Set<BetPlacementListener> mBetPlacementEvents = new HashSet<>();

    @Override
    public void onBetsPlaced(Collection<BetRequest> collection, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData, long l) {
        // onBetRequestsSubmitted produces this same callback with the same four arguments.
        dispatchBetPlacement(listener -> listener.onBetsPlaced(collection, jalvedorState2, betPlacementSummaryData, l));
    }

    @Override
    public void onBetsRefreshed(Collection<BetRequest> collection, List<BetRequest.BetResponse.BetError> list, long l) {
        // onBetPlacementSummary produces this same callback with the same three arguments.
        dispatchBetPlacement(listener -> listener.onBetsRefreshed(collection, list, l));
    }

    @Override
    public void onJalveDorClosed() {
        // Posts the loop itself instead of calling dispatchBetPlacement. The effect is the same,
        // since dispatchBetPlacement wraps the identical call. Several neighbours below use this
        // form too.
        postToMainThread(() -> forEachBetPlacementListener(BetPlacementListener::onJalveDorClosed));
    }

    @Override
    public void onBetPlaced(BetStake betStake, BetType betType, BetType2 betType2) {
        // betStake, betType and betType2 are forwarded in this order to each BetPlacementListener.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetPlaced(betStake, betType, betType2)));
    }

    @Override
    public void onStakeAmountChanged(BigDecimal bigDecimal) {
        // BigDecimal values cannot change after creation, so the amount listeners receive equals
        // the amount passed here however late the Runnable runs.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onStakeAmountChanged(bigDecimal)));
    }

    @Override
    public void onBetDetailsOpened(BetStake betStake) {
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetDetailsOpened(betStake)));
    }

    @Override
    public void onBetCashedOut(BetStake betStake, BetType betType) {
        // The stake and type are forwarded in the order received.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetCashedOut(betStake, betType)));
    }

    @Override
    public void onBetRemoved(BetType betType) {
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetRemoved(betType)));
    }

    @Override
    public void onBetCancelled(BetType betType) {
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetCancelled(betType)));
    }

    @Override
    public void onBetSettled(JalvedorState2 jalvedorState2, BetType betType) {
        // Builds no loop here. It hands this hub and the two arguments to
        // BetPlacementDispatcher.onBetSettled, so whether and how BetPlacementListener trackers
        // are reached depends on that helper. dispatchBetSettled is the path that posts the loop
        // here.
        BetPlacementDispatcher.onBetSettled(this, jalvedorState2, betType);
    }

    /**
     * Takes (betType, jalvedorState2) but calls the listener with (jalvedorState2, betType), so
     * callers must pass arguments in this method's order, not the listener's. Unlike onBetSettled,
     * this posts through dispatchBetPlacement like the other bet placement events.
     */
    public void dispatchBetSettled(BetType betType, JalvedorState2 jalvedorState2) {
        dispatchBetPlacement(listener -> listener.onBetSettled(jalvedorState2, betType));
    }

    @Override
    public void onBetsSubmitted(Collection<Bet2> collection, BetType betType, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData) {
        // The collection is captured by reference, so bets added to or removed from it before the
        // Runnable runs are what listeners see.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsSubmitted(collection, betType, jalvedorState2, betPlacementSummaryData)));
    }

    @Override
    public void onJalveDorSummary(BetType betType, BetStake betStake, Odds odds, Collection<Bet2> collection, PageType pageType) {
        // Five arguments are forwarded in the order received, ending with the bet collection and
        // page type.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onJalveDorSummary(betType, betStake, odds, collection, pageType)));
    }

    @Override
    public void onOddsChanged(BetType betType, int i) {
        // Overloaded with onOddsChanged(String, Coupon, PageType, int), which goes to the action
        // set. A BetType and int select this one.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onOddsChanged(betType, i)));
    }

    @Override
    public void onBetsUpdated(Collection<Bet2> collection, BetType betType, BetRequest betRequest, List<BetRequest.BetResponse.BetError> list) {
        // Overloaded with onBetsUpdated(AppConfig, AppConfig), which goes to mAppConfigEvents. A
        // Bet2 collection first selects this one and the BetPlacementListener set.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsUpdated(collection, betType, betRequest, list)));
    }

    public void onBetPlacementSummary(Collection<BetRequest> collection, List<BetRequest.BetResponse.BetError> list, long l) {
        // Produces onBetsRefreshed with the same three arguments, so listeners receive the same
        // call as from onBetsRefreshed itself.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsRefreshed(collection, list, l)));
    }

    @Override
    public void onBetsAccepted(Bet2[] bet2s, BetType betType, JalvedorState2 jalvedorState2, int i) {
        // The array is captured by reference. If the Runnable runs later, elements replaced in the
        // meantime are the ones listeners see.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsAccepted(bet2s, betType, jalvedorState2, i)));
    }

    @Override
    public void onBetsRejected(Bet2[] bet2s, BetType betType, JalvedorState2 jalvedorState2, int i) {
        // Same capture rule as onBetsAccepted, for the rejected bets.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsRejected(bet2s, betType, jalvedorState2, i)));
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 jalvedorState2, BetType betType, Collection<Bet2> collection) {
        // jalvedorState2, betType and the collection keep their order.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetSettledDetails(jalvedorState2, betType, collection)));
    }

    @Override
    public void onBetAcceptanceChanged(boolean b) {
        // The flag is forwarded as received to each BetPlacementListener.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetAcceptanceChanged(b)));
    }

    /**
     * The bet slip clear event for BetPlacementListener trackers. onJalveDorCleared goes to the
     * JalveDorListener set instead, so the two clear events reach different trackers.
     */
    @Override
    public void onBetPlacing() {
        postToMainThread(() -> forEachBetPlacementListener(BetPlacementListener::onBetPlacing));
    }

    @Override
    public void onBetEnabledChanged(boolean b, BetType betType) {
        // The flag comes before the bet type, matching the listener signature.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetEnabledChanged(b, betType)));
    }

    @Override
    public void onJalveDorOpened() {
        // onTeaserJalveDorOpen and trackJalvedorOpened both end here, so all three entries produce
        // the same callback.
        postToMainThread(() -> forEachBetPlacementListener(BetPlacementListener::onJalveDorOpened));
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
        // Overloaded with onJalveDorChanged(String, PageType, SportType), which goes to the action
        // set. A lone PageType selects this one.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onJalveDorChanged(pageType)));
    }

    @Override
    public void onStakeChanged(int count) {
        // The count is forwarded as received to each BetPlacementListener.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onStakeChanged(count)));
    }

    public void onBetRequestsSubmitted(Collection<BetRequest> collection, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData, long l) {
        // Produces onBetsPlaced with the same four arguments.
        postToMainThread(() -> forEachBetPlacementListener(listener -> listener.onBetsPlaced(collection, jalvedorState2, betPlacementSummaryData, l)));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the BetPlacementListener set.
     */
    public final void dispatchBetPlacement(ItemConsumer<BetPlacementListener> consumer) {
        postToMainThread(() -> forEachBetPlacementListener(consumer));
    }

    /**
     * Unlike the other forEach methods, the parameter is typed ItemConsumer<BetPlacementListener>,
     * so the compiler checks the consumer. The loop still runs on the calling thread.
     */
    public final void forEachBetPlacementListener(ItemConsumer<BetPlacementListener> consumer) {
        forEachItem(mBetPlacementEvents, consumer);
    }

    //endregion

    //region Authorization Events

    private final Set<LoginListener> mAuthorizationEvents = new HashSet<>();

    @Override
    public void onLoginCancelled() {
        // Takes no arguments, so a method reference is used.
        dispatchAuthorization(LoginListener::onLoginCancelled);
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        // Session, reason and gateway error code are forwarded in this order to each
        // LoginListener.
        dispatchAuthorization(listener -> listener.onLoginStarted(loginSession, loginReason, gatewayErrorCode));
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        dispatchAuthorization(listener -> listener.onLoginSuccess(loginMode, loginSession));
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception exception) {
        // Four arguments are forwarded unchanged, the exception last.
        dispatchAuthorization(listener -> listener.onLoginError(loginMode, loginFormState, loginErrorType, exception));
    }

    @Override
    public void onLoginFailed(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType loginErrorType, Exception exception, Exception exception1) {
        // Both exceptions are forwarded in the order received, the first before the second.
        dispatchAuthorization(listener -> listener.onLoginFailed(loginMode, loginFormState, loginErrorType, exception, exception1));
    }

    @Override
    public void onLoginMessage(String s) {
        dispatchAuthorization(listener -> listener.onLoginMessage(s));
    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType loginErrorType) {
        // Builds no loop here. It hands this hub and the error type to LoginHelper.notifyListener,
        // so the route to LoginListener trackers is decided there.
        LoginHelper.notifyListener(this, loginErrorType);
    }

    @Override
    public void onCredentialsSubmitted(String s, String s1, String s2) {
        // The three strings are forwarded in the order received.
        dispatchAuthorization(listener -> listener.onCredentialsSubmitted(s, s1, s2));
    }

    @Override
    public void onRegistrationSubmitted(String userCode, String accountCode, String openHour) {
        // The three strings keep their positions: userCode, accountCode, openHour.
        dispatchAuthorization(listener -> listener.onRegistrationSubmitted(userCode, accountCode, openHour));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the LoginListener set.
     */
    public final void dispatchAuthorization(ItemConsumer<LoginListener> consumer) {
        postToMainThread(() -> forEachAuthorizationListener(consumer));
    }

    /**
     * Synchronous loop over mAuthorizationEvents with a raw consumer.
     */
    public final void forEachAuthorizationListener(ItemConsumer consumer) {
        forEachItem(mAuthorizationEvents, consumer);
    }

    //endregion

    //region AppConfig Events

    private final Set<BetChangeListener> mAppConfigEvents = new HashSet<>();

    @Override
    public void onBetIdRemoved(String s) {
        dispatchAppConfig(listener -> listener.onBetIdRemoved(s));
    }

    @Override
    public void onBetsUpdated(AppConfig appConfig, AppConfig appConfig1) {
        // Overloaded with onBetsUpdated(Collection<Bet2>, BetType, BetRequest, List), which goes
        // to the bet placement set. Two AppConfig arguments select this one.
        dispatchAppConfig(listener -> listener.onBetsUpdated(appConfig, appConfig1));
    }

    @Override
    public void onBetsReplaced(AppConfig appConfig, AppConfig appConfig1) {
        // The two AppConfig values are forwarded in the order received.
        dispatchAppConfig(listener -> listener.onBetsReplaced(appConfig, appConfig1));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the BetChangeListener set.
     */
    public final void dispatchAppConfig(ItemConsumer<BetChangeListener> consumer) {
        postToMainThread(() -> forEachAppConfigListener(consumer));
    }

    /**
     * Synchronous loop over mAppConfigEvents with a raw consumer.
     */
    public final void forEachAppConfigListener(ItemConsumer consumer) {
        forEachItem(mAppConfigEvents, consumer);
    }

    //endregion

    //region Video Events

    private final Set<VideoTrackingListener> mVideoEvents = new HashSet<>();

    @Override
    public void onStreamChanged(VideoContainer videoContainer, Event event, VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement) {
        // The container, event, content type and UI element are forwarded in this order.
        dispatchVideo(listener -> listener.onStreamChanged(videoContainer, event, contentType, uiElement));
    }

    @Override
    public void onStreamStarted(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        dispatchVideo(listener -> listener.onStreamStarted(event, contentType, trackAction));
    }

    @Override
    public void onStreamStopped(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        dispatchVideo(listener -> listener.onStreamStopped(event, contentType, trackAction));
    }

    @Override
    public void onStreamBuffered(Event event, VideoContainer.ContentType contentType, int count, VideoContainer.UiElement uiElement) {
        // The count sits third, between content type and UI element, matching the listener
        // signature.
        dispatchVideo(listener -> listener.onStreamBuffered(event, contentType, count, uiElement));
    }

    @Override
    public void onStreamError(String videoId, VideoContainer.ContentType contentType) {
        // The video id and content type are forwarded as received.
        dispatchVideo(listener -> listener.onStreamError(videoId, contentType));
    }

    @Override
    public void onStreamWarning(String videoId, VideoContainer.ContentType contentType) {
        dispatchVideo(listener -> listener.onStreamWarning(videoId, contentType));
    }

    @Override
    public void onStreamResumed(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        dispatchVideo(listener -> listener.onStreamResumed(event, contentType, trackAction));
    }

    @Override
    public void onStreamEnded(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        dispatchVideo(listener -> listener.onStreamEnded(event, contentType, trackAction));
    }

    @Override
    public void onStreamPaused(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        dispatchVideo(listener -> listener.onStreamPaused(event, contentType, trackAction));
    }

    @Override
    public void onStreamSeek(VideoContainer.ContentType contentType, int count, String videoId, Event event) {
        // Unlike the other stream callbacks, content type comes first and the event last.
        // Arguments keep this order.
        dispatchVideo(listener -> listener.onStreamSeek(contentType, count, videoId, event));
    }

    @Override
    public void onStreamConfigured(String moduleId, String videoId, VideoContainer.UiElement uiElement) {
        // Module id, video id and UI element are forwarded unchanged.
        dispatchVideo(listener -> listener.onStreamConfigured(moduleId, videoId, uiElement));
    }

    public void trackVideoAction(Event event, VideoContainer.ContentType contentType, VideoContainer.TrackAction trackAction) {
        // Builds no loop here. It hands this hub and the three arguments to
        // VideoTrackingDispatcher.trackVideoAction, which decides which video callback, if any, is
        // produced.
        VideoTrackingDispatcher.trackVideoAction(this, event, contentType, trackAction);
    }

    /**
     * Same posting pattern as dispatchNavigation, over the VideoTrackingListener set.
     */
    public final void dispatchVideo(ItemConsumer<VideoTrackingListener> consumer) {
        postToMainThread(() -> forEachVideoListener(consumer));
    }

    /**
     * Synchronous loop over mVideoEvents with a raw consumer.
     */
    public final void forEachVideoListener(ItemConsumer consumer) {
        forEachItem(mVideoEvents, consumer);
    }

    //endregion

    //region Screen Events

    private final Set<JalveDorListener> mScreenEvents = new HashSet<>();

    @Override
    public void onSelectionOpened(PhaseTimer phaseTimer) {
        // Many trailing entries end here, among them setLoginManager, registerPage, trackTimer,
        // trackPageView(PhaseTimer), trackSquadsPageView and trackHorseRacingPage, each passing
        // only its timer.
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    /**
     * mScreenEvents holds JalveDorListener trackers. Besides the selection callbacks,
     * onJalveDorMessage and onJalveDorCleared also go to this set.
     */
    @Override
    public void onSelectionStarted(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionStarted(phaseTimer));
    }

    @Override
    public void onSelectionBetIdChanged(PhaseTimer phaseTimer, String s) {
        // The timer and string are forwarded as received, timer first like most selection
        // callbacks.
        dispatchScreen(listener -> listener.onSelectionBetIdChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionHintChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionHintChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionLabelChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionLabelChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionMarketChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionMarketChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionNoteChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionNoteChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionOddsChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionOddsChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionStakeChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionStakeChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionSourceChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionSourceChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionErrorChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionErrorChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionWarningChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionWarningChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionTitleChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionTitleChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionTimeChanged(PhaseTimer phaseTimer, long l, long l1) {
        // The two longs are forwarded in the order received, so swapping them at the call site
        // swaps them for listeners.
        dispatchScreen(listener -> listener.onSelectionTimeChanged(phaseTimer, l, l1));
    }

    @Override
    public void onSelectionRangeChanged(PhaseTimer phaseTimer, long l, long l1) {
        // Same two-long pattern as onSelectionTimeChanged.
        dispatchScreen(listener -> listener.onSelectionRangeChanged(phaseTimer, l, l1));
    }

    @Override
    public void onSelectionTagChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionTagChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionTextChanged(PhaseTimer phaseTimer, String s) {
        dispatchScreen(listener -> listener.onSelectionTextChanged(phaseTimer, s));
    }

    @Override
    public void onSelectionHidden(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionHidden(phaseTimer));
    }

    @Override
    public void onSelectionPinned(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionPinned(phaseTimer));
    }

    @Override
    public void onSelectionUnpinned(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionUnpinned(phaseTimer));
    }

    @Override
    public void onSelectionDismissed(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionDismissed(phaseTimer));
    }

    @Override
    public void onSelectionMoved(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionMoved(phaseTimer));
    }

    @Override
    public void onSelectionFocused(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionFocused(phaseTimer));
    }

    @Override
    public void onSelectionCleared(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionCleared(phaseTimer));
    }

    @Override
    public void onSelectionRemovedAll(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionRemovedAll(phaseTimer));
    }

    @Override
    public void onSelectionExpanded(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionExpanded(phaseTimer));
    }

    @Override
    public void onSelectionRemoved(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionRemoved(phaseTimer));
    }

    @Override
    public void onSelectionRefreshed(PhaseTimer phaseTimer) {
        // onSelectionOddsChanged2 also ends in this callback.
        dispatchScreen(listener -> listener.onSelectionRefreshed(phaseTimer));
    }

    @Override
    public void onSelectionSwiped(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionSwiped(phaseTimer));
    }

    @Override
    public void onSelectionChecked(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionChecked(phaseTimer));
    }

    @Override
    public void onSelectionUnchecked(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionUnchecked(phaseTimer));
    }

    @Override
    public void onSelectionAdded(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionAdded(phaseTimer));
    }

    @Override
    public void onSelectionSubmitted(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionSubmitted(phaseTimer));
    }

    @Override
    public void onSelectionLocked(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionLocked(phaseTimer));
    }

    @Override
    public void onSelectionUnlocked(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionUnlocked(phaseTimer));
    }

    @Override
    public void onSelectionHighlighted(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionHighlighted(phaseTimer));
    }

    public void onSelectionOddsChanged2(PhaseTimer phaseTimer) {
        // Produces onSelectionRefreshed on the JalveDorListener set, so listeners receive the same
        // call as from onSelectionRefreshed.
        dispatchScreen(listener -> listener.onSelectionRefreshed(phaseTimer));
    }

    @Override
    public void onSelectionReset(PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionReset(phaseTimer));
    }

    @Override
    public void onSelectionClosed(PhaseTimer phaseTimer) {
        // endPageTracking ends here with its timer.
        dispatchScreen(listener -> listener.onSelectionClosed(phaseTimer));
    }

    /**
     * The only selection callback that takes the JalvedorState2 before the PhaseTimer. Arguments
     * are forwarded in this order.
     */
    @Override
    public void onSelectionTypeChanged(JalvedorState2 jalvedorState2, PhaseTimer phaseTimer) {
        dispatchScreen(listener -> listener.onSelectionTypeChanged(jalvedorState2, phaseTimer));
    }

    @Override
    public void onSelectionAlertSet(PhaseTimer phaseTimer, AlertsTab alertsTab) {
        // The timer comes first and the alerts tab second.
        dispatchScreen(listener -> listener.onSelectionAlertSet(phaseTimer, alertsTab));
    }

    @Override
    public void onSelectionBound(PhaseTimer phaseTimer, MyBetTab myBetTab, BetFilter2 betFilter2) {
        // Timer, tab and filter are forwarded in this order.
        dispatchScreen(listener -> listener.onSelectionBound(phaseTimer, myBetTab, betFilter2));
    }

    @Override
    public void onSelectionNavigated(PhaseTimer phaseTimer, ValtaRenSection valtaRenSection, String s) {
        // Timer, section and string are forwarded in this order.
        dispatchScreen(listener -> listener.onSelectionNavigated(phaseTimer, valtaRenSection, s));
    }

    @Override
    public void onJalveDorMessage(String s) {
        // Takes no PhaseTimer, unlike the selection callbacks, yet goes to the same
        // JalveDorListener set.
        dispatchScreen(listener -> listener.onJalveDorMessage(s));
    }

    @Override
    public void onJalveDorCleared() {
        // Sent to the JalveDorListener set through a method reference, with nothing captured.
        dispatchScreen(JalveDorListener::onJalveDorCleared);
    }

    public void trackEmptyJalvedor() {
        // Produces onEmptyJalveDorShown on each JalveDorListener. No other method here sends that
        // callback.
        dispatchScreen(JalveDorListener::onEmptyJalveDorShown);
    }

    /**
     * Same posting pattern as dispatchNavigation, over the JalveDorListener set.
     */
    public final void dispatchScreen(ItemConsumer<JalveDorListener> consumer) {
        postToMainThread(() -> forEachScreenListener(consumer));
    }

    /**
     * Synchronous loop over mScreenEvents with a raw consumer.
     */
    public final void forEachScreenListener(ItemConsumer consumer) {
        forEachItem(mScreenEvents, consumer);
    }

    //endregion

    //region PageView Events

    private final Set<TrackingListener> mPageViewEvents = new HashSet<>();

    @Override
    public void onCalendarViewed(PhaseTimer phaseTimer) {
        // onCalendarPageViewed also ends here with its timer.
        dispatchPageView(listener -> listener.onCalendarViewed(phaseTimer));
    }

    @Override
    public void onCategoryOpened(PhaseTimer phaseTimer, String categoryId, String sportName) {
        // trackDogRacingOpened and trackHorseRacingOpened also end here, with null for both
        // strings.
        dispatchPageView(listener -> listener.onCategoryOpened(phaseTimer, categoryId, sportName));
    }

    @Override
    public void onJoinViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onJoinViewed(phaseTimer));
    }

    @Override
    public void onKeyViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onKeyViewed(phaseTimer));
    }

    @Override
    public void onMenuViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onMenuViewed(phaseTimer));
    }

    @Override
    public void onNavigationUsed(PhaseTimer phaseTimer) {
        // onPromotionsPageViewed also ends here with its timer.
        dispatchPageView(listener -> listener.onNavigationUsed(phaseTimer));
    }

    @Override
    public void onOutcomeViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onOutcomeViewed(phaseTimer));
    }

    @Override
    public void onPromotionOpened(PhaseTimer phaseTimer, String promotionId, String promotionName) {
        dispatchPageView(listener -> listener.onPromotionOpened(phaseTimer, promotionId, promotionName));
    }

    @Override
    public void onSportViewed(PhaseTimer phaseTimer, String sportId, String sportName) {
        dispatchPageView(listener -> listener.onSportViewed(phaseTimer, sportId, sportName));
    }

    @Override
    public void onXmlViewed(PhaseTimer phaseTimer) {
        // onWithdrawPageViewed also ends here with its timer.
        dispatchPageView(listener -> listener.onXmlViewed(phaseTimer));
    }

    @Override
    public void onPageOpened(PhaseTimer phaseTimer, String s, String s1) {
        // onRegistrationPageViewed also ends here, with null for both strings.
        dispatchPageView(listener -> listener.onPageOpened(phaseTimer, s, s1));
    }

    @Override
    public void onSportSelected(PhaseTimer phaseTimer, String s, String s1) {
        // Overloaded with onSportSelected(SportsLobbyView), which goes to the navigation set. A
        // PhaseTimer selects this one, as track(PhaseTimer) does with null strings.
        dispatchPageView(listener -> listener.onSportSelected(phaseTimer, s, s1));
    }

    @Override
    public void onEventSelected(PhaseTimer phaseTimer, String s, String s1) {
        // Reached with null strings from onBetBuilderPageViewed, onVideoPageViewed,
        // onResultsPageViewed, onEventPageViewed and onMarketPageViewed, and with an event id
        // first from trackSingleEventView.
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, s, s1));
    }

    @Override
    public void onLeagueSelected(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onLeagueSelected(phaseTimer, s, s1));
    }

    @Override
    public void onCategoryChanged(PhaseTimer phaseTimer, String s, String s1) {
        // onOutrightsPageViewed sends null strings here, and trackMevOutrightsPage sends its id
        // second and null third.
        dispatchPageView(listener -> listener.onCategoryChanged(phaseTimer, s, s1));
    }

    @Override
    public void onCouponShared(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onCouponShared(phaseTimer, s, s1));
    }

    @Override
    public void onOptionSelected(PhaseTimer phaseTimer, String s, String s1) {
        // onOptionViewed forwards both strings here, and onUpcomingPageViewed sends nulls.
        dispatchPageView(listener -> listener.onOptionSelected(phaseTimer, s, s1));
    }

    @Override
    public void onExpandedSport(PhaseTimer phaseTimer, String s, String s1) {
        // onRacingPageViewed, onFootballPageViewed and onTennisPageViewed send null strings here,
        // and trackSportPage sends its sportId and title.
        dispatchPageView(listener -> listener.onExpandedSport(phaseTimer, s, s1));
    }

    @Override
    public void onCategoryJoined(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onCategoryJoined(phaseTimer, s, s1));
    }

    @Override
    public void onUnderlyingSelected(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onUnderlyingSelected(phaseTimer, s, s1));
    }

    @Override
    public void onTournamentViewed(PhaseTimer phaseTimer, String s, String s1) {
        // onTopEventsPageViewed also ends here, with null strings.
        dispatchPageView(listener -> listener.onTournamentViewed(phaseTimer, s, s1));
    }

    @Override
    public void onCategoryFiltered(PhaseTimer phaseTimer, String s, String s1) {
        // trackHorseRacingMeetings also ends here, with null strings.
        dispatchPageView(listener -> listener.onCategoryFiltered(phaseTimer, s, s1));
    }

    public void onOptionViewed(PhaseTimer phaseTimer, String s, String s1) {
        // Produces onOptionSelected with both strings unchanged.
        dispatchPageView(listener -> listener.onOptionSelected(phaseTimer, s, s1));
    }

    @Override
    public void onEventOpened(PhaseTimer phaseTimer, String s, String s1) {
        // Overloaded with onEventOpened(NavigationEntry), which goes to the navigation set. A
        // PhaseTimer selects this one.
        dispatchPageView(listener -> listener.onEventOpened(phaseTimer, s, s1));
    }

    @Override
    public void onLeagueNamed(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onLeagueNamed(phaseTimer, s, s1));
    }

    @Override
    public void onCategoryShared(@NotNull PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onCategoryShared(phaseTimer, s, s1));
    }

    @Override
    public void onQuickBetUsed(PhaseTimer phaseTimer, String s, String s1) {
        // onCompetitionPageViewed also ends here, with null strings.
        dispatchPageView(listener -> listener.onQuickBetUsed(phaseTimer, s, s1));
    }

    @Override
    public void onOddsViewed(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onOddsViewed(phaseTimer, s, s1));
    }

    @Override
    public void onCouponSelected(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onCouponSelected(phaseTimer, s, s1));
    }

    @Override
    public void onCouponOpened(PhaseTimer phaseTimer, String s, String s1) {
        // Overloaded with onCouponOpened(ContentType, String) in the action region.
        // onCouponsPageViewed sends null strings to this form.
        dispatchPageView(listener -> listener.onCouponOpened(phaseTimer, s, s1));
    }

    @Override
    public void onCategorySearched(PhaseTimer phaseTimer, String s, String s1) {
        // Reached from onSpecialsPageViewed with nulls, from trackMevSpecials with null second and
        // the title third, and from trackMevSpecialsPage with the id second and null third.
        dispatchPageView(listener -> listener.onCategorySearched(phaseTimer, s, s1));
    }

    @Override
    public void onYourBetsViewed(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onYourBetsViewed(phaseTimer, s, s1));
    }

    public void onEvtaVioSportSelected(PhaseTimer phaseTimer, String s, String s1) {
        // Produces onKioskViewed with only the timer, so listeners receive the same call as from
        // onKioskViewed. onEvtaVioMoreGamesClicked, onEvtaVioTabRefresh,
        // onEvtaVioAccumulatorsClicked and onEvtaVioPageViewed do the same.
        dispatchPageView(listener -> listener.onKioskViewed(phaseTimer));
    }

    public void onEvtaVioMoreGamesClicked(PhaseTimer phaseTimer, String s, String s1) {
        dispatchPageView(listener -> listener.onKioskViewed(phaseTimer));
    }

    @Override
    public void onOfferOpened(PhaseTimer phaseTimer, String s) {
        dispatchPageView(listener -> listener.onOfferOpened(phaseTimer, s));
    }

    @Override
    public void onBonusOfferViewed(PhaseTimer phaseTimer, String s) {
        dispatchPageView(listener -> listener.onBonusOfferViewed(phaseTimer, s));
    }

    @Override
    public void onBonusClaimed(PhaseTimer phaseTimer, String s) {
        dispatchPageView(listener -> listener.onBonusClaimed(phaseTimer, s));
    }

    @Override
    public void onLastUserTracked(@Nullable String s) {
        // The string is marked @Nullable and forwarded as received, so listeners must accept null.
        dispatchPageView(listener -> listener.onLastUserTracked(s));
    }

    public void onEvtaVioTabRefresh(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onKioskViewed(phaseTimer));
    }

    public void onEvtaVioAccumulatorsClicked(PhaseTimer timer) {
        dispatchPageView(listener -> listener.onKioskViewed(timer));
    }

    @Override
    public void onHomeViewed(PhaseTimer phaseTimer) {
        // onPrivacyPageViewed also ends here with its timer.
        dispatchPageView(listener -> listener.onHomeViewed(phaseTimer));
    }

    @Override
    public void onKeyboardUsed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onKeyboardUsed(phaseTimer));
    }

    @Override
    public void onBannerClicked(PhaseTimer phaseTimer) {
        // onTeaserPageViewed and onQuickLinksPageViewed also end here with their timers.
        dispatchPageView(listener -> listener.onBannerClicked(phaseTimer));
    }

    @Override
    public void onLogoutViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onLogoutViewed(phaseTimer));
    }

    @Override
    public void onSearchViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onSearchViewed(phaseTimer));
    }

    @Override
    public void onPaymentViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onPaymentViewed(phaseTimer));
    }

    public void onEvtaVioPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onKioskViewed(phaseTimer));
    }

    @Override
    public void onKioskViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onKioskViewed(phaseTimer));
    }

    @Override
    public void onSupportViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onSupportViewed(phaseTimer));
    }

    @Override
    public void onCashoutViewed(PhaseTimer phaseTimer) {
        // bindLoginManager also ends here with its timer.
        dispatchPageView(listener -> listener.onCashoutViewed(phaseTimer));
    }

    public void onPromotionsPageViewed(PhaseTimer phaseTimer) {
        // Produces onNavigationUsed with the timer.
        dispatchPageView(listener -> listener.onNavigationUsed(phaseTimer));
    }

    @Override
    public void onUpgradeViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onUpgradeViewed(phaseTimer));
    }

    @Override
    public void onSettingsViewed(PhaseTimer phaseTimer) {
        // trackBetDetailsViewed also ends here, passing only its timer.
        dispatchPageView(listener -> listener.onSettingsViewed(phaseTimer));
    }

    @Override
    public void onDepositViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onDepositViewed(phaseTimer));
    }

    public void onWithdrawPageViewed(PhaseTimer phaseTimer) {
        // Produces onXmlViewed with the timer.
        dispatchPageView(listener -> listener.onXmlViewed(phaseTimer));
    }

    @Override
    public void onLoginViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onLoginViewed(phaseTimer));
    }

    public void onRegistrationPageViewed(PhaseTimer phaseTimer) {
        // Produces onPageOpened with null for both strings, so listeners get no page names from
        // this entry.
        dispatchPageView(listener -> listener.onPageOpened(phaseTimer, null, null));
    }

    @Override
    public void onHelpViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onHelpViewed(phaseTimer));
    }

    @Override
    public void onLiveViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onLiveViewed(phaseTimer));
    }

    @Override
    public void onYearViewed(@NotNull PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onYearViewed(phaseTimer));
    }

    public void onCalendarPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onCalendarViewed(phaseTimer));
    }

    public void onRacingPageViewed(PhaseTimer phaseTimer) {
        // Produces onExpandedSport with null strings. onFootballPageViewed and onTennisPageViewed
        // below make the identical call, so listeners receive the same arguments from all three.
        dispatchPageView(listener -> listener.onExpandedSport(phaseTimer, null, null));
    }

    public void onFootballPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onExpandedSport(phaseTimer, null, null));
    }

    public void onTennisPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onExpandedSport(phaseTimer, null, null));
    }

    public void onCouponsPageViewed(PhaseTimer phaseTimer) {
        // Picks the PhaseTimer overload of onCouponOpened, so the call reaches the page view set,
        // not the action set.
        dispatchPageView(listener -> listener.onCouponOpened(phaseTimer, null, null));
    }

    public void onBetBuilderPageViewed(PhaseTimer phaseTimer) {
        // Produces onEventSelected with null strings. The same call follows from the video,
        // results, event and market page entries.
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, null, null));
    }

    public void onVideoPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, null, null));
    }

    @Override
    public void onStatsViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onStatsViewed(phaseTimer));
    }

    public void onResultsPageViewed(@NotNull PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, null, null));
    }

    public void onEventPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, null, null));
    }

    public void onCompetitionPageViewed(PhaseTimer phaseTimer) {
        // Produces onQuickBetUsed with null strings.
        dispatchPageView(listener -> listener.onQuickBetUsed(phaseTimer, null, null));
    }

    public void onMarketPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, null, null));
    }

    @Override
    public void onHistoryViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onHistoryViewed(phaseTimer));
    }

    @Override
    public void onPromoViewed(@NotNull PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onPromoViewed(phaseTimer));
    }

    @Override
    public void onQuestionViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onQuestionViewed(phaseTimer));
    }

    @Override
    public void onNotificationViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onNotificationViewed(phaseTimer));
    }

    @Override
    public void onNoticeViewed(PhaseTimer phaseTimer) {
        // onConsentPageViewed also ends here with its timer.
        dispatchPageView(listener -> listener.onNoticeViewed(phaseTimer));
    }

    @Override
    public void onJourneyViewed(PhaseTimer phaseTimer) {
        // onCapturePageShown also ends here with its timer.
        dispatchPageView(listener -> listener.onJourneyViewed(phaseTimer));
    }

    public void onConsentPageViewed(PhaseTimer phaseTimer) {
        // Produces onNoticeViewed with the timer.
        dispatchPageView(listener -> listener.onNoticeViewed(phaseTimer));
    }

    public void onPrivacyPageViewed(PhaseTimer phaseTimer) {
        // Produces onHomeViewed with the timer.
        dispatchPageView(listener -> listener.onHomeViewed(phaseTimer));
    }

    @Override
    public void onTermsViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onTermsViewed(phaseTimer));
    }

    @Override
    public void onProfileViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onProfileViewed(phaseTimer));
    }

    @Override
    public void onZoomUsed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onZoomUsed(phaseTimer));
    }

    public void onTeaserPageViewed(@NotNull PhaseTimer phaseTimer) {
        // Produces onBannerClicked with the timer, the same call onQuickLinksPageViewed makes.
        dispatchPageView(listener -> listener.onBannerClicked(phaseTimer));
    }

    public void onQuickLinksPageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onBannerClicked(phaseTimer));
    }

    public void onTopEventsPageViewed(PhaseTimer phaseTimer) {
        // Produces onTournamentViewed with null strings.
        dispatchPageView(listener -> listener.onTournamentViewed(phaseTimer, null, null));
    }

    public void onUpcomingPageViewed(PhaseTimer phaseTimer) {
        // Produces onOptionSelected with null strings.
        dispatchPageView(listener -> listener.onOptionSelected(phaseTimer, null, null));
    }

    public void onOutrightsPageViewed(PhaseTimer phaseTimer) {
        // Produces onCategoryChanged with null strings.
        dispatchPageView(listener -> listener.onCategoryChanged(phaseTimer, null, null));
    }

    public void onSpecialsPageViewed(PhaseTimer phaseTimer) {
        // Produces onCategorySearched with null strings.
        dispatchPageView(listener -> listener.onCategorySearched(phaseTimer, null, null));
    }

    @Override
    public void onExitViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onExitViewed(phaseTimer));
    }

    @Override
    public void onAppStarted(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onAppStarted(phaseTimer));
    }

    @Override
    public void onInboxViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onInboxViewed(phaseTimer));
    }

    @Override
    public void onJackpotViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onJackpotViewed(phaseTimer));
    }

    @Override
    public void onOptionsViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onOptionsViewed(phaseTimer));
    }

    @Override
    public void onReportViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onReportViewed(phaseTimer));
    }

    @Override
    public void onUpdateViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onUpdateViewed(phaseTimer));
    }

    @Override
    public void onZoneViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onZoneViewed(phaseTimer));
    }

    @Override
    public void onAccountViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onAccountViewed(phaseTimer));
    }

    @Override
    public void onHeaderViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onHeaderViewed(phaseTimer));
    }

    @Override
    public void onMessageViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onMessageViewed(phaseTimer));
    }

    @Override
    public void onNewsViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onNewsViewed(phaseTimer));
    }

    @Override
    public void onOverviewViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onOverviewViewed(phaseTimer));
    }

    @Override
    public void onOfferViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onOfferViewed(phaseTimer));
    }

    @Override
    public void onQrViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onQrViewed(phaseTimer));
    }

    @Override
    public void onRulesViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onRulesViewed(phaseTimer));
    }

    @Override
    public void onUserViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onUserViewed(phaseTimer));
    }

    @Override
    public void onWalletViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onWalletViewed(phaseTimer));
    }

    @Override
    public void onXtraViewed(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onXtraViewed(phaseTimer));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the TrackingListener set.
     */
    public final void dispatchPageView(ItemConsumer<TrackingListener> listenerConsumer) {
        postToMainThread(() -> forEachPageViewListener(listenerConsumer));
    }

    /**
     * Synchronous loop over mPageViewEvents with a raw consumer.
     */
    public final void forEachPageViewListener(ItemConsumer consumer) {
        forEachItem(mPageViewEvents, consumer);
    }

    //endregion

    //region Cashout Events

    private final Set<StakeTrackingListener> mCashoutEvents = new HashSet<>();

    @Override
    public void onStakeUpdated(String s, BigDecimal bigDecimal, CashOutManager.CashOutSortOrder cashOutState) {
        // The string, amount and CashOutSortOrder value are forwarded in this order.
        dispatchCashout(listener -> listener.onStakeUpdated(s, bigDecimal, cashOutState));
    }

    @Override
    public void onStakeEntered(String eventId, BigDecimal bigDecimal) {
        dispatchCashout(listener -> listener.onStakeEntered(eventId, bigDecimal));
    }

    @Override
    public void onStakeFailed(String eventId, BigDecimal bigDecimal, CashOutResponse.CashOutError cashOutError, Exception exception) {
        // Four arguments are forwarded unchanged, the exception last.
        dispatchCashout(listener -> listener.onStakeFailed(eventId, bigDecimal, cashOutError, exception));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the StakeTrackingListener set.
     */
    public final void dispatchCashout(ItemConsumer<StakeTrackingListener> consumer) {
        postToMainThread(() -> forEachCashoutListener(consumer));
    }

    /**
     * Synchronous loop over mCashoutEvents with a raw consumer.
     */
    public final void forEachCashoutListener(ItemConsumer consumer) {
        forEachItem(mCashoutEvents, consumer);
    }

    //endregion

    //region Fives Callbacks

    private final Set<LoginListener2> mFivesEvents = new HashSet<>();

    @Override
    public void onResult(String code, String message) {
        // Code and message are forwarded in this order to each LoginListener2.
        dispatchFives(listener -> listener.onResult(code, message));
    }

    @Override
    public void onError(String message) {
        // Overloaded with onError(Exception), which goes to TrackingUtils.reportError. A bare null
        // literal matches both, so onError(null) does not compile without a cast.
        dispatchFives(listener -> listener.onError(message));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the LoginListener2 set.
     */
    public final void dispatchFives(ItemConsumer<LoginListener2> consumer) {
        postToMainThread(() -> forEachFivesListener(consumer));
    }

    /**
     * Synchronous loop over mFivesEvents with a raw consumer.
     */
    public final void forEachFivesListener(ItemConsumer consumer) {
        forEachItem(mFivesEvents, consumer);
    }

    //endregion

    //region Error Events

    private final Set<ApiBridge> mErrorEvents = new HashSet<>();

    @Override
    public void onError(Exception e) {
        // Builds no loop here. It hands this hub and the exception to TrackingUtils.reportError,
        // which decides what happens to it.
        TrackingUtils.reportError(this, e);
    }

    @Override
    public void sendRequest(String code, String text, ApiBridge.Endpoint endpoint) {
        // There is no consumer-based dispatch method for this set. The Runnable captures the three
        // arguments and calls forEachErrorListener with them.
        postToMainThread(() -> forEachErrorListener(code, text, endpoint));
    }

    public final void forEachErrorListener(String code, String text, ApiBridge.Endpoint endpoint) {
        // Takes the three values rather than a consumer. Called directly, it runs sendRequest on
        // each ApiBridge on the calling thread, without postToMainThread.
        forEachItem(mErrorEvents, listener -> listener.sendRequest(code, text, endpoint));
    }

    //endregion

    //region DocUpload Events

    private final Set<JalveDorItemListener> mDocUploadEvents = new HashSet<>();

    /**
     * Twelve arguments are forwarded to the JalveDorItemListener trackers in the order received.
     * The boxed Boolean is passed through without unboxing, so null reaches listeners unchanged.
     */
    @Override
    public void onJalveDorItemAdded(KycStatus.RequiredDocumentType requiredDocumentType, String eventId, Boolean isEnabled, int count,
                                   int count1, String eventId1, boolean isEnabled1, boolean isEnabled2, int count2, int count3, String eventId2, String eventId3) {
        dispatchDocUpload(listener -> listener.onJalveDorItemAdded(requiredDocumentType, eventId, isEnabled, count, count1, eventId1, isEnabled1, isEnabled2, count2, count3, eventId2, eventId3));
    }

    @Override
    public void onJalveDorItemUpdated(KycStatus.RequiredDocumentType requiredDocumentType, String eventId, Boolean isEnabled, int count, int count1, String eventId1, boolean isEnabled1, boolean isEnabled2, int count2, int count3) {
        // Ten arguments are forwarded in the order received, the same as onJalveDorItemAdded's
        // first ten. The boxed Boolean passes through without unboxing.
        dispatchDocUpload(listener -> listener.onJalveDorItemUpdated(requiredDocumentType, eventId, isEnabled, count, count1, eventId1, isEnabled1, isEnabled2, count2, count3));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the JalveDorItemListener set.
     */
    public final void dispatchDocUpload(ItemConsumer<JalveDorItemListener> consumer) {
        postToMainThread(() -> forEachDocUploadListener(consumer));
    }

    /**
     * Synchronous loop over mDocUploadEvents with a raw consumer.
     */
    public final void forEachDocUploadListener(ItemConsumer consumer) {
        forEachItem(mDocUploadEvents, consumer);
    }

    //endregion

    //region LiveAlert Events

    private final Set<AlertsListener> mLiveAlertEvents = new HashSet<>();

    @Override
    public void onAlertsSaved(String s, String s1, String s2, List<String> list, AlertsSubscriptions.Coverage coverage, boolean b, boolean b1) {
        // The list is captured by reference, so changes made before the Runnable runs reach
        // listeners. The two flags keep their order.
        dispatchLiveAlert(listener -> listener.onAlertsSaved(s, s1, s2, list, coverage, b, b1));
    }

    @Override
    public void setTabSelected(AlertsListener.AlertTab alertTab, boolean b) {
        // The tab and flag are forwarded as received to each AlertsListener.
        dispatchLiveAlert(listener -> listener.setTabSelected(alertTab, b));
    }

    @Override
    public void showTab(AlertsListener.AlertTab alertTab) {
        // onAlertEventDetailsOpened also ends here, passing its tab unchanged.
        dispatchLiveAlert(listener -> listener.showTab(alertTab));
    }

    @Override
    public void onAlertCreated(String s, List<String> list, String s1, AlertsSubscriptions.Coverage coverage, AlertsListener.AlertTab alertTab, boolean b, boolean b1) {
        // Seven arguments keep their order, with the list second and the tab fifth.
        dispatchLiveAlert(listener -> listener.onAlertCreated(s, list, s1, coverage, alertTab, b, b1));
    }

    @Override
    public void onNotificationSent(String s, String s1, String s2, AlertsListener.AlertTab alertTab) {
        dispatchLiveAlert(listener -> listener.onNotificationSent(s, s1, s2, alertTab));
    }

    @Override
    public void onSubscriptionChanged(String s, List<String> list, boolean b) {
        // The string, list and flag are forwarded in this order. The list is captured by
        // reference.
        dispatchLiveAlert(listener -> listener.onSubscriptionChanged(s, list, b));
    }

    public void trackLiveAlertsOpened(PhaseTimer phaseTimer) {
        // Produces onLiveAlertsOpened with the timer on the AlertsListener set.
        dispatchLiveAlert(listener -> listener.onLiveAlertsOpened(phaseTimer));
    }

    public void onAlertToggled(String eventId, String alertId, String sportId, String categoryId, AlertsListener.AlertTab alertTab, boolean unchecked, boolean defaultCategory) {
        // Seven arguments are forwarded unchanged to onAlertToggled, the two flags last.
        dispatchLiveAlert(listener -> listener.onAlertToggled(eventId, alertId, sportId, categoryId, alertTab, unchecked, defaultCategory));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the AlertsListener set.
     */
    public final void dispatchLiveAlert(ItemConsumer<AlertsListener> listenerConsumer) {
        postToMainThread(() -> forEachLiveAlertListener(listenerConsumer));
    }

    /**
     * Synchronous loop over mLiveAlertEvents with a raw consumer.
     */
    public final void forEachLiveAlertListener(ItemConsumer consumer) {
        forEachItem(mLiveAlertEvents, consumer);
    }

    //endregion

    //region Consent Events

    private final Set<SettingsListener> mConsentEvents = new HashSet<>();

    @Override
    public void onBettingAvailabilityChanged(boolean b) {
        // The flag is forwarded as received to each SettingsListener.
        dispatchConsent(listener -> listener.onBettingAvailabilityChanged(b));
    }

    @Override
    public void onLiveBettingChanged(boolean b) {
        dispatchConsent(listener -> listener.onLiveBettingChanged(b));
    }

    @Override
    public void onCashOutChanged(boolean b) {
        dispatchConsent(listener -> listener.onCashOutChanged(b));
    }

    @Override
    public void onMultiBetChanged(boolean b) {
        dispatchConsent(listener -> listener.onMultiBetChanged(b));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the SettingsListener set.
     */
    public final void dispatchConsent(ItemConsumer<SettingsListener> consumer) {
        postToMainThread(() -> forEachConsentListener(consumer));
    }

    /**
     * Synchronous loop over mConsentEvents with a raw consumer.
     */
    public final void forEachConsentListener(ItemConsumer consumer) {
        forEachItem(mConsentEvents, consumer);
    }

    //endregion

    //region BetRequest Events

    private final Set<TrackingEventListener> mBetRequestsEvents = new HashSet<>();

    @Override
    public void onTrackingEvent(String s, String s1, TrackingEventListener.TrackingStatus trackingStatus) {
        // The two strings and the status are forwarded in this order.
        dispatchBetRequest(listener -> listener.onTrackingEvent(s, s1, trackingStatus));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the TrackingEventListener set.
     */
    public final void dispatchBetRequest(ItemConsumer<TrackingEventListener> consumer) {
        postToMainThread(() -> forEachBetRequestListener(consumer));
    }

    /**
     * Synchronous loop over mBetRequestsEvents with a raw consumer.
     */
    public final void forEachBetRequestListener(ItemConsumer consumer) {
        forEachItem(mBetRequestsEvents, consumer);
    }

    //endregion

    //region Firebase Performance Events

    private final Set<DataEventHandler> mFirebasePerformanceEvents = new HashSet<>();

    @Override
    public void stopTrace(FirebasePerformanceData firebasePerformanceData) {
        // The same FirebasePerformanceData object is forwarded. Pairing it with an earlier
        // startTrace is left to callers and listeners.
        dispatchFirebasePerformance(listener -> listener.stopTrace(firebasePerformanceData));
    }

    @Override
    public void startTrace(FirebasePerformanceData firebasePerformanceData) {
        // The data object is captured by reference and read when the Runnable runs.
        dispatchFirebasePerformance(listener -> listener.startTrace(firebasePerformanceData));
    }

    /**
     * Same posting pattern as dispatchNavigation, over the DataEventHandler set.
     */
    public final void dispatchFirebasePerformance(ItemConsumer<DataEventHandler> consumer) {
        postToMainThread(() -> forEachFirebasePerformanceListener(consumer));
    }

    /**
     * Synchronous loop over mFirebasePerformanceEvents with a raw consumer.
     */
    public final void forEachFirebasePerformanceListener(ItemConsumer consumer) {
        forEachItem(mFirebasePerformanceEvents, consumer);
    }

    //endregion

    //region Entries handed on to the callbacks above

    // Page views go to the page view callback whose page the caller's screen is (a timer reports
    // one page view only). Callers that report the page view right after report the screen
    // itself through the screen callbacks.

    public void bindLoginManager(PhaseTimer phaseTimer) {
        // Goes to the page view set as onCashoutViewed with the timer.
        dispatchPageView(listener -> listener.onCashoutViewed(phaseTimer));
    }

    public void setLoginManager(PhaseTimer phaseTimer) {
        // Goes to the screen set as onSelectionOpened with the timer.
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void registerPage(PhaseTimer phaseTimer) {
        // Sends the same onSelectionOpened call as setLoginManager.
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void trackTimer(PhaseTimer phaseTimer) {
        // Sends the same onSelectionOpened call as setLoginManager.
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void onCapturePageShown(PhaseTimer phaseTimer) {
        // Goes to the page view set as onJourneyViewed with the timer.
        dispatchPageView(listener -> listener.onJourneyViewed(phaseTimer));
    }

    public void trackPageView(PhaseTimer phaseTimer) {
        // The PhaseTimer overload of trackPageView. It goes to the JalveDorListener set as
        // onSelectionOpened, not to the AnalyticsTracker set that trackPageView(String, String)
        // uses.
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void trackSquadsPageView(PhaseTimer phaseTimer) {
        // Sends the same onSelectionOpened call as trackPageView(PhaseTimer).
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void trackBetDetailsViewed(PhaseTimer phaseTimer, String betId) {
        // Goes to the page view set as onSettingsViewed with the timer.
        dispatchPageView(listener -> listener.onSettingsViewed(phaseTimer));
    }

    public void endPageTracking(PhaseTimer phaseTimer) {
        // Goes to the screen set as onSelectionClosed with the timer.
        dispatchScreen(listener -> listener.onSelectionClosed(phaseTimer));
    }

    public void track(PhaseTimer phaseTimer) {
        // A PhaseTimer argument picks the page view overload of onSportSelected, with null
        // strings.
        dispatchPageView(listener -> listener.onSportSelected(phaseTimer, null, null));
    }

    public void trackDogRacingOpened(PhaseTimer phaseTimer) {
        // Produces onCategoryOpened with null strings. trackHorseRacingOpened below sends the
        // identical call.
        dispatchPageView(listener -> listener.onCategoryOpened(phaseTimer, null, null));
    }

    public void trackHorseRacingOpened(PhaseTimer phaseTimer) {
        dispatchPageView(listener -> listener.onCategoryOpened(phaseTimer, null, null));
    }

    public void trackHorseRacingMeetings(PhaseTimer phaseTimer) {
        // Produces onCategoryFiltered with null strings.
        dispatchPageView(listener -> listener.onCategoryFiltered(phaseTimer, null, null));
    }

    public void trackMevSpecials(PhaseTimer phaseTimer, String title) {
        // The title goes third and the second string is null. For example, trackMevSpecials(t,
        // "Cup") sends onCategorySearched(t, null, "Cup").
        dispatchPageView(listener -> listener.onCategorySearched(phaseTimer, null, title));
    }

    public void trackSingleEventView(PhaseTimer phaseTimer, String eventId) {
        // The event id goes second and the third string is null. For example,
        // trackSingleEventView(t, "e7") sends onEventSelected(t, "e7", null).
        dispatchPageView(listener -> listener.onEventSelected(phaseTimer, eventId, null));
    }

    public void trackBannerShown(PhaseTimer phaseTimer) {
        // Goes to the AnalyticsTracker set through trackEvent with fixed first and second strings
        // and a null third, not to a timer-based callback.
        trackEvent("cross_sell", "banner_shown", null);
    }

    public void trackHorseRacingPage(PhaseTimer phaseTimer) {
        // Sends the same onSelectionOpened call as trackPageView(PhaseTimer).
        dispatchScreen(listener -> listener.onSelectionOpened(phaseTimer));
    }

    public void trackSportPage(PhaseTimer phaseTimer, String sportId, String title) {
        // sportId goes second and title third to onExpandedSport on the page view set.
        dispatchPageView(listener -> listener.onExpandedSport(phaseTimer, sportId, title));
    }

    public void trackMevOutrightsPage(PhaseTimer phaseTimer, String id) {
        // The id goes second and the third string is null.
        dispatchPageView(listener -> listener.onCategoryChanged(phaseTimer, id, null));
    }

    public void trackMevSpecialsPage(PhaseTimer phaseTimer, String id) {
        // Same placement as trackMevOutrightsPage, but to onCategorySearched.
        dispatchPageView(listener -> listener.onCategorySearched(phaseTimer, id, null));
    }

    public void trackLeagueMatchesPage(String tag, String id) {
        // Two strings select the trackPageView(String, String) overload, so this reaches the
        // AnalyticsTracker set with tag and id in that order.
        trackPageView(tag, id);
    }

    public void trackCompetition(String tag, String id, String title) {
        // Sends "competition" as the first string, id second and title third to trackEvent.
        trackEvent("competition", id, title);
    }

    public void onEventLoadFailed(String tag, String eventId) {
        // For example, onEventLoadFailed("home", "e7") becomes trackEvent("event_load_failed",
        // "home", "e7").
        trackEvent("event_load_failed", tag, eventId);
    }

    public void onLiveAlertsIconShown(Event event, Object view) {
        // event.getId() is evaluated here on the calling thread before anything is posted, so a
        // null event throws NullPointerException from this method and no tracker is called.
        trackEvent("live_alerts_icon", "shown", event.getId());
    }

    public void onBetBuilderAdvertClick(String source) {
        // The source string becomes the third argument of trackEvent, after the fixed first two.
        trackEvent("bet_builder_advert", "click", source);
    }

    public void onEventClicked(Event event, int position) {
        // event.getId() is read immediately, so event must be non-null. The call reaches the
        // AppNavigatorListener set through onEventChanged.
        onEventChanged(event.getId(), event, position);
    }

    public void onAlertEventDetailsOpened(AlertsListener.AlertTab alertTab) {
        // Goes to the AlertsListener set through showTab with the tab unchanged.
        showTab(alertTab);
    }

    public void trackJalvedorOpened(Object betType) {
        // Reaches the BetPlacementListener set through onJalveDorOpened, the same call
        // onTeaserJalveDorOpen makes.
        onJalveDorOpened();
    }

    public void trackJavaScriptError(int id, String message, String source) {
        // Reaches the AnalyticsTracker set through trackWebError with id and message in that
        // order.
        trackWebError(id, message);
    }

    public void trackCountryChange(String country) {
        // For example, trackCountryChange("SE") becomes setUserProperty("country", "SE") on each
        // AnalyticsTracker.
        setUserProperty("country", country);
    }

    // The other actions go out as events: the category names the action, the action and label
    // carry its values.

    public void trackPortalAction(String type, String id) {
        // type goes second and id third after the fixed "portal_action".
        trackEvent("portal_action", type, id);
    }

    public void trackEditStarted(String name, String page, String step) {
        // page goes second and name third, reversing their order in the parameter list.
        trackEvent("edit_started", page, name);
    }

    public void trackEditCompleted(String name, String page, String step) {
        // Same placement as trackEditStarted, page second and name third.
        trackEvent("edit_completed", page, name);
    }

    public void trackEditError(String name, int error, String message, String page, String step) {
        // The third string joins name and error with a colon, built on the calling thread. For
        // example, name "email" and error 3 give "email:3". A null name gives "null:3", since
        // string concatenation writes null as "null".
        trackEvent("edit_error", page, name + ":" + error);
    }

    public void trackDepositClicked(String paymentMethod, String amount, String bankCode) {
        // paymentMethod goes second and amount third.
        trackEvent("deposit_clicked", paymentMethod, amount);
    }

    public void trackDepositFailed(String errorCode, String errorMessage) {
        // errorCode and errorMessage keep their order after the fixed first string.
        trackEvent("deposit_failed", errorCode, errorMessage);
    }

    public void trackDepositLimitsShown() {
        // Reaches the AnalyticsTracker set through trackScreen with a fixed screen name.
        trackScreen("deposit_limits");
    }

    public void trackForgotPasswordStep(String action) {
        // action goes second and the third string is null.
        trackEvent("forgot_password", action, null);
    }

    public void trackPageOpened(String page, String step, String stepName) {
        // Two strings select trackPageView(String, String), with page first and stepName second.
        trackPageView(page, stepName);
    }

    public void trackRequest(String id, BaseDialogPresenter.RequestIdType requestIdType) {
        // requestIdType.name() is called on the calling thread before posting, so requestIdType
        // must be non-null. Its name goes second and id third.
        trackEvent("request", requestIdType.name(), id);
    }

    public void trackPresenterState(String id, BaseDialogPresenter.Step step) {
        // step.name() is read immediately, so step must be non-null. Its name goes second and id
        // third.
        trackEvent("login_step", step.name(), id);
    }

    public void trackTokenRequest() {
        // Fixed first and second strings with a null third, like trackBannerShown.
        trackEvent("cross_sell", "token_request", null);
    }

    public void trackSquadsNavigation(String url) {
        // Reaches each AnalyticsTracker through trackLink with a fixed first string, the url
        // second and null third.
        trackLink("squads", url, null);
    }

    public void trackSquadsShare(String details, String squad) {
        // squad goes first and details second, reversing their order in the parameter list, with a
        // fixed third string.
        trackShare(squad, details, "squads");
    }

    public void trackShortcutClicked(String name) {
        // name goes second and the third string is null.
        trackEvent("shortcut_clicked", name, null);
    }

    public void trackNavigation(String target) {
        // target goes second and the third string is null.
        trackEvent("navigation", target, null);
    }

    public void trackBetBuilderOverviewClick(String source) {
        // source goes second here, unlike onBetBuilderAdvertClick, which puts its source third.
        trackEvent("bet_builder_overview", source, null);
    }

    public void trackLsmFavouritesOnboarding(Object pageType) {
        // String.valueOf takes an Object, so a null pageType becomes the string "null" rather than
        // throwing. Otherwise its toString() result goes second.
        trackEvent("lsm_favourites_onboarding", String.valueOf(pageType), null);
    }

    public void trackCouponView(Object pageType, String couponId, String couponName) {
        // The page type goes second through String.valueOf and couponId third.
        trackEvent("coupon_view", String.valueOf(pageType), couponId);
    }

    public void trackMarketMoverCouponView(Object pageType, String couponId, String couponName) {
        // Same placement as trackCouponView, under a different fixed first string.
        trackEvent("market_mover_coupon_view", String.valueOf(pageType), couponId);
    }

    public void trackFavouritesItemClick(String itemId, int position, String itemName, String couponName) {
        // couponName goes second and itemId third.
        trackEvent("favourites_item_click", couponName, itemId);
    }

    public void trackHeaderPinned(boolean pinned, String page, String headerName, String id) {
        // The flag picks the first string. For example, pinned true with page "home" and id "h1"
        // gives trackEvent("header_pinned", "home", "h1"), and false gives "header_unpinned".
        trackEvent(pinned ? "header_pinned" : "header_unpinned", page, id);
    }

    public void trackSelectionClick(String eventId, Object pageType, String sportId) {
        // The page type goes second through String.valueOf and eventId third.
        trackEvent("selection_click", String.valueOf(pageType), eventId);
    }

    public void trackCouponEventClick(String couponId, Event event, Object sourcePage, int position) {
        // event.getId() is read immediately, so event must be non-null. couponId goes second.
        trackEvent("coupon_event_click", couponId, event.getId());
    }

    public void trackEventClick(Event event, Object sourcePage, Object betExtraData, int position) {
        // sourcePage goes second through String.valueOf, so null becomes "null". event must be
        // non-null for getId().
        trackEvent("event_click", String.valueOf(sourcePage), event.getId());
    }

    public void onFutureRacesOpened(String tag) {
        // tag becomes the third argument after two fixed strings.
        trackEvent("future_races", "opened", tag);
    }

    public void trackViewed(String tag, String categoryKey, String title) {
        // Two strings select trackPageView(String, String), with categoryKey first and title
        // second.
        trackPageView(categoryKey, title);
    }

    public void setBonusListVisible(boolean visible) {
        // For example, true gives trackEvent("bonus_list", "shown", null) and false gives "hidden"
        // in the second position.
        trackEvent("bonus_list", visible ? "shown" : "hidden", null);
    }

    public void trackAppUsePrevention(Object info) {
        // info goes second through String.valueOf, so null becomes "null".
        trackEvent("app_use_prevention", String.valueOf(info), null);
    }

    //endregion

    public void postToMainThread(Runnable runnable) {
        // Every posting path in this hub ends here. It passes this hub and the Runnable to
        // TrackingUtils.runOnMainThread, which decides on which thread and when the listener loop
        // runs. Since IMPL has no constant body, this version is the one always used.
        TrackingUtils.runOnMainThread(this, runnable);
    }

}
