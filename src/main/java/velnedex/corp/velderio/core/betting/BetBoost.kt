/*
 * Models the boosts that can apply to a jalvedor's bets as a sealed set of four kinds, each
 * wrapping its own offer data and exposing boosted odds and a percentage. The companion object
 * builds candidate boosts from JalvedorState3 in a fixed priority order, then picks the first one
 * that passes view, selection-code and availability checks. It also maintains the free-bet
 * conflict error in the general error set. Instance methods format the boosted odds and compute
 * the money difference the boost adds, reading the live jalvedor from the client context's betting
 * manager.
 */
package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DecimalUtils
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.PriceBoost as BoostPriceCompanion
import velnedex.corp.velderio.core.betting.BetRestriction.AccaBoostStatus.HAS_NO_ENTERED_STAKE
import velnedex.corp.velderio.core.betting.BetError.PRICE_BOOST_DISABLED_WITH_FREE_BET
import velnedex.corp.velderio.core.data.Odds
import velnedex.corp.velderio.core.data.VelderioConstants.INVALID_STAKE
import java.math.BigDecimal
import java.math.RoundingMode

sealed class BetBoost(val trueOddsBoosted: BigDecimal?, val displayOddsBoosted: String?, val percentage: BigDecimal?) {

    companion object {

        /**
         * Returns null when there is no acca data. When the data's message is
         * HAS_NO_ENTERED_STAKE, the messages of every picked selection are cleared before the
         * boost is wrapped.
         */
        private fun createAccaBoost(jalvedor: JalveDor, accaBoost: AccaBoostData?): BetBoost? {
            if (accaBoost != null) {
                if (accaBoost.message == HAS_NO_ENTERED_STAKE) {
                    jalvedor.selections.filter { it.isPicked }.forEach { it.messages.clear() }
                }
                return AccaBoost(accaBoost)
            }
            return null
        }

        /**
         * Returns null when there are no boosted odds. Each product is rounded half-up to two
         * decimals before subtracting, so boosted 2.125 against 2.00 at stake 1 gives 2.13 - 2.00
         * = 0.13.
         */
        fun calculateBoostDifference(oddsBoosted: BigDecimal?, odds: BigDecimal, stake: BigDecimal): BigDecimal? {
            return oddsBoosted?.let {
                val currentValue = oddsBoosted.multiply(stake).setScale(2, RoundingMode.HALF_UP)
                val boostlessValue = odds.multiply(stake).setScale(2, RoundingMode.HALF_UP)
                currentValue - boostlessValue
            }
        }

        fun validateBoostErrors(jalvedor: JalveDor, calculateBetsData: JalvedorState3, generalErrors: MutableSet<BetError>) {
            // If User has apply free bet to bets.
            // Then it's not allowed to apply price boost.
            jalvedor.selections.forEach { it.hasAnyError(PRICE_BOOST_DISABLED_WITH_FREE_BET) }
            // Only single and acca modes can add the error. Every other mode removes it from the
            // general set.
            when (jalvedor.mode) {
                BetType.SINGLE -> jalvedor.selections.forEach { bet ->
                    val profitBoost = calculateBetsData.getSingleProfitBoost(bet.currentId)?.takeIf { calculateBetsData.getSingleOddsMatchData(bet.currentId) == null }
                    val isActive = profitBoost?.isPriceBoost == true

                    if (isActive && bet.hasFreeBet()) {
                        bet.hasError(PRICE_BOOST_DISABLED_WITH_FREE_BET)
                        // With a single bet, the error is also reported for the whole jalvedor.
                        if(jalvedor.size() == 1) {
                            // with a single bet the error is also reported for the whole jalvedor
                            generalErrors.add(PRICE_BOOST_DISABLED_WITH_FREE_BET)
                        }
                    }
                }
                BetType.ACCA -> {
                    // The your-bet price boost takes precedence over the acca one. This is the
                    // same lookup buildBoosts uses, so the error matches the boost that would be
                    // shown.
                    val comboBoost = calculateBetsData.getComboProfitBoosts(BetType.YOUR_BET).firstOrNull { it.isPriceBoost }
                            ?: calculateBetsData.getComboProfitBoosts(BetType.ACCA).firstOrNull { it.isPriceBoost }
                    val isBoostEnabled = comboBoost != null && calculateBetsData.getComboOddsMatchData(jalvedor.mode) == null
                    // Here the conflict is signalled by a non-empty selection code on the jalvedor
                    // rather than by per-bet free bets.
                    if (isBoostEnabled && !StringUtils.isEmpty(jalvedor.selectionId)) {
                        generalErrors.add(PRICE_BOOST_DISABLED_WITH_FREE_BET)
                    } else {
                        generalErrors.remove(PRICE_BOOST_DISABLED_WITH_FREE_BET)
                    }
                }
                else -> {
                    generalErrors.remove(PRICE_BOOST_DISABLED_WITH_FREE_BET)
                }
            }
        }

        /**
         * Because buildBoosts returns price boost, odds match, winnings boost and acca boost in
         * that order, the first candidate surviving the filters wins. For example, a price boost
         * beats an odds match unless a selection code is set.
         */
        fun findBestBoost(jalvedor: JalveDor, calculateBetsData: JalvedorState3, generalErrors: Collection<BetError> = jalvedor.restrictions): BetBoost? {
            return buildBoosts(jalvedor, calculateBetsData, generalErrors).firstOrNull {
                // When no view type is set, every boost kind passes this check.
                val viewBoost = jalvedor.view?.let { type -> it.getBoostType(jalvedor.context) == type } ?: true
                // Once a selection code is set on the jalvedor, an odds match is the only boost
                // that can still be chosen.
                val oddsMatchOrNoError = it is OddsMatchBoost || StringUtils.isEmpty(jalvedor.selectionId)
                // An acca boost is always built when data exists, so its hasBoost flag is checked
                // here to skip offers that do not currently boost.
                val boostAvailable = it !is AccaBoost || it.data.hasBoost
                viewBoost && oddsMatchOrNoError && boostAvailable
            }
        }

        /**
         * Unlike the combo path, an odds match is tried before a price boost. If no selection has
         * this id, it is treated as having no free bet.
         */
        fun findSelectionBoost(jalvedor: JalveDor, calculateBetsData: JalvedorState3, selectionId: String): BetBoost? {
            val selectionBoost = buildSelectionBoosts(jalvedor, calculateBetsData, selectionId).firstOrNull {
                val viewBoost = jalvedor.view?.let { type -> it.getBoostType(jalvedor.context) == type } ?: true
                // This lookup runs once per candidate, but the result only depends on selectionId.
                val bet = jalvedor.selections.firstOrNull { selection: Bet2 -> selection.currentId == selectionId }
                val isFreeBet = bet?.hasFreeBet() == true

                viewBoost && (it is OddsMatchBoost || !isFreeBet)
            }
            return selectionBoost
        }

        fun buildBoosts(jalvedor: JalveDor, calculateBetsData: JalvedorState3, generalErrors: Collection<BetError> = jalvedor.restrictions): List<BetBoost> {
            val boosts = mutableListOf<BetBoost>()

            // Prefers the your-bet combo price boost and falls back to the acca one. Only boosts
            // flagged isPriceBoost qualify.
            val comboPriceBoost = calculateBetsData.getComboProfitBoosts(BetType.YOUR_BET).firstOrNull { it.isPriceBoost }
                    ?: calculateBetsData.getComboProfitBoosts(BetType.ACCA).firstOrNull { it.isPriceBoost }
            comboPriceBoost?.let { boosts.add(PriceBoost(it)) }

            // Uses the same your-bet-first fallback for odds matches.
            val comboOddsMatch = calculateBetsData.getComboOddsMatchData(BetType.YOUR_BET) ?: calculateBetsData.getComboOddsMatchData(BetType.ACCA)
            comboOddsMatch?.let { boosts.add(OddsMatchBoost(it)) }

            // Any null along the config chain counts as disabled.
            val enabled = jalvedor.context.appConfigManager.appConfig?.features?.winningsBoosts?.isEnabled(jalvedor.context) == true
            if (enabled) {
                val selections = jalvedor.selections.filter { it.isPicked }
                // Winnings boosts apply only when every picked selection shares one eventID. An
                // empty jalvedor gives a set size of 0, so it gets none.
                if (selections.map { it.eventID }.toSet().size == 1) {
                    val boosters = calculateBetsData.filterComboProfitBoosts(BetType.YOUR_BET) { it.isWinningsBoost }
                    if (boosters.isNotEmpty()) {
                        val boostOffers = jalvedor.context.viewConfig.getBoostOffers()
                        // with several boosts, prefer one whose offer has a rule, then one with a fallback rule
                        val winningsBoost = when (boosters.size) {
                            // A lone booster is kept only if some boost offer has the same
                            // templateId as the booster's id. Otherwise no winnings boost is
                            // added.
                            1 -> boosters.firstOrNull()?.let { boost -> boostOffers.firstOrNull { boost.templateId == it.id }?.let { boost } }
                            else -> boosters.firstOrNull { boost -> boostOffers.any { boost.templateId == it.id && it.eventRule?.categoryId != null } }
                                    ?: boosters.firstOrNull { boost -> boostOffers.any { boost.templateId == it.id && it.selectionRule?.categoryId != null } }
                        }
                        // At most one winnings boost is added, placed after the price boost and
                        // odds match.
                        winningsBoost?.let { boosts.add(WinningBoost(it)) }
                    }
                }
            }

            // Built from the jalvedor's combo stake. It is added last, so it has the lowest
            // priority in findBestBoost.
            val accaBoost = AccaBoostData.createBoostData(jalvedor, jalvedor.comboStake, calculateBetsData, generalErrors)
            createAccaBoost(jalvedor, accaBoost)?.let { boosts.add(it) }

            return boosts
        }

        /**
         * The result holds at most two boosts: the odds match first, then the price boost.
         */
        fun buildSelectionBoosts(jalvedor: JalveDor, calculateBetsData: JalvedorState3, selectionId: String): List<BetBoost> {
            val boosts = mutableListOf<BetBoost>()

            val selectionOddsMatch = calculateBetsData.getSingleOddsMatchData(selectionId)
            selectionOddsMatch?.let { boosts.add(OddsMatchBoost(it)) }

            val selectionPriceBoost = calculateBetsData.getSingleProfitBoost(selectionId)
            selectionPriceBoost?.let { boosts.add(PriceBoost(it)) }

            return boosts
        }

        /**
         * Returns null whenever a selection code is set.
         */
        fun createAccaBoostFromTypes(jalvedor: JalveDor, calculateBetsData: JalvedorState3, betTypeData: Map<BetType2, BetType2.BetTypeData>, generalErrors: Collection<BetError>): BetBoost? {
            return if (StringUtils.isEmpty(jalvedor.selectionId)) {
                var accaData: AccaBoostData? = null
                betTypeData.forEach { (type, info) ->
                    val stake = info.stake
                    // Map keys are unique, so at most one ACCA entry exists. It yields data only
                    // when its stake exceeds INVALID_STAKE.
                    if (type == BetType2.ACCA && stake.stake > INVALID_STAKE) {
                        accaData = AccaBoostData.createBoostData(jalvedor, stake, calculateBetsData, generalErrors)
                    }
                }
                createAccaBoost(jalvedor, accaData)
            } else null
        }

        fun isPriceBoostActive(jalvedor: JalveDor, calculateBetsData: JalvedorState3): Boolean {
            // Uses the jalvedor's own restrictions as the general errors, through findBestBoost's
            // default.
            return findBestBoost(jalvedor, calculateBetsData).let { it is PriceBoost && it.data.isPriceBoost }
        }
    }

