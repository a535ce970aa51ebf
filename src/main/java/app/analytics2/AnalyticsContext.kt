/*
 * Stores device and user IDs and pushes each change to every registered observe plugin; the plugin
 * list is locked for both notification and registration.
 */
package app.analytics2

import com.amplitude.core.Amplitude
import com.amplitude.core.platform.ObservePlugin

class AnalyticsContext {
    private val plugins: MutableList<ObservePlugin> = mutableListOf()

    var deviceId: String? = null
        set(value) {
            field = value
            synchronized(plugins) { plugins.forEach { plugin -> plugin.onDeviceIdChanged(value) } }
        }

    var userId: String? = null
        set(value) {
            field = value
            synchronized(plugins) { plugins.forEach { plugin -> plugin.onUserIdChanged(value) } }
        }

    fun addPlugin(plugin: ObservePlugin, amplitude: Amplitude): Boolean =
        synchronized(plugins, {
            // Setup runs inside the lock, so no ID change reaches a plugin mid-setup.
            plugin.setup(amplitude)
            plugins.add(plugin)
        })
}
