/*
 * Collects static entry points that each take an AppNavigatorListener first, then the details of a
 * screen, dialog, market, bet, teaser, video or similar change. Every method body is empty. None
 * reads its arguments or calls the listener, so a call has no effect and throws nothing, even with
 * null arguments. The methods mostly fall into runs of show/open/set calls, then track* calls,
 * then on* calls. Their trailing parameters often repeat, type for type, one AppNavigatorListener
 * method. The class has no fields, so calls share no state and need no particular order.
 */
package app.analytics.events;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.data.BaseDialogPresenter;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData;
import velnedex.corp.velderio.core.data.teaser.Teaser;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.List;
import velnedex.corp.velderio.core.betting.BetSelection;

/**
 * Declares no constructor, so Java supplies a public no-argument one and the class can still be
 * instantiated; final only stops subclassing.
 */
public final class AppNavigator {
    /**
     * Takes nothing beyond the listener, the same shape as AppNavigatorListener.onRefreshed;
     * goBack, closeDialog, showHome and handleBack share this shape.
     */
    public static void refresh(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * The String, int, String, String after the listener line up with
     * AppNavigatorListener.onDialogChanged, the same list that this class's own onDialogChanged
     * takes.
     */
    public static void showDialog(AppNavigatorListener appnavigatorlistener, String s, int i, String s1, String s2) {
    }

    /**
     * Trailing String and EntryList match AppNavigatorListener.onEntryListChanged, as do
     * trackDialogEntries and onEntrySelected further down.
     */
    public static void showEntryList(AppNavigatorListener appnavigatorlistener, String s, BaseDialogPresenter.EntryList entrylist) {
    }

    /**
     * Listener-only, like AppNavigatorListener.onDialogClosed, which takes no arguments at all.
     */
    public static void closeDialog(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * String, PageType, SportType is the parameter list of AppNavigatorListener.onJalveDorChanged;
     * trackSportTypeClicked, the four-argument onSportSelected and onSportPageOpened repeat it.
     */
    public static void openJalveDor(AppNavigatorListener appnavigatorlistener, String s, PageType pagetype, SportType sporttype) {
    }

    public static void showHome(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * ClientContext, Navigator and EventAlertRequest follow
     * AppNavigatorListener.onLiveAlertOpened; trackEventAlertChanged and onLiveAlertOpened here
     * take the same three.
     */
    public static void openLiveAlert(AppNavigatorListener appnavigatorlistener, ClientContext clientcontext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventalertrequest) {
    }

    /**
     * The two Strings match AppNavigatorListener.onUrlOpened; this class's onUrlOpened names them
     * url and source.
     */
    public static void openExternalUrl(AppNavigatorListener appnavigatorlistener, String s, String s1) {
    }

    public static void goBack(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * The boolean followed by three Strings is the shape of AppNavigatorListener.onLoginPrompted,
     * and also of trackAccordionExpanded.
     */
    public static void showLoginPrompt(AppNavigatorListener appnavigatorlistener, boolean flag, String s, String s1, String s2) {
    }

    public static void showSnackbar(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void showToast(AppNavigatorListener appnavigatorlistener, String s) {
    }

    /**
     * The int and SportsRibbonLink follow AppNavigatorListener.onRibbonLinkChanged;
     * trackSportsRibbonClicked names the int position.
     */
    public static void openRibbonLink(AppNavigatorListener appnavigatorlistener, int i, SportsRibbonLink sportsribbonlink) {
    }

    /**
     * String, String, PageType, int, String matches AppNavigatorListener.onBetViewChanged;
     * openBetView, trackListItemClicked and onSubItemSelected share the list.
     */
    public static void openBetViewByBet(AppNavigatorListener appnavigatorlistener, String s, String s1, PageType pagetype, int i, String s2) {
    }

    /**
     * Same list as AppNavigatorListener.onRegistrationPrompted: boolean, three Strings, int;
     * onArticleClicked and trackAccordionToggle repeat it.
     */
    public static void showRegistrationPrompt(AppNavigatorListener appnavigatorlistener, boolean flag, String s, String s1, String s2, int i) {
    }

    public static void showBanner(AppNavigatorListener appnavigatorlistener, String s) {
    }

    /**
     * Overloaded with showEventCount(listener, String, int). Both have three parameters, so a null
     * middle argument is ambiguous. For example, showEventCount(l, null, 3) does not compile,
     * because Event and String are unrelated and neither overload is more specific. A cast such as
     * (Event) null picks this one.
     */
    public static void showEventCount(AppNavigatorListener appnavigatorlistener, Event event, int i) {
    }

    public static void showSearchResults(AppNavigatorListener appnavigatorlistener, String s) {
    }

    /**
     * String, Event, PageType, int is AppNavigatorListener.onMarketOpened's list; onMarketSelected
     * and trackEventItemClicked take it too.
     */
    public static void openMarket(AppNavigatorListener appnavigatorlistener, String s, Event event, PageType pagetype, int i) {
    }

    /**
     * Two Strings, PageType, int, SportType match AppNavigatorListener.onSelectionChanged, as do
     * trackSportItemClicked and onMagnetItemClicked.
     */
    public static void openSelection(AppNavigatorListener appnavigatorlistener, String s, String s1, PageType pagetype, int i, SportType sporttype) {
    }

    /**
     * Event, PageType, BetSelection2, int is the list of AppNavigatorListener.onBetOffered;
     * trackSelectionClicked and onSelectionClicked repeat it.
     */
    public static void openBetOffer(AppNavigatorListener appnavigatorlistener, Event event, PageType pagetype, BetSelection2 betselection2, int i) {
    }

    /**
     * This overload takes String, Event, int, matching AppNavigatorListener.onEventChanged. The
     * other openInPlayMarket takes only InPlayView and int, so the argument count alone picks
     * between them.
     */
    public static void openInPlayMarket(AppNavigatorListener appnavigatorlistener, String s, Event event, int i) {
    }

    public static void setJalveDorEnabled(AppNavigatorListener appnavigatorlistener, boolean flag) {
    }

    /**
     * String, Coupon, PageType, int follows AppNavigatorListener.onOddsChanged. The showEventOdds
     * overload with Event and int has fewer parameters, so the two never collide.
     */
    public static void showEventOdds(AppNavigatorListener appnavigatorlistener, String s, Coupon coupon, PageType pagetype, int i) {
    }

    /**
     * Event and NavigationEntry match AppNavigatorListener.onBetDetailsOpened;
     * trackEventNavigation takes the same pair.
     */
    public static void openBetDetails(AppNavigatorListener appnavigatorlistener, Event event, NavigationEntry navigationentry) {
    }

    /**
     * Teaser, String, PageType, int is AppNavigatorListener.onTeaserShown's list;
     * trackTeaserClicked, onTeaserSelected and onTeaserClicked share it.
     */
    public static void showTeaser(AppNavigatorListener appnavigatorlistener, Teaser teaser, String s, PageType pagetype, int i) {
    }

    /**
     * Without the trailing int this is AppNavigatorListener.onTeaserChanged's list, also taken by
     * trackTeaserShown.
     */
    public static void showTeaserDetails(AppNavigatorListener appnavigatorlistener, Teaser teaser, String s, PageType pagetype) {
    }

    public static void showTopEventsItem(AppNavigatorListener appnavigatorlistener, TopEventsWidgetItemData.Item item) {
    }

    /**
     * The Lists are raw, so a List<Integer> compiles here. Passing such a list on to
     * AppNavigatorListener.onFiltersChanged, which declares List<String>, is an unchecked
     * conversion. The mismatch shows only as a ClassCastException once an element is read as a
     * String.
     */
    public static void showFilters(AppNavigatorListener appnavigatorlistener, List list, List list1) {
    }

    public static void openPage(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void openTab(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void openScreen(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void openSection(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void showPromo(AppNavigatorListener appnavigatorlistener, String s) {
    }

    /**
     * ValtaRenPageType then String matches AppNavigatorListener.onValtaRenPageChanged; the
     * three-argument openValtaRenPage and onTournamentPageOpened take the same.
     */
    public static void openValtaRenPageItem(AppNavigatorListener appnavigatorlistener, ValtaRenPageType betbrowserpagetype, String s) {
    }

    /**
     * Five-parameter overload following AppNavigatorListener.onValtaRenSelected. The other
     * openValtaRenPage takes three, so resolution goes by argument count.
     */
    public static void openValtaRenPage(AppNavigatorListener appnavigatorlistener, String s, String s1, ValtaRenPageType betbrowserpagetype, String s2) {
    }

    /**
     * EvtaVioFilter, String, boolean is the list of AppNavigatorListener.onEvtaVioChanged;
     * trackEvtaVioFilter and onEvtaVioFilterSelected repeat it.
     */
    public static void showEvtaVioEntry(AppNavigatorListener appnavigatorlistener, EvtaVioFilter mybetsfilter, String s, boolean flag) {
    }

    /**
     * InPlayView and int follow AppNavigatorListener.onInPlayEventChanged, like the two-argument
     * openInPlayMarket and onInPlayViewChanged.
     */
    public static void showInPlayEvent(AppNavigatorListener appnavigatorlistener, InPlayView inplayview, int i) {
    }

    /**
     * String, int, String, int matches AppNavigatorListener.onEventFiltered;
     * trackCarouselItemClicked and onCarouselItemClicked take the same.
     */
    public static void showAlert(AppNavigatorListener appnavigatorlistener, String s, int i, String s1, int j) {
    }

    /**
     * ContentType and String fit both onCouponOpened and onValtaRenItemChanged on the listener, so
     * the parameter shape alone does not pick one.
     */
    public static void showCouponMessage(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contenttype, String s) {
    }

    public static void hideCouponMessage(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contenttype, String s) {
    }

    /**
     * String and int fit AppNavigatorListener.onStakeSet and onCountChanged equally well.
     */
    public static void showStakeValue(AppNavigatorListener appnavigatorlistener, String s, int i) {
    }

    /**
     * A single boolean fits both onBettingToggled and onLoadingChanged on the listener;
     * notifyBettingToggled takes the same argument.
     */
    public static void setBettingEnabled(AppNavigatorListener appnavigatorlistener, boolean flag) {
    }

    public static void showMessage(AppNavigatorListener appnavigatorlistener, String s, int i) {
    }

    /**
     * First of the track* methods. Their trailing parameters mirror the open/show methods above,
     * for instance trackVideoStopped and showCouponMessage.
     */
    public static void trackVideoStarted(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String str) {
    }

    public static void trackCarouselItemClicked(AppNavigatorListener appnavigatorlistener, String str, int i, String str2, int i2) {
    }

    public static void trackSelectionClicked(AppNavigatorListener appnavigatorlistener, Event event, PageType pageType, BetSelection2 betSelection2, int i) {
    }

    public static void trackEventNavigation(AppNavigatorListener appnavigatorlistener, Event event, NavigationEntry navigationEntry) {
    }

    public static void trackDarkModeToggle(AppNavigatorListener appnavigatorlistener, boolean z) {
    }

    public static void trackCompetitionClicked(AppNavigatorListener appnavigatorlistener, String str, int i) {
    }

    public static void trackNotificationsToggle(AppNavigatorListener appnavigatorlistener, boolean z) {
    }

    public static void trackAccordionToggle(AppNavigatorListener appnavigatorlistener, boolean z, String str, String str2, String str3, int i) {
    }

    public static void trackSportClicked(AppNavigatorListener appnavigatorlistener, String str) {
    }

    public static void trackCouponClicked(AppNavigatorListener appnavigatorlistener, String str) {
    }

    /**
     * Raw Lists again: any element type compiles here. onEventsLoaded and showFilters accept the
     * same pair.
     */
    public static void trackCouponsLoaded(AppNavigatorListener appnavigatorlistener, List list, List list2) {
    }

    public static void trackEventAlertChanged(AppNavigatorListener appnavigatorlistener, ClientContext clientContext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventAlertRequest) {
    }

    public static void trackMarketGroupClicked(AppNavigatorListener appnavigatorlistener, String str, int i) {
    }

    /**
     * String, Coupon, PageType, int is the showEventOdds list, repeated later by onOddsChanged and
     * onCouponSelected.
     */
    public static void trackCouponItemClicked(AppNavigatorListener appnavigatorlistener, String str, Coupon coupon, PageType pageType, int i) {
    }

    public static void trackVideoStopped(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String str) {
    }

    public static void trackInPlayViewSelected(AppNavigatorListener appnavigatorlistener, InPlayView inPlayView, int i) {
    }

    public static void trackEventClicked(AppNavigatorListener appnavigatorlistener, Event event, int i) {
    }

    public static void trackAccordionExpanded(AppNavigatorListener appnavigatorlistener, boolean z, String str, String str2, String str3) {
    }

    public static void trackTopEventClicked(AppNavigatorListener appnavigatorlistener, TopEventsWidgetItemData.Item item) {
    }

    public static void trackQuickLinkClicked(AppNavigatorListener appnavigatorlistener, String str) {
    }

    public static void trackMiriRaOpened(AppNavigatorListener appnavigatorlistener) {
    }

    public static void trackValtaRenPageOpened(AppNavigatorListener appnavigatorlistener, ValtaRenPageType valtaRenPageType, String str) {
    }

    public static void trackInPlayOpened(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * The int is named position here, while openRibbonLink and onNavigationItemClicked pass the
     * same int and SportsRibbonLink under other names.
     */
    public static void trackSportsRibbonClicked(AppNavigatorListener appnavigatorlistener, int position, SportsRibbonLink sportsRibbonLink) {
    }

    public static void trackVirtualsOpened(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * String, int, String, String is the shape of showDialog and of
     * AppNavigatorListener.onDialogChanged.
     */
    public static void trackWidgetItemClicked(AppNavigatorListener appnavigatorlistener, String str, int i, String str2, String str3) {
    }

    /**
     * Two Strings, ValtaRenPageType, String follow AppNavigatorListener.onValtaRenSelected, as do
     * onValtaRenSelected, openValtaRenSelected and onMatchOpened here.
     */
    public static void trackValtaRenItemClicked(AppNavigatorListener appnavigatorlistener, String str, String str2, ValtaRenPageType valtaRenPageType, String str3) {
    }

    public static void trackTeaserShown(AppNavigatorListener appnavigatorlistener, Teaser teaser, String str, PageType pageType) {
    }

    public static void trackCasinoLinkClicked(AppNavigatorListener appnavigatorlistener, String str) {
    }

    public static void trackSportTypeClicked(AppNavigatorListener appnavigatorlistener, String str, PageType pageType, SportType sportType) {
    }

    public static void trackEventLinkClicked(AppNavigatorListener appnavigatorlistener, String str, Event event, int i) {
    }

    public static void trackDialogEntries(AppNavigatorListener appnavigatorlistener, String str, BaseDialogPresenter.EntryList entries) {
    }

    public static void trackEvtaVioFilter(AppNavigatorListener appnavigatorlistener, EvtaVioFilter evtaVioFilter, String str, boolean z) {
    }

    public static void trackPromotionClicked(AppNavigatorListener appnavigatorlistener, String str) {
    }

    public static void trackSportItemClicked(AppNavigatorListener appnavigatorlistener, String str, String str2, PageType pageType, int i, SportType sportType) {
    }

    public static void trackBannerOpened(AppNavigatorListener appnavigatorlistener, String str) {
    }

    public static void trackSearchClosed(AppNavigatorListener appnavigatorlistener) {
    }

    public static void trackListItemClicked(AppNavigatorListener appnavigatorlistener, String str, String str2, PageType pageType, int i, String str3) {
    }

    public static void trackEventItemClicked(AppNavigatorListener appnavigatorlistener, String str, Event event, PageType pageType, int i) {
    }

    public static void trackTeaserClicked(AppNavigatorListener appnavigatorlistener, Teaser teaser, String str, PageType pageType, int i) {
    }

    /**
     * From here down to onValtaRenSelected, most methods share a name with an AppNavigatorListener
     * method and repeat its parameters after the listener. For example, onStakeSet(listener,
     * currencyId, amount) pairs with the listener's onStakeSet(String, int). onMarketSelected,
     * onSubscriptionChanged, onRegistrationFailed, onTeaserSelected, onSectionShown and
     * onBackPressed have no listener method of the same name.
     */
    public static void onTabChanged(AppNavigatorListener appnavigatorlistener, String title) {
    }

    public static void onLoginPrompted(AppNavigatorListener appnavigatorlistener, boolean b, String s, String s1, String s2) {
    }

    public static void onRegistrationPrompted(AppNavigatorListener appnavigatorlistener, boolean b, String s, String s1, String s2, int i) {
    }

    public static void onHomeShown(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onValtaRenPageChanged(AppNavigatorListener appnavigatorlistener, ValtaRenPageType pageType, String title) {
    }

    public static void onEvtaVioChanged(AppNavigatorListener appnavigatorlistener, EvtaVioFilter filter, String title, boolean selected) {
    }

    /**
     * No listener method bears this name; its parameters match
     * AppNavigatorListener.onMarketOpened.
     */
    public static void onMarketSelected(AppNavigatorListener appnavigatorlistener, String marketId, Event event, PageType pageType, int position) {
    }

    /**
     * The PageType parameter is called jalvedorPage here but sits in the same place as the
     * pagetype of AppNavigatorListener.onOddsChanged.
     */
    public static void onOddsChanged(AppNavigatorListener appnavigatorlistener, String marketId, Coupon coupon, PageType jalvedorPage, int position) {
    }

    public static void onScreenChanged(AppNavigatorListener appnavigatorlistener, String screen) {
    }

    public static void onBetViewChanged(AppNavigatorListener appnavigatorlistener, String viewName, String sectionName, PageType jalvedorPage, int position, String title) {
    }

    public static void onSubscriptionChanged(AppNavigatorListener appnavigatorlistener, boolean isSubscribed) {
    }

    public static void onBetDetailsOpened(AppNavigatorListener appnavigatorlistener, Event event, NavigationEntry entry) {
    }

    public static void onRibbonLinkChanged(AppNavigatorListener appnavigatorlistener, int position, SportsRibbonLink ribbonLink) {
    }

    public static void onCouponOpened(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String title) {
    }

    public static void onRegistrationFailed(AppNavigatorListener appnavigatorlistener, String reason) {
    }

    public static void onSnackbarShown(AppNavigatorListener appnavigatorlistener, String message) {
    }

    public static void onGoBack(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onBannerShown(AppNavigatorListener appnavigatorlistener, String banner) {
    }

    public static void onTopEventsChanged(AppNavigatorListener appnavigatorlistener, TopEventsWidgetItemData.Item item) {
    }

    public static void onCountChanged(AppNavigatorListener appnavigatorlistener, String name, int count) {
    }

    public static void onEventFiltered(AppNavigatorListener appnavigatorlistener, String name, int position, String filter, int count) {
    }

    public static void onValtaRenItemChanged(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String title) {
    }

    /**
     * No listener method has this name; the list matches AppNavigatorListener.onTeaserShown,
     * including the trailing int.
     */
    public static void onTeaserSelected(AppNavigatorListener appnavigatorlistener, Teaser teaser, String listName, PageType pageType, int position) {
    }

    public static void onTeaserChanged(AppNavigatorListener appnavigatorlistener, Teaser teaser, String listName, PageType pageType) {
    }

    public static void onBetOffered(AppNavigatorListener appnavigatorlistener, Event event, PageType page, BetSelection2 selection, int position) {
    }

    public static void onEventChanged(AppNavigatorListener appnavigatorlistener, String viewName, Event event, int position) {
    }

    public static void onEntryListChanged(AppNavigatorListener appnavigatorlistener, String listId, BaseDialogPresenter.EntryList entry) {
    }

    public static void onSelectionChanged(AppNavigatorListener appnavigatorlistener, String eventId, String marketId, PageType eventPage, int selectionIndex, SportType sportType) {
    }

    /**
     * Passes currencyId and amount in the order AppNavigatorListener.onStakeSet declares its
     * String and int.
     */
    public static void onStakeSet(AppNavigatorListener appnavigatorlistener, String currencyId, int amount) {
    }

    public static void onMarketChanged(AppNavigatorListener appnavigatorlistener, Event event, int position) {
    }

    public static void onPromoChanged(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void onSectionShown(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void onInPlayEventChanged(AppNavigatorListener appnavigatorlistener, InPlayView inPlayView, int position) {
    }

    public static void onSectionChanged(AppNavigatorListener appnavigatorlistener, String s) {
    }

    /**
     * The raw Lists are named tabs and filters here, while AppNavigatorListener.onFiltersChanged
     * declares them as List<String> list and list1.
     */
    public static void onFiltersChanged(AppNavigatorListener appnavigatorlistener, List tabs, List filters) {
    }

    public static void onJalveDorChanged(AppNavigatorListener appnavigatorlistener, String name, PageType pageType, SportType sportType) {
    }

    public static void onLiveAlertOpened(AppNavigatorListener appnavigatorlistener, ClientContext context, Navigator navigator, AlertsSubscriptions.EventAlertRequest request) {
    }

    public static void onDialogChanged(AppNavigatorListener appnavigatorlistener, String dialogType, int position, String selectionId, String betId) {
    }

    public static void onPageChanged(AppNavigatorListener appnavigatorlistener, String pageName) {
    }

    public static void onUrlOpened(AppNavigatorListener appnavigatorlistener, String url, String source) {
    }

    public static void onRefreshed(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onBackPressed(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onValtaRenSelected(AppNavigatorListener appnavigatorlistener, String url, String title, ValtaRenPageType pageType, String category) {
    }

    /**
     * Three-parameter overload of openValtaRenPage, with the same list as openValtaRenPageItem and
     * AppNavigatorListener.onValtaRenPageChanged.
     */
    public static void openValtaRenPage(AppNavigatorListener appnavigatorlistener, ValtaRenPageType valtaRenPageType, String value) {
    }

    /**
     * ContentType plus String, the same pair as showCouponMessage, hideCouponMessage and
     * onValtaRenItemChanged.
     */
    public static void openValtaRenItem(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String value) {
    }

    public static void openValtaRenSelected(AppNavigatorListener appnavigatorlistener, String value, String extra, ValtaRenPageType valtaRenPageType, String detail) {
    }

    /**
     * Same InPlayView and int pair as showInPlayEvent; see the four-parameter openInPlayMarket for
     * the other overload.
     */
    public static void openInPlayMarket(AppNavigatorListener appnavigatorlistener, InPlayView inPlayView, int index) {
    }

    /**
     * Event and int is the list of AppNavigatorListener.onMarketChanged; the five-parameter
     * showEventOdds follows onOddsChanged instead.
     */
    public static void showEventOdds(AppNavigatorListener appnavigatorlistener, Event event, int index) {
    }

    public static void openEventMarket(AppNavigatorListener appnavigatorlistener, String value, Event event, int index) {
    }

    /**
     * Named after AppNavigatorListener.onBettingToggled and takes its single boolean.
     */
    public static void notifyBettingToggled(AppNavigatorListener appnavigatorlistener, boolean enabled) {
    }

    /**
     * String and int match AppNavigatorListener.onCountChanged. A null middle argument conflicts
     * with the Event overload of showEventCount and needs a cast.
     */
    public static void showEventCount(AppNavigatorListener appnavigatorlistener, String value, int index) {
    }

    public static void handleBack(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * Same five trailing parameters as openBetViewByBet and onBetViewChanged.
     */
    public static void openBetView(AppNavigatorListener appnavigatorlistener, String eventGroup, String value, PageType pageType, int index, String betView) {
    }

    public static void onNoticeShown(AppNavigatorListener appnavigatorlistener, String value) {
    }

    /**
     * Overloaded with the two-parameter onSportSelected below. The argument count tells them
     * apart, so a null sport name never makes the call ambiguous.
     */
    public static void onSportSelected(AppNavigatorListener appnavigatorlistener, String value, PageType pageType, SportType sportType) {
    }

    public static void onSportSelected(AppNavigatorListener appnavigatorlistener, String sportName) {
    }

    public static void onCouponSelected(AppNavigatorListener appnavigatorlistener, String pageName, Coupon coupon, PageType pageType, int menuItemId) {
    }

    public static void onTournamentPageOpened(AppNavigatorListener appnavigatorlistener, ValtaRenPageType valtaRenPageType, String tournamentName) {
    }

    public static void onTournamentSelected(AppNavigatorListener appnavigatorlistener, String sportName, int tournamentId) {
    }

    public static void onSubItemSelected(AppNavigatorListener appnavigatorlistener, String subName, String subItemName, PageType drawerPage, int subItemId, String sportId) {
    }

    /**
     * boolean, three Strings and an int is the list of showRegistrationPrompt and
     * AppNavigatorListener.onRegistrationPrompted.
     */
    public static void onArticleClicked(AppNavigatorListener appnavigatorlistener, boolean articleOnPage, String articlePage, String articleId, String sourceLocation, int index) {
    }

    public static void onTeaserClicked(AppNavigatorListener appnavigatorlistener, Teaser teaser, String source, PageType pageType, int index) {
    }

    /**
     * The int here is named methodType, while showInPlayEvent passes an int in the same place.
     */
    public static void onInPlayViewChanged(AppNavigatorListener appnavigatorlistener, InPlayView inPlayView, int methodType) {
    }

    public static void onSportPageOpened(AppNavigatorListener appnavigatorlistener, String sportName, PageType pageType, SportType sportType) {
    }

    public static void onGameOpened(AppNavigatorListener appnavigatorlistener, String gameName, String eventId) {
    }

    public static void onMatchOpened(AppNavigatorListener appnavigatorlistener, String gameName, String matchName, ValtaRenPageType valtaRenPageType, String eventId) {
    }

    public static void onPageViewed(AppNavigatorListener appnavigatorlistener, String pageName) {
    }

    public static void onStakeChanged(AppNavigatorListener appnavigatorlistener, String action, int diff) {
    }

    public static void onEvtaVioFilterSelected(AppNavigatorListener appnavigatorlistener, EvtaVioFilter filter, String magnetPage, boolean shouldKycBlock) {
    }

    public static void onTopEventsItemClicked(AppNavigatorListener appnavigatorlistener, TopEventsWidgetItemData.Item item) {
    }

    public static void onDrawerEventSelected(AppNavigatorListener appnavigatorlistener, String drawerPage, Event event, PageType drawerType, int subItemIndex) {
    }

    public static void onMagnetItemClicked(AppNavigatorListener appnavigatorlistener, String magnetPage, String magnetSection, PageType magnetLocation, int magnetIndex, SportType sportType) {
    }

    public static void onNavigationItemClicked(AppNavigatorListener appnavigatorlistener, int navigationItemIndex, SportsRibbonLink sportsRibbonLink) {
    }

    /**
     * Both Lists are raw, so element types are not checked at compile time.
     */
    public static void onEventsLoaded(AppNavigatorListener appnavigatorlistener, List events, List activeEvents) {
    }

    public static void onEventMagnetClicked(AppNavigatorListener appnavigatorlistener, String magnetPage, Event event, int pageSections) {
    }

    public static void onEntrySelected(AppNavigatorListener appnavigatorlistener, String source, BaseDialogPresenter.EntryList entry) {
    }

    /**
     * All three trailing values are Strings, including num. onScreenItemTracked below takes its
     * second value as an int instead.
     */
    public static void onScreenDataTracked(AppNavigatorListener appnavigatorlistener, boolean isPlaying, String screenName, String dataType, String num) {
    }

    public static void onVideoClosed(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onVideoToggled(AppNavigatorListener appnavigatorlistener, boolean isPlaying) {
    }

    public static void onAudioToggled(AppNavigatorListener appnavigatorlistener, boolean isPlaying) {
    }

    /**
     * dataType is an int here but a String in onScreenDataTracked, so callers cannot share one
     * argument list between the two.
     */
    public static void onScreenItemTracked(AppNavigatorListener appnavigatorlistener, String screenName, int dataType, String comment, String num) {
    }

    public static void onVideoFullscreen(AppNavigatorListener appnavigatorlistener) {
    }

    public static void onSectionExpanded(AppNavigatorListener appnavigatorlistener, String section) {
    }

    /**
     * ContentType and String, as in trackVideoStarted; onVideoStopped takes the same pair.
     */
    public static void onVideoStarted(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String streamId) {
    }

    public static void onVideoStopped(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contentType, String streamId) {
    }

    public static void onVideoStateChanged(AppNavigatorListener appnavigatorlistener, String state) {
    }

    public static void onScreenOpened(AppNavigatorListener appnavigatorlistener, String screenName) {
    }

    /**
     * Takes three trailing parameters, as AppNavigatorListener.onTeaserChanged does. The
     * listener's own onTeaserShown also takes an int.
     */
    public static void onTeaserShown(AppNavigatorListener appnavigatorlistener, Teaser teaser, String screenName, PageType pageType) {
    }

    public static void onCarouselItemClicked(AppNavigatorListener appnavigatorlistener, String carouselName, int carouselIndex, String itemName, int itemIndex) {
    }

    public static void onSelectionClicked(AppNavigatorListener appnavigatorlistener, Event event, PageType pageType, BetSelection2 selection, int index) {
    }

    public static void onSectionCollapsed(AppNavigatorListener appnavigatorlistener, String section) {
    }

    public static void onEventCardShown(AppNavigatorListener appnavigatorlistener, Event event, int index) {
    }

    public static void onSectionHidden(AppNavigatorListener appnavigatorlistener, String section) {
    }

    public static void onLinkClicked(AppNavigatorListener appnavigatorlistener, String link) {
    }

    public static void onCalendarOpened(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * Last of the listener-only methods, alongside onCalendarOpened, onVideoClosed and
     * onVideoFullscreen.
     */
    public static void onBackToTopClicked(AppNavigatorListener appnavigatorlistener) {
    }
}
