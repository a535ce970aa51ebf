/*
 * Immutable state that YourPromotionsBottomSheet renders; its defaults describe a screen that is
 * not loading, has no promotions, has a counter of Active(0) and requests no popup.
 */
package tortatra

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.data.view_config.ViewConfig

data class PromotionsUiState(
    val promotions: List<IconSpec> = emptyList(),
    val counter: AccaBoostStatus = AccaBoostStatus.Active(0),
    val isLoading: Boolean = false,
    val isEvtaVio: Boolean = false,
    val accaBoostConfig: ViewConfig.AccaConfig? = null,
    val insurancePopUpData: InsurancePopUpData? = null,
    val showPopupByType: BoostType? = null,
    val showPopupXUpItem: AppConfig.Features2.Markets.MarketItem? = null
)
