/*
 * Declares the calendar page contract: a view that takes a DateRangeListener and reports each
 * from/to range change, with an optional TimeFilter and a flag saying whether a swipe caused it.
 */
package velnedex.corp.velderio.core.my_bets.calendar

import velnedex.corp.velderio.core.my_bets.EvtaVioFilter.TimeFilter
import velnedex.corp.velderio.core.navigation.NavigationPage

interface EvtaVioCalendarView : NavigationPage {
    fun setDateRangeListener(listener: DateRangeListener)

    interface DateRangeListener {
        fun onDateRangeChanged(
            from: Long,
            to: Long,
            filter: TimeFilter?,
            isSwipeGesture: Boolean,
        )
    }

    companion object {
        const val SCREEN_MY_BETS: String = "my_bets"
        const val SCREEN_CASINO_HISTORY: String = "casino_history"
        const val SCREEN_TRANSACTION_HISTORY: String = "transaction_history"
    }
}
