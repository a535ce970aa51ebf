package app.analytics2

import com.amplitude.core.Amplitude
import com.amplitude.core.platform.EventPlugin

/**
 * Builds an EventPlugin tied to the given ValtaRenNavigator.
 */
interface PluginProvider {
    fun transform(amplitude: Amplitude): EventPlugin
}
