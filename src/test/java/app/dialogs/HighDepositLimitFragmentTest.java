/*
 * Tests the login of users whose deposit limits need a reply, in native graphics mode on a fixed
 * screen size. Each test launches to the lobby, sends the named user's credentials and waits for
 * the limits message. It then checks the user is still logged out, taps the dialog's button found
 * by its string resource, and waits until the login completes and the deposit-limits web page is
 * open. The login is thus held back until the user answers the message.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * A user with high deposit limits: the login shows them; choosing to set them logs in and opens the limits page. A
 * user who registered with a high limit: the login shows it; continuing logs in and opens the limits page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class HighDepositLimitFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void highLimitsAreShownBeforeLogin() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // The user name picks the backend account, here one whose current limits are high.
        RunningApp.sendLogin(host, "limits", "limits1234");
        boolean shown = RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(),
                RunningApp.text("Your deposit limit of €5,000 is high")) != null);
        // The failure message is the list of all shown texts, so a mismatch reports what the
        // screen held instead.
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView()).toString(), shown);
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView())
                .contains("Your limits: Monthly €5,000, Weekly €2,500, Daily €1,000"));
        // Still logged out while the message shows; the login only completes after the tap below.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // tap returns false when no view with that text is found, so a missing button fails here
        // rather than as a timeout later.
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(R.string.high_deposit_limit_confirm)));
        // Both conditions sit in one poll: being logged in is not enough, the limits page must
        // have opened too.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && navigation.getWebPage(WebPage2.DEPOSIT_LIMITS) != null));
    }

    @Test
    public void registeredHighLimitIsShownBeforeLogin() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // This account registered with a high limit rather than holding high current limits.
        RunningApp.sendLogin(host, "newlimits", "newlimits1234");
        // the limit's sum in the brand's currency, for its period
        boolean shown = RunningApp.waitFor(() -> RunningApp.shownTexts(host.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.matches("You chose a deposit limit of [€£]3,000 a month")));
        // As above, every shown text goes into the failure message.
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView()).toString(), shown);
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // This flow's button is the generic workflow continue string, not the limits confirm
        // string.
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(R.string.workflow_continue)));
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && navigation.getWebPage(WebPage2.DEPOSIT_LIMITS) != null));
    }
}
