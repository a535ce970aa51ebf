/*
 * Watches for unmetered networks by registering an UnmeteredNetworkCallback with the system
 * ConnectivityManager in start and unregistering it in stop. stop acts only on the callback that
 * registerCallback stored, so it removes nothing before start has run. Failures in either path are
 * caught and logged as warnings, not thrown.
 */
package norlavo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class NetworkListener(
    private val context: Context,
    private val logger: LoggerWrapper,
) {
    private var callback: UnmeteredNetworkCallback? = null
    var config: ReplayStorageHolder? = null

    private fun registerCallback() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val builder = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        val networkRequest: NetworkRequest = builder.build()
        val networkCallback = UnmeteredNetworkCallback(this)
        // The callback is stored before registration, so stop still has a reference if
        // registerNetworkCallback itself throws.
        callback = networkCallback
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun start() {
        try {
            registerCallback()
        } catch (e: Throwable) {
            logger.warn("Error starting network listener: ${e.message}")
        }
    }

    fun stop() {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // IllegalArgumentException and IllegalStateException from unregistering are swallowed
            // without logging; every other error is logged as a warning.
            callback?.let { connectivityManager.unregisterNetworkCallback(it) }
        } catch (exception: IllegalArgumentException) {
            // ignored
        } catch (exception: IllegalStateException) {
            // ignored
        } catch (e: Throwable) {
            logger.warn("Error stopping network listener: ${e.message}")
        }
    }
}
