/*
 * A web browser view that can also display the active date filter.
 */
package velnedex.corp.velderio.core.web

import velnedex.corp.velderio.core.my_bets.EvtaVioFilter

interface TransactionHistoryView : WebBrowser {
    fun setFilter(filter: EvtaVioFilter)
}
