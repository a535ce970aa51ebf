/*
 * Shows the sub-payout banner as a list row. Each bind applies the theme's primary font to the
 * message text and wires both the whole row and the close button to the item's onClick.
 * BannerHolder finds the message and close views once, when it is created.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.config.ConfigHolder
import androidx.core.content.res.ResourcesCompat
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.data.SubPayoutMevAdvertListItem

class SubPayoutBanner(
    data: SubPayoutMevAdvertListItem
) : VelderioListItem<SubPayoutMevAdvertListItem, SubPayoutBanner.BannerHolder>(data) {

    override fun getType(): ItemType {
        return ItemType.SUB_PAYOUT_MEV_BANNER
    }

    override fun bindViewHolder(
        holder: BannerHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // The font is read from the current theme on every bind, so a reused holder picks up
        // whichever theme is in effect at that moment.
        holder.messageView.typeface =
            ResourcesCompat.getFont(holder.messageView.context, ConfigHolder.getTheme().getPrimaryFont())
        // The banner body and the close button both call onClick; the item has no separate
        // close action.
        holder.itemView.setOnClickListener { item.onClick() }
        holder.closeButton.setOnClickListener { item.onClick() }
    }

    class BannerHolder(view: View, type: ItemType) :
        BaseViewHolder(view, type) {

        val messageView: TextView
        val closeButton: View

        init {
            messageView = view.findViewById(ViewIds.subPayoutMessage)
            closeButton = view.findViewById(ViewIds.subPayoutClose)
        }
    }
}
