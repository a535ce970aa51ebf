package app.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.JsBrowser;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.lobby.LobbyPresenter;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The onboarding tooltip (the app config's tutorial block on): a logged-in user who has played a casino game
 * and comes back to the lobby's sports tab is shown where the slider games open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class TooltipFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @After
    public void casinoOff() {
        RunningApp.appConfigFeatures().remove("casino");
        LobbyPresenter.currentTab = LobbyTab.HomeTab.INSTANCE;
    }

    @Test
    public void sliderTooltipShowsBackOnTheSportsTab() throws Exception {
        RunningApp.appConfigFeatures().putObject("casino").putObject("toggle").put("state", "ON");
        // system messages off (the tooltip waits while one shows)
        RunningApp.appConfigFeatures().path("systemMessages").forEach(message -> ((ObjectNode) message.path("toggle")).put("state", "OFF"));
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();
        // the inbox that the login brings up (the user has unread messages) is closed with the back key
        RunningApp.closeInbox(host);
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.INBOX_MESSAGES)
                && RunningApp.lobbyTabBrowser(navigation, "CASINO") != null));

        // a game from the casino tab, then back to the lobby's sports tab
        JsBrowser.JsBridge lobby = (JsBrowser.JsBridge) shadowOf(RunningApp.lobbyTabBrowser(navigation, "CASINO"))
                .getJavascriptInterface("Android");
        lobby.call("{\"type\":\"openGame\",\"nativeMessagePayload\":{\"payload\":{\"category\":\"slots\",\"gameId\":\"72001\"}}}");
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.CASINO_GAME)));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.CASINO_GAME)));
        // the global navigation's Sports tab, under the bottom menu, opens the lobby's sports tab
        View tabs = host.findViewById(R.id.resourceIdBottomBar);
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(tabs, RunningApp.text("Sports")) != null));
        assertTrue(RunningApp.tap(tabs, "Sports"));

        // the step waits a moment on the page before its tooltip points at the slider's handle, with its text
        String message = host.getString(R.string.tutorial_open_slider_casino);
        for (int i = 0; i < 10 && tooltip(host) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RunningApp.waitFor(() -> true);
        }
        assertTrue(navigation.isPageOpened(PageType.TUTORIAL));
        assertTrue(RunningApp.findView(tooltip(host), RunningApp.text(message)) != null);

        // a tap anywhere closes it
        View popup = tooltip(host);
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.TUTORIAL) && tooltip(host) == null));
    }

    /** The shown tooltip's window, or null. */
    private static View tooltip(NavigationDrawerHost host) {
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof TooltipFragment && ((TooltipFragment) page).getDialog() != null
                    && ((TooltipFragment) page).getDialog().isShowing()) {
                return ((TooltipFragment) page).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }
}
