package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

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
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.navigation.PageType;

/** The event page's bet builder accas: the bet builder tab, all its accas in the sheet, one picked into the slip and placed as one bet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp") // a phone tall enough to show the lobby card and the bet builder rows
public class BetBuilderAccaDetailsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** Opens the event of the lobby's top events card that shows the date, scrolling the cards to it. */
    public static void openTopEvent(NavigationDrawerHost host, String date) throws InterruptedException {
        View screen = host.getWindow().getDecorView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(screen).contains("Top events")));
        RunningApp.scrollTo((RecyclerView) RunningApp.findView(screen, view -> view instanceof RecyclerView && view.isShown()
                && ((RecyclerView) view).getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) ((RecyclerView) view).getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL
                && RunningApp.findView(view, RunningApp.text("Match Result")) != null), RunningApp.text(date));
        ValtaRenFragmentTest.tapOn(host, date).run();
    }

    @Test
    public void accaPickedFromTheBetBuilderGoesToTheSlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launch(null);
        View screen = host.getWindow().getDecorView();
        assertTrue(RunningApp.logIn(host));
        // E1005's card among the lobby's top events (data.json: its bet builder accas), opened by its date
        openTopEvent(host, "06/05");
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && ValtaRenFragmentTest.tapOn(host, "Bet Builder") != null));
        // the bet builder tab heads its markets with two of the event's accas and a View all
        ValtaRenFragmentTest.tapOn(host, "Bet Builder").run();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(screen).contains("St Pat's to win, over 2.5 goals")
                && ValtaRenFragmentTest.tapOn(host, "View all") != null));
        ValtaRenFragmentTest.tapOn(host, "View all").run();
        // the sheet lists all three, each with its selections
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(screen).containsAll(List.of("All quick bets",
                "Slow start, St Pat's finish strong", "Under 3.5 Total Cards Over/Under 3.5"))));
        ValtaRenFragmentTest.tapOn(host, "Slow start, St Pat's finish strong").run();
        // its three selections are on the slip
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));
        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.JALVEDOR) != null
                && host.getNavigation().<Fragment>getPage(PageType.JALVEDOR).getView() != null
                && RunningApp.shownTexts(host.getNavigation().<Fragment>getPage(PageType.JALVEDOR).requireView())
                        .containsAll(List.of("Half-Time Result", "Draw", "Match Result", "St Patrick's Athletic", "Under 3.5"))));
        // priced as one bet builder bet at the acca's odds (data.json's prices: 2.10 x 2.20 x 1.62), not refused as
        // same-event picks; placed, the slip bar opens its receipt
        View slip = host.getNavigation().<Fragment>getPage(PageType.JALVEDOR).requireView();
        assertTrue(RunningApp.waitFor(() -> RunningApp.shownTexts(slip).containsAll(List.of("7.48", "Place bet €10.00"))));
        assertFalse(RunningApp.shownTexts(slip).contains("These selections can't be combined."));
        slip.findViewById(R.id.submit_button).performClick();
        View bar = ((JalveDorSnackbar) host.getBottomBar()).holder.shown;
        assertTrue(RunningApp.waitFor(() -> bar.isShown() && RunningApp.shownTexts(bar).contains("Bet placed")));
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> {
            Fragment receipt = host.getNavigation().getPage(PageType.BETPLACEMENT_SUMMARY);
            return receipt != null && receipt.getView() != null
                    && RunningApp.shownTexts(receipt.getView()).containsAll(List.of("St Patrick's Athletic", "Under 3.5"));
        }));
        // its bet line names the match, and no text reads "null"
        List<String> texts = RunningApp.shownTexts(host.getNavigation().<Fragment>getPage(PageType.BETPLACEMENT_SUMMARY).requireView());
        assertTrue(texts.toString(), texts.contains("St Patrick's Athletic v Shelbourne - @ 7.48"));
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.contains("null")));
    }
}
