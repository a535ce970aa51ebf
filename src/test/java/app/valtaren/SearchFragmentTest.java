package app.valtaren;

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
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;

/**
 * Search from a sport's page and from the lobby header: the header's search icon opens the search page, and a typed
 * team name lists its match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class SearchFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void typedTeamNameListsItsMatch() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        RunningApp.tapBottomMenu(host, BottomMenuItem.BET_BROWSER);
        ValtaRenFragmentTest.tapWhenShown(host, "Football");

        // the sport page's header shows the search icon for the sports the app config's bet finder lists
        searchFor(host, "bohemians");
        // data.json's "Shamrock Rovers v Bohemians" is the one Football match that holds the name
        assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Shamrock Rovers") != null));
        assertTrue(ValtaRenFragmentTest.tapOn(host, "Derry City") == null);
    }

    @Test
    public void lobbyHeaderSearchListsTheMatch() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        // the lobby's search (with the app config's navigation on, the shortcuts bar's Search item) looks in all sports
        searchFor(host, "sligo");
        assertTrue(RunningApp.waitFor(() -> ValtaRenFragmentTest.tapOn(host, "Derry City") != null));
        assertTrue(ValtaRenFragmentTest.tapOn(host, "Bohemians") == null);
    }

    /** Taps the shown page's search icon and types the text into the search page that opens. */
    private static void searchFor(NavigationDrawerHost host, String text) throws InterruptedException {
        assertTrue(RunningApp.waitFor(() -> searchIcon(host) != null && searchIcon(host).isShown()));
        searchIcon(host).performClick();
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getCurrentEntry() instanceof SearchFragment));
        SearchFragment search = (SearchFragment) host.getNavigation().getCurrentEntry();
        assertTrue(RunningApp.waitFor(() -> search.getView() != null && search.getView().findViewById(velnedex.corp.velderio.client.R.id.search_tv) != null));
        ((android.widget.EditText) search.requireView().findViewById(velnedex.corp.velderio.client.R.id.search_tv)).setText(text);
    }

    /** The page header's search icon, or the lobby shortcuts bar's Search item (an icon glyph). */
    private static View searchIcon(NavigationDrawerHost host) {
        Object page = host.getNavigation().getCurrentEntry();
        if (!(page instanceof Fragment) || ((Fragment) page).getView() == null) {
            return null;
        }
        View header = ((Fragment) page).requireView().findViewWithTag(HeaderView.HeaderAction.SEARCH);
        return header != null ? header
                : RunningApp.findView(((Fragment) page).requireView(), RunningApp.text(host.getString(StringRes.searchIcon)));
    }
}
