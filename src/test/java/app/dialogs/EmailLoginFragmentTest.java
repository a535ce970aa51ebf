/*
 * Covers the account login that the registration web page starts when it finds an existing account
 * by e-mail address. The test opens registration from the lobby, posts an @app/account-journey
 * message through the registration page's Android bridge, and waits for the EmailLoginFragment. A
 * wrong password must show the error view, with its text appearing once on screen. The right
 * password must close the login and leave a HistoryWebScreen whose last evaluated JavaScript
 * carries the account's first name. registration() returns null until the page and its browser
 * both exist, so it can be polled.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * The registration finds an account by its e-mail address: its login asks for that account's password; a wrong one is
 * refused with its message, the right one takes the account's details back to the registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class EmailLoginFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    private static ShadowWebView registration(MainNavigation navigation) {
        HistoryWebScreen page = (HistoryWebScreen) navigation.getWebPage(WebPage2.REGISTRATION);
        // A null page or browser gives null instead of throwing, which lets waitFor keep polling.
        return page == null || page.getBrowser() == null ? null : shadowOf(page.getBrowser());
    }

    @Test
    public void accountFoundByItsEmailLogsInWithItsPassword() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // The register button is found by its label text anywhere in the window's decor view.
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(StringRes.registerButtonLabel)));
        assertTrue(RunningApp.waitFor(() -> registration(navigation) != null && registration(navigation).getLastLoadedUrl() != null));

        // the registration page found an account with the address typed in: the app asks for its password
        ((JsBrowser.JsBridge) registration(navigation).getJavascriptInterface("Android"))
                .call("{\"type\":\"@app/account-journey\",\"payload\":{\"email\":\"una.kelly@example.com\"}}");
        // The fragment can be found before its view fields are set; waiting for loginButton as
        // well keeps the click below from hitting null.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LSM_ACCOUNT_LOGIN) instanceof EmailLoginFragment
                && ((EmailLoginFragment) navigation.findPage(PageType.LSM_ACCOUNT_LOGIN)).loginButton != null));
        EmailLoginFragment login = (EmailLoginFragment) navigation.findPage(PageType.LSM_ACCOUNT_LOGIN);
        assertTrue(RunningApp.shownTexts(login.requireView()).contains(host.getString(R.string.lsm_login_title)));

        // The password is typed into emailField.
        login.emailField.setText("not-the-password");
        login.loginButton.performClick();
        assertTrue(RunningApp.waitFor(() -> login.errorView.isShown() && login.errorText.getText().length() > 0));
        // A frequency of exactly 1 shows the error message is not repeated elsewhere in the form.
        assertEquals(1, Collections.frequency(RunningApp.shownTexts(login.requireView()), login.errorText.getText().toString()));

        login.emailField.setText("upgrade1234");
        login.loginButton.performClick();
        // the login form closes; the account's registration opens with the account's details
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LSM_ACCOUNT_LOGIN) == null
                && host.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof HistoryWebScreen
                        && ((HistoryWebScreen) page).getBrowser() != null
                        && String.valueOf(shadowOf(((HistoryWebScreen) page).getBrowser()).getLastEvaluatedJavascript())
                                .contains("\"firstName\":\"Una\""))));
    }
}
