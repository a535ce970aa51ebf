/*
 * Drives an embedded slider-games panel: it decides whether the panel is shown, which games it
 * offers, and how game sessions are started, switched and loaded, and it turns launch failures
 * into error dialogs. attachToActivity must run first, because it creates the panel, the session
 * launcher, the promotion helper and the dialog holder; until then almost every call goes through
 * a null and does nothing. Panel events enter through onSliderEvent and are split into game and
 * view handlers, which notify the registered GameListener set, the EventBus and the navigator.
 * Visibility is worked out again whenever login, one-click settings, visibility stoppers, app
 * config or a watched page changes, and it is applied on the UI thread through post2. The last
 * game played is kept in a private SharedPreferences file so it can be offered again.
 */
package app.slider

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.velnedex.slidergamelib.HostMessage
import com.velnedex.slidergamelib.SliderGames
import com.velnedex.slidergamelib.SliderGamesImpl
import app.dialogs.ErrorDialogFragment
import navigation.NavigationDrawerHost
import eventbus.EventBus
import app.game.GamePlayer
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.fragment.ActivateAccountDialogFragment
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.data.user.UserDataHelper
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.dialog.ErrorDialogPresenter
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.visibility_stopper.VisibilityStopperManager
import velnedex.corp.velderio.core.web.WebPage2
import java.util.concurrent.TimeUnit
import org.cocos2dx.lib.Cocos2dxActivity

