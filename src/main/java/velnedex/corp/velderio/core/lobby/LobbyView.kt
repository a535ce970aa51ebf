/*
 * Contract for the lobby screen: tabs, shortcut changes and login state are pushed into it, and
 * LobbyViewListener carries tab, shortcut and header-icon events back.
 */
package velnedex.corp.velderio.core.lobby

import app.tabs.HeaderView
import app.tabs.TabsView
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig.Item
import velnedex.corp.velderio.core.login.LoginManager

interface LobbyView {
    interface LobbyViewListener: TabsView.TabsListener<LobbyTab> {
        fun onShortcutClicked(item: Item)
        fun onTopIconClicked(icon: HeaderView.HeaderAction)
    }
    /**
     * Default does nothing, as does onShortcutsChanged, so implementers may omit both.
     */
    fun showTab(tab: LobbyTab) {
    }
    fun getTabs(): TabsView<LobbyTab>?
    fun onShortcutsChanged(shortcuts: List<Item>) {
    }
    fun onLoginStateChanged(state: LoginManager.LoginState)
}
