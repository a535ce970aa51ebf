/*
 * List item of type SEV_GRID_SELECTIONS that holds its cells as columns, each column a list of
 * Row. A tapped cell goes through selectCell to the injected callback, together with the item's
 * position in the list.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import row.Row

class SevGridSelectionsData(
    id: String,
    val columns: List<List<Row>>,
    private val callback: SevGridRowSelectionsData.SelectionCallback,
    val isFromEasyPick: Boolean = false,
    val titleMarginDp: Float? = null
) : BaseListItem(id) {

    /**
     * The callback is private, so this method is the only way code outside the item can reach it.
     */
    fun selectCell(cell: Row, recyclerPosition: Int) {
        callback.onCellSelected(cell, recyclerPosition)
    }

    override fun getType(): ListItem.ItemType = ListItem.ItemType.SEV_GRID_SELECTIONS
}
