/*
 * Contract for a navigable page that supplies its own tab and can be told to refresh.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.navigation.NavigationEntry
import app.tabs.TabsView

interface ValtaRenPage : NavigationEntry {

    fun getTab(): TabsView.Tab

    fun refresh()
}
