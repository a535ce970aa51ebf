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
import velnedex.corp.velderio.core.navigation.PageType;

/** The sports browser: from the lobby the user opens it, picks a sport, then a league, and sees its matches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ValtaRenFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void sportThenLeagueShowsTheLeaguesMatches() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));

        // as the bottom menu's sports item does
        host.getNavigation().openValtaRen();
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Football") != null));
        tapOn(host, "Football").run();
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Premier Division") != null));
        tapOn(host, "Premier Division").run();
        // the league's matches of data.json: the row of "Derry City v Sligo Rovers" names its two sides
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Derry City") != null));
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Sligo Rovers") != null));
    }

    /**
     * A tap on what shows this text on the page on top (a text view, or a text of a Compose screen), or null
     * while nothing shows it: the nearest clickable view or node holding it takes the click.
     */
    public static Runnable tapOn(NavigationDrawerHost host, String text) {
        return tapOn(((Fragment) host.getNavigation().getCurrentEntry()).requireView(), text);
    }

    /** A tap on what shows this text under the view (a dialog's own window, say), as tapOn(host, text). */
    public static Runnable tapOn(View root, String text) {
        View shown = RunningApp.findView(root, view -> view.isShown()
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
