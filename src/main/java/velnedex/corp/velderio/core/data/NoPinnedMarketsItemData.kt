/*
 * Row with a fixed string id, typed NO_PINNED_MARKETS.
 */
package velnedex.corp.velderio.core.data

class NoPinnedMarketsItemData: BaseListItem("NO_PINNED_MARKETS") {
    override fun getType(): ItemType =
        ItemType.NO_PINNED_MARKETS
}