internal class SliderGamesController(
    private val clientContext: ClientContext,
    private val brandName: String
) : GamePlayer, SliderGames.Listener, Navigator.NavigationListener {

    /**
     * These four fields are set together in attachToActivity and share one SliderGames instance,
     * so the launcher, the promotion and the dialogs all act on the same panel.
     */
    private var launcher : SliderGameSession? = null
    private var promotion : PromotionHelper? = null
    private var errorDialogs : ErrorDialogHolder? = null
    private var games : SliderGames? = null

    //listeners for external gameplay state observers
    private val listeners = mutableSetOf<GamePlayer.GameListener>()

    /**
     * The checks run in a fixed order: the same game as the current one is reloaded; an open
     * panel, or a game that already has a session, is switched to; only otherwise is a new session
     * launched. Because launchGame calls back into this method on success, a freshly launched game
     * then takes one of the first three branches.
     */
    private fun switchOrLoadGame(type: SliderGames.GameType) {
        errorDialogs?.dismissError()
        if (games?.currentGameType?.id == type.id) {
            games?.load(type)
        } else if (games?.isOpened == true) {
            games?.switchGame(type)
        } else if (games?.getSession(type.id) != null) {
            games?.switchGame(type)
        } else {
            launchGame(type)
        }
    }

    /**
     * The error is matched with equals against the four known errors from SliderGameSession, and
     * each one maps to its own dialog type. For example, lockedError shows KYC_UNVERIFIED_IE,
     * which opens the activate-account page instead of a dialog.
     */
    private fun handleLaunchError(error: Exception) {
        when (error) {
            SliderGameSession.wagerBlockError -> errorDialogs?.showError(
                ErrorDialogPresenter.ErrorType.LOGICAL_RESTRICTION_WAGER_BLOCK
            )
            SliderGameSession.lockedError -> errorDialogs?.showError(
                ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED_IE
            )
            SliderGameSession.unavailableError -> errorDialogs?.showError(
                ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED
            )
            SliderGameSession.sessionError -> errorDialogs?.showError(
                ErrorDialogPresenter.ErrorType.CASINO_DISABLE
            )
            else -> {
                // Any other failure closes the panel, and the general error goes through the
                // navigator, not through the panel's own dialog holder.
                games?.close()
                clientContext.navigation?.showErrorDialog(
                    ErrorDialogPresenter.ErrorType.GENERAL
                )
            }
        }
    }

    /**
     * Whenever visibility is pushed to the panel, the promotion gets a chance to run as well, and
     * tryShow decides whether it really appears.
     */
    private fun updateSliderVisibility(visible : Boolean) {
        games?.updateVisibility(visible)
        promotion?.tryShow()
    }

    private fun onAppConfigChanged(oldAppConfig: AppConfig?, newAppConfig: AppConfig) {
        applyAvailableGames(newAppConfig)
    }

    private fun getCurrentGameType() : SliderGames.GameType? {
        return games?.currentGameType
    }

    /**
     * Every pass first tells listeners to reset and clears the local settings. It then relaunches
     * the game if its session lacks credentials; if not, it checks the wager block, KYC and
     * accepted terms in that order and shows the first failing dialog. Only when all checks pass
     * does it load the current game. If no game is current, only the reset and the clearing
     * happen.
     */
    fun checkAndLoadGame() {
        listeners.forEach { it.onEvent(GamePlayer.GameEvent.Reset) }
        val currentType = getCurrentGameType()
        clientContext.localSettings.clearAll()
        val session = currentType?.id?.let { games?.getSession(it) }

        // A session with an empty member id or token counts as missing, so a new session is
        // started instead of loading with bad credentials.
        if (session == null || StringUtils.isEmpty(session.memberId) ||
            StringUtils.isEmpty(session.sessionToken)) {
            currentType?.let { launchGame(it) }
            return
        }

        val userInfo = clientContext.userDataManager.userInfo
        val logicalRestrictions = userInfo?.logicalRestrictions
        // A wager block stops loading only while the terms are not accepted. With the terms
        // accepted, the block is ignored here.
        if (logicalRestrictions?.let { SliderGameSession.hasWagerBlock(it) } == true &&
            !clientContext.userDataManager.hasAcceptedTerms()) {
            errorDialogs?.showError(ErrorDialogPresenter.ErrorType.LOGICAL_RESTRICTION_WAGER_BLOCK)
            return
        }

        // When the brand requires verification, only a user whose KYC is pending may go on; a null
        // user info is refused too.
        if (clientContext.brandConfig.kycRules.isVerificationRequired(clientContext)) {
            if (userInfo == null || !userInfo.isKycPending()) {
                errorDialogs?.showError(ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED)
                return
            }
        }

        if (!clientContext.userDataManager.hasAcceptedTerms()) {
            errorDialogs?.showError(ErrorDialogPresenter.ErrorType.CASINO_DISABLE)
            return
        }

        currentType?.let { games?.load(it) }
    }

    fun handleGameEvent(event: SliderGames.Event.Game) {
        when (event) {
            is SliderGames.Event.Game.GameChanged -> {
                val gameType = event.gameType
                // SETTINGS is a panel screen rather than a game, so it is never saved as the last
                // game type.
                if (gameType !== null && gameType !== SliderGames.GameType.SETTINGS)
                    saveLastGameType(gameType.id)
                updateVisibility()
            }
            is SliderGames.Event.Game.GameFinished -> {
                listeners.forEach { it.onEvent(GamePlayer.GameEvent.Dismissed) }
            }
            is SliderGames.Event.Game.GameInPlay -> {
                listeners.forEach { it.onEvent(GamePlayer.GameEvent.Closed) }
            }
            is SliderGames.Event.Game.GameState -> handleGameState(event.state, event.gameType)
            is SliderGames.Event.Game.LoginReady -> updateVisibility()
            is SliderGames.Event.Game.Logout -> updateVisibility()
            is SliderGames.Event.Game.OpenCashier -> {
                clientContext.navigation?.openWebPage(WebPage2.DEPOSIT_FUNDS)
            }
            is SliderGames.Event.Game.OpenHelp -> {
                // A URL sent in the event wins; otherwise the brand help page for the game type is
                // used, and nothing opens when neither gives a URL.
                val helpUrl = event.url ?: getHelpUrl(event.gameType)
                if (!StringUtils.isEmpty(helpUrl)) {
                    clientContext.navigation?.openUrl(helpUrl, null)
                }
            }
            is SliderGames.Event.Game.RequestInitGame -> {
                // The string id is matched against the GameType entries; an id with no matching
                // entry starts nothing. For an Error event, only the four listed codes close the
                // panel, and other codes are ignored.
                SliderGames.GameType.entries.find { it.id == event.gameType }?.let { launchGame(it) }
            }
            is SliderGames.Event.Game.UpdateBalance -> updateBalance(event.balance)
            is SliderGames.Event.Game.Error -> if (event.code in listOf(
                    SliderGames.Error.UNSUPPORTED_DATA_FORMAT.id,
                    SliderGames.Error.CONFIGURATION_FAIL.id,
                    SliderGames.Error.INSUFFICIENT_DATA.id,
                    SliderGames.Error.JOIN_FAIL.id
                )
            ) closeOnError()
        }
    }

    fun handleViewEvent(event: SliderGames.Event.View) {
        when (event) {
            // On close, the balance is refreshed and listeners are told the player is back in the
            // initialized state; any open error dialog is also removed.
            SliderGames.Event.View.Closed -> {
                clientContext.userDataManager.refreshBalance()
                listeners.forEach { it.onEvent(GamePlayer.GameEvent.Initialized) }
                errorDialogs?.dismissError()

                // The current game id is preferred, and the stored last game is the fallback, so
                // the bus event is skipped only when neither exists.
                val lastGameState = games?.currentGameType?.id ?: getLastGameType()
                if (lastGameState != null) {
                    EventBus.IMPL.onSliderGameClosed(lastGameState)
                }
            }
            is SliderGames.Event.View.Opened -> {
                // checkAndLoadGame runs once per opening: here when the panel opens without a
                // handler, or at StartScroll when it has one.
                if (!event.withHandler) {
                    checkAndLoadGame()
                }
                listeners.forEach { it.onEvent(GamePlayer.GameEvent.Opened) }
                games?.currentGameType?.id?.let {
                    EventBus.IMPL.onSliderGameOpened(it)
                }
                clientContext.navigation?.onSliderGamesOpened()
            }
            is SliderGames.Event.View.StartScroll -> {
                if (event.withHandler) {
                    checkAndLoadGame()
                }
            }
            is SliderGames.Event.View.Scrolling -> {
                listeners.forEach {
                    it.onEvent(GamePlayer.GameEvent.Scrolling(
                        event.position, event.positionOffset
                    ))
                }
            }
        }
    }

    fun tryShowPromotion() {
        promotion?.tryShow()
    }

    /**
     * When there is no preference file, because the panel is not attached, nothing is saved and
     * the result is null.
     */
    fun saveLastGameType(gameType: String?) =
        getPreferences()?.edit()?.putString(KEY_LAST_GAME_TYPE, gameType)?.apply()

    /**
     * The toast is shown only if the panel is open, but the close call runs in both cases.
     */
    fun closeOnError() {
        if (games?.isOpened == true) {
            val errorMsg = Cocos2dxActivity.getContext().getString(StringRes.slider_game_error)
            Toast.makeText(Cocos2dxActivity.getContext(), errorMsg, Toast.LENGTH_LONG).show()
        }
        games?.close()
    }

    fun register() {
        clientContext.loginManager.removeListener(loginListener)
        clientContext.userDataManager.removeSettingsListener(userDataListener)
        clientContext.visibilityStopper.removeListener(visibilityListener)
        clientContext.appConfigManager.removeListener(appConfigListener)
    }

    /**
     * The saved game wins if it is offered, then the default, then the first offered game.
     * Example: offered [blackjack] with eurorulette saved, so eurorulette is not offered and the
     * default (also eurorulette) is not either, and blackjack is loaded.
     */
    fun applyAvailableGames(config: AppConfig) {
        val availableGames = buildAvailableGameTypes(config)
        // With no games offered, the panel is closed, and the empty list is still passed on with a
        // null game to load.
        if (availableGames.isEmpty()) {
            games?.close()
        }
        val lastGameType = getLastGameType()
        val toLoadType = when {
            lastGameType != null && availableGames.contains(lastGameType) -> lastGameType
            availableGames.contains(getDefaultGameType()) -> getDefaultGameType()
            else -> availableGames.firstOrNull()
        }
        games?.updateAvailableGames(availableGames, toLoadType)
    }

    fun updateVisibility() {
        // The value is worked out at call time, but it is applied later on the UI thread, so it
        // reflects the state at the moment of the call.
        val visible = isReady() && isPlaying()
        clientContext.navigation?.post2 { updateSliderVisibility(visible) }
    }

    /**
     * Only pages that affect isReady cause a new visibility pass.
     */
    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry) {
        if (page.type in suppressedPages) updateVisibility()
    }

    /**
     * The panel is ready only when no suppressed page is in the navigation stack and neither the
     * landscape stopper nor the bet-placement stopper is active.
     */
    override fun isReady() = suppressedPages.none {
        clientContext.navigation.findPage(it) != null
    } && !clientContext.visibilityStopper.hasAnyStopper(
        listOf(
            VisibilityStopperManager.Stopper.LANDSCAPE_ORIENTATION,
            VisibilityStopperManager.Stopper.BET_PLACEMENT
        )
    )

    override fun availableGameTypes() : List<String> {
        return games?.availableGameTypes() ?: emptyList()
    }

    override fun addListener(listener: GamePlayer.GameListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: GamePlayer.GameListener) {
        listeners.remove(listener)
    }

    /**
     * Every condition must hold: the build's CPU info contains "arm", the login manager is busy, a
     * user token exists, one-click is enabled, the slider feature is enabled, and at least one
     * game is offered.
     */
    override fun isPlaying(): Boolean {
        val currentCredentials = clientContext.loginManager.inputSession
        return clientContext.buildInfo.cpuInfo.contains("arm") &&
            clientContext.loginManager.isBusy &&
            currentCredentials?.userToken != null &&
            clientContext.userDataManager.settings.isOneClickEnabled &&
            clientContext.appConfigManager.appConfig?.features?.sliderGames?.isEnabled(
                clientContext) == true &&
            !(games?.availableGameTypes().isNullOrEmpty())
    }

    fun unregister() {
        clientContext.loginManager.addListener(loginListener)
        clientContext.userDataManager.addSettingsListener(userDataListener)
        clientContext.visibilityStopper.addListener(visibilityListener)
        clientContext.appConfigManager.addListener(
            appConfigListener, AppConfigChangeFilter.alwaysFilter(), false
        )
    }

    override fun pause() {
        games?.pause()
    }

    /**
     * This returns null when nothing has been saved or when the panel is not attached.
     */
    fun getLastGameType() : String? {
        return getPreferences()?.getString(KEY_LAST_GAME_TYPE, null)
    }

    //slider provider availability logic
    fun buildAvailableGameTypes(appConfig: AppConfig) : List<String> {
        // Blackjack is added before eurorulette, so firstOrNull in applyAvailableGames picks
        // blackjack when both are offered. If the feature is off, the list is empty whatever the
        // per-game flags say.
        return ArrayList<String>().apply {
            if (appConfig.features.sliderGames.isEnabled(clientContext)) {
                if (appConfig.features.sliderGames.blackjack.isEnabled(clientContext))
                    add(SliderGames.GameType.BLACK_JACK.id)
                if (appConfig.features.sliderGames.eurorulette.isEnabled(clientContext))
                    add(SliderGames.GameType.EUROROULETTE.id)
            }
        }
    }

    /**
     * The id is compared ignoring case. An unknown or null type gives a null URL.
     */
    fun getHelpUrl(gameType: String?): String? {
        val page : WebPage2? = when {
            SliderGames.GameType.BLACK_JACK.id.equals(gameType, true) ->
                WebPage2.SLIDER_HELP_BJ
            SliderGames.GameType.EUROROULETTE.id.equals(gameType, true) ->
                WebPage2.SLIDER_HELP_EUROROULETTE
            else -> null
        }
        return page?.let {
            clientContext.brandConfig.portalConfig.buildWebUrl(
                clientContext, page, mutableMapOf()
            )
        }
    }

    override fun onPagePushed(navigation: Navigator?, newPage: NavigationEntry) {
        if (newPage.type in suppressedPages) updateVisibility()
    }

    fun getPreferences(): SharedPreferences? {
        // The cast needs games to be null or a SliderGamesImpl, because only that class exposes
        // the activity that owns the preference file.
        return (games as SliderGamesImpl?)?.let {
            it.activity?.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
        }
    }

    fun getDefaultGameType() : String {
        return SliderGames.GameType.EUROROULETTE.id
    }

    /**
     * INITIALIZED saves the game the same way GameChanged does. LOADED sends GameLoaded to
     * listeners even when the type is null, but the bus event is sent only with a type.
     */
    fun handleGameState(gameState: HostMessage.GameState?, gameType: String?) {
        when (gameState) {
            HostMessage.GameState.INITIALIZED ->
                if (gameType !== null && gameType != SliderGames.GameType.SETTINGS.id)
                    saveLastGameType(gameType)
            HostMessage.GameState.LOADED -> {
                gameType?.let { EventBus.IMPL.onSliderGameLoaded(it) }
                listeners.forEach {
                    it.onEvent(GamePlayer.GameEvent.GameLoaded(gameType))
                }
            }
            else -> {}
        }
    }

    /**
     * The balance comes in cents. Updates are stopped first, then the balance is set, and then
     * user info is refreshed with false.
     */
    fun updateBalance(balance: Long) {
        clientContext.userDataManager.apply {
            this.stopUserInfoUpdates()
            this.updateBalanceFromCents(balance)
            this.refreshUserInfo(false)
        }
    }

    /**
     * Each call builds a new panel and a new set of helpers and replaces the previous ones.
     */
    fun attachToActivity(activity: NavigationDrawerHost): SliderGames {
        val container = activity.findViewById<ViewGroup>(R.id.slider_game_container)
        val sliderGames = SliderGamesImpl(activity, container, this@SliderGamesController)
        launcher = SliderGameSession(clientContext, activity, sliderGames, brandName)
        promotion = PromotionHelper(clientContext, sliderGames)
        errorDialogs = ErrorDialogHolder(activity, sliderGames.getGameContainer())
        // games is assigned before applyAvailableGames and updateVisibility run, because both act
        // through games and would do nothing while it is null.
        games = sliderGames

        if (sliderGames.hasSessions()) {
            clientContext.loginManager.isBusy
        }

        clientContext.appConfigManager.appConfig?.let {
            applyAvailableGames(it)
        }
        updateVisibility()
        return sliderGames
    }

    /**
     * If the session starts, the game is switched to or loaded; if it fails, the failure is mapped
     * to a dialog. Before attachment the launcher is null and nothing starts.
     */
    fun launchGame(gameType: SliderGames.GameType) {
        launcher?.initGameSession(
            gameType,
            { switchOrLoadGame(gameType) },
            { handleLaunchError(it) }
        )
    }

    /**
     * Each event is either a Game event or a View event and is sent to the matching handler.
     */
    override fun onSliderEvent(event: SliderGames.Event) {
        when (event) {
            is SliderGames.Event.Game -> handleGameEvent(event)
            is SliderGames.Event.View -> handleViewEvent(event)
        }
    }

    companion object {
        private const val KEY_LAST_GAME_TYPE = "slider_game_last_game_type"
        private const val PREFERENCES_FILE_NAME = "slider_game_preferences"

        /**
         * The short delay is 2000 ms, used to post the promotion; the long delay is 30000 ms, the
         * session time the promotion requires.
         */
        private val shortDelayMs = TimeUnit.SECONDS.toMillis(2)
        private val longDelayMs = TimeUnit.SECONDS.toMillis(30)

        /**
         * These pages hide the panel while they are in the stack, and pushing or resuming one of
         * them triggers a new visibility pass.
         */
        private val suppressedPages = listOf(
            PageType.JALVEDOR,
            PageType.JALVEDOR_EMPTY,
            PageType.JALVEDOR_QUICK,
            PageType.BET_BUILDER,
            PageType.BETPLACEMENT_SUMMARY,
            PageType.SETTINGS,
            PageType.MY_BET_DETAILS_INFO,
            PageType.CALENDAR,
            PageType.PICK6,
            PageType.USER_MENU,
            PageType.BONUS_LIST,
            PageType.MORE
        )
    }


    /**
     * Shows the panel's promotion once the player has been active long enough and nothing else
     * covers the screen; the check is repeated when the delayed run fires.
     */
    class PromotionHelper(
        private val clientContext: ClientContext,
        private val sliderGames: SliderGames
    ) {
        /**
         * A single Runnable instance is kept, so every schedule posts the same object.
         */
        private val showRunnable = Runnable { showPromotion() }

        private fun showPromotion() {
            if (canShowPromotion()) {
                sliderGames.showPromotion()
                clientContext.localSettings.resetSurveyState()
            }
        }

        /**
         * The promotion is allowed only when none of the listed blockers apply: it must not be
         * open, rated or dismissed; remote config must be playing; the bounce feature must be on;
         * login must be busy; the session must be long enough; and the pages must be clear.
         */
        fun canShowPromotion():Boolean {
            return !(
                sliderGames.isOpened ||
                clientContext.localSettings.isAppRated() ||
                clientContext.localSettings.isSliderPromotionDismissed() ||
                !clientContext.remoteConfig.isPlaying() ||
                clientContext.appConfigManager.appConfig
                    ?.features?.sliderGames?.bouncePromotion != true ||
                !clientContext.loginManager.isBusy ||
                !hasPlayedEnough() ||
                !hasRequiredPageTypes(clientContext.navigation)
            )
        }

        /**
         * The reality-check time must be strictly over 30000 ms: 45000 passes, 30000 does not, and
         * a zero login session time always fails.
         */
        fun hasPlayedEnough():Boolean {
            return clientContext.loginManager.sessionTime != 0L &&
                clientContext.realityCheck.sessionTime > longDelayMs
        }

        /**
         * The browser-with-footer, fullscreen and dialog layers must all be empty, and remote
         * config must be ready.
         */
        fun hasRequiredPageTypes(navigation: Navigator):Boolean {
            return clientContext.remoteConfig.isReady() &&
                navigation.isLayerEmpty(PageType.LayerType.BROWSER_WITH_FOOTER) &&
                navigation.isLayerEmpty(PageType.LayerType.FULLSCREEN) &&
                navigation.isLayerEmpty(PageType.LayerType.DIALOG)
        }

        /**
         * If the check fails now, nothing is scheduled at all.
         */
        fun tryShow() {
            if (canShowPromotion()) {
                // A pending show is called off and posted again 2 s later; the run re-checks
                // canShowPromotion.
                clientContext.navigation?.runWhenResumed(showRunnable)
                clientContext.navigation?.postDelayed2(showRunnable, shortDelayMs)
            }
        }
    }

    /**
     * Keeps at most one shown error as a pair of its type and its fragment. The fragment is null
     * for KYC_UNVERIFIED_IE, which is shown as a page.
     */
    class ErrorDialogHolder(
        private val activity: NavigationDrawerHost,
        private val containerId: Int
    ) {
        private var currentError : Pair<
            ErrorDialogPresenter.ErrorType, BasePresenterFragment<*,*>?
            >? = null

        /**
         * KYC_UNVERIFIED_IE is closed by finding the activate-account dialog by its class-name
         * tag; any other type removes its stored fragment only if it is added and not closing. The
         * stored error is cleared in every case.
         */
        fun dismissError() {
            val errorType = currentError?.first
            val fragment = currentError?.second
            if (errorType == ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED_IE) {
                (activity.supportFragmentManager
                    .findFragmentByTag(ActivateAccountDialogFragment::class.java.name)
                        as? DialogFragment)?.dismissAllowingStateLoss()
            } else if (fragment != null && fragment.isAdded && !fragment.isClosing()) {
                activity.supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commit()
                // Running the pending transactions makes the removal take effect before this
                // method returns.
                activity.supportFragmentManager.executePendingTransactions()
            }
            currentError = null
        }

        /**
         * The bundle passes the type's ordinal, so the receiving fragment has to read it with the
         * same enum order.
         */
        fun showError(errorType: ErrorDialogPresenter.ErrorType) {
            val activeFragment = currentError?.second
            val activeError = currentError?.first
            if (activeFragment != null && !activeFragment.isAdded) {
                currentError = null
            }
            // A different error that is already showing is dismissed first, and the new one is
            // shown on a later UI-thread pass through post2.
            if (activeFragment != null && activeError !== errorType) {
                dismissError()
                activity.navigation?.post2 {
                    showError(errorType)
                }
                return
            }

            val args = Bundle().apply {
                putInt("error_type_arg", errorType.ordinal)
            }

            val showFragment = if (
                errorType == ErrorDialogPresenter.ErrorType.KYC_UNVERIFIED_IE
            ) {
                // This type opens the activate-account prompt as a page instead of an error
                // dialog, and stores a null fragment.
                activity.navigation.openPage(PageType.ACTIVATE_YOUR_ACCOUNT_DIALOG)
                null
            } else {
                (Fragment.instantiate(activity, ErrorDialogFragment::class.java.name, args)
                    as? BasePresenterFragment<*, *>)?.apply {
                    // The fragment goes into the panel's container and is tagged with its class
                    // name; the pending transactions are run so it is added at once.
                    this@ErrorDialogHolder.activity.supportFragmentManager
                        .beginTransaction()
                        .add(containerId, this, this.javaClass.name)
                        .commit()
                    this@ErrorDialogHolder.activity.supportFragmentManager.executePendingTransactions()
                }
            }
            // If the instantiated fragment is not a BasePresenterFragment, the cast yields null,
            // so the type is stored with no fragment.
            currentError = Pair(errorType, showFragment)
        }
    }

    /**
     * Starting a login logs the panel out, and both login start and success recompute visibility,
     * because isPlaying depends on the login state.
     */
    private val loginListener = object : LoginManager.LoginListenerAdapter() {
        override fun onLoginStarted(loginData: LoginSession?, logoutType: LoginManager.LoginReason?, reason: LoginManager.GatewayErrorCode?) {
            games?.logout()
            updateVisibility()
        }

        override fun onLoginSuccess(mode: LoginManager.LoginMode, loginData: LoginSession) {
            updateVisibility()
        }
    }

    private val userDataListener = object : UserDataManager.SettingsListener {
        override fun onSettingsUpdated(settings: UserSettings) {
            UserDataHelper.notifySettings(this, settings)
        }

        override fun onSettingsChanged(oldSettings: UserSettings, settings: UserSettings) {
            // Only a change in the one-click flag triggers a new visibility pass, since that is
            // the only setting isPlaying reads.
            if (oldSettings.isOneClickEnabled != settings.isOneClickEnabled) {
                updateVisibility()
            }
        }
    }

    // The config comes on the task's thread; the games' look is updated on the UI thread, as updateVisibility does.
    private val appConfigListener = AppConfigManager.AppConfigListener {
        old: AppConfig?, new: AppConfig -> clientContext.navigation?.post2 { this.onAppConfigChanged(old, new) } }

    private val visibilityListener = object : VisibilityStopperManager.StoppersListener {
        // isReady reads the stoppers, so any change to them recomputes visibility.
        override fun onStoppersChanged() {
            updateVisibility()
        }
    }
}
