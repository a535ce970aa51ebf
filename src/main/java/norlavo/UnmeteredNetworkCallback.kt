/*
 * Switches the storage's bandwidth throttler as the network changes. When a network becomes
 * available, throttling is turned off and buffered data is flushed. When it is lost, throttling is
 * turned back on without a flush. Nothing happens while config or storage is null.
 */
package norlavo

import android.net.ConnectivityManager
import android.net.Network

internal class UnmeteredNetworkCallback(private val monitor: NetworkListener) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        monitor.config?.storage?.apply {
            logger?.debug("UnmeteredNetworkListener, onNetworkAvailable, disabling bandwidth throttler.")
            bandwidthThrottler.enabled = false
            flush()
        }
    }

    override fun onLost(network: Network) {
        monitor.config?.storage?.apply {
            logger?.debug("UnmeteredNetworkListener, onNetworkUnavailable, enabling bandwidth throttler.")
            bandwidthThrottler.enabled = true
        }
    }
}
