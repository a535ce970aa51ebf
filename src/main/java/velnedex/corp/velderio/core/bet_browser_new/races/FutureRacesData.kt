/*
 * Turns a streamed JSON response into future race events grouped by race name, plus per-country
 * race counts. The nested parser's createState gives an empty FutureRacesData, and parseField
 * routes "futureEventList" to readFutureEventList and "countriesCounter" to readCountriesCounter,
 * skipping any other field. readFutureEventList first collects a whole array of events and only
 * then hands them to addRacesByName for grouping. Both readers write straight into the same result
 * object, so a second list or counter block adds to or overwrites what is already there.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState.StateParser
import app.json.JsonStreamParser.ParseListener
import events.AcaQuery
import java.util.EnumMap

class FutureRacesData(private val filter: AcaQuery) : ValtaRenState() {
    /**
     * mutableMapOf is insertion-ordered, so races keep the order in which their first event was
     * parsed.
     */
    val futureRaces = mutableMapOf<RaceName, MutableList<Event>>()
    val counters = EnumMap<AcaQuery, Int>(AcaQuery::class.java)

    /**
     * Returns false whatever has been parsed.
     */
    override fun isValid(): Boolean = false

    /**
     * Being a data class, two keys with the same name are equal, so categories sharing a name
     * share one event list.
     */
    data class RaceName(
        val name: String
    )

    class FutureRacesParser(context: ClientContext, private val filter: AcaQuery, listener: ParseListener?) : StateParser<FutureRacesData>(context, listener) {
        override fun createState() = FutureRacesData(filter)

        override fun parseField(fieldName: String, parser: JsonParser, result: FutureRacesData) {

            if (fieldName == "futureEventList") {
                readFutureEventList(parser, result);
            } else if (fieldName == "countriesCounter") {
                readCountriesCounter(parser, result)
            } else {
                parser.skipChildren()
            }
        }

        fun readFutureEventList(parser: JsonParser, result: FutureRacesData) {
            val events: ArrayList<Event> = ArrayList()
            // Expects the parser to sit on START_ARRAY; each nextToken lands on an event's start
            // for Event.parse to consume, and an empty array adds nothing.
            while (parser.nextToken() !== JsonToken.END_ARRAY) {
                val event: Event = Event.parse(mContext, parser)
                events.add(event)
            }
            addRacesByName(result.futureRaces, events)
        }

        // Groups the events by the name of their category, keeping the first-seen order
        fun addRacesByName(result: MutableMap<RaceName, MutableList<Event>>, futureRaces: List<Event>) {
            for (e in futureRaces) {
                val cat = e.category
                // Events with no category, or a category without a name, are dropped.
                if (cat != null) {
                    val name = cat.name
                    if (name != null) {
                        val key: RaceName = RaceName(name)
                        // Example: events A("Ascot"), B("York"), C("Ascot") give {Ascot: [A, C],
                        // York: [B]}.
                        var list: MutableList<Event>? = result[key]
                        if (list == null) {
                            list = ArrayList()
                            result[key] = list
                        }
                        list.add(e)
                    }
                }
            }
        }

        fun readCountriesCounter(parser: JsonParser, result: FutureRacesData) {
            // Each pass reads a field name, then advances to its value; keys match
            // case-insensitively and "ALL" fills ALL_COUNTRIES.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                val field: String = parser.currentName
                parser.nextToken()
                if ("UK_AND_IRELAND".equals(field, ignoreCase = true)) {
                    // A repeated key overwrites the earlier count.
                    result.counters[AcaQuery.UK_AND_IRELAND] = parser.intValue;
                } else if ("SOUTH_AFRICA".equals(field, ignoreCase = true)) {
                    result.counters[AcaQuery.SOUTH_AFRICA] = parser.intValue;
                } else if ("ALL".equals(field, ignoreCase = true)) {
                    result.counters[AcaQuery.ALL_COUNTRIES] = parser.intValue;
                } else {
                    // skipChildren passes over a nested object or array; on a scalar value it
                    // leaves the parser where it is.
                    parser.skipChildren()
                }
            }
        }

    }

}
