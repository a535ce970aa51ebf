/*
 * Declines a bonus switch offer and checks that the user's current bonus is kept. It reuses
 * DorreFenConfirmationPopUpTest's helpers. switchOfferShown logs in and waits for the offer
 * pop-up, and offer finds that pop-up. tapInDialog taps text in the latest showing dialog, and
 * spinsProvided lists the spins of the user's free spins coupons. After the decline and the leave
 * dialog's secondary button, the test waits until both pop-ups are closed and no bonus offers
 * remain. Only then does it compare the spins.
 */
package dorrefen;

import static dorrefen.DorreFenConfirmationPopUpTest.offer;
import static dorrefen.DorreFenConfirmationPopUpTest.spinsProvided;
import static dorrefen.DorreFenConfirmationPopUpTest.switchOfferShown;
import static dorrefen.DorreFenConfirmationPopUpTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/** A bonus switch offer declined: leaving it without collecting keeps the user's current bonus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class LeaveWithoutCollectingPopUpFragmentTest {

    /**
     * The backend is started once for the class, before the test launches the app against it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void leavingWithoutCollectingKeepsTheCurrentBonus() throws Exception {
        NavigationDrawerHost host = switchOfferShown();
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.tap(offer(navigation).requireView(), host.getString(R.string.bonus_offer_decline)));

        // the pop-up asking whether to leave without collecting
        assertTrue(RunningApp.waitFor(() -> tapInDialog(host.getString(R.string.bonus_leave_title)) != null));
        // tapInDialog returns null when no dialog is showing, so this call relies on the wait
        // above having seen the leave dialog.
        tapInDialog(host.getString(R.string.bonus_leave_secondary_button)).run();

        // both pop-ups close; the offer is answered and the user keeps the 10 free spins
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.BONUS_OFFER_POP_UP)
                && !navigation.isPageOpened(PageType.BONUS_SWITCH_LEAVE_POP_UP)
                && VelderioClient.getInstance().getUserDataManager().getUserInfo().getBonusOffers().isEmpty()));
        assertEquals(List.of(10), spinsProvided());
    }
}
