/*
 * Builds, only when invoked, a message saying the remote config is missing and naming the config
 * source used instead.
 */
package norlavo

import com.amplitude.android.sessionreplay.config.ConfigManager

class MissingConfigMessage(
    private val configManager: ConfigManager,
) : () -> String {
    override fun invoke(): String = "Missing remote config, using " + configManager.configSource + " config"
}
