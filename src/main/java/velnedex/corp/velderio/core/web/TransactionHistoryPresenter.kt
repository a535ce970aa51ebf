/*
 * Shows transaction history in a web portal, filtered by a date range. The current filter is
 * applied when a view attaches. It is applied again after the user picks a new range in the
 * calendar, which also reloads the initial URL and logs an analytics event tagged
 * transaction_history.
 */
package velnedex.corp.velderio.core.web

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView
import java.util.Calendar

class TransactionHistoryPresenter(context: ClientContext) : WebPortalPresenter<TransactionHistoryView>(context, WebPage2.TRANSACTION_HISTORY) {
    /**
     * Starts from EvtaVioFilter.create and is replaced each time the picker reports a new range.
     */
    private var currentFilter: EvtaVioFilter

    init {
        currentFilter = EvtaVioFilter.create(mClientContext)
    }

    fun openDateRangePicker(view: TransactionHistoryView) {
        val calendar: Calendar = Calendar.getInstance()
        // The picker allows ranges from twelve calendar months before now up to the current
        // moment, and opens on the current filter's dates.
        calendar.add(Calendar.MONTH, -12)
        val fromInMillis: Long = calendar.timeInMillis
        val toInMillis: Long = System.currentTimeMillis()
        val calendarView: EvtaVioCalendarView? = view.getNavigation().openCalendar(fromInMillis, toInMillis, currentFilter.getDateFrom(), currentFilter.getDateTo(), currentFilter)
        // A null calendar view means no listener is set and the filter stays unchanged.
        if (calendarView != null) {
            calendarView.setDateRangeListener(object : EvtaVioCalendarView.DateRangeListener {
                override fun onDateRangeChanged(from: Long, to: Long, filter: EvtaVioFilter.TimeFilter?, isSwipeGesture: Boolean) {
                    val newFilter: EvtaVioFilter
                    // A preset filter from the picker is used as is; without one, a custom range
                    // is built from the raw from and to values.
                    newFilter = if (filter != null) {
                        filter
                    } else {
                        EvtaVioFilter.CustomRange()
                                .apply { setRange(from, to) }
                    }
                    // Stored before the reload so that reloadWithRange applies the new filter.
                    currentFilter = newFilter
                    view.setFilter(newFilter)
                    reloadWithRange(view, from, to)
                    AnalyticsEventHub.IMPL.onEvtaVioChanged(newFilter, "transaction_history", isSwipeGesture)
                }
            })
        }
    }

    override fun onViewAttached(view: TransactionHistoryView) {
        // The filter is applied before the base attach runs and shown on the view after it.
        applyDateFilter(view, currentFilter)
        super.onViewAttached(view)
        view.setFilter(currentFilter)
    }

    fun reloadWithRange(view: TransactionHistoryView, fromInMillis: Long, toInMillis: Long) {
        applyDateFilter(view, currentFilter)
        loadInitialUrl(view)
    }
}
