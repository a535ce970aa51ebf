/*
 * Finds the bet slip badge in the lobby, clicks the nearest clickable view holding it, and waits
 * for the empty-slip page to show its empty message. No picks are made first, so the slip starts
 * with none.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;

import android.view.View;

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
import velnedex.corp.velderio.core.navigation.PageType;

/** The bottom menu's bet slip tab, with no picks, opens the empty slip, which says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class JalvedorEmptyFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void slipWithoutPicksSaysItIsEmpty() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        View decor = host.getWindow().getDecorView();
        // The badge is waited for first, since the lobby's menu may not be laid out right after
        // launch.
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(decor, view -> view.getId() == R.id.betslipbadge) != null));

        // the tab that holds the slip's badge
        View tab = RunningApp.findView(decor, view -> view.getId() == R.id.betslipbadge);
        // The badge itself has no click listener, so the loop climbs through its parents to the
        // first view that has one; it assumes such an ancestor exists.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // getPage is null until the page opens and its view is null until created, so both are
        // checked before its texts are read.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.JALVEDOR_EMPTY) != null
                && ((Fragment) host.getNavigation().getPage(PageType.JALVEDOR_EMPTY)).getView() != null
                && RunningApp.shownTexts(((Fragment) host.getNavigation().getPage(PageType.JALVEDOR_EMPTY)).requireView())
                        .contains("Your bet slip is empty")));
    }
}
