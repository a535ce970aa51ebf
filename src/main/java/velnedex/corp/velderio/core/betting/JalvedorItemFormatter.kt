package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter

/**
 * Maps each Promotion kind to its jalvedor display fields. Each `when` has no else branch, so a new
 * Promotion kind must be added to every function here.
 */
object JalvedorItemFormatter {

    @JvmStatic
    fun getLabel(promotion: Promotion): String? {
        return when (promotion) {
            is Promotion.PriceMatchPromotion -> promotion.boost.displayOddsBoosted
            is Promotion.AccaBoostPromotion -> promotion.boost.displayOddsBoosted
            is Promotion.PriceBoostPromotion -> promotion.boost.displayOddsBoosted
            is Promotion.WinningBoostPromotion -> promotion.boost?.displayOddsBoosted
            is Promotion.InsurancePromotion -> null
        }
    }

    @JvmStatic
    fun getFormattedValue(promotion: Promotion): String? {
        val percentage = when (promotion) {
            is Promotion.PriceMatchPromotion -> promotion.boost.percentage
            is Promotion.AccaBoostPromotion -> promotion.boost.percentage
            is Promotion.PriceBoostPromotion -> promotion.boost.percentage
            is Promotion.WinningBoostPromotion -> promotion.boost?.percentage
            is Promotion.InsurancePromotion -> null
        }
        // A missing percentage stays null instead of being formatted.
        return percentage?.let { OddsFormatter.format(it) }
    }

    @JvmStatic
    fun getSubtitle(promotion: Promotion, context: ClientContext): String? {
        return when (promotion) {
            is Promotion.PriceMatchPromotion -> promotion.oddsMatchValue
            is Promotion.AccaBoostPromotion -> promotion.boost.formatValue(context)
            is Promotion.PriceBoostPromotion -> promotion.boost.formatValue(context)
            is Promotion.WinningBoostPromotion -> promotion.boost?.formatValue(context)
            is Promotion.InsurancePromotion -> promotion.data.getSubtitle(context)
        }
    }

    @JvmStatic
    fun getBadgeType(promotion: Promotion, context: ClientContext): BoostType {
        return when (promotion) {
            is Promotion.PriceMatchPromotion -> promotion.boost.getBoostType(context)
            is Promotion.AccaBoostPromotion -> promotion.boost.getBoostType(context)
            is Promotion.WinningBoostPromotion -> BoostType.WINNING_BOOST
            is Promotion.PriceBoostPromotion -> promotion.boost.getBoostType(context)
            is Promotion.InsurancePromotion -> BoostType.INSURANCE
        }
    }
}
