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

/**
 * Static navigation helpers that each take the AppNavigatorListener first. All bodies are empty,
 * so a call changes no screen and fires no listener callback. Null for the listener or any
 * argument is accepted.
 */
public final class AppNavigator {
    public static void refresh(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * The int sits between the first two Strings. Three of the four parameters are Strings, so a
     * swapped argument compiles silently.
     */
    public static void showDialog(AppNavigatorListener appnavigatorlistener, String s, int i, String s1, String s2) {
    }

    public static void showEntryList(AppNavigatorListener appnavigatorlistener, String s, BaseDialogPresenter.EntryList entrylist) {
    }

    public static void closeDialog(AppNavigatorListener appnavigatorlistener) {
    }

    public static void openJalveDor(AppNavigatorListener appnavigatorlistener, String s, PageType pagetype, SportType sporttype) {
    }

    public static void showHome(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * The only helper here that receives a ClientContext and a Navigator alongside the listener.
     */
    public static void openLiveAlert(AppNavigatorListener appnavigatorlistener, ClientContext clientcontext, Navigator navigator, AlertsSubscriptions.EventAlertRequest eventalertrequest) {
    }

    public static void openExternalUrl(AppNavigatorListener appnavigatorlistener, String s, String s1) {
    }

    public static void goBack(AppNavigatorListener appnavigatorlistener) {
    }

    /**
     * Three String parameters follow the flag, so the compiler cannot catch a swap among them.
     */
    public static void showLoginPrompt(AppNavigatorListener appnavigatorlistener, boolean flag, String s, String s1, String s2) {
    }

    public static void showSnackbar(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void showToast(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void openRibbonLink(AppNavigatorListener appnavigatorlistener, int i, SportsRibbonLink sportsribbonlink) {
    }

    /**
     * Three Strings with a PageType and an int between them. A swap of the first two Strings still
     * compiles.
     */
    public static void openBetViewByBet(AppNavigatorListener appnavigatorlistener, String s, String s1, PageType pagetype, int i, String s2) {
    }

    /**
     * Same shape as showLoginPrompt plus a trailing int.
     */
    public static void showRegistrationPrompt(AppNavigatorListener appnavigatorlistener, boolean flag, String s, String s1, String s2, int i) {
    }

    public static void showBanner(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void showEventCount(AppNavigatorListener appnavigatorlistener, Event event, int i) {
    }

    public static void showSearchResults(AppNavigatorListener appnavigatorlistener, String s) {
    }

    public static void openMarket(AppNavigatorListener appnavigatorlistener, String s, Event event, PageType pagetype, int i) {
    }

    public static void openSelection(AppNavigatorListener appnavigatorlistener, String s, String s1, PageType pagetype, int i, SportType sporttype) {
    }

    public static void openBetOffer(AppNavigatorListener appnavigatorlistener, Event event, PageType pagetype, BetSelection2 betselection2, int i) {
    }

    public static void openInPlayMarket(AppNavigatorListener appnavigatorlistener, String s, Event event, int i) {
    }

    public static void setJalveDorEnabled(AppNavigatorListener appnavigatorlistener, boolean flag) {
    }

    public static void showEventOdds(AppNavigatorListener appnavigatorlistener, String s, Coupon coupon, PageType pagetype, int i) {
    }

    public static void openBetDetails(AppNavigatorListener appnavigatorlistener, Event event, NavigationEntry navigationentry) {
    }

    public static void showTeaser(AppNavigatorListener appnavigatorlistener, Teaser teaser, String s, PageType pagetype, int i) {
    }

    public static void showTeaserDetails(AppNavigatorListener appnavigatorlistener, Teaser teaser, String s, PageType pagetype) {
    }

    public static void showTopEventsItem(AppNavigatorListener appnavigatorlistener, TopEventsWidgetItemData.Item item) {
    }

    /**
     * Raw List parameters, so element types are not checked at compile time.
     * AppNavigatorListener.onFiltersChanged declares List<String>, so passing these on is an
     * unchecked conversion.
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

    public static void openValtaRenPageItem(AppNavigatorListener appnavigatorlistener, ValtaRenPageType betbrowserpagetype, String s) {
    }

    /**
     * Three Strings, with the page type only between the second and third. The first two can be
     * swapped without a compile error.
     */
    public static void openValtaRenPage(AppNavigatorListener appnavigatorlistener, String s, String s1, ValtaRenPageType betbrowserpagetype, String s2) {
    }

    public static void showEvtaVioEntry(AppNavigatorListener appnavigatorlistener, EvtaVioFilter mybetsfilter, String s, boolean flag) {
    }

    public static void showInPlayEvent(AppNavigatorListener appnavigatorlistener, InPlayView inplayview, int i) {
    }

    /**
     * Two ints, i and j, alternate with Strings. Swapping i and j compiles.
     */
    public static void showAlert(AppNavigatorListener appnavigatorlistener, String s, int i, String s1, int j) {
    }

    /**
     * showCouponMessage and hideCouponMessage take identical parameters; only the method name
     * tells them apart.
     */
    public static void showCouponMessage(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contenttype, String s) {
    }

    public static void hideCouponMessage(AppNavigatorListener appnavigatorlistener, VideoContainer.ContentType contenttype, String s) {
    }

    public static void showStakeValue(AppNavigatorListener appnavigatorlistener, String s, int i) {
    }

    public static void setBettingEnabled(AppNavigatorListener appnavigatorlistener, boolean flag) {
    }

    public static void showMessage(AppNavigatorListener appnavigatorlistener, String s, int i) {
    }
}
