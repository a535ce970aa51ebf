/*
 * List row showing a set of tabs, the selected tab and a listener; dynamicTabMode defaults to true
 * and maxLines to 1.
 */
package velnedex.corp.velderio.core.data

import app.tabs.TabsView

class TabsListItem(
    id: String,
    val tabs: List<TabsView.Tab>,
    val selectedTab: TabsView.Tab,
    val callback: TabsView.TabsListener<TabsView.Tab>,
    private val dynamicTabMode: Boolean = true,
    private val maxLines: Int = 1
) : BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.TABS
    }

}
