/*
 * Sends app analytics to Firebase Analytics. It obtains the FirebaseAnalytics instance on first
 * need, turns tracking calls and error callbacks into named events with Bundle parameters, and
 * switches collection on or off through opt-in and opt-out. Every event goes through logEvent,
 * which writes a debug line first and passes the bundle to the SDK only when firebaseAnalytics is
 * set, so events raised before initFirebase succeeds are logged locally and dropped. Failures from
 * login, cash-out, bet placement, audio streams and API requests are reduced to a code, a message
 * and a source by logError and the HttpException.errorInfo extension. The remaining listener
 * callbacks send nothing to Firebase here and pass this tracker and their arguments to static
 * dispatchers such as LoginDispatcher, BetPlacementDispatcher, VideoTrackingDispatcher and
 * AppNavigator.
 */
package app.analytics3

import app.analytics.events.AnalyticsEvents
import app.analytics.events.AnalyticsTracker
import app.analytics.events.ApiBridge
import app.analytics.events.AppNavigator
import app.analytics.events.AppNavigatorListener
import app.analytics.events.BetPlacementDispatcher
import app.analytics.events.BetPlacementListener
import app.analytics.events.LoginDispatcher
import app.analytics.events.LoginListener
import app.analytics.events.StakeTrackingDispatcher
import app.analytics.events.StakeTrackingListener
import app.analytics.events.VideoTrackingDispatcher
import app.analytics.events.VideoTrackingListener
import app.json.JsonParseException
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import app.consent2.ConsentManager
import velnedex.corp.velderio.client.BaseApplication
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.BetRequest
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.betting.BetType2
import velnedex.corp.velderio.core.betting.JalvedorState2
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData
import velnedex.corp.velderio.core.data.BaseDialogPresenter
import velnedex.corp.velderio.core.data.BetStake
import velnedex.corp.velderio.core.data.FirebaseInstance
import velnedex.corp.velderio.core.data.Odds
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData
import velnedex.corp.velderio.core.data.teaser.Teaser
import velnedex.corp.velderio.core.in_play.InPlayView
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.login.LoginErrors
import velnedex.corp.velderio.core.login.LoginHelper
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.login.base.LoginFormState
import velnedex.corp.velderio.core.my_bets.CashOutManager
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.network.http.HttpException
import velnedex.corp.velderio.core.video.VideoContainer
import java.math.BigDecimal
import eventbus.BaseController

/**
 * Acts as the AnalyticsTracker, the API bridge and a listener for video, bet placement, stake,
 * login and navigation callbacks. client, logger and enabled are not declared in this class and
 * come from its supertypes.
 */
class FirebaseAnalyticsTracker(app: BaseApplication) : BaseController(app), ApiBridge, VideoTrackingListener, AnalyticsTracker, BetPlacementListener, StakeTrackingListener, LoginListener, AppNavigatorListener {

    /**
     * Stays null until initFirebase runs. Every use goes through a safe call, so while it is null,
     * events are only debug-logged and user id or property changes are skipped.
     */
    var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The client context argument is not read. Any Throwable from initFirebase is caught here,
     * leaving firebaseAnalytics null and the tracker marked disabled instead of propagating.
     */
    override fun setClientContext(clientContext: ClientContext?) {
        try {
            initFirebase()
        } catch (e: Throwable) {
            enabled = false
            logger.error("Failed to init Firebase Analytics", e)
        }
    }

    /**
     * The last opt-out choice applied to the SDK. It starts at false, so collection is treated as
     * already allowed before any call.
     */
    var optedOut: Boolean? = false

    override fun setOptOut(isOptOut: Boolean) {
        // Nothing to do while the stored opt-out state is unchanged
        optedOut?.let {
            // xor is true only when the two values differ. Stored false with requested true gives
            // true and falls through; stored false with requested false gives false and returns. A
            // first setOptOut(false) therefore returns here without initializing Firebase.
            if (!it.xor(isOptOut)) {
                return
            }
        }

        optedOut = isOptOut

        // Obtains the instance first so the collection flag can reach the SDK even when
        // setClientContext has not run or did not succeed. Unlike in setClientContext, an
        // exception from initFirebase is not caught here.
        if (firebaseAnalytics == null) {
            initFirebase()
        }

        // Opting in enables collection and opting out disables it. setOptIn reaches this line with
        // its value negated.
        firebaseAnalytics?.setAnalyticsCollectionEnabled(!isOptOut)
    }

