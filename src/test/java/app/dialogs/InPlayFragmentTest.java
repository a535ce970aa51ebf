/*
 * Goes from the lobby to the sports browser, taps its in-play entry by the localized title, and
 * waits until the in-play fragment shows both teams of the event in play. The fragment is searched
 * for on every poll because it does not exist until the entry is tapped.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import app.valtaren.ValtaRenFragmentTest;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/** The in-play page, opened from the sports browser, lists the event in play (E1003 of data.json). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class InPlayFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void listsTheEventInPlay() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        // the sports browser's in-play entry (the bottom menu of the global navigation carries no in-play item)
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        String inPlay = host.getString(R.string.inPlayTitle);
        ValtaRenFragmentTest.tapWhenShown(host, inPlay);
        assertTrue(RunningApp.waitFor(() -> {
            // Only the host's top-level fragments are searched, and the first InPlayFragment found
            // is used.
            Fragment page = host.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof InPlayFragment).findFirst().orElse(null);
            // Returning false keeps the poll going while the page or its view has not been
            // created.
            if (page == null || page.getView() == null) {
                return false;
            }
            List<String> texts = RunningApp.shownTexts(page.getView());
            // Both team names must show, so a single team name from some other listing does not
            // pass.
            return texts.contains("Cork City") && texts.contains("Waterford");
        }));
    }
}
