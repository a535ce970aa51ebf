/*
 * Drives the bottom menu and lobby tab strip, keeping both in step with the shared
 * LobbyPresenter.currentTab. Binding a view fills its tab strip and registers this presenter as
 * tab listener, and unbinding removes it. Selecting a tab writes the shared tab and calls refresh,
 * and rebuildBottomMenuTypes derives the menu items from that tab and the login state. When
 * certain betting pages resume while another tab is active, the tab is switched back to HomeTab
 * before the base class handles the page.
 */
package velnedex.corp.velderio.core.float_menu

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.GlobalNavigationConfig
import velnedex.corp.velderio.core.lobby.LobbyPresenter
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import app.tabs.TabsView

class FloatMenuPresenter(context: ClientContext) : BottomMenuPresenter(context), TabsView.TabsListener<LobbyTab> {

    override fun onBottomMenuItemClicked(menuType: BottomMenuItem) {
        super.onBottomMenuItemClicked(menuType)
        // Navigation uses the tab current at click time; the highlight is applied through
        // postViewLockedAction, which supplies the BottomMenuView, rather than to a stored view.
        mClientContext.navigation.openMenu(menuType, LobbyPresenter.currentTab)
        postViewLockedAction { v: BottomMenuView ->
            applyMenuTypeToView(menuType, v)
        }
    }

    override fun onViewBound(view: BottomMenuView) {
        super.onViewBound(view)
        updateTabs(view)
    }

    override fun onViewUnbound(view: BottomMenuView) {
        super.onViewUnbound(view)
        val tabs = view.tabs
        if (tabs != null) {
            tabs.removeTabsListener(this)
        }
    }

    /**
     * Returns true only when the computed list differs from currentBottomMenuTypes, which is then
     * replaced in place. A logged-in user on LottoTab gives [LOBBY, BET_BROWSER, JALVEDOR,
     * MY_BETS], and a second call with nothing changed returns false. Tabs not listed, such as
     * VirtualsTab, return false and leave the existing list untouched.
     */
    override fun rebuildBottomMenuTypes(): Boolean {
        val types: MutableList<BottomMenuItem> = ArrayList()
        when (LobbyPresenter.currentTab) {
            LobbyTab.HomeTab,
                LobbyTab.LottoTab -> {
                types.add(BottomMenuItem.LOBBY)
                types.add(BottomMenuItem.BET_BROWSER)
                types.add(BottomMenuItem.JALVEDOR)
                // The fourth slot depends on login: MORE for guests, MY_BETS once logged in.
                if (!mClientContext.loginManager.isLoggedIn()) {
                    types.add(BottomMenuItem.MORE)
                } else {
                    types.add(BottomMenuItem.MY_BETS)
                }
            }
            LobbyTab.CasinoTab -> {
                types.add(BottomMenuItem.CASINO_HOME)
                types.add(BottomMenuItem.CASINO_FREE_GAMES)
                types.add(BottomMenuItem.CASINO_NEW)
                types.add(BottomMenuItem.CASINO_JACKPOT)
            }
            LobbyTab.LiveCasinoTab -> {
                types.add(BottomMenuItem.CASINO_HOME)
                types.add(BottomMenuItem.CASINO_LIVE_FREE_GAMES)
                types.add(BottomMenuItem.CASINO_LIVE_ROULETTE)
                types.add(BottomMenuItem.CASINO_LIVE_BLACKJACK)
            }
            else -> return false
        }
        // List equality compares elements in order, so the same items in the same order count as
        // unchanged.
        if (types != currentBottomMenuTypes) {
            currentBottomMenuTypes.clear()
            currentBottomMenuTypes.addAll(types)
            return true
        }
        return false
    }

    /**
     * Without an app config nothing is set up, and the presenter is not added as a tabs listener
     * either.
     */
    private fun updateTabs(v: BottomMenuView) {
        val appCfg: AppConfig? = mClientContext.appConfigManager.getAppConfig()

        if (appCfg != null) {
            // the virtuals tab is not available while the velderio maintenance is on
            val inMaintenance: Boolean = appCfg.features.sbMaintenance.isEnabled(mClientContext)

            val navigationConfig: GlobalNavigationConfig? = GlobalNavigationConfig.getNavigation(mClientContext)
            val configuredTabs: List<LobbyTab> =
                if (navigationConfig != null)
                    LobbyPresenter.getConfiguredTabs(navigationConfig, mClientContext)
                else
                    LobbyPresenter.getDefaultTabs(mClientContext)

            // A copy, so VirtualsTab can be dropped from the available set while configuredTabs
            // stays whole.
            val availableTabs: MutableList<LobbyTab> = configuredTabs.toMutableList()
            if (inMaintenance) {
                availableTabs.remove(LobbyTab.VirtualsTab)
            }

            val tabs = v.tabs
            if (tabs != null) {
                tabs.addTabsListener(this)
                // The strip gets every configured tab, while setAvailableTabs narrows which are
                // offered; under maintenance VirtualsTab is listed but left out of the available
                // list.
                tabs.setTabs(configuredTabs, LobbyPresenter.currentTab)
                tabs.setAvailableTabs(availableTabs)
            }
        }
    }

    /**
     * This writes the shared tab that rebuildBottomMenuTypes and onPageResumed both read.
     */
    override fun onTabSelected(tab: LobbyTab) {
        LobbyPresenter.currentTab = tab
        refresh()
    }

    override fun onPageResumed(navigation: Navigator, page: NavigationEntry) {
        // Off the home tab, velderio pages switch back to HomeTab and record which menu item it
        // should highlight. This runs before super.onPageResumed, which then sees the updated tab.
        if (LobbyPresenter.currentTab != LobbyTab.HomeTab) {
            // On CasinoTab, resuming a SINGLE_EVENT page sets currentTab to HomeTab and maps
            // HomeTab to BET_BROWSER in currentMenuItems. Any other page type leaves the tab as it
            // was.
            when (page.type) {
                PageType.MY_BETS,
                PageType.MY_BET_DETAILS_INFO -> {
                    LobbyPresenter.currentTab = LobbyTab.HomeTab
                    LobbyPresenter.currentMenuItems.put(LobbyPresenter.currentTab, BottomMenuItem.MY_BETS)
                }
                PageType.BET_BROWSER,
                PageType.SINGLE_EVENT,
                PageType.IN_PLAY,
                PageType.RACING_SINGLE_EVENT -> {
                    LobbyPresenter.currentTab = LobbyTab.HomeTab
                    LobbyPresenter.currentMenuItems.put(LobbyPresenter.currentTab, BottomMenuItem.BET_BROWSER)
                }
                PageType.MORE -> {
                    LobbyPresenter.currentTab = LobbyTab.HomeTab
                    LobbyPresenter.currentMenuItems.put(LobbyPresenter.currentTab, BottomMenuItem.MORE)
                }
                else -> {}
            }
        }

        super.onPageResumed(navigation, page)
    }

    companion object {
        /**
         * Lives in the companion because it needs only the view and the item, not presenter state.
         */
        private fun applyMenuTypeToView(menuType: BottomMenuItem, v: BottomMenuView) {
            v.highlightItem(menuType)
        }
    }
}
