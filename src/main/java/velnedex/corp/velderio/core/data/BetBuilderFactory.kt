package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.my_bets.data.Bet

/**
 * Substitution rows of a player leg of a bet builder: the player's name and whether the player is
 * still among the event's players.
 */
class BetBuilderFactory(val selections: Map<String, Status>) {

    enum class Status { IN, OUT }

    companion object {

        /**
         * Only a live event and a leg on a player give rows; null otherwise.
         */
        @JvmStatic
        fun create(context: ClientContext, event: Event?, selection: Bet.Selection): BetBuilderFactory? {
            val playerId = selection.playerId
            if (event == null || !event.isLive || playerId.isNullOrEmpty()) return null
            val name = event.getPlayerName(playerId)
            val status = if (name != null) Status.IN else Status.OUT
            return BetBuilderFactory(mapOf((name ?: selection.selectionDisplayName) to status))
        }
    }
}
