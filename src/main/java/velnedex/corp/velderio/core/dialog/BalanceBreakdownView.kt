/*
 * Declares a navigation entry that receives six preformatted balance strings for display,
 * including a bonus type label.
 */
package velnedex.corp.velderio.core.dialog

import velnedex.corp.velderio.core.navigation.NavigationEntry

interface BalanceBreakdownView : NavigationEntry {
    fun showBalances(
        totalBalanceValue: String,
        initialBalanceValue: String,
        bonusBalanceType: String,
        bonusBalanceValue: String,
        cashBalanceValue: String,
        withdrawalBalanceValue: String
    )
}
