/*
 * List row for an A–Z coupon, identified by the coupon's id; a click hands the row itself to the
 * callback, which can then read featuredCoupon.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.bean.FeaturedItem
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class AzCouponListItemData(private val coupon: FeaturedItem, private val callback: AzCouponListItemData.Callback) :
    BaseListItem(coupon.id) {

    override fun getType(): ListItem.ItemType = ListItem.ItemType.AZ_COUPON

    val featuredCoupon: FeaturedItem
        get() = coupon

    fun onClick() {
        callback.onCouponClicked(this)
    }

    interface Callback {
        fun onCouponClicked(data: AzCouponListItemData)
    }
}
