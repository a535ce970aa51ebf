/*
 * Holds an event, its acca and the selections to show as one bet builder list item, whose id is
 * the acca's id. Pick and dismiss events pass the whole item back through the callback.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.navigation.PageType

/**
 * Item for a selection that the user can pick.
 *
 */
class SevBetBuilderSelectionItemData(
    val event: Event,
    val marketGroupId: String?,
    val acca: Jalvedor2.Acca,
    val selections: List<SelectionData>,
    val callback: SelectionCallback,
    val lastItem: Boolean = false,
    val isSpecial: Boolean = false,
    val isMoreView: Boolean = false
) : BaseListItem(acca.id) {

    /**
     * Stays null unless a caller sets it after construction.
     */
    var pageType: PageType? = null

    override fun getType(): ItemType =
        ItemType.SEV_BET_BUILDER_SELECTION

    interface SelectionCallback {
        /**
         * Both methods have empty default bodies, so an implementer can override just one of them.
         */
        fun onSelectionPicked(data: SevBetBuilderSelectionItemData) {}

        fun onSelectionDismissed(data: SevBetBuilderSelectionItemData) {}
    }

    data class SelectionData(
        val id: String,
        val selectionName: String,
        val marketName: String
    )
}
