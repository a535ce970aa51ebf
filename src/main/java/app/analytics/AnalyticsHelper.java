package app.analytics;

import app.tracking.Interceptor2;

import velnedex.corp.velderio.core.ClientContext;

/**
 * The shared behaviour of {@link AnalyticsListener}s, called with the listener as the target.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    /**
     * The listener is attached to the client: it gets the client context.
     */
    public static void trackContext(AnalyticsListener listener, ClientContext clientContext) {
        listener.setClientContext(clientContext);
    }

    /**
     * The app config changed: the listener gets the client context again, so it reads the new
     * config from it.
     */
    public static void trackPage(AnalyticsListener listener, ClientContext clientContext) {
        listener.setClientContext(clientContext);
    }

    /**
     * The listener registers itself with the interceptor, which hands it the callbacks of the
     * interfaces it implements.
     */
    public static void trackEvent(AnalyticsListener listener, Interceptor2 interceptor) {
        interceptor.register(listener);
    }
}
