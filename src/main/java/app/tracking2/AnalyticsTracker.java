/*
 * Turns callbacks from the app's screens, bet slip and login flow into analytics calls, at most
 * one per callback. Most callbacks hand their arguments, unchanged and in the same order, to a
 * static helper along with this instance. The rest build a String-keyed map and send it through
 * the inherited track or trackNonNull. Methods that attach a user id read the current input
 * session from the ClientContext's login manager when the callback fires, so the id belongs to
 * whoever is logged in at that moment. Apart from the two deep link paths that share
 * trackDeepLink, no callback here relies on another having run first.
 */
package app.tracking2;

import app.analytics.events.AppNavigator;
import app.analytics.events.AppNavigatorListener;
import app.analytics.events.BetPlacementDispatcher;
import app.analytics.events.BetPlacementListener;
import app.analytics.events.LoginListener2;
import app.analytics.events.LoginNotifier;
import app.analytics.extras.MarketExtraInfoDelegate;
import app.analytics.extras.MarketExtraInfoHelper;
import app.market.MarketExtraInfoListener;
import app.market.MarketExtraInfoListenerDefaults;
import app.dialogs.MenuTabsFragment;
import app.tracking.UserIdentity;
import app.permission.UrlUtils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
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
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This tracker keeps no state of its own. Almost every method forwards to a static helper and
 * passes this as the tracker: MarketExtraInfoListenerDefaults, MarketExtraInfoHelper,
 * AppNavigator, BetPlacementDispatcher or LoginNotifier. Only the identify methods (onPairResult, onStringUpdate, onStringFinished), onStringLoaded,
 * onRibbonPageIndexChanged, onStringHandled and trackDeepLink build their payloads here. Moving a
 * method to a different helper changes which code shapes the event it sends.
 */
public class AnalyticsTracker extends TrackingBase implements MarketExtraInfoListener, MarketExtraInfoDelegate, LoginListener2, BetPlacementListener, AppNavigatorListener {

    /**
     * Both arguments go straight to TrackingBase. The config that onPairResult, onStringUpdate and
     * onStringFinished later read is the field this class inherits from there.
     */
    public AnalyticsTracker(UserIdentity userIdentity, ClientContext config) {
        super(userIdentity, config);
    }

    @Override
    public void onScreenChanged(String screenName) {
        // The screen name is passed as is. Any trimming or null handling is left to
        // trackScreenName.
        MarketExtraInfoListenerDefaults.trackScreenName(this, screenName);
    }

    @Override
    public void onLobbyTab(LobbyTab lobbyTab) {
        MarketExtraInfoListenerDefaults.trackLobbyTabSelected(this, lobbyTab);
    }

    @Override
    public void onBetEnabledChanged(boolean enabled, BetType betType) {
        // Nothing here compares enabled with an earlier value, so every call is forwarded, even
        // when the flag has not changed.
        BetPlacementDispatcher.trackJalvedorToggle(this, enabled, betType);
    }

    @Override
    public void trackMarketExpanded(String marketId) {
        // This is one of only three methods routed through MarketExtraInfoHelper; the others are
        // trackMarketCollapsed and trackMarketInfoOpened. All three pass just the market id.
        MarketExtraInfoHelper.trackMarketExpanded(this, marketId);
    }

    @Override
    public void onPairShownAgain(String userDepositMethods, String str) {
        // The two strings reach trackDepositMethodsShown in the order they arrive.
        // onPairChangedAgain sends the same pair of strings to trackDepositMethodsSelected
        // instead.
        MarketExtraInfoListenerDefaults.trackDepositMethodsShown(this, userDepositMethods, str);
    }

    @Override
    public void onPageReady() {
        // The helper called here, trackAppOpened, decides which event results, not the callback
        // name. onHide is its counterpart through trackAppClosed.
        MarketExtraInfoListenerDefaults.trackAppOpened(this);
    }

    @Override
    public void onFlagPairChanged(String str, String str2, boolean z) {
        MarketExtraInfoListenerDefaults.trackToggleChanged(this, str, str2, z);
    }

    @Override
    public void onBetsUpdated(Collection collection, BetType betType, BetRequest betRequest, List couponProviders) {
        // The collection and list are raw types, so their element types are not checked at compile
        // time. Whatever the caller puts in them reaches trackBetPlacementStarted.
        BetPlacementDispatcher.trackBetPlacementStarted(this, collection, betType, betRequest, couponProviders);
    }

    @Override
    public void onBetsRefreshed(Collection collection, List list, long time) {
        // The raw collection, the raw list and the long time all go through unchanged. No unit
        // conversion of the time happens in this class.
        BetPlacementDispatcher.trackBetPlaced(this, collection, list, time);
    }

