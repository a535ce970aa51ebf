package app.analytics4;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Implementation of {@link EventLogger} that forwards events to the analytics logger under the "clx" origin.
 */
public class AnalyticsBridge implements EventLogger {

    @NonNull
    public final AnalyticsConnector logger;

    public AnalyticsBridge(@NonNull AnalyticsConnector logger) {
        this.logger = logger;
    }

    /**
     * Every event goes out under the fixed "clx" origin. Parameters may be null and are passed on
     * unchanged.
     */
    @Override
    public void logEvent(@NonNull String eventId, Bundle parameters) {
        logger.logEvent("clx", eventId, parameters);
    }

}
