/*
 * Holds a sport overview response: the competitions tree, the specials events, a quick-links
 * widget and two in-play counts. SportCompetitionsParser fills these field by field as the
 * streaming parser reports top-level names, and it skips any field it does not know. After the
 * base parser delivers the result, onResult copies the first category's active navigation sections
 * into availableTabs. The type parameter D lets subclasses reuse this field handling while
 * supplying their own state through createState.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.CategoryListState
import velnedex.corp.velderio.core.in_play.InPlayInterval
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import app.json.JsonStreamParser.ParseListener

open class SportOverviewData : CategoryListState() {

    override fun isValid(): Boolean = competitions.isNotEmpty()

    /**
     * This returns only the children of the first category, and an empty list when no categories
     * were parsed.
     */
    val competitions: List<ColumnSource>
        get() {
            if (categories.isEmpty()) {
                return emptyList()
            }
            return categories[0].children
        }

    /**
     * This is the count for InPlayInterval.IN_PLAY_ONLY, and it stays 0 when the response has no
     * entry for that interval.
     */
    var inPlayCounts: Int = 0
    /**
     * This is the count for the interval in the user's in-play settings, and it stays 0 when no
     * entry matches that interval.
     */
    var inPlayCountsBaseBySettings: Int = 0
    var quickLinksData: SportListWidget? = null
    /**
     * parseSpecials fills this list in response order.
     */
    val specials: MutableList<Event> = ArrayList()

    open class SportCompetitionsParser<D : SportOverviewData>(context: ClientContext,
                                                              listener: ParseListener?) : ValtaRenState.StateParser<D>(context, listener) {

        public override fun createState(): D {
            // The unchecked cast holds only when D is SportOverviewData itself; a subclass with a
            // narrower D must override createState, as SportGroupedLeaguesParser does.
            return SportOverviewData() as D
        }

        override fun parseField(fieldName: String, parser: JsonParser, result: D) {
            when (fieldName) {
                "specials" -> parseSpecials(parser, result)
                "competitions" -> parseCompetitions(parser, result)
                "quickLinks" -> parseQuickLinks(parser, result)
                "inPlayCounts" -> parseInPlayCounts(parser, result)
                else -> parser.skipChildren()
            }
        }

        override fun onResult(result: ApiResponse<D>?) {
            super.onResult(result)
            // the first category's active sections become the available tabs
            if (result != null) {
                // Nothing is added when the data, its categories, the first category or its
                // navigationData is null.
                result.data?.categories?.firstOrNull()?.navigationData?.let {
                    (result.data as ValtaRenState).availableTabs.addAll(it.activeSections())
                }
            }
        }

        fun parseSpecials(parser: JsonParser, result: SportOverviewData) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.specials.add(Event.parse(mContext, parser))
            }
        }

        fun parseCompetitions(parser: JsonParser, result: SportOverviewData) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.categories.add(ColumnSource.parse(mContext, parser))
            }
        }

        fun parseQuickLinks(parser: JsonParser, result: SportOverviewData) {
            // Links for which SportsRibbonLink.parse returns null are dropped, and the widget is
            // still built when the array is empty.
            val items: MutableList<SportsRibbonLink> = ArrayList<SportsRibbonLink>()
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                SportsRibbonLink.parse(parser, mContext)?.let { items.add(it) }
            }
            // This replaces any quickLinksData set by an earlier "quickLinks" field.
            result.quickLinksData = SportListWidget(mContext, "@", "", null, items)
        }

        fun parseInPlayCounts(parser: JsonParser, result: SportOverviewData) {
            // interval in minutes -> number of events
            val inPlayCounts = HashMap<Long, Int?>()
            // The outer nextToken lands on each element's START_OBJECT, and the next call moves to
            // its first field name; for example, [{"interval":30,"count":4}] stores 30 -> 4.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                var token = parser.nextToken()
                var interval: Long? = null
                var count: Int? = null
                // The null check stops the loop at end of input; inside the loop, the name is read
                // first, then the parser moves to its value, then on to the next name or
                // END_OBJECT.
                while (token !== JsonToken.END_OBJECT && token != null) {
                    val fieldName: String? = parser.getCurrentName()
                    parser.nextToken()
                    when (fieldName) {
                        "interval" -> interval = parser.getLongValue()
                        "count" -> count = parser.getIntValue()
                        else -> parser.skipChildren()
                    }
                    token = parser.nextToken()
                }
                // Entries that lack either key are ignored, and a repeated interval keeps the last
                // count read.
                if (interval != null && count != null) {
                    inPlayCounts[interval] = count
                }
            }
            // There are two lookups into the same map. For example, if the settings interval is 30
            // and the map holds 30 -> 4, inPlayCountsBaseBySettings becomes 4; a missing key gives
            // 0.
            val intervalLong: Long = mContext.userDataManager.settings.inPlayState.minutes
            result.inPlayCounts = inPlayCounts[InPlayInterval.IN_PLAY_ONLY.minutes]?.toInt() ?: 0
            result.inPlayCountsBaseBySettings = inPlayCounts[intervalLong]?.toInt() ?: 0
        }
    }
}
