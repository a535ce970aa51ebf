/*
 * Styles a marketboard tabs row on top of TabsItem. Binding runs the base tab binding first, then
 * adds a 12dp side margin, a matching bottom padding and a row-selection background. Its
 * TabsHolder turns off the centred and scrollable tab modes at construction and inflates each tab
 * from the marketboard tab layout.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.lobby.DensityUtils
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.TabsListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class MarketboardTabs(item: ListItemEntry<TabsListItem>) : TabsItem(item) {

    override fun getType(): ItemType {
        return ItemType.MARKETBOARD_TABS
    }

    override fun bindViewHolder(holder: TabsItem.TabsHolder, position: Int, recyclerView: RecyclerView?) {
        super.bindViewHolder(holder, position, recyclerView)
        // dpToPx turns 12dp into pixels for this screen. The cast below needs the row's layout
        // params to be MarginLayoutParams, or it throws ClassCastException.
        val margin = DensityUtils.dpToPx(holder.context, 12f)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(margin, 0, margin, 0)
        holder.itemView.setPadding(0, 0, 0, margin)
        // The OTHER row position is used here, while MarketboardViewMore draws its background with
        // LAST.
        holder.itemView.setBackground(RowSelectionDrawable(holder.itemView.context, SevGridRowSelectionsData.RowPosition.OTHER))
    }

    class TabsHolder(view: ViewGroup, type: ItemType) : TabsItem.TabsHolder(view, type) {

        init {
            tabLayoutBinder.setTabsCentered(false)
            tabLayoutBinder.setTabsModeScrollable(false)
        }

        override fun createTabView(tabLayout: TabsLayout): View {
            return LayoutInflater.from(tabLayout.context).inflate(ViewResources.marketboardTab, tabLayout, false)
        }
    }
}
