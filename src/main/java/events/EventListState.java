/*
 * Holds the result of an event list request: a list of events, one current event and the event id
 * that was asked for. The nested parser reads the JSON body as a Jackson token stream and fills
 * the state through the static accessors. After the base result handling it copies the response
 * version onto the current event. getResolvedEventId prefers the parsed current event's id and
 * falls back to the requested one.
 */
package events;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import app.json.JsonStreamParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EventListState {
    private Event mCurrentEvent;
    /**
     * Stays null unless the body has an "events" field; an empty array gives an empty list.
     */
    private List<Event> mEvents;
    /**
     * Starts as an empty list and changes only through setTabCounters; the parser never fills it.
     */
    private List<VirtualSection> mTabCounters = new ArrayList<>();
    /**
     * Set at construction and used as the fallback id when no current event id was parsed.
     */
    private final String mRequestedEventId;

    public static class EventListParser extends HeaderResultParser<EventListState> {

        private final String requestedEventId;

        public EventListParser(ClientContext clientContext, String requestedEventId, JsonStreamParser.ParseListener parseListener) {
            super(clientContext, parseListener);
            this.requestedEventId = requestedEventId;
        }

        @Override
        public void onResult(ApiResponse<EventListState> result) {
            // The base handling runs before the version is copied; when result.data is null, only
            // the base handling runs.
            super.onResult(result);
            if (result.data != null && result.data.getCurrentEvent() != null) {
                // Copies the version only when a current event is present.
                result.data.getCurrentEvent().setVersion(result.version);
            }
        }

        @Override
        public EventListState parseBody(JsonParser parser) throws IOException {
            EventListState eventListState = new EventListState(this.requestedEventId);
            JsonToken token = parser.nextToken();
            // Loops over the object's fields until END_OBJECT, or until nextToken() returns null.
            while (token != JsonToken.END_OBJECT && token != null) {
                String name = parser.currentName();
                parser.nextToken();
                switch (name) {
                    case "events":
                        // A repeated "events" field replaces the earlier list with a new one, so
                        // only the last occurrence is kept. Null items are passed over, so [null,
                        // {A}] yields a list holding only A.
                        EventListState.putEvents(eventListState, new ArrayList<>());
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            JsonToken itemToken = parser.currentToken();
                            if (itemToken != JsonToken.VALUE_NULL) {
                                EventListState.eventsOf(eventListState).add(Event.parse(this.mContext, parser));
                            }
                        }
                        break;
                    case "currentEvent":
                        // Only the first non-null entry becomes the current event
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            JsonToken itemToken = parser.currentToken();
                            if (itemToken != JsonToken.VALUE_NULL) {
                                // The check reads the state rather than a local flag, so a second
                                // "currentEvent" field cannot replace an event that is already
                                // set. For [null, {A}, {B}], the null is passed over, A is parsed,
                                // and B is skipped whole with skipChildren().
                                if (EventListState.currentEventOf(eventListState) == null) {
                                    EventListState.putCurrentEvent(eventListState, Event.parse(this.mContext, parser));
                                } else {
                                    parser.skipChildren();
                                }
                            }
                        }
                        break;
                    default:
                        // Keys other than "events" and "currentEvent" go through skipChildren() and do not
                        // change the state.
                        parser.skipChildren();
                        break;
                }
                // Moves past the value just consumed onto the next field name or the closing
                // END_OBJECT.
                token = parser.nextToken();
            }
            return eventListState;
        }
    }

    public EventListState(String requestedEventId) {
        this.mRequestedEventId = requestedEventId;
    }

    /**
     * The parser uses these static accessors to read and write the private fields; eventsOf and
     * putEvents use the raw List type.
     */
    public static Event currentEventOf(EventListState state) {
        return state.mCurrentEvent;
    }

    public static List eventsOf(EventListState state) {
        return state.mEvents;
    }

    public static void putCurrentEvent(EventListState state, Event currentEvent) {
        state.mCurrentEvent = currentEvent;
    }

    public static void putEvents(EventListState state, List events) {
        state.mEvents = events;
    }

    public Event getCurrentEvent() {
        return this.mCurrentEvent;
    }

    public String getResolvedEventId() {
        // Falls back to the requested id when there is no current event or its id is null. For
        // example, with requested id "42", a current event whose id is "7" gives "7", and no
        // current event gives "42".
        return (this.mCurrentEvent == null || this.mCurrentEvent.getId() == null) ? this.mRequestedEventId : this.mCurrentEvent.getId();
    }

    public List<Event> getEvents() {
        return this.mEvents;
    }

    public String getRequestedEventId() {
        return this.mRequestedEventId;
    }

    public void setCurrentEvent(Event currentEvent) {
        this.mCurrentEvent = currentEvent;
    }

    public void setEvents(List<Event> events) {
        this.mEvents = events;
    }

    public void setTabCounters(List<VirtualSection> tabCounters) {
        this.mTabCounters = tabCounters;
    }
}
