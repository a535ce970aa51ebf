package app.tracking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Main-thread delivery for tracking buses.
 */
public final class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    /**
     * Runs the runnable at once when called on the main thread, else posts it there.
     */
    public static void postToMain(Object source, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Reports an error raised by a tracking source.
     */
    public static void reportError(Object source, Exception exception) {
        Log.e(source.getClass().getSimpleName(), "Tracking error", exception);
    }
}
