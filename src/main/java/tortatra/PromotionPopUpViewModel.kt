/*
 * Backs the promotion pop-up screen. It builds the initial UI state from the boost type and an
 * acca config that is passed in or looked up. It can ask the base class to refresh and closes the
 * pop-up through navigation.
 */
package tortatra

import android.app.Application
import app.velderio.compose.ComposeViewModel
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.view_config.ViewConfig
import velnedex.corp.velderio.core.navigation.PageType

class PromotionPopUpViewModel(
    application: Application,
    clientContext: ClientContext,
    private val type: BoostType,
    private val accaBoostConfig: ViewConfig.AccaConfig? = null,
) : ComposeViewModel<PromotionPopUpUiState>(application, clientContext) {

    override fun createInitialState(): PromotionPopUpUiState {
        return PromotionPopUpUiState(
            type = type,
            // Falls back to the configured acca boost when none was passed in
            accaBoostConfig = accaBoostConfig ?: clientContext.viewConfig.accaConfig(),
        )
    }

    /**
     * Forwards to the base ComposeViewModel's requestRefresh and changes no state here.
     */
    fun refresh() {
        requestRefresh()
    }

    /**
     * Closing goes through clientContext navigation by page type, not through this view model's
     * own state.
     */
    fun onClose() {
        clientContext.navigation.closePageType(PageType.PROMOTION_POP_UP)
    }
}
