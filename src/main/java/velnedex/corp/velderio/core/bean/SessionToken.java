/*
 * A session id and platform token read from one JSON object by a Jackson streaming parse;
 * UserSession.updateFromSessionToken copies both into a session.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class SessionToken {

    /**
     * Package-private so that UserSession, in the same package, can read them directly.
     */
    final String sessionId;
    final String platformToken;

    public SessionToken(String sessionId, String platformToken) {
        this.sessionId = sessionId;
        this.platformToken = platformToken;
    }

    /**
     * Reads fields until END_OBJECT or a null token. A missing field stays null. Names other than
     * sessionId and platformToken go to skipChildren().
     */
    public static SessionToken parse(JsonParser parser) throws IOException {
        String sessionId = null;
        String platformToken = null;
        // Expects the parser on the object's START_OBJECT. Each pass moves from a field name to
        // its value, then on to the next name.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            token = parser.nextToken();
            switch (fieldName) {
                case "sessionId":
                    sessionId = parser.getValueAsString();
                    break;
                case "platformToken":
                    platformToken = parser.getValueAsString();
                    break;
                default:
                    // Nested objects or arrays under unknown names are skipped whole, which keeps
                    // the loop on this object's fields.
                    parser.skipChildren();
                    break;
            }
            token = parser.nextToken();
        }
        return new SessionToken(sessionId, platformToken);
    }
}
