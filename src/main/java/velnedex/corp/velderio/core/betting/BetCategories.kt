package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import java.math.BigDecimal

/**
 * The insurance categories of a bet: the kind of bet the insurance covers, the insurance the
 * calculation offers for the jalvedor's mode (null when it offers none), and what keeps it from
 * applying.
 */
class BetCategories(
    val category: Category,
    val offer: JalvedorState3.Insurance?,
    private val blocker: CategoryBlocker?,
    private val stake: BigDecimal
) {

    /**
     * The kind of bet an insurance covers: a bet with a group of more than one selection is a bet
     * builder, any other an acca.
     */
    enum class Category { ACCA, BET_BUILDER }

    /**
     * Why the insurance cannot be applied to the jalvedor as it is.
     */
    sealed class CategoryBlocker {
        /** value more selections are needed. */
        data class Count(val value: Int) : CategoryBlocker()

        /** The selections are below the minimum odds value. */
        data class MinOdds(val value: BigDecimal) : CategoryBlocker()

        /** A free bet is used on the bet. */
        object EvdeNixNotCompatible : CategoryBlocker()

        /** The bet is placed each way. */
        object EachWayNotCompatible : CategoryBlocker()

        /** The calculation offers no insurance for the bet. */
        object NotAvailable : CategoryBlocker()

        /** The jalvedor's mode is blocked, so no insurance can be had at all. */
        object Unavailable : CategoryBlocker()
    }

    fun getBlocker(): CategoryBlocker? = blocker

    /**
     * The free bet the insurance pays back: the stake of the combo bet.
     */
    fun getAmount(jalveDor: JalveDor): BigDecimal = jalveDor.comboStake.stake

    /**
     * The free bet amount in the user's currency.
     */
    fun getSubtitle(context: ClientContext): String? =
        OddsFormatter.formatCurrency(context, context.userDataManager.getCurrencyCode(), stake)

    companion object {

        /**
         * The insurance categories of the jalvedor, or null when insurance is switched off or the
         * jalvedor is in neither acca nor bet builder mode.
         */
        @JvmStatic
        fun fromJalveDor(jalveDor: JalveDor): BetCategories? {
            val context = jalveDor.context
            if (context.appConfigManager.appConfig?.features?.insurance?.isEnabled(context) != true) {
                return null
            }
            val mode = jalveDor.mode
            if (mode != BetType.ACCA && mode != BetType.YOUR_BET) {
                return null
            }
            val category = if (jalveDor.bets2.any { it.selections.size > 1 }) Category.BET_BUILDER else Category.ACCA
            // Only an insurance whose template is one of the configured insurance offers counts.
            val offerIds = context.viewConfig.getOffers()
            val offer = jalveDor.calculateBetsData.getComboInsurances(mode).firstOrNull { it.templateId in offerIds }
            val blocker = when {
                jalveDor.isModeBlocked(mode) -> CategoryBlocker.Unavailable
                !StringUtils.isEmpty(jalveDor.selectionId) -> CategoryBlocker.EvdeNixNotCompatible
                jalveDor.isAccaEachWay -> CategoryBlocker.EachWayNotCompatible
                offer == null -> CategoryBlocker.NotAvailable
                else -> null
            }
            return BetCategories(category, offer, blocker, jalveDor.comboStake.stake)
        }

        /**
         * Insurance does not stack: it is active only when it is offered, nothing blocks it and no
         * other boost is active on the jalvedor.
         */
        @JvmStatic
        fun isCategoryActive(jalvedor: JalveDor, categories: BetCategories, activeBoost: BetBoost?): Boolean =
            categories.offer != null && categories.blocker == null && activeBoost == null
    }
}
