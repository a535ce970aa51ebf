package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.List;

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
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A logged-in user picks a selection, opens the bet slip, enters a stake and places the bet, then finds it in
 * My Bets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class JalvedorFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void placedBetLowersTheBalanceAndShowsInOpenBets() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.LOBBY)));
        VelderioClient client = VelderioClient.getInstance();
        assertTrue(RunningApp.logIn(host));
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance() != null
                && client.getUserDataManager().getBalance().getCash().signum() > 0));
        BigDecimal before = client.getUserDataManager().getBalance().getCash();

        // as a selection button adds its pick to the slip
        Event event = client.getUserData().getEventById("E1001");
        client.getBettingManager().addBet(event, event.getMarketById("M1001"), event.findSelectionById("S1003"),
                new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.NONE));
        host.getNavigation().openJalvedor();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.JALVEDOR)
                && !client.getBettingManager().isBusy()));
        View slip = host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JalvedorFragment).findFirst().get().requireView();

        // the first quick-stake button enters the user's first quick stake
        BigDecimal stake = client.getUserDataManager().getSettings().getStakes()[0];
        slip.findViewById(R.id.quick_stake_one).performClick();
        // the slip's total names the bet type of its single
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip.findViewById(R.id.total_amount)).contains("Single")));
        slip.findViewById(R.id.submit_button).performClick();

        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance().getCash().compareTo(before) < 0));
        assertEquals(0, before.subtract(stake).compareTo(client.getUserDataManager().getBalance().getCash()));
        // A tap on the slip bar, which tells of the placement, opens the receipt of the placed bet.
        JalveDorSnackbar bar = (JalveDorSnackbar) host.getBottomBar();
        bar.onClick(bar.getView());
        assertTrue(RunningApp.waitFor(() -> {
            Fragment receipt = host.getNavigation().getPage(PageType.BETPLACEMENT_SUMMARY);
            return receipt != null && receipt.getView() != null
                    && RunningApp.shownTexts(receipt.getView()).containsAll(List.of("Bohemians", "€45.00"));
        }));

        // The bottom menu's My Bets item lists the bet first among the open bets, under the lowered balance.
        RunningApp.tapBottomMenu(host, BottomMenuItem.MY_BETS);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.MY_BETS)));
        View myBets = host.getNavigation().<Fragment>getPage(PageType.MY_BETS).requireView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(myBets).contains("Bohemians")));
        assertTrue(RunningApp.shownTexts(myBets).stream().anyMatch(text -> text.startsWith("€" + stake.setScale(2))
                && text.endsWith("@ 4.50")));
        String balance = ((TextView) myBets.findViewById(ResourceIds3.accountBalance)).getText().toString();
        assertEquals(0, before.subtract(stake).compareTo(new BigDecimal(balance.replaceAll("[^0-9.]", ""))));
    }
}
