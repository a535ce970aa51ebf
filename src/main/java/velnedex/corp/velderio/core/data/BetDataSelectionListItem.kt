package velnedex.corp.velderio.core.data

/**
 * The list item id is the wrapped selection's id.
 */
class BetDataSelectionListItem(val data: BetDataSelection): ListItem(data.id) {
    override val type: ItemType
        get() = ItemType.BET_DATA_SELECTION
}
