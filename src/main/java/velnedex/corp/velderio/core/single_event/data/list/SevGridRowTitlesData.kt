package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.data.BaseListItem
import row.Row

/**
 * List item whose cells supply the title texts of one grid row.
 */
class SevGridRowTitlesData(id: String, val cells: List<Row>) : BaseListItem(id) {
    override fun getType(): BaseListItem.ListItemType = BaseListItem.ListItemType.SEV_GRID_TITLES_ROW
}
