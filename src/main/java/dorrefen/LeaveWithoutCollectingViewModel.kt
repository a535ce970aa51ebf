/*
 * Handles the two buttons of the leave pop-up using the bonus ids the fragment passes in.
 * Collecting only closes the leave pop-up and leaves the offer pop-up untouched, while continuing
 * closes both and places the bet.
 */
package dorrefen

import android.app.Application
import app.velderio.compose.ComposeViewModel
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType

class LeaveWithoutCollectingViewModel(
    application: Application,
    clientContext: ClientContext,
    private val offeredUserBonusId: String,
    private val activeUserBonusId: String
) : ComposeViewModel<LeaveWithoutCollectingState>(application, clientContext) {

    override fun createInitialState(): LeaveWithoutCollectingState {
        return LeaveWithoutCollectingState(offeredUserBonusId, activeUserBonusId)
    }

    fun onCollectBonusClick() {
        clientContext.navigation.closePageType(PageType.BONUS_SWITCH_LEAVE_POP_UP)
    }

    /**
     * The leave pop-up closes before the offer pop-up, and only then is placeBet called with both
     * ids.
     */
    fun onContinueWithoutBonusClick() {
        clientContext.navigation.closePageType(PageType.BONUS_SWITCH_LEAVE_POP_UP)
        clientContext.navigation.closePageType(PageType.BONUS_OFFER_POP_UP)
        clientContext.store.placeBet(offeredUserBonusId, activeUserBonusId, false, null)
    }

}
