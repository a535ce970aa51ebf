package app.analytics4;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Receiver of analytics events, each an event id with optional parameters.
 */
public interface EventLogger {

    void logEvent(@NonNull String eventId, Bundle parameters);
}
