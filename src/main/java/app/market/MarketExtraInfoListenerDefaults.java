/*
 * Static helpers that take a MarketExtraInfoListener first. Only notifyFloatMenu reads the
 * listener, so it alone throws on a null listener, and every other helper returns at once whatever
 * it is given. Many helpers share a name with an interface callback but take different parameters,
 * such as onTabSelected(listener, PageType, int) beside the interface's no-argument
 * onTabSelected(); they never call that callback. No helper returns a value or keeps state, so
 * calling them in any order gives the same result.
 */
package app.market;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.MenuTabsFragment;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.video.VideoContainer;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.List;

/**
 * The bodies that MarketExtraInfoListener implementers forward to, each taking the listener first:
 * the analytics tracker and the tutorial steps and widgets share them. Apart from notifyFloatMenu,
 * which turns a float-menu pick into a menu-tab selection on the same listener, the bodies are
 * empty, so a forwarded callback tracks nothing and changes no screen. Null for any argument
 * after the listener is accepted.
 */
public final class MarketExtraInfoListenerDefaults {

    /**
     * Private, so the helpers can only be reached through the class name and no instance can be
     * made from outside the class.
     */
    private MarketExtraInfoListenerDefaults() {
    }

    /**
     * A float-menu item picked in the menu tabs counts as that menu tab being selected.
     */
    public static void notifyFloatMenu(MarketExtraInfoListener listener, MenuTabsFragment fragment, BottomMenuItem item) {
        // Passes the fragment on unchanged and never reads item, so every float-menu pick looks
        // the same to the listener. For example, with an implementer that keeps the interface's
        // empty onMenuTabsSelected, a pick has no effect at all.
        listener.onMenuTabsSelected(fragment);
    }

    public static void trackScreenName(MarketExtraInfoListener listener, String str) {
    }

    /**
     * Takes a LobbyTab like the interface's onLobbyTab and the helpers onLobbyTabSelected and
     * onLobbySelected, but calls none of them.
     */
    public static void trackLobbyTabSelected(MarketExtraInfoListener listener, LobbyTab lobbyTab) {
    }

    /**
     * Has the same (String, String) shape as trackDepositMethodsSelected and differs only by name,
     * so swapping the two calls still compiles.
     */
    public static void trackDepositMethodsShown(MarketExtraInfoListener listener, String userDepositMethods, String str) {
    }

    public static void trackAppOpened(MarketExtraInfoListener listener) {
    }

    /**
     * Two strings then a boolean, the shape of onStateChange and onItemToggled here and of the
     * interface's postMarketStateChanged and onFlagPairChanged.
     */
    public static void trackToggleChanged(MarketExtraInfoListener listener, String str, String str2, boolean z) {
    }

    /**
     * Takes a single long with no unit checked or converted. trackSessionDuration,
     * trackResponseTime and the other one-long helpers work the same way.
     */
    public static void trackLoadTime(MarketExtraInfoListener listener, long time) {
    }

    public static void trackDepositMethodsSelected(MarketExtraInfoListener listener, String userDepositMethods, String str) {
    }

    public static void trackLinkClicked(MarketExtraInfoListener listener, String str, String str2) {
    }

