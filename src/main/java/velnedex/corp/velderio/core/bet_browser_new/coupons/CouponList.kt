package velnedex.corp.velderio.core.bet_browser_new.coupons

import app.json.JsonStreamParser.ParseListener
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.content.BetSelectionBase
import java.io.IOException

/**
 * Response of the coupon endpoint: the coupon itself, the market filters its events can be shown
 * with, how the page groups the events by default and whether the filter groups are shown.
 */
class CouponList : BetSelectionBase() {

    /**
     * How the coupon page groups its events.
     */
    enum class CouponGroupBy {
        COMPETITION,
        TIME
    }

    class FilterSettings(val isGroupsHidden: Boolean = false)

    var coupon: Coupon? = null
        private set
    private val marketFilters: MutableList<MarketFilter> = ArrayList()
    private var sorting: CouponGroupBy = CouponGroupBy.COMPETITION
    private var filterSettings = FilterSettings()

    /**
     * The markets an easy-pick card may offer, by event id; an event missing here offers all.
     */
    val enabledMarkets: MutableMap<String, List<String>> = HashMap()

    fun getCouponData(): Coupon? = coupon

    fun getSorting(): CouponGroupBy = sorting

    fun getFilterSettings(): FilterSettings = filterSettings

    fun getAvailableMarketFilters(): List<MarketFilter> = marketFilters

    /**
     * The filter with this id; an unknown or null id gives the first filter, and no filters give
     * null.
     */
    fun findMarketFilter(id: String?): MarketFilter? =
        marketFilters.firstOrNull { it.id == id } ?: marketFilters.firstOrNull()

    /**
     * Events of more than one competition: each competition then takes the market filters of its
     * own sport instead of the coupon's.
     */
    fun isMultiCompetition(): Boolean = (coupon?.events?.size ?: 0) > 1

    fun isEmpty(): Boolean = (coupon?.countEvents() ?: 0) == 0

    override fun isValid(): Boolean = !isEmpty()

    class CouponListParser(context: ClientContext, listener: ParseListener?) : ValtaRenState.StateParser<CouponList>(context, listener) {

        override fun createState(): CouponList = CouponList()

        @Throws(IOException::class)
        override fun parseField(fieldName: String, parser: JsonParser, result: CouponList) {
            if (parser.currentToken() == JsonToken.VALUE_NULL) {
                return
            }
            when (fieldName) {
                "coupon" -> result.coupon = Coupon.parse(mContext, parser)
                "marketFilters" -> {
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        result.marketFilters.add(MarketFilter.parse(parser))
                    }
                }
                "sorting", "groupBy" -> result.sorting = CouponGroupBy.entries.firstOrNull { it.name.equals(parser.valueAsString, ignoreCase = true) } ?: CouponGroupBy.COMPETITION
                "hideGroups", "groupsHidden" -> result.filterSettings = FilterSettings(parser.valueAsBoolean)
                "enabledMarkets" -> {
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        val eventId = parser.currentName
                        val marketIds = ArrayList<String>()
                        if (parser.nextToken() == JsonToken.START_ARRAY) {
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                parser.valueAsString?.let { marketIds.add(it) }
                            }
                        }
                        result.enabledMarkets[eventId] = marketIds
                    }
                }
                else -> parser.skipChildren()
            }
        }
    }
}
