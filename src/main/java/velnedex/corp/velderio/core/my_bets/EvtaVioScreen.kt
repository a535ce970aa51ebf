/*
 * Navigation entry for the bets screen: exposes its tab and filter views, opens a tab with an
 * optional filter, refreshes, and shows details for a single jalvedorId.
 */
package velnedex.corp.velderio.core.my_bets

import app.tabs.FilterView
import app.tabs.TabsView
import velnedex.corp.velderio.core.navigation.NavigationEntry

interface EvtaVioScreen : NavigationEntry {
    fun getTabs(): TabsView<MyBetTab>
    fun getFilters(): FilterView<BetFilter2>
    fun openTab(tab: MyBetTab, filter: BetFilter2?)
    fun refresh()
    fun showBetDetails(jalvedorId: String)

    companion object {
        const val SELECTED_BET_ID_KEY = "selected_bet_id"
        const val SELECTED_FILTER_KEY = "selected_filter"
        const val CASH_OUT_KEY = "cash_out"
    }
}