    @Override
    public void onLongEvent(long time) {
        // The long is forwarded without conversion, so its unit is whatever the caller measured
        // in. onDurationChanged and onTimeChanged follow the same pattern with other defaults
        // methods.
        MarketExtraInfoListenerDefaults.trackLoadTime(this, time);
    }

    @Override
    public void onPairChangedAgain(String userDepositMethods, String str) {
        MarketExtraInfoListenerDefaults.trackDepositMethodsSelected(this, userDepositMethods, str);
    }

    @Override
    public void onPairOpened(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackLinkClicked(this, str, str2);
    }

    @Override
    public void onMenuTabsAttached(MenuTabsFragment menuTabsFragment) {
        // Six menu-tab callbacks (attached, closed, selected, shown, hidden, visible) each map to
        // a different defaults method. All six pass the fragment object itself, not a name or an
        // index.
        MarketExtraInfoListenerDefaults.trackMenuTabsOpened(this, menuTabsFragment);
    }

    @Override
    public void onCouponOpened(VideoContainer.ContentType contentType, String str) {
        // Video start and stop go through AppNavigator: trackVideoStarted here, and
        // trackVideoStopped from onValtaRenItemChanged. onVideoContent sends its control events
        // through the defaults helper instead.
        AppNavigator.trackVideoStarted(this, contentType, str);
    }

    @Override
    public void onEventFiltered(String str, int i, String str2, int i2) {
        AppNavigator.trackCarouselItemClicked(this, str, i, str2, i2);
    }

    @Override
    public void onBetOffered(Event event, PageType pageType, BetSelection2 betSelection2, int i) {
        // The int travels with the event, page type and selection. This class does not check it
        // against any list size or range.
        AppNavigator.trackSelectionClicked(this, event, pageType, betSelection2, i);
    }

    @Override
    public void onBetPlacing() {
        BetPlacementDispatcher.trackJalvedorCleared(this);
    }

    @Override
    public void onPageFlagChanged(PageType pageType, boolean z, String str) {
        MarketExtraInfoListenerDefaults.trackPageToggle(this, pageType, z, str);
    }

    /**
     * The highlight value is passed through unchanged. onBetsRejected forwards the same four
     * arguments to its own dispatcher method.
     */
    @Override
    public void onBetsAccepted(Bet2[] bet2Arr, BetType betType, JalvedorState2 jalvedorState2, int highlight) {
        BetPlacementDispatcher.trackBetsAdded(this, bet2Arr, betType, jalvedorState2, highlight);
    }

    @Override
    public void onBetDetailsOpened(Event event, NavigationEntry navigationEntry) {
        // This method is overloaded by onBetDetailsOpened(BetStake). Java picks the overload from
        // the argument types, and the two go to different helpers: AppNavigator here,
        // BetPlacementDispatcher there.
        AppNavigator.trackEventNavigation(this, event, navigationEntry);
    }

    @Override
    public void onPageOpened(PageType pageType) {
        // This and four other callbacks that take only a PageType (onPageClosed,
        // onPageTypeChanged, onPageRemoved, onPageSelected) each reach a different defaults
        // method. Only the helper called tells their events apart.
        MarketExtraInfoListenerDefaults.trackPageViewed(this, pageType);
    }

    @Override
    public void onPairUpdated(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackNotificationOpened(this, str, str2);
    }

    @Override
    public void onLoadingChanged(boolean z) {
        // The boolean is sent on every call, with no comparison against a previous value.
        // trackDarkModeToggle, not the callback name, decides what it is reported as.
        AppNavigator.trackDarkModeToggle(this, z);
    }

    @Override
    public void onStakeSet(String str, int i) {
        AppNavigator.trackCompetitionClicked(this, str, i);
    }

    @Override
    public void onPageClosed(PageType pageType) {
        MarketExtraInfoListenerDefaults.trackPageClosed(this, pageType);
    }

    @Override
    public void onBettingToggled(boolean z) {
        AppNavigator.trackNotificationsToggle(this, z);
    }

    @Override
    public void onStringCommand(String str) {
        MarketExtraInfoListenerDefaults.trackButtonTap(this, str);
    }

