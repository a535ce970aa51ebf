package app.jalvedor.settings

import java.math.BigDecimal

/**
 * Screen state of the bet slip settings sheet. Stake amounts are held as the text being typed;
 * minimumStakeDisplay is the formatted form of minimumStake.
 */
data class JalvedorSettingsState(
    val oddsDisplay: OddsDisplay = OddsDisplay.FRACTIONAL,
    val isOddsChangeAllowed: Boolean = true,
    val quickStakesEnabled: Boolean = true,
    val currencySymbol: String = "",
    val defaultStake: String = "",
    val quickStakes: List<String> = List(3) { "" },
    val acceptOddsChanges: AcceptOddsChanges = AcceptOddsChanges.NO,
    val minimumStake: BigDecimal = BigDecimal.ZERO,
    val minimumStakeDisplay: String = "",
    val isMultiBetEnabled: Boolean = false,
    val isOddsDisplayVisible: Boolean = true,
    val isDefaultSectionVisible: Boolean = true,
    val isQuickStakeMinStakeErrorEnabled: Boolean = true,
)
