/*
 * Logs the bonus user in from the lobby, waits for the header's account menu to show its balance,
 * taps it and checks that the balance bottom sheet opens with the user's amounts.
 */
package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** The balance in the lobby header opens the balance breakdown: cash, bonus cash and their total. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class BalanceBottomSheetFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, before any app launch talks to it.
        RunningApp.startBackend();
    }

    @Test
    public void headerBalanceOpensTheBreakdown() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        // The balance is polled for below, since it shows only after the login completes.
        assertTrue(RunningApp.logIn(host, "bonus", "bonus1234"));
        // waitFor polls until an account menu exists with its balance view shown; the click below
        // then finds that shown menu.
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(),
                view -> view instanceof AccountMenuView && ((AccountMenuView) view).getBalanceView().isShown()) != null));

        ((AccountMenuView) RunningApp.findView(host.getWindow().getDecorView(), view -> view instanceof AccountMenuView
                && view.isShown())).getBalanceView().performClick();

        // the user's cash and bonus cash in the data set, and their sum
        boolean shown = RunningApp.waitFor(() -> navigation.findPage(PageType.BALANCE_BOTTOM_SHEET_DIALOG) != null
                && RunningApp.shownTexts(host.getWindow().getDecorView()).containsAll(List.of("€100.00", "€7.50", "€107.50")));
        // Worked sum: €100.00 cash plus €7.50 bonus cash is €107.50; on failure the message lists
        // every text shown, so the missing amount can be seen.
        assertTrue(RunningApp.shownTexts(host.getWindow().getDecorView()).toString(), shown);
    }
}