    /**
     * Returns an empty string when there are no boosted true odds. Display odds are used only if
     * true odds exist; otherwise the true odds are formatted in the user's odds format.
     */
    fun formatOdds(context: ClientContext): String = trueOddsBoosted?.let {
        displayOddsBoosted ?: DecimalUtils.formatOddsValue(context, context.userDataManager.settings.oddsFormat, it)
    } ?: ""

    /**
     * displayOddsBoosted fills both display arguments of Odds.
     */
    fun toOddsView(context: ClientContext): Odds = Odds(context, trueOddsBoosted, displayOddsBoosted, displayOddsBoosted)

    /**
     * Acca boosts delegate to their data using acca winnings at the combo stake. Every other kind
     * compares boosted odds with the jalvedor's total odds at its stake via
     * calculateBoostDifference.
     */
    fun calculateBoostedValue(context: ClientContext, ): BigDecimal? {
        val jalvedor = context.bettingManager
        val summary = jalvedor.summary
        return when (this) {
            is AccaBoost -> {
                val accaStake = BetType.ACCA.winnings(jalvedor, jalvedor.comboStake, jalvedor.isSubmitting)
                data.calculateWinningsDifference(jalvedor, summary, jalvedor.comboStake, jalvedor.isSubmitting, accaStake)
            }
            else -> calculateBoostDifference(trueOddsBoosted, jalvedor.mode.getTotalOdds(jalvedor, false), jalvedor.getStake(false))
        }
    }

