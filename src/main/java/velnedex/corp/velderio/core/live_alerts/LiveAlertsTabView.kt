/*
 * Contract for a live-alerts screen laid out as tabs. Through it the caller pushes list items for
 * one AlertsTab, reaches the tab strip, header, sport filter and visibility listener, and asks
 * whether the screen is a main tab.
 */
package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.VisibilityListener
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import app.tabs.FilterView
import app.tabs.HeaderView
import app.tabs.TabsView

interface LiveAlertsTabView : NavigationEntry {
    /**
     * Items arrive together with the tab they belong to.
     */
    fun showTabItems(items: List<BaseListItem>, tab: AlertsTab)
    val tabs: TabsView<AlertsTab>
    fun visibilityListener(): VisibilityListener
    fun headerView(): HeaderView
    val filters: FilterView<SportLabelProvider>

    /**
     * MAIN while the screen is shown as a main tab; null otherwise.
     */
    fun getTabState(): PageType.TabState?
}
