package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.data.Odds

import java.math.BigDecimal

data class ProfitBoostData(
    val id: String,
    val templateId: String?,
    val percentage: BigDecimal,
    val trueOddsBoosted: BigDecimal?,
    val displayOddsBoosted: String?,
    val tags: List<String?>,
    val winningsAmount: BigDecimal?,
    val potentialAmount: BigDecimal?
) {

    // Winnings and selection tags which indicate the type of offer
    val isWinningsBoost: Boolean get() = tags.contains(TAG_WINNINGS_BOOST)
    val isPriceBoost: Boolean get() = tags.contains(TAG_PRICE_BOOST)
    /**
     * The price boost tag wins: an offer tagged both acca and price counts only as a price boost.
     */
    fun isAccaBoost() = tags.contains(TAG_ACCA_BOOST) && !isPriceBoost

    // Whether the offer contains any tags
    fun hasTags() = tags.isNotEmpty()

    /**
     * The [Odds] bean containing the price boosted values.
     */
    fun toBoostInfo(context: ClientContext) = Odds(
        context,
        trueOddsBoosted,
        displayOddsBoosted,
        displayOddsBoosted
    )

    /**
     * The formatted string containing the boosted odds, ready for presentation.
     * Empty if there are no boosted odds; if no display value is given,
     * the boosted odds are formatted.
     */
    fun getDisplayOdds(context: ClientContext): String {
        // Without boosted true odds the result is empty, even if a display value is set.
        if (trueOddsBoosted == null) {
            return ""
        }
        // The given display value is preferred; the non-null assertion throws if formatting yields
        // null.
        return (displayOddsBoosted ?: DecimalUtils.formatOddsValue(context,
                context.userDataManager.settings.oddsFormat,
                trueOddsBoosted))!!
    }

    /**
     * Uses no offer data: true if flagged single, or if not flagged but there is exactly one
     * selection group.
     */
    fun isSingleBet(isSingle: Boolean, selectionGroupsCount: Int) = isSingle || selectionGroupsCount == 1

    companion object {
        // Winnings and selection tags which indicate the type of offer
        const val TAG_WINNINGS_BOOST = "WINNINGS_BOOST"
        const val TAG_PRICE_BOOST = "PRICE_BOOST"
        const val TAG_ACCA_BOOST = "ACCA_BOOST"
    }
}
