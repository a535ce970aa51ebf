/*
 * Presents the casino history web page with a date filter. The filter starts as the default from
 * EvtaVioFilter. On bind it is handed to the browser and the view, and it is replaced when the
 * user picks a range in the calendar, after which the page is reloaded through loadInitialUrl.
 * Each finished URL load posts a tab analytics event and, when both date arguments parse, a
 * date-range event.
 */
package velnedex.corp.velderio.core.my_bets

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter.ViewAction
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView
import velnedex.corp.velderio.core.web.WebBrowser
import velnedex.corp.velderio.core.web.WebPage2
import velnedex.corp.velderio.core.web.WebPortalPresenter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class CasinoHistoryPresenter(context: ClientContext) : WebPortalPresenter<EvtaVioFilterListener>(context, WebPage2.CASINO_HISTORY) {
  private var currentFilter: EvtaVioFilter
  public override fun onUrlLoaded(view: EvtaVioFilterListener, uri: String) {
    super.onUrlLoaded(view, uri)
    postViewAction(ViewAction<EvtaVioFilterListener> { view: EvtaVioFilterListener -> openHistoryTabs(this@CasinoHistoryPresenter, view) })
    // Dates are read from view arguments in yyyy-MM-dd form. A missing or unparseable argument
    // throws, and the empty catch then drops only the range event; the tab event above has already
    // been posted.
    try {
      val df: DateFormat = SimpleDateFormat("yyyy-MM-dd")
      val start = df.parse(view.getStringArgument("dateStart")).time
      val end = df.parse(view.getStringArgument("dateEnd")).time
      postViewAction({ view: EvtaVioFilterListener -> openHistoryForRange(this@CasinoHistoryPresenter, start, end, view) })
    } catch (e: Exception) {
    }
  }

  override fun onViewBound(view: EvtaVioFilterListener) {
    // The filter reaches the browser and the view before super.onViewBound runs, so it is in place
    // before the base presenter handles the bind.
    applyFilterToView(view, currentFilter)
    view.applyFilter(currentFilter)
    super.onViewBound(view)
  }

  override fun onViewDetached(view: EvtaVioFilterListener) {
    loadInitialUrl(view)
  }

  fun openCalendar(view: EvtaVioFilterListener) {
    val minDate = Calendar.getInstance()
    // The calendar allows twelve months back up to the current time, and the current filter's from
    // and to values seed the selection.
    minDate.add(Calendar.MONTH, -12)
    val calendarView: EvtaVioCalendarView? = view.getNavigation().openCalendar(minDate.timeInMillis, System.currentTimeMillis(), currentFilter.getDateFrom(), currentFilter.getDateTo(), currentFilter)
    if (calendarView != null) {
      calendarView.setDateRangeListener(object : EvtaVioCalendarView.DateRangeListener {
        override fun onDateRangeChanged(from: Long, to: Long, range: EvtaVioFilter.TimeFilter?, isSwipeGesture: Boolean) {
          // A null range means a free selection, stored as a CustomRange holding the raw from/to
          // millis. Otherwise the preset TimeFilter itself becomes the filter.
          if (range == null) {
            val customRange: EvtaVioFilter.CustomRange = EvtaVioFilter.CustomRange()
            customRange.setRange(from, to)
            setCurrentFilter(this@CasinoHistoryPresenter, customRange)
          } else {
            setCurrentFilter(this@CasinoHistoryPresenter, range)
          }
          view.applyFilter(getCurrentFilter(this@CasinoHistoryPresenter))
          AnalyticsEventHub.IMPL.onEvtaVioFilterChanged(getCurrentFilter(this@CasinoHistoryPresenter), "casino_history", isSwipeGesture)
          applyFilterToView(view, getCurrentFilter(this@CasinoHistoryPresenter))
          // The reload comes after applyFilterToView, so it runs once the new filter has been
          // handed to the browser.
          loadInitialUrl(view)
        }
      })
    }
  }

  private fun getCurrentFilter(presenter: CasinoHistoryPresenter): EvtaVioFilter {
    return presenter.currentFilter
  }

  private fun setCurrentFilter(presenter: CasinoHistoryPresenter, currentFilter: EvtaVioFilter) {
    presenter.currentFilter = currentFilter
  }

  private fun applyFilterToView(browser: WebBrowser, filter: EvtaVioFilter) {
    WebPortalPresenter.applyDateFilter(browser, filter)
  }

  init {
    // currentFilter is declared without a value, so it must be set here, using the mClientContext
    // inherited from the base presenter.
    currentFilter = EvtaVioFilter.Companion.defaultFilter(mClientContext)
  }

  companion object {
    private fun openHistoryTabs(presenter: CasinoHistoryPresenter, view: EvtaVioFilterListener) {
      AnalyticsEventHub.IMPL.onSelectionBound(presenter.getLoginManager(), MyBetTab.HISTORY, BetFilter2.HISTORY_CASINO)
    }

    private fun openHistoryForRange(presenter: CasinoHistoryPresenter, startTime: Long, endTime: Long, browser: WebBrowser) {
      AnalyticsEventHub.IMPL.onSelectionTimeChanged(presenter.getLoginManager(), startTime, endTime)
    }
  }
}