    /**
     * Returns null when no boosted value can be computed. Otherwise the amount is formatted in the
     * user's currency.
     */
    open fun formatValue(context: ClientContext): String? {
        return calculateBoostedValue(context)
                ?.let { DecimalUtils.formatAmount(context, context.userDataManager.currencyCode, it) }
    }

    /**
     * True only for a PriceBoost whose data is flagged isPriceBoost. The other kinds always give
     * false.
     */
    fun isBoostActive() = (this as? PriceBoost)?.data?.takeIf { it.isPriceBoost } != null

    /**
     * The when is exhaustive over the sealed subclasses, so adding a new boost kind requires a
     * branch here.
     */
    fun getBoostType(context: ClientContext): BoostType {
        return when (this) {
            is AccaBoost -> BoostType.ACCA_BOOST
            is PriceBoost -> BoostPriceCompanion.boostTypeFor(percentage ?: BigDecimal.ZERO, context).let {
                return@let when (it) {
                    BoostPriceCompanion.BoostType.SUPER_BOOST -> velnedex.corp.velderio.core.BoostType.SUPER_BOOST
                    else -> BoostType.PRICE_BOOST
                }
            }
            is OddsMatchBoost -> BoostType.PRICE_MATCH
            is WinningBoost -> BoostType.WINNING_BOOST
        }
    }

    data class AccaBoost(val data: AccaBoostData) : BetBoost(data.profitBoost.trueOddsBoosted, data.profitBoost.displayOddsBoosted, data.profitBoost.percentage)
    data class PriceBoost(val data: ProfitBoostData) : BetBoost(data.trueOddsBoosted, data.displayOddsBoosted, data.percentage)
    /**
     * An odds match carries no percentage, so this boost kind always has a null percentage.
     */
    data class OddsMatchBoost(val data: OddsMatchData) : BetBoost(data.trueOddsBoosted, data.displayOddsBoosted, null)
    data class WinningBoost(val boost: ProfitBoostData) : BetBoost(boost.trueOddsBoosted, boost.displayOddsBoosted, boost.percentage) {
        /**
         * Unlike the base version, a zero or negative value yields an empty string, while a
         * missing value still yields null.
         */
        override fun formatValue(context: ClientContext): String? {
            return calculateBoostedValue(context)?.let { winningsWithBoost ->
                if (winningsWithBoost > BigDecimal.ZERO) DecimalUtils.formatAmount(context, context.userDataManager.currencyCode, winningsWithBoost)
                else ""
            }
        }
    }
}
