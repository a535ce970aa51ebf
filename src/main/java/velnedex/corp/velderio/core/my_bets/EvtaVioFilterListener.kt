/*
 * A web browser that can also be told to apply an EvtaVioFilter.
 */
package velnedex.corp.velderio.core.my_bets

import velnedex.corp.velderio.core.web.WebBrowser

interface EvtaVioFilterListener : WebBrowser {
    fun applyFilter(filter: EvtaVioFilter)
}
