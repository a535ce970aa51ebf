/*
 * Reads the "events" array for EventsParser, parsing each non-null entry into an Event with the
 * parser's client context and appending it, in order, to the list that parser created.
 */
package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.bean.Event;

import java.io.IOException;
import java.util.List;

import app.json.JsonStreamParser;

public class EventsReader extends JsonStreamParser.FieldReader {
    final EventsParser owner;
    final JsonParser parser;
    final List events;

    public EventsReader(EventsParser eventsParser, String fieldName, JsonParser jsonParser, List events) {
        super(fieldName);
        owner = eventsParser;
        parser = jsonParser;
        this.events = events;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Advances the parser stored at construction and passes over JSON null entries, so an
        // array of one null and one object adds a single event.
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.currentToken() == JsonToken.VALUE_NULL) {
                continue;
            } else {
                events.add(Event.parse(EventsParser.getContext(owner), parser));
            }
        }
    }
}
