/*
 * Wraps a JackpotWidget as a JACKPOT_WIDGET list row keyed by the widget's id. It privately keeps
 * a LobbySportsPresenter and declares JackpotGameCallback for reporting a chosen LobbyGame.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.LobbySportsPresenter
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotWidget
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyGame

class JackpotWidgetItemData(
    val widget: JackpotWidget,
    private val callback: LobbySportsPresenter
) : BaseListItem(widget.id) {

    override fun getType(): ItemType {
        return ItemType.JACKPOT_WIDGET
    }

    interface JackpotGameCallback {
        fun onGameSelected(gameData: LobbyGame)
    }

}
