/*
 * Binds a list row for a big-fish banner advert. On bind, its only work is to route taps back to
 * the advert data.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.BigFishMevAdvertListItem

class BigFishBannerItem(data: BigFishMevAdvertListItem) :
    VelderioListItem<BigFishMevAdvertListItem, BigFishBannerItem.BigFishBannerHolder>(data) {

    override fun getType(): ItemType = ItemType.BIG_FISH_MEV_BANNER

    override fun bindViewHolder(holder: BigFishBannerHolder, position: Int, recyclerView: RecyclerView?) {
        // Both the row and its button call the same notifyClicked, so a tap anywhere on the banner
        // counts as one click.
        holder.itemView.setOnClickListener { data.notifyClicked() }
        holder.bannerButton.setOnClickListener { data.notifyClicked() }
    }

    class BigFishBannerHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val bannerButton: View = itemView.findViewById(ResourceIds3.bigFishBannerButton)
    }
}
