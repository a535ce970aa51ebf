/*
 * Records the user's consent choice: each of the four settings callbacks sends a "Consent
 * Preference" event through the inherited track. The "value" string is fixed by which callback
 * fired, and the callback's flag goes under "performance_toggle".
 */
package app.tracking2;

import app.analytics.events.SettingsListener;
import app.tracking.UserIdentity;

import velnedex.corp.velderio.core.ClientContext;

import java.util.HashMap;
import java.util.Map;

public class ConsentTracker extends TrackingBase implements SettingsListener {

    public ConsentTracker(UserIdentity tracker, ClientContext config) {
        super(tracker, config);
    }

    @Override
    public void onBettingAvailabilityChanged(boolean isEnabled) {
        // A new map is built on every call, so events never share data; for example
        // onBettingAvailabilityChanged(true) sends value reject_all with performance_toggle true.
        Map<String, Object> data = new HashMap<>();
        data.put("value", "reject_all");
        data.put("performance_toggle", isEnabled);
        track("Consent Preference", data);
    }

    @Override
    public void onLiveBettingChanged(boolean isEnabled) {
        Map<String, Object> data = new HashMap<>();
        data.put("value", "allow_all");
        data.put("performance_toggle", isEnabled);
        track("Consent Preference", data);
    }

    @Override
    public void onCashOutChanged(boolean isEnabled) {
        Map<String, Object> data = new HashMap<>();
        // Cash out maps to accept_all, a different string from the allow_all sent by
        // onLiveBettingChanged.
        data.put("value", "accept_all");
        data.put("performance_toggle", isEnabled);
        track("Consent Preference", data);
    }

    @Override
    public void onMultiBetChanged(boolean isEnabled) {
        Map<String, Object> data = new HashMap<>();
        data.put("value", "confirm_choices");
        data.put("performance_toggle", isEnabled);
        track("Consent Preference", data);
    }
}
