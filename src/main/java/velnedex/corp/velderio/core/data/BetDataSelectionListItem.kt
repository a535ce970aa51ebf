/*
 * Wraps a BetDataSelection as a list row keyed by the selection's id.
 */
package velnedex.corp.velderio.core.data

class BetDataSelectionListItem(val data: BetDataSelection): BaseListItem(data.id) {
    override fun getType(): ItemType =
        ItemType.BET_DATA_SELECTION
}
