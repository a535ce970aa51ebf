package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.lobby.LobbyPresenter;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.PageType;

/** The lobby's Promotions tab shows the portal's promotions page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PromotionsWebFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
        // the lobby's tab header, which shows while the app config's navigation (the bottom menu's) is off
        ((ObjectNode) RunningApp.backend().store().data("appConfig").path("features")).with("navigation").with("toggle").put("state", "OFF");
    }

    @After
    public void homeTab() {
        // the lobby's tab outlives the activity in this process; a new start of the app begins on Home
        LobbyPresenter.currentTab = LobbyTab.HomeTab.INSTANCE;
    }

    @Test
    public void promotionsTabShowsThePortalPromotions() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)
                && RunningApp.lobbyTab(navigation, LobbyTab.PromotionsTab.INSTANCE) != null));

        // the user taps the Promotions tab
        RunningApp.lobbyTab(navigation, LobbyTab.PromotionsTab.INSTANCE).performClick();

        // the portal's promotions page loads
        assertTrue(RunningApp.waitFor(() -> promotionsUrl(host) != null));
        try (InputStream in = new URL(promotionsUrl(host)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Promotions</h1>"));
        }
    }

    /**
     * The address of the promotions page a shown web view loaded last (the lobby's tab, or the page the global
     * navigation opens for it), or null.
     */
    private static String promotionsUrl(NavigationDrawerHost host) {
        WebView browser = (WebView) RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof WebView
                && view.isShown() && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains("/pages/promotions"));
        return browser == null ? null : shadowOf(browser).getLastLoadedUrl();
    }
}
