package velnedex.corp.velderio.core.my_bets.calendar

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext

/**
 * Presenter for EvtaVioCalendarView; it adds nothing to what BasePresenter already provides.
 */
class EvtaVioCalendarPresenter(context: ClientContext) : BasePresenter<EvtaVioCalendarView?>(context) {
}