    @Override
    public void onRibbonSelected(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        // Seven ribbon callbacks that take a page type, an index and a link go through the
        // defaults helper, each to its own method. onRibbonLinkChanged goes to AppNavigator
        // without a page type, and onRibbonPageIndexChanged may send nothing at all.
        MarketExtraInfoListenerDefaults.trackRibbonLinkClicked(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onPairShown(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackBannerClicked(this, str, str2);
    }

    @Override
    public void onPageTypeChanged(PageType pageType) {
        MarketExtraInfoListenerDefaults.trackPageRefreshed(this, pageType);
    }

    @Override
    public void onRegistrationPrompted(boolean z, String str, String str2, String str3, int i) {
        // Five values, flag first, go to trackAccordionToggle. onLoginPrompted sends the same
        // shape without the trailing int to trackAccordionExpanded.
        AppNavigator.trackAccordionToggle(this, z, str, str2, str3, i);
    }

    /**
     * This click event goes through the defaults helper. The logout itself is reported separately
     * by onFinished through LoginNotifier, so one logout can yield two events.
     */
    @Override
    public void onClear() {
        MarketExtraInfoListenerDefaults.trackLogoutClicked(this);
    }

    @Override
    public void onPageChanged(String str) {
        // This method is overloaded by onPageChanged(PageType, boolean, String). A single String
        // argument selects this version, which goes to AppNavigator; the three-argument version
        // goes to the defaults helper.
        AppNavigator.trackSportClicked(this, str);
    }

    @Override
    public void onSnackbarShown(String str) {
        AppNavigator.trackCouponClicked(this, str);
    }

    @Override
    public void onFiltersChanged(List list, List list2) {
        // Both lists are raw and reach trackCouponsLoaded unchanged. An empty list is forwarded
        // like any other.
        AppNavigator.trackCouponsLoaded(this, list, list2);
    }

    @Override
    public void onDurationChanged(long time) {
        // Like onLongEvent's value, the long is forwarded without conversion, here to
        // trackSessionDuration.
        MarketExtraInfoListenerDefaults.trackSessionDuration(this, time);
    }

    @Override
    public void onRetry() {
        MarketExtraInfoListenerDefaults.trackLoginClicked(this);
    }

    @Override
    public void onPageStringUpdated(PageType pageType, String str) {
        MarketExtraInfoListenerDefaults.trackPageAction(this, pageType, str);
    }

    @Override
    public void onBetCancelled(BetType betType) {
        // onBetCancelled and onBetRemoved both carry only a BetType, but they reach different
        // dispatcher methods: trackBetTypeSelected here, trackBetTypeDeselected there.
        BetPlacementDispatcher.trackBetTypeSelected(this, betType);
    }

    @Override
    public void onBetsSubmitted(Collection collection, BetType betType, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData) {
        // The summary object travels with the raw collection and the state. onBetsPlaced sends a
        // similar set plus a time to trackBetPlacementCompleted.
        BetPlacementDispatcher.trackBetPlacementSummary(this, collection, betType, jalvedorState2, betPlacementSummaryData);
    }

    @Override
    public void onSubmit() {
        MarketExtraInfoListenerDefaults.trackRegisterClicked(this);
    }

    @Override
    public void onJalveDorOpened() {
        MarketExtraInfoListenerDefaults.trackJalvedorOpened(this);
    }

    @Override
    public void onStringTitle(String str) {
        MarketExtraInfoListenerDefaults.trackPromotionShown(this, str);
    }

    @Override
    public void trackMarketCollapsed(String marketId) {
        // This is paired with trackMarketExpanded. Both send only the market id through
        // MarketExtraInfoHelper.
        MarketExtraInfoHelper.trackMarketCollapsed(this, marketId);
    }

    @Override
    public void onLiveAlertOpened(ClientContext clientContext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventAlertRequest) {
        // The ClientContext and Navigator go along with the alert request. Most callbacks here
        // pass only plain values.
        AppNavigator.trackEventAlertChanged(this, clientContext, navigator, eventAlertRequest);
    }

    @Override
    public void onPageIndexChanged(PageType pageType, int i) {
        MarketExtraInfoListenerDefaults.trackPageTabSelected(this, pageType, i);
    }

    @Override
    public void onCountChanged(String str, int i) {
        AppNavigator.trackMarketGroupClicked(this, str, i);
    }

    @Override
    public void onBetRemoved(BetType betType) {
        BetPlacementDispatcher.trackBetTypeDeselected(this, betType);
    }

    @Override
    public void onIndexChanged(int i) {
        MarketExtraInfoListenerDefaults.trackListPosition(this, i);
    }

    /**
     * Unlike onPairResult, there is no empty check here. A null ipGeo throws a
     * NullPointerException at toLowerCase, before the map is sent.
     */
    @Override
    public void onStringUpdate(String ipGeo) {
        HashMap<String, Object> sessionExtraInfo = new HashMap<>();
        sessionExtraInfo.put("ip_geo", ipGeo.toLowerCase(Locale.getDefault()));
        // The session is looked up each time the callback fires, not cached. With no session, the
        // user id passed on is null.
        LoginSession session = config.getLoginManager().getInputSession();
        // trackNonNull takes the id string first and the map second. onPairResult and
        // onStringFinished end with the same call.
        trackNonNull(session != null ? String.valueOf(session.getUserId()) : null, sessionExtraInfo);
    }

    @Override
    public void onTimeChanged(long j) {
        MarketExtraInfoListenerDefaults.trackResponseTime(this, j);
    }

    @Override
    public void onPageSportCategory(PageType pageType, int i, SportsCategory sportsCategory) {
        MarketExtraInfoListenerDefaults.trackSportsCategorySelected(this, pageType, i, sportsCategory);
    }

    @Override
    public void onBetSettled(JalvedorState2 jalvedorState2, BetType betType) {
        BetPlacementDispatcher.trackJalvedorStateChanged(this, jalvedorState2, betType);
    }

    @Override
    public void onOddsChanged(String str, Coupon coupon, PageType pageType, int i) {
        // This method is overloaded by onOddsChanged(BetType, int). This four-argument version
        // goes to AppNavigator; the two-argument one goes to BetPlacementDispatcher.
        AppNavigator.trackCouponItemClicked(this, str, coupon, pageType, i);
    }

    @Override
    public void onValtaRenItemClick(ValtaRenNewContract browserContract, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int adapterPosition) {
        // The RecyclerView and the clicked View are handed over with the item data and adapter
        // position, so the helper receives live Android view objects rather than copies of their
        // values.
        MarketExtraInfoListenerDefaults.trackCategoryItemClicked(this, browserContract, recyclerView, view, categoryListItemData, adapterPosition);
    }

    @Override
    public void onBetSettledDetails(JalvedorState2 jalvedorState2, BetType betType, Collection collection) {
        // Like onBetSettled, this passes the state and bet type in that order. It adds the raw
        // collection and targets trackBetPlacementFailed instead of trackJalvedorStateChanged.
        BetPlacementDispatcher.trackBetPlacementFailed(this, jalvedorState2, betType, collection);
    }

    @Override
    public void onPairResult(String anonymousId, String campaign) {
        HashMap<String, Object> sessionExtraInfo = new HashMap<>();
        // Each key is added only when StringUtils.isEmpty is false for its value. For campaign
        // "spring" and an empty anonymousId, the map holds only campaign.
        if (!StringUtils.isEmpty(campaign)) {
            sessionExtraInfo.put("campaign", campaign);
        }
        if (!StringUtils.isEmpty(anonymousId)) {
            sessionExtraInfo.put("anonymousId", anonymousId);
        }
        // When both values are empty, the map stays empty and nothing is sent. In that case the
        // login manager is never asked for a session.
        if (!sessionExtraInfo.isEmpty()) {
            LoginSession session = config.getLoginManager().getInputSession();
            // A missing session passes a null id. Otherwise the user id is turned into a string
            // with String.valueOf.
            trackNonNull(session != null ? String.valueOf(session.getUserId()) : null, sessionExtraInfo);
        }
    }

    @Override
    public void onWebPage(WebPage2 webPage2, String str) {
        MarketExtraInfoListenerDefaults.trackWebPageOpened(this, webPage2, str);
    }

    @Override
    public void onMenuTabsClosed(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.trackMenuTabsClosed(this, menuTabsFragment);
    }

    @Override
    public void onValtaRenItemChanged(VideoContainer.ContentType contentType, String str) {
        AppNavigator.trackVideoStopped(this, contentType, str);
    }

    @Override
    public void onInPlayEventChanged(InPlayView inPlayView, int i) {
        AppNavigator.trackInPlayViewSelected(this, inPlayView, i);
    }

    @Override
    public void onEventFlagChanged(Event event, boolean z, String str) {
        // The flag and the string travel with the event. Nothing here compares the flag with any
        // state the event already holds.
        MarketExtraInfoListenerDefaults.trackEventFavourite(this, event, z, str);
    }

    @Override
    public void onFlagChanged(boolean z) {
        MarketExtraInfoListenerDefaults.trackOddsFormatToggle(this, z);
    }

    public void trackSearchOpened() {
        MarketExtraInfoListenerDefaults.trackSearchOpened(this);
    }

    @Override
    public void onTextSubmitted(String query) {
        // The query text goes to trackSearchQuery untouched. onDialogClosed reports search closing
        // through AppNavigator.trackSearchClosed.
        MarketExtraInfoListenerDefaults.trackSearchQuery(this, query);
    }

    @Override
    public void onFlagPageSelected() {
        MarketExtraInfoListenerDefaults.trackSettingsOpened(this);
    }

    @Override
    public void onEventFlagUpdated(boolean z, Event event) {
        // The parameters arrive flag first and event second, the reverse of onEventFlagChanged.
        // Each method keeps its own order on the way to its helper.
        MarketExtraInfoListenerDefaults.trackEventExpanded(this, z, event);
    }

    @Override
    public void onCollapsed() {
        MarketExtraInfoListenerDefaults.trackHelpOpened(this);
    }

    @Override
    public void onConfirm() {
        MarketExtraInfoListenerDefaults.trackDepositClicked(this);
    }

    @Override
    public void onPageCleared(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackFormSubmitted(this, str, str2);
    }

    @Override
    public void onMarketChanged(Event event, int i) {
        AppNavigator.trackEventClicked(this, event, i);
    }

    @Override
    public void onLoginPrompted(boolean z, String str, String str2, String str3) {
        AppNavigator.trackAccordionExpanded(this, z, str, str2, str3);
    }

    @Override
    public void onBetsRejected(Bet2[] bet2Arr, BetType betType, JalvedorState2 jalvedorState2, int highlight) {
        // This mirrors onBetsAccepted: the same four arguments in the same order, but sent to
        // trackBetsRemoved.
        BetPlacementDispatcher.trackBetsRemoved(this, bet2Arr, betType, jalvedorState2, highlight);
    }

    @Override
    public void onTopEventsChanged(TopEventsWidgetItemData.Item item) {
        AppNavigator.trackTopEventClicked(this, item);
    }

    @Override
    public void onPageChanged(PageType pageType, boolean z, String str) {
        // This three-argument overload of onPageChanged goes through the defaults helper's
        // trackPageFilter rather than AppNavigator.
        MarketExtraInfoListenerDefaults.trackPageFilter(this, pageType, z, str);
    }

    @Override
    public void onPageRemoved(PageType pageType) {
        MarketExtraInfoListenerDefaults.trackPageBack(this, pageType);
    }

    @Override
    public void onCancel() {
        MarketExtraInfoListenerDefaults.trackWithdrawClicked(this);
    }

    @Override
    public void onLinkClicked(String str) {
        AppNavigator.trackQuickLinkClicked(this, str);
    }

    @Override
    public void onGoBack() {
        AppNavigator.trackMiriRaOpened(this);
    }

    @Override
    public void onStarted() {
        // This is one of four callbacks routed through LoginNotifier, together with onError,
        // onResult and onFinished.
        LoginNotifier.dispatchStarted(this);
    }

    @Override
    public void onBetAcceptanceChanged(boolean enabled) {
        BetPlacementDispatcher.trackQuickBetToggle(this, enabled);
    }

    @Override
    public void onRequiredDocument(KycStatus.RequiredDocumentType requiredDocumentType) {
        MarketExtraInfoListenerDefaults.trackDocumentRequested(this, requiredDocumentType);
    }

    @Override
    public void onRibbonPageShown(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkShown(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onStringSignal(String str) {
        MarketExtraInfoListenerDefaults.trackErrorShown(this, str);
    }

    @Override
    public void onStringLoaded(String feedbackInfo, int rating, List<String> feedbackTags) {
        Map<String, Object> map = new HashMap<>();
        // HashMap accepts null values, so a null feedbackInfo or feedbackTags is stored under its
        // key rather than dropped.
        map.put("feedback_info", feedbackInfo);
        // The int rating is boxed to an Integer. There is no range check here, so zero or a
        // negative value is sent as it comes.
        map.put("rating", rating);
        // The list object itself is stored in the map, not a copy of it.
        map.put("feedback_tags", feedbackTags);
        // Unlike the identify methods, this reads no session and passes no user id.
        track("Rate App", map);
    }

    @Override
    public void onValtaRenPageChanged(ValtaRenPageType valtaRenPageType, String str) {
        AppNavigator.trackValtaRenPageOpened(this, valtaRenPageType, str);
    }

    @Override
    public void onPageSelected(PageType pageType) {
        MarketExtraInfoListenerDefaults.trackPageScrolled(this, pageType);
    }

    @Override
    public void onStakeAmountChanged(BigDecimal bigDecimal) {
        // The BigDecimal stake goes through as is, with no rounding or scale change in this
        // method.
        BetPlacementDispatcher.trackStakeEntered(this, bigDecimal);
    }

    @Override
    public void onExpanded() {
        MarketExtraInfoListenerDefaults.trackMyAccountOpened(this);
    }

    @Override
    public void onHide() {
        MarketExtraInfoListenerDefaults.trackAppClosed(this);
    }

    @Override
    public void onRibbonPageIndexChanged(SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int i) {
        // Both conditions must hold. Because && short-circuits, isDeepLink is called only for
        // SPORT_OVERVIEW_POPULAR pages. Any other page type, or a link that is not a deep link,
        // sends nothing.
        if (pageDescriptor.getPageType() == ValtaRenPageType.SPORT_OVERVIEW_POPULAR && sportsRibbonLink.isDeepLink()) {
            // This sends the link's data url, so the event looks the same as one from
            // onStringHandled.
            trackDeepLink(sportsRibbonLink.getDataUrl());
        }
    }

    @Override
    public void onMenuTabsSelected(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.trackMenuTabsSelected(this, menuTabsFragment);
    }

    @Override
    public void onReset() {
        BetPlacementDispatcher.trackKeepSelections(this);
    }

    @Override
    public void onFlagStringChanged(boolean z, String str) {
        MarketExtraInfoListenerDefaults.trackConsentChanged(this, z, str);
    }

    @Override
    public void onEventIndexChanged(Event event, int tabIndex) {
        MarketExtraInfoListenerDefaults.trackEventTabSelected(this, event, tabIndex);
    }

    @Override
    public void onRefresh() {
        MarketExtraInfoListenerDefaults.trackEvtaVioOpened(this);
    }

    @Override
    public void onJalveDorSummary(BetType betType, BetStake betStake, Odds odds, Collection collection, PageType pageType) {
        // Five values describe the quick bet, including the page type it came from. The raw
        // collection is forwarded without any element check.
        BetPlacementDispatcher.trackQuickBetPlaced(this, betType, betStake, odds, collection, pageType);
    }

    /**
     * This two-argument overload of onOddsChanged is routed to BetPlacementDispatcher, not
     * AppNavigator.
     */
    @Override
    public void onOddsChanged(BetType betType, int i) {
        BetPlacementDispatcher.trackBetTypeTabSelected(this, betType, i);
    }

    @Override
    public void onTabSelected() {
        AppNavigator.trackInPlayOpened(this);
    }

    @Override
    public void onError(String error) {
        // The error string goes to LoginNotifier as given, with no empty or null check here.
        LoginNotifier.dispatchError(this, error);
    }

    @Override
    public void onStringFinished(String verifoneDeviceFingerPrint) {
        HashMap<String, Object> sessionExtraInfo = new HashMap<>();
        // There is no empty check, so the value is put even when it is empty. A null value is
        // stored as a null map entry.
        sessionExtraInfo.put("fingerprint_id", verifoneDeviceFingerPrint);
        LoginSession session = config.getLoginManager().getInputSession();
        trackNonNull(session != null ? String.valueOf(session.getUserId()) : null, sessionExtraInfo);
    }

    @Override
    public void onNavigationEntry(NavigationEntry navigationEntry) {
        MarketExtraInfoListenerDefaults.trackNavigation(this, navigationEntry);
    }

    @Override
    public void onRibbonLinkChanged(int position, SportsRibbonLink sportsRibbonLink) {
        // Unlike the seven ribbon callbacks that take a page type, this one passes only the
        // position and the link, and it goes through AppNavigator.
        AppNavigator.trackSportsRibbonClicked(this, position, sportsRibbonLink);
    }

    @Override
    public void onReload() {
        AppNavigator.trackVirtualsOpened(this);
    }

    @Override
    public void onStringOpened(String str) {
        MarketExtraInfoListenerDefaults.trackLinkOpened(this, str);
    }

    @Override
    public void onPageIndexUpdated(PageType pageType, int i) {
        // This has the same PageType and int shape as onPageIndexChanged, but it reaches
        // trackPageItemSelected instead of trackPageTabSelected.
        MarketExtraInfoListenerDefaults.trackPageItemSelected(this, pageType, i);
    }

    @Override
    public void onDialogChanged(String str, int i, String str2, String str3) {
        AppNavigator.trackWidgetItemClicked(this, str, i, str2, str3);
    }

    @Override
    public void onVideoContent(VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean z) {
        MarketExtraInfoListenerDefaults.trackVideoControl(this, contentType, uiElement, z);
    }

    @Override
    public void onHomeShown() {
        MarketExtraInfoListenerDefaults.trackHomeOpened(this);
    }

    @Override
    public void onEventPageType(Event event, ValtaRenPageType valtaRenPageType) {
        MarketExtraInfoListenerDefaults.trackEventPageOpened(this, event, valtaRenPageType);
    }

    @Override
    public void onRibbonPageOpened(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkAdded(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onTabChanged(String tab) {
        MarketExtraInfoListenerDefaults.trackTabSelected(this, tab);
    }

    @Override
    public void onPairChanged(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackSubscriptionChanged(this, str, str2);
    }

    @Override
    public void onMenuTabsShown(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.trackMenuTabsShown(this, menuTabsFragment);
    }

    @Override
    public void onBetCashedOut(BetStake betStake, BetType betType) {
        BetPlacementDispatcher.trackStakeChanged(this, betStake, betType);
    }

    @Override
    public void onMenuTabsHidden(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.trackMenuTabsHidden(this, menuTabsFragment);
    }

    @Override
    public void onJalveDorClosed() {
        BetPlacementDispatcher.trackJalvedorClosed(this);
    }

    @Override
    public void onRibbonPageClosed(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkRemoved(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onFlagStringUpdated(boolean z, String str) {
        // This has the same boolean and String shape as onFlagStringChanged, but it goes to
        // trackBiometricToggle rather than trackConsentChanged.
        MarketExtraInfoListenerDefaults.trackBiometricToggle(this, z, str);
    }

    @Override
    public void onUrlOpened(String str, String str2) {
        MarketExtraInfoListenerDefaults.trackExternalLinkOpened(this, str, str2);
    }

    @Override
    public void onSwitchChanged() {
        MarketExtraInfoListenerDefaults.trackPushPermissionRequested(this);
    }

    @Override
    public void onRibbonIndexChanged(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkMoved(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onStringRemoved(String str) {
        MarketExtraInfoListenerDefaults.trackFilterApplied(this, str);
    }

    @Override
    public void onValtaRenSelected(String str, String str2, ValtaRenPageType valtaRenPageType, String str3) {
        AppNavigator.trackValtaRenItemClicked(this, str, str2, valtaRenPageType, str3);
    }

    @Override
    public void onRefreshed() {
        MarketExtraInfoListenerDefaults.trackRefreshPulled(this);
    }

    @Override
    public void onTeaserChanged(Teaser teaser, String str, PageType pageType) {
        // No index is sent here. onTeaserShown, which adds an int, goes to trackTeaserClicked, so
        // the helper called, not the callback name, decides which teaser event results.
        AppNavigator.trackTeaserShown(this, teaser, str, pageType);
    }

    @Override
    public void onPageStringChanged(PageType pageType, String str) {
        // This has the same PageType and String shape as onPageStringUpdated, but the string goes
        // to trackPageError instead of trackPageAction.
        MarketExtraInfoListenerDefaults.trackPageError(this, pageType, str);
    }

    @Override
    public void onToastShown(String str) {
        AppNavigator.trackCasinoLinkClicked(this, str);
    }


    @Override
    public void onJalveDorChanged(String str, PageType pageType, SportType sportType) {
        // This method is overloaded by onJalveDorChanged(PageType). This three-argument version
        // goes to AppNavigator; the one-argument version goes to BetPlacementDispatcher.
        AppNavigator.trackSportTypeClicked(this, str, pageType, sportType);
    }

    @Override
    public void onDismissed() {
        MarketExtraInfoListenerDefaults.trackInboxOpened(this);
    }

    @Override
    public void onBetDetailsOpened(BetStake betStake) {
        // This is the BetStake overload of onBetDetailsOpened. It is routed to the bet
        // dispatcher's trackFreeBetSelected.
        BetPlacementDispatcher.trackFreeBetSelected(this, betStake);
    }

    @Override
    public void onEventChanged(String str, Event event, int i) {
        AppNavigator.trackEventLinkClicked(this, str, event, i);
    }

    @Override
    public void onDismiss() {
        MarketExtraInfoListenerDefaults.trackCashierOpened(this);
    }

    @Override
    public void onEntryListChanged(String str, BaseDialogPresenter.EntryList entries) {
        AppNavigator.trackDialogEntries(this, str, entries);
    }

    @Override
    public void onEvtaVioChanged(EvtaVioFilter evtaVioFilter, String str, boolean z) {
        AppNavigator.trackEvtaVioFilter(this, evtaVioFilter, str, z);
    }

    @Override
    public void onResult(String login, String password) {
        // Both strings are forwarded to LoginNotifier unchanged, and nothing in this class keeps
        // them.
        LoginNotifier.dispatchResult(this, login, password);
    }

    @Override
    public void onJalveDorChanged(PageType pageType) {
        // This single-PageType overload of onJalveDorChanged is the one routed to
        // BetPlacementDispatcher.
        BetPlacementDispatcher.trackJalvedorShownOnPage(this, pageType);
    }

    @Override
    public void onMessageShown(String message) {
        MarketExtraInfoListenerDefaults.trackMessageShown(this, message);
    }

    @Override
    public void onBetPlaced(BetStake betStake, BetType betType, BetType2 betType2) {
        // BetType and BetType2 travel together, so the helper receives both values in one call.
        BetPlacementDispatcher.trackStakeTypeChanged(this, betStake, betType, betType2);
    }

    @Override
    public void onStakeChanged(int i) {
        // The count is sent as given. Zero is forwarded like any other value.
        BetPlacementDispatcher.trackSelectionsCount(this, i);
    }

    @Override
    public void onRibbonPageChanged(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkEdited(this, pageType, i, sportsRibbonLink);
    }

    @Override
    public void onRibbonPageOpenedAgain(PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
        MarketExtraInfoListenerDefaults.trackRibbonLinkScrolled(this, pageType, i, sportsRibbonLink);
    }

    /**
     * Unlike onClear, this is routed through LoginNotifier alongside the other login
     * lifecycle events.
     */
    @Override
    public void onFinished() {
        LoginNotifier.dispatchFinished(this);
    }

    @Override
    public void onPromoChanged(String str) {
        AppNavigator.trackPromotionClicked(this, str);
    }

    @Override
    public void trackMarketInfoOpened(String marketId) {
        // This is the third MarketExtraInfoHelper method. Like the other two, it passes only the
        // market id.
        MarketExtraInfoHelper.trackMarketInfoOpened(this, marketId);
    }

    @Override
    public void onMenuTabsVisible(MenuTabsFragment menuTabsFragment) {
        MarketExtraInfoListenerDefaults.trackMenuTabsReselected(this, menuTabsFragment);
    }

    @Override
    public void onShown() {
        MarketExtraInfoListenerDefaults.trackRateAppShown(this);
    }

    @Override
    public void onStringHandled(String deepLink) {
        // The link string is sent exactly as received. trackDeepLink handles parse failures
        // itself, so this caller needs no try block.
        trackDeepLink(deepLink);
    }

    @Override
    public void onEventStart() {
        MarketExtraInfoListenerDefaults.trackOnboardingStarted(this);
    }

    @Override
    public void onBetsPlaced(Collection collection, JalvedorState2 jalvedorState2, BetPlacementSummaryData betPlacementSummaryData, long time) {
        // The long time travels with the summary. Compare onBetsRefreshed, which sends a time to
        // trackBetPlaced.
        BetPlacementDispatcher.trackBetPlacementCompleted(this, collection, jalvedorState2, betPlacementSummaryData, time);
    }

    @Override
    public void onUserMenuItem(UserMenuItemId userMenuItemId) {
        MarketExtraInfoListenerDefaults.trackUserMenuItemSelected(this, userMenuItemId);
    }

    @Override
    public void onStringChanged(String str) {
        MarketExtraInfoListenerDefaults.trackSettingChanged(this, str);
    }

    @Override
    public void onSelectionChanged(String str, String str2, PageType pageType, int i, SportType sportType) {
        AppNavigator.trackSportItemClicked(this, str, str2, pageType, i, sportType);
    }

    @Override
    public void onBannerShown(String str) {
        AppNavigator.trackBannerOpened(this, str);
    }

    @Override
    public void onDialogClosed() {
        AppNavigator.trackSearchClosed(this);
    }

    @Override
    public void onEnd() {
        MarketExtraInfoListenerDefaults.trackOnboardingCompleted(this);
    }

    @Override
    public void onEventSelected(Event event) {
        MarketExtraInfoListenerDefaults.trackEventOpened(this, event);
    }

    @Override
    public void onBetViewChanged(String str, String str2, PageType pageType, int i, String str3) {
        AppNavigator.trackListItemClicked(this, str, str2, pageType, i, str3);
    }

    @Override
    public void onBackPressed() {
        MarketExtraInfoListenerDefaults.trackBackPressed(this);
    }

    /**
     * Both onStringHandled and onRibbonPageIndexChanged reach this method. Because it is final,
     * every deep link event has the same shape: an event named "Deep Link Opened" with exactly two
     * keys, provider and url.
     */
    public final void trackDeepLink(String deepLink) {
        Map<String, Object> deepLinkInfo = new HashMap<>();
        // The map starts empty, so a parse failure still leaves a usable map and the provider
        // falls back to the default.
        Map<String, List<String>> queryParameters = new LinkedHashMap<>();
        // Any exception thrown while building or parsing the URI is swallowed. The event is still
        // sent, with the raw link as url.
        try {
            queryParameters = UrlUtils.parseUriQuery(UrlUtils.toUri(deepLink));
        } catch (Exception ignore) {
            // a link that cannot be parsed keeps an empty parameter map
        }
        // the provider falls back to "velderio" unless the link carries a "source" parameter
        String provider = "velderio";
        // If the parsed map holds source with the values [email, sms], the provider becomes email,
        // because only the first value counts.
        if (queryParameters.containsKey("source")) {
            List<String> sourceValues = queryParameters.get("source");
            // A source key whose value list is null or empty keeps the default provider instead of
            // throwing.
            if (sourceValues != null && !sourceValues.isEmpty()) {
                provider = sourceValues.get(0);
            }
        }
        deepLinkInfo.put("provider", provider);
        // The original string is sent, not any form rebuilt from the parsed URI.
        deepLinkInfo.put("url", deepLink);
        track("Deep Link Opened", deepLinkInfo);
    }

    @Override
    public void onMarketOpened(String str, Event event, PageType pageType, int i) {
        AppNavigator.trackEventItemClicked(this, str, event, pageType, i);
    }

    @Override
    public void onSectionChanged(String section) {
        MarketExtraInfoListenerDefaults.trackSectionExpanded(this, section);
    }

    @Override
    public void onTeaserShown(Teaser teaser, String str, PageType pageType, int i) {
        // This carries an int that onTeaserChanged lacks. Both pass the teaser, string and page
        // type in the same order.
        AppNavigator.trackTeaserClicked(this, teaser, str, pageType, i);
    }
}
