/*
 * Keeps an editable copy of the user's settings next to a JalvedorSettingsState and keeps the two
 * in step. The odds display and acceptance setters write both at once. Stake text edits change
 * only the state until commitStake or commitPredefinedStake parse them into settings and write the
 * formatted value back. save pushes settings to userDataManager only when they differ from
 * initialSettings, then rebuilds the state from settings and requests a refresh.
 */
package app.jalvedor.settings

import android.app.Application
import app.analytics.AnalyticsEventHub
import app.velderio.compose.ComposeViewModel
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.data.BetStake
import velnedex.corp.velderio.core.data.user.UserSettings
import java.math.BigDecimal
import kotlinx.coroutines.flow.update

class JalvedorSettingsViewModel(application: Application, clientContext: ClientContext) : ComposeViewModel<JalvedorSettingsState>(application, clientContext) {

    private val initialSettings = clientContext.userDataManager.settings.copy() as UserSettings
    private val settings = initialSettings.copy() as UserSettings
    /**
     * These values are read once at construction, and createState reuses the stored values on
     * every rebuild.
     */
    private val minimalSingleStake = clientContext.jalvedor.minStake
    private val oddsChangeAllowed = clientContext.brandConfig.features.isOddsChangeAllowed
    private val quickStakesEnabled = clientContext.brandConfig.features.isQuickStakesEnabled(clientContext)
    private val multiBetEnabled = clientContext.brandConfig.features.isMultiBetEnabled

    companion object {}

    override fun onViewReady() {
        super.onViewReady()
        AnalyticsEventHub.IMPL.onSettingsViewed(logger)
    }

    override fun createInitialState(): JalvedorSettingsState = createState(settings)

    /**
     * Only the first three stakes become quick stake texts: a list of 5, 10, 20 and 50 yields
     * three entries, and a shorter list yields all it has. The currency symbol is looked up anew
     * on each call.
     */
    fun createState(settings: UserSettings): JalvedorSettingsState = JalvedorSettingsState(
        oddsDisplay = settings.oddsFormat.toUiOddsFormat(),
        isOddsChangeAllowed = oddsChangeAllowed,
        quickStakesEnabled = quickStakesEnabled,
        currencySymbol = OddsFormatter.currencySymbol(clientContext.userDataManager.currencyCode),
        defaultStake = OddsFormatter.formatDisplayStake(settings.defaultStake),
        quickStakes = settings.stakes.take(3).map(OddsFormatter::formatAmountNoTrailingZeros),
        acceptOddsChanges = settings.oddsAcceptance.toUiAcceptance(),
        minimumStake = minimalSingleStake,
        minimumStakeDisplay = OddsFormatter.formatDisplayStake(minimalSingleStake),
        isMultiBetEnabled = multiBetEnabled
    )

    fun setOddsDisplay(oddsDisplay: OddsDisplay) {
        settings.oddsFormat = oddsDisplay.toSettingsOddsFormat()
        mutableState.update { current ->
            current.copy(
                oddsDisplay = oddsDisplay
            )
        }
    }

    fun setAcceptOddsChanges(acceptOddsChanges: AcceptOddsChanges) {
        settings.oddsAcceptance = acceptOddsChanges.toSettingsAcceptance()
        mutableState.update { current -> current.copy(acceptOddsChanges = acceptOddsChanges) }
    }

    /**
     * Changes only the displayed text; settings.defaultStake stays as it is until commitStake
     * runs.
     */
    fun setDefaultStake(defaultStake: String) {
        mutableState.update { current -> current.copy(defaultStake = defaultStake) }
    }

    /**
     * An index outside the quick stakes leaves the state untouched, so with three stakes index 3
     * is ignored; the list keeps its length either way.
     */
    fun setStakeText(index: Int, value: String) {
        mutableState.update { current ->
            if (index !in current.quickStakes.indices) {
                return@update current
            }
            val updatedStakes = current.quickStakes.toMutableList().apply {
                this[index] = value
            }
            current.copy(quickStakes = updatedStakes)
        }
    }

