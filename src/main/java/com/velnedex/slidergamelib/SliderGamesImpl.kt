/*
 * Builds the slider overlay inside the host container and routes calls between the host app, the
 * Cocos game connector and the pager and promotion views. login stores the supported and default
 * game types, records the default game's session and sends a composed SliderMessage through
 * cocosConnector. After that, open, close and switchGame drive the pager and the connector. Events
 * from the connector or the views pass through onSliderEvent, which handles them on the UI thread
 * and then forwards them to the host listener. The shared state is gameSessions, supportedGames,
 * defaultGame and currentGame, and currentGame sets the pager and promotion looks through
 * setCurrentGameType.
 */
package com.velnedex.slidergamelib

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.velnedex.slidergamelib.ui.SliderPager
import com.velnedex.slidergamelib.ui.SliderPromotionView
import org.cocos2dx.lib.Cocos2dxActivity

internal class SliderGamesImpl(
    val activity: Cocos2dxActivity,
    private val container: ViewGroup,
    private val listener: SliderGames.Listener,
) : SliderGames, SliderGames.Listener {

    /**
     * Sessions are keyed by game type id in insertion order. login adds only the default game's
     * session, open treats a missing key as a game that needs initializing, and logout or an
     * AUTHENTICATION_FAIL error empties the map.
     */
    val gameSessions = LinkedHashMap<String, CasinoSession>()

    internal val cocosConnector = CocosConnector(this).also {
        CocosConnector.attach(it)
    }

    private var supportedGames: List<String> = listOf()
    private var defaultGame: String? = null
    private var currentGame: SliderGames.GameType? = null

    /**
     * Root starts INVISIBLE, so nothing shows until updateVisibility(true). The pager and the
     * promotion view are both stacked inside it, and the promotion view is added last so it draws
     * on top.
     */
    private val root = FrameLayout(activity).also {
        it.visibility = View.INVISIBLE
    }

    private val pager = SliderPager(activity, this).also {
        it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        root.addView(it)
    }

    /**
     * The promotion view's callback goes through onSliderEvent as PromotionShown, which opens the
     * pager for the current game.
     */
    private val promotionView = SliderPromotionView(activity) {
        onSliderEvent(SliderGames.Event.View.PromotionShown)
    }.also {
        it.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        root.addView(it)
    }

    init {
        container.addView(root)
    }

    override fun login(authentication: SliderAuthorize) {
        supportedGames = authentication.gameTypes
        defaultGame = authentication.defaultGameType
        // currentGame becomes null when the default id matches no GameType entry.
        currentGame = SliderGames.GameType.entries.find { it.id == defaultGame }

        gameSessions[authentication.defaultGameType] = authentication.session

        val message = SliderMessage(
            appInfo = SliderMessage.AppInfo(
                brand = authentication.brand,
                language = authentication.language,
                ipAddress = authentication.ipAddress,
                baseUrl = authentication.baseUrl,
                environmentName = authentication.environmentName,
                gameTypes = authentication.gameTypes.map { type ->
                    SliderMessage.GameTypeEntry(type)
                },
            ),
            hostLogin = SliderMessage.HostLogin(
                state = SliderMessage.HostLogin.State.LOGIN,
                accountName = authentication.accountName,
                screenName = authentication.screenName,
                nameIdentifier = authentication.session.memberId,
                currencyCode = authentication.currencyCode,
                countryCode = authentication.countryCode?.uppercase(),
                ipCountryCode = authentication.ipCountryCode,
                sessionToken = authentication.session.sessionToken,
                sessionStartTime = authentication.startSessionTime,
            ),
            gameState = SliderMessage.GameState(
                state = SliderMessage.GameState.State.INIT,
                gameType = authentication.defaultGameType,
            ),
            networkStatus = SliderMessage.NetworkStatus.CONNECTED,
        )
        cocosConnector.login(message, authentication.session)
    }

    override fun logout() {
        gameSessions.clear()
        cocosConnector.logout()
    }

    override fun updateAvailableGames(supported: List<String>, defaultGame: String?) {
        this.supportedGames = supported
        cocosConnector.updateGameTypes(supported)

        // This acts only when the stored default is no longer supported. For example, with old
        // default "a", supported ["b"] and new default "b", the default becomes "b", the look is
        // updated and GameChanged is sent. If the old default is still listed, the passed
        // defaultGame is ignored.
        if (!supportedGames.contains(this.defaultGame)) {
            this.defaultGame = defaultGame
            setCurrentGameType(defaultGame)

            // This is sent straight to the host listener, bypassing onSliderEvent, so it gets no
            // UI-thread posting and no internal handling.
            listener.onSliderEvent(
                SliderGames.Event.Game.GameChanged(
                    SliderGames.GameType.entries.find {
                        it.id == this.defaultGame
                    }
                )
            )
        }
    }

    override fun getHandlerViewId(): Int {
        return R.id.slider_handler_view
    }

    override fun getGameContainer(): Int {
        return R.id.slider_game_container
    }

    override fun load(gameType: SliderGames.GameType) {
        // The Cocos frame layout is attached only when loadCocos returns true. It is shown at once
        // only if the connector is already running; otherwise the LOADED GameState event reveals
        // it later.
        if (activity.loadCocos()) {
            root.findViewById<ViewGroup>(R.id.slider_game_container)!!.also {
                it.addView(activity.mCocosFrameLayout)
            }

            if (cocosConnector.isRunning()) {
                activity.mCocosFrameLayout.visibility = View.VISIBLE
            }
        }
        // The connector is asked to open the game whether or not loadCocos succeeded.
        cocosConnector.open(gameType)

    }

    override val isOpened: Boolean
        get() {
            // This checks the pager's own visibility, not root's, so the value can be true while
            // root is INVISIBLE.
            return pager.visibility == View.VISIBLE && pager.isOpened()
        }

    override fun open(gameType: String) {
        // A different game is switched to only if a session for it exists; otherwise the host gets
        // RequestInitGame and the pager stays closed. An id that has a session but matches no
        // GameType skips switching yet still opens the pager.
        if (gameType != currentGameType?.id) {
            if (!gameSessions.containsKey(gameType)) {
                listener.onSliderEvent(SliderGames.Event.Game.RequestInitGame(gameType))
                return
            } else {
                SliderGames.GameType.entries.find {
                    it.id == gameType
                }?.let {
                    switchGame(it)
                }
            }
        }
        pager.open()
    }

    override fun close() {
        pager.close(true)
    }

    override fun getSession(gameType: String): CasinoSession? {
        return gameSessions[gameType]
    }

    override fun updateVisibility(visible: Boolean) {
        if (visible) {
            root.visibility = View.VISIBLE
        } else if (root.visibility == View.VISIBLE) {
            root.visibility = View.INVISIBLE
            if (pager.isOpened()) {
                pager.close(false)
            }
        }
    }

    override fun hasSessions(): Boolean {
        return gameSessions.isNotEmpty()
    }

    override fun pause() {
        cocosConnector.pause()
    }

    override fun resume() {
        cocosConnector.resume()
    }

    override fun showPromotion() {
        promotionView.showPromotion(currentGameType?.id)
    }

    override val currentGameType: SliderGames.GameType?
        get() {
            return SliderGames.GameType.entries.find { it.id == currentGame?.id }
        }

    override fun availableGameTypes(): List<String> {
        return supportedGames
    }

    override fun onSliderEvent(event: SliderGames.Event) {
        // Internal handling runs before the listener call, so the host sees each event after
        // currentGame and the views are updated.
        activity.runOnUiThread {
            when (event) {
                is SliderGames.Event.Game -> onGameEvent(event)
                is SliderGames.Event.View -> onViewEvent(event)
            }
            listener.onSliderEvent(event)
        }
    }

    private fun onGameEvent(event: SliderGames.Event.Game) {
        when (event) {
            is SliderGames.Event.Game.GameState -> {
                // INITIALIZED and LOADED both set the current game, and LOADED also reveals the
                // Cocos layout.
                if (event.state == HostMessage.GameState.INITIALIZED) {
                    setCurrentGameType(event.gameType)
                } else if (event.state == HostMessage.GameState.LOADED) {
                    activity.mCocosFrameLayout.visibility = View.VISIBLE
                    setCurrentGameType(event.gameType)
                }
            }

            is SliderGames.Event.Game.GameChanged -> {
                setCurrentGameType(event.gameType?.id)
            }

            is SliderGames.Event.Game.HideGame -> close()

            is SliderGames.Event.Game.LoginReady -> {
                setCurrentGameType(defaultGame)
            }

            is SliderGames.Event.Game.Error -> handleError(event.code)

            else -> {}
        }
    }

    private fun handleError(code: Int) {
        // Unknown error codes are ignored.
        val error = SliderGames.Error.entries.find {
            it.id == code
        } ?: return

        when (error) {
            SliderGames.Error.AUTHENTICATION_FAIL -> {
                // Dropping all sessions makes open of any game other than the current one request
                // initialization again.
                gameSessions.clear()
                close()
            }

            else -> {}
        }
    }

    private fun onViewEvent(event: SliderGames.Event.View) {
        when (event) {
            is SliderGames.Event.View.HandlerClick -> {
                // A click from the game closes the pager; otherwise the current game is opened,
                // which goes through the session check in open.
                if (event.fromGame) {
                    close()
                } else currentGameType?.let {
                    open(it.id)
                }
            }

            is SliderGames.Event.View.Opened -> {
                hidePromotion()
            }

            SliderGames.Event.View.PromotionShown -> {
                currentGameType?.let {
                    open(it.id)
                }
            }

            is SliderGames.Event.View.Closed -> {
                cocosConnector.onClosed()
            }

            else -> {} // Ignore.
        }
    }

    private fun setCurrentGameType(gameTypeId: String?) {
        // Selecting SETTINGS leaves currentGame and the look unchanged.
        if (gameTypeId == SliderGames.GameType.SETTINGS.id) return

        // An unknown or null id clears currentGame, and the views then get a null look.
        currentGame = SliderGames.GameType.entries.find { it.id == gameTypeId }

        updateLook(currentGame?.id)
    }

    private fun hidePromotion() {
        promotionView.hide()
    }

    private fun updateLook(gameType: String?) {
        pager.changeLook(gameType)
        promotionView.changeLook(gameType)
    }

    override fun switchGame(gameType: SliderGames.GameType) {
        // While the pager is closed, the connector is told to suppress its message on the next
        // open before the switch is sent.
        if (!isOpened) {
            cocosConnector.suppressMessageOnNextOpen()
        }
        cocosConnector.switchGame(gameType.id, 0)
    }
}
