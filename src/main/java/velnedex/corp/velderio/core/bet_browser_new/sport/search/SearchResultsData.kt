/*
 * Holds one search response, its matched events and alias strings, and shows the events to
 * subscribers as a single section named after the query. The nested parser creates an empty
 * instance for the query and fills it. It reads the "events" and "aliases" arrays from the
 * streamed JSON and skips every other field. After a result arrives, it stamps the parsed events
 * with the response version.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import app.json.JsonStreamParser.ParseListener
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.content.BetSelectionBase
import java.io.IOException

class SearchResultsData internal constructor(queryString: String) : BetSelectionBase() {
    private var events: List<Event> = emptyList()
    private val queryText: String = queryString
    var aliases: List<String> = emptyList()
    /**
     * An instance is valid only if it has at least one event or one alias, so an empty response
     * counts as invalid.
     */
    override fun isValid(): Boolean = countEvents() != 0 || aliases.isNotEmpty()

    /**
     * A new one-section list is built on every access, so callers never share a ColumnSource
     * instance between reads.
     */
    override val primarySections: List<ColumnSource>
        get() = sections

    override val sections: List<ColumnSource>
        get() {
            // Results are exposed as a single section named by the query text, so subscribers see
            // every matched event under one category.
            val sec = ColumnSource(queryText)
            sec.events = events
            return listOf(sec)
        }

    class SearchResultsParser(context: ClientContext, listener: ParseListener?, private val queryString: String) : ValtaRenState.StateParser<SearchResultsData>(context, listener) {

        override fun onResult(result: ApiResponse<SearchResultsData>) {
            super.onResult(result)
            if (result.data != null) {
                // The base handling runs first, then the events are stamped with the response
                // version. The data is null-checked because the response can carry no state.
                EventUtils.applyTimestamp(result.data!!.events, result.version)
            }
        }

        override fun createState(): SearchResultsData = SearchResultsData(queryString)


        @Throws(IOException::class)
        fun parseEvents(parser: JsonParser, result: SearchResultsData) {
            val list: MutableList<Event> = ArrayList<Event>()
            // The parser must be positioned on the array's START_ARRAY. Each Event.parse call has
            // to consume a whole element, or the END_ARRAY check would stop on a nested array.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(Event.parse(mContext, parser))
            }
            result.events = list
        }

        @Throws(IOException::class)
        fun parseAliases(parser: JsonParser, result: SearchResultsData) {
            val strings: MutableList<String> = ArrayList<String>()
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // Each array element is read as a string. A field left unset here keeps the empty
                // default list.
                strings.add(parser.getValueAsString())
            }
            result.aliases = strings
        }

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: SearchResultsData) {
            if ("events" == fieldName) {
                parseEvents(parser, result)
            } else if ("aliases" == fieldName) {
                parseAliases(parser, result)
            } else {
                // Unknown fields are skipped with their whole subtree, so the stream stays aligned
                // for the next field.
                parser.skipChildren()
            }
        }
    }

    /**
     * Only visible events are returned, whereas countEvents counts the full parsed list, hidden
     * events included.
     */
    fun getEventList() = EventUtils.filterVisible(events)

    fun countEvents(): Int {
        var count = 0
        events.forEach { count++ }
        return count
    }
}
