package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import app.market.ActivityLifecycleListener;

/**
 * Static lifecycle helpers that each take the ActivityLifecycleListener first. All bodies are
 * empty, so a tracker that forwards a lifecycle callback here does nothing for it. Null for the
 * listener or any argument is accepted.
 */
public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    public static void onStarted(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void onResumed(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void onPaused(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void onStopped(ActivityLifecycleListener listener, Activity activity) {
    }

    public static void onSaveInstanceState(ActivityLifecycleListener listener, Activity activity, Bundle bundle) {
    }

    public static void onDestroyed(ActivityLifecycleListener listener, Activity activity) {
    }
}
