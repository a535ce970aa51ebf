/*
 * Lists the user actions the promotion pop-up can emit: two kinds of dismissal, choosing a boost
 * option, a default click with an optional market item, and an info request.
 */
package tortatra

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.AppConfig

sealed interface PromotionPopUpAction {
    data object Dismiss : PromotionPopUpAction
    data object DismissPopup : PromotionPopUpAction
    data class OptionSelected(val type: BoostType) : PromotionPopUpAction
    data class DefaultClick(val type: BoostType, val xUpItem: AppConfig.Features2.Markets.MarketItem?) : PromotionPopUpAction
    data class InfoClick(val type: BoostType) : PromotionPopUpAction
}
