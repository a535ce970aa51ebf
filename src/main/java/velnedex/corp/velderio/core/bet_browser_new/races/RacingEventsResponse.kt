/*
 * Holds racing specials as a list of events and racing sections as named competition lists, filled
 * by a streaming JSON parser. The nested parser creates an empty state, then handles the top-level
 * fields specials and sections and skips the subtree of any other field. Sections sit in a
 * LinkedHashMap, so they keep the order in which their names first appear in the JSON.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import java.io.IOException
import app.json.JsonStreamParser

class RacingEventsResponse : ValtaRenState() {
    private val events: MutableList<Event?> = ArrayList<Event?>()
    private val sections: MutableMap<String?, MutableList<ColumnSource>?> =
        LinkedHashMap<String?, MutableList<ColumnSource>?>()

    /**
     * Reports false for every instance, whatever was parsed.
     */
    override fun isValid(): Boolean = false
    fun getEvents(): MutableList<Event?> {
        return events
    }

    fun getSections(): MutableMap<String?, MutableList<ColumnSource>?> {
        return sections
    }


    class RacingEventsResponseParser(context: ClientContext, listener: JsonStreamParser.ParseListener?) :
        ValtaRenState.StateParser<RacingEventsResponse>(context, listener) {
        override fun createState(): RacingEventsResponse {
            return RacingEventsResponse()
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: RacingEventsResponse) {
            if (fieldName == "specials") {
                this.parseSpecials(parser, result)
            } else if (fieldName == "sections") {
                this.parseSections(parser, result)
            } else {
                parser.skipChildren()
            }
        }

        @Throws(IOException::class)
        fun parseSpecials(parser: JsonParser, result: RacingEventsResponse) {
            // Expects the parser at the array start; each element is handed to Event.parse, which
            // must consume the whole element for the loop to reach END_ARRAY.
            while (parser.nextToken() !== JsonToken.END_ARRAY) {
                result.getEvents().add(Event.parse(this.mContext, parser))
            }
        }

        @Throws(IOException::class)
        fun parseSections(parser: JsonParser, result: RacingEventsResponse) {
            while (parser.nextToken() !== JsonToken.END_ARRAY) {
                val competitions: MutableList<ColumnSource> =
                    ArrayList<ColumnSource>()
                var sectionName: String? = null
                // Walks the fields of one section object; nextToken below moves from the field
                // name to its value.
                while (parser.nextToken() !== JsonToken.END_OBJECT) {
                    val nameField = parser.getCurrentName()
                    parser.nextToken()
                    if (nameField == "name") {
                        sectionName = parser.getText()
                    } else if (nameField == "competitions") {
                        while (parser.nextToken() !== JsonToken.END_ARRAY) {
                            val competition: ColumnSource = ColumnSource.parse(mContext, parser)
                            // Competitions without an id are left out of the section.
                            if (competition.getId() != null) {
                                competitions.add(competition)
                            }
                        }
                    } else {
                        parser.skipChildren()
                    }
                }
                // A section with no name is discarded with its competitions, and a repeated name
                // replaces the earlier list.
                if (sectionName != null) {
                    result.getSections().put(sectionName, competitions)
                }
            }
        }
    }
}
