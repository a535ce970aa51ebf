/*
 * Logs in, opens the fives page through its deep link and checks what the page's web view loaded.
 * The address must end in /fives and, when fetched from the running backend, serve a page with the
 * Fives heading. The helper reads the address from the Robolectric shadow of the first web view
 * under the page's fragment view. It returns null until the page, its view and a load all exist,
 * so the test polls it.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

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
import velnedex.corp.velderio.core.navigation.PageType;

/** Fives: its link opens the free-to-play game page, which loads the game for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class FivesGameFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void fivesLinkLoadsTheGame() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // The link is processed on the already launched, logged-in host rather than given as the
        // launch link.
        host.getNavigation().processDeepLink("Velderio://fives");
        // the page's web view loads the game's page at the environment's address
        assertTrue(RunningApp.waitFor(() -> gameUrl(host) != null));
        // Only the path is compared, so the environment's host and port may differ.
        assertTrue(Uri.parse(gameUrl(host)).getPath().endsWith("/fives"));
        // A real HTTP fetch, so the backend started for the class must still be serving.
        try (InputStream in = new URL(gameUrl(host)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Fives</h1>"));
        }
    }

    /** The address the page's web view loaded last, or null. */
    private static String gameUrl(NavigationDrawerHost host) {
        Object page = host.getNavigation().findPage(PageType.FIVES);
        // A page that is not a Fragment, or one with no view yet, counts as not loaded.
        if (!(page instanceof Fragment) || ((Fragment) page).getView() == null) {
            return null;
        }
        WebView browser = (WebView) RunningApp.findView(((Fragment) page).requireView(), view -> view instanceof WebView);
        // getLastLoadedUrl stays null until loadUrl has been called on the web view.
        return browser == null ? null : shadowOf(browser).getLastLoadedUrl();
    }
}
