/*
 * Runs the More page against a launched app: its rows for logged-in and logged-out users, the
 * header account icon and bottom menu that open it, the bonus cash card and its pop-up, the teaser
 * carousel with a headline added to the backend data after the first load, and the KYC system
 * message that returns after a logout and new login. Tests poll RunningApp.waitFor for page and
 * view states and assert its result. loadedUrl scans the host's fragments, skipping the More page,
 * for a web view that has loaded an address, which the history test then fetches over the network.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.fragment.AccountMenuView;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;
import velnedex.corp.velderio.core.data.system_message.SystemMessageManager;
import velnedex.corp.velderio.core.data.teaser.Teaser.TeaserLocation;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The More page of a logged-in user: the account entries show, and the history entry opens the portal's transaction
 * history page; the page's teasers, reloaded at a login; its logout, after which a closed account message shows
 * again at the next login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MoreFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once; tests read and change its data, as loginReloadsTheTeasers does.
        RunningApp.startBackend();
    }

    @Test
    public void historyEntryOpensThePortalPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        RunningApp.openMore(host);
        // The instanceof and null checks guard the casts that follow within the same condition.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).historyRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).historyRow.isShown()));
        MoreFragment more = (MoreFragment) navigation.findPage(PageType.MORE);
        // A logged-in user gets the account, withdraw and logout rows while the forgotten-password
        // row is hidden, the reverse of the logged-out page in bottomMenuOpensTheMorePage.
        assertTrue(more.accountRow.isShown() && more.withdrawRow.isShown() && more.logoutRow.isShown());
        assertEquals(View.GONE, more.forgotPasswordRow.getVisibility());
        // the page greets the user by the login id
        assertTrue(RunningApp.shownTexts(more.requireView()).contains("Hi demo"));

        // The click opens a separate page; loadedUrl skips the More page so only that page's web
        // view counts.
        more.historyRow.performClick();
        // loadedUrl returns null until some fragment's web view has loaded an address.
        assertTrue(RunningApp.waitFor(() -> loadedUrl(host) != null));
        // the page the web view loads is the stand-in portal's transaction history page
        try (InputStream in = new URL(loadedUrl(host)).openStream()) {
            // The fetched HTML must carry the transaction history heading, tying the loaded
            // address to the right page.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Transaction history</h1>"));
        }
    }

    @Test
    public void headerAccountIconOpensTheMorePage() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        // the lobby header's account icon, shown once logged in
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(),
                view -> view instanceof AccountMenuView && view.isShown()) != null));
        // The same search as the wait above, run again to get the view and click it.
        RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof AccountMenuView && view.isShown())
                .performClick();

        // A shown accountRow tells that the logged-in variant of the page opened.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).accountRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).accountRow.isShown()));
    }

    @Test
    public void bottomMenuOpensTheMorePage() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // Launched logged out, so the bottom menu opens the logged-out variant of the page.
        RunningApp.tapBottomMenu(host, BottomMenuItem.MORE);
        // logged out, the page offers the forgotten-password entry
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).forgotPasswordRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).forgotPasswordRow.isShown()));
    }

    @Test
    public void bonusCashCardOpensItsPopUp() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // Logs in as the bonus user of the test data instead of the default demo user.
        assertTrue(RunningApp.logIn(host, "bonus", "bonus1234"));
        RunningApp.openMore(host);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).progressCard.isShown()));
        MoreFragment more = (MoreFragment) navigation.findPage(PageType.MORE);

        // the user's bonus cash and its progress (12.50 of 20 wagered)
        List<String> card = RunningApp.shownTexts(more.progressCard);
        // 12.50 of 20 is 62.5%, which the card shows as 62%; the offer line shows the 20 target
        // and the 7.50 reward.
        assertTrue(card.contains("Bet €20, get €7.50 bonus cash") && card.contains("62% completed"));
        // The action text comes from the app resources; the pop-up is then found through
        // navigation and identified by the i2 string.
        assertTrue(RunningApp.tap(more.progressCard, host.getString(R.string.bonus_cash_action)));
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.BONUS_CASH_CONFIRMATION_POP_UP) instanceof Fragment
                && RunningApp.shownTexts(((Fragment) navigation.findPage(PageType.BONUS_CASH_CONFIRMATION_POP_UP)).requireView())
                        .contains(host.getString(R.string.i2))));
    }

    @Test
    public void moreShowsTheTeasers() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // No login here; the wait reads the shown texts of the whole page.
        RunningApp.openMore(host);
        // the teaser carousel shows the headline the gateway serves (data.json's headlines)
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).getView() != null
                && RunningApp.shownTexts(((MoreFragment) navigation.findPage(PageType.MORE)).requireView())
                        .contains("Acca boost every Saturday")));
    }

    @Test
    public void loginReloadsTheTeasers() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // Waits for the first teaser load for the MORE location, so the headline added next is
        // known to arrive after it.
        assertTrue(RunningApp.waitFor(() -> !VelderioClient.getInstance().getTeaserData().getTeasers(TeaserLocation.MORE).isEmpty()));
        // a headline for logged-in users, published after the first load, comes with the login
        ((ArrayNode) RunningApp.backend().store().data("headlines")).addObject()
                .put("tacTitle", "Members' free bet").put("loginState", "LOGGED_IN").put("location", "ALL");
        // The login is what must bring the new headline, since it was added after the first load.
        assertTrue(RunningApp.logIn(host));
        RunningApp.closeInbox(host);
        RunningApp.openMore(host);
        // The headline must reach the More page's shown texts, proving the teasers were fetched
        // again after the login.
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(((MoreFragment) navigation.findPage(PageType.MORE)).requireView())
                .contains("Members' free bet")));
    }

    @Test
    public void dismissedVerificationMessageShowsAgainAfterTheNextLogin() throws Exception {
        // the data set's user is not verified: the account verification message shows; it is closed as the
        // message's presenter closes it
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // Read once; the same manager is polled across the logout and the new login below.
        SystemMessageManager messages = VelderioClient.getInstance().getSystemMessages();
        // The upper layer fragment's view is captured once and checked again after the new login.
        View message = host.getSupportFragmentManager().findFragmentById(R.id.resourceIdUpperLayer).requireView();
        assertTrue(RunningApp.waitFor(() -> message.isShown() && messages.getCurrentMessage() != null
                && messages.getCurrentMessage().getType() == SystemMessage.SystemMessageType.KYC));
        messages.dismissSelected();
        // Either no message is current or another type replaced KYC; both count as dismissed.
        assertTrue(RunningApp.waitFor(() -> messages.getCurrentMessage() == null
                || messages.getCurrentMessage().getType() != SystemMessage.SystemMessageType.KYC));
        // after a logout and the next login it shows again
        MoreFragment more = RunningApp.openMore(host);
        // openMore returns the page, but its logout row may not be built yet, hence the null
        // check.
        assertTrue(RunningApp.waitFor(() -> more.logoutRow != null && more.logoutRow.isShown()));
        more.logoutRow.performClick();
        assertTrue(RunningApp.waitFor(() -> !VelderioClient.getInstance().getLoginManager().isLoggedIn()));
        // The lobby is opened before logging in again, as in the tests that log in from a launched
        // lobby.
        RunningApp.tapBottomMenu(host, BottomMenuItem.LOBBY);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        // Same condition as before the dismissal: the KYC message is current again for the new
        // session.
        assertTrue(RunningApp.waitFor(() -> message.isShown() && messages.getCurrentMessage() != null
                && messages.getCurrentMessage().getType() == SystemMessage.SystemMessageType.KYC));
    }

    /** The address the shown portal page's web view loaded, or null. */
    private static String loadedUrl(NavigationDrawerHost host) {
        // Walks the host's fragments in the manager's order and returns the first loaded address
        // found.
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            // Skips fragments without a view, and the More page so its own views are not taken for
            // the portal page.
            if (page.getView() == null || page instanceof MoreFragment) {
                continue;
            }
            // Only a WebView whose shadow records an address matches, so an empty web view does
            // not end the search.
            View web = RunningApp.findView(page.requireView(),
                    view -> view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null);
            if (web != null) {
                return shadowOf((WebView) web).getLastLoadedUrl();
            }
        }
        // No fragment with a loaded web view yet, which keeps waitFor polling.
        return null;
    }
}
