/*
 * Binds a row of tabs from a TabsListItem. The holder wraps its second child view in a
 * TabsController whose single listener forwards tab selections to the mutable tabSelectedListener.
 * bindViewHolder clears that listener, sets the tabs and the selected tab, then installs the
 * item's callback. Subclasses can supply their own tab views by overriding createTabView.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.lobby.TabsController
import app.tabs.TabsView.Tab
import app.tabs.TabsView.TabsListener
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.TabsListItem

open class TabsItem(item: ListItemEntry<TabsListItem>) : VelderioListItem<TabsListItem, TabsItem.TabsHolder>(item) {

    override fun getType(): ItemType = ItemType.TABS

    override fun bindViewHolder(holder: TabsHolder, position: Int, recyclerView: RecyclerView?) {
        val item = item
        // Cleared before setTabs and selectTab. Any onTabSelected those calls fire then reaches no
        // callback, neither the previous row's nor this item's.
        holder.tabSelectedListener = null
        holder.tabLayoutBinder.setTabs(item.tabs, item.selectedTab)
        holder.tabLayoutBinder.selectTab(item.selectedTab)
        // Only selections made after binding reach the item's callback.
        holder.tabSelectedListener = item.callback
    }

    open class TabsHolder(itemView: ViewGroup, type: ItemType) : BaseViewHolder(itemView, type) {

        /**
         * The second child of the row must be a TabsLayout, otherwise the cast in TabsLayoutBinder
         * fails. The listener reads tabSelectedListener at each call, so it always forwards to
         * whatever callback is bound at that moment.
         */
        val tabLayoutBinder: TabsController<Tab> = TabsLayoutBinder(this, itemView.getChildAt(1)).also {
            it.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, ResourceIds2.tabIndicatorColor))
            it.addTabsListener(
                object : TabsListener<Tab> {
                    override fun onTabsAvailable(tabs: Collection<Tab>) {
                        super.onTabsAvailable(tabs)
                    }

                    override fun onTabSelected(data: Tab) {
                        tabSelectedListener?.onTabSelected(data)
                    }
                }
            )
        }
        var tabSelectedListener: TabsListener<Tab>? = null

        /**
         * Inflated with attachToRoot false, so the view is not added to the tab layout here.
         */
        open fun createTabView(tabLayout: TabsLayout): View {
            return LayoutInflater.from(tabLayout.context).inflate(ViewResources.tabItem, tabLayout, false)
        }

        private class TabsLayoutBinder(private val tabsHolder: TabsHolder, view: View) : TabsController<Tab>(view as TabsLayout) {

            /**
             * Hands tab view creation back to the holder, so an override of
             * TabsHolder.createTabView takes effect.
             */
            override fun createTabView(): View = tabsHolder.createTabView(tabLayout)
        }
    }

}
