/*
 * Starts the app three times in one test to check when the notification options dialog appears:
 * not at the first start, at the second until its accept text is tapped, and not at the third.
 * settle runs the main looper for a fixed time so an absent dialog can be asserted, and shown
 * finds the dialog among the host's fragments once it has a view. Each host is finished before the
 * next start.
 */
package app.dialogs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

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

/** The notification options are offered from the app's second start on; once accepted they are not offered again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class NotificationOptionsDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    /** Starts the app from the launcher and waits for the lobby. */
    private static NavigationDrawerHost start() throws InterruptedException {
        // Waits for the lobby, so the start's own work has begun before the caller checks the
        // dialog.
        NavigationDrawerHost host = RunningApp.launchToLobby();
        return host;
    }

    /** Lets the page's start work run for a second. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 50 ms make the second; each round idles the Robolectric main looper so
        // posted work runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static NotificationOptionsDialog shown(NavigationDrawerHost host) {
        // Returns null when no NotificationOptionsDialog exists or it has no view yet.
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof NotificationOptionsDialog && page.getView() != null) {
                return (NotificationOptionsDialog) page;
            }
        }
        return null;
    }

    @Test
    public void offeredFromTheSecondStartUntilAccepted() throws Exception {
        NavigationDrawerHost first = start();
        // A fixed wait instead of waitFor, since a dialog that never appears can only be ruled out
        // after giving it time.
        settle();
        assertNull(shown(first));
        first.finish();

        NavigationDrawerHost second = start();
        assertTrue(RunningApp.waitFor(() -> shown(second) != null));
        // Tapping the accept text accepts the options; the next wait checks the dialog went away.
        assertTrue(RunningApp.tap(shown(second).requireView(), second.getString(R.string.notification_options_accept)));
        assertTrue(RunningApp.waitFor(() -> shown(second) == null));
        second.finish();

        NavigationDrawerHost third = start();
        // Same fixed wait as at the first start, so the absence is checked after the start work
        // had time to run.
        settle();
        assertNull(shown(third));
    }
}
