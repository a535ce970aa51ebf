/*
 * Backs the debug settings screen. On creation it parses each known environment's JSON into an
 * editable page of settings and marks the page that matches the current environment. It also
 * copies the debug toggles and the build description into the UI state. Events arrive through
 * onAction, which updates the state and, for toggles, local settings at once. One-off messages
 * such as toasts and the restart request go out through the effects channel. Save validates the
 * selected page, stores it as the current environment with the toggles, resets the task queue and
 * socket connection, then asks for a restart.
 */
package app.debug

import android.app.Application
import app.velderio.compose.ComposeViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ClientContext.BuildInfo
import velnedex.corp.velderio.core.network.ws.WebSocketManager
import java.io.IOException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

internal class DebugSettingsViewModel(
    application: Application,
    clientContext: ClientContext,
    private val deleteFirebaseToken: () -> Unit
) : ComposeViewModel<EnvironmentsUiState>(application, clientContext) {

    /**
     * The channel is buffered so the trySend calls in onAction never suspend. receiveAsFlow
     * delivers each effect to a single collector and does not replay it.
     */
    private val effectChannel = Channel<EnvScreenEffect>(Channel.BUFFERED)
    val effects = effectChannel.receiveAsFlow()

    override fun createInitialState() = EnvironmentsUiState()

    /**
     * Fills the state as soon as the view model is built, replacing whatever the initial
     * EnvironmentsUiState held.
     */
    init {
        loadState()
    }

    private fun loadState() {
        val currentEnv = clientContext.currentEnvironment
        // Each environment JSON must be an object with a string "name" and an object "settings". A
        // missing key makes get return null, and the chained accessor then throws.
        val envs: MutableList<Pair<String, JsonObject>> = clientContext.environments.map { env ->
            val json = JsonParser.parseString(env.json).asJsonObject
            json.get("name").asString to json.get("settings").asJsonObject
        }.toMutableList()

        // A customised "Current" environment is listed as an extra page
        if (currentEnv.name.contains("Current")) {
            val envJson = JsonParser.parseString(currentEnv.json).asJsonObject
            envs.add(envJson.get("name").asString to envJson.get("settings").asJsonObject)
        }

        // Stays 0 when no page name equals the current environment's name. If several pages match,
        // the last one wins because the loop keeps going.
        var selectedIndex = 0
        val pages = envs.mapIndexed { index, (envName, envJson) ->
            if (currentEnv.name == envName) {
                selectedIndex = index
            }
            EnvironmentPage(envName, SettingConverter.fromJson(envJson, envName))
        }

        val ls = clientContext.localSettings
        val config = clientContext.brandConfig.features
        val buildInfo = clientContext.buildInfo

        // Assigned in one step, so collectors see pages, selection and toggles together. The
        // slider toggle is hidden in production builds, and the casino toggle follows the brand
        // features.
        mutableState.value = EnvironmentsUiState(
            pages = pages,
            selectedPageIndex = selectedIndex,
            versionInfo = buildDescription(buildInfo),
            maintenanceIgnored = ls.isMaintenanceIgnored,
            bypassForcedUpdate = ls.isAppStoreRated,
            pipDisabled = ls.isNotificationAccepted,
            casinoEnabled = ls.isTutorialShown,
            casinoToggleVisible = config.isCasinoAvailable,
            sliderGameEnabled = ls.isIgnoreMaintenance,
            sliderGameToggleVisible = !buildInfo.isProd,
        )
    }

    /**
     * Toggle events write their local setting immediately and mirror the value in state. Save
     * writes all five again from state, so each toggle must use the same setter on both paths.
     */
    internal fun onAction(action: EnvScreenEvent) {
        val ls = clientContext.localSettings
        when (action) {
            is EnvScreenEvent.ToggleMaintenance -> {
                ls.setLiveAlertsEnabled(action.checked)
                mutableState.update { it.copy(maintenanceIgnored = action.checked) }
            }
            is EnvScreenEvent.ToggleBypassForcedUpdate -> {
                ls.setAllowCasino(action.checked)
                mutableState.update { it.copy(bypassForcedUpdate = action.checked) }
            }
            is EnvScreenEvent.ToggleDisablePip -> {
                ls.setOptionalUpdateShown(action.checked)
                mutableState.update { it.copy(pipDisabled = action.checked) }
            }
            is EnvScreenEvent.ToggleCasinoEnabled -> {
                ls.setBypassForcedUpdate(action.checked)
                mutableState.update { it.copy(casinoEnabled = action.checked) }
            }
            is EnvScreenEvent.ToggleSliderGameEnabled -> {
                ls.setCrossSellCloseClicked(action.checked)
                mutableState.update { it.copy(sliderGameEnabled = action.checked) }
            }
            is EnvScreenEvent.PageSelected -> mutableState.update { it.copy(selectedPageIndex = action.index) }
            EnvScreenEvent.DeleteFirebaseToken -> {
                deleteFirebaseToken()
                effectChannel.trySend(EnvScreenEffect.ShowToast("Token deleted"))
            }
            EnvScreenEvent.VersionInfoClick -> {
                effectChannel.trySend(EnvScreenEffect.ShowToast(clientContext.buildInfo.toString()))
            }
            EnvScreenEvent.Save -> saveSelectedEnvironment()
            EnvScreenEvent.Cancel -> requestRefresh()
        }
    }

    /**
     * For example, osVersion "14" and applicationVersion "512" give "14(#512)". A second line with
     * the slider game version is added when its asset file can be read.
     */
    internal fun buildDescription(buildInfo: BuildInfo): String {
        val baseInfo = buildInfo.osVersion + "(#" + buildInfo.applicationVersion + ")"
        val sliderGameVersion = readSliderVersion()
        return if (sliderGameVersion != null) {
            "$baseInfo\nSlider Game version: $sliderGameVersion"
        } else {
            baseInfo
        }
    }

    /**
     * Returns the whole asset text, trailing newline included. A missing asset raises IOException
     * and yields null, so buildDescription leaves the version line out.
     */
    private fun readSliderVersion(): String? {
        val fileName = "SliderGames/Bj/version.txt"
        return try {
            getApplication<Application>().assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Nothing is written unless the selected page exists and every number input on it parses. The
     * stored name is kept as is when it already contains "Current"; otherwise it is wrapped, so
     * "Staging" is saved as "Current(Staging)", and saving that page again keeps
     * "Current(Staging)".
     */
    private fun saveSelectedEnvironment() {
        val currentState = mutableState.value
        val currentPage = currentState.pages.getOrNull(currentState.selectedPageIndex) ?: return
        // getValue returns the key of the first unparsable number input, not a value. Checking it
        // before any write means a failed save leaves local settings untouched.
        val invalidNumber = currentPage.root.getValue()
        if (invalidNumber != null) {
            effectChannel.trySend(EnvScreenEffect.ShowToast("Invalid number for \"$invalidNumber\""))
            return
        }

        val ls = clientContext.localSettings
        ls.logout()
        ls.putJsonPref(
            if (currentPage.name.contains("Current")) currentPage.name else "Current(${currentPage.name})",
            SettingConverter.toJson(currentPage.root)
        )
        ls.setLiveAlertsEnabled(currentState.maintenanceIgnored)
        ls.setBypassForcedUpdate(currentState.casinoEnabled)
        ls.setCrossSellCloseClicked(currentState.sliderGameEnabled)
        ls.setAllowCasino(currentState.bypassForcedUpdate)
        ls.setOptionalUpdateShown(currentState.pipDisabled)
        // Once everything is stored, pending tasks are dropped and the default socket is
        // reconnected. The restart effect is sent last, after all writes.
        clientContext.taskQueue.clear()
        clientContext.webSocketClient.disconnect(WebSocketManager.ConnectionType.DEFAULT, null)
        clientContext.webSocketClient.connect(WebSocketManager.ConnectionType.DEFAULT, null)
        effectChannel.trySend(EnvScreenEffect.RestartApp)
    }
}
