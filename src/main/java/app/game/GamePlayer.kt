package app.game

/**
 * The GamePlayer interface and related events/listeners.
 */
interface GamePlayer {

    /**
     * Returns whether the game is ready to start.
     */
    fun isReady(): Boolean

    fun availableGameTypes(): List<String>

    /**
     * Adds a listener.
     */
    fun addListener(listener: GamePlayer.GameListener)

    /**
     * Removes a listener.
     */
    fun removeListener(listener: GamePlayer.GameListener)

    /**
     * Returns whether the game is playing.
     */
    fun isPlaying(): Boolean

    /**
     * Pauses the game.
     */
    fun pause()

    /**
     * A listener for game events.
     */
    fun interface GameListener {

        /**
         * Called for each game event.
         */
        fun onEvent(event: GameEvent)
    }

    /**
     * A game event.
     */
    sealed interface GameEvent {
        /**
         * Events without data are single objects that listeners can match by identity. Because the
         * events are sealed, a `when` over them can be exhaustive without an else branch.
         */
        object Initialized : GameEvent

        /**
         * gameType may be null, so listeners must handle a load that has no type.
         */
        data class GameLoaded(val gameType: String?) : GameEvent

        object Opened : GameEvent

        object Closed : GameEvent

        object Dismissed : GameEvent

        object Reset : GameEvent

        data class Scrolling(val position: Int, val offset: Float) : GameEvent
    }
}
