/*
 * Declares the contract for a component that hosts games in a slider: setting the supported game
 * ids, opening, switching, loading and closing games, pausing and resuming, and logging in or out.
 * Results come back to callers through Listener.onSliderEvent. View events report the slider
 * opening, closing, scrolling and handler taps. Game events are reported by a running game, and
 * most of them carry its string game type.
 */
package com.velnedex.slidergamelib

interface SliderGames {


    fun getHandlerViewId(): Int

    fun getGameContainer(): Int

    /**
     * Takes game ids as plain strings, while switchGame and load take a GameType, whose id holds
     * the string form.
     */
    fun updateAvailableGames(supported: List<String>, defaultGame: String?)

    fun availableGameTypes(): List<String>

    fun open(gameType: String)

    fun hasSessions(): Boolean

    fun getSession(gameType: String): CasinoSession?

    val isOpened: Boolean

    val currentGameType: GameType?

    fun pause()

    fun resume()

    fun close()

    fun updateVisibility(visible: Boolean)

    fun switchGame(gameType: GameType)

    fun showPromotion()

    fun login(authentication: SliderAuthorize)

    fun logout()

    fun load(gameType: GameType)

    enum class GameType(val id: String) {

        BLACK_JACK("blackjack"),
        EUROROULETTE("euroroulette"),
        SETTINGS("settings"),
    }

    interface Listener {
        fun onSliderEvent(event: Event)
    }

    /**
     * The codes are sparse and do not follow declaration order, so compare Event.Game.Error.code
     * against id, never against ordinal.
     */
    enum class Error(val id: Int) {
        AUTHENTICATION_FAIL(2),
        JOIN_FAIL(4),

        CONFIGURATION_FAIL(5),
        CURRENT_GAME_NOT_FINISHED(6),

        UNSUPPORTED_DATA_FORMAT(10),
        INSUFFICIENT_DATA(11)
    }

    interface Event {

        interface View : Event {
            data class HandlerClick(val fromGame: Boolean) : View
            data class Opened(val withHandler: Boolean) : View
            object Closed : View
            object PromotionShown : View

            data class StartScroll(
                    val withHandler: Boolean
            ) : View

            data class Scrolling(
                    val position: Int,
                    val positionOffset: Float
            ) : View
        }

        interface Game : Event {
            data class RequestInitGame(val gameType: String?) : Game
            object Logout : Game
            object LoginReady : Game
            data class GameFinished(val gameType: String?) : Game
            data class Error(val code: Int, val gameType: String?) : Game
            data class GameState(val state: HostMessage.GameState?, val gameType: String?) : Game
            data class UpdateBalance(val balance: Long, val gameType: String?) : Game
            data class HideGame(val gameType: String?) : Game
            data class GameInPlay(val gameType: String?) : Game
            data class OpenUrl(val url: String?, val gameType: String?) : Game
            /**
             * The parameter order is gameType then url, the reverse of OpenUrl, so positional
             * construction must follow it.
             */
            data class OpenHelp(val gameType: String?, val url: String?) : Game
            data class OpenCashier(val gameType: String?) : Game
            data class ResponsibleGame(val gameType: String?) : Game
            /**
             * Unlike the other game events, this one carries a GameType enum rather than a raw
             * string.
             */
            data class GameChanged(val gameType: GameType?) : Game
        }
    }
}
