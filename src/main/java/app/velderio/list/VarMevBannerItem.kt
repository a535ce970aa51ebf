/*
 * Shows a fixed advert banner image and reports an advert click when either the row or the banner
 * action view is tapped. The image is decoded once per holder, in its constructor, because it does
 * not depend on the bound data.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.Dimens
import velnedex.corp.velderio.client.Drawables
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.data.VarMevAdvertListItem

class VarMevBannerItem(data: VarMevAdvertListItem) :
    VelderioListItem<VarMevAdvertListItem, VarMevBannerItem.VarMevBannerHolder>(data) {
    override fun getType(): ItemType = ItemType.VAR_MEV_BANNER

    override fun bindViewHolder(
        holder: VarMevBannerHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // Both listeners call notifyAdvertClick on the data. A tap on the action view is handled
        // by that view's own listener, so a single tap reports once, not twice.
        holder.itemView.setOnClickListener { onBannerItemClicked(this, it) }
        holder.bannerView.setOnClickListener { onBannerImageClicked(this, it) }
    }

    class VarMevBannerHolder(view: View, typ: ItemType) : BaseViewHolder(view, typ) {

        val bannerView: View = view.findViewById(ViewIds.varMevBannerAction)
        private val bannerImage: ImageView = view.findViewById(ViewIds.varMevBannerImage)

        init {
            // 120dp converted to pixels, for example 360px at a density of 3. It is passed with
            // the width dimension as the size arguments for sampling the decoded bitmap.
            val maxRes = DensityUtils.dpToPx(context, 120f)
            bannerImage.setImageBitmap(
                BitmapUtils.decodeSampledResource(
                    context,
                    Drawables.varMevBanner,
                    context.resources.getDimensionPixelSize(Dimens.varMevBannerImageWidth),
                    maxRes
                )
            )
        }
    }

    companion object {
        private fun onBannerItemClicked(varMevBannerItem: VarMevBannerItem, itemView: View) {
            // The view argument is not used; this runs the same notification as the banner image
            // handler.
            varMevBannerItem.item.notifyAdvertClick()
        }

        private fun onBannerImageClicked(varMevBannerItem: VarMevBannerItem, itemView: View) {
            varMevBannerItem.item.notifyAdvertClick()
        }
    }
}
