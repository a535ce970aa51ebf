/*
 * Binds a tax detail row in a bet list. The title has the brand name filled in, the same tax value
 * is shown once with a minus sign and once with a plus sign, and the icon comes from the current
 * theme. The view holder looks up its four views once by id, and bindViewHolder refills them for
 * each position.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.TaxScratchMyBetDetailsListItem

class TaxScratchListItem(data: TaxScratchMyBetDetailsListItem) : VelderioListItem<TaxScratchMyBetDetailsListItem, TaxScratchListItem.TaxScratchViewHolder>(data) {

    override fun getType(): ItemType = ItemType.TAX_SCRATCH_BET_DETAILS

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: TaxScratchViewHolder, position: Int, recyclerView: RecyclerView) {
        // Only the literal placeholder {brand_name} is substituted. A title without it is shown
        // unchanged.
        holder.titleView.text =  recyclerView.context.getString(StringRes.taxScratchTitle).replace("{brand_name}", recyclerView.context.getString(StringRes.brandName))
        // The tax value is interpolated as-is, with no number formatting. A tax of 2.50 therefore
        // shows as "-2.50" here and "+2.50" below.
        holder.negativeAmountView.text = "-${item.tax}"
        holder.positiveAmountView.text = "+${item.tax}"

        holder.iconView.setImageDrawable(ConfigHolder.getTheme().taxScratchIcon(holder.iconView.context))
    }

    /**
     * The views are typed as non-null, so the inflated layout must contain all four ids. If one is
     * missing, constructing the holder fails.
     */
    class TaxScratchViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {

        val negativeAmountView: TextView = view.findViewById(ResourceIds3.taxScratchNegativeAmount)
        val positiveAmountView: TextView = view.findViewById(ResourceIds3.taxScratchPositiveAmount)

        val titleView: TextView = view.findViewById(ResourceIds3.taxScratchTitle)

        val iconView: ImageView = view.findViewById(ResourceIds3.taxScratchIcon)
    }
}
