/*
 * Bridges the app and a Cocos game engine: outgoing requests are merged into one snapshot,
 * sportData, serialized and pushed to the engine one at a time, and incoming host messages are
 * parsed and turned into SliderGames events on the listener. Sending is gated by
 * waitingForResponse, which starts true, so requests queue in pendingRequests until the engine
 * reports RESET or answers the last sent id. A reply with the matching id releases the next queued
 * request, and an error reply with that id queues the last snapshot again. Incoming messages reach
 * the instance only through the static messageToHost, after attach has stored a weak reference to
 * it.
 */
package com.velnedex.slidergamelib

import android.util.Log
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Every event goes to eventListener.onSliderEvent, and the session for an outgoing message comes
 * from eventListener.getSession.
 */
internal class CocosConnector(private val eventListener: SliderGamesImpl) {

    /**
     * FIFO of deltas waiting to go out; they get no message id until sendMessage actually sends
     * them.
     */
    private val pendingRequests = LinkedList<SliderMessage>()
    /**
     * Accumulated snapshot: each send merges a delta into it and serializes the whole of it, and
     * its messageId is the id whose reply is awaited.
     */
    private var sportData: SliderMessage = SliderMessage()
    /**
     * Game type the engine last reported as LOADED or INITIALIZED; readable from outside but set
     * only by host messages.
     */
    internal var loadedGame: String? = null
        private set
    /**
     * Last lifecycle state reported by the engine; only RESET, INITIALIZED, LOADED and LOGOUT
     * change it.
     */
    private var currentState: HostMessage.GameState = HostMessage.GameState.NONE
    /**
     * Incremented before use in sendMessage and logout, so ids start at 1.
     */
    private var idCounter: Int = 0
    /**
     * Starts true, so every send queues until a RESET or a reply to the last sent id clears it.
     */
    private var waitingForResponse: Boolean = true
    /**
     * One-shot flag, consumed by the next open call.
     */
    private var suppressNextOpen: Boolean = false

    /**
     * A message may carry several parts; each part present is handled, in the order error, game
     * state, balance, tracker, host actions.
     */
    internal fun onHostMessage(rawMessage: String) {
        Log.d(TAG, "messageToHost: $rawMessage")

        val message = SliderParser.deserialize(rawMessage)
        // Falls back to the listener's current game type when the message names none, and may
        // still be null.
        val gameType = message.gameType ?: eventListener.currentGameType?.id

        if (message.error != null) {
            onErrorReceived(message, gameType)
        }
        if (message.gameState != null) {
            onGameStateReceived(message.gameState, gameType)
        }
        if (message.balance != null) {
            onBalanceReceived(message.balance, gameType)
        }
        if (message.tracker != null) {
            onTrackerReceived(message.tracker, gameType)
        }
        // An empty action list is ignored just like a missing one.
        message.requestHostActions?.let {
            if (it.isNotEmpty()) {
                onRequestHostActionReceived(it, gameType)
            }
        }
    }

    private fun onErrorReceived(message: HostMessage, gameType: String?) {
        // A message whose code cannot be parsed is dropped here without any event.
        val code = message.error?.parsedCode ?: return
        // Only a reply to the last sent id opens the send gate; any other id leaves
        // waitingForResponse as it was.
        message.messageId?.let {
            if (it == sportData.messageId) {
                waitingForResponse = false
            }
        }
        when (code) {
            HostMessage.ErrorCode.Ok -> {
                // Successful in processing the request
                if (currentState != HostMessage.GameState.NONE) {
                    sendNextRequest()
                }
            }
            is HostMessage.ErrorCode.Err -> {
                // Something failed. If the message has an id, clear the requested state
                // and queue the current data again
                message.messageId?.takeIf { it == sportData.messageId }?.let {
                    // Only replies carrying the last sent id are retried: the last sent data is queued again
                    // with its requested state cleared.
                    val stateWithoutId = sportData.gameState.copy(
                        state = null
                    )
                    // The copy goes to the tail of the queue; sendNextRequest then sends the head,
                    // which is this copy only if nothing else was waiting, and it gets a fresh id
                    // when sent.
                    sportData = sportData.copy(gameState = stateWithoutId)
                    pendingRequests.add(sportData)
                    sendNextRequest()
                }
            }
        }
        // Ok is reported as code 0, so every parsed reply, successful or not, produces an Error
        // event.
        val codeInt = if (code is HostMessage.ErrorCode.Err) code.code else 0
        eventListener.onSliderEvent(SliderGames.Event.Game.Error(codeInt, gameType))
    }

