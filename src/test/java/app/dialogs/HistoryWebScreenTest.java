package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * Registration: the header's Register button opens the portal's registration page, which gets the device intel it
 * asks for; an account to upgrade opens it at login with the account's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class HistoryWebScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void registerButtonOpensTheRegistrationPageWithDeviceIntel() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        // the user taps the header's Register button
        View register = shownText(host.getWindow().getDecorView(), host.getString(StringRes.registerButtonLabel));
        assertNotNull(register);
        register.performClick();

        // the registration screen loads the portal's registration page
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.REGISTRATION) instanceof HistoryWebScreen
                && ((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser() != null
                && shadowOf(((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser())
                        .getLastLoadedUrl() != null));
        JsBrowser browser = ((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser();
        ShadowWebView web = shadowOf(browser);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/register"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Registration</h1>"));
        }

        // the page asks for device fingerprinting through the app's JS interface; the app hands it the device intel
        ((JsBrowser.JsBridge) web.getJavascriptInterface("Android")).call("{\"type\":\"@app/deviceFingerprinting\"}");
        assertTrue(RunningApp.waitFor(() -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().contains("deviceFingerprinting")));
        String message = web.getLastEvaluatedJavascript();
        assertTrue(message, message.contains("\"deviceIntel\":{") && message.contains("\"recaptcha\":\""));
    }

    @Test
    public void loginOfAnAccountToUpgradeOpensTheRegistrationWithTheUsersDetails() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        RunningApp.sendLogin(host, "upgrade", "upgrade1234");

        // the registration page opens and gets the details the account already has
        assertTrue(RunningApp.waitFor(() -> navigation.getWebPage(WebPage2.REGISTRATION) instanceof HistoryWebScreen
                && ((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser() != null
                && shadowOf(((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser())
                        .getLastEvaluatedJavascript() != null
                && shadowOf(((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser())
                        .getLastEvaluatedJavascript().contains("\"firstName\":\"Una\"")));
        assertTrue(shadowOf(((HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION)).getBrowser())
                .getLastLoadedUrl().contains("/pages/register"));
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());
    }

    /** The shown text view under the view with the text, or null. */
    private static View shownText(View root, String text) {
        return RunningApp.findView(root, view -> view instanceof TextView && view.isShown()
                && text.contentEquals(((TextView) view).getText()));
    }
}
