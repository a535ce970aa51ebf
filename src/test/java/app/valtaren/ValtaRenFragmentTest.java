package app.valtaren;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.fragment.LobbyFragment;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * The sports browser: from the lobby the user opens it, picks a sport, then a league, and sees its matches; a
 * pinned sport stays pinned. On a phone's screen, where the browser's list shows its sports without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class ValtaRenFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void sportThenLeagueShowsTheLeaguesMatches() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Football") != null));
        tapOn(host, "Football").run();
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Premier Division") != null));
        tapOn(host, "Premier Division").run();
        // the league's matches of data.json: the row of "Derry City v Sligo Rovers" names its two sides
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Derry City") != null));
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Sligo Rovers") != null));
    }

    @Test
    public void pinnedSportIsKept() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        String pin = host.getString(R.string.icon_unpinned);
        String pinned = host.getString(R.string.icon_pinned);

        // the first sport of the browser's list, Football, is pinned by its pin icon
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Football") != null && tapOn(host, pin) != null));
        tapOn(host, pin).run();
        assertTrue(RunningApp.waitFor(() -> tapOn(host, pinned) != null));

        // back in the lobby and into the browser again, it is still pinned
        RunningApp.tapBottomMenu(host, BottomMenuItem.LOBBY);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getCurrentEntry() instanceof LobbyFragment));
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Football") != null && tapOn(host, pinned) != null));
    }

    /**
     * A tap on what shows this text on the page on top (a text view, or a text of a Compose screen), or null
     * while nothing shows it: the nearest clickable view or node holding it takes the click.
     */
    public static Runnable tapOn(NavigationDrawerHost host, String text) {
        View shown = RunningApp.findView(((Fragment) host.getNavigation().getCurrentEntry()).requireView(), view -> view.isShown()
                && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                        || view instanceof ViewRootForTest && node((ViewRootForTest) view, text) != null));
        if (shown == null || shown instanceof TextView) {
            return shown == null ? null : () -> clickOn(shown);
        }
        SemanticsNode node = node((ViewRootForTest) shown, text);
        return () -> {
            SemanticsNode clickable = node;
            while (!clickable.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                clickable = clickable.getParent();
            }
            clickable.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        };
    }

    /** The node of the Compose screen that shows the text, or null. */
    private static SemanticsNode node(ViewRootForTest view, String text) {
        // a device measures and places the Compose nodes when it draws the frame; nothing draws here
        view.measureAndLayoutForTest();
        return find(view.getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString shown : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(shown.getText())) {
                    return node;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void clickOn(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
