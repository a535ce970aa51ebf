package labels

import tortatra.IconSpec
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.betting.BetCategories

/**
 * Titles, labels and icons of the promotions shown on the bet slip.
 */
object PromotionLabels {

    /**
     * The title of a promotion type, the same text its promotion card shows.
     */
    fun titleRes(type: BoostType): Int = when (type) {
        BoostType.PRICE_BOOST, BoostType.SUPER_BOOST -> StringRes.promo_boost
        BoostType.ACCA_BOOST -> StringRes.promo_acca_boost
        BoostType.WINNING_BOOST -> StringRes.promo_winning_boost
        BoostType.PRICE_MATCH -> StringRes.promo_price_match
        BoostType.INSURANCE -> StringRes.promo_insurance
        BoostType.X_UP -> StringRes.promo_x_up
        BoostType.TWO_UP -> StringRes.promo_two_up
        BoostType.VAR -> StringRes.promo_var
        BoostType.SUB_PAYOUT -> StringRes.promo_sub_payout
        BoostType.BIG_FISH -> StringRes.promo_big_fish
        BoostType.BOG -> StringRes.promo_bog
        BoostType.DOUBLE_RESULT -> StringRes.promo_double_result
    }

    /**
     * The name a promotion goes by inside a sentence, e.g. the insurance name in its card text.
     */
    fun nameResFor(type: BoostType): Int = titleRes(type)

    /**
     * The text label of a promotion card, in the wording the text provider holds for the type.
     */
    fun labelFor(type: BoostType): IconSpec =
        IconSpec.Text(VelderioClient.getInstance().textProvider.getEnumText(type))

    /**
     * The drawable of a promotion, for the types that have one.
     */
    fun icon(type: BoostType): IconSpec? = when (type) {
        BoostType.BOG -> IconSpec.IconResource(ResourceIdsSecondary.ic_promo_bog)
        else -> null
    }

    fun promotionIcon(type: BoostType): IconSpec? = icon(type)

    /**
     * The title of a typed promotion, by the kind of bet it covers.
     */
    fun typedTitleRes(subType: BetCategories.Category): Int = when (subType) {
        BetCategories.Category.ACCA -> R.string.promo_insurance_acca
        BetCategories.Category.BET_BUILDER -> R.string.promo_insurance_bet_builder
    }

    /**
     * The secondary label of a typed promotion: the kind of bet it covers.
     */
    fun resIdFor(subType: BetCategories.Category): Int = when (subType) {
        BetCategories.Category.ACCA -> R.string.acca
        BetCategories.Category.BET_BUILDER -> StringRes.betBuilder
    }
}