    private fun onGameStateReceived(gameState: HostMessage.GameState, gameType: String?) {
        // Lets GameState be reported only on a real change; LOADED followed by LOADED emits
        // nothing the second time.
        val earlierState = currentState
        when (gameState) {
            HostMessage.GameState.RESET -> {
                currentState = HostMessage.GameState.RESET
                // RESET opens the gate and sends one queued request; this is how the first queued
                // message leaves after startup.
                waitingForResponse = false
                sendNextRequest()
            }

            HostMessage.GameState.END_ROUND -> {
                eventListener.onSliderEvent(SliderGames.Event.Game.GameFinished(gameType))
            }

            HostMessage.GameState.INITIALIZED -> {
                currentState = HostMessage.GameState.INITIALIZED
                loadedGame = gameType
                // Stores the reported game type in the snapshot and drops any requested state from
                // it.
                sportData = sportData.copy(
                    gameState = sportData.gameState.copy(
                        gameType = gameType,
                        state = null
                    )
                )
            }

            HostMessage.GameState.LOADED -> {
                currentState = HostMessage.GameState.LOADED
                loadedGame = gameType
            }

            HostMessage.GameState.LOGOUT -> {
                currentState = HostMessage.GameState.LOGOUT
                // Clearing the token makes hasSessionToken false.
                sportData = sportData.copy(
                    hostLogin = sportData.hostLogin.copy(
                        sessionToken = null
                    )
                )
                eventListener.onSliderEvent(SliderGames.Event.Game.Logout)
            }

            HostMessage.GameState.START_ROUND -> {
                eventListener.onSliderEvent(SliderGames.Event.Game.GameInPlay(gameType))
            }

            // These leave currentState unchanged, so no event is emitted for them.
            HostMessage.GameState.PAUSED,
            HostMessage.GameState.RESUMED,
            HostMessage.GameState.NONE -> {
            }
        }
        if (earlierState != currentState) {
            eventListener.onSliderEvent(SliderGames.Event.Game.GameState(currentState, gameType))
        }
    }

    private fun onBalanceReceived(balance: HostMessage.Balance, gameType: String?) {
        eventListener.onSliderEvent(SliderGames.Event.Game.UpdateBalance(balance.value, gameType))
    }

    private fun onTrackerReceived(tracker: HostMessage.Tracker, gameType: String?) {
        // Tracker messages are ignored
    }

    private fun onRequestHostActionReceived(actions: List<HostMessage.RequestHostAction>, gameType: String?) {
        for (action in actions) {
            // Each action emits its own event; OPEN_HELP and OPEN_URL pass the value of the URL
            // parameter, and an action with no type is skipped.
            when (action.type) {
                HostMessage.RequestHostAction.Type.HIDE_GAME -> {
                    eventListener.onSliderEvent(SliderGames.Event.Game.HideGame(gameType))
                }

                HostMessage.RequestHostAction.Type.INIT_GAME -> {
                    eventListener.onSliderEvent(SliderGames.Event.Game.RequestInitGame(gameType))
                }

                HostMessage.RequestHostAction.Type.OPEN_CASHIER -> {
                    eventListener.onSliderEvent(SliderGames.Event.Game.OpenCashier(gameType))
                }

                HostMessage.RequestHostAction.Type.OPEN_HELP -> {
                    val url = action.getParamValue("URL")
                    eventListener.onSliderEvent(SliderGames.Event.Game.OpenHelp(gameType, url))
                }

                HostMessage.RequestHostAction.Type.OPEN_RESPONSIBLE_GAMING -> {
                    eventListener.onSliderEvent(SliderGames.Event.Game.ResponsibleGame(gameType))
                }

                HostMessage.RequestHostAction.Type.OPEN_URL -> {
                    val url = action.getParamValue("URL")
                    eventListener.onSliderEvent(SliderGames.Event.Game.OpenUrl(url, gameType))
                }

                null -> {
                }
            }
        }
    }

    private fun sendNextRequest() {
        // Sends at most one request; the rest wait for the next reply or RESET.
        val request = pendingRequests.poll()
        if (request != null) {
            sendMessage(request)
        }
    }

    /**
     * True only for a token that is neither null nor empty; a host LOGOUT or logout() clears it.
     */
    val hasSessionToken: Boolean
        get() = !sportData.hostLogin.sessionToken.isNullOrEmpty()

    fun isLocaleChanged(locale: String): Boolean {
        // Compares against the language held in the snapshot.
        return locale != sportData.appInfo.language
    }

    fun isRunning(): Boolean {
        // True in every state except NONE, including RESET and LOGOUT.
        return currentState != HostMessage.GameState.NONE
    }

    fun login(message: SliderMessage, session: CasinoSession) {
        // Only updates the snapshot; nothing is sent here.
        sportData = sportData.merge(message, session)
        eventListener.onSliderEvent(SliderGames.Event.Game.LoginReady)
    }

    fun logout() {
        // The snapshot changes at once, even if the send below ends up queued, and the whole
        // snapshot is passed on as the delta.
        sportData = sportData.copy(
            messageId = ++idCounter,
            hostLogin = sportData.hostLogin.copy(
                state = SliderMessage.HostLogin.State.LOGOUT,
                sessionToken = null
            ),
            gameState = sportData.gameState.copy(
                state = SliderMessage.GameState.State.LOGOUT
            )
        )
        sendMessage(sportData)
        // Logout is reported right away, without waiting for the engine's reply.
        eventListener.onSliderEvent(SliderGames.Event.Game.Logout)
    }

