package app.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialogs.ErrorDialogFragment;
import app.dialogs.MoreFragment;
import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter;

/**
 * The slider games over the app (on in the stand-in's app config): a user whose identity is verified plays the
 * game the slider opens on; for any other user the slider says the account needs verifying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SliderGamesControllerTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** Logs in and opens the slider as a tap on its handle does; answers once it has slid open. */
    private static NavigationDrawerHost openSlider() throws InterruptedException {
        NavigationDrawerHost host = RunningApp.launchLoggedIn();
        assertTrue(RunningApp.waitFor(() -> host.findViewById(R.id.slider_handler_view) != null
                && host.findViewById(R.id.slider_handler_view).isShown()));
        host.getSliderGames().open("euroroulette");
        // the slider slides open as the screen draws its frames (Robolectric draws none by itself)
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            host.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(RunningApp.waitFor(() -> host.getSliderGames().isOpened()));
        return host;
    }

    @Test
    public void unverifiedUserIsToldToVerify() throws Exception {
        NavigationDrawerHost host = openSlider();
        // the slider's message asks the user to verify the account
        assertTrue(RunningApp.waitFor(() -> message(host) != null));
        assertEquals(ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED, message(host).getErrorType());
        assertTrue(RunningApp.shownTexts(message(host).requireView()).contains("Verify"));
    }

    @Test
    public void verifiedUserPlaysTheGame() throws Exception {
        // the user's identity document, uploaded, has passed the check
        String applicant = RunningApp.backend().store().applicantOf("demo");
        RunningApp.backend().store().submitCheck("demo", List.of(RunningApp.backend().store().upload(applicant, "front", 1024)));
        NavigationDrawerHost host = openSlider();
        // the engine loads the game in the slider's game area
        assertTrue(RunningApp.waitFor(() -> {
            View game = RunningApp.findView(host.findViewById(R.id.slider_game_container),
                    view -> view instanceof TextView && "euroroulette".equals(((TextView) view).getText().toString()));
            return game != null && game.isShown();
        }));
    }

    @Test
    public void logoutEndsTheGameSession() throws Exception {
        String applicant = RunningApp.backend().store().applicantOf("demo");
        RunningApp.backend().store().submitCheck("demo", List.of(RunningApp.backend().store().upload(applicant, "front", 1024)));
        NavigationDrawerHost host = openSlider();
        assertTrue(RunningApp.waitFor(() -> host.getSliderGames().hasSessions()));
        // the user logs out on the More page: the slider's game session ends with the app's
        MoreFragment more = RunningApp.openMore(host);
        assertTrue(RunningApp.waitFor(() -> more.logoutRow != null && more.logoutRow.isShown()));
        more.logoutRow.performClick();
        assertTrue(RunningApp.waitFor(() -> !host.getSliderGames().hasSessions()));
    }

    /** The message shown in the slider's game area, or null. */
    private static ErrorDialogFragment message(NavigationDrawerHost host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ErrorDialogFragment && fragment.isAdded() && fragment.getView() != null
                    && fragment.getView().isShown()) {
                return (ErrorDialogFragment) fragment;
            }
        }
        return null;
    }
}
