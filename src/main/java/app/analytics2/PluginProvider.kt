package app.analytics2

import events.EventPlugin

/**
 * Builds an EventPlugin tied to the given ValtaRenNavigator.
 */
interface PluginProvider {
    fun transform(amplitude: ValtaRenNavigator): EventPlugin
}
