/*
 * Drives the launched app from its lobby to the promotions web page, then checks what that page
 * serves. The test waits until the lobby page is open and shows the shortcut's label, and then
 * taps it. It polls the window for a shown web view whose last loaded address contains the
 * promotions path. It then fetches that address itself and reads the body, so the test passes only
 * if the backend started for the class answers at the address the app chose.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** The lobby's Promotions shortcut shows the portal's promotions page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PromotionsWebFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test of the class, so each launch in the class talks to this
        // backend.
        RunningApp.startBackend();
    }

    @Test
    public void promotionsShortcutShowsThePortalPromotions() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        // The shortcut is found by its label, read from the app's resources, so the test follows
        // any change to that string.
        String promotions = host.getString(R.string.promotionsIcon);
        // The && short-circuits, so lobby(), which needs the lobby's view, is only called once the
        // lobby page is open.
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)
                && RunningApp.findView(lobby(navigation), RunningApp.text(promotions)) != null));

        // the user taps the Promotions shortcut of the lobby's shortcuts bar
        assertTrue(RunningApp.tap(lobby(navigation), promotions));

        // the portal's promotions page loads
        assertTrue(RunningApp.waitFor(() -> promotionsUrl(host) != null));
        // Robolectric's WebView records the addresses it is asked to load but fetches nothing, so
        // the page's body is read here by opening the recorded address directly.
        try (InputStream in = new URL(promotionsUrl(host)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Promotions</h1>"));
        }
    }

    private static View lobby(MainNavigation navigation) {
        // requireView throws while the lobby fragment has no view, so callers reach this only
        // after the lobby is known to be open.
        return ((Fragment) navigation.findPage(PageType.LOBBY)).requireView();
    }

    /**
     * The address of the promotions page a shown web view loaded last, or null.
     */
    private static String promotionsUrl(NavigationDrawerHost host) {
        // String.valueOf turns a web view's null last-loaded address into text, so contains can
        // run on web views that have loaded nothing yet; isShown skips hidden ones.
        WebView browser = (WebView) RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof WebView
                && view.isShown() && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains("/pages/promotions"));
        return browser == null ? null : shadowOf(browser).getLastLoadedUrl();
    }
}
