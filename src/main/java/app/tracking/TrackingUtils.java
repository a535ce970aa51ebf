package app.tracking;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The shared behaviour of {@link Interceptor2}'s default methods.
 */
public final class TrackingUtils {

    private static final String TAG = "Tracking";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private TrackingUtils() {
    }

    /**
     * The error is written to the log under the interceptor's class; no tracker is told.
     */
    public static void reportError(Interceptor2 interceptor, Exception e) {
        Log.e(TAG, interceptor.getClass().getSimpleName() + " error", e);
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted to the main looper.
     */
    public static void runOnMainThread(Interceptor2 interceptor, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
