package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A logged-in user taps two prices of a league's matches, opens the bet slip from its bar and types
 * the double's stake: a stake over the balance is refused, a stake within it is placed and shows in
 * My Bets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class JalvedorFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedStakeOfADoubleIsPlacedAndAStakeOverTheBalanceRefused() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        VelderioClient client = VelderioClient.getInstance();
        assertTrue(RunningApp.logIn(host));
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance() != null
                && client.getUserDataManager().getBalance().getCash().signum() > 0));
        BigDecimal before = client.getUserDataManager().getBalance().getCash();

        // The prices of Bohemians (4.50) and Derry City (2.10) in the Premier Division's matches.
        pickPrices(host, "7/2", "11/10");
        View bar = ((JalveDorSnackbar) host.getBottomBar()).holder.shown;
        assertTrue(RunningApp.shownTexts(bar).contains("2"));
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.JALVEDOR) != null
                && ((Fragment) host.getNavigation().getPage(PageType.JALVEDOR)).getView() != null
                && RunningApp.shownTexts(slip(host)).contains("9.45")));
        assertEquals("€10.00", ((TextView) slip(host).findViewById(R.id.quick_stake_one)).getText().toString());
        // The Singles tab stakes each pick alone, Multiples the double again.
        ValtaRenFragmentTest.tapOn(slip(host), "Singles").run();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip(host)).contains("Place bet €20.00")));
        ValtaRenFragmentTest.tapOn(slip(host), "Multiples").run();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip(host)).contains("Place bet €10.00")));

        // A stake over the balance: the slip tells so and does not offer to place it.
        String overBalance = before.toBigInteger().add(BigInteger.ONE).toString();
        typeStake(host, overBalance);
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip(host)).contains("Insufficient funds")));
        assertFalse(RunningApp.shownTexts(slip(host)).stream().anyMatch(text -> text.startsWith("Place bet")));

        typeStake(host, "25");
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip(host)).contains("Place bet €25.00")));
        slip(host).findViewById(R.id.submit_button).performClick();
        assertTrue(RunningApp.waitFor(() -> client.getUserDataManager().getBalance().getCash().compareTo(before) < 0));
        assertEquals(0, before.subtract(new BigDecimal("25")).compareTo(client.getUserDataManager().getBalance().getCash()));

        // The slip bar tells of the placement; a tap on it opens the receipt of the double.
        assertTrue(RunningApp.waitFor(() -> bar.isShown()));
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> {
            Fragment receipt = host.getNavigation().getPage(PageType.BETPLACEMENT_SUMMARY);
            return receipt != null && receipt.getView() != null
                    && RunningApp.shownTexts(receipt.getView()).containsAll(List.of("Bohemians", "Derry City"));
        }));

        // The bottom menu's My Bets item lists the bet first among the open bets, under the lowered balance.
        View myBets = RunningApp.openMyBets(host).requireView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(myBets).containsAll(List.of("Bohemians", "Derry City"))));
    }

    /**
     * The user's free bet, picked in the sheet that the double's stake badge opens, becomes the double's stake and
     * is placed.
     */
    @Test
    public void freeBetPickedFromTheStakeBadgeStakesTheDouble() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        pickPrices(host, "7/2", "11/10");
        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        // the badge counts the free bets the gateway offers the double
        Predicate<View> badge = view -> view.getId() == Ids.free_bet_count && view.isShown();
        assertTrue(RunningApp.waitFor(() -> page(host, PageType.JALVEDOR) != null
                && RunningApp.findView(page(host, PageType.JALVEDOR), badge) != null
                && "1".contentEquals(((TextView) RunningApp.findView(page(host, PageType.JALVEDOR), badge)).getText())));
        View tapped = RunningApp.findView(page(host, PageType.JALVEDOR), badge);
        while (!tapped.hasOnClickListeners()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();

        assertTrue(RunningApp.waitFor(() -> page(host, PageType.FREE_BET_SELECTION) != null
                && ValtaRenFragmentTest.tapOn(page(host, PageType.FREE_BET_SELECTION), "€5.00") != null));
        ValtaRenFragmentTest.tapOn(page(host, PageType.FREE_BET_SELECTION), "Weekend free bet").run();
        assertTrue(RunningApp.waitFor(() -> {
            if (page(host, PageType.FREE_BET_SELECTION) != null) {
                ValtaRenFragmentTest.tapOn(page(host, PageType.FREE_BET_SELECTION), "OK").run();
            }
            return page(host, PageType.FREE_BET_SELECTION) == null
                    && RunningApp.shownTexts(page(host, PageType.JALVEDOR)).contains("Place bet €5.00");
        }));

        // Placed: the free bet is used up (the slip, recalculated, offers none), no cash is taken, and the
        // receipt shows the returns of the €5.00 stake at 9.45 and the profit above the stake.
        VelderioClient client = VelderioClient.getInstance();
        BigDecimal cash = client.getUserDataManager().getBalance().getCash();
        slip(host).findViewById(R.id.submit_button).performClick();
        View bar = ((JalveDorSnackbar) host.getBottomBar()).holder.shown;
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(slip(host), badge) == null && bar.isShown()));
        assertEquals(0, cash.compareTo(client.getUserDataManager().getBalance().getCash()));
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> page(host, PageType.BETPLACEMENT_SUMMARY) != null
                && RunningApp.shownTexts(page(host, PageType.BETPLACEMENT_SUMMARY)).containsAll(List.of("€47.25", "€42.25"))));
    }

    /**
     * A pick that the gateway boosts shows its boosted price on the quick slip; the slip's promotions row opens
     * its promotions, the boost with what it adds to the returns.
     */
    @Test
    public void boostedPickListsItsPriceBoostInTheSlipsPromotions() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // Shamrock Rovers at 4/5 (1.80), boosted to 2.25
        pickPrices(host, "4/5");
        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> page(host, PageType.JALVEDOR_QUICK) != null
                && RunningApp.shownTexts(page(host, PageType.JALVEDOR_QUICK)).contains("2.25 4/5")
                && ValtaRenFragmentTest.tapOn(page(host, PageType.JALVEDOR_QUICK), "View") != null));
        ValtaRenFragmentTest.tapOn(page(host, PageType.JALVEDOR_QUICK), "View").run();

        // the boost adds €4.50 to the returns of the €10.00 stake
        assertTrue(RunningApp.waitFor(() -> page(host, PageType.YOUR_PROMOTIONS) != null
                && ValtaRenFragmentTest.tapOn(page(host, PageType.YOUR_PROMOTIONS), "€4.50") != null
                && ValtaRenFragmentTest.tapOn(page(host, PageType.YOUR_PROMOTIONS), "Price boost") != null));
        ValtaRenFragmentTest.tapOn(page(host, PageType.YOUR_PROMOTIONS), "Got it").run();
        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.YOUR_PROMOTIONS)));
    }

    /** The page's view, or a sheet's own window while it shows as a dialog; null while it is not open. */
    private static View page(NavigationDrawerHost host, PageType type) {
        Fragment page = host.getNavigation().getPage(type);
        if (page instanceof DialogFragment && ((DialogFragment) page).getShowsDialog() && ((DialogFragment) page).getDialog() != null) {
            return ((DialogFragment) page).getDialog().getWindow().getDecorView();
        }
        return page == null ? null : page.getView();
    }

    /** Opens the Premier Division's matches from the sports browser and taps each price. */
    public static void pickPrices(NavigationDrawerHost host, String... prices) throws InterruptedException {
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        for (String text : new String[]{"Football", "Premier Division"}) {
            ValtaRenFragmentTest.tapWhenShown(host, text);
        }
        for (String price : prices) {
            ValtaRenFragmentTest.tapWhenShown(host, price);
        }
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));
    }

    private static View slip(NavigationDrawerHost host) {
        return host.getNavigation().<Fragment>getPage(PageType.JALVEDOR).requireView();
    }

    /**
     * Taps the slip's stake unless its keyboard shows, clears the keyboard's amount, types the new one and
     * confirms it with the action key.
     */
    private static void typeStake(NavigationDrawerHost host, String amount) throws InterruptedException {
        JalvedorFragment page = host.getNavigation().getPage(PageType.JALVEDOR);
        if (page.getInputView() == null) {
            page.requireView().findViewById(R.id.stake_amount).performClick();
            // the keyboard slides in
            assertTrue(settle(() -> page.getInputView() != null && ((View) page.getInputView()).isShown()));
        }
        View keyboard = (View) page.getInputView();
        while (!page.getInputView().getEnteredText().isEmpty()) {
            RunningApp.findView(keyboard, RunningApp.text("⌫")).performClick();
        }
        for (char digit : amount.toCharArray()) {
            RunningApp.findView(keyboard, RunningApp.text(String.valueOf(digit))).performClick();
        }
        keyboard.findViewById(Ids.actionId).performClick();
        settle(() -> false);
    }

    /** Runs the main looper with its clock (the keyboard's slide) until the condition holds, or two seconds pass. */
    private static boolean settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }
}
