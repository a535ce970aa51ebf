package app.dialogs;

import static org.junit.Assert.assertTrue;

import java.util.List;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.JalveDorSnackbar;
import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A race's page: from today's meetings the user taps a race, sees its runners with their prices and puts one on
 * the bet slip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "h1600dp")
public class SingleEventHorseRacingFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void raceShowsItsRunnersWithPricesAndTakesOneToTheSlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        openRace(host);

        // the race's page: its runners, each with its fractional price
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getCurrentEntry() instanceof SingleEventHorseRacingFragment
                && RunningApp.shownTexts(((Fragment) host.getNavigation().getCurrentEntry()).requireView())
                        .containsAll(List.of("Galway Star", "2/1", "Liffey Lad", "7/2", "Boyne Runner", "5/1"))));
        // a tap on a runner's price puts it on the bet slip
        ValtaRenFragmentTest.tapOn(host, "2/1").run();
        assertTrue(RunningApp.waitFor(() -> VelderioClient.getInstance().getBettingManager().containsSelection("S6101")));
        // a second tap takes it off again
        ValtaRenFragmentTest.tapOn(host, "2/1").run();
        assertTrue(RunningApp.waitFor(() -> !VelderioClient.getInstance().getBettingManager().containsSelection("S6101")));
    }

    /** Two runners of the race open the bet slip, which titles them by the race (it has no home and away sides). */
    @Test
    public void twoRunnersOpenTheBetSlipUnderTheRacesName() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        openRace(host);
        ValtaRenFragmentTest.tapWhenShown(host, "2/1");
        ValtaRenFragmentTest.tapWhenShown(host, "7/2");
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));

        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> {
            Fragment slip = host.getNavigation().getPage(PageType.JALVEDOR);
            return slip != null && slip.getView() != null
                    && RunningApp.shownTexts(slip.getView()).containsAll(List.of("14:30 Cheltenham", "Galway Star", "Liffey Lad"));
        }));
    }

    /** Opens the 14:30 at Cheltenham of data.json, in its meeting, from the sports browser's racing entry. */
    public static void openRace(NavigationDrawerHost host) throws InterruptedException {
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Horse Racing");
        ValtaRenFragmentTest.tapWhenShown(host, "14:30");
    }
}
