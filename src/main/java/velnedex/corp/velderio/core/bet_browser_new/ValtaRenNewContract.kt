/*
 * Contract exposing optional tab, filter, header and banner views, a filter-active flag and tab
 * selection, on top of page description.
 */
package velnedex.corp.velderio.core.bet_browser_new

import app.tabs.FilterView
import app.tabs.HeaderView
import app.tabs.TabVisibilityView
import app.tabs.TabsView

interface ValtaRenNewContract : PageDescriptionProvider {

    val tabs: TabVisibilityView<TabsView.Tab>?

    val isFilterActive: Boolean

    val filters: FilterView<FilterView.Filter>?

    val selection: HeaderView?

    val banner: ValtaRenPage?

    fun selectTab(tab: TabsView.Tab)

}
