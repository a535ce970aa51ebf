/*
 * Binds one card in the winnings boost widget. It fills the title and subtitle from string
 * templates, wires the info icon and the optional place-bet button to the data callback, and then
 * sizes the card. updateWidth measures the recycler view, or the item itself when no recycler view
 * is given.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.jalvedor.scroll.SpacedAdapter
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.RoundedButton
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostCardItemData

/**
 * List item for a boost card in the winnings widget.
 */
class WinningsBoostCardItem(data: WinningsBoostCardItemData) :
    VelderioListItem<WinningsBoostCardItemData, WinningsBoostCardItem.WinningsBoostHolder>(data) {

    override fun getType(): ItemType = ItemType.WINNINGS_BOOST_CARD

    override fun bindViewHolder(holder: WinningsBoostHolder, position: Int, recyclerView: RecyclerView?) {
        val boost = data.promotion

        with(holder) {
            // {boostPercentage} takes boostPercentage.toString() as is, with no number formatting,
            // and {name} takes data.getTitle().
            titleView.text = itemView.context.getString(StringRes.winningsBoostTitleText)
                .replace("{boostPercentage}", boost.boostPercentage.toString())
                .replace("{name}", data.getTitle())
            subtitleView.text = itemView.context.getString(StringRes.winningsBoostSubtitleText)
                .replace("{minSelectionCount}", boost.minSelections.toString())

            iconView.setOnClickListener { data.callback.onDetailsClicked(data.promotion) }


            actionButton.visibility = if (data.showPlaceBetButton) View.VISIBLE else View.GONE
            // The listener is set to null when the button is hidden, so a recycled holder never
            // keeps a place-bet handler from an earlier bind.
            actionButton.setOnClickListener(if (data.showPlaceBetButton) ({
                data.callback.onPlaceBetClicked(boost)
            }) else null)
        }
        holder.updateWidth(recyclerView)
    }

    private fun WinningsBoostHolder.updateWidth(recyclerView: RecyclerView?) {
        val width = recyclerView?.width ?: itemView.width
        if (width == 0) {
            // Not laid out yet, try again after layout
            itemView.post { updateWidth(recyclerView) }
            return
        }

        // Single cards take the full width less 32dp converted to pixels; otherwise
        // SpacedAdapter.calculateItemWidth derives the width with a 0.9 factor.
        val cardWidth = if (data.isSingleCard) {
            width - DensityUtils.dpToPx(itemView.context, 32F)
        } else {
            SpacedAdapter.calculateItemWidth(itemView.context, 0.9F, width)
        }

        val layoutParams = itemView.layoutParams
        // Layout params are reassigned only when the width actually changes, so an unchanged card
        // does not request a new layout on every bind.
        if (layoutParams.width != cardWidth) {
            layoutParams.width = cardWidth
            itemView.layoutParams = layoutParams
        }
    }

    class WinningsBoostHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {
        val titleView: TextView = itemView.findViewById(ResourceIds3.winningsBoostTitle)
        val subtitleView: TextView = itemView.findViewById(ResourceIds3.winningsBoostSubtitle)
        val iconView: FontIconView = itemView.findViewById(ResourceIds3.winningsBoostInfo)
        val actionButton: RoundedButton = itemView.findViewById(ResourceIds3.winningsBoostButton)
    }
}
