/*
 * Binds a featured coupon into a list row. It sets the title, hides the badge, sends row clicks to
 * the coupon's own onClick and shows an icon. The icon starts as a text drawable holding the
 * unknown-sport label, set as the view background. When the coupon has an image URL, an
 * asynchronous cropped-image load replaces that background. Before loading, the icon view is
 * tagged with the coupon id, and the result callback applies the image only while the tag still
 * matches.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lobby.BitmapUtils
import app.ui.TextDrawable
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.bet_browser.AzCouponListItemData
import velnedex.corp.velderio.core.data.SportType
import androidx.core.view.ViewCompat

class AzCouponItem(couponData: AzCouponListItemData) :
    VelderioListItem<AzCouponListItemData, AzCouponItem.AzCouponViewHolder>(couponData) {

    override fun getType(): ItemType = ItemType.AZ_COUPON

    override fun bindViewHolder(holder: AzCouponViewHolder, column: Int, recyclerView: RecyclerView) {
        val iconView = holder.icon
        bindIcon(iconView)
        holder.titleView.text = getItem().featuredCoupon.name
        // The badge is hidden on every bind, so a recycled row never keeps a badge from another
        // item type.
        holder.badgeView.visibility = View.GONE
        holder.itemView.setOnClickListener { view -> onItemClick(view) }
    }

    private fun onItemClick(view: View) {
        getItem().onClick()
    }

    private fun bindIcon(icon: FontIconView) {
        val context = icon.context
        // Forces the icon view square at the sport icon size before anything is drawn into it.
        val iconSize = context.resources.getDimensionPixelSize(ResourceIdsPrimary.sportIconSize)
        val layoutParams = icon.layoutParams
        layoutParams.height = iconSize
        layoutParams.width = iconSize
        // The label drawable is the placeholder and is also handed to the loader below.
        val drawable = TextDrawable(context).apply {
            text = VelderioTextResolver.getLabel(SportType.UNKNOWN, context)
            val size = context.resources.getDimensionPixelSize(ResourceIdsPrimary.iconLabelTextSize)
            setTextSize(size.toFloat())
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.iconColor))
        }
        ViewCompat.setBackground(icon, drawable)
        val code = getItem().featuredCoupon.imageUrl
        // Clearing the tag first means a load still pending for the coupon this view showed before
        // no longer matches, so it cannot overwrite the icon of the current coupon.
        icon.setTag(ResourceIds3.iconRequestTag, null)
        // Without an image URL the placeholder stays and no load is started.
        if (code != null) {
            val tag = getItem().featuredCoupon.id
            icon.setTag(ResourceIds3.iconRequestTag, tag)
            // The requested image is square, so a dimension of 48 px would give Point(48, 48).
            val size = icon.resources.getDimensionPixelSize(ResourceIdsPrimary.iconImageSize)
            BitmapUtils.loadCroppedDrawable(
                icon.resources,
                code,
                Point(size, size),
                drawable
            ) { newDrawable -> applyIcon(tag, icon, newDrawable) }
        }
    }

    class AzCouponViewHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {
        val icon: FontIconView
        val titleView: TextView
        val badgeView: TextView

        /**
         * The three child views are looked up once per holder, not on each bind.
         */
        init {
            icon = itemView.findViewById(ResourceIds3.azCouponIcon)
            titleView = itemView.findViewById(ResourceIds3.azCouponTitle)
            badgeView = itemView.findViewById(ResourceIds3.azCouponBadge)
        }
    }

    companion object {
        // Ignores results for an icon view that has been rebound to another coupon meanwhile
        private fun applyIcon(tag: String?, icon: FontIconView, drawable: Drawable?) {
            if (tag == icon.getTag(ResourceIds3.iconRequestTag)) {
                ViewCompat.setBackground(icon, drawable)
            }
        }
    }
}
