package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.data.BaseListItem
import row.Row

class SevGridSelectionsData(
    id: String,
    val columns: List<List<Row>>,
    private val callback: SevGridRowSelectionsData.SelectionCallback,
    val isFromEasyPick: Boolean = false,
    val titleMarginDp: Float? = null
) : BaseListItem(id) {

    /**
     * Only forwards the tapped cell and its list position to the callback; no selection state is
     * kept here.
     */
    fun selectCell(cell: Row, recyclerPosition: Int) {
        callback.onCellSelected(cell, recyclerPosition)
    }

    override fun getType(): BaseListItem.ListItemType = BaseListItem.ListItemType.SEV_GRID_SELECTIONS
}
