/*
 * Backs the bonus offer pop-up. It logs an analytics view event once the view is ready and holds
 * the offered and active bonus ids as its initial state. Both actions close the offer and
 * switch-confirmation pop-ups, then call placeBet with both ids, differing only in the boolean
 * they pass.
 */
package dorrefen

import android.app.Application
import app.analytics.AnalyticsEventHub
import app.velderio.compose.ComposeViewModel
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

class BonusOfferViewModel(
    application: Application,
    clientContext: ClientContext,
    private val offeredUserBonusId: String,
    private val activeUserBonusId: String
) : ComposeViewModel<DorreFenConfirmationState>(application, clientContext) {


    override fun onViewReady() {
        super.onViewReady()
        // Only the offered id is logged; the active id is not part of the event.
        AnalyticsEventHub.IMPL.onBonusOfferViewed(logger, offeredUserBonusId)
    }

    override fun createInitialState(): DorreFenConfirmationState {
        return DorreFenConfirmationState(offeredUserBonusId, activeUserBonusId)
    }

    fun collectBonus() {
        clientContext.navigation.closePageType(PageType.BONUS_OFFER_POP_UP)
        clientContext.navigation.closePageType(PageType.BONUS_SWITCH_CONFIRMATION_POP_UP)
        clientContext.store.placeBet(offeredUserBonusId, activeUserBonusId, false, null)
    }

    fun continueWithoutBonus() {
        clientContext.navigation.closePageType(PageType.BONUS_OFFER_POP_UP)
        clientContext.navigation.closePageType(PageType.BONUS_SWITCH_CONFIRMATION_POP_UP)
        clientContext.store.placeBet(offeredUserBonusId, activeUserBonusId, true, null)
    }

}
