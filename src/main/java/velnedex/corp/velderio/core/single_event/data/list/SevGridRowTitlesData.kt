/*
 * List item of type SEV_GRID_TITLES_ROW that holds a list of Row cells under the given id.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import row.Row

class SevGridRowTitlesData(id: String, val cells: List<Row>) : BaseListItem(id) {
    override fun getType(): ListItem.ItemType = ListItem.ItemType.SEV_GRID_TITLES_ROW
}
