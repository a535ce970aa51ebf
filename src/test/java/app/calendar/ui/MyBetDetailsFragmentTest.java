package app.calendar.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.core.navigation.PageType;

/** Bet details: the user taps an open bet in My Bets and reads its leg and stake. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MyBetDetailsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void tappedOpenBetShowsItsLegAndStakeUntilBack() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // The inbox that the login brings up (the user has unread messages) is closed with the back key.
        RunningApp.closeInbox(host);
        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.INBOX_MESSAGES)));
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        // (My Bets opens on the tab last picked in this process)
        EvtaVioFragment2Test.tapTab(page, "Open");
        RecyclerView bets = page.getView().findViewById(ViewIds.RECYCLER_VIEW);
        // The footer of the 10.00 bet on Shamrock Rovers shows its potential returns (the user scrolls to it below
        // the cross-sell banner); a tap on it opens the details.
        RunningApp.scrollTo(bets, row -> row == footer(bets, "€18.00")).performClick();

        assertTrue(RunningApp.waitFor(() -> details(page) != null && details(page).getView() != null));
        RecyclerView rows = details(page).getView().findViewById(ViewIds.RECYCLER_VIEW);
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            int row = i;
            rows.scrollToPosition(row);
            assertTrue(RunningApp.waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null));
            texts.addAll(RunningApp.shownTexts(details(page).getView()));
        }
        assertTrue(texts.containsAll(List.of("Shamrock Rovers v Bohemians", "Match Result", "Shamrock Rovers", "€10.00")));

        // The back key closes the details over My Bets, which shows its bets again.
        host.onBackPressed();
        assertTrue(RunningApp.waitFor(() -> details(page) == null && footer(bets, "€18.00") != null));
        assertTrue(host.getNavigation().isPageOpened(PageType.MY_BETS));
    }

    private static Fragment details(EvtaVioFragment2 page) {
        return page.getChildFragmentManager().findFragmentByTag("MyBetDetailsFragment");
    }

    /** The shown bet footer of the list that shows this amount. */
    private static View footer(RecyclerView list, String amount) {
        return RunningApp.findView(list, row -> row.getParent() == list
                && row.findViewById(ResourceIds3.my_bet_footer_status) != null && RunningApp.shownTexts(row).contains(amount));
    }
}
