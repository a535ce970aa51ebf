package app.dialogs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.calendar.ui.EvtaVioFragment2;
import app.calendar.ui.EvtaVioFragment2Test;
import app.tabs.HeaderView;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewIds;

/** Bet alerts: from an open bet's details in My Bets the user turns on alerts for it, and the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MileNiaEditFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void alertsForAnOpenBetAreKept() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        EvtaVioFragment2 page = RunningApp.openMyBets(host);
        // (My Bets opens on the tab last picked in this process)
        EvtaVioFragment2Test.tapTab(page, "Open");

        // the user scrolls to the footer of the first open bet (below the cross-sell banner) and taps it, which
        // opens its details
        RecyclerView list = page.requireView().findViewById(ViewIds.RECYCLER_VIEW);
        RunningApp.scrollTo(list, row -> row == betFooter(page)).performClick();
        assertTrue(RunningApp.waitFor(() -> alertsIcon(page, HeaderView.HeaderAction.BET_ALERTS) != null));

        // then the header's bet alerts icon: the alerts sheet opens, the bet shows as subscribed, and the
        // backend keeps its alerts
        alertsIcon(page, HeaderView.HeaderAction.BET_ALERTS).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MileNiaEditFragment && ((MileNiaEditFragment) f).getDialog() != null
                        && ((MileNiaEditFragment) f).getDialog().isShowing())));
        assertNotNull(alertsIcon(page, HeaderView.HeaderAction.BET_ALERTS_SUBSCRIBED));
        assertTrue(RunningApp.waitFor(() -> RunningApp.backend().store().bets("demo", true).stream()
                .anyMatch(bet -> !bet.notifications.isEmpty())));
    }

    /** The shown footer row of the first bet in the My Bets list, or null. */
    private static View betFooter(EvtaVioFragment2 page) {
        if (page.getView() == null) {
            return null;
        }
        RecyclerView list = page.getView().findViewById(ViewIds.RECYCLER_VIEW);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(ResourceIds3.my_bet_footer_status) != null && row.isShown()) {
                return row;
            }
        }
        return null;
    }

    /** The shown header icon of the action on the open bet details, or null. */
    private static View alertsIcon(EvtaVioFragment2 page, HeaderView.HeaderAction action) {
        Fragment details = page.getChildFragmentManager().findFragmentByTag("MyBetDetailsFragment");
        if (details == null || details.getView() == null) {
            return null;
        }
        return RunningApp.findView(details.getView(), view -> view.getTag() == action && view.isShown());
    }
}
