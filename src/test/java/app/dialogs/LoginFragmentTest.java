package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * Username/password login from the login page the header's login button opens, its forgotten-password link, and
 * logout from the More page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedCredentialsLogTheUserIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        assertTrue(RunningApp.logIn(host));
    }

    @Test
    public void wrongPasswordShowsTheErrorOnTheOpenLoginPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));

        LoginFragment page = RunningApp.sendLogin(host, "demo", "wrong-password");

        assertTrue(RunningApp.waitFor(() -> page.form.errorContainer.getVisibility() == View.VISIBLE
                && page.form.errorText.getText().length() > 0));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
        assertSame(page, navigation.findPage(PageType.LOGIN));
    }

    @Test
    public void logoutFromTheMorePageReturnsToLoggedOut() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));

        navigation.openMore(Navigator.TransitionDirection.DEFAULT);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.getVisibility() == View.VISIBLE));
        MoreFragment more = (MoreFragment) navigation.findPage(PageType.MORE);
        more.logoutRow.performClick();

        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().getState()
                == LoginManager.LoginState.LOGGED_OUT && more.logoutRow.getVisibility() == View.GONE));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
    }

    @Test
    public void forgotPasswordLinkOpensThePortalPage() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        // The form's help link is the one its click handler joins to the forgotten-password page.
        RunningApp.openLogin(host).form.helpLink.performClick();

        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.FORGOT_PASSWORD) instanceof WebScreen
                && ((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser() != null
                && shadowOf(((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser())
                        .getLastLoadedUrl() != null));
        String url = shadowOf(((WebScreen<?, ?>) navigation.getWebPage(WebPage2.FORGOT_PASSWORD)).getBrowser())
                .getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/forgot-password"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Forgotten password</h1>"));
        }
    }

    @Test
    public void loginFormOffersFingerprintLogin() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));

        // the box that the form's presenter shows for the fingerprint login (setFingerprintState)
        LoginFragment page = RunningApp.openLogin(host);
        assertTrue(RunningApp.waitFor(() -> page.form.rememberMeBox.isShown()));
    }
}
