/*
 * Drives the launched app through RunningApp to check how login ends up: a login from the lobby, a
 * wrong password that leaves the login page open with its error, logout from the More page, the
 * forgotten-password link's web page, and a fingerprint that replaces the password at a later
 * login. Each test starts its own host, acts on views or RunningApp helpers, then polls
 * RunningApp.waitFor until the login manager and the navigation's pages match. Asserting waitFor's
 * boolean makes a condition that never holds fail the test. The backend is started once for the
 * class before any test runs.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.DeviceFingerprint;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * Username/password login from the login page the header's login button opens, its forgotten-password link,
 * logout from the More page, and login by fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, before any test; every test below reaches this backend through the
        // launched app.
        RunningApp.startBackend();
    }

    @Test
    public void typedCredentialsLogTheUserIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // Precondition: the lobby launch starts logged out, so the true result below comes from
        // this test's own login.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // Unlike the overload used elsewhere with a username and password, this call passes no
        // credentials.
        assertTrue(RunningApp.logIn(host));
    }

    @Test
    public void wrongPasswordShowsTheErrorOnTheOpenLoginPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // sendLogin returns the login page it used, which the checks below compare by identity.
        LoginFragment page = RunningApp.sendLogin(host, "demo", "wrong-password");

        // Both parts are needed: a visible container with empty text would mean no error message
        // was rendered.
        assertTrue(RunningApp.waitFor(() -> page.form.errorContainer.getVisibility() == View.VISIBLE
                && page.form.errorText.getText().length() > 0));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        // assertSame rather than non-null: the page registered for PageType.LOGIN must be the very
        // instance that showed the error, so the failed login neither closed nor replaced it.
        assertSame(page, navigation.findPage(PageType.LOGIN));
    }

    @Test
    public void logoutFromTheMorePageReturnsToLoggedOut() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        RunningApp.openMore(host);
        // The instanceof and null checks come first so the casts later in the same && chain never
        // meet a missing or unbuilt page.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.getVisibility() == View.VISIBLE));
        MoreFragment more = (MoreFragment) navigation.findPage(PageType.MORE);
        // performClick runs the row's click listener directly, with no touch event.
        more.logoutRow.performClick();

        // Waiting on both LOGGED_OUT and the row turning GONE checks that the page updates its own
        // view, not only the manager.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().getState()
                == LoginManager.LoginState.LOGGED_OUT && more.logoutRow.getVisibility() == View.GONE));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
    }

    @Test
    public void forgotPasswordLinkOpensThePortalPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // The form's help link is the one its click handler joins to the forgotten-password page.
        RunningApp.openLogin(host).form.helpLink.performClick();

        // The web page can exist before its WebView does or before anything is loaded, so the
        // checks are chained in that order, each guarding the next cast or call.
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.FORGOT_PASSWORD) instanceof WebScreen
                && ((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser() != null
                && shadowOf(((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser())
                        .getLastLoadedUrl() != null));
        String url = shadowOf(((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser())
                .getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows the address actually loaded.
        assertTrue(url, url.contains("/pages/forgot-password"));
        // Fetches the same address with the JDK's URL stream, confirming the backend serves the
        // page the web view was pointed at; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Forgotten password</h1>"));
        }
    }

    /**
     * DeviceFingerprint is installed as a Robolectric shadow for this test only, and its static
     * prompting() and touch() drive the prompt below.
     */
    @Test
    @Config(shadows = DeviceFingerprint.class)
    public void fingerprintChosenAtLoginLogsTheUserInLater() throws Exception {
        // the device: a secure lock screen with a fingerprint enrolled
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        // Both device settings are made before the app launches, so they are in place when the
        // login form is shown.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsKeyguardSecure(true);
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // the form offers the fingerprint; the user picks it and logs in with the password
        login.LoginView form = RunningApp.openLogin(host).form;
        // The box must be shown before the tap, or the text lookup on the next line could find
        // nothing.
        assertTrue(RunningApp.waitFor(() -> form.rememberMeBox.isShown()));
        assertTrue(RunningApp.tap(form.rootView, host.getString(velnedex.corp.velderio.client.R.string.rememberMe)));
        form.usernameField.setText("demo");
        form.passwordField.setText("demo1234");
        form.loginButton.performClick();

        // logged in, the app asks for the fingerprint to keep the password behind it
        assertTrue(RunningApp.waitFor(DeviceFingerprint::prompting));
        // touch() answers the prompt the wait just saw; the login is checked only after it.
        DeviceFingerprint.touch();
        // Being logged in is not enough: the login page must also have closed.
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && !navigation.isPageOpened(PageType.LOGIN)));
        // the user logs out (the fingerprint kept); the next login asks for the fingerprint alone
        RunningApp.openMore(host);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.getVisibility() == View.VISIBLE));
        ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.performClick();
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().getState()
                == LoginManager.LoginState.LOGGED_OUT));
        // Back in the lobby, its login button is reachable for the second login.
        RunningApp.tapBottomMenu(host, BottomMenuItem.LOBBY);
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        // The lobby page is cast to Fragment so its view tree can be searched for the login button
        // label.
        assertTrue(RunningApp.tap(((Fragment) navigation.findPage(PageType.LOBBY)).requireView(),
                host.getString(velnedex.corp.velderio.client.R.string.loginButtonLabel)));
        assertTrue(RunningApp.waitFor(DeviceFingerprint::prompting));
        // Still logged out while the prompt waits, so the login that follows comes from the touch.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        DeviceFingerprint.touch();
        // logged in again: the More page offers the logout again
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && !navigation.isPageOpened(PageType.LOGIN)));
        // openMore returns the page, which the lambda captures; the wait confirms the logout row
        // is back for the logged-in user.
        MoreFragment more = RunningApp.openMore(host);
        assertTrue(RunningApp.waitFor(() -> more.logoutRow.isShown()));
    }
}
