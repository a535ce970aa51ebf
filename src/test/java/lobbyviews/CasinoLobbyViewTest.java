package lobbyviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.lobby.LobbyPresenter;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.PageType;

/** The lobby's casino tabs: the casino lobby page, loaded again with the session token once the user logs in; the live casino and lotto lobbies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CasinoLobbyViewTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @After
    public void casinoOff() {
        RunningApp.appConfigFeatures().remove("casino");
        RunningApp.appConfigFeatures().remove("liveCasino");
        RunningApp.appConfigFeatures().with("navigation").with("toggle").put("state", "ON");
        // the lobby's tab outlives the activity in this process; a new start of the app begins on Home
        LobbyPresenter.currentTab = LobbyTab.HomeTab.INSTANCE;
    }

    @Test
    public void casinoTabLoadsTheLobbyWithTheSession() throws Exception {
        RunningApp.appConfigFeatures().putObject("casino").putObject("toggle").put("state", "ON");
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        // the home page opens on the lobby's Casino tab, whose web view loads the portal's casino lobby
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY) && loadedUrl(navigation) != null));
        Uri loggedOut = Uri.parse(loadedUrl(navigation));
        assertTrue(loggedOut.getPath().endsWith("/casino/"));
        assertEquals("true", loggedOut.getQueryParameter("isNative"));
        assertNull(loggedOut.getQueryParameter("token"));
        try (InputStream in = new URL(loadedUrl(navigation)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Casino</h1>"));
        }

        // on login the lobby loads again, with the session's platform token
        assertTrue(RunningApp.logIn(host));
        String token = VelderioClient.getInstance().getLoginManager().getInputSession().getGatewayData().getPlatformToken();
        assertTrue(RunningApp.waitFor(() -> token.equals(Uri.parse(loadedUrl(navigation)).getQueryParameter("token"))));
    }

    @Test
    public void liveCasinoTabOpensItsLobby() throws Exception {
        RunningApp.appConfigFeatures().putObject("liveCasino").putObject("toggle").put("state", "ON");
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        // the global navigation's tab bar, under the bottom menu
        View tab = host.findViewById(R.id.resourceIdBottomBar);
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)
                && RunningApp.findView(tab, RunningApp.text("Live Casino")) != null));
        assertTrue(RunningApp.tap(tab, "Live Casino"));
        assertLoads(navigation, LobbyTab.LiveCasinoTab.INSTANCE, "/casino/live-casino/", "<h1>Live casino</h1>");
    }

    @Test
    public void lottoTabOpensItsLobby() throws Exception {
        // the lobby's tab header, which shows while the app config's navigation is off (the global navigation's
        // tab bar carries no lotto tab)
        RunningApp.appConfigFeatures().with("navigation").with("toggle").put("state", "OFF");
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)
                && RunningApp.lobbyTab(navigation, LobbyTab.LottoTab.INSTANCE) != null));
        RunningApp.lobbyTab(navigation, LobbyTab.LottoTab.INSTANCE).performClick();
        assertLoads(navigation, LobbyTab.LottoTab.INSTANCE, "/lotto/", "<h1>Lotto</h1>");
    }

    /** The tab's web view loads its lobby page from the portal. */
    private static void assertLoads(MainNavigation navigation, LobbyTab tab, String path, String heading) throws Exception {
        assertTrue(RunningApp.waitFor(() -> RunningApp.lobbyTabBrowser(navigation, tab.getKey()) != null
                && shadowOf(RunningApp.lobbyTabBrowser(navigation, tab.getKey())).getLastLoadedUrl() != null));
        String url = shadowOf(RunningApp.lobbyTabBrowser(navigation, tab.getKey())).getLastLoadedUrl();
        assertTrue(Uri.parse(url).getPath().endsWith(path));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
        }
    }

    /** The address the Casino tab's web view loaded last, or null. */
    private static String loadedUrl(MainNavigation navigation) {
        WebView browser = RunningApp.lobbyTabBrowser(navigation, "CASINO");
        return browser == null ? null : shadowOf(browser).getLastLoadedUrl();
    }
}
