/*
 * A horse racing each-way extra places row with a fixed id. It maps each participant (possibly
 * null) to its market and selection pairs, and carries an optional selection listener.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.Selection

class ListItemRacingSevEWExtra(
    val event: Event,
    val ewExtraPlaces: List<String>,
    val selectionsData: Map<Participant?, List<SelectionData>>,
    var callback: ListItemMevSelection.Listener?
) : BaseListItem("HORSE_RACING_SEV_EW_EXTRA") {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.HORSE_RACING_SEV_EW_EXTRA

    /**
     * Pairs a selection with its market; as a data class, equality compares both fields.
     */
    data class SelectionData(
        val market: Market,
        val selection: Selection
    )
}
