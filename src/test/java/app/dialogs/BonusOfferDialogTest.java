/*
 * Logs in a user with an open offer and follows the bonus flow through dialog pages: the offer
 * pop-up showing "20 free spins on Demo slot", its confirm button, the free spins pop-up, its play
 * button, and finally the casino game page. shownWith returns a page only when it is a
 * DialogFragment whose view exists and shows the given text. Each waitFor therefore polls until a
 * dialog is both open and rendered, and only then is its view tapped.
 */
package app.dialogs;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A bonus offer: after login the user's open offer pops up; opting in takes it at the gateway and shows its free
 * spins, and Play now opens the offer's game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class BonusOfferDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** The shown page of the type, when its view shows the text. */
    private static DialogFragment shownWith(MainNavigation navigation, PageType type, String text) {
        // findPage may return null or a page that is not a dialog; both cases give null here.
        Object page = navigation.findPage(type);
        return page instanceof DialogFragment && ((DialogFragment) page).getView() != null
                && RunningApp.findView(((DialogFragment) page).requireView(), RunningApp.text(text)) != null
                ? (DialogFragment) page : null;
    }

    @Test
    public void optingInShowsTheFreeSpinsAndPlaysThem() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.logIn(host, "offers", "offers1234"));

        assertTrue(RunningApp.waitFor(() -> shownWith(navigation, PageType.BONUS_OFFER_POP_UP, "20 free spins on Demo slot") != null));
        // Looked up again after the wait because the lambda's result is not kept; the wait
        // guarantees it is non-null.
        DialogFragment offer = shownWith(navigation, PageType.BONUS_OFFER_POP_UP, "20 free spins on Demo slot");
        // Buttons are found by their localized string text rather than by ID; tap returns false if
        // no view shows that text, failing the assert.
        assertTrue(RunningApp.tap(offer.requireView(), host.getString(R.string.bonus_offer_default_confirm)));

        assertTrue(RunningApp.waitFor(() -> shownWith(navigation, PageType.FREE_SPINS_POP_UP, host.getString(R.string.free_spins_title)) != null));
        DialogFragment freeSpins = shownWith(navigation, PageType.FREE_SPINS_POP_UP, host.getString(R.string.free_spins_title));
        assertTrue(RunningApp.tap(freeSpins.requireView(), host.getString(R.string.free_spins_play)));

        // Play now ends the flow by opening the casino game page.
        assertTrue(RunningApp.waitFor(() -> navigation.isPageOpened(PageType.CASINO_GAME)));
    }
}
