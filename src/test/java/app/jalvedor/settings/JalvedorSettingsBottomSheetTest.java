/*
 * Puts one price on the bet slip, opens the quick slip from the bottom bar and checks that it
 * shows the fractional price. It then switches the odds format to decimal in the slip's settings
 * sheet, saves, goes back, and reopens the slip to find the decimal price. The bar's shown view is
 * read once and used again for the second opening. The helpers return null until their pages and
 * views exist, so the waits poll them, and sheet copes with either way the settings sheet may be
 * shown.
 */
package app.jalvedor.settings;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialogs.JalvedorFragmentTest;
import app.ui.JalveDorSnackbar;
import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.core.navigation.PageType;

/** The slip's settings icon opens its settings; decimal odds saved there show on the slip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class JalvedorSettingsBottomSheetTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void decimalOddsSavedInTheSettingsShowOnTheSlip() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // Bohemians at 7/2 (4.50)
        JalvedorFragmentTest.pickPrices(host, "7/2");
        // Read once here and clicked again later, after the sheet has closed.
        View bar = ((JalveDorSnackbar) host.getBottomBar()).holder.shown;
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> slip(host) != null && RunningApp.shownTexts(slip(host)).contains("7/2")));

        // The settings icon is matched by its id anywhere in the slip's view tree.
        RunningApp.findView(slip(host), view -> view.getId() == R.id.settings_open).performClick();
        // tapOn gives a non-null action only once a Decimal option can be found in the sheet, so
        // this waits for the sheet's content, not just its page.
        assertTrue(RunningApp.waitFor(() -> sheet(host) != null && ValtaRenFragmentTest.tapOn(sheet(host), "Decimal") != null));
        ValtaRenFragmentTest.tapOn(sheet(host), "Decimal").run();
        ValtaRenFragmentTest.tapOn(sheet(host), "Save").run();
        // Going back closes the sheet after Save; the wait below makes sure it is gone before the
        // slip is reopened.
        host.getNavigation().goBack();

        assertTrue(RunningApp.waitFor(() -> !host.getNavigation().isPageOpened(PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET)));
        // The reopened slip must show the new format: 7/2 pays 3.5 per unit plus the stake of 1,
        // which gives 4.50.
        bar.findViewById(ResourceIds3.confirm_button).performClick();
        assertTrue(RunningApp.waitFor(() -> slip(host) != null && RunningApp.shownTexts(slip(host)).contains("4.50")));
    }

    /**
     * Gives null both when the quick slip page is absent and when it has no view yet.
     */
    private static View slip(NavigationDrawerHost host) {
        Fragment page = host.getNavigation().getPage(PageType.JALVEDOR_QUICK);
        return page == null ? null : page.getView();
    }

    /** The settings sheet: its own window when it shows as a dialog, else its view in the host's layer. */
    private static View sheet(NavigationDrawerHost host) {
        DialogFragment page = host.getNavigation().getPage(PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET);
        if (page == null) {
            return null;
        }
        // A DialogFragment may show as a dialog with its own window or sit in the host's layout;
        // getShowsDialog picks the matching root to search.
        return page.getDialog() != null && page.getShowsDialog() ? page.getDialog().getWindow().getDecorView() : page.getView();
    }
}
