package views

import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.data.ListItemEntry

/**
 * The markets list of the single-event page: the market items, the market-group tabs above them,
 * and the scrolling between them.
 */
interface SevMarketsView : ScreenHost {

    /**
     * The adapter position of the first visible item.
     */
    val firstVisiblePosition: Int

    /**
     * False until the list has been laid out; scrolls asked for before that are posted again.
     */
    val isLayoutReady: Boolean

    /**
     * idToScroll is the item brought into view after the update, or null to keep the position.
     */
    fun showItems(items: List<ListItemEntry<*>>, idToScroll: String?, animate: Boolean)

    fun showMarketGroups(groups: List<MarketGroup>, selectedGroupId: String?)

    fun setAllMarketsExpanded(expanded: Boolean)

    fun showPinnedMessage(pinned: Boolean)

    fun updateItem(id: String)

    fun onItemExpanded(id: String)

    fun onHeaderStateChanged(eventId: String, id: String, collapsed: Boolean)

    fun isItemVisible(id: String): Boolean

    fun scrollToItem(id: String)

    fun scrollToPosition(position: Int)

    fun scrollToPositionWithOffset(position: Int, offset: Int)

    /**
     * Writes the first visible position into slot 0 and its offset into slot 1.
     */
    fun saveScrollPosition(position: IntArray)
}
