package velnedex.corp.velderio.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.CommonErrorFragment;
import app.dialogs.JalvedorBaseFragment;
import app.dialogs.JalvedorFragmentTest;
import app.ui.JalveDorSnackbar;
import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Bet codes: the slip header's share icon shows the slip's code; typed into the bet code entry of an
 * empty slip, the code loads its pick, and an unknown code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class BetCodeShareFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void sharedCodeLoadsItsPickIntoAnEmptySlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        View screen = host.getWindow().getDecorView();
        // the inbox that the login brings up (the user has unread messages) is closed with the back key
        RunningApp.closeInbox(host);
        JalveDor slip = VelderioClient.getInstance().getBettingManager();

        // Bohemians' price (7/2) in the Premier Division picks them.
        JalvedorFragmentTest.pickPrices(host, "7/2");
        assertTrue(RunningApp.waitFor(() -> slip.size() == 1 && !slip.isBusy()));

        // The slip bar opens the slip, whose header share icon (the quick slip's, for its single pick) shows
        // the slip's bet code.
        ((JalveDorSnackbar) host.getBottomBar()).holder.shown.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> page(host, JalvedorBaseFragment.class) != null));
        RunningApp.findView(screen, view -> view.getId() == R.id.action_open_betcode && view.isShown()).performClick();
        assertTrue(RunningApp.waitFor(() -> page(host, BetCodeShareFragment.class) != null
                && page(host, BetCodeShareFragment.class).betCodeTextView.isShown()));
        String code = page(host, BetCodeShareFragment.class).betCodeTextView.getText().toString();
        assertTrue(code.length() >= 5);

        // Back first hides the slip bar (it stays shown under the slip and takes the first back), then closes
        // the code; the slip, shown again, shows its bar again, so back hides it, then closes the slip. The pick
        // taken off, the empty slip (the bottom menu's slip tab) has a bet code entry that refuses an unknown
        // code, then loads the shared one.
        host.onBackPressed();
        host.onBackPressed();
        assertTrue(RunningApp.waitFor(() -> page(host, BetCodeShareFragment.class) == null));
        assertTrue(RunningApp.waitFor(() -> host.getBottomBar().isShown()));
        host.onBackPressed();
        host.onBackPressed();
        assertTrue(RunningApp.waitFor(() -> page(host, JalvedorBaseFragment.class) == null));
        ValtaRenFragmentTest.tapOn(host, "7/2").run();
        assertTrue(RunningApp.waitFor(() -> slip.size() == 0));
        CommonErrorFragment entry = openBetCodeEntry(host);
        entry.inputField.setText("UNKNOWN1");
        entry.confirmButton.performClick();
        assertTrue(RunningApp.waitFor(() -> "Couldn't add this bet code to your bet slip".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, slip.size());

        entry.inputField.setText(code);
        assertTrue(entry.confirmButton.isEnabled());
        entry.confirmButton.performClick();
        assertTrue(RunningApp.waitFor(() -> "Selections added to your bet slip".equals(ShadowToast.getTextOfLatestToast())
                && slip.size() == 1 && !slip.isBusy()));
        RunningApp.tapBottomMenu(host, BottomMenuItem.JALVEDOR);
        assertTrue(RunningApp.waitFor(() -> page(host, JalvedorBaseFragment.class) != null
                && RunningApp.shownTexts(page(host, JalvedorBaseFragment.class).requireView()).contains("Bohemians")));
    }

    @Test
    public void systemBetCodeOpensTheSlipInMultiplesMode() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        RunningApp.closeInbox(host);
        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.INBOX_MESSAGES)));
        JalveDor slip = VelderioClient.getInstance().getBettingManager();
        // a code for a system slip of three matches' home wins (data.json)
        String code = RunningApp.backend().store().keepBetCode(new ObjectMapper().readTree(
                "{\"betSlips\":[{\"type\":\"SYSTEM\",\"selections\":[{\"selectionId\":\"S1001\"},"
                        + "{\"selectionId\":\"S2001\"},{\"selectionId\":\"S3001\"}]}]}"));

        CommonErrorFragment entry = openBetCodeEntry(host);
        entry.inputField.setText(code);
        entry.confirmButton.performClick();
        assertTrue(RunningApp.waitFor(() -> "Selections added to your bet slip".equals(ShadowToast.getTextOfLatestToast())
                && slip.size() == 3 && !slip.isBusy()));
        assertEquals(BetType.SYSTEM, slip.getMode2());
    }

    /** Taps the empty slip's tab, then its bet code entry; answers the entry once it shows. */
    private static CommonErrorFragment openBetCodeEntry(NavigationDrawerHost host) throws InterruptedException {
        View screen = host.getWindow().getDecorView();
        RunningApp.tapBottomMenu(host, BottomMenuItem.JALVEDOR);
        assertTrue(RunningApp.waitFor(() -> RunningApp.findView(screen, view -> view.getId() == R.id.action_open_betcode
                && view.isShown()) != null));
        RunningApp.findView(screen, view -> view.getId() == R.id.action_open_betcode && view.isShown()).performClick();
        assertTrue(RunningApp.waitFor(() -> page(host, CommonErrorFragment.class) != null
                && !page(host, CommonErrorFragment.class).isClosing()));
        return page(host, CommonErrorFragment.class);
    }

    /** The shown page of the class, or null. */
    private static <T extends Fragment> T page(NavigationDrawerHost host, Class<T> type) {
        return host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .filter(page -> page.getView() != null && page.isResumed()).map(type::cast).findFirst().orElse(null);
    }
}
