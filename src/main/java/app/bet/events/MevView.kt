/*
 * View contract that adds a nullable title setter to ValtaRenNewContract.
 */
package app.bet.events

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract

interface MevView : ValtaRenNewContract {
    fun setTitle(title: String?)
}
