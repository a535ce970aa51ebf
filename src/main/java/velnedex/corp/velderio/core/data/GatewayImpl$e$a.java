package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.bean.Event;

import java.io.IOException;
import java.util.List;

import app.json.JsonStreamParser;

/**
 * Reads the "events" array into the caller's list and skips null entries.
 */
public class GatewayImpl$e$a extends JsonStreamParser.FieldReader {
    final GatewayImpl$e owner;
    final JsonParser parser;
    final List events;

    public GatewayImpl$e$a(GatewayImpl$e gatewayImpl$e, String str, JsonParser jsonParser, List list) {
        super(str);
        owner = gatewayImpl$e;
        parser = jsonParser;
        events = list;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Reads through the parser stored at construction, not the argument. A VALUE_NULL element
        // is skipped rather than parsed, so the list never holds a null from the feed.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.currentToken() == JsonToken.VALUE_NULL) {
                continue;
            } else {
                events.add(Event.parse(GatewayImpl$e.getContext(owner), parser));
            }
        }
    }
}
