/*
 * Places a double end to end in the running app: after login, two selections from two different
 * events are added through the betting manager, the Jalvedor page is opened from the bottom menu,
 * and the slip's total label must read "Double (2)". Submitting is confirmed by the cash balance
 * falling below its value before placement. Clicking the bottom bar's snackbar then opens the
 * placement summary page, which must show a line containing "Double (2) @ ".
 */
package app.dialogs;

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
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/** The receipt of a double: the slip and the receipt's line name the bet as a double, not by one of its legs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BetPlacementSummaryFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void doubleIsNamedOnTheSlipAndTheReceipt() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        VelderioClient client = VelderioClient.getInstance();
        assertTrue(RunningApp.logIn(host));
        // The balance arrives after login; waiting for it keeps getCash from being read on a null
        // balance.
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance() != null));
        // Baseline for the placement check: only a strict drop below this amount counts as the bet
        // going through.
        BigDecimal before = client.getUserDataManager().getBalance().getCash();

        // a pick from each of two matches
        Event first = client.getUserData().getEventById("E1001");
        // Each addBet takes the event, one of its markets, a selection, and a BetSelection2 tagged
        // with widget type MEV and no selection page; the events come from the user data by ID.
        client.getBettingManager().addBet(first, first.getMarketById("M1001"), first.findSelectionById("S1003"),
                new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.NONE));
        Event second = client.getUserData().getEventById("E1002");
        client.getBettingManager().addBet(second, second.getMarketById("M2001"), second.findSelectionById("S2001"),
                new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.NONE));
        RunningApp.tapBottomMenu(host, BottomMenuItem.JALVEDOR);
        // Waiting for the betting manager to be idle as well as for the page lets the slip reflect
        // both selections before its label is read.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.JALVEDOR)
                && !client.getBettingManager().isBusy()));
        // The slip is the first JalvedorFragment among the activity's fragments; get() throws if
        // none is attached.
        View slip = host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JalvedorFragment).findFirst().get().requireView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip.findViewById(R.id.total_amount)).contains("Double (2)")));

        slip.findViewById(R.id.submit_button).performClick();
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance().getCash().compareTo(before) < 0));
        // The bottom bar is cast to JalveDorSnackbar, and clicking its own view is what opens the
        // receipt.
        JalveDorSnackbar bar = (JalveDorSnackbar) host.getBottomBar();
        bar.onClick(bar.getView());
        assertTrue(RunningApp.waitFor(() -> {
            // getPage can return null until the summary exists, and its view can be null until
            // created, so both are checked before reading texts.
            Fragment receipt = host.getNavigation().getPage(PageType.BETPLACEMENT_SUMMARY);
            return receipt != null && receipt.getView() != null
                    && RunningApp.shownTexts(receipt.getView()).stream().anyMatch(text -> text.contains("Double (2) @ "));
        }));
    }
}
