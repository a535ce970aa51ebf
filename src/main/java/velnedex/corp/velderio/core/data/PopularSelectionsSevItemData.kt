/*
 * Groups PopularSelectionItemData entries into one row typed POPULAR_SELECTION_SEV, keyed by the
 * given id.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData

class PopularSelectionsSevItemData(
    id: String,
    val popularSelections: List<PopularSelectionItemData>
) : BaseListItem(id) {
    override fun getType(): ItemType =
        ItemType.POPULAR_SELECTION_SEV
}
