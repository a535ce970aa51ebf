/*
 * Binds an easy-pick coupon widget row on top of the base easy-pick binding. When the event has
 * exactly two participants, their names fill the two participant labels and the subtitle is shown.
 * Otherwise the event name, or an empty string when there is no event, goes in the first label,
 * the second is cleared and the subtitle is hidden. The period timer and detail text are then
 * bound from the same event, which may be null. The holder looks up every view once, so binding
 * only assigns values.
 */
package sev.grid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.EventListItemAdapter
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem

class EasyPickCouponAdapter(item: ListItemEntry<AbstractEasyPickWidgetListItem<*>>) :
    EasyPickWidgetAdapter<EasyPickCouponAdapter.EasyPickCouponHolder>(item) {
    override fun getType(): ItemType = ItemType.EASY_PICK_COUPON_WIDGET

    override fun bindViewHolder(
        holder: EasyPickCouponHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        super.bindViewHolder(holder, position, recyclerView)
        val event = data.event
        // A two-way event shows both participants, anything else shows the event title
        if (event != null && event.participantCount == 2) {
            // This reads the first two participants in iteration order. A null participant makes
            // the safe call yield null, and a TextView shows a null text as empty.
            val iterator = event.participants.iterator()
            holder.participant1Text.text = iterator.next()?.name
            holder.participant2Text.text = iterator.next()?.name
            holder.subtitleText.visibility = View.VISIBLE
        } else {
            // A null event falls into this branch, giving an empty first label rather than stale
            // text from a recycled holder.
            holder.participant1Text.text = event?.name ?: ""
            holder.participant2Text.text = ""
            holder.subtitleText.visibility = View.GONE
        }
        holder.periodTimer.bind(event, PeriodTimerView.Mode.MEV)
        EventListItemAdapter.setDetailText(holder.infoText, event)
    }

    /**
     * Views are resolved once when the holder is created, so repeated binds of a recycled holder
     * do no lookups.
     */
    class EasyPickCouponHolder(itemView: View, viewType: ItemType) :
        EasyPickWidgetAdapter.EasyPickViewHolder(itemView, viewType) {
        val participant1Text: TextView = itemView.findViewById(ResourceIds3.easyPickParticipant1)
        val participant2Text: TextView = itemView.findViewById(ResourceIds3.easyPickParticipant2)
        val subtitleText: TextView = itemView.findViewById(ResourceIds3.easyPickSubtitle)
        val periodTimer: PeriodTimerView = itemView.findViewById(ResourceIds3.easyPickPeriodTimer)
        val infoText: TextView = itemView.findViewById(ResourceIds3.easyPickInfo)
    }
}
