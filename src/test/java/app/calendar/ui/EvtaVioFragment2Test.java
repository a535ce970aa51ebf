package app.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ui.fragment.CalendarFragment;
import velnedex.corp.velderio.client.ui.view.RoundedButton;
import velnedex.corp.velderio.client.ui.view.CashOutButton;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * My Bets: the logged-in user opens it from the bottom menu and sees the open bets the backend holds, which come
 * back at the row the user left them; the history's virtuals filter shows the user's virtual bets.
 */
@RunWith(RobolectricTestRunner.class)
// a phone tall enough to show the first bets between the page's header and the bottom menu
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class EvtaVioFragment2Test {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void loggedInUserSeesOpenBets() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();

        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "Shamrock Rovers v Bohemians")));
    }

    @Test
    public void userCashesOutOpenBet() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        // (My Bets opens on the tab last picked in this process)
        tapTab(page, "Open");
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "Shamrock Rovers v Bohemians")));

        // The header's balance, then the user scrolls to the cash-out button of the 5.00 bet on Derry City
        // (worth its stake while the price is unchanged) and taps it.
        TextView balance = page.getView().findViewById(ResourceIds3.accountBalance);
        BigDecimal before = new BigDecimal(balance.getText().toString().replaceAll("[^0-9.]", ""));
        RecyclerView list = page.getView().findViewById(ViewIds.RECYCLER_VIEW);
        CashOutButton[] button = new CashOutButton[1];
        for (int i = 0; i < list.getAdapter().getItemCount() && button[0] == null; i++) {
            int row = i;
            list.scrollToPosition(row);
            assertTrue(RunningApp.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null));
            button[0] = cashOutButton(list, "Cash out €5.00");
        }
        button[0].performClick();
        // The first tap asks for confirmation on the button itself; the second cashes out at the value shown.
        assertTrue(RunningApp.waitFor(() -> cashOutButton(list, "Confirm cash out €5.00") != null));
        cashOutButton(list, "Confirm cash out €5.00").performClick();
        // The bet comes back cashed out: for a few seconds its row tells the amount paid, which the balance gains.
        boolean[] paidShown = new boolean[1];
        assertTrue(RunningApp.waitFor(() -> paidShown[0] |= cashedOut(list, "€5.00")));
        assertTrue(RunningApp.waitFor(() -> balance.getText().toString().contains(before.add(new BigDecimal("5.00")).toPlainString())));
        // Once the cash-out's result has been shown, the settled bet leaves the open bets.
        assertTrue(RunningApp.waitFor(() -> !shows(page.getView(), "Derry City v Sligo Rovers")));
        // The user logs out, which drops the bets held for the session (they outlive the activity in this process).
        host.getNavigation().logout();
    }

    @Test
    public void openBetsComeBackAtTheRowTheUserLeft() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        tapTab(page, "Open");
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "Shamrock Rovers v Bohemians")));
        // The user scrolls the open bets by their first row, so that the second row heads the list.
        RecyclerView list = page.getView().findViewById(ViewIds.RECYCLER_VIEW);
        list.scrollBy(0, list.getChildAt(0).getHeight());
        assertTrue(RunningApp.waitFor(() -> firstWholeRow(list) == 1));
        // The user looks at the bet history and comes back: the open bets show from that row again.
        tapTab(page, "History");
        assertTrue(RunningApp.waitFor(() -> !shows(page.getView(), "Shamrock Rovers v Bohemians")));
        tapTab(page, "Open");
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "Shamrock Rovers v Bohemians")));
        assertTrue(RunningApp.waitFor(() -> firstWholeRow(page.getView().findViewById(ViewIds.RECYCLER_VIEW)) == 1));
        // The user goes back to the lobby, which closes My Bets and keeps its tab views for the next visit.
        RunningApp.tapBottomMenu(host, BottomMenuItem.LOBBY);
        assertTrue(RunningApp.waitFor(() -> page.getView() == null));
    }

    @Test
    public void historyShowsOnlyBetsAndTotalsOfPickedPresetRange() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        tapTab(page, "History");

        // The history's date row opens the calendar; the user picks the last 7 days there and searches.
        assertTrue(RunningApp.waitFor(() -> find(page.getView(), BetFilterLabelView.class) != null));
        find(page.getView(), BetFilterLabelView.class).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.CALENDAR)));
        CalendarFragment calendar = host.getNavigation().getPage(PageType.CALENDAR);
        TextView lastWeek = calendar.getView().findViewWithTag(EvtaVioFilter.TimeFilter.LAST_7_DAYS);
        assertEquals("Last 7 days", lastWeek.getText().toString());
        lastWeek.performClick();
        find(calendar.getView(), RoundedButton.class).performClick();

        // The calendar closes and the history holds the bet of 3 days ago, not the one of 20 days ago, under
        // the range's profit/loss: staked, returned and net.
        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.CALENDAR)
                && shows(page.getView(), "Cork City v Waterford")));
        assertFalse(shows(page.getView(), "A. Byrne v C. Walsh"));
        assertTrue(RunningApp.waitFor(() -> shows(page.getView().findViewById(ResourceIds3.profitLossWager), "€4.00")));
        assertTrue(shows(page.getView().findViewById(ResourceIds3.profitLossReturns), "€9.20"));
        assertTrue(shows(page.getView().findViewById(ResourceIds3.profitLossNet), "€5.20"));
    }

    @Test
    public void historyVirtualsFilterShowsTheUsersVirtualBets() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        tapTab(page, "History");

        // The history's filters offer the virtual bets (the brand carries virtuals, the app config's special
        // leagues are on); a tap loads the user's bets on virtual sports: data.json's won bet on Kingstown alone.
        Predicate<View> virtuals = RunningApp.text(host.getString(StringRes.mn)).and(view -> view.getWidth() > 0);
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(page.requireView(), virtuals) != null));
        RunningApp.findView(page.requireView(), virtuals).performClick();
        assertTrue(RunningApp.waitFor(() -> history(page) != null && shadowOf(history(page)).getLastLoadedUrl() != null));
        String url = shadowOf(history(page)).getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/virtual-bets-history"));
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Kingstown v Eastport: Kingstown") && html.contains("WON"));
            assertFalse(html, html.contains("Cork City") || html.contains("Shamrock Rovers"));
        }
    }

    /** The shown web view of My Bets' section, or null. */
    private static WebView history(EvtaVioFragment2 page) {
        return (WebView) RunningApp.findView(page.requireView(), view -> view instanceof WebView && view.isShown());
    }

    @Test
    public void wonRaceBetShowsTheTaxPaidForTheUser() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        assertTrue(RunningApp.logIn(host, "racing", "racing1234"));
        host.getNavigation().openEvtaVio(MyBetTab.HISTORY, null);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.MY_BETS)));
        EvtaVioFragment2 page = host.getNavigation().getPage(PageType.MY_BETS);

        // the won horse racing bet (10.00 at 9/2) carries the tax scratch banner, which the user scrolls to; a tap
        // shows the tax paid
        String banner = host.getString(R.string.taxScratchSettled);
        assertTrue(RunningApp.waitFor(() -> shows(page.getView(), "14:30 Cheltenham")));
        RecyclerView list = page.getView().findViewById(ViewIds.RECYCLER_VIEW);
        for (int i = 0; i < list.getAdapter().getItemCount() && !shows(page.getView(), banner); i++) {
            int row = i;
            list.scrollToPosition(row);
            assertTrue(RunningApp.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null));
        }
        assertTrue(RunningApp.tap(page.requireView(), banner));
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().findPage(PageType.TAX_SCRATCH_POP_UP) instanceof Fragment
                && shows(((Fragment) host.getNavigation().findPage(PageType.TAX_SCRATCH_POP_UP)).getView(), "pays the €2.10 tax")));
    }

    @Test
    public void taxScratchOutsideTheHqCountryShowsTheNoTaxText() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // the navigator call the tax scratch banner makes for a bet outside the HQ country: its text holds no amount
        host.getNavigation().submitTaxScratch("€2.10", false);
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().findPage(PageType.TAX_SCRATCH_POP_UP) instanceof Fragment
                && shows(((Fragment) host.getNavigation().findPage(PageType.TAX_SCRATCH_POP_UP)).getView(), "pays the tax on your winnings")));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return type.cast(RunningApp.findView(view, shown -> type.isInstance(shown) && shown.isShown()));
    }

    /** The shown cash-out button of the list with this title. */
    private static CashOutButton cashOutButton(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            CashOutButton button = list.getChildAt(i).findViewById(ResourceIds3.cashOutButton);
            if (button != null && button.isShown() && button.getTopTitle().equals(title)) {
                return button;
            }
        }
        return null;
    }

    /** Whether a shown bet's footer reads "Cashed out" with the amount. */
    private static boolean cashedOut(RecyclerView list, String amount) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(ResourceIds3.my_bet_footer_status);
            TextView paid = list.getChildAt(i).findViewById(ResourceIds3.my_bet_footer_amount);
            if (status != null && status.isShown() && status.getText().toString().equals("Cashed out")
                    && paid.getText().toString().equals(amount)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        return view != null && RunningApp.shownTexts(view).stream().anyMatch(shown -> shown.contains(text));
    }

    /** The adapter position of the first row the list shows whole. */
    private static int firstWholeRow(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** Taps the page's tab with the label once it shows. */
    public static void tapTab(EvtaVioFragment2 page, String label) throws InterruptedException {
        Predicate<View> tab = view -> view.isClickable() && RunningApp.findView(view, RunningApp.text(label)) != null;
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(page.requireView(), tab) != null));
        RunningApp.findView(page.requireView(), tab).performClick();
    }
}
