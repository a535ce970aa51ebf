package app.analytics;

import app.tracking.ClientTracker;

import velnedex.corp.velderio.core.ClientContext;

/**
 * A client module that tracks analytics. It is handed the client context when the client attaches
 * it, and again on every app config update.
 */
public interface AnalyticsListener extends ClientTracker<ClientContext> {

    void setClientContext(ClientContext clientContext);
}
