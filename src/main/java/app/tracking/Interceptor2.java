package app.tracking;

/**
 * Takes the trackers that want the app's analytics callbacks, and hears the errors met while
 * handing them out.
 */
public interface Interceptor2 {

    void register(Tracker... trackers);

    default void onError(Exception e) {
        TrackingUtils.reportError(this, e);
    }

    default void postToMainThread(Runnable runnable) {
        TrackingUtils.runOnMainThread(this, runnable);
    }
}
