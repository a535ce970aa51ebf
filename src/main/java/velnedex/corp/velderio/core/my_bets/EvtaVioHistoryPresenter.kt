/*
 * Presents settled bets filtered by a date range that the user picks in a calendar. currentFilter
 * holds the range and is what getTimeFilter returns, so data and statistics lookups through
 * timeFilter follow it. showBets puts a calendar filter row and a profit/loss row above the bets.
 * A range change from the calendar replaces the filter and reloads statistics and bets for the
 * tab. Statistics that arrive later reach the view only when they match the current filter.
 */
package velnedex.corp.velderio.core.my_bets

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.CascadeMode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.CalendarFilterItemData
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.EvtaVioProfitLossListData
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.EvtaVioData
import velnedex.corp.velderio.core.my_bets.data.EvtaVioTotals
import java.util.Calendar

class EvtaVioHistoryPresenter(context: ClientContext) : EvtaVioBasePresenter(context), CalendarFilterItemData.CalendarFilterCallback {
    /**
     * Starts from the default filter for this context, and CalendarRangeListener replaces it.
     */
    private var currentFilter: EvtaVioFilter = EvtaVioFilter.defaultFilter(mClientContext)
    override fun getCurrentTab(): EvtaVioTask.DataType {
        return EvtaVioTask.DataType.SETTLED
    }

    private fun openCalendarDialog(calendar: Calendar, view: EvtaVioView) {
        // Opens with the start date from onCalendarOpened, the current time and the active range;
        // on a null result no range listener is attached.
        val toView = view.navigation.openCalendar(calendar.timeInMillis, System.currentTimeMillis(), currentFilter.startDate, currentFilter.endDate, currentFilter)
        toView?.setDateRangeListener(CalendarRangeListener())
        // Reloads as soon as the calendar opens, before any range is chosen.
        reloadBets()
    }

    private fun updateSettledBets(filter: EvtaVioFilter, dataType: EvtaVioTask.DataType, totals: EvtaVioTotals?, view: EvtaVioView) {
        // Statistics for a filter that is no longer current are dropped.
        if (filter == timeFilter) {
            val data = dataManager.getBetsFor(dataType, timeFilter)
            // Totals are hidden by passing null when there is no cached data or when it holds zero
            // bets.
            view.setBetFilter(if (data == null || data.betCount == 0) null else totals)
        }
    }

    override fun isStatisticsEnabled(): Boolean {
        return true
    }

    override fun onLoadingStarted() {
        // Cached data for the tab and filter is shown at once while loading runs; nothing is shown
        // when the cache is empty.
        val data = dataManager.getBetsFor(currentTab, timeFilter)
        if (data != null) {
            postViewAction(BasePresenter.ViewAction<EvtaVioView> { view: EvtaVioView -> showBetData(data, view) })
        }
    }

    private fun showBetData(data: EvtaVioData, view: EvtaVioView) {
        renderBets(view, data, CascadeMode.DEFAULT)
    }

    /**
     * Changes to a bet or its cash-out are ignored on this tab.
     */
    override fun onBetChanged(myBetData: Bet) {}
    override fun onBetActionChanged(cashOut: Bet.CashOut?) {}
    override fun isActive(): Boolean = true

    override fun showBets(
        view: EvtaVioView, bets: Collection<Bet>, params: Map<String, String>, items: MutableList<BaseListItem>
    ) {
        items.add(CalendarFilterItemData(currentFilter, this))
        // Stats are looked up only when there are bets; otherwise the profit/loss row gets null.
        val betsTotals = if (bets.isEmpty()) null else dataManager.getStatsFor(timeFilter)
        items.add(EvtaVioProfitLossListData(betsTotals))
        super.showBets(view, bets, params, items)
    }

    override fun onBetsViewHidden() {
        super.onBetsViewHidden()
        // Cancels the pending request for this tab after the base hide handling.
        dataManager.cancelRequest(currentTab)
    }

    override fun onStart(view: EvtaVioView) {
        super.onStart(view)
        // Clears the view's filter list for this tab.
        view.filters.setFilters(emptyList(), null)
    }

    override fun onCalendarOpened() {
        val calendarHistoryStartDate = Calendar.getInstance()
        // Start date handed to the calendar: three months before now, in the default time zone.
        calendarHistoryStartDate.add(Calendar.MONTH, -3)
        postViewLockedAction(BasePresenter.ViewAction<EvtaVioView> { view: EvtaVioView -> openCalendarDialog(calendarHistoryStartDate, view) })
    }

    override fun onStatisticsUpdated(dataType: EvtaVioTask.DataType, filter: EvtaVioFilter, totals: EvtaVioTotals?) {
        postViewAction(BasePresenter.ViewAction<EvtaVioView> { view: EvtaVioView -> updateSettledBets(filter, dataType, totals, view) })
    }

    override fun getTimeFilter(): EvtaVioFilter {
        return currentFilter
    }

    override fun onBetsRendered() {
        AnalyticsEventHub.IMPL.onHistoryViewed(loginManager)
        stopPerformanceTrace()
    }

    override fun getTag(): String {
        return "evtavio_history"
    }

    inner class CalendarRangeListener : EvtaVioCalendarView.DateRangeListener {
        override fun onDateRangeChanged(start: Long, end: Long, filter: EvtaVioFilter.TimeFilter?, isSwipeGesture: Boolean) {
            // A null filter means a custom pick, wrapped in a CustomRange with the given millis.
            if (filter == null) {
                val customFilter = EvtaVioFilter.CustomRange()
                customFilter.setRange(start, end)
                currentFilter = customFilter
            } else {
                currentFilter = filter
            }

            // Statistics and bets are reloaded for the new range.
            dataManager.loadStatistics(currentTab)
            dataManager.loadPage(currentTab)

            // Track filter change
            AnalyticsEventHub.IMPL.onEvtaVioFilterChanged(currentFilter, "my_bets", isSwipeGesture)
        }
    }
}
