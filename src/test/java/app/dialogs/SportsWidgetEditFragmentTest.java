package app.dialogs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;

/** The lobby's sports list widget: its edit link opens the page that edits which sports the widget shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SportsWidgetEditFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void editLinkListsTheWidgetsSports() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        ValtaRenFragmentTest.tapWhenShown(host, "Edit");
        // the edit page lists the widget's links (data.json's sports), the user's shortcuts first
        assertTrue(RunningApp.waitFor(() -> {
            Fragment page = host.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof SportsWidgetEditFragment).findFirst().orElse(null);
            return page != null && page.getView() != null
                    && RunningApp.shownTexts(page.getView()).containsAll(List.of("Your shortcuts", "Football"));
        }));
    }
}
