/*
 * Wraps a CasinoWidget as a list item with the widget's id, and declares the callback for picking
 * one of the widget's games.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.LobbySportsPresenter
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget

class CasinoWidgetItemData(val widget: CasinoWidget, private val callback: LobbySportsPresenter)
    : BaseListItem(widget.id) {
    override fun getType(): ItemType = ItemType.CASINO_WIDGET
    interface CasinoWidgetCallback {
        fun onGameSelected(gameData: CasinoWidget.Game)
    }
}
