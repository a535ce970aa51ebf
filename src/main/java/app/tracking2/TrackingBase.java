/*
 * Shared base for the trackers in this package: it holds a UserIdentity and a ClientContext and
 * routes every event to that UserIdentity. track, trackWithLevel and trackRaw form a chain ending
 * in trackEventWithLevel, while trackNonNull, trackMap and reportEvent call other UserIdentity
 * methods directly. buildErrorMap turns an exception into a two-entry map of error type and
 * message that subclasses can add to their event data.
 */
package app.tracking2;

import app.consent2.ConsentManager;
import app.json.JsonParseException;
import app.tracking.Tracker;
import app.tracking.TrackerVisitor;
import app.tracking.UserIdentity;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.network.http.HttpException;

import java.util.HashMap;
import java.util.Map;

import velnedex.corp.velderio.core.StringUtils;

public class TrackingBase implements Tracker, ConsentManager.ConsentCallback {

    public final UserIdentity tracker;
    public ClientContext config;

    public TrackingBase(UserIdentity tracker, ClientContext config) {
        this.tracker = tracker;
        this.config = config;
    }

    public void accept(TrackerVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Final, so subclasses cannot change the default: every event sent through track goes out at
     * level 1 with outuserData false.
     */
    public final void track(String eventName, Map<String, Object> eventData) {
        trackWithLevel(eventName, eventData, 1);
    }

    /**
     * Reports itself enabled without checking consent or config.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onReady(ConsentManager consentManager) {

    }

    /**
     * Puts the error type under {@code errorCodeName} and the error message under
     * {@code errorMessageName}, taken from the given exception.
     */
    public Map<? extends String, ?> buildErrorMap(Exception e, String errorCodeName, String errorMessageName) {
        // These defaults remain when e is null, and also when an HttpException wraps no exception.
        String errorType = "Unknown Error";
        String errorMessage = "message not determined";
        if (e != null) {
            if (e instanceof LoginErrors.LoginException) {
                // A login error replaces only the type; the message stays "message not
                // determined".
                errorType = ((LoginErrors.LoginException) e).resultErrorType;
            }
            else if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                Exception exception =  httpException.exception;
                // An HttpException with no wrapped exception keeps both defaults, whatever its
                // resultType.
                if (exception != null) {
                    switch (httpException.resultType) {
                        case CONNECTION_ERROR:
                            errorMessage = exception.toString();
                            errorType = "Connection error";
                            break;
                        case TIMEOUT_ERROR:
                            errorMessage = exception.toString();
                            errorType = "Timeout error";
                            break;
                        // For any other result type a JsonParseException is unpacked, while any
                        // other wrapped exception supplies only its toString and leaves the type
                        // "Unknown Error".
                        default:
                            if (exception instanceof JsonParseException) {
                                JsonParseException parseException = (JsonParseException) exception;
                                // An error code of -1 means no API error was parsed. The message
                                // then comes from the wrapped cause, or from the JsonParseException
                                // itself when there is no cause.
                                if (parseException.getErrorCode() != JsonParseException.INTERNAL_ERROR) {
                                    String type = parseException.getErrorType();
                                    // When StringUtils.isEmpty rejects the type, the numeric code
                                    // is used instead, so error code 42 with an empty type yields
                                    // errorType "42".
                                    errorType = StringUtils.isEmpty(type)
                                            ? String.valueOf(parseException.getErrorCode())
                                            : type;
                                    errorMessage = parseException.getErrorMessage();
                                }
                                else {
                                    exception = parseException.getException();
                                    errorMessage = exception != null
                                            ? exception.toString()
                                            : parseException.toString();
                                }
                            } else {
                                errorMessage = exception.toString();
                            }
                            break;
                    }
                }
            } else {
                // Any other exception keeps the type "Unknown Error" and uses its toString as the
                // message.
                errorMessage = e.toString();
            }
        }

        // For example, a TIMEOUT_ERROR HttpException gives {errorCodeName: "Timeout error",
        // errorMessageName: cause.toString()}. If both key names are equal, the second put
        // overwrites the first and only the message is kept.
        Map<String, Object> result = new HashMap<>();
        result.put(errorCodeName, errorType);
        result.put(errorMessageName, errorMessage);
        return result;
    }

    public void trackWithLevel(String eventName, Map<String, Object> eventData, int level) {
        trackRaw(eventName, eventData, level, false);
    }

    public void reportEvent(String category, String action, String label, String content, LobbyWidgetData lwData) {
        tracker.reportEvent(category, action, label, content, lwData);
    }

    /**
     * A null map is replaced by an empty one before it is passed to trackEvent; trackMap passes
     * its map unchanged.
     */
    public void trackNonNull(String eventName, Map<String, Object> eventData) {
        tracker.trackEvent(eventName,  eventData == null ? new HashMap<>() : eventData);
    }

    public void trackMap(String eventName, Map<String, Object> eventData) {
        tracker.trackData(eventName, eventData);
    }

    /**
     * End of the track chain, and the only method here that lets a caller set outuserData.
     */
    public void trackRaw(String eventName, Map<String, Object> eventData, int level, boolean outuserData) {
        tracker.trackEventWithLevel(eventName, eventData, level, outuserData);
    }
}
