/*
 * Binds a list row for one alert sport. The sport enum becomes localized text through the client's
 * text provider, and the item's name fills the detail line. Tapping the row passes the item back
 * to its own listener. The nested holder looks up both text views once, when it is created.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.data.ListItemMyAlertSport

class MyAlertSportItem(data: ListItemMyAlertSport): VelderioListItem<ListItemMyAlertSport, MyAlertSportItem.MyAlertSportViewHolder>(data) {

    override fun getType(): ItemType = ItemType.MY_ALERT_SPORT

    override fun bindViewHolder(holder: MyAlertSportViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.sportView.text = VelderioClient.getInstance().textProvider.getEnumText(item.sport)
        holder.detailView.text = item.name
        // The listener is reassigned on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener{
            item.listener.onSportSelected(item)
        }
    }

    class MyAlertSportViewHolder(itemView: View): BaseViewHolder(itemView, ItemType.MY_ALERT_SPORT) {
        val sportView = itemView.findViewById<TextView>(ResourceIds3.myAlertSportName)
        val detailView = itemView.findViewById<TextView>(ResourceIds3.myAlertSportDetail)
    }
}
