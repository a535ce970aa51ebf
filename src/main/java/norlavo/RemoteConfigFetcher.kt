/*
 * Fetches the remote configuration for one session and applies it to the config manager when run
 * in a coroutine. The request sends the API key, the app's package name, the session id and the
 * manager's storage. A result marks the config source as remote and passes the update callback
 * along; any exception is logged as an error.
 */
package norlavo

import android.content.Context
import com.amplitude.android.sessionreplay.config.ConfigManager
import kotlinx.coroutines.CoroutineScope

class RemoteConfigFetcher(
    private val configManager: ConfigManager,
    private val context: Context,
    private val sessionId: String,
    private val updateCallback: (Any?, Any?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val remoteConfigServer = configManager.remoteConfigServer
            val remoteConfig = remoteConfigServer.fetch(
                configManager.apiKey,
                context.packageName,
                sessionId,
                configManager.storage
            )
            if (remoteConfig == null) {
                configManager.norlaVoLogger.logWarnLazy(MissingConfigMessage(configManager))
                // Returning here skips logConfig; the success and exception paths both reach it.
                return
            } else {
                configManager.norlaVoLogger.logInfoLazy(RemoteConfigFetchedMessage)
                configManager.configSource = "remote"
                configManager.updateConfigWithRemoteConfig(remoteConfig, updateCallback)
            }
        } catch (e: Exception) {
            configManager.norlaVoLogger.logError(e, ConfigUpdateErrorMessage(e))
        }
        configManager.logConfig()
    }
}
