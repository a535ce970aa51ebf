/*
 * Reads the "messages" array of a system-message payload and parses each element with
 * SystemMessage.parse using the client context. Each result is appended to the list owned by
 * SystemMessageSubscription.handleMessage, which later hands that list to listeners.
 */
package velnedex.corp.velderio.core.network.ws;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.data.system_message.SystemMessage;

import app.json.JsonStreamParser;

import java.io.IOException;
import java.util.List;

public class SystemMessagesParser extends JsonStreamParser.FieldReader {

    final List messages;
    final SystemMessageSubscription subscription;
    public SystemMessagesParser(SystemMessageSubscription subscription, String fieldName, List messages) {
        super(fieldName);
        this.subscription = subscription;
        this.messages = messages;
    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        // Stops at the array's closing bracket; an empty array adds nothing.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            messages.add(SystemMessage.parse(parser, SystemMessageSubscription.getWebSocketManager(subscription).getContext()));
        }
    }
}
