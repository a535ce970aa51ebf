/*
 * Header row of a coupon list, identified by its name; the sort button is shown unless
 * showSortButton is cleared.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class CouponHeaderListItemData(val name: String, val callback: CouponHeaderListItemData.Callback) :
    BaseListItem(name) {
    var showSortButton = true

    override fun getType(): ListItem.ItemType = ListItem.ItemType.COUPON_HEADER

    interface Callback {
        fun onSortClicked(anchorView: Any)
    }
}
