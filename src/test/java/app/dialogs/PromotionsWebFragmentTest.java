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

        // the lobby shows its Promotions tab, whose web view loads the portal's promotions page
        assertTrue(RunningApp.waitFor(() -> promotionsUrl(navigation) != null));
        assertTrue(promotionsUrl(navigation).contains("/pages/promotions"));
        try (InputStream in = new URL(promotionsUrl(navigation)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Promotions</h1>"));
        }
    }

    /** The address the shown lobby's Promotions tab loaded last, or null. */
    private static String promotionsUrl(MainNavigation navigation) {
        WebView browser = RunningApp.lobbyTabBrowser(navigation, "PROMOTIONS");
        return browser == null ? null : shadowOf(browser).getLastLoadedUrl();
    }
}
