package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialogs.LoginFragment;
import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A bet request: from the event page's bet request row, the user's text about the match reaches the traders, and the
 * page says it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp") // a phone tall enough to show the lobby row above the bottom bar
public class BetRequestsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedRequestIsSent() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        // the lobby's row of E1001 (its date) opens its event page; the bet request row closes its markets
        ValtaRenFragmentTest.tapWhenShown(host, "02/05");
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && RunningApp.shownTexts(host.getWindow().getDecorView()).contains("Match Result")));
        View event = host.getNavigation().<Fragment>getPage(PageType.SINGLE_EVENT).requireView();
        RecyclerView markets = (RecyclerView) RunningApp.findView(event, view -> view instanceof RecyclerView
                && RunningApp.findView(view, RunningApp.text("Match Result")) != null);
        assertNotNull(RunningApp.scrollTo(markets, RunningApp.text("Bet request")));
        assertTrue(RunningApp.tap(markets, "Bet request"));

        // Logged out, the row asks for the login first; once the user is in, the bet request page opens.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().findPage(PageType.LOGIN) instanceof LoginFragment
                && ((LoginFragment) host.getNavigation().findPage(PageType.LOGIN)).form != null));
        LoginFragment login = (LoginFragment) host.getNavigation().findPage(PageType.LOGIN);
        login.form.usernameField.setText("demo");
        login.form.passwordField.setText("demo1234");
        login.form.loginButton.performClick();
        assertTrue(RunningApp.waitFor(() -> page(host) != null));
        BetRequestsFragment page = page(host);

        // An empty request is refused on the page; a typed one is sent and the page says so.
        page.button.performClick();
        assertTrue(RunningApp.waitFor(() -> page.errorMessage.isShown()
                && "Please enter your bet request.".contentEquals(page.errorMessage.getText())));
        page.text.setText("Both teams to score and over 3.5 goals?");
        page.button.performClick();
        assertTrue(RunningApp.waitFor(() -> "Close".contentEquals(page.button.getText())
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
