/*
 * Calendar filter row carrying an EvtaVioFilter and a callback for opening the calendar; every
 * instance shares the same fixed id.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.my_bets.EvtaVioFilter

class CalendarFilterItemData(
    val filter: EvtaVioFilter,
    val callback: CalendarFilterCallback,
) : BaseListItem("CALENDAR_FILTER") {
    override fun getType(): ItemType = ItemType.CALENDAR_FILTER

    interface CalendarFilterCallback {
        fun onCalendarOpened()
    }
}
