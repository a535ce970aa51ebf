package tortatra

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.AppConfig
import labels.PromotionLabels
import locals.LocalUsePopUpTitle

/**
 * A promotion item still carries its card, so callers get the card of either; other specs have
 * none.
 */
public fun IconSpec.unwrap(): IconSpec.PromoCard? = when (this) {
    is IconSpec.PromoCard -> this
    is IconSpec.PromotionItem -> card
    else -> null
}

public val IconSpec.PromoCard.title: String
    /**
     * The title resource of the card with its score tokens filled in.
     */
    @Composable get() = stringResource(iconRes).substituteScoreTokens(xUpItem)

public val BoostType.title: String
    @Composable get() = stringResource(promotionTitleRes(this))

@Composable
public fun promotionTitleRes(type: BoostType): Int {
    // The pop-up title override is read only for insurance.
    val usePopUpTitle = if (type == BoostType.INSURANCE) {
        LocalUsePopUpTitle.current
    } else {
        false
    }
    return if (usePopUpTitle) StringRes.insurancePopUpTitle else PromotionLabels.titleRes(type)
}

public fun String.substituteScoreTokens(xUpItem: AppConfig.Features2.Markets.MarketItem?): String {
    // With no market item the tokens stay in the text unchanged.
    if (xUpItem == null) {
        return this
    }
    // "{x} goal lead" with scoreLead "2" becomes "2 goal lead".
    return replace("{x}", xUpItem.scoreLead)
        .replace("{score_type}", xUpItem.scoreType)
}
