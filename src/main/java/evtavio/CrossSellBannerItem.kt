/*
 * A banner row with a title, a subtitle, an underlined link text and a close control.
 * bindViewHolder copies the title and subtitle from the item data, takes the link text from a
 * string resource and underlines all of it. Two listeners report to the item data's callback: the
 * row reports onBannerClicked and the close view reports onBannerDismissed.
 */
package evtavio

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.CrossSellBannerListItemData

class CrossSellBannerItem(data: CrossSellBannerListItemData) :
    VelderioListItem<CrossSellBannerListItemData, CrossSellBannerItem.ViewHolder>(data) {

    override fun getType(): ItemType = ItemType.CROSS_SELL_BANNER_ITEM

    override fun bindViewHolder(holder: ViewHolder, position: Int, recyclerView: RecyclerView) {
        holder.titleView.text = item.title
        holder.subtitleView.text = item.subtitle
        // The link text comes from resources rather than the item data, so every banner shows the
        // same link wording.
        val spannableText = SpannableString(recyclerView.resources.getString(StringRes.crossSellLink))
        // The span runs from index 0 to the full length, so a five-character link has all five
        // characters underlined.
        spannableText.setSpan(UnderlineSpan(), 0, spannableText.length, 0)
        holder.linkView.text = spannableText
        // The close view has its own listener and consumes its own taps. So closing the banner
        // reports onBannerDismissed and never the banner click.
        holder.itemView.setOnClickListener { onBannerClick(this, it) }
        holder.closeView.setOnClickListener { onCloseClick(this, it) }
    }

    /**
     * All four views are found once per holder and reused on later binds; the close control is
     * looked up as a TextView.
     */
    class ViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val titleView = itemView.findViewById<TextView>(ResourceIds3.crossSellTitle)
        val subtitleView = itemView.findViewById<TextView>(ResourceIds3.crossSellSubtitle)
        val linkView = itemView.findViewById<TextView>(ResourceIds3.crossSellLink)
        val closeView = itemView.findViewById<TextView>(ResourceIds3.crossSellClose)
    }

    private fun onBannerClick(item: CrossSellBannerItem, view: View) {
        item.item.callback.onBannerClicked()
    }

    private fun onCloseClick(item: CrossSellBannerItem, view: View) {
        item.item.callback.onBannerDismissed()
    }
}
