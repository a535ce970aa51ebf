/*
 * Parses a header-wrapped response into a list of Event by handing an EventsReader for the
 * "events" field to JsonStreamParser.readFields. The reader fills the list created here and reads
 * the client context through getContext.
 */
package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonStreamParser;

public class EventsParser extends HeaderResultParser<List<Event>> {
    final GatewayImpl owner;

    public EventsParser(GatewayImpl gatewayImpl, ClientContext clientContext, JsonStreamParser.ParseListener parseListener) {
        super(clientContext, parseListener);
        owner = gatewayImpl;
    }

    public static ClientContext getContext(EventsParser eventsParser) {
        return eventsParser.mContext;

    }

    @Override
    public List<Event> parseBody(JsonParser jsonParser) throws IOException {
        // Returned as is after reading, so a response with an empty events array yields an empty
        // list, not null.
        ArrayList<Event> events = new ArrayList<>();
        JsonStreamParser.readFields(jsonParser, new EventsReader(this, "events", jsonParser, events));
        return events;

    }
}
