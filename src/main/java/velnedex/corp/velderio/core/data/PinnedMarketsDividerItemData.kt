/*
 * Row with a fixed string id, typed PINNED_MARKETS_DIVIDER.
 */
package velnedex.corp.velderio.core.data

class PinnedMarketsDividerItemData: BaseListItem("PINNED_MARKETS_DIVIDER") {
    override fun getType(): ItemType =
        ItemType.PINNED_MARKETS_DIVIDER
}
