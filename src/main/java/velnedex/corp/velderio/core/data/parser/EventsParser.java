/*
 * Abstract ResultParser with a static helper that reads the events field of the current object,
 * parses each array element into an Event and appends it to a list the caller supplies.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;

import java.io.IOException;
import java.util.List;

public abstract class EventsParser<T> extends ResultParser<T> {

    public EventsParser(ClientContext mContext, ParseListener listener) {
        super(mContext, listener);
    }

    /**
     * Adds to and returns the same list that was passed in, so existing entries stay; a null list
     * fails as soon as one element is added.
     */
    public static List<Event> parseEvents(final ClientContext context, final JsonParser parser, final List<Event> events) throws IOException {

        readFields(parser, new FieldReader("events") {
            @Override
            public void readValue(JsonParser p) throws IOException {
                while (p.nextToken() != JsonToken.END_ARRAY) {
                    if (parser.currentToken() == JsonToken.VALUE_NULL) {
                        continue;
                    }
                    final Event event = Event.parse(context, p);
                    events.add(event);
                }
            }
        });

        return events;
    }

}
