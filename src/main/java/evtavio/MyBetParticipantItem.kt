package evtavio

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.BarDrawable
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.my_bets.BetStatusChainView
import velnedex.corp.velderio.core.data.MyBetParticipantData

/**
 * One row of a race result or of a bet builder's selections: the finishing position, the
 * participant and its starting price, hung on the bet's status chain.
 */
class MyBetParticipantItem(data: MyBetParticipantData) :
    VelderioListItem<MyBetParticipantData, MyBetParticipantItem.ViewHolder>(data) {

    private var detailsMode = false

    /**
     * In bet details the row stands on the page itself; in My Bets it is a middle segment of the
     * bet's card.
     */
    fun setDetailsMode(detailsMode: Boolean): MyBetParticipantItem {
        this.detailsMode = detailsMode
        return this
    }

    override fun getType(): ItemType = ItemType.MY_BET_RACE_PARTICIPANT

    override fun bindViewHolder(holder: ViewHolder, position: Int, recyclerView: RecyclerView?) {
        val data = item
        if (!detailsMode) {
            MyBetHeaderItem.applyCardBackground(holder, BarDrawable.Placement.MIDDLE)
        }
        // The last row closes the chain; the others keep it running to the next row.
        holder.chainView.bind(
            if (data.isLastItem) BetStatusChainView.ChainPosition.LAST else BetStatusChainView.ChainPosition.MIDDLE,
            if (data.role == MyBetParticipantData.ParticipantRole.BET_BUILDER_SELECTION_OPEN ||
                data.role == MyBetParticipantData.ParticipantRole.BET_BUILDER_SELECTION_SETTLED) BetStatusChainView.ChainLegType.LEG
            else BetStatusChainView.ChainLegType.EMPTY,
            data.status
        )
        holder.positionView.text = formatPosition(holder.context, data.position)
        holder.nameView.text = data.participant
        // The winner stands out in bold.
        holder.nameView.setTypeface(null, if (data.role == MyBetParticipantData.ParticipantRole.WINNER) Typeface.BOLD else Typeface.NORMAL)
        // A null starting price shows as empty text.
        holder.descriptionView.text = data.startingPrice ?: ""
    }

    class ViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val chainView = itemView.findViewById<BetStatusChainView>(ResourceIds3.betStatusChain)
        val positionView = itemView.findViewById<TextView>(ResourceIds3.participantPosition)
        val nameView = itemView.findViewById<TextView>(ResourceIds3.participantName)
        val descriptionView = itemView.findViewById<TextView>(ResourceIds3.participantDescription)
    }

    companion object {

        /**
         * A finishing position as shown to the user: a number gets its ordinal suffix ("1" gives
         * "1st", "12" gives "12th"), any other code (such as a non-finisher's) is shown as it is,
         * and no position gives "-".
         */
        @JvmStatic
        fun formatPosition(context: Context, position: String?): String {
            if (position.isNullOrBlank()) {
                return "-"
            }
            val number = position.trim().toIntOrNull() ?: return position
            val suffix = if (number % 100 in 11..13) "th" else when (number % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
            return number.toString() + suffix
        }
    }
}
