/*
 * Binds a horizontally scrolling row of item groups that may stick to the top of the list when the
 * data allows it. bindGroups pushes the groups and selected id into the groups view, forwards
 * selections to the data callback and records each horizontal scroll into scrollState. That
 * ScrollState object is shared with whoever keeps the payload: getPayload hands out a fresh one,
 * and a later bind that passes it back as creationState adopts it. From then on, the offsets
 * written by the scroll listener land in the caller's copy. bindPayload restores the saved offset
 * only for sticky rows.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.HorizontalScrollView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.AnimatedItemGroupsView
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import ui.sticky.StickyItem

open class GroupsFilterItem(data: ItemGroupsListItem) :
    VelderioListItem<ItemGroupsListItem, GroupsFilterItem.GroupsFilterHolder>(data),
    StickyItem<GroupsFilterItem.GroupsFilterHolder> {

    /**
     * Starts at offset 0 and is replaced by any ScrollState passed in as creationState.
     */
    private var scrollState = ScrollState()

    override fun isSticky(): Boolean {
            return data.canBeSticky
        }

    override fun getType(): ItemType {
            return ItemType.GROUPS_FILTER
        }

    /**
     * Stateful items get a fresh ScrollState from getPayload, which is later handed back as
     * creationState.
     */
    val isStateful: Boolean = true

    private fun bindGroups(holder: GroupsFilterHolder) {
        holder.groupsView.setItemGroups(data.groups, data.selectedGroupId)
        holder.groupsView.setListener(object : AnimatedItemGroupsView.Listener {
            override fun onItemSelected(selectedGroupId: String, selectedGroupName: String, selectedItemIndex: Int) {
                data.callback.onGroupSelected(selectedGroupId, selectedItemIndex, selectedGroupName)
            }

            override fun onAttached() {}
        })
        holder.divider.visibility = if (data.showDivider) View.VISIBLE else View.GONE
        // The listener reads the scrollState property each time it fires, so it writes into
        // whichever state object is current, not the one present at bind time.
        holder.scrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            scrollState.scrollX = scrollX
        }
    }

    /**
     * Takes over a saved scroll state, if given, and binds the groups again.
     */
    override fun bindWithData(holder: GroupsFilterHolder, creationState: Any?) {
        with(holder) {
            if (creationState is ScrollState) {
                scrollState = creationState
            }
            bindGroups(this)
        }
    }

    override fun bindViewHolder(holder: GroupsFilterHolder, position: Int, recyclerView: RecyclerView?) {
        // A plain bind passes no creation state, so the current scrollState is kept.
        bindPayload(holder, null, position, recyclerView)
    }

    override fun bindPayload(holder: GroupsFilterHolder, creationState: Any?, position: Int, recyclerView: RecyclerView?) {
        with(holder) {
            if (creationState is ScrollState) {
                scrollState = creationState
            }
            // For a non-sticky row this code leaves the scroll view's offset untouched.
            if (isSticky()) {
                restoreScroll(this)
            }
            bindGroups(this)
        }
    }

    override fun getPayload(): ScrollState {
        return ScrollState()
    }

    fun restoreScroll(holder: GroupsFilterHolder) {
        with(holder) {
            scrollView.scrollX = scrollState.scrollX
        }
    }

    class GroupsFilterHolder constructor(itemView: View) : BaseViewHolder(itemView, ItemType.GROUPS_FILTER) {
        val scrollView: HorizontalScrollView = itemView.findViewById(ResourceIds3.itemGroupsScroll)
        val groupsView: AnimatedItemGroupsView = itemView.findViewById(ResourceIds3.itemGroupsView)
        val divider: View = itemView.findViewById(ResourceIds3.itemGroupsDivider)
    }

    class ScrollState(
        var scrollX: Int = 0
    )
}
