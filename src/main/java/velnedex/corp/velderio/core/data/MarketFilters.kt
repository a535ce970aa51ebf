/*
 * Pairs a selected market filter with the full list it came from. NONE stands for no filter and an
 * empty list.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.MarketFilter

class MarketFilters(
    val marketFilter: MarketFilter?,
    marketFilters: List<MarketFilter>
) {
    private val marketFilters: List<MarketFilter?> = marketFilters

    fun getMarketFilters(): List<MarketFilter?> {
        return marketFilters
    }

    companion object {
        @JvmField
        val NONE: MarketFilters = MarketFilters(null, emptyList())

        /**
         * Selects the category's first filter, so an empty category list gives a null selection
         * with an empty list. A category with two filters selects the first and keeps both.
         */
        @JvmStatic
        fun fromCategory(category: ColumnSource): MarketFilters {
            return MarketFilters(
                category.marketFilters.firstOrNull(),
                category.marketFilters
            )
        }
    }
}
