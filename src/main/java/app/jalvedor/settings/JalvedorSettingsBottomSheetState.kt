/*
 * Immutable bottom sheet settings values; changes need copy.
 */
package app.jalvedor.settings

import java.math.BigDecimal

/**
 * Defaults: fractional odds, both sections visible, three empty quick stakes, odds changes not
 * accepted, zero minimum stake, quick-stake minimum error enabled.
 */
data class JalvedorSettingsBottomSheetState(
    val oddsDisplay: OddsDisplay = OddsDisplay.FRACTIONAL,
    val isOddsDisplayVisible: Boolean = true,
    val isDefaultSectionVisible: Boolean = true,
    val currencySymbol: String = "",
    val defaultStake: String = "",
    val quickStakes: List<String> = List(3) { "" },
    val acceptOddsChanges: AcceptOddsChanges = AcceptOddsChanges.NO,
    val minimumStake: BigDecimal = BigDecimal.ZERO,
    val minimumStakeFormatted: String = "",
    val isQuickStakeMinStakeErrorEnabled: Boolean = true
)
