/*
 * Turns API errors into "Errors" analytics events: sendRequest builds a map of the code, the
 * message and the endpoint's value, then records it through the inherited track at level 1.
 */
package app.tracking2;

import app.analytics.events.ApiBridge;
import app.tracking.UserIdentity;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CaptchaErrorTracker extends TrackingBase implements ApiBridge {

    public CaptchaErrorTracker(UserIdentity tracker, ClientContext config) {
        super(tracker, config);
    }

    @Override
    public void sendRequest(String code, String message, Endpoint source) {
        // Errors from the captcha init and token endpoints are never tracked here.
        if (source == Endpoint.CAPTCHA_INIT || source == Endpoint.CAPTCHA_GET_TOKEN) return;
        Map<String, Object> eventData = new HashMap<>();

        if (code != null) {
            eventData.put("code", code);
        }

        if (!StringUtils.isEmpty(message)) {
            eventData.put("message", message);
        }

        eventData.put("source", source.value);

        track("Errors", eventData);
    }
}
