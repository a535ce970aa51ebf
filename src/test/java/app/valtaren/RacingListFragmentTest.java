package app.valtaren;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/** Horse racing: from the sports browser the user opens the racing page and sees today's meetings and their races. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class RacingListFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void racingShowsTodaysMeetings() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();

        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Horse Racing");
        // today's meeting of data.json under its country (its name followed by the BOG icon, drawn over a "*"),
        // with its race at 14:30 (a tall screen shows the whole list, next races first)
        assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Cheltenham *") != null));
        assertTrue(ValtaRenFragmentTest.tapOn(host, "UK & Ireland") != null);
        assertTrue(ValtaRenFragmentTest.tapOn(host, "14:30") != null);
    }
}
