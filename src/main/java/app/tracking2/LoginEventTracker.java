/*
 * Turns login-listener callbacks into sign-in analytics events through TrackingBase's track
 * helpers. Its AnalyticsTracker methods either forward to AnalyticsEvents or emit their own
 * events. recordLoginStep, called when credentials or a registration are submitted, stores
 * requestCode and the first failing step in eventParams. onLoginFailed reads that state to build
 * "Sign In Failed", and onLoginSuccess reads requestCode for the "Signed In" latency. resetState
 * clears all three pieces of state, and it is the only place that sets signInStarted, which
 * becomes true only through onLoginCancelled.
 */
package app.tracking2;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsTracker;
import app.analytics.events.LoginDispatcher;
import app.analytics.events.LoginListener;
import app.tracking.UserIdentity;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginErrors.LoginErrorType;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief The class is responsible for tracking sign-in and sign-up events together with
 * their request latency and error details
 */
public class LoginEventTracker extends TrackingBase implements LoginListener, AnalyticsTracker {
    /**
     * Holds at most one failed step: its step name, error message, request latency and error code.
     * It is filled by recordLoginStep and emptied by resetState.
     */
    public Map<String, Object> eventParams = new HashMap<>();
    /**
     * Last response string given to recordLoginStep. getRequestLatency parses it as an integer,
     * and resetState sets it back to null.
     */
    public String requestCode;
    /**
     * Gates whether onLoginFailed emits "Sign In Failed". Only resetState assigns it, with true
     * coming from onLoginCancelled.
     */
    public boolean signInStarted;
    public boolean loginFlowActive;

    public LoginEventTracker(final UserIdentity userIdentity, final ClientContext config) {
        super(userIdentity, config);
    }

    @Override public void trackEvent(String category, String action, String label) {
        AnalyticsEvents.dispatchEventTrack(this, category, action, label);
    }

    @Override public void trackPageView(String page, String title) {
        AnalyticsEvents.dispatchPageView(this, page, title);
    }

    @Override public void trackConversion(int id, String label, String value) {
        AnalyticsEvents.dispatchConversion(this, id, label, value);
    }

    @Override public void trackBetPlaced(String category, int stake, String price, String currency, String odds) {
        AnalyticsEvents.dispatchOdds(this, category, stake, price, currency, odds);
    }

    @Override
    public void trackShare(final String path,
                           final String method,
                           final String contentType) {
        AnalyticsEvents.dispatchShare(this, path, method, contentType);
    }

    /**
     * Sends a single is_idin flag through trackNonNull with no identifier, for example
     * {is_idin=true}.
     */
    @Override
    public void setOptIn(final boolean optIn) {
        final Map<String, Object> params = new HashMap<>();
        params.put("is_idin", optIn);
        trackNonNull(null, params);
    }

    /**
     * Sends the caller's map through trackNonNull with the duration as a string, for example 250
     * becomes "250". It then emits a separate "Signed Up" event whose request_latency is fixed at
     * 0, not derived from the duration.
     */
    @Override
    public void trackTiming(long duration, Map<String, Object> values) {
        String info = String.valueOf(duration);
        trackNonNull(info, values);
        Map<String, Object> params = new HashMap<>();
        params.put("request_latency", 0);
        trackRaw("Signed Up", params, 1, true);
    }

    @Override public void trackError(String group) {
        Map<String, Object> params = new HashMap<>();
        params.put("group", group);
        LoginSession session = config.getLoginManager().getInputSession();
        // Falls back to a null id when there is no input session, so trackNonNull still receives
        // the group. For example, user 42 becomes "42".
        String userId = (session != null) ? String.valueOf(session.getUserId()) : null;
        trackNonNull(userId, params);
    }

    @Override public void trackStep(int stage, String data) {
        AnalyticsEvents.dispatchStep(this, stage, data);
    }

    @Override
    public void trackOdds(String category, int index, String label) {
        AnalyticsEvents.dispatchSearch(this, category, index, label);
    }

