/*
 * Exercises the casino game page, which is opened from the web view of the lobby's Casino tab.
 * Each game test switches the casino feature on in the app config and launches the app. It then
 * posts an openGame message through the lobby's Android JavaScript bridge (pickGame) and reads the
 * last address the game page's web view loaded (gameUrl). The first test picks a game while logged
 * out, logs in from the login page, and checks the game address's path, its token, and the page
 * served there. The second checks that after back a second game is the only visible browser page.
 * casinoOff undoes the feature and the lobby tab after each test.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.permission.UrlUtils;
import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.lobby.LobbyPresenter;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A game picked in the casino lobby by a logged-out user: after the login the game page loads the game with the
 * session token; a logged-in user's next game, after back, takes the first one's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CasinoGameFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /**
     * Runs after every test, so a casino feature switched on by one test does not carry into the
     * next launch.
     */
    @After
    public void casinoOff() {
        RunningApp.appConfigFeatures().remove("casino");
        // the lobby's tab outlives the activity in this process; a new start of the app begins on Home
        LobbyPresenter.currentTab = LobbyTab.HomeTab.INSTANCE;
    }

    @Test
    public void gamePickedInTheLobbyOpensAfterLogin() throws Exception {
        // Creates the nested casino.toggle object with state ON in the app config before the app
        // is launched.
        RunningApp.appConfigFeatures().putObject("casino").putObject("toggle").put("state", "ON");
        NavigationDrawerHost host = RunningApp.launch(null);
        MainNavigation navigation = host.getNavigation();
        // The lobby's web view must have loaded a page before its bridge can be called by
        // pickGame.
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY) && lobbyBrowser(navigation) != null
                && shadowOf(lobbyBrowser(navigation)).getLastLoadedUrl() != null));

        pickGame(navigation, "slots", "72001");

        // logged out: the login page opens first; logging in there opens the game
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.LOGIN) instanceof LoginFragment));
        assertTrue(RunningApp.logIn(host));
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.CASINO_GAME) instanceof CasinoGameFragment
                && gameUrl(navigation) != null && !gameUrl(navigation).startsWith("about:")));
        Uri game = Uri.parse(gameUrl(navigation));
        // getPath excludes the query, so the appended token does not disturb this suffix check.
        assertTrue(game.getPath().endsWith("/casino/slots/72001/"));
        String token = VelderioClient.getInstance().getLoginManager().getInputSession().getGatewayData().getPlatformToken();
        // The game address must carry the session's platform token as its token query parameter.
        assertEquals(token, game.getQueryParameter("token"));
        // Fetches the game address from the test backend and checks that the served HTML names the
        // game.
        try (InputStream in = new URL(gameUrl(navigation)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Demo slot</h1>"));
        }
    }

    @Test
    public void secondGameOpenedAfterBackReplacesTheFirst() throws Exception {
        RunningApp.appConfigFeatures().putObject("casino").putObject("toggle").put("state", "ON");
        ((ObjectNode) RunningApp.backend().store().data("portalPages")).put("casino/table/9001", "Test roulette");
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.waitFor(() -> lobbyBrowser(navigation) != null));
        String token = VelderioClient.getInstance().getLoginManager().getInputSession().getGatewayData().getPlatformToken();

        pickGame(navigation, "slots", "72001");
        assertTrue(RunningApp.waitFor(() -> gameUrl(navigation) != null && gameUrl(navigation).contains("/casino/slots/72001/")));
        // A full back press is a DOWN key event followed by an UP one, both dispatched to the
        // activity.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.CASINO_GAME)));

        // the second game shows alone, loaded with the session
        pickGame(navigation, "table", "9001");
        assertTrue(RunningApp.waitFor(() -> gameUrl(navigation) != null && gameUrl(navigation).contains("/casino/table/9001/")));
        // Among the visible BrowserFragments, exactly one loaded address may remain, and it must
        // be the second game's; this shows the first game's page was replaced rather than stacked.
        assertEquals(List.of(gameUrl(navigation)), host.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof BrowserFragment && page.isVisible())
                .map(page -> shadowOf(((BrowserFragment<?, ?, ?>) page).browser).getLastLoadedUrl()).collect(Collectors.toList()));
        assertEquals(token, Uri.parse(gameUrl(navigation)).getQueryParameter("token"));
        try (InputStream in = new URL(gameUrl(navigation)).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Test roulette</h1>"));
        }
    }

    @Test
    public void tokenOfAGameAddressWithAFragmentGoesIntoTheQuery() throws Exception {
        // appendQuery must place the query before the "#/play" fragment and percent-encode the
        // space in "t 1" as %20.
        assertEquals("https://games.example/slots/72001/?token=t%201#/play", UrlUtils.appendQuery(
                new URL("https://games.example/slots/72001/#/play"), Map.of("token", List.of("t 1"))).toString());
    }

    /** The lobby page posts the game the user picked, as its script does through window.Android. */
    private static void pickGame(MainNavigation navigation, String category, String gameId) {
        // Fetches the bridge object registered under "Android" from the shadow web view and calls
        // it directly, standing in for the page script.
        JsBrowser.JsBridge page = (JsBrowser.JsBridge) shadowOf(lobbyBrowser(navigation)).getJavascriptInterface("Android");
        // The category and gameId sit under nativeMessagePayload.payload; both values are
        // concatenated into the JSON without escaping.
        page.call("{\"type\":\"openGame\",\"nativeMessagePayload\":{\"payload\":{\"category\":\"" + category
                + "\",\"gameId\":\"" + gameId + "\"}}}");
    }

    private static String gameUrl(MainNavigation navigation) {
        // Returns null until the game page exists as a CasinoGameFragment and while its browser is
        // unset, so callers can poll it.
        if (!(navigation.findPage(PageType.CASINO_GAME) instanceof CasinoGameFragment)) {
            return null;
        }
        CasinoGameFragment game = (CasinoGameFragment) navigation.findPage(PageType.CASINO_GAME);
        return game.browser == null ? null : shadowOf(game.browser).getLastLoadedUrl();
    }

    /** The web view of the lobby's Casino tab, or null. */
    private static WebView lobbyBrowser(MainNavigation navigation) {
        return RunningApp.lobbyTabBrowser(navigation, "CASINO");
    }
}
