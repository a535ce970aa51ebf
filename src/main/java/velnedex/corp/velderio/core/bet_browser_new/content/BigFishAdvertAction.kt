/*
 * Opens the BIG_FISH feature when the advert item is clicked, scheduling the navigation through
 * runNow; the static helper opens the same feature directly for callers without a callback
 * instance.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BigFishMevAdvertListItem

class BigFishAdvertAction(val clientContext: ClientContext) : BigFishMevAdvertListItem.BigFishMevAdvertCallback {
    override fun onClicked() {
        clientContext.navigation.runNow { navigateToBigFish(clientContext) }
    }

    companion object {
        @JvmStatic
        fun navigateToBigFish(clientContext: ClientContext) {
            clientContext.navigation.openFeature(BetFeature.BIG_FISH)
        }
    }
}
