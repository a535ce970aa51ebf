package app.dialogs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.valtaren.ValtaRenFragmentTest;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.core.navigation.PageType;

/** A logged-in user with bonuses taps the lobby's bonus widget and the bonus list shows the user's free bet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w411dp-h891dp")
public class BonusListFragmentTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void bonusWidgetOpensTheUsersBonuses() throws Exception {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        // the lobby's bonus widget greets the user (data.json's Dana) once the user's bonuses are known
        ValtaRenFragmentTest.tapWhenShown(host, "Hi Dana");
        // the free bet of data.json's userBonuses
        assertTrue(RunningApp.waitFor(() -> host.getNavigation().getPage(PageType.BONUS_LIST) instanceof BonusListFragment
                && ((Fragment) host.getNavigation().getPage(PageType.BONUS_LIST)).getView() != null
                && RunningApp.shownTexts(((Fragment) host.getNavigation().getPage(PageType.BONUS_LIST)).requireView())
                        .contains("Weekend free bet")));
    }
}
