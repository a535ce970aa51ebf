/*
 * Binds a bet-requests row that shows either a signed-in group or a signed-out group, chosen from
 * the login state when the row is bound. Each of its two buttons posts an event to the event bus
 * and then calls a method on the entry data: the details button calls accept, and the view-all
 * button calls decline. Both click listeners are set again on every bind, replacing whatever a
 * recycled holder had before.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import eventbus.EventBus
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.data.BetRequestsItemData
import velnedex.corp.velderio.core.data.ListItemEntry

class BetRequestsItem(data: ListItemEntry<BetRequestsItemData>) : VelderioListItem<BetRequestsItemData, BetRequestsItem.BetRequestsHolder>(data) {

    /**
     * Looks up the two groups and two buttons once per inflated view, so bindViewHolder only has
     * to toggle and wire them.
     */
    class BetRequestsHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type) {

        val signedInGroup = itemView.findViewById<Group>(ResourceIds3.betRequestsSignedInGroup)
        val detailsButton = itemView.findViewById<TextView>(ResourceIds3.betRequestsDetailsButton)
        val signedOutGroup = itemView.findViewById<Group>(ResourceIds3.betRequestsSignedOutGroup)
        val viewAllButton = itemView.findViewById<TextView>(ResourceIds3.betRequestsViewAllButton)
    }

    override fun getType(): ItemType = ItemType.BET_REQUESTS

    override fun bindViewHolder(holder: BetRequestsHolder, position: Int, parent: RecyclerView) {
        holder.detailsButton.setOnClickListener { onDetailsClick() }
        holder.viewAllButton.setOnClickListener { onViewAllClick() }

        // Login state is read only at bind time, so a row that is not rebound keeps the groups it
        // had when it was last bound.
        if (VelderioClient.getInstance().loginManager.isLoggedIn()) {
            holder.signedInGroup.setVisibility(View.VISIBLE)
            holder.signedOutGroup.setVisibility(View.GONE)
        } else {
            holder.signedInGroup.setVisibility(View.GONE)
            holder.signedOutGroup.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The bus event is posted before accept runs, so bus listeners see the click before the entry
     * data is told.
     */
    private fun onDetailsClick() {
        EventBus.IMPL.onBetRequestsDetailsClick()
        data.accept()
    }

    /**
     * Same order as onDetailsClick: the bus event first, then decline on the entry data.
     */
    private fun onViewAllClick() {
        EventBus.IMPL.onBetRequestsViewAllClick()
        data.decline()
    }
}
