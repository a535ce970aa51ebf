/*
 * Collects a listing payload into mutable lists of categories, market filters, specials and
 * popular selections, plus an optional banner, and exposes the categories through every section
 * view. It counts as valid only when the categories hold at least one event. The generic loader
 * starts from createState, and parseField routes each body field to a reader that appends to those
 * lists. After parsing, onResult runs the base handling, stamps categories and specials with the
 * response version, and adds the first category's active navigation sections to the available
 * tabs.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.permission.CollectionUtils
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ApiResponse
import velnedex.corp.velderio.core.bean.BetSummary
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.data.parser.HeaderResultParser
import app.json.JsonStreamParser
import java.io.IOException

open class ValtaRenData : BetSelectionBase() {
    /**
     * The same list backs primarySections, sections and firstSection, so categories appended by
     * readEvents appear in all three.
     */
    val categories: MutableList<ColumnSource> = ArrayList()
    private val specials: MutableList<Event> = ArrayList()
    private val popularSelections: MutableList<BetSummary> = ArrayList()
    val marketFilters: MutableList<MarketFilter> = ArrayList()
    var banner: SportsRibbonLink? = null

    override fun isValid(): Boolean = ColumnSource.countEvents(categories) > 0

    override val primarySections get() = categories
    override val sections get() = categories
    override val firstSection: ColumnSource? get() = categories.firstOrNull()

    fun getCategoryList() = categories
    fun getPopularSelections() = popularSelections
    fun getSpecials() = specials

    /**
     * The market filter with the given id, or null when the data has none with that id.
     */
    fun findMarketFilter(id: String?): MarketFilter? = marketFilters.firstOrNull { it.id == id }

    internal open class ValtaRenLoader<D : ValtaRenData>(context: ClientContext, listener: JsonStreamParser.ParseListener?) : ValtaRenState.StateParser<D>(context, listener) {
        override fun onResult (result: ApiResponse<D>) {
            super.onResult(result)

            // Without data, the result is left as the base handling made it.
            result.data?.let { data ->
                ColumnSource.updateEventTimes(data.getCategoryList(), result.version)
                EventUtils.applyTimestamp(data.getSpecials(), result.version)
                // Only the first category's navigation data is consulted; with no categories or no
                // navigation data, the tabs stay as they were.
                data.getCategoryList().firstOrNull()?.navigationData?.let {
                    (result.data as ValtaRenState).availableTabs.addAll(it.activeSections())
                }
            }
        }

        /**
         * This cast is unchecked. A subclass loader whose D is narrower than ValtaRenData must
         * override this, or a cast error surfaces later where the value is used as D.
         */
        override fun createState() = ValtaRenData() as D

        /**
         * Called with each body field name and the state being filled.
         */
        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: D){
            // Each known field appends to its list rather than replacing it, so a repeated field
            // adds more entries. Any other field name is skipped.
            when (fieldName) {
                "events" -> readEvents(parser, result)
                "popularSelections" -> readPopularSelections(parser, result)
                "specials" -> readSpecials(parser, result)
                "banner" -> result.banner = SportsRibbonLink.parse(parser, mContext)
                else -> parser.skipChildren()
            }
        }

        @Throws(IOException::class)
        private fun readSpecials(parser: JsonParser, result: D) {
            // The parser starts on the array's opening token. Each nextToken lands on an element
            // start that Event.parse must consume fully, so an empty array adds nothing.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.getSpecials().add(Event.parse(mContext, parser))
            }
        }

        @Throws(IOException::class)
        private fun readPopularSelections(parser: JsonParser, result: D) {
            // Same loop as readSpecials, with each element read by the BetSummary constructor.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                result.getPopularSelections().add(BetSummary(mContext, parser))
            }
        }

        @Throws(IOException::class)
        private fun readEvents(parser: JsonParser, result: D) {
            // The pair holds the market filters first and the categories second.
            val data = HeaderResultParser.parseCategoriesAndFilters(parser, mContext)

            // Keyed by filter id, and a put replaces on a repeated id: with two filters sharing id
            // 7, the map keeps the later one while marketFilters keeps both.
            val filters: MutableMap<String, MarketFilter> = HashMap()
            CollectionUtils.forEachItem<MarketFilter>(data.first) { filter -> addToMap(filters, filter) }
            // The categories are handed the id map before they are appended to the result.
            ColumnSource.applyMarketFilters(data.second, filters)
            result.getCategoryList().addAll(data.second)
            result.marketFilters.addAll(data.first)
        }

        companion object {
            private fun addToMap(filters: MutableMap<String, MarketFilter>, filter: MarketFilter) {
                filters[filter.getId()] = filter
            }
        }
    }
}
