/*
 * Binds an upsell card from its widget data. bindViewHolder parses the data's background color,
 * builds a themed rounded card background from it, loads the icon from a URL and fills the title,
 * subtitle and button text. A tap on the button sends the data's buttonAction to its
 * buttonClickCallback.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.BitmapUtils
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.SummaryUpsellWidgetListItem

class SummaryUpsellItem(data: SummaryUpsellWidgetListItem) : VelderioListItem<SummaryUpsellWidgetListItem, SummaryUpsellItem.SummaryUpsellHolder>(data) {

    override fun getType(): ItemType = ItemType.SUMMARY_UPSELL_WIDGET_ITEM

    override fun bindViewHolder(holder: SummaryUpsellHolder, position: Int, recyclerView: RecyclerView) {
        // The color string comes from the data. Color.parseColor throws on strings it cannot
        // parse, and both exceptions caught here fall back to black, so a malformed value never
        // breaks binding.
        val backgroundColor = try {
            Color.parseColor(item.data.backgroundColor)
        } catch (e: IllegalArgumentException) {
            Color.BLACK
        } catch (e: IndexOutOfBoundsException) {
            Color.BLACK
        }
        // The theme builds the card background from the parsed color with a 16dp corner radius
        // converted to pixels for this context.
        holder.cardView.background = ConfigHolder.getTheme().cardBackground(
            recyclerView.context,
            backgroundColor,
            DensityUtils.dpToPx(recyclerView.context, 16f)
        )
        holder.cardView.setCardBackgroundColor(Color.TRANSPARENT)
        BitmapUtils.loadImage(holder.iconView, item.data.iconUrl, 0)
        holder.titleView.text = item.data.title
        holder.subtitleView.text = item.data.subtitle
        holder.actionButton.text = item.data.buttonText
        // The listener reads the item when it is clicked, so it sends the buttonAction of the data
        // bound at that time.
        holder.actionButton.setOnClickListener { onItemClick(this) }
    }

    private companion object {

        private fun onItemClick(item: SummaryUpsellItem) {
            item.item.buttonClickCallback.invoke(item.item.data.buttonAction)
        }
    }

    class SummaryUpsellHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val cardView = view.findViewById<CardView>(ResourceIds3.summaryUpsellCard)
        val iconView = view.findViewById<ImageView>(ResourceIds3.summaryUpsellIcon)
        val titleView = view.findViewById<TextView>(ResourceIds3.summaryUpsellTitle)
        val subtitleView = view.findViewById<TextView>(ResourceIds3.summaryUpsellSubtitle)
        val actionButton = view.findViewById<Button>(ResourceIds3.summaryUpsellButton)
    }

}