    @Override
    public void trackSelection(final int index, final String label) {
        AnalyticsEvents.dispatchSelection(this, index, label);
    }

    @Override
    public void trackWarning(String message) {
        AnalyticsEvents.dispatchWarning(this, message);
    }

    @Override public void trackNotification(String id, String category, String message) {
        AnalyticsEvents.dispatchNotification(this, id, category, message);
    }

    @Override public void trackLink(String id, String category, String message) {
        AnalyticsEvents.dispatchLink(this, id, category, message);
    }

    @Override public void setCampaign(String message) {
        AnalyticsEvents.dispatchCampaign(this, message);
    }

    @Override public void trackSearch(String category, String message) {
        AnalyticsEvents.dispatchSearch(this, category, message);
    }

    @Override public void trackPurchase(String category, String currency, String message) {
        AnalyticsEvents.dispatchPurchase(this, category, currency, message);
    }

    @Override
    public void trackScreen(String screenName) {
        AnalyticsEvents.dispatchScreen(this, screenName);
    }

    @Override public void startSession() {
        AnalyticsEvents.dispatchSessionStart(this);
    }

    @Override public void endSession() {
        Map<String, Object> params = new HashMap<>();
        // Ending a session emits "Sign Up Started" with an empty parameter map.
        track("Sign Up Started", params);
    }

    @Override public void flush() {
        final Map<String, Object> eventData = new HashMap<>();
        // Flushing sends only an is_lsm_registered=true flag, with no identifier.
        eventData.put("is_lsm_registered", true);
        trackNonNull(null, eventData);
    }

    @Override public void clearUser() {
        AnalyticsEvents.dispatchClearUser(this);
    }

    @Override public void setUserProperty(String category, String message) {
        AnalyticsEvents.dispatchUserProperty(this, category, message);
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        final UserDataManager dataManager = config.getUserDataManager();
        final GatewayUserInfo userInfo = dataManager.getUserInfo();
        // Identification is skipped when the manager has no user info. The profile itself is used
        // without a null check.
        if (userInfo != null) {
            final GatewayUserInfo.Companion.UserProfile profile = userInfo.getUserProfile();

            String id = String.valueOf(loginSession.getUserId());
            String firstName = profile.getFirstName();
            String lastName = profile.getLastName();
            String email = profile.getEmail();

            tracker.identify(id, firstName, lastName, email, null);
        }
        // Restored sessions are identified but do not emit "Signed In". Every other mode is named
        // by getLoginMethodName.
        if (loginMode != LoginManager.LoginMode.SESSION_RESTORE) {
            Map<String, Object> params = new HashMap<>();
            params.put("method", getLoginMethodName(loginMode));
            // The latency must be read here, before resetState below clears requestCode. Reading
            // it afterwards would always give 0.
            params.put("request_latency", getRequestLatency());
            trackRaw("Signed In", params, 1, true);
        }
        resetState(false);
    }

    /**
     * A null requestCode gives 0. Otherwise the string is parsed as an int, for example "350"
     * gives 350. Unlike parseErrorCode, a non-numeric value throws NumberFormatException.
     */
    public final int getRequestLatency() {
        if (requestCode == null) {
            return 0;
        }
        return Integer.parseInt(requestCode);
    }

    @Override
    public void onLoginCancelled() {
        // Clears the stored step and latency and sets signInStarted, so the next onLoginFailed
        // emits an event.
        resetState(true);
    }

