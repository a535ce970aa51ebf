/*
 * Binds a price-boost sport header that shows the data's name and calls the data's onClick when
 * the row is tapped. The click listener is set again on each bind.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.SportHeaderPriceBoostListItem

class PriceBoostHeaderItem(item: SportHeaderPriceBoostListItem) : VelderioListItem<SportHeaderPriceBoostListItem, PriceBoostHeaderItem.PriceBoostHeaderHolder>(item) {

    class PriceBoostHeaderHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {

        val label = view.findViewById<TextView>(ResourceIds3.priceBoostHeaderTitle)
    }

    override fun getType(): ItemType = ItemType.SPORT_HEADER_PRICE_BOOST

    /**
     * Neither position nor parent is used; parent may be null here.
     */
    override fun bindViewHolder(holder: PriceBoostHeaderHolder, position: Int, parent: RecyclerView?) {
        holder.label.text = data.name

        holder.itemView.setOnClickListener { onHeaderClick() }
    }

    private fun onHeaderClick() {
        data.onClick()
    }
}
