/*
 * Logs in with the backend's terms account and checks that the login stays pending until the terms
 * are accepted. After sending the credentials, the test waits for the terms page's web view to
 * have loaded an address. It checks that the address names the terms page and that the user is not
 * logged in yet. It then taps the accept label anywhere in the window and waits until the user is
 * logged in and the terms page is gone.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import velnedex.corp.velderio.core.navigation.PageType;

/** A user whose terms changed: the login shows the terms, and accepting them logs the user in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class TermsScreenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void acceptedTermsLogTheUserIn() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();

        RunningApp.sendLogin(host, "terms", "terms1234");
        // The clauses go in this order so that each cast and shadowOf call only runs on a
        // TermsScreen that exists and has a browser.
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.TERMS_AND_CONDITIONS) instanceof TermsScreen
                && ((TermsScreen) navigation.findPage(PageType.TERMS_AND_CONDITIONS)).getBrowser() != null
                && shadowOf(((TermsScreen) navigation.findPage(PageType.TERMS_AND_CONDITIONS)).getBrowser()).getLastLoadedUrl() != null));
        String url = shadowOf(((TermsScreen) navigation.findPage(PageType.TERMS_AND_CONDITIONS)).getBrowser()).getLastLoadedUrl();
        // The address is passed as the failure message, so a failing run shows what was actually
        // loaded.
        assertTrue(url, url.contains("terms-and-conditions"));
        // Checked before accepting: while the terms show, the login has not completed.
        assertFalse(VelderioClient.getInstance().getLoginManager().isLoggedIn());

        // The accept label is searched for across the whole window, not only inside the terms
        // page's view.
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), host.getString(R.string.web_overlay_accept)));
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getLoginManager().isLoggedIn()
                && navigation.findPage(PageType.TERMS_AND_CONDITIONS) == null));
    }
}
