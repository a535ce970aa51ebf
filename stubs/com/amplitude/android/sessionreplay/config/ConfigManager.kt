// Stand-in for Amplitude Session Replay (com.amplitude:session-replay-android), which no registry
// serves: only what norlavo calls. Requests go through norlavo's HttpRequest.
package com.amplitude.android.sessionreplay.config

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.net.HttpURLConnection
import norlavo.ConfigUpdateErrorMessage2
import norlavo.HttpRequest
import norlavo.LoggerWrapper
import norlavo.MissingNorlaVoConfigMessage
import norlavo.MissingPrivacyConfigMessage
import norlavo.MissingSamplingConfigMessage
import norlavo.QueryParam
import norlavo.RemoteConfigErrorLog
import norlavo.RemoteConfigParseErrorMessage

/**
 * Recording settings: the defaults until a remote config is fetched from remoteConfigUrl (an
 * app setting), then that config's sampling and privacy parts.
 */
class ConfigManager internal constructor(
    val apiKey: String,
    context: Context,
    remoteConfigUrl: String,
    internal val norlaVoLogger: LoggerWrapper,
) {
    /** Where the settings in use came from: "default", "storage" or "remote". */
    var configSource: String = "default"

    /** The last remote config received, kept for the next start. */
    val storage: SharedPreferences =
        context.getSharedPreferences("amplitude-session-replay-remote-config", Context.MODE_PRIVATE)

    internal val remoteConfigServer = RemoteConfigServer(remoteConfigUrl, norlaVoLogger)

    var samplingConfig: JsonObject? = null
        private set
    var privacyConfig: JsonObject? = null
        private set

    /**
     * Takes the sampling and privacy parts of the session replay part of remoteConfig and hands
     * them to updateCallback; a missing part is logged and passed as null.
     */
    fun updateConfigWithRemoteConfig(remoteConfig: JsonObject, updateCallback: (Any?, Any?) -> Unit) {
        val replayConfig = remoteConfig.getAsJsonObject(SESSION_REPLAY_KEY)
        if (replayConfig == null) {
            norlaVoLogger.logWarnLazy(MissingNorlaVoConfigMessage)
            return
        }
        samplingConfig = replayConfig.getAsJsonObject(SAMPLING_KEY)
        if (samplingConfig == null) norlaVoLogger.logWarnLazy(MissingSamplingConfigMessage)
        privacyConfig = replayConfig.getAsJsonObject(PRIVACY_KEY)
        if (privacyConfig == null) norlaVoLogger.logWarnLazy(MissingPrivacyConfigMessage)
        updateCallback(samplingConfig, privacyConfig)
    }

    fun logConfig() {
        norlaVoLogger.logDebugLazy {
            "Session replay config from $configSource: sampling=$samplingConfig, privacy=$privacyConfig"
        }
    }

    /** Fetches the remote config; falls back to the copy kept in storage when the fetch fails. */
    internal class RemoteConfigServer(
        private val url: String,
        private val logger: LoggerWrapper,
    ) {
        fun fetch(apiKey: String, packageName: String, sessionId: String, storage: SharedPreferences): JsonObject? {
            val response =
                HttpRequest(
                    "GET",
                    url,
                    null,
                    mapOf("Accept" to "application/json"),
                    listOf(QueryParam("api_key", apiKey), QueryParam("bundle_id", packageName), QueryParam("session_id", sessionId)),
                    logger,
                ).execute()
            val body = response.body
            if (response.code == HttpURLConnection.HTTP_OK && body != null) {
                try {
                    val config = JsonParser.parseString(body).asJsonObject
                    storage.edit().putString(STORED_CONFIG_KEY, body).apply()
                    return config
                } catch (e: JsonSyntaxException) {
                    logger.logErrorLazy(RemoteConfigErrorLog(e))
                } catch (e: IllegalStateException) {
                    logger.logErrorLazy(ConfigUpdateErrorMessage2(e))
                }
            }
            val stored = storage.getString(STORED_CONFIG_KEY, null) ?: return null
            return try {
                JsonParser.parseString(stored).asJsonObject
            } catch (e: JsonSyntaxException) {
                logger.logErrorLazy(RemoteConfigParseErrorMessage(e))
                null
            }
        }
    }

    private companion object {
        const val SESSION_REPLAY_KEY = "sessionReplay"
        const val SAMPLING_KEY = "sampling"
        const val PRIVACY_KEY = "privacy"
        const val STORED_CONFIG_KEY = "remote-config"
    }
}
