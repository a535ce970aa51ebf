/*
 * Static helpers that each take the Navigator to act on as their first argument, then mostly the
 * same parameters as the Navigator method of the same name, such as openTabWithParams,
 * openDeepLink or canSelectTab. navigateIfAllowed asks the navigator's hasWebPage first and calls
 * showWebPage only when that answer is false. The class has no fields, so calls made with
 * different navigators don't affect each other.
 */
package velnedex.corp.velderio.core.navigation;

import velnedex.corp.velderio.core.data.MyBetDetailsInfoData;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.web.WebDialogPresenter;
import velnedex.corp.velderio.core.web.WebView2;
import velnedex.corp.velderio.core.web.WebPage2;

import java.net.URI;
import java.util.List;
import java.util.Map;

public final class NavigationCommands
{

    public static void goBack( final Navigator navigator )
    {
    }

    // Shows the page unless the navigator already has it
    public static void navigateIfAllowed( final Navigator navigator, final WebPage2 page )
    {
        // A null navigator throws NullPointerException here, before page is used; the page itself,
        // null or not, goes to hasWebPage and showWebPage as given.
        if ( !navigator.hasWebPage( page ) )
        {
            navigator.showWebPage( page );
        }
    }

    public static void restart( final Navigator navigator )
    {
    }

    /**
     * All four dates are longs in one row, so passing them in the wrong order still compiles. Keep
     * the order the same as Navigator.openCalendar.
     */
    public static EvtaVioCalendarView openBetCalendar( final Navigator navigator, final long startDate, final long endDate, final long minDate, final long maxDate, final EvtaVioFilter filter )
    {
        return null;
    }

    public static void clearStack( final Navigator navigator )
    {
    }

    public static void reset( final Navigator navigator )
    {
    }

    public static void resetToMain( final Navigator navigator )
    {
    }

    public static void goHome( final Navigator navigator )
    {
    }

    public static void openTabIfPossible( final Navigator navigator, final LobbyTab lobbyTab, boolean closeOverlay )
    {
    }

    public static void openTabWithParams( final Navigator navigator, LobbyTab tab, boolean clear, Map<String, String> extras )
    {
    }

    public static void move( final Navigator navigator, Navigator.TransitionDirection direction )
    {
    }

    public static void openPath( final Navigator navigator, final String path )
    {
    }

    public static WebView2 openWebView( final Navigator navigator, String url, final PageType.LayerType layerType )
    {
        return null;
    }

    /**
     * Takes the response headers, not the UriNavigator.UriInterceptor that Navigator.handleUri
     * takes; this (URI, headers) pair matches Navigator.canHandle and Navigator.openUriWithParams
     * instead.
     */
    public static boolean handleUri( final Navigator navigator, URI url, Map<String, List<String>> responseHeaders )
    {
        return false;
    }

    public static void openDeepLink( final Navigator navigator, final String path, final String title )
    {
    }

    /**
     * openEvtaVioWithArgs below adds eventId and focus, the two extra Strings that Navigator's
     * four-argument openEvtaVio and openEvtaVioWithArgs take.
     */
    public static void openEvtaVio( final Navigator navigator, final MyBetTab tab, final BetFilter2 filter )
    {
    }

    public static void openEvtaVioWithArgs( final Navigator navigator, final MyBetTab tab, final BetFilter2 filter, final String eventId, final String focus )
    {
    }

    /**
     * Takes a MyBetDetailsInfoData.InfoType, which matches Navigator.openMyBetDetails;
     * Navigator.openBetDetails takes a String id instead.
     */
    public static void openBetDetails( final Navigator navigator, final MyBetDetailsInfoData.InfoType type )
    {
    }

    /**
     * Navigator has no openUserMenuItem; its calls that take a UserMenuItemId are
     * selectUserMenuItem and openUserMenu.
     */
    public static void openUserMenuItem( final Navigator navigator, final UserMenuItemId item )
    {
    }

    public static void openWebDialog( final Navigator navigator, final WebDialogPresenter.WebDialogListener webListener )
    {
    }

    public static void refresh( final Navigator navigator )
    {
    }

    public static void closeOverlay( final Navigator navigator )
    {
    }

    public static boolean canSelectTab(final Navigator navigator, final LobbyTab tab)
    {
        return false;
    }

    public static void openTab( final Navigator navigator, LobbyTab tab, BottomMenuItem menuItem, Map<String, String> extras )
    {
    }

}