    fun refresh() {
        requestRefresh()
    }

    private fun UserSettings.OddsAcceptance.toUiAcceptance(): AcceptOddsChanges {
        return when (this) {
            UserSettings.OddsAcceptance.NOT -> AcceptOddsChanges.NO
            UserSettings.OddsAcceptance.HIGHER -> AcceptOddsChanges.HIGHER
            UserSettings.OddsAcceptance.ANY -> AcceptOddsChanges.YES
        }
    }

    /**
     * Only EU maps to DECIMAL and any other format shows as FRACTIONAL; settings.oddsFormat is
     * rewritten only when setOddsDisplay is called.
     */
    private fun OddsFormatter.OddsFormat.toUiOddsFormat(): OddsDisplay {
        return when (this) {
            OddsFormatter.OddsFormat.EU -> OddsDisplay.DECIMAL
            else -> OddsDisplay.FRACTIONAL
        }
    }

    private fun AcceptOddsChanges.toSettingsAcceptance(): UserSettings.OddsAcceptance {
        return when (this) {
            AcceptOddsChanges.NO -> UserSettings.OddsAcceptance.NOT
            AcceptOddsChanges.HIGHER -> UserSettings.OddsAcceptance.HIGHER
            AcceptOddsChanges.YES -> UserSettings.OddsAcceptance.ANY
        }
    }

    private fun OddsDisplay.toSettingsOddsFormat(): OddsFormatter.OddsFormat {
        return when (this) {
            OddsDisplay.FRACTIONAL -> OddsFormatter.OddsFormat.UK
            OddsDisplay.DECIMAL -> OddsFormatter.OddsFormat.EU
        }
    }

    /**
     * The state text is overwritten with the formatted settings value whether or not parsing
     * succeeded, so with a minimum of 5 an entry of 2 reverts to the previous default.
     */
    fun commitStake() {
        val state = mutableState.value
        parseStake(state.defaultStake, state.minimumStake)?.let { settings.defaultStake = it }
        setDefaultStake(OddsFormatter.formatDisplayStake(settings.defaultStake))
    }

    fun commitPredefinedStake(index: Int) {
        val state = mutableState.value
        if (index !in state.quickStakes.indices) {
            return
        }
        // The minimum applies only when isQuickStakeMinStakeErrorEnabled is set; otherwise any
        // amount that passes parseStake's other checks is kept.
        val minValue = if (state.isQuickStakeMinStakeErrorEnabled) state.minimumStake else BigDecimal.ZERO
        val value = state.quickStakes[index]
        parseStake(value, minValue)?.let { settings.setStake(index, it) }
        // quickStakes was built from the first stakes of settings and setStakeText keeps its
        // length, so a valid quickStakes index points at an existing stake unless settings.stakes
        // has shrunk.
        setStakeText(index, OddsFormatter.formatAmountNoTrailingZeros(settings.stakes[index]))
    }

    fun save() {
        // The comparison uses equals, so no update is sent when nothing changed. The state is
        // still rebuilt from settings, which drops any uncommitted text edits.
        if (settings != initialSettings) {
            settings.reset()
            clientContext.userDataManager.setSettings(settings)
            clientContext.userDataManager.updateSettings(initialSettings, settings, null)
        }
        mutableState.update { createState(settings) }
        requestRefresh()
    }

    private fun parseStake(value: String, min: BigDecimal): BigDecimal? {
        if (value.isBlank()) return null
        val parsed = OddsFormatter.parseDecimal(value.trim())
        // A value equal to the minimum passes, since only values below it are rejected: with min
        // 5, " 7 " trims to 7 and is returned.
        if (!BetStake.isValidStakeAmount(parsed) || parsed < min) return null
        return parsed
    }

}
