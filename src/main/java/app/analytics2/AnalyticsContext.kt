package app.analytics2

import plugins.Plugin

class AnalyticsContext {
    private val plugins: MutableList<Plugin> = mutableListOf()

    var deviceId: String? = null
        set(value) {
            field = value
            // Every registered plugin receives each new value, including null.
            plugins.forEach { plugin -> plugin.updateDeviceId(value) }
        }

    var userId: String? = null
        set(value) {
            field = value
            plugins.forEach { plugin -> plugin.updateUserId(value) }
        }

    fun addPlugin(plugin: Plugin, amplitude: ValtaRenNavigator): Boolean =
        synchronized(plugins, {
            // Setup runs before add, so id updates reach only plugins already set up.
            plugin.setup(amplitude)
            plugins.add(plugin)
        })
}
