/*
 * Opens the SUB_PAYOUT feature when the advert is clicked, scheduling navigation through runNow,
 * while the static helper makes the same openFeature call directly for other callers.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SubPayoutMevAdvertListItem

class SubPayoutAdvertAction(val clientContext: ClientContext) : SubPayoutMevAdvertListItem.AdvertCallback {

    override fun onAdvertClick() {
        clientContext.navigation.runNow { navigateToSubPayout(clientContext) }
    }

    companion object {
        @JvmStatic
        fun navigateToSubPayout(clientContext: ClientContext) {
            clientContext.navigation.openFeature(BetFeature.SUB_PAYOUT)
        }
    }
}
