/*
 * Gathers three optional signals concurrently into a DeviceIntel: a login-manager token plus two
 * strings the context derives from one location, each run as an async task on the IO dispatcher,
 * with the caller's thread blocked until all finish.
 */
package velnedex.corp.velderio.core.device_intel

import kotlinx.coroutines.Dispatchers
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.RecorderState
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

object DeviceIntelCollector {
    /**
     * Collects all device-intelligence signals in parallel, blocking the calling thread until they are available.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun collect(
        context: ClientContext,
        location: String,
        captchaAction: RecorderState.Action?,
    ): DeviceIntel = runBlocking(Dispatchers.IO) {
        // Without a captcha action the token stays null and the login manager is never called.
        val captchaTokenDeferred = async {
            if (captchaAction != null) context.loginManager.requestAuthToken(captchaAction) else null
        }
        val firebaseInstanceIdDeferred = async { context.localize(location) }
        val fingerprintIdDeferred = async { context.resolveString(location) }

        // Awaits run only after all three tasks start, so the work overlaps; any task's exception
        // propagates out of collect.
        DeviceIntel(
            captchaToken = captchaTokenDeferred.await(),
            firebaseAppInstanceId = firebaseInstanceIdDeferred.await(),
            fingerprintEventId = fingerprintIdDeferred.await()
        )
    }
}
