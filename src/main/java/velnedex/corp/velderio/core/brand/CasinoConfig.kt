/*
 * Declares casino hooks that map a ClientContext to a lobby URL or LobbyTab and that build game
 * URLs.
 */
package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.network.http.HttpRequestException

interface CasinoConfig {

    fun getLobbyUrl(clientContext: ClientContext) : String

    @Throws(HttpRequestException::class)
    fun buildGameUrl(
        clientContext: ClientContext?,
        category: String?,
        gameId: String?,
        lobby: String?
    ): String

    fun getLobbyScreen(clientContext: ClientContext) : LobbyTab
}
