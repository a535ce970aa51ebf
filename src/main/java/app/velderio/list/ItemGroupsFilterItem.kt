/*
 * Binds a horizontal group filter row: the groups and the selected group id go into
 * AnimatedItemGroupsView, and a listener passes the user's choice back to the data's callback. The
 * class and bindItemGroups are open, and bindViewHolder only calls bindItemGroups, so a subclass
 * can replace the whole binding by overriding that one method.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

open class ItemGroupsFilterItem(data: ListItemEntry<ItemGroupsListItem>) : VelderioListItem<ItemGroupsListItem, ItemGroupsFilterItem.ItemGroupsViewHolder>(data) {
    override fun getType(): ItemType = ItemType.SCORE_STEPPER_GROUPS_FILTER

    open fun bindItemGroups(holder: ItemGroupsViewHolder) {
        holder.itemGroupsView.setItemGroups(item.groups, item.selectedGroupId)
        holder.itemGroupsView.setListener(object : AnimatedItemGroupsView.Listener {
            override fun onAttached() {
            }

            // The callback takes its arguments in a different order from this listener: id, then
            // index, then name.
            override fun onItemSelected(selectedGroupId: String, selectedGroupName: String, selectedItemIndex: Int) {
                item.callback.onGroupSelected(selectedGroupId, selectedItemIndex, selectedGroupName)
            }
        })
        // A new RowSelectionDrawable with row position OTHER is built on every bind.
        holder.itemView.setBackground(RowSelectionDrawable(holder.context, SevGridRowSelectionsData.RowPosition.OTHER))
    }

    override fun bindViewHolder(holder: ItemGroupsViewHolder, position: Int, recyclerView: RecyclerView?) {
        bindItemGroups(holder)
    }

    /**
     * The view type is fixed here rather than taken as a constructor parameter.
     */
    class ItemGroupsViewHolder(itemView: View) : BaseViewHolder(itemView, ItemType.SCORE_STEPPER_GROUPS_FILTER) {
        val groupsScrollView: HorizontalScrollView
        val itemGroupsView: AnimatedItemGroupsView

        init {
            groupsScrollView = itemView.findViewById(ResourceIds3.groupsScrollView)
            itemGroupsView = itemView.findViewById(ResourceIds3.itemGroupsView)
        }
    }
}
