/*
 * Holds the data for one HORSE_RACING_EW list row: the market, the sort orders on offer, the one
 * currently selected, and flags for what text to show.
 */
package velnedex.corp.velderio.core.single_event.data

import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.SortOrder
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class HorseRacingEwItemData(
    id: String,
    val market: Market?,
    val sortOrders: List<SortOrder>,
    val selectedSortOrder: SortOrder,
    private val callback: SortOrderCallback,
    val text: String? = "",
    val isShouldShowWinOnlyText: Boolean = false,
    val isEachWayAllowed: Boolean,
) : BaseListItem(id) {
    override fun getType(): ListItem.ItemType = ListItem.ItemType.HORSE_RACING_EW

    /**
     * Passes the chosen order to the callback given at construction, and leaves selectedSortOrder
     * unchanged.
     */
    fun selectSortOrder(sortOrder: SortOrder) = callback.onSortOrderSelected(sortOrder)

    interface SortOrderCallback {
        fun onSortOrderSelected(marketSortOrder: SortOrder)
    }
}