    /**
     * Returns the analytics-or-performance consent category, the same for every call.
     */
    override fun createStyle(): ConsentManager.ConsentCategory? = ConsentManager.ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE

    /**
     * API request failures go to logError with the endpoint's value as the source, so they share
     * the Error event name with login, cash-out and bet failures.
     */
    override fun sendRequest(code: String?, message: String?, source: ApiBridge.Endpoint) {
        logError(code, message, source.value)
    }

    /**
     * Chooses one error source in a fixed order: first a LoginException carried in loginException,
     * then an HttpException in taskException, then a fallback with code -1.
     */
    override fun onLoginFailed(mode: LoginManager.LoginMode?, inputData: LoginFormState?, error: LoginErrors.LoginErrorType?, loginException: Exception?, taskException: Exception?) {
        val loginError = loginException as? LoginErrors.LoginException
        if (loginError != null) {
            logError(loginError.code.toString(), loginError.message, ApiBridge.Endpoint.LOGIN.value)
            return
        }

        val httpException = taskException as? HttpException
        if (httpException != null) {
            // errorInfo returns the API error parsed from the body when there is one, and the HTTP
            // status otherwise. Its example is traced at the extension below.
            val (code, message) = httpException.errorInfo()
            logError(code, message, ApiBridge.Endpoint.LOGIN.value)
            return
        }

        // Reached when neither exception has a usable type. The message is loginException's own,
        // or null when loginException is null, in which case logError leaves the message key out.
        logError("-1", loginException?.message, ApiBridge.Endpoint.LOGIN.value)
    }

    /**
     * A cash-out error from the response takes precedence over the exception. An exception that is
     * not an HttpException, or no error at all, logs nothing.
     */
    override fun onStakeFailed(jalvedorId: String?, amount: BigDecimal?, cashOutError: CashOutResponse.CashOutError?, exception: Exception?) {
        if (cashOutError != null) {
            logError(cashOutError.type, cashOutError.message, ApiBridge.Endpoint.CASHOUT.value)
            return
        }

        if (exception is HttpException) {
            val (code, message) = exception.errorInfo()
            logError(code, message, ApiBridge.Endpoint.CASHOUT.value)
        }
    }

    override fun onBetsUpdated(bets: Collection<Bet2>?, betPlacementMode: BetType?, request: BetRequest?, errors: List<BetRequest.BetResponse.BetError>?) {
        // forEach returns Unit, which is never null, so the elvis branch runs only when errors is
        // null or empty. An empty list logs one Error with code -1; a list of two errors logs two
        // Error events, each with its own type and message.
        errors
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { item ->
                    logError(item.type, item.message, ApiBridge.Endpoint.PLACEBET.value)
                }
                ?: logError("-1", null, ApiBridge.Endpoint.PLACEBET.value)
    }

    override fun onStreamSeek(type: VideoContainer.ContentType?, errorCode: Int, errorMessage: String?, event: Event?) {
        // Only audio content failures are recorded, with the fixed source audio. Other content
        // types log nothing here.
        if (type == VideoContainer.ContentType.AUDIO) {
            logError(errorCode.toString(), errorMessage, "audio")
        }
    }

    /**
     * Lets callers outside the listener interfaces report an error. The integer code is stored as
     * its decimal string, so 3 becomes "3".
     */
    fun onError(errorCode: Int, message: String, source: String) {
        logError(errorCode.toString(), message, source)
    }

    fun onFirebaseInstanceAction(id: String?, action: FirebaseInstance.Action) {
        // The action key holds action.actionName(). The id key is left out entirely when id is
        // null, rather than being stored as a null value.
        val bundle = Bundle().apply {
            putString("action", action.actionName())
            if (id != null) {
                putString("id", id)
            }
        }

        logEvent("firebaseInstance", bundle)
    }

    /**
     * Initializes Firebase if needed, so that the first_open event is not dropped by the null
     * check in logEvent. An exception from initFirebase is not caught here.
     */
    override fun onRefreshed() {
        if (firebaseAnalytics == null) {
            initFirebase()
        }
        logEvent("first_open", Bundle())
    }

