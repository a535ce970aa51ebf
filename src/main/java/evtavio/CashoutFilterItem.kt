/*
 * A list row that shows a cashout filter title and a status text of open or closed. The status
 * reads open only when the client's navigation finds a popup page whose arg_initiator argument
 * equals my_bet_cashout_filter. Taps anywhere on the row go to the item's dispatchClick with the
 * view and the position given at bind time.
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
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.my_bets.data.MyBetCashoutFilterListItem
import velnedex.corp.velderio.core.navigation.PageType

import resources.ResourceUtils

class CashoutFilterItem(item: MyBetCashoutFilterListItem) :
    VelderioListItem<MyBetCashoutFilterListItem, CashoutFilterItem.ViewHolder>(item) {

    override fun getType(): ItemType = ItemType.MY_BET_CASHOUT_FILTER

    override fun bindViewHolder(holder: ViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.titleView.text = item.title
        val navigationEntry =
            VelderioClient.getInstance().navigation?.findPage(PageType.POPUP)
        // The ?. chain gives null when the navigation, the page or the argument is missing, and
        // null never equals the string, so any of these cases shows closed.
        val enabled =
            navigationEntry?.getStringArgument("arg_initiator") == "my_bet_cashout_filter"
        holder.statusView.text = ResourceUtils.getString(
            holder.context,
            if (enabled) StringRes.cashoutFilterOpen else StringRes.cashoutFilterClosed
        )
        holder.itemView.setOnClickListener {
            item.dispatchClick(
                it,
                position
            )
        }
    }

    class ViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val titleView = view.findViewById<TextView>(ResourceIds3.cashoutFilterTitle)
        val statusView = view.findViewById<TextView>(ResourceIds3.cashoutFilterStatus)
    }
}
