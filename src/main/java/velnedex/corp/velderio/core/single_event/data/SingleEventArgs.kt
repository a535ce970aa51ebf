/*
 * Carries optional arguments for the single event code, each defaulting to null or false; each
 * companion factory sets only one or two of them.
 */
package velnedex.corp.velderio.core.single_event.data

import velnedex.corp.velderio.core.bean.MarketFilter
import statistics.DefaultTab

data class SingleEventArgs(
    val marketGroupId: String? = null,
    val marketGroupType: String? = null,
    val marketId: String? = null,
    val selectionId: String? = null,
    val view: String? = null,
    val sourcePage: String? = null,
    val statisticTab: DefaultTab? = null,
    var marketFilter: MarketFilter? = null,
    var allMarketFilters: List<MarketFilter>? = null,
    var isExpandRacingPost: Boolean = false,
    val isFromRacingBuilder: Boolean = false,
) {
    companion object {
        const val VIEW_BET_BUILDER_OWN = "own"

        fun createForMarket(mid: String?): SingleEventArgs = SingleEventArgs(marketId = mid)

        fun createForSelection(sid: String?): SingleEventArgs = SingleEventArgs(selectionId = sid)

        fun createForSourcePage(sourcePage: String?): SingleEventArgs = SingleEventArgs(sourcePage = sourcePage)

        fun createForMarketGroup(mgId: String?, view: String?): SingleEventArgs = SingleEventArgs(marketGroupId = mgId, view = view)
    }
}
