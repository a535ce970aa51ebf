/*
 * Binds the header row of popular sports groups. It paints the row as the first row of a grid
 * selection block and fills the groups view with the data's groups and selected id. Group
 * selections go straight to the data callback.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView
import velnedex.corp.velderio.core.data.ListItemSportsPopularGroupsHeader
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class SportsPopularGroupsItem(data: ListItemSportsPopularGroupsHeader) :
    VelderioListItem<ListItemSportsPopularGroupsHeader, SportsPopularGroupsItem.SportsPopularGroupsHolder>(data) {

    override fun getType(): ItemType = ItemType.SPORT_POPULAR_GROUPS_HEADER

    override fun bindViewHolder(holder: SportsPopularGroupsHolder, position: Int, recyclerView: RecyclerView?) {
        // A new drawable is built on every bind, so a recycled holder always gets the first-row
        // look.
        holder.itemView.background = RowSelectionDrawable(holder.itemView.context, SevGridRowSelectionsData.RowPosition.FIRST)
        holder.groupsView.setItemGroups(data.groups, data.selectedGroupId)
        holder.groupsView.setListener(object : AnimatedItemGroupsView.Listener {
            override fun onItemSelected(selectedGroupId: String, selectedGroupName: String, selectedItemIndex: Int) {
                // The listener delivers the name before the index, while onGroupSelected takes the
                // index before the name, so the arguments are reordered here.
                data.callback.onGroupSelected(selectedGroupId, selectedItemIndex, selectedGroupName)
            }

            // Attaching needs no work here.
            override fun onAttached() {}
        })
    }

    class SportsPopularGroupsHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val groupsView: AnimatedItemGroupsView = itemView.findViewById(ResourceIds3.itemGroupsView)
    }
}
