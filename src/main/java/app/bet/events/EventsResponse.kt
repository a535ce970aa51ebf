/*
 * Holds the events list of a bet-browser state and provides two streaming JSON parsers that fill
 * it. Each parser creates an empty EventsResponse through createState and then receives the
 * top-level fields one at a time in parseField. EventsParser collects repeated "event" fields.
 * CategoriesEventsParser goes into an "events" object and keeps the events of its first category.
 * Fields that neither parser knows are skipped with skipChildren, which keeps the stream aligned
 * on the next field.
 */
package app.bet.events

import app.json.JsonStreamParser
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import java.io.IOException

class EventsResponse : ValtaRenState() {

    private var events: MutableList<Event> = mutableListOf()

    /**
     * Validity is left entirely to EventUtils.anyVisible over the current list.
     */
    override fun isValid(): Boolean {
        return EventUtils.anyVisible(events)
    }

    fun getEvents(): MutableList<Event> {
        return events
    }

    /**
     * Stores the given list reference without copying it; the presenter's refreshEvents relies on
     * this to swap in a freshly built list.
     */
    fun setEvents(events: MutableList<Event>) {
        this.events = events
    }

    class EventsParser constructor(context: ClientContext, parseListener: JsonStreamParser.ParseListener?) :
        ValtaRenState.StateParser<EventsResponse>(context, parseListener) {

        override fun createState(): EventsResponse {
            return EventsResponse()
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: EventsResponse) {
            when (fieldName) {
                "event" -> {
                    // Event.parse consumes the event's tokens, so an event without an id is
                    // dropped only after its value has been read past.
                    val event = Event.parse(mContext, parser)
                    // Events without an id are skipped
                    if (event.getId() != null) {
                        result.events.add(event)
                    }
                }
                else -> parser.skipChildren()
            }
        }

    }

    class CategoriesEventsParser constructor(context: ClientContext, parseListener: JsonStreamParser.ParseListener?) :
        ValtaRenState.StateParser<EventsResponse>(context, parseListener) {

        override fun createState(): EventsResponse {
            return EventsResponse()
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: EventsResponse) {
            when (fieldName) {
                "events" -> parseCategories(parser, result)
                else -> parser.skipChildren()
            }
        }

        // Only the events of the first category are taken over
        @Throws(IOException::class)
        fun parseCategories(parser: JsonParser, result: EventsResponse) {
            val categories: MutableList<ColumnSource> = mutableListOf()
            // Walks the fields of the object under "events": each pass reads a field name, steps
            // onto its value, handles it, then steps to the next name, and a null token ends the
            // loop at end of input.
            var token = parser.nextToken()
            while (token != JsonToken.END_OBJECT && token != null) {
                val nextName = parser.getCurrentName()
                parser.nextToken()
                when (nextName) {
                    "categories" -> {
                        // Each array element is passed to ColumnSource.parse starting on its first
                        // token, and the loop stops at the closing bracket of the categories
                        // array.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            val category = ColumnSource.parse(mContext, parser)
                            categories.add(category)
                        }
                    }
                    else -> parser.skipChildren()
                }
                token = parser.nextToken()
            }
            // With no categories, or a first category without events, the result stays empty;
            // later categories are parsed but discarded.
            if (categories.isNotEmpty() && categories[0].events.isNotEmpty()) {
                result.events.addAll(categories[0].events)
            }

        }
    }
}