    /**
     * One of the menu-tab helpers that take the fragment. Unlike notifyFloatMenu, it does not
     * forward to onMenuTabsSelected or to any other interface callback.
     */
    public static void trackMenuTabsOpened(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    /**
     * Same (PageType, boolean, String) order as the interface's onPageChanged and
     * onPageFlagChanged and as trackPageFilter here.
     */
    public static void trackPageToggle(MarketExtraInfoListener listener, PageType pageType, boolean z, String str) {
    }

    public static void trackPageViewed(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void trackNotificationOpened(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void trackPageClosed(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void trackButtonTap(MarketExtraInfoListener listener, String str) {
    }

    /**
     * The ribbon helpers here take (PageType, int, SportsRibbonLink) in the order of the
     * interface's ribbon page callbacks, but they forward to none of them.
     */
    public static void trackRibbonLinkClicked(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackBannerClicked(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void trackPageRefreshed(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void trackLogoutClicked(MarketExtraInfoListener listener) {
    }

    public static void trackSessionDuration(MarketExtraInfoListener listener, long time) {
    }

    public static void trackLoginClicked(MarketExtraInfoListener listener) {
    }

    public static void trackPageAction(MarketExtraInfoListener listener, PageType pageType, String str) {
    }

    public static void trackRegisterClicked(MarketExtraInfoListener listener) {
    }

    public static void trackJalvedorOpened(MarketExtraInfoListener listener) {
    }

    public static void trackPromotionShown(MarketExtraInfoListener listener, String str) {
    }

    /**
     * (PageType, int), like trackPageItemSelected, onSelectionMade and onItemClicked here and the
     * interface's onPageIndexChanged and onPageIndexUpdated.
     */
    public static void trackPageTabSelected(MarketExtraInfoListener listener, PageType pageType, int i) {
    }

    public static void trackListPosition(MarketExtraInfoListener listener, int i) {
    }

    public static void trackResponseTime(MarketExtraInfoListener listener, long j) {
    }

    /**
     * (PageType, int, SportsCategory), the order of the interface's onPageSportCategory, also used
     * by onSportsCategorySelected and onItemAction.
     */
    public static void trackSportsCategorySelected(MarketExtraInfoListener listener, PageType pageType, int i, SportsCategory sportsCategory) {
    }

    /**
     * Repeats the five parameters of the interface's onValtaRenItemClick in the same order,
     * without forwarding to it.
     */
    public static void trackCategoryItemClicked(MarketExtraInfoListener listener, ValtaRenNewContract browserContract, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int adapterPosition) {
    }

    public static void trackWebPageOpened(MarketExtraInfoListener listener, WebPage2 webPage2, String str) {
    }

    public static void trackMenuTabsClosed(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    /**
     * The Event first, then a boolean and a String, as in the interface's onEventFlagChanged;
     * trackEventExpanded puts the boolean first instead.
     */
    public static void trackEventFavourite(MarketExtraInfoListener listener, Event event, boolean z, String str) {
    }

    public static void trackOddsFormatToggle(MarketExtraInfoListener listener, boolean z) {
    }

    public static void trackSearchOpened(MarketExtraInfoListener listener) {
    }

    public static void trackSearchQuery(MarketExtraInfoListener listener, String str) {
    }

    public static void trackSettingsOpened(MarketExtraInfoListener listener) {
    }

    /**
     * The boolean comes before the Event, the order of the interface's onEventFlagUpdated and of
     * onEventStateChanged, onEventToggled and onEventMagnetToggled here.
     */
    public static void trackEventExpanded(MarketExtraInfoListener listener, boolean z, Event event) {
    }

    public static void trackHelpOpened(MarketExtraInfoListener listener) {
    }

    public static void trackDepositClicked(MarketExtraInfoListener listener) {
    }

    public static void trackFormSubmitted(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void trackPageFilter(MarketExtraInfoListener listener, PageType pageType, boolean z, String str) {
    }

    public static void trackPageBack(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void trackWithdrawClicked(MarketExtraInfoListener listener) {
    }

    /**
     * Takes the KYC document type like the interface's onRequiredDocument; onKycDocumentRequested,
     * onDataLoaded and onDocumentRequired here have the same shape.
     */
    public static void trackDocumentRequested(MarketExtraInfoListener listener, KycStatus.RequiredDocumentType requiredDocumentType) {
    }

    public static void trackRibbonLinkShown(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackErrorShown(MarketExtraInfoListener listener, String str) {
    }

    public static void trackPageScrolled(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void trackMyAccountOpened(MarketExtraInfoListener listener) {
    }

    public static void trackAppClosed(MarketExtraInfoListener listener) {
    }

    /**
     * Shares the fragment argument with notifyFloatMenu, but unlike it this helper does not call
     * the interface's onMenuTabsSelected.
     */
    public static void trackMenuTabsSelected(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    /**
     * (boolean, String), like trackBiometricToggle, onStatusChanged, onStateChanged and
     * onToggleChanged here.
     */
    public static void trackConsentChanged(MarketExtraInfoListener listener, boolean z, String str) {
    }

    /**
     * The Event then an int, like the interface's onEventIndexChanged and the helpers
     * onEventItemClicked and onEventClicked.
     */
    public static void trackEventTabSelected(MarketExtraInfoListener listener, Event event, int tabIndex) {
    }

    public static void trackEvtaVioOpened(MarketExtraInfoListener listener) {
    }

    /**
     * Takes the NavigationEntry that the interface's onNavigationEntry receives, without passing
     * it on.
     */
    public static void trackNavigation(MarketExtraInfoListener listener, NavigationEntry navigationEntry) {
    }

    public static void trackLinkOpened(MarketExtraInfoListener listener, String str) {
    }

    public static void trackPageItemSelected(MarketExtraInfoListener listener, PageType pageType, int i) {
    }

    /**
     * The same content type, UI element and boolean as the interface's onVideoContent;
     * onVideoElementClicked, onVideoSelected and onVideoElementChanged repeat this list.
     */
    public static void trackVideoControl(MarketExtraInfoListener listener, VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean z) {
    }

    public static void trackHomeOpened(MarketExtraInfoListener listener) {
    }

    /**
     * Its signature is identical to onEventPageOpened, onEventValtaRenOpened and onEventSelected
     * below, and matches the interface's onEventPageType.
     */
    public static void trackEventPageOpened(MarketExtraInfoListener listener, Event event, ValtaRenPageType valtaRenPageType) {
    }

    public static void trackRibbonLinkAdded(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    /**
     * A single String, while the interface's onTabSelected takes nothing and the helper
     * onTabSelected takes a PageType and an int.
     */
    public static void trackTabSelected(MarketExtraInfoListener listener, String str) {
    }

    public static void trackSubscriptionChanged(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void trackMenuTabsShown(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void trackMenuTabsHidden(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void trackRibbonLinkRemoved(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackBiometricToggle(MarketExtraInfoListener listener, boolean z, String str) {
    }

    public static void trackExternalLinkOpened(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void trackPushPermissionRequested(MarketExtraInfoListener listener) {
    }

    public static void trackRibbonLinkMoved(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackFilterApplied(MarketExtraInfoListener listener, String str) {
    }

    public static void trackRefreshPulled(MarketExtraInfoListener listener) {
    }

    public static void trackPageError(MarketExtraInfoListener listener, PageType pageType, String str) {
    }

    public static void trackInboxOpened(MarketExtraInfoListener listener) {
    }

    public static void trackCashierOpened(MarketExtraInfoListener listener) {
    }

    public static void trackMessageShown(MarketExtraInfoListener listener, String str) {
    }

    public static void trackRibbonLinkEdited(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackRibbonLinkScrolled(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackMenuTabsReselected(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void trackRateAppShown(MarketExtraInfoListener listener) {
    }

    public static void trackOnboardingStarted(MarketExtraInfoListener listener) {
    }

    public static void trackUserMenuItemSelected(MarketExtraInfoListener listener, UserMenuItemId userMenuItemId) {
    }

    public static void trackSettingChanged(MarketExtraInfoListener listener, String str) {
    }

    public static void trackOnboardingCompleted(MarketExtraInfoListener listener) {
    }

    public static void trackEventOpened(MarketExtraInfoListener listener, Event event) {
    }

    public static void trackBackPressed(MarketExtraInfoListener listener) {
    }

    public static void trackSectionExpanded(MarketExtraInfoListener listener, String str) {
    }

    /**
     * The request arrives as an int. The drawer helpers after it take tabNumber as a String, and
     * it is never parsed.
     */
    public static void onDrawerRequested(MarketExtraInfoListener listener, int request) {
    }

    /**
     * Shares its name with the interface's no-argument onTabSelected but takes a PageType and an
     * index, and never calls it, so an override of that callback is not reached from here.
     */
    public static void onTabSelected(MarketExtraInfoListener listener, PageType pageType, int tabNumber) {
    }

    /**
     * drawerPage and tabNumber are both Strings, so a call that swaps them still compiles.
     */
    public static void onDrawerTabOpened(MarketExtraInfoListener listener, String drawerPage, String tabNumber) {
    }

    public static void onDrawerTabClosed(MarketExtraInfoListener listener, String drawerPage, String tabNumber) {
    }

    public static void onMagnetClicked(MarketExtraInfoListener listener, String magnetPage, String magnetSection) {
    }

    public static void onDrawerItemSelected(MarketExtraInfoListener listener, String drawerPage, String tabNumber) {
    }

    public static void onDrawerTabReselected(MarketExtraInfoListener listener, String drawerPage, String tabNumber) {
    }

    /**
     * The only magnet helper with a boolean, named closed, placed after the page and section
     * strings.
     */
    public static void onMagnetToggled(MarketExtraInfoListener listener, String magnetPage, String magnetSection, boolean closed) {
    }

    /**
     * Not to be confused with the interface's onMenuTabsSelected: this one takes a PageType and an
     * index instead of a fragment, and calls nothing.
     */
    public static void onMenuTabSelected(MarketExtraInfoListener listener, PageType pageType, int menuTabIndex) {
    }

    public static void onDrawerSubItemSelected(MarketExtraInfoListener listener, String drawerPage, String tabNumber) {
    }

    public static void onDrawerPageClosed(MarketExtraInfoListener listener, String drawerPage) {
    }

    /**
     * Names the int position where other ribbon helpers say index or i; the type and its place in
     * the list are the same.
     */
    public static void onSportsRibbonLinkSelected(MarketExtraInfoListener listener, PageType pageType, int position, SportsRibbonLink link) {
    }

    public static void onPageSourceTracked(MarketExtraInfoListener listener, PageType pageType, String source) {
    }

    public static void onSportsRibbonLinkClicked(MarketExtraInfoListener listener, PageType pageType, int position, SportsRibbonLink link) {
    }

    /**
     * No check keeps durationMs non-negative, so a negative value is accepted as readily as any
     * other.
     */
    public static void onSessionDuration(MarketExtraInfoListener listener, long durationMs) {
    }

    public static void onFavouritesOpened(MarketExtraInfoListener listener) {
    }

    public static void onHelpOpened(MarketExtraInfoListener listener) {
    }

    public static void onSettingsOpened(MarketExtraInfoListener listener) {
    }

    public static void onPageRefreshed(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onArticleLiked(MarketExtraInfoListener listener, String articleId) {
    }

    /**
     * (PageType, boolean, String) again, with articleOnPage as the flag and articleId as the
     * string.
     */
    public static void onArticleShown(MarketExtraInfoListener listener, PageType pageType, boolean articleOnPage, String articleId) {
    }

    public static void onArticleVisibilityChanged(MarketExtraInfoListener listener, boolean articleOnPage, String articleId) {
    }

    public static void onMenuTabsOpened(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onArticleClosed(MarketExtraInfoListener listener, String articleId) {
    }

    public static void onArticleOpened(MarketExtraInfoListener listener, String articleId) {
    }

    /**
     * (boolean, Event), the order of the interface's onEventFlagUpdated.
     */
    public static void onEventMagnetToggled(MarketExtraInfoListener listener, boolean magnetClosed, Event eventDetails) {
    }

    /**
     * articlesIds is a raw List, so the compiler checks no element type and a list of any objects
     * is accepted, unlike the List<String> of the interface's onStringLoaded.
     */
    public static void onArticleCarouselShown(MarketExtraInfoListener listener, String articleId, int carouselId, List articlesIds) {
    }

    public static void onPageNameTracked(MarketExtraInfoListener listener, String pageName) {
    }

    public static void onJalvedorOpened(MarketExtraInfoListener listener) {
    }

    public static void onDrawerOpened(MarketExtraInfoListener listener) {
    }

    public static void onKycDocumentRequested(MarketExtraInfoListener listener, KycStatus.RequiredDocumentType documentType) {
    }

    /**
     * A boolean then a String, the order of the interface's onFlagStringUpdated and
     * onFlagStringChanged.
     */
    public static void onStreamAvailabilityChecked(MarketExtraInfoListener listener, boolean hasStream, String eventId) {
    }

    /**
     * Matches the name of the interface's onMenuTabsShown, which takes only the fragment. This
     * helper has both the listener and the fragment but never passes the fragment on, and
     * onMenuTabsHidden and onMenuTabsClosed below behave the same way.
     */
    public static void onMenuTabsShown(MarketExtraInfoListener listener, MenuTabsFragment tabsFragment) {
    }

    public static void onNotificationsOpened(MarketExtraInfoListener listener) {
    }

    public static void onMagnetExpanded(MarketExtraInfoListener listener, String magnetPage, String magnetSection) {
    }

    /**
     * The (PageType, boolean, String) list once more, with the boolean named magnetStatus.
     */
    public static void onMagnetStatusChanged(MarketExtraInfoListener listener, PageType pageType, boolean magnetStatus, String magnetSection) {
    }

    public static void onMagnetSectionShown(MarketExtraInfoListener listener, PageType pageType, String magnetSection) {
    }

    public static void onStatementOpened(MarketExtraInfoListener listener) {
    }

    public static void onRegistrationOpened(MarketExtraInfoListener listener) {
    }

    /**
     * A single boolean, like trackOddsFormatToggle and onVisibilityChanged here and the
     * interface's onFlagChanged, which it does not call.
     */
    public static void onSwitchToggled(MarketExtraInfoListener listener, boolean enabled) {
    }

    public static void onPageScrolledToTop(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onUserMenuItemClicked(MarketExtraInfoListener listener, UserMenuItemId menuItemId) {
    }

    public static void onSportsRibbonLinkAdded(MarketExtraInfoListener listener, PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onSportsRibbonLinkLongPressed(MarketExtraInfoListener listener, PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onNavigationEntryTracked(MarketExtraInfoListener listener, NavigationEntry navigationEntry) {
    }

    public static void onPageFilterOpened(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onMagnetShown(MarketExtraInfoListener listener, String magnetPage, String magnetSection) {
    }

    /**
     * videoComponent sits in the boolean slot that the interface's onVideoContent calls success.
     */
    public static void onVideoElementClicked(MarketExtraInfoListener listener, VideoContainer.ContentType videoType, VideoContainer.UiElement uiElement, boolean videoComponent) {
    }

    public static void onWithdrawClicked(MarketExtraInfoListener listener) {
    }

    public static void onEventFollowed(MarketExtraInfoListener listener, Event event) {
    }

    public static void onLiveChatOpened(MarketExtraInfoListener listener) {
    }

    public static void onQuickLinksOpened(MarketExtraInfoListener listener) {
    }

    public static void onEventItemClicked(MarketExtraInfoListener listener, Event event, int index) {
    }

    public static void onCashOutOpened(MarketExtraInfoListener listener) {
    }

    public static void onArticleShared(MarketExtraInfoListener listener, String articleId) {
    }

    public static void onDrawerPageOpened(MarketExtraInfoListener listener, String drawerPage) {
    }

    public static void onTermsOpened(MarketExtraInfoListener listener) {
    }

    public static void onArticleBookmarked(MarketExtraInfoListener listener, String articleId) {
    }

    /**
     * The error code arrives as a long and, like onVideoLoadingError, is not mapped to any
     * message.
     */
    public static void onHlsError(MarketExtraInfoListener listener, long hlsError) {
    }

    public static void onSportsCategorySelected(MarketExtraInfoListener listener, PageType pageType, int index, SportsCategory category) {
    }

    public static void onVideoLoadingError(MarketExtraInfoListener listener, long loadingError) {
    }

    public static void onSportsRibbonLinkRemoved(MarketExtraInfoListener listener, PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onSportsRibbonLinkShown(MarketExtraInfoListener listener, PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onAppResumed(MarketExtraInfoListener listener) {
    }

    public static void onEventValtaRenOpened(MarketExtraInfoListener listener, Event event, ValtaRenPageType valtaRenPageType) {
    }

    public static void onLogoutClicked(MarketExtraInfoListener listener) {
    }

    /**
     * (Event, boolean, String) as in trackEventFavourite and onEventUpdated; commentCount is text,
     * not a number.
     */
    public static void onCommentPosted(MarketExtraInfoListener listener, Event event, boolean commentPosted, String commentCount) {
    }

    public static void onCommentTextEntered(MarketExtraInfoListener listener, String commentText) {
    }

    public static void onLobbyTabSelected(MarketExtraInfoListener listener, LobbyTab tab) {
    }

    public static void onDepositClicked(MarketExtraInfoListener listener) {
    }

    public static void onResponsibleGamingOpened(MarketExtraInfoListener listener) {
    }

    public static void onStatisticsOpened(MarketExtraInfoListener listener) {
    }

    /**
     * A page plus a screen name, the shape of the interface's onWebPage and of trackWebPageOpened
     * and onWebNavigate here.
     */
    public static void onWebPageOpened(MarketExtraInfoListener listener, WebPage2 webPage, String screenName) {
    }

    /**
     * The third helper with onValtaRenItemClick's five parameters, after trackCategoryItemClicked
     * and before onCategoryClicked.
     */
    public static void onCategoryItemClicked(MarketExtraInfoListener listener, ValtaRenNewContract valtaRenNewContract, RecyclerView recyclerView, View itemView, CategoryListItemData data, int position) {
    }

    /**
     * Link, PageDescriptor, then an int: the order of the interface's onRibbonPageIndexChanged,
     * shared by onRibbonItemClicked and onRibbonPageOpened here.
     */
    public static void onRibbonPageSelected(MarketExtraInfoListener listener, SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int index) {
    }

    public static void onMenuTabsHidden(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onMenuTabsScrolled(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onPageShown(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onMenuTabsReselected(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onPageHidden(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onMenuTabsClosed(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onLoginOpened(MarketExtraInfoListener listener) {
    }

    /**
     * Only the query, while onSearchSubmitted below takes the query plus a second string.
     */
    public static void onSearchPerformed(MarketExtraInfoListener listener, String query) {
    }

    public static void onSearchOpened(MarketExtraInfoListener listener) {
    }

    public static void onPromotionsOpened(MarketExtraInfoListener listener) {
    }

    public static void onMyAccountOpened(MarketExtraInfoListener listener) {
    }

    public static void onDeepLinkOpened(MarketExtraInfoListener listener, String link) {
    }

    public static void onSportsRibbonLinkScrolled(MarketExtraInfoListener listener, PageType pageType, int index, SportsRibbonLink sportsRibbonLink) {
    }

    /**
     * Despite its lifecycle-style name, this is a static helper that takes the listener as an
     * argument, not an activity or fragment override.
     */
    public static void onPause(MarketExtraInfoListener listener) {
    }

    public static void onWebNavigate(MarketExtraInfoListener listener, WebPage2 webPage, String str) {
    }

    /**
     * onBetAdded, onBetRemoved, onBetAccepted, onBetCancelled, onBetChanged and this helper each
     * take a MenuTabsFragment and nothing about the bet itself.
     */
    public static void onBetUpdated(MarketExtraInfoListener listener, MenuTabsFragment menuFragment) {
    }

    public static void onRestore(MarketExtraInfoListener listener) {
    }

    public static void onSelectionMade(MarketExtraInfoListener listener, PageType pageType, int i) {
    }

    public static void onHelpClicked(MarketExtraInfoListener listener) {
    }

    public static void onNavigateEvent(MarketExtraInfoListener listener, PageType pageType, boolean z, String str) {
    }

    /**
     * Differs from the interface's no-argument onRefreshed by its PageType; calling it does not
     * run that callback.
     */
    public static void onRefreshed(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onBack(MarketExtraInfoListener listener) {
    }

    public static void onSave(MarketExtraInfoListener listener) {
    }

    public static void onTitleRequested(MarketExtraInfoListener listener, String str) {
    }

    /**
     * Another raw List, after a String and an int, the same shape as onCategoriesLoaded; no
     * element type is enforced.
     */
    public static void onListUpdated(MarketExtraInfoListener listener, String str, int i, List list) {
    }

    /**
     * (PageType, String), the shape of the interface's onPageStringUpdated and onPageStringChanged
     * and of onPageTagged and onPageLabelChanged here.
     */
    public static void onTabChanged(MarketExtraInfoListener listener, PageType pageType, String str) {
    }

    public static void onUpdateItem(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onTextChanged(MarketExtraInfoListener listener, String str) {
    }

    public static void onStatusChanged(MarketExtraInfoListener listener, boolean z, String str) {
    }

    /**
     * Takes the same two strings as the interface's onPairUpdated, where they are named sport and
     * level, but does not forward them.
     */
    public static void onPairUpdated(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onLoading(MarketExtraInfoListener listener) {
    }

    public static void onRibbonItemClicked(MarketExtraInfoListener listener, SportsRibbonLink sportsRibbonLink, PageDescriptor pageDescriptor, int i) {
    }

    public static void onBetRemoved(MarketExtraInfoListener listener, MenuTabsFragment fragment) {
    }

    public static void onFilterChanged(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onBetAdded(MarketExtraInfoListener listener, MenuTabsFragment menuFragment) {
    }

    public static void onElementUnsubscribed(MarketExtraInfoListener listener, String str, String str2) {
    }

    /**
     * onLink, onLinkClick, onLinkTap, onLinkShown, onLinkLongPress and onItemLinkClicked all take
     * the (PageType, int, SportsRibbonLink) triple.
     */
    public static void onLink(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onTap(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onSelected(MarketExtraInfoListener listener, String str) {
    }

    public static void onLobbySelected(MarketExtraInfoListener listener, LobbyTab lobbyTab) {
    }

    public static void onSubscribed(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onMove(MarketExtraInfoListener listener, NavigationEntry navigationEntry) {
    }

    public static void onElementUpdated(MarketExtraInfoListener listener, String str) {
    }

    /**
     * onTick and onTimeTick have the same one-long signature and differ only in name.
     */
    public static void onTick(MarketExtraInfoListener listener, long j) {
    }

    /**
     * Two strings, where the interface's onLinkClicked takes one; the helper does not call it.
     */
    public static void onLinkClicked(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onNavigateTo(MarketExtraInfoListener listener, String str) {
    }

    public static void onSelect(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onDataChanged(MarketExtraInfoListener listener) {
    }

    /**
     * Despite its name, it takes a KYC document type, not loaded data.
     */
    public static void onDataLoaded(MarketExtraInfoListener listener, KycStatus.RequiredDocumentType requiredDocumentType) {
    }

    /**
     * One of two onLinkOpened overloads: this one takes the ribbon triple, the other a single
     * String, and the arguments alone decide which one runs.
     */
    public static void onLinkOpened(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onMarketSelected(MarketExtraInfoListener listener, String str) {
    }

    public static void onTimeTick(MarketExtraInfoListener listener, long j) {
    }

    public static void onClose(MarketExtraInfoListener listener) {
    }

    public static void onItemClicked(MarketExtraInfoListener listener, PageType pageType, int i) {
    }

    public static void onLinkClick(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onItemAction(MarketExtraInfoListener listener, PageType pageType, int i, SportsCategory sportsCategory) {
    }

    public static void onError(MarketExtraInfoListener listener, String str) {
    }

    /**
     * onDetach and onAttach have lifecycle-style names but take only the listener.
     */
    public static void onDetach(MarketExtraInfoListener listener) {
    }

    public static void onResumed(MarketExtraInfoListener listener) {
    }

    public static void onVisibilityChanged(MarketExtraInfoListener listener, boolean z) {
    }

    public static void onBetCancelled(MarketExtraInfoListener listener, MenuTabsFragment fragment) {
    }

    public static void onMarketUpdated(MarketExtraInfoListener listener, String str, String str2) {
    }

    public static void onEmpty(MarketExtraInfoListener listener) {
    }

    /**
     * Takes a boolean and a String, while the interface's onConfirm takes nothing; the two share
     * only their name.
     */
    public static void onConfirm(MarketExtraInfoListener listener, boolean z, String str) {
    }

    public static void onQueryChanged(MarketExtraInfoListener listener, String str) {
    }

    public static void onLinkLongPress(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onEventChanged(MarketExtraInfoListener listener, Event event) {
    }

    /**
     * There are two onExpanded helpers, one with a PageType and one with only the listener.
     * Overload resolution picks between them by the arguments, and neither calls the interface's
     * onExpanded.
     */
    public static void onExpanded(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onUserMenuChanged(MarketExtraInfoListener listener, UserMenuItemId userMenuItemId) {
    }

    /**
     * The interface's onEventSelected takes only the Event. This one adds the page type, so one
     * cannot stand in for the other.
     */
    public static void onEventSelected(MarketExtraInfoListener listener, Event event, ValtaRenPageType valtaRenPageType) {
    }

    public static void onStop(MarketExtraInfoListener listener) {
    }

    public static void onBetAccepted(MarketExtraInfoListener listener, MenuTabsFragment menuFragment) {
    }

    public static void onEventClicked(MarketExtraInfoListener listener, Event event, int adapterPosition) {
    }

    public static void onEventStateChanged(MarketExtraInfoListener listener, boolean z, Event event) {
    }

    /**
     * refresh and newTitle follow the PageType in the (PageType, boolean, String) order of
     * onNavigateEvent.
     */
    public static void onNavigate(MarketExtraInfoListener listener, PageType pageType, boolean refresh, String newTitle) {
    }

    /**
     * Like onRefresh, onRetry, onHide, onDismiss, onDismissed, onCollapsed and onShown here, it
     * bears the name of a no-argument interface callback but leaves that callback uncalled.
     */
    public static void onReset(MarketExtraInfoListener listener) {
    }

    public static void onRefreshRequested(MarketExtraInfoListener listener) {
    }

    public static void onRefresh(MarketExtraInfoListener listener) {
    }

    public static void onItemLinkClicked(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onPageLoaded(MarketExtraInfoListener listener) {
    }

    public static void onBetChanged(MarketExtraInfoListener listener, MenuTabsFragment menuFragment) {
    }

    public static void onElementsCleared(MarketExtraInfoListener listener) {
    }

    public static void onLinkTap(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onAttach(MarketExtraInfoListener listener) {
    }

    /**
     * Takes only an int, while the interface's onPageChanged takes a PageType, a boolean and a
     * String.
     */
    public static void onPageChanged(MarketExtraInfoListener listener, int i) {
    }

    public static void onDismiss(MarketExtraInfoListener listener) {
    }

    public static void onSectionChanged(MarketExtraInfoListener listener, PageType pageType, String str) {
    }

    public static void onVideoSelected(MarketExtraInfoListener listener, VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean z) {
    }

    public static void onMessage(MarketExtraInfoListener listener, String str) {
    }

    public static void onHide(MarketExtraInfoListener listener) {
    }

    public static void onStateChange(MarketExtraInfoListener listener, String str, String str2, boolean z) {
    }

    public static void onEventUpdated(MarketExtraInfoListener listener, Event event, boolean z, String str) {
    }

    public static void onDelayed(MarketExtraInfoListener listener, long j) {
    }

    public static void onRetry(MarketExtraInfoListener listener) {
    }

    public static void onNavigationCleared(MarketExtraInfoListener listener) {
    }

    public static void onLinkPressed(MarketExtraInfoListener listener, String str, String str2) {
    }

    /**
     * Takes the same PageType as the interface's onPageSelected plus the listener, but never calls
     * listener.onPageSelected.
     */
    public static void onPageSelected(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onLinkShown(MarketExtraInfoListener listener, PageType pageType, int i, SportsRibbonLink sportsRibbonLink) {
    }

    public static void onNotice(MarketExtraInfoListener listener, String str) {
    }

    /**
     * The interface's onRibbonPageOpened takes (PageType, int, SportsRibbonLink). This one takes
     * the link first with a PageDescriptor, and videoPosition is the index only by its place in
     * the list.
     */
    public static void onRibbonPageOpened(MarketExtraInfoListener listener, SportsRibbonLink link, PageDescriptor pageDescriptor, int videoPosition) {
    }

    public static void onCategoryClicked(MarketExtraInfoListener listener, ValtaRenNewContract valtaRen, RecyclerView recyclerView, View view, CategoryListItemData categoryListItemData, int index) {
    }

    /**
     * A raw List like onListUpdated, so any element type is accepted at compile time.
     */
    public static void onCategoriesLoaded(MarketExtraInfoListener listener, String value, int index, List list) {
    }

    public static void onCountUpdated(MarketExtraInfoListener listener, int count) {
    }

    /**
     * Two strings then a boolean, the order of trackToggleChanged and onStateChange.
     */
    public static void onItemToggled(MarketExtraInfoListener listener, String eventId, String value, boolean enabled) {
    }

    public static void onDismissed(MarketExtraInfoListener listener) {
    }

    public static void onKeySelected(MarketExtraInfoListener listener, String value) {
    }

    /**
     * The query comes first and a second string follows; swapping them still compiles.
     */
    public static void onSearchSubmitted(MarketExtraInfoListener listener, String query, String value) {
    }

    public static void onTitleChanged(MarketExtraInfoListener listener, String value) {
    }

    public static void onPaused(MarketExtraInfoListener listener) {
    }

    public static void onPageEntered(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onTagSelected(MarketExtraInfoListener listener, String value) {
    }

    public static void onErrorReceived(MarketExtraInfoListener listener, String value) {
    }

    /**
     * Has the same PageType and int as the interface method of this name, but passing them here
     * does not reach it.
     */
    public static void onPageIndexChanged(MarketExtraInfoListener listener, PageType pageType, int index) {
    }

    public static void onDocumentRequired(MarketExtraInfoListener listener, KycStatus.RequiredDocumentType requiredDocumentType) {
    }

    /**
     * Takes the same single long as the interface's onTimeChanged, which it does not call.
     */
    public static void onTimeChanged(MarketExtraInfoListener listener, long time) {
    }

    public static void onUserMenuItemSelected(MarketExtraInfoListener listener, UserMenuItemId userMenuItemId) {
    }

    public static void onReloaded(MarketExtraInfoListener listener) {
    }

    public static void onEventOpened(MarketExtraInfoListener listener, Event event) {
    }

    public static void onCleared(MarketExtraInfoListener listener) {
    }

    public static void onCodeEntered(MarketExtraInfoListener listener, String value) {
    }

    public static void onPageScrolled(MarketExtraInfoListener listener, PageType pageType, int index) {
    }

    public static void onTimeoutReached(MarketExtraInfoListener listener, long time) {
    }

    /**
     * The listener-only onExpanded overload; a call with a PageType goes to the other overload
     * instead.
     */
    public static void onExpanded(MarketExtraInfoListener listener) {
    }

    public static void onCollapsed(MarketExtraInfoListener listener) {
    }

    public static void onEventToggled(MarketExtraInfoListener listener, boolean enabled, Event event) {
    }

    /**
     * Together with onMenuTabsResumed, onMenuTabsPaused and onMenuTabsDestroyed, these have
     * lifecycle-style names but record nothing, so calling them out of order changes nothing.
     */
    public static void onMenuTabsCreated(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onMenuTabsResumed(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onScrolled(MarketExtraInfoListener listener) {
    }

    public static void onMenuTabsPaused(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onMenuTabsDestroyed(MarketExtraInfoListener listener, MenuTabsFragment menuTabsFragment) {
    }

    public static void onItemSelected(MarketExtraInfoListener listener, String value) {
    }

    /**
     * The interface's onPageOpened takes just a PageType. This helper adds a boolean and a String
     * and does not forward.
     */
    public static void onPageOpened(MarketExtraInfoListener listener, PageType pageType, boolean enabled, String value) {
    }

    /**
     * The int is named gemsTemplateId here, where other ribbon helpers call it index or position;
     * its type and place are the same.
     */
    public static void onRibbonLinkShown(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    public static void onRibbonLinkClicked(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    /**
     * onValuesChanged, onPairSelected, onFieldChanged, onKeyValueReceived, onLabelChanged,
     * onParamsChanged and onAttributeChanged all take value then extra.
     */
    public static void onValuesChanged(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onStateChanged(MarketExtraInfoListener listener, boolean enabled, String value) {
    }

    public static void onToggleChanged(MarketExtraInfoListener listener, boolean enabled, String value) {
    }

    public static void onPairSelected(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onRibbonLinkAdded(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    public static void onVideoElementChanged(MarketExtraInfoListener listener, VideoContainer.ContentType contentType, VideoContainer.UiElement uiElement, boolean enabled) {
    }

    public static void onFieldChanged(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onUrlLoaded(MarketExtraInfoListener listener, String value) {
    }

    public static void onKeyValueReceived(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onPageLeft(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onRibbonLinkRemoved(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    public static void onNameChanged(MarketExtraInfoListener listener, String value) {
    }

    public static void onRibbonLinkUpdated(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    public static void onShown(MarketExtraInfoListener listener) {
    }

    /**
     * The single-String onLinkOpened overload, separate from the ribbon-triple one above.
     */
    public static void onLinkOpened(MarketExtraInfoListener listener, String value) {
    }

    public static void onRibbonLinkFocused(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    public static void onHidden(MarketExtraInfoListener listener) {
    }

    /**
     * Its signature is identical to trackEventPageOpened's, so calls to the two cannot be told
     * apart by their arguments.
     */
    public static void onEventPageOpened(MarketExtraInfoListener listener, Event event, ValtaRenPageType valtaRenPageType) {
    }

    public static void onClosed(MarketExtraInfoListener listener) {
    }

    public static void onPageReloaded(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onConfirmed(MarketExtraInfoListener listener) {
    }

    public static void onLabelChanged(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onMessageReceived(MarketExtraInfoListener listener, String value) {
    }

    public static void onCancelled(MarketExtraInfoListener listener) {
    }

    public static void onRetried(MarketExtraInfoListener listener) {
    }

    public static void onElapsedChanged(MarketExtraInfoListener listener, long time) {
    }

    /**
     * (PageType, String), like onPageLabelChanged below and onTabChanged above.
     */
    public static void onPageTagged(MarketExtraInfoListener listener, PageType pageType, String value) {
    }

    public static void onPageFocused(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onPageUnfocused(MarketExtraInfoListener listener, PageType pageType) {
    }

    public static void onStarted(MarketExtraInfoListener listener) {
    }

    public static void onParamsChanged(MarketExtraInfoListener listener, String value, String extra) {
    }

    public static void onStopped(MarketExtraInfoListener listener) {
    }

    public static void onFinished(MarketExtraInfoListener listener) {
    }

    public static void onPageLabelChanged(MarketExtraInfoListener listener, PageType pageType, String value) {
    }

    public static void onUpdated(MarketExtraInfoListener listener) {
    }

    public static void onAttributeChanged(MarketExtraInfoListener listener, String value, String extra) {
    }

    /**
     * The NavigationEntry, named e here, is the same type that trackNavigation,
     * onNavigationEntryTracked and onMove take.
     */
    public static void onEntryShown(MarketExtraInfoListener listener, NavigationEntry e) {
    }

    public static void onRibbonLinkHidden(MarketExtraInfoListener listener, PageType pageType, int gemsTemplateId, SportsRibbonLink link) {
    }

    /**
     * Ends the class with a listener-only helper, like onStarted, onStopped and onFinished.
     */
    public static void onSynced(MarketExtraInfoListener listener) {
    }
}
