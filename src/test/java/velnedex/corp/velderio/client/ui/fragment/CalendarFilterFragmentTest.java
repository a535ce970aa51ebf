/*
 * Opens the logged-in user's transaction history from the More page, records the address its web
 * view first loaded, then picks the last 7 days in the calendar and searches. The test waits for
 * the calendar to close and the address to change, then fetches the new address itself and checks
 * that the page holds only the transactions inside the range.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.calendar.ui.BetFilterLabelView;
import app.dialogs.MoreFragment;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.client.ui.view.RoundedButton;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.PageType;

/** The transaction history: its date filter reloads the portal's history for the range picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CalendarFilterFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class so each launch below talks to it.
        RunningApp.startBackend();
    }

    @Test
    public void pickedRangeReloadsTheTransactionsOfThatRange() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        // the lobby header's account icon opens the More page; its history row opens the transaction history
        RunningApp.openMore(host);
        // findPage may hold another page first, hence the type check before reading historyRow.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).historyRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).historyRow.isShown()));
        ((MoreFragment) navigation.findPage(PageType.MORE)).historyRow.performClick();
        assertTrue(RunningApp.waitFor(() -> history(host) != null && loadedUrl(history(host)) != null));
        // The default range's address, the baseline against which the reload is detected.
        String today = loadedUrl(history(host));

        // The date row opens the calendar; the user picks the last 7 days there and searches.
        RunningApp.findView(history(host).requireView(), view -> view instanceof BetFilterLabelView).performClick();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.CALENDAR)));
        CalendarFragment calendar = navigation.getPage(PageType.CALENDAR);
        ((TextView) calendar.requireView().findViewWithTag(EvtaVioFilter.TimeFilter.LAST_7_DAYS)).performClick();
        // The first shown RoundedButton in the calendar is taken as its search button.
        RunningApp.findView(calendar.requireView(), view -> view instanceof RoundedButton && view.isShown()).performClick();

        // The history reloads for the range: the returns of 3 days ago, not the bet of 20 days ago.
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.CALENDAR)
                && !today.equals(loadedUrl(history(host)))));
        // The date row now names the range picked.
        assertTrue(RunningApp.shownTexts(history(host).requireView()).contains("Last 7 days"));
        // The shadow web view only records the address, so the page's HTML is read here from that
        // address directly and checked as a string.
        try (InputStream in = new URL(loadedUrl(history(host))).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("Bet returns Cork City v Waterford"));
            assertFalse(page.contains("A. Byrne v C. Walsh"));
        }
    }

    private static CalendarFilterFragment history(NavigationDrawerHost host) {
        // Needs only a view, not a resumed state, so the history is returned whether or not it is
        // resumed.
        return (CalendarFilterFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof CalendarFilterFragment && page.getView() != null).findFirst().orElse(null);
    }

    /** The address the page's web view loaded last, or null. */
    private static String loadedUrl(CalendarFilterFragment page) {
        // Null while the page has no web view; getLastLoadedUrl is null until something is loaded,
        // which the waits above rely on.
        View web = RunningApp.findView(page.requireView(), view -> view instanceof WebView);
        return web == null ? null : shadowOf((WebView) web).getLastLoadedUrl();
    }
}
