/*
 * Opens market screens, taps the label a market's offer shows, and checks that the matching
 * explanation sheet opens with the expected text. Each expected string is built from a resource
 * format by replacing its {x}, {original} or {enhanced} placeholders with the numbers the test
 * data holds, so labels and sheet texts are compared as the app formats them. Navigation helpers
 * from other test classes reach the football cup, the horse race and the top event, and each sheet
 * is found among the host's fragments.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.StringIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.fragment.BetBuilderAccaDetailsFragmentTest;
import velnedex.corp.velderio.client.ui.fragment.BogInfoMessageDialogFragment;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/** The market explainers: a tap on a market's offer shows the sheet that explains it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class MarketExplainersTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Shared backend for the class, started once before the tests run.
        RunningApp.startBackend();
    }

    @Test
    public void scoreLeadOfAMatchExplainsTwoUp() throws Exception {
        // Goes from the lobby through the bet browser to the cup by tapping the shown texts in
        // order.
        NavigationDrawerHost host = RunningApp.launchToLobby();
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Football");
        ValtaRenFragmentTest.tapWhenShown(host, "FAI Cup");
        // the cup's match offers its market with a 2 goal lead (data.json: the app config's up list)
        String lead = host.getString(StringRes.score_lead_format).replace("{x}", "2");
        // Waits until the label exists anywhere in the window before tapping, since the market row
        // can appear after the cup opens.
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text(lead)) != null));
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), lead));
        // the sheet explains the item's lead with the item's popup
        String rule = host.getString(StringRes.twoUpScoreLeadMessage).replace("{x}", "2");
        // The sheet counts only once its dialog exists and its window shows both the formatted
        // rule and the 2 Up title; containsAll needs both strings.
        assertTrue(RunningApp.waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof TwoUpBottomSheetDialog && ((DialogFragment) page).getDialog() != null
                        && RunningApp.shownTexts(((DialogFragment) page).getDialog().getWindow().getDecorView())
                                .containsAll(List.of(rule, "2 Up")))));
    }

    @Test
    public void extraPlacesOfARaceExplainBog() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        // openRace from the horse racing test class brings up the race screen.
        SingleEventHorseRacingFragmentTest.openRace(host);
        // the race's each way pays 3 places, one extra place makes 4 (data.json)
        String places = host.getString(StringIds.bogPlacesFormat).replace("{enhanced}", "4").replace("{original}", "3");
        // With {enhanced}=4 and {original}=3 the format gives the exact label the race row must
        // show.
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(host.getWindow().getDecorView(), RunningApp.text(places)) != null));
        assertTrue(RunningApp.tap(host.getWindow().getDecorView(), places));
        // The same two placeholders are filled in the other order; replace matches by name, so the
        // order of the calls does not change the result.
        String message = host.getString(StringRes.bogInfoMessage).replace("{original}", "3").replace("{enhanced}", "4");
        // Unlike the dialog sheets, this fragment is checked through its own view, which must be
        // non-null before requireView is called.
        assertTrue(RunningApp.waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof BogInfoMessageDialogFragment && page.getView() != null
                        && RunningApp.shownTexts(page.requireView()).contains(message))));
    }

    @Test
    public void subPayoutBannerOfTheEasyPickExplainsThePayout() throws Exception {
        // Started with launch(null) rather than launchToLobby; the top event is then opened by its
        // date label 06/05.
        NavigationDrawerHost host = RunningApp.launch(null);
        // The decor view is read once and reused, so every lookup and tap below searches the whole
        // window.
        View screen = host.getWindow().getDecorView();
        // E1005's result markets settle early with sub payout (data.json: their tags, viewConfigs.markets)
        BetBuilderAccaDetailsFragmentTest.openTopEvent(host, "06/05");
        String banner = host.getString(R.string.easy_pick_sub_banner);
        // The single event page must be open and the banner shown before the tap.
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().isPageOpened(PageType.SINGLE_EVENT)
                && RunningApp.findView(screen, RunningApp.text(banner)) != null));
        assertTrue(RunningApp.tap(screen, banner));
        // The first refunded payout point alone identifies the sheet's content.
        String point = host.getString(StringRes.payout_refunded_point_1);
        // Same pattern as the 2 Up sheet: getDialog must be non-null before its window is read.
        assertTrue(RunningApp.waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(page ->
                page instanceof PayoutSheetFragment && ((DialogFragment) page).getDialog() != null
                        && RunningApp.shownTexts(((DialogFragment) page).getDialog().getWindow().getDecorView()).contains(point))));
    }
}
