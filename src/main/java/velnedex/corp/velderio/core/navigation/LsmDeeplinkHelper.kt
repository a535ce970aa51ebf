/*
 * Builds and opens LSM links. Placeholders in a link template are filled from login state, local
 * settings and an optional one-time token, and the result opens either as a deep link or as a
 * plain URL. fetchAndRunDeeplink first requests a token and then goes on to runLsmDeeplink whether
 * or not the request succeeds.
 */
package velnedex.corp.velderio.core.navigation

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.GatewayUserInfo
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskListener
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskStatus
import org.slf4j.Logger
import java.net.URI
import org.slf4j.LoggerFactory

object LsmDeeplinkHelper {
    private val logger: Logger? = LoggerFactory.getLogger(
        LsmDeeplinkHelper::class.java.simpleName
    )

    @JvmStatic
    fun resolvePlaceholders(
        clientContext: ClientContext,
        link: String,
        oneTimeToken: String?,
    ): String {
        // {verified} becomes "true" or "false" from isKycPending only when the user is logged in
        // and user info is present; otherwise it is empty. For example, when logged out with a
        // null token, "x?v={verified}&t={token}" becomes "x?v=&t=".
        var verified = ""
        if (clientContext.loginManager.isLoggedIn()) {
            val ui: GatewayUserInfo? = clientContext.userDataManager.userInfo
            if (ui != null) {
                verified = ui.isKycPending().toString()
            }
        }

        // Placeholders without a value are replaced with an empty string
        val aid: String = clientContext.localSettings.getTutorialState()
        // Both {lsb_aid} and {anonymousID} receive the same value from getTutorialState, and every
        // occurrence of each placeholder is replaced.
        return link.replace("{verified}", verified)
            .replace("{lsb_aid}", if (!StringUtils.isEmpty(aid)) aid else "")
            .replace("{anonymousID}", if (!StringUtils.isEmpty(aid)) aid else "")
            .replace("{token}", if (oneTimeToken == null || oneTimeToken.isEmpty()) "" else oneTimeToken)
    }

    @JvmStatic
    fun fetchAndRunDeeplink(
        clientContext: ClientContext,
        navigation: Navigator,
        deepLink: String?,
        link: String?,
    ) {
        clientContext.userData.createTokenTask(null)
            .withListener(object : TaskListener<String> {
                // A failed token request still opens the link, with the {token} placeholder
                // replaced by an empty string.
                public override fun onError(type: TaskStatus, error: Exception) {
                    runLsmDeeplink(clientContext, navigation, deepLink, link, null)
                }

                public override fun onResult(type: TaskStatus, result: String) {
                    runLsmDeeplink(clientContext, navigation, deepLink, link, result)
                }
            })
            .execute()
    }

    @JvmStatic
    fun runLsmDeeplink(
        clientContext: ClientContext,
        navigation: Navigator,
        deepLink: String?,
        link: String?,
        oneTimeToken: String?,
    ) {
        // The deep link is used only when preferences report isAvailable and deepLink is
        // non-empty. Otherwise a non-null link is opened with openUrl, and when both are missing
        // nothing happens.
        if (clientContext.preferences.isAvailable && !StringUtils.isEmpty(deepLink)) {
            if (deepLink != null) {
                val finalDeeplink: String? = resolvePlaceholders(clientContext, deepLink, oneTimeToken)
                logger?.debug("runLSMDeeplink deeplink: $deepLink")
                // URI.create throws IllegalArgumentException if the resolved string is not valid
                // URI syntax.
                navigation.openDeepLink(URI.create(finalDeeplink))
            }
        } else if (link != null) {
            val finalLink: String = resolvePlaceholders(clientContext, link, oneTimeToken)
            logger?.debug("runLSMDeeplink oneLink: $link")
            navigation.openUrl(finalLink)
        }
    }
}
