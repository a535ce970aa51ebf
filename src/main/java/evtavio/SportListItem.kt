/*
 * A list row for one sport in the bets list, showing a title from the client's text provider and
 * the sport's name. Tapping the row passes the sport to the item data's callback through
 * onSportSelected.
 */
package evtavio

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.bet_browser.SportListItemData

class SportListItem(data: SportListItemData) :
    VelderioListItem<SportListItemData, SportListItem.ViewHolder>(data) {

    override fun getType(): ItemType = ItemType.MY_BETS_SPORT_ITEM

    override fun bindViewHolder(holder: ViewHolder, position: Int, recyclerView: RecyclerView?) {
        // The title comes from the text provider through the sport type, while the description is shown
        // as it is.
        holder.titleView.text = VelderioClient.getInstance().textProvider.getEnumText(item.sport.sport)
        holder.subtitleView.text = item.sport.name
        // The listener is replaced on each bind and captures this item, so a recycled row reports
        // the sport it currently shows.
        holder.itemView.setOnClickListener { onItemClick(this, it) }
    }

    /**
     * Both text views are found once when the holder is created and reused on every bind.
     */
    class ViewHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val titleView = itemView.findViewById<TextView>(ResourceIds3.sportTitle)
        val subtitleView = itemView.findViewById<TextView>(ResourceIds3.sportSubtitle)
    }

    private fun onItemClick(item: SportListItem, view: View) {
        item.item.callback.onSportSelected(item.item.sport)
    }
}
