package navigation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.BackendServer;
import velnedex.corp.velderio.client.DeviceKeyStore;

/**
 * The app as it runs here: the backend stand-in in this JVM, the device's key store, and the launcher
 * activity started the way the system starts it, with or without a link.
 */
public final class RunningApp {

    private static BackendServer backend;

    private RunningApp() {
    }

    public static void startBackend() throws Exception {
        DeviceKeyStore.install();
        if (backend == null) {
            backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        }
    }

    public static BackendServer backend() {
        return backend;
    }

    public static NavigationDrawerHost launch(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        return Robolectric.buildActivity(NavigationDrawerHost.class, intent).setup().get();
    }

    /**
     * Runs the main looper, while the app's threads talk to the backend, until the condition holds or
     * ten seconds pass; answers the condition.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** The texts of the shown text views under the view (an activity's: getWindow().getDecorView()). */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        Deque<View> views = new ArrayDeque<>(List.of(root));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.push(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}