    /**
     * start_session and end_session both carry an empty bundle, so only the event name tells them
     * apart.
     */
    override fun startSession() {
        logEvent("start_session", Bundle())
    }

    override fun endSession() {
        logEvent("end_session", Bundle())
    }

    /**
     * The amount and currency are sent as strings exactly as received. putString accepts null, so
     * a missing value is stored as a null entry instead of being omitted.
     */
    override fun trackPurchase(payment: String?, amount: String?, currency: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.PAYMENT_TYPE, payment)
            putString("amount", amount)
            putString(FirebaseAnalytics.Param.CURRENCY, currency)
        }

        logEvent(FirebaseAnalytics.Event.PURCHASE, bundle)
    }

    /**
     * trackPageView and trackScreen both log SCREEN_VIEW; only this one adds a title key.
     */
    override fun trackPageView(view: String?, title: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, view)
            putString("title", title)
        }

        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * A generic category, action and label triple, all sent under the single event name event.
     */
    override fun trackEvent(category: String?, action: String?, label: String?) {
        val bundle = Bundle().apply {
            putString("category", category)
            putString("action", action)
            putString("label", label)
        }

        logEvent("event", bundle)
    }

    override fun trackScreen(view: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, view)
        }

        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * The long is stored under time, then each property is added through toString, with null
     * values stored as null. putString on an existing key replaces it, so a property named time
     * overwrites the long: properties {time=5} leave time as the string "5".
     */
    override fun trackTiming(method: Long, properties: Map<String, Any?>?) {
        val bundle = Bundle().apply {
            putLong("time", method)
            properties?.forEach { (key, value) ->
                putString(key, value?.toString())
            }
        }

        logEvent("timing", bundle)
    }

    /**
     * Uses the same Error event name as logError, but carries only a message, with no code or
     * source key.
     */
    override fun trackError(error: String?) {
        val bundle = Bundle().apply {
            putString("message", error)
        }

        logEvent("Error", bundle)
    }

    /**
     * menu goes in as an Int through putInt, while the selection is sent as the ITEM_ID parameter.
     */
    override fun trackSelection(menu: Int, selection: String?) {
        val bundle = Bundle().apply {
            putInt("menu", menu)
            putString(FirebaseAnalytics.Param.ITEM_ID, selection)
        }

        logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    override fun trackStep(step: Int, event: String?) {
        val bundle = Bundle().apply {
            putInt("step", step)
            putString("event", event)
        }

        logEvent("step", bundle)
    }

    /**
     * The channel is sent as the MEDIUM parameter of a CAMPAIGN_DETAILS event.
     */
    override fun setCampaign(channel: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.MEDIUM, channel)
        }

        logEvent(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, bundle)
    }

    /**
     * Only the Firebase user id is cleared; user properties set through setUserProperty are left
     * as they are. Nothing happens while firebaseAnalytics is null.
     */
    override fun clearUser() {
        firebaseAnalytics?.setUserId(null)
    }

    /**
     * name is used as the property key and state as its value, in that order in the SDK call. A
     * null name skips the call, while a null state is passed on.
     */
    override fun setUserProperty(state: String?, name: String?) {
        if (name != null) {
            firebaseAnalytics?.setUserProperty(name, state)
        }
    }

    /**
     * Maps opt-in onto setOptOut, so the unchanged-state check there applies here too.
     */
    override fun setOptIn(value: Boolean) {
        setOptOut(!value)
    }

    override fun trackConversion(id: Int, label: String?, value: String?) {
        val bundle = Bundle().apply {
            putInt("id", id)
            putString("label", label)
            putString("value", value)
        }

        logEvent("conversion", bundle)
    }

    override fun trackOdds(odds: String?, index: Int, maxOdds: String?) {
        val bundle = Bundle().apply {
            putString("odds", odds)
            putInt("index", index)
            putString("max_odds", maxOdds)
        }

        logEvent("odds", bundle)
    }

    /**
     * The coupon is sent as ITEM_ID and the share method as METHOD, beside a plain link key.
     */
    override fun trackShare(link: String?, coupon: String?, method: String?) {
        val bundle = Bundle().apply {
            putString("link", link)
            putString(FirebaseAnalytics.Param.ITEM_ID, coupon)
            putString(FirebaseAnalytics.Param.METHOD, method)
        }

        logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    /**
     * The query becomes SEARCH_TERM and the type becomes CONTENT_TYPE of a SEARCH event.
     */
    override fun trackSearch(query: String?, type: String?) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SEARCH_TERM, query)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, type)
        }

        logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
    }

    override fun trackLink(page: String?, link: String?, text: String?) {
        val bundle = Bundle().apply {
            putString("page", page)
            putString("link", link)
            putString("text", text)
        }

        logEvent("link", bundle)
    }

    /**
     * Warning is an event name separate from Error, with the same single message key that
     * trackError uses.
     */
    override fun trackWarning(message: String?) {
        val bundle = Bundle().apply {
            putString("message", message)
        }

        logEvent("Warning", bundle)
    }

    /**
     * bet is stored as an Int, while amount, price and count are stored as the strings passed in.
     */
    override fun trackBetPlaced(event: String?, bet: Int, amount: String?, price: String?, count: String?) {
        val bundle = Bundle().apply {
            putString("event", event)
            putInt("bet", bet)
            putString("amount", amount)
            putString("price", price)
            putString("count", count)
        }

        logEvent("bet_placed", bundle)
    }

    /**
     * Notification interactions use the same action and label keys as trackEvent, but under their
     * own event name.
     */
    override fun trackNotification(notification: String?, action: String?, label: String?) {
        val bundle = Bundle().apply {
            putString("notification", notification)
            putString("action", action)
            putString("label", label)
        }

        logEvent("notification", bundle)
    }

    /**
     * Only passes this tracker to AnalyticsEvents.dispatchFlush; no Firebase call is made.
     */
    override fun flush() {
        // Firebase Analytics uploads its queued events by itself.
        AnalyticsEvents.dispatchFlush(this)
    }

    /**
     * Obtains the instance once from client, and later calls leave both it and enabled unchanged.
     * enabled is set to true only after getInstance returns, so a throwing lookup leaves enabled
     * as it was.
     */
    fun initFirebase() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(client)
            enabled = true
        }
    }

    /**
     * Writes the event name and each key and value to the debug log before sending. For code 3 and
     * source audio it logs text such as Error, Bundle{ code => 3; source => audio; }, with the
     * keys in the Bundle's own iteration order. When firebaseAnalytics is null, the event ends
     * after that debug line.
     */
    fun logEvent(eventName: String, params: Bundle) {
        val builder = StringBuilder(", Bundle{")
        for (key in params.keySet()) {
            builder.append(" ")
                .append(key).append(" => ")
                .append(params.get(key)).append(";")
        }
        builder.append(" }")

        logger.debug("logEvent = {}{}", eventName, builder)
        // handed on once read: the SDK's worker thread works on the bundle it is given
        firebaseAnalytics?.logEvent(eventName, params)
    }

    /**
     * Builds the shared Error event. code and message are added only when non-null, while source
     * is always present.
     */
    fun logError(code: String?, message: String?, source: String) {
        val params = Bundle()
        code?.let {
            params.putString("code", it)
        }
        message?.let {
            params.putString("message", it)
        }
        params.putString("source", source)

        logEvent("Error", params)
    }

    /**
     * Each login callback from here hands this tracker and its arguments to LoginDispatcher,
     * except onAuthError, which goes to LoginHelper.notifyListener. None of them sends a Firebase
     * event directly.
     */
    override fun onCredentialsSubmitted(s: String?, s1: String?, s2: String?) {
        LoginDispatcher.onCredentialsSubmitted(this, s, s1, s2)
    }

    override fun onLoginStarted(loginsession: LoginSession?, loginreason: LoginManager.LoginReason?, gatewayerrorcode: LoginManager.GatewayErrorCode?) {
        LoginDispatcher.notifyLoginCompleted(this, loginsession, loginreason, gatewayerrorcode)
    }

    override fun onLoginSuccess(loginmode: LoginManager.LoginMode?, loginsession: LoginSession?) {
        LoginDispatcher.notifyLoginSucceeded(this, loginmode, loginsession)
    }

    override fun onLoginError(loginmode: LoginManager.LoginMode?, loginformstate: LoginFormState?, loginerrortype: LoginErrors.LoginErrorType?, exception: Exception?) {
        LoginDispatcher.onLoginError(this, loginmode, loginformstate, loginerrortype, exception)
    }

    override fun onLoginCancelled() {
        LoginDispatcher.onLoginCancelled(this)
    }

    override fun onAuthError(loginerrortype: LoginErrors.LoginErrorType?) {
        LoginHelper.notifyListener(this, loginerrortype)
    }

    override fun onRegistrationSubmitted(s: String?, s1: String?, s2: String?) {
        LoginDispatcher.onRegistrationSubmitted(this, s, s1, s2)
    }

    override fun onLoginMessage(s: String?) {
        LoginDispatcher.onLoginMessage(this, s)
    }

    /**
     * Stake entry and update callbacks go to StakeTrackingDispatcher with their arguments
     * unchanged.
     */
    override fun onStakeEntered(s: String?, bigdecimal: BigDecimal?) {
        StakeTrackingDispatcher.notifyStakeEntered(this, s, bigdecimal)
    }

    override fun onStakeUpdated(s: String?, bigdecimal: BigDecimal?, cashoutsortorder: CashOutManager.CashOutSortOrder?) {
        StakeTrackingDispatcher.notifyStakeUpdated(this, s, bigdecimal, cashoutsortorder)
    }

    /**
     * The bet slip and placement callbacks below pass this tracker and their arguments, in the
     * order received, to BetPlacementDispatcher. Each dispatcher method has its own name, so
     * follow each call rather than the callback name when changing one.
     */
    override fun onBetPlacing() {
        BetPlacementDispatcher.notifyJalveDorCleared(this)
    }

    override fun onBetsPlaced(collection: Collection<BetRequest>?, betslipstate2: JalvedorState2?, betplacementsummarydata: BetPlacementSummaryData?, l: Long) {
        BetPlacementDispatcher.notifyBetsPlaced(this, collection, betslipstate2, betplacementsummarydata, l)
    }

    override fun onBetsRefreshed(collection: Collection<BetRequest>?, list: List<BetRequest.BetResponse.BetError>?, l: Long) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, collection, list, l)
    }

    override fun onBetsAccepted(abet2: Array<Bet2>?, bettype: BetType?, betslipstate2: JalvedorState2?, i: Int) {
        BetPlacementDispatcher.notifyBetsAccepted(this, abet2, bettype, betslipstate2, i)
    }

    override fun onBetsRejected(abet2: Array<Bet2>?, bettype: BetType?, betslipstate2: JalvedorState2?, i: Int) {
        BetPlacementDispatcher.notifyBetsRejected(this, abet2, bettype, betslipstate2, i)
    }

    override fun onBetSettledDetails(betslipstate2: JalvedorState2?, bettype: BetType?, collection: Collection<Bet2>?) {
        BetPlacementDispatcher.notifyJalveDorUpdated(this, betslipstate2, bettype, collection)
    }

    override fun onBetsSubmitted(collection: Collection<Bet2>?, bettype: BetType?, betslipstate2: JalvedorState2?, betplacementsummarydata: BetPlacementSummaryData?) {
        BetPlacementDispatcher.notifyBetsSubmitted(this, collection, bettype, betslipstate2, betplacementsummarydata)
    }

    override fun onBetCashedOut(betstake: BetStake?, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetCashedOut(this, betstake, bettype)
    }

    override fun onBetPlaced(betstake: BetStake?, bettype: BetType?, bettype2: BetType2?) {
        BetPlacementDispatcher.notifyBetRejected(this, betstake, bettype, bettype2)
    }

    override fun onBetAcceptanceChanged(flag: Boolean) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, flag)
    }

    /**
     * This overload takes a BetType and an Int. The four-argument onOddsChanged further down
     * belongs to navigation and goes to AppNavigator instead.
     */
    override fun onOddsChanged(bettype: BetType?, i: Int) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, bettype, i)
    }

    override fun onBetEnabledChanged(flag: Boolean, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetEnabled(this, flag, bettype)
    }

    override fun onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorOpened(this)
    }

    override fun onJalveDorClosed() {
        BetPlacementDispatcher.notifyJalveDorClosed(this)
    }

    override fun onJalveDorSummary(bettype: BetType?, betstake: BetStake?, odds: Odds?, collection: Collection<Bet2>?, pagetype: PageType?) {
        BetPlacementDispatcher.notifyJalveDorSummary(this, bettype, betstake, odds, collection, pagetype)
    }

    /**
     * This overload takes only a PageType and goes to BetPlacementDispatcher. The three-argument
     * onJalveDorChanged further down goes to AppNavigator.
     */
    override fun onJalveDorChanged(pagetype: PageType?) {
        BetPlacementDispatcher.notifyBetAppeared(this, pagetype)
    }

    override fun onBetRemoved(bettype: BetType?) {
        BetPlacementDispatcher.notifyBetRemoved(this, bettype)
    }

    override fun onBetSettled(betslipstate2: JalvedorState2?, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetSettled(this, betslipstate2, bettype)
    }

    override fun onBetCancelled(bettype: BetType?) {
        BetPlacementDispatcher.notifyBetCancelled(this, bettype)
    }

    override fun onStakeChanged(i: Int) {
        BetPlacementDispatcher.notifyStakeChanged(this, i)
    }

    override fun onStakeAmountChanged(bigdecimal: BigDecimal?) {
        BetPlacementDispatcher.notifyStakeAmountChanged(this, bigdecimal)
    }

    /**
     * This overload takes a BetStake and calls BetPlacementDispatcher.notifyBetPlacing. The
     * overload taking an Event and a NavigationEntry goes to AppNavigator.
     */
    override fun onBetDetailsOpened(betstake: BetStake?) {
        BetPlacementDispatcher.notifyBetPlacing(this, betstake)
    }

    /**
     * Stream lifecycle callbacks go to VideoTrackingDispatcher. onStreamSeek is the only stream
     * callback in this class that logs to Firebase directly.
     */
    override fun onStreamStarted(event: Event?, contenttype: VideoContainer.ContentType?, trackaction: VideoContainer.TrackAction?) {
        VideoTrackingDispatcher.notifyAdStarted(this, event, contenttype, trackaction)
    }

    override fun onStreamStopped(event: Event?, contenttype: VideoContainer.ContentType?, trackaction: VideoContainer.TrackAction?) {
        VideoTrackingDispatcher.notifyAdCompleted(this, event, contenttype, trackaction)
    }

    override fun onStreamPaused(event: Event?, contenttype: VideoContainer.ContentType?, trackaction: VideoContainer.TrackAction?) {
        VideoTrackingDispatcher.notifyAdResumed(this, event, contenttype, trackaction)
    }

    override fun onStreamResumed(event: Event?, contenttype: VideoContainer.ContentType?, trackaction: VideoContainer.TrackAction?) {
        VideoTrackingDispatcher.notifyAdSkipped(this, event, contenttype, trackaction)
    }

    override fun onStreamEnded(event: Event?, contenttype: VideoContainer.ContentType?, trackaction: VideoContainer.TrackAction?) {
        VideoTrackingDispatcher.notifyAdPaused(this, event, contenttype, trackaction)
    }

    override fun onStreamChanged(videocontainer: VideoContainer?, event: Event?, contenttype: VideoContainer.ContentType?, uielement: VideoContainer.UiElement?) {
        VideoTrackingDispatcher.notifyStreamChanged(this, videocontainer, event, contenttype, uielement)
    }

    override fun onStreamConfigured(s: String?, s1: String?, uielement: VideoContainer.UiElement?) {
        VideoTrackingDispatcher.notifyStreamError(this, s, s1, uielement)
    }

    override fun onStreamError(s: String?, contenttype: VideoContainer.ContentType?) {
        VideoTrackingDispatcher.notifyStreamPaused(this, s, contenttype)
    }

    override fun onStreamWarning(s: String?, contenttype: VideoContainer.ContentType?) {
        VideoTrackingDispatcher.notifyStreamStopped(this, s, contenttype)
    }

    override fun onStreamBuffered(event: Event?, contenttype: VideoContainer.ContentType?, i: Int, uielement: VideoContainer.UiElement?) {
        VideoTrackingDispatcher.notifyStreamQuality(this, event, contenttype, i, uielement)
    }

    /**
     * Navigation and UI callbacks from here on call static methods of AppNavigator, passing this
     * tracker first and then the arguments as received.
     */
    override fun onSectionChanged(s: String?) {
        AppNavigator.onSectionChanged(this, s)
    }

    override fun onScreenChanged(s: String?) {
        AppNavigator.onScreenChanged(this, s)
    }

    override fun onPageChanged(s: String?) {
        AppNavigator.onPageChanged(this, s)
    }

    override fun onTabChanged(s: String?) {
        AppNavigator.onTabChanged(this, s)
    }

    override fun onEventChanged(s: String?, event: Event?, i: Int) {
        AppNavigator.onEventChanged(this, s, event, i)
    }

    override fun onMarketChanged(event: Event?, i: Int) {
        AppNavigator.onMarketChanged(this, event, i)
    }

    override fun onMarketOpened(s: String?, event: Event?, pagetype: PageType?, i: Int) {
        AppNavigator.onMarketSelected(this, s, event, pagetype, i)
    }

    override fun onOddsChanged(s: String?, coupon: Coupon?, pagetype: PageType?, i: Int) {
        AppNavigator.onOddsChanged(this, s, coupon, pagetype, i)
    }

    override fun onInPlayEventChanged(inplayview: InPlayView?, i: Int) {
        AppNavigator.onInPlayEventChanged(this, inplayview, i)
    }

    override fun onBetOffered(event: Event?, pagetype: PageType?, betselection2: BetSelection2?, i: Int) {
        AppNavigator.onBetOffered(this, event, pagetype, betselection2, i)
    }

    override fun onBetViewChanged(s: String?, s1: String?, pagetype: PageType?, i: Int, s2: String?) {
        AppNavigator.onBetViewChanged(this, s, s1, pagetype, i, s2)
    }

    override fun onBetDetailsOpened(event: Event?, navigationentry: NavigationEntry?) {
        AppNavigator.onBetDetailsOpened(this, event, navigationentry)
    }

    override fun onTeaserChanged(teaser: Teaser?, s: String?, pagetype: PageType?) {
        AppNavigator.onTeaserChanged(this, teaser, s, pagetype)
    }

    override fun onTeaserShown(teaser: Teaser?, s: String?, pagetype: PageType?, i: Int) {
        AppNavigator.onTeaserSelected(this, teaser, s, pagetype, i)
    }

    override fun onTopEventsChanged(item: TopEventsWidgetItemData.Item?) {
        AppNavigator.onTopEventsChanged(this, item)
    }

    override fun onFiltersChanged(list: List<String?>?, list1: List<String?>?) {
        AppNavigator.onFiltersChanged(this, list, list1)
    }

    override fun onRibbonLinkChanged(i: Int, sportsribbonlink: SportsRibbonLink?) {
        AppNavigator.onRibbonLinkChanged(this, i, sportsribbonlink)
    }

    override fun onPromoChanged(s: String?) {
        AppNavigator.onPromoChanged(this, s)
    }

    override fun onValtaRenSelected(s: String?, s1: String?, betbrowserpagetype: ValtaRenPageType?, s2: String?) {
        AppNavigator.onValtaRenSelected(this, s, s1, betbrowserpagetype, s2)
    }

    override fun onValtaRenItemChanged(contenttype: VideoContainer.ContentType?, s: String?) {
        AppNavigator.onValtaRenItemChanged(this, contenttype, s)
    }

    override fun onValtaRenPageChanged(betbrowserpagetype: ValtaRenPageType?, s: String?) {
        AppNavigator.onValtaRenPageChanged(this, betbrowserpagetype, s)
    }

    override fun onMessageShown(s: String?) {
        AppNavigator.onRegistrationFailed(this, s)
    }

    override fun onDialogChanged(s: String?, i: Int, s1: String?, s2: String?) {
        AppNavigator.onDialogChanged(this, s, i, s1, s2)
    }

    override fun onDialogClosed() {
        AppNavigator.onBackPressed(this)
    }

    override fun onSnackbarShown(s: String?) {
        AppNavigator.onSnackbarShown(this, s)
    }

    override fun onToastShown(s: String?) {
        AppNavigator.onSectionShown(this, s)
    }

    override fun onBannerShown(s: String?) {
        AppNavigator.onBannerShown(this, s)
    }

    override fun onEntryListChanged(s: String?, entrylist: BaseDialogPresenter.EntryList?) {
        AppNavigator.onEntryListChanged(this, s, entrylist)
    }

    override fun onCouponOpened(contenttype: VideoContainer.ContentType?, s: String?) {
        AppNavigator.onCouponOpened(this, contenttype, s)
    }

    override fun onJalveDorChanged(s: String?, pagetype: PageType?, sporttype: SportType?) {
        AppNavigator.onJalveDorChanged(this, s, pagetype, sporttype)
    }

    override fun onStakeSet(s: String?, i: Int) {
        AppNavigator.onStakeSet(this, s, i)
    }

    override fun onSelectionChanged(s: String?, s1: String?, pagetype: PageType?, i: Int, sporttype: SportType?) {
        AppNavigator.onSelectionChanged(this, s, s1, pagetype, i, sporttype)
    }

    override fun onEventFiltered(s: String?, i: Int, s1: String?, j: Int) {
        AppNavigator.onEventFiltered(this, s, i, s1, j)
    }

    override fun onBettingToggled(flag: Boolean) {
        AppNavigator.notifyBettingToggled(this, flag)
    }

    override fun onRegistrationPrompted(flag: Boolean, s: String?, s1: String?, s2: String?, i: Int) {
        AppNavigator.onRegistrationPrompted(this, flag, s, s1, s2, i)
    }

    override fun onLoginPrompted(flag: Boolean, s: String?, s1: String?, s2: String?) {
        AppNavigator.onLoginPrompted(this, flag, s, s1, s2)
    }

    override fun onEvtaVioChanged(mybetsfilter: EvtaVioFilter?, s: String?, flag: Boolean) {
        AppNavigator.onEvtaVioChanged(this, mybetsfilter, s, flag)
    }

    /**
     * The client context, navigator and alert request are passed along as they are; this tracker
     * does not keep any of them.
     */
    override fun onLiveAlertOpened(clientcontext: ClientContext?, navigator: Navigator?, eventalertrequest: AlertsSubscriptions.EventAlertRequest?) {
        AppNavigator.onLiveAlertOpened(this, clientcontext, navigator, eventalertrequest)
    }

    override fun onGoBack() {
        AppNavigator.onGoBack(this)
    }

    override fun onHomeShown() {
        AppNavigator.onHomeShown(this)
    }

    override fun onCountChanged(s: String?, i: Int) {
        AppNavigator.onCountChanged(this, s, i)
    }

    override fun onUrlOpened(s: String?, s1: String?) {
        AppNavigator.onUrlOpened(this, s, s1)
    }

    /**
     * Loading state goes to AnalyticsEvents, the same object that flush uses, rather than to
     * AppNavigator.
     */
    override fun onLoadingChanged(flag: Boolean) {
        AnalyticsEvents.onLoadingChanged(this, flag)
    }
}

/**
 * Code and message of a failed request: the API error when one was parsed from the answer,
 * otherwise the HTTP status ("-1" without a response) and the exception's message.
 */
private fun HttpException.errorInfo(): Pair<String, String?> {
    // Only a JsonParseException cause can supply an API error. Any other cause, or a parse error
    // whose code equals INTERNAL_ERROR, falls through to the HTTP status.
    val parseException = exception as? JsonParseException
    if (parseException != null && parseException.errorCode != JsonParseException.INTERNAL_ERROR) {
        val type = parseException.errorType
        // A null or empty errorType falls back to the numeric code. errorType "" with errorCode 12
        // returns ("12", errorMessage), while errorType "X1" returns ("X1", errorMessage).
        return Pair(if (type.isNullOrEmpty()) parseException.errorCode.toString() else type, parseException.errorMessage)
    }

    // A response with status 503 gives ("503", message). The message on this path is the
    // HttpException's own, never the parse error's.
    return Pair(response?.statusCode?.toString() ?: "-1", message)
}
