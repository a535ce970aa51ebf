package eventitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import app.velderio.list.BaseViewHolder
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.core.data.EventSwitcherListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType

/**
 * One row of the event switcher: the event title, its start time (or, in play, the period timer
 * and the scores when they are shown) and the selected state. A click selects the event.
 */
class EventSwitcherItem(data: EventSwitcherListItem) :
    VelderioListItem<EventSwitcherListItem, EventSwitcherItem.EventSwitcherHolder>(data) {

    override fun getType(): ItemType {
        return ItemType.SEV_EVENT_SWITCHER
    }

    override fun bindViewHolder(holder: EventSwitcherHolder, position: Int, recyclerView: RecyclerView?) {
        holder.titleView.text = item.title
        // In play the period timer takes the place of the start time.
        holder.timeView.text = if (item.isInPlay) item.periodTimer?.text else item.startTime
        val scores = item.scores
        if (scores != null && scores.showScores) {
            holder.scoreView.visibility = View.VISIBLE
            holder.scoreView.text = scores.score
        } else {
            holder.scoreView.visibility = View.GONE
        }
        holder.itemView.isSelected = item.isSelected
        holder.itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        item.selectEvent()
    }

    class EventSwitcherHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val titleView: TextView = view.findViewById(R.id.eventSwitcherTitle)
        val timeView: TextView = view.findViewById(R.id.eventSwitcherTime)
        val scoreView: TextView = view.findViewById(R.id.eventSwitcherScore)
    }
}
