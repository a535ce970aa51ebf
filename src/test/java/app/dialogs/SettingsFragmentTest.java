/*
 * Walks a logged-in user through the settings to change the odds format, then checks the choice
 * twice. The first check reads the in-memory settings right after the value page closes. The
 * second reads the user data that the app loads after a logout and a new login. The value page,
 * SettingsFragment3, is found among the host's fragments rather than through navigation, and it
 * must be gone before the first check. The settings page must be closed before the logout. The
 * helpers return null until their fragments and views exist, so each waitFor polls them again.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.tabs.HeaderView;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Settings: the logged-in user picks fractional odds on the odds format page; closing the settings saves the
 * choice to the user's account, which gives it back at the next login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingsFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void pickedOddsFormatIsSavedToTheAccount() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        MainNavigation navigation = host.getNavigation();

        // as the More page's settings entry does
        navigation.openSettings();
        // Opening the settings does not finish at once; oddsFormatRow gives null until the
        // settings fragment has a view.
        assertTrue(RunningApp.waitFor(() -> oddsFormatRow(navigation) != null));
        oddsFormatRow(navigation).performClick();
        assertTrue(RunningApp.waitFor(() -> valuePage(host) != null && valuePage(host).getView() != null));
        SettingsFragment3 formats = valuePage(host);
        // The UK row is taken only if the page shows that format's metric name; otherwise
        // fractional stays null and the next assertion fails instead of clicking a row that is not
        // shown.
        View fractional = RunningApp.shownTexts(formats.requireView()).contains(OddsFormatter.OddsFormat.UK.metricName)
                ? formats.requireView().findViewById(velnedex.corp.velderio.client.R.id.idOddsUk) : null;
        assertTrue(fractional != null);
        fractional.performClick();
        // The header's back button is found by its action tag, not by an id.
        formats.requireView().findViewWithTag(HeaderView.HeaderAction.BACK).performClick();
        assertTrue(RunningApp.waitFor(() -> valuePage(host) == null));
        // getSettings gives the settings held in memory, checked here before the account has been
        // involved.
        assertEquals(OddsFormatter.OddsFormat.UK, VelderioClient.getInstance().getUserDataManager().getSettings().getOddsFormat());

        // closing the settings page saves the changes to the account: logged out from the More page and in
        // again, the app reads them back with the session
        ((Fragment) navigation.findPage(PageType.SETTINGS)).requireView().findViewWithTag(HeaderView.HeaderAction.CLOSE).performClick();
        // The settings page must be fully closed before the More page is used to log out.
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.SETTINGS)));
        RunningApp.openMore(host);
        assertTrue(RunningApp.waitFor(() -> navigation.findPage(PageType.MORE) instanceof MoreFragment
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow != null
                && ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.isShown()));
        ((MoreFragment) navigation.findPage(PageType.MORE)).logoutRow.performClick();
        // Logging out does not finish at once, so the wait stops the new login from starting while
        // the old session is still open.
        assertTrue(RunningApp.waitFor(() -> !VelderioClient.getInstance().getLoginManager().isLoggedIn()));
        RunningApp.tapBottomMenu(host, BottomMenuItem.LOBBY);
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.LOBBY)));
        assertTrue(RunningApp.logIn(host));
        // The value is read through getUserData().getUserSettings(), the settings that came with
        // the new session, unlike the in-memory check made earlier.
        assertEquals(OddsFormatter.OddsFormat.UK,
                VelderioClient.getInstance().getUserDataManager().getUserData().getUserSettings().getOddsFormat());
    }

    /**
     * Returns the first SettingsFragment3 in the host's fragment manager, or null; the wait after
     * Back relies on the null once the page is gone.
     */
    private static SettingsFragment3 valuePage(NavigationDrawerHost host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment3) {
                return (SettingsFragment3) fragment;
            }
        }
        return null;
    }

    private static View oddsFormatRow(MainNavigation navigation) {
        // findPage may give null or a page of another type; instanceof guards both cases, and the
        // view check keeps requireView from throwing.
        Object page = navigation.findPage(PageType.SETTINGS);
        // The row's view id is the label resource id that the text resolver maps to the
        // odds-format page id.
        return page instanceof SettingsFragment && ((Fragment) page).getView() != null
                ? ((Fragment) page).requireView().findViewById(VelderioTextResolver.getLabelResId(SettingsView.PageId.ODDS_FORMAT)) : null;
    }
}
