package dorrefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.valtaren.ValtaRenFragmentTest;
import bonus.FreeSpin;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.MainNavigation;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * A bonus switch offer: after login it pops up over the user's current bonus; collecting it asks to confirm
 * the switch, which the gateway makes and which puts the offer's bonus in the current one's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class DorreFenConfirmationPopUpTest {

    private static final String SWITCH_OFFER = "50 free spins on Demo slot instead";

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void switchingTakesTheOfferedBonusForTheCurrentOne() throws Exception {
        NavigationDrawerHost host = switchOfferShown();
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.tap(offer(navigation).requireView(), host.getString(R.string.bonus_offer_confirm)));

        // the pop-up asking to confirm the switch
        assertTrue(RunningApp.waitFor(() -> tapInDialog(host.getString(R.string.dorreFenConfirmationTitle)) != null));
        tapInDialog(host.getString(R.string.dorreFenConfirmationContinue)).run();

        // both pop-ups close; the user's free spins are the offer's 50 in place of the 10 before
        assertTrue(RunningApp.waitFor(() -> !navigation.isPageOpened(PageType.BONUS_OFFER_POP_UP)
                && !navigation.isPageOpened(PageType.BONUS_SWITCH_CONFIRMATION_POP_UP) && spinsProvided().equals(List.of(50))));
    }

    /** Logs in the user with a bonus switch offer; answers once the offer shows and the user has read it. */
    static NavigationDrawerHost switchOfferShown() throws Exception {
        NavigationDrawerHost host = RunningApp.launchToLobby();
        MainNavigation navigation = host.getNavigation();
        assertTrue(RunningApp.logIn(host, "switch", "switch1234"));
        assertTrue(RunningApp.waitFor(() -> offer(navigation) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return host;
    }

    /** The shown offer pop-up of the switch offer, or null. */
    static DialogFragment offer(MainNavigation navigation) {
        Object page = navigation.findPage(PageType.BONUS_OFFER_POP_UP);
        return page instanceof DialogFragment && ((DialogFragment) page).getView() != null
                && RunningApp.findView(((DialogFragment) page).requireView(), RunningApp.text(SWITCH_OFFER)) != null
                ? (DialogFragment) page : null;
    }

    /** A tap on the text in the latest dialog window (the Compose pop-ups draw in one of their own), or null. */
    static Runnable tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ValtaRenFragmentTest.tapOn(dialog.getWindow().getDecorView(), text);
    }

    /** The spins of the user's free spins bonuses. */
    static List<Integer> spinsProvided() {
        return VelderioClient.getInstance().getStore().getCoupons().stream().map(FreeSpin::getSpinsProvided).collect(Collectors.toList());
    }
}
