/*
 * Holds the racing events read from a JSON response. The nested parser starts from an empty result
 * and, for each field, reads the "events" array into it, skipping every other field along with its
 * children. A result counts as valid only when at least one event was read, so an empty or missing
 * array yields an invalid state.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import app.json.JsonStreamParser
import java.io.IOException

class RacingEventsResult : ValtaRenState() {

    val events: MutableList<Event> = ArrayList()

    override fun isValid(): Boolean {
        return events.isNotEmpty()
    }

    class RacingEventsParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) : ValtaRenState.StateParser<RacingEventsResult>(context, listener) {
        override fun createState(): RacingEventsResult {
            return RacingEventsResult()
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: RacingEventsResult) {
            when (fieldName) {
                "events" -> parseEvents(parser, result)
                else -> parser.skipChildren()
            }
        }

        @Throws(IOException::class)
        fun parseEvents(parser: JsonParser, result: RacingEventsResult) {
            // The parser must be at the array's start; each nextToken moves to the next element,
            // which Event.parse must read in full, and an empty array adds nothing.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                val event = Event.parse(mContext, parser)
                result.events.add(event)
            }
        }
    }
}
