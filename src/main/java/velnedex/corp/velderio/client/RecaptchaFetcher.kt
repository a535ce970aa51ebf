/*
 * Supplies reCAPTCHA tokens for login and sign-up, and sets up the task client only while app
 * config enables reCAPTCHA v3 for at least one of those two flows. The constructor subscribes to
 * config changes filtered on those two enabled flags, and onAppConfigChanged either marks the
 * fetcher disabled or calls initialize. initialize starts an asynchronous client fetch whose
 * callback, onInitComplete, stores the client and state and then completes the shared
 * pendingResult deferred. fetchToken suspends on that deferred while init is unset or running,
 * then runs the action with a timeout taken from config, and cancel stops the fetch recorded in
 * activeFetch.
 */
package velnedex.corp.velderio.client

import app.analytics.AnalyticsEventHub
import app.analytics.events.ApiBridge
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import velnedex.corp.velderio.client.ui.VelderioNavigation
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.FirebasePerformanceData
import velnedex.corp.velderio.core.app_config.AppConfigChangeFilter
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.login.RecorderState
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import org.slf4j.LoggerFactory

class RecaptchaFetcher(val clientContext: ClientContext, private val siteKey: String) : RecorderState, AppConfigManager.AppConfigListener {

    /**
     * Set only by a successful init, and fetchToken returns null while it is absent; it is
     * volatile because the init callback writes it and IO coroutines read it.
     */
    @Volatile
    private var client: RecaptchaTasksClient? = null

    /**
     * Null means initialize has not yet reached a decision, and fetchToken treats null like
     * INIT_IN_PROGRESS and waits.
     */
    @Volatile
    private var initState: RecorderState.State? = null

    /**
     * Gate that fetchToken waits on; it is completed when init ends in any state or reCAPTCHA is
     * disabled, and is replaced with a fresh deferred when initialize runs again after completion.
     */
    private val pendingResult = AtomicReference(CompletableDeferred<Unit>())

    // The fetch in progress, so cancel() can stop it.
    private val activeFetch = AtomicReference<Job?>(null)

    init {
        // The filter limits callbacks to changes in either flow's enabled flag.
        clientContext.appConfigManager.addListener(
            this, object : AppConfigChangeFilter() {
                override fun shouldNotify(prevAppConfig: AppConfig?, newAppConfig: AppConfig): Boolean {
                    // With no previous config the left side is null, so it counts as a change
                    // against any non-null new flag.
                    return prevAppConfig?.features?.login?.reCaptchaV3?.isEnabled(clientContext) != newAppConfig.features.login.reCaptchaV3.isEnabled(clientContext)
                            || prevAppConfig?.features?.registration?.reCaptchaV3?.isEnabled(clientContext) != newAppConfig.features.registration.reCaptchaV3.isEnabled(clientContext)
                }
            }, true
        )
    }

    override fun onAppConfigChanged(prevAppConfig: AppConfig?, newAppConfig: AppConfig) {
        val loginReCaptchaEnabled = newAppConfig.features.login.reCaptchaV3.isEnabled(clientContext)
        val registrationReCaptchaEnabled = newAppConfig.features.registration.reCaptchaV3.isEnabled(clientContext)

        // With both flows off, completing the gate wakes any waiting fetchToken, which then
        // returns null.
        if (!loginReCaptchaEnabled && !registrationReCaptchaEnabled) {
            initState = RecorderState.State.DISABLED
            pendingResult.get().complete(Unit)
        } else if (initState != RecorderState.State.INIT_SUCCESS) {
            // Re-initialises unless a client is already ready; initialize itself ignores a call
            // while INIT_IN_PROGRESS.
            initialize()
        }
    }

