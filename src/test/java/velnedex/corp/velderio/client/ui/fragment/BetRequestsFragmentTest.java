package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/** A bet request: the user's text about the match reaches the traders, and the page says it was sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BetRequestsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedRequestIsSent() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        // as the event page's bet request entry would (no row of the event page offers it yet)
        host.getNavigation().openBetRequests("E1001", "Shamrock Rovers v Bohemians");
        assertTrue(RunningApp.waitFor(() -> page(host) != null));
        BetRequestsFragment page = page(host);

        // An empty request is refused on the page; a typed one is sent and the page says so.
        page.button.performClick();
        assertTrue(RunningApp.waitFor(() -> page.errorMessage.isShown()
                && "Bet request error".contentEquals(page.errorMessage.getText())));
        page.text.setText("Both teams to score and over 3.5 goals?");
        page.button.performClick();
        assertTrue(RunningApp.waitFor(() -> "Bet request close".contentEquals(page.button.getText())
                && page.initialStateGroup.getVisibility() == View.GONE && !page.errorMessage.isShown()));
        assertEquals(List.of("Event: [E1001] Shamrock Rovers v Bohemians\n\nBoth teams to score and over 3.5 goals?"),
                RunningApp.backend().store().betRequests("demo"));
    }

    private static BetRequestsFragment page(NavigationDrawerHost host) {
        return host.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof BetRequestsFragment && page.getView() != null && page.isResumed())
                .map(page -> (BetRequestsFragment) page).findFirst().orElse(null);
    }
}