    @Override
    public void onAuthError(LoginErrorType errorType) {
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onCredentialsSubmitted(String method, String requestId, String errorMessage) {
        // Arguments map by position into recordLoginStep. method becomes the response stored as
        // requestCode, requestId becomes the error message, and errorMessage becomes the error
        // code parsed by parseErrorCode.
        recordLoginStep("platformManualLogin", method, requestId, errorMessage);
    }

    @Override
    public void onLoginMessage(String message) {
        final Map<String, Object> eventData = new HashMap<>();
        eventData.put("btag", message);
        trackNonNull(null, eventData);
    }

    @Override
    public void onRegistrationSubmitted(String method, String requestId, String errorMessage) {
        // Uses the same positional mapping as onCredentialsSubmitted, with "platformFinalize" as
        // the step name.
        recordLoginStep("platformFinalize", method, requestId, errorMessage);
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState login, LoginErrorType reason, Exception message) {
        LoginDispatcher.notifyLoginFailed(this, loginMode, login, reason, message);
    }

    @Override
    public void onLoginFailed(LoginManager.LoginMode loginMode,
                              LoginFormState login,
                              LoginErrorType reason,
                              Exception exception,
                              Exception serviceMsg) {
        Map<String, Object> params = new HashMap<>();
        // Without a started sign-in, the stored parameters go to trackMap under that label instead
        // of "Sign In Failed".
        if (!signInStarted) {
            trackMap("REDUNDANT (not tracked)", eventParams);
        } else {
            if (eventParams.isEmpty()) {
                // With nothing recorded yet, this call always records a step, because "0" and
                // "Unknown Error" are both non-empty. It sets requestCode to "0", so
                // request_latency is 0 and error_code is 0. This branch does not call resetState,
                // so that entry and signInStarted persist.
                recordLoginStep("unknown", "0", "Unknown Error", "0");
                params.putAll(eventParams);
                // The error map is added after eventParams, so any key it shares with them
                // replaces the stored value.
                params.putAll(buildErrorMap(serviceMsg, "error_type", "detail_error_message"));
                params.put("method", "Unknown");
                track("Sign In Failed", params);
            } else {
                params.putAll(eventParams);
                params.putAll(buildErrorMap(serviceMsg, "error_type", "detail_error_message"));
                // A recorded "platformOTTLogin" step is reported as "register" regardless of mode.
                // Otherwise the mode name is used, for example AUTOLOGIN becomes "auto".
                params.put("method", "platformOTTLogin".equals(eventParams.get("step"))? "register" : getLoginMethodName(loginMode));

                track("Sign In Failed", params);
                resetState(false);
            }
        }
    }


    /**
     * The flag becomes the new signInStarted. Clearing eventParams lets the next failing step be
     * recorded.
     */
    public final void resetState(boolean flag) {
        signInStarted = flag;
        eventParams.clear();
        requestCode = null;
    }



    // Keeps only the first failed step with both an error message and an error code
    public final void recordLoginStep(String name, String response, String error, String request) {
        // requestCode changes on every call, even when no step is stored. The latency stored below
        // is therefore derived from this call's response.
        requestCode = response;

        boolean flag = false;
        // Both the error code and the message must be non-empty. For example, request "500" with
        // an empty error records nothing.
        if (!StringUtils.isEmpty(request) && !StringUtils.isEmpty(error)) {
            flag = true;
        }

        // Because the map must be empty, the first qualifying step wins until resetState runs.
        if (eventParams.isEmpty() && flag) {
            eventParams.put("step", name);
            eventParams.put("error_message", error);
            eventParams.put("request_latency", getRequestLatency());
            eventParams.put("error_code", parseErrorCode(request));
        }
    }


    /**
     * For example, "404" gives 404, while "abc" or null gives -1, since the NumberFormatException
     * is caught.
     */
    public final int parseErrorCode(String errorCode) {
        int code;
        try {
            code = Integer.parseInt(errorCode);
        } catch (Exception e) {
            code = -1;
        }
        return code;
    }


    /**
     * Any mode not listed, including SESSION_RESTORE, gives "manual". A null mode throws
     * NullPointerException at the switch.
     */
    public final String getLoginMethodName(LoginManager.LoginMode loginMode) {
        String method = "manual";
        switch (loginMode) {
            case REGISTRATION:
                method = "register";
                break;
            case FINGERPRINT:
                method = "touchid";
                break;
            case AUTOLOGIN:
                method = "auto";
                break;
        }
        return method;
    }

    @Override public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason,
                                         LoginManager.GatewayErrorCode errorCode) {
        // Only lowers loginFlowActive. No event is emitted and the sign-in state is left
        // unchanged.
        loginFlowActive = false;
    }
}
