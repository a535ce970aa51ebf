/*
 * Binds a single-event market header row after the base header binding. The subtitle appears only
 * when it is non-empty and the header is expanded, and the title is limited to two lines with an
 * ellipsis at the end. A themed icon is shown when the header reports special visibility for the
 * client instance. An action button is shown only for pinned headers. Its label and click action
 * depend on whether any market type is visible. Both checks read the client singleton at bind
 * time, so the row reflects that state only as of the latest bind.
 */
package sev.grid

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevMarketHeaderListItem

class SingleEventHeaderAdapter(data: ListItemEntry<SevMarketHeaderListItem>) :
    BaseMarketHeaderAdapter<SingleEventHeaderAdapter.HeaderHolder>(
        data
    ) {
    override fun getType(): ItemType = ItemType.SINGLE_EVENT_HEADER

    /**
     * The subtitle needs both conditions. An expanded header with an empty subtitle, or a
     * collapsed header with text, hides it.
     */
    private fun showDescription(holder: HeaderHolder) {
        if (StringUtils.isEmpty(data.subtitle) || !data.isExpanded) {
            holder.titleText.visibility = View.GONE
            return
        }

        holder.titleText.text = data.subtitle
        holder.titleText.visibility = View.VISIBLE
    }

    override fun bindViewHolder(holder: HeaderHolder, position: Int, recyclerView: RecyclerView) {
        super.bindViewHolder(holder, position, recyclerView)
        showDescription(holder)

        // The safe calls skip this styling when the base holder has no title view.
        holder.titleView?.ellipsize = TextUtils.TruncateAt.END
        holder.titleView?.maxLines = 2

        val marketHeader = this.data
        holder.headerIconView.visibility = if (marketHeader.isSpecialVisible(
                VelderioClient.getInstance()
            )
        ) {
            // The drawable is set only in the visible branch, so a hidden icon keeps whatever
            // drawable it last had.
            holder.headerIconView.setImageDrawable(
                ConfigHolder.getTheme().getDrawable(
                    holder.context
                )
            )
            View.VISIBLE
        } else View.GONE

        // The click listener captures this value and the bind position. A click reports the state
        // as of the last bind, not as of the click, until the row is bound again.
        val hasVisibleMarkets =
            marketHeader.hasVisibleMarketType(VelderioClient.getInstance())
        holder.actionButton.visibility =
            if (marketHeader.isPinned) View.VISIBLE else View.GONE
        holder.actionButton.setText(if (hasVisibleMarkets) StringRes.marketHeaderActionOn else StringRes.marketHeaderActionOff)
        holder.actionButton.setOnClickListener {
            marketHeader.applyBetAction(
                marketHeader.callback,
                hasVisibleMarkets,
                position
            )
        }
    }

    class HeaderHolder(itemView: View, type: ItemType) :
        BaseMarketHeaderAdapter.MarketHeaderViewHolder(itemView, type) {
        val headerIconView: ImageView = itemView.findViewById(ResourceIds3.headerIcon)
        val titleText: TextView = itemView.findViewById(ResourceIds3.headerSubtitle)
        val actionButton: TextView = itemView.findViewById(ResourceIds3.headerActionButton)
    }
}
