/*
 * Shows the total cashout row by writing two values from the data into two text views on each
 * bind.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.TotalCashoutToReturnListItem

class TotalCashoutToReturnItem(data: TotalCashoutToReturnListItem) : VelderioListItem<TotalCashoutToReturnListItem, TotalCashoutToReturnItem.TotalCashoutViewHolder>(data) {
    override fun getType(): ItemType = ItemType.TOTAL_CASHOUT_TO_RETURN

    override fun bindViewHolder(holder: TotalCashoutViewHolder, position: Int, recyclerView: RecyclerView?) {
        // The pairing crosses the view ids: cashoutAmount goes to returnText (textReturn) and
        // cashoutBets goes to cashoutText (textStake).
        holder.returnText.setText(item.cashoutAmount)
        holder.cashoutText.setText(item.cashoutBets)
    }

    /**
     * Both views are looked up once here, and the item type is passed to BaseViewHolder as given.
     */
    class TotalCashoutViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val cashoutText: TextView
        val returnText: TextView

        init {
            cashoutText = view.findViewById(ResourceIds3.textStake)
            returnText = view.findViewById(ResourceIds3.textReturn)
        }
    }
}
