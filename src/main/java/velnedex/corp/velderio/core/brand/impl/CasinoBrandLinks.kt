/*
 * Supplies the casino lobby tab, the lobby URL and game URLs for a brand, all derived from the
 * client context. Game URLs go to one of two CasinoLobbyPresenter builders, chosen by the lobby
 * name.
 */
package velnedex.corp.velderio.core.brand.impl

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.brand.CasinoConfig
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyPresenter

open class CasinoBrandLinks : CasinoConfig {
    override fun getLobbyScreen(clientContext: ClientContext): LobbyTab {
        return LobbyTab.CasinoTab
    }

    override fun getLobbyUrl(clientContext: ClientContext): String {
        return clientContext.currentEnvironment.webPortal.resolveCasinoUrl(clientContext)
    }

    override fun buildGameUrl(
        context: ClientContext?,
        category: String?,
        gameId: String?,
        lobby: String?
    ): String {
        // A null category becomes "category". A "LIVE-CASINO" lobby takes the live branch because
        // the match ignores case. A null or any other lobby builds a plain casino URL.
        val finalCategory = category ?: "category"
        return if ("live-casino".equals(
                lobby,
                ignoreCase = true
            )
        ) CasinoLobbyPresenter.buildLiveCasinoUrl(
            context, finalCategory, gameId
        )!! else CasinoLobbyPresenter.buildCasinoUrl(context, finalCategory, gameId)
    }
}
