/*
 * Tests placing a single pick from the quick slip. After login it records the cash balance and the
 * user's default stake, then picks one price through the full slip test's helper and opens the
 * quick slip from the slip bar's confirm button. It checks the pick, its price and the button
 * label, submits, and checks that the cash fell by exactly the default stake.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.JalveDorSnackbar;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.navigation.PageType;

/** A single pick opens the quick slip from the slip bar; its button places the pick at the default stake. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class JalvedorQuickFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void singlePickIsPlacedFromTheQuickSlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        VelderioClient client = VelderioClient.getInstance();
        assertTrue(RunningApp.logIn(host));
        // The balance is null until the user's data has loaded after login.
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance() != null));
        BigDecimal before = client.getUserDataManager().getBalance().getCash();
        // The stake is read from the user's settings, so the expected label and deduction follow
        // whatever default the backend returns.
        BigDecimal stake = client.getUserDataManager().getSettings().getDefaultStake();

        // Bohemians' price in the Premier Division
        JalvedorFragmentTest.pickPrices(host, "7/2");
        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.JALVEDOR_QUICK) != null
                && ((Fragment) host.getNavigation().getPage(PageType.JALVEDOR_QUICK)).getView() != null
                && RunningApp.shownTexts(quickSlip(host)).containsAll(java.util.List.of("Bohemians", "7/2",
                        "Place bet €" + stake.setScale(2)))));

        // The button is clicked only after the wait has seen the slip with this label.
        quickSlip(host).findViewById(R.id.submit_button).performClick();
        // Waiting for a drop first means the balance is not compared before the placement's update
        // has arrived.
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance().getCash().compareTo(before) < 0));
        // compareTo ignores scale, so 100.00 minus 10 matches a balance of 90.0, which equals
        // would reject.
        assertEquals(0, before.subtract(stake).compareTo(client.getUserDataManager().getBalance().getCash()));
    }

    private static View quickSlip(NavigationDrawerHost host) {
        // Called only once the page exists; requireView throws while its view is null.
        return host.getNavigation().<Fragment>getPage(PageType.JALVEDOR_QUICK).requireView();
    }
}
