package app.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.tabs.HeaderView;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/**
 * The sports browser: from the lobby the user opens it, picks a sport, then a league, and sees its matches; a
 * logged-in user pins a sport; the search field heads the sports; the sport page's header shows below the
 * system message.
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
        NavigationDrawerHost host = RunningApp.launchToLobby();

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        tapWhenShown(host, "Football");
        tapWhenShown(host, "Premier Division");
        // the league's matches of data.json: the row of "Derry City v Sligo Rovers" names its two sides
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Derry City") != null));
        assertTrue(RunningApp.waitFor(() -> tapOn(host, "Sligo Rovers") != null));
    }

    @Test
    public void searchFieldAboveTheSportsAsksForASearch() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        // data.json turns the bet finder on: its field heads the sports with the search icon and reads Search
        assertTrue(RunningApp.waitFor(() -> countOf(host, host.getString(R.string.searchIcon)) == 1 && countOf(host, "Search") == 1));
        assertEquals(0, countOf(host, "Delete"));
    }

    @Test
    public void pinnedSportShowsAmongThePinned() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // the user's unread messages bring up the inbox once; the user closes it
        RunningApp.closeInbox(host);
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        // the pin of Horse Racing's row (data.json's sports) pins the sport: it heads the list, above the full list
        assertTrue(RunningApp.waitFor(() -> pinOf(host, "Horse Racing") != null));
        pinOf(host, "Horse Racing").run();
        assertTrue(RunningApp.waitFor(() -> pinOf(host, "Horse Racing") == null && countOf(host, "Horse Racing") == 2));
    }

    @Test
    public void sportPageHeaderShowsBelowTheSystemMessage() throws Exception {
        // the data set's user is not verified: the account verification system message shows at the top
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        RunningApp.closeInbox(host);
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        tapWhenShown(host, "Football");
        View message = host.getSupportFragmentManager().findFragmentById(R.id.resourceIdUpperLayer).requireView();
        assertTrue(RunningApp.waitFor(() -> message.isShown() && message.getHeight() > 0
                && ((Fragment) host.getNavigation().getCurrentEntry()).requireView().findViewWithTag(HeaderView.HeaderAction.BACK) != null));
        // the Football page's back arrow lies below the message, not under it
        Rect shown = new Rect();
        Rect back = new Rect();
        message.getGlobalVisibleRect(shown);
        assertTrue(((Fragment) host.getNavigation().getCurrentEntry()).requireView()
                .findViewWithTag(HeaderView.HeaderAction.BACK).getGlobalVisibleRect(back));
        assertTrue(back + " under the message " + shown, back.top >= shown.bottom);
    }

    /** A tap on the unpinned pin of the Compose row that shows the title, or null while none shows. */
    private static Runnable pinOf(NavigationDrawerHost host, String title) {
        for (SemanticsNode row : rowsOf(composeRoot(host), title)) {
            SemanticsNode pin = find(row, "\u2606");
            if (pin != null) {
                return () -> pin.getParent().getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            }
        }
        return null;
    }

    /** How many Compose rows show the title. */
    private static int countOf(NavigationDrawerHost host, String title) {
        return rowsOf(composeRoot(host), title).size();
    }

    private static List<SemanticsNode> rowsOf(SemanticsNode node, String title) {
        List<SemanticsNode> rows = new ArrayList<>();
        if (node == null) {
            return rows;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (child.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                    && child.getConfig().get(SemanticsProperties.INSTANCE.getText()).stream().anyMatch(t -> title.equals(t.getText()))) {
                rows.add(node);
            } else {
                rows.addAll(rowsOf(child, title));
            }
        }
        return rows;
    }

    private static SemanticsNode composeRoot(NavigationDrawerHost host) {
        View view = RunningApp.findView(((Fragment) host.getNavigation().getCurrentEntry()).requireView(),
                candidate -> candidate instanceof ViewRootForTest && candidate.isShown());
        if (view == null) {
            return null;
        }
        ((ViewRootForTest) view).measureAndLayoutForTest();
        return ((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    /**
     * A tap on what shows this text on the page on top (a text view, or a text of a Compose screen), or null
     * while nothing shows it: the nearest clickable view or node holding it takes the click.
     */
    public static Runnable tapOn(NavigationDrawerHost host, String text) {
        return tapOn(((Fragment) host.getNavigation().getCurrentEntry()).requireView(), text);
    }

    /** Waits until the text shows on the current page, then taps it. */
    public static void tapWhenShown(NavigationDrawerHost host, String text) throws InterruptedException {
        assertTrue(RunningApp.waitFor(() -> tapOn(host, text) != null));
        tapOn(host, text).run();
    }

    /** As tapOn(host, text), under the view (a dialog window's decor view, say). */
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
    public static SemanticsNode node(ViewRootForTest view, String text) {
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
