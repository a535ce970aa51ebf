/*
 * Decides whether the signed-in user may open a SliderGames game, gets a casino session token and
 * logs the user into the SliderGames library. initGameSession runs the restriction checks at once
 * on the caller's thread. It then starts a background coroutine that calls obtainCasinoSession.
 * That method either reuses the login token or, when wallet-direct is on, fetches a game URL
 * through getGameUrl and loads it in an off-screen JsBrowser through getBrowserSession to capture
 * a token the page posts. loginToSliderGames then builds a SliderAuthorize on the main thread,
 * before onSuccess runs.
 */
package app.slider

import navigation.NavigationDrawerHost
import android.net.Uri
import app.ui.JsBrowser
import com.fasterxml.jackson.databind.ObjectMapper
import com.velnedex.slidergamelib.CasinoSession
import com.velnedex.slidergamelib.SliderAuthorize
import com.velnedex.slidergamelib.SliderGames
import velnedex.corp.velderio.client.web.LoadingWebView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.LogicalRestriction
import velnedex.corp.velderio.core.web.WebView2
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handles the heavy orchestration of Slider Games session management.
 */
class SliderGameSession(
    private val clientContext: ClientContext,
    private val activity: NavigationDrawerHost,
    private val sliderGames: SliderGames,
    private val brandName: String
) {

    /**
     * Each error is a single shared instance passed to onError, so a caller can tell the refusal
     * reason by identity, for example error === lockedError.
     */
    companion object {
        val lockedError = RuntimeException()
        val unavailableError = RuntimeException()
        val sessionError = RuntimeException()
        val wagerBlockError = RuntimeException() 

        /**
         * Returns true as soon as one restriction has the exact element "CASINO" in its list and
         * the code WAGER_BLOCK in any letter case; an empty list gives false.
         */
        fun hasWagerBlock(logicalRestrictions: List<LogicalRestriction>): Boolean {
            for (restriction in logicalRestrictions) {
                if (restriction.restrictionsList.contains("CASINO") &&
                    restriction.logicalRestrictionsCode.equals("WAGER_BLOCK", ignoreCase = true)
                ) {
                    return true
                }
            }
            return false
        }
    }

    suspend fun getBrowserSession(url: String): String? {
        return withContext(Dispatchers.Main) {
            // If no auth message arrives within ten seconds, this yields null, and the
            // cancellation handler below destroys the browser.
            withTimeoutOrNull(10000L) {
                suspendCancellableCoroutine { continuation ->
                    val hasResumed = Ref.BooleanRef()
                    val isWebViewDestroyed = Ref.BooleanRef()

                    val jsBrowser = JsBrowser(activity)
                    jsBrowser.onResume()

                    // Both resumeOnce and cancellation reach this, so the flag keeps pause and
                    // destroy from running twice.
                    fun destroyWebView() {
                        if (!isWebViewDestroyed.element) {
                            jsBrowser.onPause()
                            jsBrowser.destroy()
                            isWebViewDestroyed.element = true
                        }
                    }

                    fun resumeOnce(result: String?) {
                        if (!hasResumed.element && continuation.isActive) {
                            hasResumed.element = true
                            // The caller is resumed before teardown, so the result is delivered
                            // even if destroying the browser misbehaves.
                            continuation.resume(result)
                            destroyWebView()
                        }
                    }

                    val jsonParser = ObjectMapper()

                    jsBrowser.setCallback(object : WebView2.StringCallback {
                        override fun onResult(message: String) {
                            // The message is a JSON string that itself contains the JSON payload
                            val data = runCatching {
                                // The bridge passes a JSON string literal whose text is itself
                                // JSON; for example "{\"type\":\"AUTH_FAILED\"}" first becomes
                                // {"type":"AUTH_FAILED"}, then an object node. A parse failure
                                // gives null and the message is ignored.
                                val rawString = jsonParser.readTree(message).asText()
                                jsonParser.readTree(rawString)
                            }.getOrNull()

                            data?.let {
                                println("SliderSession: ${it.get("type")?.asText()}")
                                val type = it.get("type")?.asText()?.trim()
                                // Any other message type is ignored, and the coroutine keeps
                                // waiting until a later message or the timeout.
                                when (type) {
                                    "AUTH_COMPLETED_SUCCESSFULLY" -> {
                                        // If the token field is absent, this resumes with null,
                                        // the same as a failure.
                                        val token = it.get("token")?.asText()
                                        resumeOnce(token)
                                    }

                                    "AUTH_FAILED" -> {
                                        resumeOnce(null)
                                    }
                                }
                            }
                        }
                    })

                    jsBrowser.setOnContentLoadedListener(object : LoadingWebView.ContentLoadedListener {
                        override fun onContentLoaded() {
                            // Wraps window.parent.postMessage so every posted message is also sent
                            // as JSON text to Android.call and is still forwarded to the real
                            // postMessage; bridge errors are swallowed so the page keeps working.
                            val jsCode = """
                            (function() {
                                const originalPostMessage = window.parent.postMessage;

                                window.parent.postMessage = function(message, targetOrigin) {
                                    try {
                                        Android.call(JSON.stringify(message));
                                    } catch(e) {}

                                    return originalPostMessage.apply(this, arguments);
                                };
                            })();
                            """.trimIndent()

                            // The script is injected only after content loads, so messages posted
                            // earlier are not captured.
                            jsBrowser.evaluateJavascript(jsCode, null)
                        }
                    })

                    // Loading starts only after the callback and listener are set, so no early
                    // message or load event is missed.
                    jsBrowser.loadUrl(url)

                    continuation.invokeOnCancellation {
                        destroyWebView()
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no user token or no slider feature config; it makes a blocking
     * HTTP request, so it is only called from the Default dispatcher.
     */
    private fun getGameUrl(gameType: String): String? {
        val token = clientContext.loginManager.inputSession?.userToken ?: return null

        val sliderGamesFeature = clientContext.appConfigManager.appConfig?.features?.sliderGames ?: return null
        val sliderGamesConfig = clientContext.brandConfig.sliderGamesConfig
        // The environment name is matched by lowercase substring and "dev" is checked first; for
        // example "QA-PPC" becomes "qa-ppc" and picks the second URL, while a null environment
        // picks the last one.
        val exchangeUrlResponse = clientContext.currentEnvironment?.name?.lowercase()?.let {
            when {
                it.contains("dev") -> "https://gateway-develop.example"
                it.contains("ppc") -> "https://gateway-staging.example"
                else -> "https://gateway-prod.example"
            }
        } ?: "https://gateway-prod.example"

        // A game type other than blackjack or roulette sends an empty gameguid.
        val gameGuid = when (gameType) {
            SliderGames.GameType.BLACK_JACK.id -> sliderGamesFeature.blackjack.gameGuid
            SliderGames.GameType.EUROROULETTE.id -> sliderGamesFeature.eurorulette.gameGuid
            else -> ""
        }
        val sliderTitle: String = sliderGamesConfig.getSliderTitle(clientContext)
        val uri = "$exchangeUrlResponse/service-games/games/$sliderTitle/getGameUrl" +
                "?domainName=$sliderTitle" +
                "&token=$token" +
                "&gameguid=$gameGuid" +
                "&lang=en" +
                "&currency=${clientContext.userDataManager.getBalance().currency.currencyCode}"
        val headers = HashMap<String, String>()
        headers["Authorization"] = "Bearer $token"

        val urlData = clientContext.httpClient.get(uri, headers, null)
        // A missing data field throws here; obtainCasinoSession turns that into a null URL.
        val objectData = ObjectMapper().readTree(urlData.body).get("data").asText()
        val rawParameterUrl = Uri.parse(objectData).fragment?.substringAfter("?url=")?.run { Uri.parse(this) }
        return rawParameterUrl?.buildUpon()?.appendQueryParameter("isNative", "true")?.build()?.toString()
    }

    /**
     * Refusals are reported synchronously on the caller's thread, while the session result and
     * onSuccess arrive later on the main thread.
     */
    fun initGameSession(
        gameType: SliderGames.GameType,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {

        val gatewayUserInfo = clientContext.userDataManager.userInfo
        val restrictions = gatewayUserInfo?.logicalRestrictions
        val hasCasinoSession = gatewayUserInfo?.userRestrictions?.isCasinoAllowed == true
        // A wager block refuses play only when casino play is not also allowed.
        if (restrictions != null && hasWagerBlock(restrictions)) {
            if (!hasCasinoSession) {
                onError(wagerBlockError) // Can't play
                return
            }
        }

        val sliderGamesVisible = clientContext.brandConfig.sliderGamesConfig.isSliderGameVisible(clientContext)
        // When the games are visible and the user is not KYC-pending, play is refused: IE users
        // without casino access get lockedError, everyone else gets unavailableError. Play
        // proceeds only when the games are hidden or KYC is pending.
        if (sliderGamesVisible && (gatewayUserInfo == null || !gatewayUserInfo.isKycPending())) {
            if (clientContext.geoLocaleManager.isIeCountry && !hasCasinoSession) {
                onError(lockedError)
                return
            }
            onError(unavailableError)
            return
        }

        if (!hasCasinoSession) {
            onError(sessionError)
            return
        }

        // The lookup runs on Default because getGameUrl blocks on HTTP; getBrowserSession switches
        // to Main on its own.
        CoroutineScope(Dispatchers.Default).launch {
            val session = obtainCasinoSession(gameType.id)

            withContext(Dispatchers.Main) {
                if (session == null) {
                    onError(IllegalArgumentException("Empty casino session"))
                    return@withContext
                }
                // Login happens before onSuccess, so the caller can rely on the library being
                // authorized.
                loginToSliderGames(gameType, session)
                onSuccess()
            }
        }
    }

    private suspend fun obtainCasinoSession(gameType: String): CasinoSession? {
        val walletDirect = clientContext.appConfigManager.appConfig?.featureToggles?.enableWalletDirect == true

        val sessionToken = if (walletDirect) {
            // Any exception from getGameUrl, such as a network or JSON error, becomes a null URL
            // and therefore a null session.
            val gameUrl = runCatching {
                getGameUrl(gameType)
            }.getOrNull()
            gameUrl?.let { getBrowserSession(it) }
        } else {
            clientContext.loginManager.inputSession?.userToken
        }

        val username = clientContext.userDataManager.userInfo?.userProfile?.username
        val libEnabled = clientContext.brandConfig.sliderGamesConfig.isSliderGamesEnabled()

        // && binds tighter than ||, so an empty token always gives null, while an empty username
        // gives null only when the library flag is off. For example, username null, flag on and
        // token "t" continues.
        if (username.isNullOrEmpty() && !libEnabled || sessionToken.isNullOrEmpty()) {
            return null
        }
        return CasinoSession(sessionToken, username)
    }

    private fun loginToSliderGames(
        gameType: SliderGames.GameType,
        session: CasinoSession
    ) {
        // Without a login session or username this returns quietly, and initGameSession still
        // calls onSuccess afterwards.
        if (clientContext.loginManager.inputSession == null) return

        val userInfo = clientContext.userDataManager.userInfo ?: return
        val username = userInfo.userProfile?.username ?: return

        val sliderGamesConfig = clientContext.brandConfig.sliderGamesConfig
        val currentLanguage = clientContext.languageProvider.getCurrentLanguage()

        val environment = clientContext.currentEnvironment
        val environmentSliderGames = environment.sliderGames
        val sliderGamesUrl = environmentSliderGames.resolveBaseUrl(clientContext)
        val locale = clientContext.geoLocaleManager.normalizedCountry
        val country = clientContext.geoLocaleManager.normalizedCountry

        // The login manager's session time is sent as the library's start session time in string
        // form.
        val loginId = clientContext.loginManager.sessionTime.toString()

        // With the library flag on, account and screen names are sent empty; otherwise both carry
        // the username.
        val sliderUser = if (sliderGamesConfig.isSliderGamesEnabled()) "" else username

        val currency = clientContext.userDataManager.balance.currency.currencyCode

        // Every game type the library reports is passed, with the requested type as the default.
        val visibility = sliderGames.availableGameTypes()

        val casinoSession =
            CasinoSession(
                sessionToken = session.sessionToken,
                memberId = session.memberId
            )

        val apiKey = environmentSliderGames.environmentName

        val authorize = SliderAuthorize(
            accountName = sliderUser,
            screenName = sliderUser,
            currencyCode = currency,
            brand = brandName,
            gameTypes = visibility,
            defaultGameType = gameType.id,
            language = currentLanguage,
            ipAddress = "0.0.0.0",
            baseUrl = sliderGamesUrl,
            session = casinoSession,
            countryCode = country,
            ipCountryCode = locale,
            environmentName = apiKey,
            startSessionTime = loginId
        )

        sliderGames.login(authorize)
    }
}