    fun onClosed() {
        val state = SliderMessage.GameState(
            visible = SliderMessage.GameState.Visible.HIDE,
            gameType = loadedGame,
            state = if (isInitialized) SliderMessage.GameState.State.NONE else null
        )
        sendMessage(SliderMessage(gameState = state))
    }

    private val isInitialized: Boolean
        get() = currentState == HostMessage.GameState.INITIALIZED

    fun open(gameType: SliderGames.GameType?) {
        // A suppressed open sends and queues nothing.
        if (suppressNextOpen) {
            suppressNextOpen = false
            return
        }

        val settingsId = SliderGames.GameType.SETTINGS.id
        // INIT and LOGIN are requested only when the engine is not initialized and the settings
        // game is neither loaded nor stored; for example, state LOADED with another game stored
        // gives sendInit true.
        val sendInit = !isInitialized && settingsId != loadedGame && settingsId != sportData.gameState.gameType

        val state = SliderMessage.GameState(
            gameType = gameType?.id,
            visible = SliderMessage.GameState.Visible.SHOW_RIGHT,
            state = if (sendInit) SliderMessage.GameState.State.INIT else null
        )
        val hostLogin = SliderMessage.HostLogin(
            state = if (sendInit) SliderMessage.HostLogin.State.LOGIN else null
        )

        sendMessage(
            SliderMessage(
                gameState = state,
                hostLogin = hostLogin,
                score = null
            )
        )
    }

    fun pause() {
        // Nothing is sent or queued while the state is NONE.
        if (isRunning()) {
            sendMessage(
                SliderMessage(
                    gameState = SliderMessage.GameState(
                        state = SliderMessage.GameState.State.PAUSE
                    )
                )
            )
        }
    }

    fun resume() {
        if (isRunning()) {
            sendMessage(
                SliderMessage(
                    gameState = SliderMessage.GameState(
                        state = SliderMessage.GameState.State.RESUME
                    )
                )
            )
        }
    }

    fun sendMessage(delta: SliderMessage) {
        // Synchronize every message in FIFO order.
        // The next message is sent when a proper respond for the last request is received
        if (waitingForResponse) {
            // Queued deltas are stored without an id; the id and session are attached only when
            // they are finally sent.
            pendingRequests.add(delta)
            return
        }

        // The delta's game type wins, then the stored one; with neither, no session is looked up.
        val gameType = delta.gameState.gameType ?: sportData.gameState.gameType
        val session = gameType?.let { eventListener.getSession(it) }
        sportData = sportData.merge(
            delta.copy(messageId = ++idCounter),
            session
        )
        // Closes the gate until the engine answers this id or resets.
        waitingForResponse = true
        Log.d(TAG, "messageToCocos: $sportData")
        // The whole merged snapshot is serialized, not just the delta.
        messageToCocos(SliderParser.serialize(sportData))
    }

    fun setPaddingTop(padding: Int) {
        // Does nothing before the snapshot has a score or when the height is unchanged; the
        // current show flag is kept.
        sportData.score?.let {
            if (it.height != padding) {
                sendMessage(SliderMessage(score = SliderMessage.Score(it.show, padding)))
            }
        }
    }

    fun suppressMessageOnNextOpen() {
        suppressNextOpen = true
    }

    fun switchGame(gameType: String, topPadding: Int) {
        sendMessage(SliderMessage(
            gameState = SliderMessage.GameState(
                visible = SliderMessage.GameState.Visible.SHOW_RIGHT,
                state = SliderMessage.GameState.State.INIT,
                gameType = gameType
            ),
            score = if (topPadding > 0) SliderMessage.Score(height = topPadding) else null
        ))
    }

    fun updateGameTypes(gameTypes: List<String>) {
        // The list is sent only while running, but in every case it is then written into the
        // snapshot.
        if (isRunning()) {
            sendMessage(
                SliderMessage(
                    appInfo = SliderMessage.AppInfo(
                        gameTypes = gameTypes.map { gameType -> SliderMessage.GameTypeEntry(gameType) }
                    )
                )
            )
        }
        sportData = sportData.copy(
            appInfo = sportData.appInfo.copy(
                gameTypes = gameTypes.map { gameType -> SliderMessage.GameTypeEntry(gameType) }
            )
        )
    }

    companion object {
        private const val TAG = "CocosConnector"
        /**
         * Weak, so an attached connector can still be garbage collected; attach replaces any
         * earlier one.
         */
        private var instance: WeakReference<CocosConnector>? = null

        @JvmStatic
        fun attach(connector: CocosConnector) {
            instance = WeakReference(connector)
        }

        @JvmStatic
        fun messageToHost(message: String) {
            // With no attached connector, or one already collected, the message is logged and
            // dropped.
            instance?.get()?.onHostMessage(message) ?: Log.w(TAG, "messageToHost called with no active CocosConnector instance")
        }

        @JvmStatic
        fun messageToCocos(message: String) = org.cocos2dx.lib.Cocos2dxEngine.messageToCocos(message)
    }
}
