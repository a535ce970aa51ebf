/*
 * Forces the update dialog by writing an appUpdate block into the app config's features before
 * launch: a current version of Integer.MAX_VALUE, forceUpdate on, and a store link. The app is
 * launched without a deep link, and the test polls the host's fragments for the dialog until its
 * title shows. It then checks that only the update button remains, clicks that button, and checks
 * both the VIEW intent that was started and that the process was killed.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import navigation.NavigationDrawerHost;
import navigation.RunningApp;
import velnedex.corp.velderio.client.App;

/** A forced update: the app config names a newer version, the update dialog stays open and its update button opens the config's store link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UpdateAppDialogTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        RunningApp.startBackend();
    }

    @Test
    public void forcedUpdateOpensTheStoreLink() throws Exception {
        String link = "https://store.example/app/velderio?v=7";
        ObjectNode features = RunningApp.appConfigFeatures();
        // No int is larger than Integer.MAX_VALUE, so the config's version is never below the
        // installed one.
        features.putObject("appUpdate").put("currentVersion", Integer.MAX_VALUE).put("forceUpdate", true).put("updateURL", link);

        NavigationDrawerHost host = RunningApp.launch(null);
        // Waiting for the title to be shown means the dialog is laid out before the button
        // visibilities are read.
        assertTrue(RunningApp.waitFor(() -> dialog(host) != null && dialog(host).titleView != null
                && dialog(host).titleView.isShown()));
        UpdateAppDialog dialog = dialog(host);
        // a forced update leaves only the update button: no later, no close
        assertEquals(View.GONE, dialog.primaryButton.getVisibility());
        assertEquals(View.GONE, dialog.closeView.getVisibility());

        dialog.secondaryButton.performClick();
        // Robolectric records started activities instead of starting them; this gives the intent
        // that the click sent.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        // ShadowProcess only records the kill, so the test JVM keeps running and can assert it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the first UpdateAppDialog among the host's fragments, or null while there is none.
     */
    private static UpdateAppDialog dialog(NavigationDrawerHost host) {
        return (UpdateAppDialog) host.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof UpdateAppDialog).findFirst().orElse(null);
    }
}
