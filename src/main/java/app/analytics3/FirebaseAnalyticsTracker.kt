package app.analytics3

import app.analytics.events.AnalyticsTracker
import analytics.BetslipTracker
import analytics.CashOutTracker
import analytics.ErrorTracker
import analytics.EventTracker
import analytics.LoginTracker
import analytics.VideoTracker
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import app.consent2.ConsentManager
import velnedex.corp.velderio.client.BaseApplication
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.BetRequest
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.Bet
import velnedex.corp.velderio.core.betting.BetPlacementMode
import velnedex.corp.velderio.core.data.FirebaseInstance
import velnedex.corp.velderio.core.login.LoginErrors
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.base.LoginInputData
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse
import velnedex.corp.velderio.core.network.http.HttpException
import velnedex.corp.velderio.core.video.VideoContainer
import java.math.BigDecimal
import eventbus.BaseController

class FirebaseAnalyticsTracker(app: BaseApplication) : BaseController(app), ErrorTracker, VideoTracker, AnalyticsTracker, BetslipTracker, CashOutTracker, LoginTracker, EventTracker {

    var firebaseAnalytics: FirebaseAnalytics? = null

    override fun setClientContext(clientContext: ClientContext?) {
        try {
            initFirebase()
        } catch (e: Throwable) {
            // Any failure, including Errors, disables this tracker rather than crashing startup.
            enabled = false
            logger.error("Failed to init Firebase Analytics", e)
        }
    }

    var optedOut: Boolean? = false

    override fun setOptOut(isOptOut: Boolean) {
        // Nothing to do while the stored opt-out state is unchanged
        optedOut?.let {
            if (!it.xor(isOptOut)) {
                return
            }
        }

        // The new state is stored before initialisation, so a repeat call with the same value
        // returns early even if no instance exists yet.
        optedOut = isOptOut

        // Collection can only be toggled on an existing instance, so one is created on demand
        // here.
        if (firebaseAnalytics == null) {
            initFirebase()
        }

        firebaseAnalytics?.setAnalyticsCollectionEnabled(!isOptOut)
    }

    override fun createStyle(): ConsentManager.ConsentCategory? = ConsentManager.ConsentCategory.CATEGORY_ANALYTICS_OR_PERFORMANCE

    override fun trackError(code: String?, message: String?, source: ErrorTracker.Source) {
        logError(code, message, source.value)
    }

    override fun onLoginFailed(mode: LoginManager.LoginMode?, inputData: LoginInputData?, error: LoginErrors.LoginErrorType?, loginException: Exception?, taskException: Exception?) {
        // A login exception takes precedence over a task exception. Without either, "-1" is
        // logged.
        val loginError = loginException as? LoginErrors.LoginException
        if (loginError != null) {
            logError(loginError.code.toString(), loginError.message, ErrorTracker.Source.LOGIN.value)
            return
        }

        val httpException = taskException as? HttpException
        if (httpException != null) {
            val (code, message) = httpException.errorInfo()
            logError(code, message, ErrorTracker.Source.LOGIN.value)
            return
        }

        logError("-1", loginException?.message, ErrorTracker.Source.LOGIN.value)
    }

    override fun onCashOutFailed(jalvedorId: String, amount: BigDecimal, cashOutError: CashOutResponse.CashOutError?, exception: Exception?) {
        if (cashOutError != null) {
            logError(cashOutError.type, cashOutError.message, ErrorTracker.Source.CASHOUT.value)
            return
        }

        // Cash-out failures with neither a cash-out error nor an HttpException are not logged.
        if (exception is HttpException) {
            val (code, message) = exception.errorInfo()
            logError(code, message, ErrorTracker.Source.CASHOUT.value)
        }
    }

    override fun onBetPlacementFailed(bets: Collection<Bet>, betPlacementMode: BetPlacementMode, request: BetRequest, errors: List<BetRequest.Response.Error>?) {
        // The elvis fallback runs only when errors is null or empty, logging a single "-1" entry.
        // forEach returns Unit, which is never null, so the fallback is skipped once any error is
        // logged.
        errors
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { item ->
                    logError(item.type, item.message, ErrorTracker.Source.PLACEBET.value)
                }
                ?: logError("-1", null, ErrorTracker.Source.PLACEBET.value)
    }

    override fun onVideoError(type: VideoContainer.ContentType?, errorCode: Int, errorMessage: String?, event: Event?) {
        // Only audio failures are reported. Other content types are ignored here.
        if (type == VideoContainer.ContentType.AUDIO) {
            logError(errorCode.toString(), errorMessage, "audio")
        }
    }

    override fun onError(errorCode: Int, message: String, source: String) {
        logError(errorCode.toString(), message, source)
    }

    override fun onFirebaseInstanceAction(id: String?, action: FirebaseInstance.Action) {
        val bundle = Bundle().apply {
            putString("action", action.actionName())
            if (id != null) {
                putString("id", id)
            }
        }

        logEvent("firebaseInstance", bundle)
    }

    override fun onRefreshed() {
        if (firebaseAnalytics == null) {
            initFirebase()
        }
        logEvent("first_open", Bundle())
    }

    fun initFirebase() {
        // This check makes repeated calls harmless, and enabled is set only once an instance was
        // obtained.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(client)
            enabled = true
        }
    }

    fun logEvent(eventName: String, params: Bundle) {
        firebaseAnalytics?.logEvent(eventName, params)

        // The debug line is written even when no instance exists. For example: "logEvent = Error,
        // Bundle{ code => 500; source => login; }".
        val builder = StringBuilder(", Bundle{")
        for (key in params.keySet()) {
            builder.append(" ")
                .append(key).append(" => ")
                .append(params.get(key)).append(";")
        }
        builder.append(" }")

        logger.debug("logEvent = {}{}", eventName, builder)
    }

    fun logError(code: String?, message: String?, source: String) {
        // A null code or message omits that key, but source is always present.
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
}
