/*
 * Implements the browser bridge by turning each call into a JavaScript snippet and running it
 * through the inherited evaluate with a no-op result callback. Most calls post a message to the
 * page's parent window. The typed messages are JSON strings with a type and a payload. logout
 * instead navigates back in the page history.
 */
package web.bridge;

import android.webkit.WebView;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.web.WebBrowser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppMessageSender extends BaseWebJsProxy implements WebBrowser.JsBridge {

    public AppMessageSender(WebView webView) {
        super(webView);
    }

    /**
     * The result has the shape {deviceIntel: {...}}, holding only the non-empty identifiers. If
     * every field is empty it still carries an empty deviceIntel object. The captcha token is sent
     * under the key recaptcha.
     */
    public final Map<String, Object> buildDeviceIntelPayload(DeviceIntel intel) {
        Map<String, Object> payload = new HashMap<>();
        Map<String, Object> deviceIntel = new HashMap<>();
        if (!StringUtils.isEmpty(intel.firebaseAppInstanceId))
            deviceIntel.put("firebaseAppInstanceId", intel.firebaseAppInstanceId);

        if (!StringUtils.isEmpty(intel.captchaToken))
            deviceIntel.put("recaptcha", intel.captchaToken);

        if (!StringUtils.isEmpty(intel.fingerprintEventId))
            deviceIntel.put("fingerprintEventId", intel.fingerprintEventId);

        payload.put("deviceIntel", deviceIntel);
        return payload;
    }

    @Override
    public void clearSession() {
        evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"@app/account-journey\", \"payload\": { \"changeMail\": \"true\"}}));", res -> {});
    }

    @Override
    public void setDeviceIntel(DeviceIntel intel) {
        try {
            Map<String, Object> message = new HashMap<>();
            message.put("type", "@app/deviceFingerprinting");
            message.put("payload", buildDeviceIntelPayload(intel));
            // Any exception while building the JSON is swallowed, so no message is posted and the
            // caller sees no error.
            evaluate("window.parent.postMessage(JSON.stringify(" + new JSONObject(message) + "));", res -> {});
        } catch (Exception parseEx) {

        }
    }

    @Override
    public void logout() {
        evaluate("window.history.back();", res -> { });
    }

    @Override
    public void setTokens(String ltoken, String gtoken) {
        // JSONObject.quote turns each token into a quoted, escaped string literal before it is
        // spliced into the script.
        evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"@app/setToken\", \"payload\": { \"ltoken\": " + JSONObject.quote(ltoken) + ", \"gtoken\": " + JSONObject.quote(gtoken) + "}}));", res -> {});
    }

    @Override
    public void setSessionPair(String token, String webOrigin) {
        // token and webOrigin are spliced in raw, so callers must pass them already as JavaScript
        // expressions, such as JSON text and a quoted origin string.
        evaluate("window.parent.postMessage(JSON.stringify(" + token + "), " + webOrigin + ");", res -> {});
    }

    @Override
    public void setUserId(String userId) {
        // userId is also spliced in unquoted and must already be valid JavaScript, such as a JSON
        // object literal.
        evaluate("window.parent.postMessage(JSON.stringify(" + userId + "));", res -> {});
    }

    @Override
    public void setLoginData(LoginErrors.LoginPlayerDetails loginData) {
        evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"@app/setToken\", \"payload\": " + loginData.toJson() + "}));", res -> {});
    }
}
