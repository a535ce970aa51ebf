package velnedex.corp.velderio.core.data

/**
 * The list item id is the wrapped selection's id.
 */
class BetDataSelectionListItem(val data: BetDataSelection): ListItem(data.id) {
    override fun getType(): ItemType =
        ItemType.BET_DATA_SELECTION
}
