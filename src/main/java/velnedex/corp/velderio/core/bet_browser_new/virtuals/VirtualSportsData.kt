/*
 * Holds the parsed state of a virtual sports page: a list of sections, a list of category columns
 * with their events, and an optional current event. The nested parser receives each top-level JSON
 * field through parseField and routes it by name. Event lists go to parseEvents, racing-style
 * payloads go to parseCurrentEvent, and section arrays go to parseSections, and all three write
 * into the same result object. parseCurrentEvent reuses categories that already exist, so the
 * order in which fields arrive decides which category receives the events. After parsing, onResult
 * stamps event times on the categories using the response version.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.data.SportType
import app.json.JsonStreamParser
import app.json.JsonStreamParser.FieldReader
import app.json.JsonStreamParser.ParseListener
import app.permission.CollectionUtils
import java.io.IOException

class VirtualSportsData : ValtaRenState() {

    val sections: MutableList<VirtualSection> = ArrayList()
    val categories: MutableList<ColumnSource> = ArrayList()

    var currentEvent: Event? = null

    /**
     * State counts as valid only when at least one section passed the virtual-sport filter in
     * parseSections; categories and the current event alone do not make it valid.
     */
    override fun isValid(): Boolean = sections.isNotEmpty()

    class VirtualSportsDataParser(
        context: ClientContext,
        val mCategoryId: String?,
        listener: ParseListener?
    ) : ValtaRenState.StateParser<VirtualSportsData>(context, listener) {
        override fun onResult(result: ApiResponse<VirtualSportsData>) {
            super.onResult(result)
            result.data?.let {
                // Runs after the base handling, and is skipped entirely when the response carries
                // no data.
                ColumnSource.updateEventTimes(it.categories, result.version)
            }
        }

        override fun createState(): VirtualSportsData = VirtualSportsData()

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: VirtualSportsData) {
            // Several field names share a handler, and the three racing names all go to
            // parseCurrentEvent. skipChildren moves the parser past an unknown field's nested
            // object or array so that the next field is read from the right position.
            when (fieldName) {
                "racingData", "greyhoundsData", "horsesData" -> parseCurrentEvent(parser, result)
                "h2hData", "data" -> parseEvents(parser, result)
                "sections" -> parseSections(parser, result)
                else -> parser.skipChildren()
            }
        }

        @Throws(IOException::class)
        fun parseEvents(parser: JsonParser, result: VirtualSportsData) {
            JsonStreamParser.readFields(parser, object : FieldReader("events") {
                @Throws(IOException::class)
                override fun readValue(parser: JsonParser) {
                    // Filters are keyed by id, so a repeated id overwrites the earlier filter but
                    // keeps its original position in the insertion-ordered map.
                    val marketFilters = LinkedHashMap<String, MarketFilter>()
                    JsonStreamParser.readFields(parser,
                            object : FieldReader("categories") {
                                @Throws(IOException::class)
                                override fun readValue(parser: JsonParser) {
                                    // The loop assumes the parser sits on the array's START_ARRAY;
                                    // each nextToken lands on the start of the next element until
                                    // the closing bracket.
                                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                                        val category = ColumnSource.parse(mContext, parser)
                                        // Categories are appended, not replaced, so a second
                                        // events payload adds to the categories already in the
                                        // result.
                                        result.categories.add(category)
                                    }
                                }
                            },
                            object : FieldReader("marketFilters") {
                                @Throws(IOException::class)
                                override fun readValue(parser: JsonParser) {
                                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                                        val marketFilter = MarketFilter.parse(parser)
                                        marketFilters[marketFilter.id] = marketFilter
                                    }
                                }
                            }
                    )

                    // Runs once both inner fields are read and applies the filters to every
                    // category in the result, including ones added by earlier fields.
                    ColumnSource.applyMarketFilters(result.categories, marketFilters)
                }
            })
        }

        @Throws(IOException::class)
        fun parseCurrentEvent(parser: JsonParser, result: VirtualSportsData) {
            // All parsed events go to a single category further down, replacing whatever events
            // that category held before.
            val events = ArrayList<Event>()

            JsonStreamParser.readFields(parser,
                    object : FieldReader("events") {
                        @Throws(IOException::class)
                        override fun readValue(parser: JsonParser) {
                            val categories = result.categories
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                if (parser.currentToken() === JsonToken.VALUE_NULL)
                                // the events array can contain null entries
                                    continue

                                val event = Event.parse(mContext, parser)
                                events.add(event)
                            }
                            var cat: ColumnSource
                            // Picks the target category. If one already exists, the first one gets
                            // the events whatever its id. Otherwise one is created from the
                            // current event id, then from mCategoryId, then from a fixed id. For
                            // example, with no categories, no current event and mCategoryId "42",
                            // a new column "42" is added and receives the events.
                            if (categories.isEmpty()) {
                                cat = if (result.currentEvent != null)
                                    ColumnSource(result.currentEvent?.id)
                                else if (mCategoryId != null)
                                    ColumnSource(mCategoryId)
                                else
                                    ColumnSource("eventListResult_cat")

                                categories.add(cat)
                            } else {
                                cat = categories[0]
                            }
                            cat.events = events
                        }
                    },
                    object : FieldReader("currentEvent") {
                        @Throws(IOException::class)
                        override fun readValue(parser: JsonParser) {
                            // A null currentEvent leaves any previously parsed current event and
                            // its category untouched.
                            if (parser.currentToken() !== JsonToken.VALUE_NULL) {
                                val event = Event.parse(mContext, parser)
                                result.currentEvent = event
                                // The new category is appended after any existing ones, so when
                                // "events" came first it sits behind the category that already
                                // received those events.
                                result.categories.add(ColumnSource(event.id))
                            }
                        }
                    }
            )
        }

        @Throws(IOException::class)
        fun parseSections(parser: JsonParser, result: VirtualSportsData) {
            // Only sections with a non-empty sportId that maps to a virtual sport type are kept,
            // so JSON with only non-virtual sections leaves the state invalid.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                val section = VirtualSection(parser)
                if (!StringUtils.isEmpty(section.sportId) && SportType.fromSportId(section.sportId).isVirtual) {
                    result.sections.add(section)
                }
            }
        }
    }

    /**
     * Prefers the first section flagged as selected, falls back to the first section, and returns
     * null when there are none.
     */
    fun findSelectedSection(): VirtualSection? =
            CollectionUtils.findFirst(sections) { it.isSelected } ?: sections.firstOrNull()
}
