/*
 * Immutable screen state made of the boost type and an acca boost config that may be null.
 */
package tortatra

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.data.view_config.ViewConfig

data class PromotionPopUpUiState(
    val type: BoostType,
    val accaBoostConfig: ViewConfig.AccaConfig?,
)
