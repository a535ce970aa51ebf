package velnedex.corp.velderio.core.data

/**
 * The id is constant, so every instance counts as the same list item.
 */
class NoPinnedMarketsItemData: ListItem("NO_PINNED_MARKETS") {
    override val type: ItemType
        get() = ItemType.NO_PINNED_MARKETS
}
