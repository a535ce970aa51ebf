/*
 * Shows a calendar filter label in a list. Binding passes the item's filter to the
 * BetFilterLabelView and makes a tap call onCalendarOpened on the item's callback; the holder's
 * root view is the label itself, so no view lookup is needed.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import androidx.recyclerview.widget.RecyclerView

import app.calendar.ui.BetFilterLabelView
import velnedex.corp.velderio.core.data.CalendarFilterItemData

class CalendarFilter(
    data: CalendarFilterItemData
) : VelderioListItem<CalendarFilterItemData, CalendarFilter.CalendarFilterHolder>(data) {

    override fun getType(): ItemType {
        return ItemType.CALENDAR_FILTER
    }

    override fun bindViewHolder(
        holder: CalendarFilterHolder,
        position: Int,
        recyclerView: RecyclerView?
    ) {
        holder.calendarView.bindFilter(item.filter)
        // The listener is set again on each bind, so a reused holder calls the callback of the
        // item it now shows.
        holder.calendarView.setOnClickListener { item.callback.onCalendarOpened() }
    }

    class CalendarFilterHolder(view: BetFilterLabelView, type: ItemType) :
        BaseViewHolder(view, type) {

        val calendarView: BetFilterLabelView

        init {
            calendarView = view
        }
    }
}