    override suspend fun fetchToken(actionType: RecorderState.Action): String? = withContext(Dispatchers.IO) {
        // Records this coroutine's Job so cancel() can stop it, including while it is suspended on
        // the init gate.
        activeFetch.set(coroutineContext[Job])
        LOGGER.debug("reCaptcha token fetch for {} started...", actionType)

        if (initState == null || initState == RecorderState.State.INIT_IN_PROGRESS) {
            LOGGER.debug("reCaptcha init in progress, awaiting...")
            pendingResult.get().await()
            LOGGER.debug("reCaptcha init finished awaiting")
        }

        // INIT_FAILED after a first init leaves client null, so that case also returns null here.
        if (initState == RecorderState.State.DISABLED || client == null) {
            LOGGER.debug("reCaptcha v3 is DISABLED or not initialized")
            return@withContext null
        }

        val startTimeStamp = System.currentTimeMillis()
        AnalyticsEventHub.IMPL.startTrace(TOKEN_ACTION)

        val config = clientContext.appConfigManager.appConfig

        // Timeout in seconds from the matching flow's config, defaulting to 10; for example, a
        // LOGIN value of 5 gives a 5000 ms SDK timeout and a 6 s coroutine limit.
        val timeout = if (actionType == RecorderState.Action.LOGIN) {
            config?.features?.login?.reCaptchaV3?.timeoutInterval ?: 10
        } else {
            config?.features?.registration?.reCaptchaV3?.timeoutInterval ?: 10
        }.toLong()

        var token: String? = null
        var exception: Exception? = null

        try {
            val captchaAction = if (actionType == RecorderState.Action.LOGIN) RecaptchaAction.LOGIN else RecaptchaAction.SIGNUP
            token =
                withTimeout(timeout.seconds + 1.seconds) {
                    client!!.executeTask(captchaAction, timeout.seconds.inWholeMilliseconds)
                        .addOnCompleteListener {
                            // Captures the task's failure for logging, since await rethrows it
                            // into the catch below where it is dropped.
                            exception = it.exception
                        }.await()
                }
        } catch (ignore: Throwable) {
            // token stays null on failure or timeout
        }

        // The token trace is stopped only on success; a failure is reported as a request event
        // instead.
        if (token == null) {
            LOGGER.debug("Failed get reCaptcha task or request timed out")
            if (exception != null) {
                LOGGER.debug("Got exception: {}", exception!!.message)
            }
            AnalyticsEventHub.IMPL.sendRequest("request_timeout", "request timed out or failed", ApiBridge.Endpoint.CAPTCHA_GET_TOKEN)
        } else {
            AnalyticsEventHub.IMPL.stopTrace(TOKEN_ACTION)
            LOGGER.debug("reCaptcha token for {} obtained...", actionType)
        }

        LOGGER.debug("reCaptcha token duration: {}", System.currentTimeMillis() - startTimeStamp)

        return@withContext token
    }

    override fun cancel() {
        // getAndSet clears the slot, so repeated calls cancel a given Job at most once.
        activeFetch.getAndSet(null)?.cancel()
    }

    override fun initialize() {
        // Prevents a second client fetch from starting while one is outstanding.
        if (initState == RecorderState.State.INIT_IN_PROGRESS) {
            return
        }
        // A completed gate would let new waiters pass at once, so a fresh one is installed before
        // the new attempt.
        if (pendingResult.get().isCompleted) {
            pendingResult.compareAndSet(pendingResult.get(), CompletableDeferred())
        }

        LOGGER.debug("reCaptcha init started")

        val appConfig = clientContext.appConfigManager.appConfig
        if (appConfig != null && (appConfig.features.login.reCaptchaV3.isEnabled(clientContext) || appConfig.features.registration.reCaptchaV3.isEnabled(clientContext))) {
            // The application context comes from the navigation's activity, so init must wait
            // until a VelderioNavigation exists; returning here leaves both state and gate
            // unchanged.
            val navigation = clientContext.navigation as? VelderioNavigation
            if (navigation == null) {
                LOGGER.debug("ReCaptcha navigation object not ready --> it's too early to run task")
                return
            }

            initState = RecorderState.State.INIT_IN_PROGRESS
            AnalyticsEventHub.IMPL.startTrace(INIT_ACTION)
            LOGGER.debug("reCaptcha now in progress state")

            val startTimeStamp = System.currentTimeMillis()
            // onInitComplete runs when the fetch finishes, whether it succeeds or fails.
            Recaptcha.fetchTaskClient(navigation.activity.application, siteKey).addOnCompleteListener { onInitComplete(startTimeStamp, it) }
        } else {
            LOGGER.debug("reCaptcha disabled in config")

            initState = RecorderState.State.DISABLED
            pendingResult.get().complete(Unit)
        }
    }

    /**
     * On success the client is stored before INIT_SUCCESS is set, so fetchToken never sees success
     * with a null client. In every case the gate is completed last, so waiters read the final
     * state.
     */
    private fun onInitComplete(startTimeStamp: Long, task: Task<RecaptchaTasksClient>) {
        if (task.isSuccessful) {
            client = task.result
            initState = RecorderState.State.INIT_SUCCESS
            AnalyticsEventHub.IMPL.stopTrace(INIT_ACTION)
            LOGGER.debug("reCaptcha init successful")
        } else {
            initState = RecorderState.State.INIT_FAILED
            task.exception?.let {
                LOGGER.error("Failed get reCaptcha task", it)
                AnalyticsEventHub.IMPL.sendRequest(null, it.message, ApiBridge.Endpoint.CAPTCHA_INIT)
            }
        }
        LOGGER.debug("ReCaptcha init duration: {}", System.currentTimeMillis() - startTimeStamp)
        pendingResult.get().complete(Unit)
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger("RecaptchaFetcher")
        private val INIT_ACTION = FirebasePerformanceData("captcha_v3_init")
        private val TOKEN_ACTION = FirebasePerformanceData("captcha_v3_get_token")
    }
}
