package velnedex.corp.velderio.core.lobby

import app.tabs.TabsView
import velnedex.corp.velderio.core.navigation.NavigationEntry

/**
 * Navigation entry hosting the lobby; its view and tabs may be null.
 */
interface LobbyPage : NavigationEntry {
    fun getLobbyView(): LobbyView?
    fun openTab(tab: LobbyTab)
    fun setGlobalNavigation(globalNavigation: Boolean)
    fun getTabs(): TabsView<LobbyTab>?

    /**
     * Runs the action once the tabs exist: at once when they already do.
     */
    fun whenTabsReady(action: () -> Unit)
    fun getExtraData(): Any?

    /**
     * Reloads the lobby page.
     */
    fun refresh()
}
