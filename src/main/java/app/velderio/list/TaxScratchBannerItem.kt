/*
 * Binds a tax banner row: a themed icon, a label for the bet's settled state and a badge. The row
 * is enabled and its badge shown only when the data marks the tax amount as valid. A tap on the
 * row calls submitTaxAmount on the data.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.TaxScratchBannerListItem

class TaxScratchBannerItem(data: TaxScratchBannerListItem) : VelderioListItem<TaxScratchBannerListItem, TaxScratchBannerItem.TaxScratchBannerHolder>(data) {

    override fun getType(): ItemType = ItemType.TAX_SCRATCH_BANNER

    override fun bindViewHolder(holder: TaxScratchBannerHolder, position: Int, recyclerView: RecyclerView?) {
        // The row background comes from the item's source through BetEventItem's shared helper.
        BetEventItem.Companion.applyBackground(item.source, holder.itemView)
        holder.iconView.setImageDrawable(ConfigHolder.getTheme().taxScratchIcon(holder.iconView.context))

        // Only an explicit true counts. Both null and false hide the badge and disable the row.
        val unwrapped = item.taxAmountValid == true
        holder.badgeView.isVisible = unwrapped
        // A disabled view does not run its click listener on touch, so the listener below only
        // acts when the amount is valid.
        holder.itemView.isEnabled = unwrapped
        // Example: a settled bet shows the taxScratchSettled string, and any other bet shows
        // taxScratchUnsettled.
        holder.labelView.text = holder.labelView.context.getString(
            if (item.settledBet) StringRes.taxScratchSettled else StringRes.taxScratchUnsettled
        )

        holder.itemView.setOnClickListener { onBannerClick(this) }
    }

    class TaxScratchBannerHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val iconView: ImageView = view.findViewById(ResourceIds3.taxScratchIcon)
        val badgeView: View = view.findViewById(ResourceIds3.taxScratchBadge)
        val labelView: TextView = view.findViewById(ResourceIds3.taxScratchLabel)
    }

    private companion object {

        private fun onBannerClick(item: TaxScratchBannerItem) {
            item.item.submitTaxAmount()
        }
    }

}
