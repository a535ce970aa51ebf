/*
 * Builds a list row for one selection of an outright market on a single-event screen. It reuses
 * the selection row base class and adds a grid row position.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class ListItemDataSevRegularOutright(
    id: String,
    event: Event,
    market: Market,
    selection: Selection,
    displayType: ListItemMevSelection.SelectionKind,
    betExtraData: BetSelection2,
    callback: ListItemMevSelection.Listener
) :
    ListItemMevSelection<ListItemMevSelection.Listener>(
        id,
        event,
        market,
        selection,
        displayType,
        betExtraData
    ) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SEV_REGULAR_OUTRIGHTS_MARKET

    /**
     * Defaults to OTHER because it is not a constructor parameter; it can be reassigned after
     * construction.
     */
    var sevPosition: SevGridRowSelectionsData.RowPosition = SevGridRowSelectionsData.RowPosition.OTHER


    init {
        // The base constructor takes no listener, so the callback is handed over through
        // setCallback once the object exists.
        super.setCallback(callback)
    }
}
