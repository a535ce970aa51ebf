/*
 * Reacts to a click on the VAR advert by scheduling, via runNow, a call that opens the VAR
 * feature; the static helper can be invoked directly.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.VarMevAdvertListItem

class VarAdvertAction(val clientContext: ClientContext) : VarMevAdvertListItem.VarMevAdvertCallback {
    override fun onAdvertClick() {
        clientContext.navigation.runNow { navigateToVar(clientContext) }
    }

    companion object {
        @JvmStatic
        fun navigateToVar(clientContext: ClientContext) {
            clientContext.navigation.openFeature(BetFeature.VAR)
        }
    }
}
