/*
 * Wraps a LobbyGame as a JACKPOT_GAME list row whose id is the game's id.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.LobbyGame

class JackpotGameItemData(
    val game: LobbyGame
) : BaseListItem(game.id) {

    override fun getType(): ItemType {
        return ItemType.JACKPOT_GAME
    }
}
