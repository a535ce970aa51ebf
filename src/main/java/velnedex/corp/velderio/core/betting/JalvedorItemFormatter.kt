/*
 * Derives the display fields of a jalvedor item from a Promotion: a label, a percentage string, a
 * subtitle and a badge type. Most values come from the promotion's boost, and a ClientContext is
 * passed only to the calls that format a subtitle or pick a badge. A WinningBoost may have no
 * boost, in which case its text fields come back null, and an Insurance has no boost at all.
 */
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
            is Promotion.PriceMatch -> promotion.boost.displayOddsBoosted
            is Promotion.AccaBoost -> promotion.boost.displayOddsBoosted
            is Promotion.PriceBoost -> promotion.boost.displayOddsBoosted
            is Promotion.WinningBoost -> promotion.boost?.displayOddsBoosted
            is Promotion.Insurance -> null
        }
    }

    @JvmStatic
    fun getFormattedValue(promotion: Promotion): String? {
        // Only the percentage is chosen per kind, and it is formatted once below. Insurance, or a
        // WinningBoost without a boost, gives null here and skips OddsFormatter entirely.
        val percentage = when (promotion) {
            is Promotion.PriceMatch -> promotion.boost.percentage
            is Promotion.AccaBoost -> promotion.boost.percentage
            is Promotion.PriceBoost -> promotion.boost.percentage
            is Promotion.WinningBoost -> promotion.boost?.percentage
            is Promotion.Insurance -> null
        }
        return percentage?.let { OddsFormatter.format(it) }
    }

    @JvmStatic
    fun getSubtitle(promotion: Promotion, context: ClientContext): String? {
        // PriceMatch takes its subtitle from oddsMatchValue rather than formatting its boost the
        // way the other boosted kinds do.
        return when (promotion) {
            is Promotion.PriceMatch -> promotion.oddsMatchValue
            is Promotion.AccaBoost -> promotion.boost.formatValue(context)
            is Promotion.PriceBoost -> promotion.boost.formatValue(context)
            is Promotion.WinningBoost -> promotion.boost?.formatValue(context)
            is Promotion.Insurance -> promotion.data.getSubtitle(context)
        }
    }

    @JvmStatic
    fun getBadgeType(promotion: Promotion, context: ClientContext): BoostType {
        // WinningBoost and Insurance get fixed badge types. A WinningBoost with a null boost still
        // has a badge even though its label, value and subtitle are all null.
        return when (promotion) {
            is Promotion.PriceMatch -> promotion.boost.getBoostType(context)
            is Promotion.AccaBoost -> promotion.boost.getBoostType(context)
            is Promotion.WinningBoost -> BoostType.WINNING_BOOST
            is Promotion.PriceBoost -> promotion.boost.getBoostType(context)
            is Promotion.Insurance -> BoostType.INSURANCE
        }
    }
}
