/*
 * Binds a coupon header row that shows the data's name and an optional sort button. A click on the
 * button passes the button view to the data's callback through onSortClicked.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.bet_browser.CouponHeaderListItemData

class CouponHeaderItem(data: CouponHeaderListItemData) : VelderioListItem<CouponHeaderListItemData, CouponHeaderItem.CouponHeaderHolder>(data) {

    override fun getType(): ItemType = ItemType.COUPON_HEADER

    override fun bindViewHolder(holder: CouponHeaderHolder, position: Int, recyclerView: RecyclerView) {
        holder.titleView.text = item.name
        // The sort button's visibility follows showSortButton. The listener below is attached
        // either way, but a hidden button takes no taps.
        holder.contentView.isVisible = item.showSortButton
        holder.contentView.setOnClickListener { onHeaderClick(this, it) }
    }

    private companion object {

        private fun onHeaderClick(item: CouponHeaderItem, view: View) {
            // Passes the tapped sort button view itself to the callback.
            item.item.callback.onSortClicked(view)
        }
    }

    class CouponHeaderHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val titleView = itemView.findViewById<TextView>(ResourceIds3.couponHeaderTitle)
        val contentView = itemView.findViewById<View>(ResourceIds3.couponHeaderSortButton)
    }

}
