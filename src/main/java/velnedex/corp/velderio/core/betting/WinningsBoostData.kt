package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.bean.BetSelection
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.view_config.ViewConfig.BoostViewConfig.BoostOffer
import java.math.BigDecimal

data class WinningsBoostData(
    val config: BoostOffer,
    private val qualifiedSelectionCount: Int,
    val isReadyToApply: Boolean
) {

    /**
     * Clamped so extra selections never give a negative count: required 3 with 5 qualified gives
     * 0, required 4 with 2 qualified gives 2.
     */
    val remainingSelectionCount: Int
        get() = (config.requiredSelectionCount - qualifiedSelectionCount).coerceAtLeast(0)

    companion object {

        data class EligibleBetBuilderGroup(val event: Event, val selectionCount: Int, val totalOdds: BigDecimal?)

        private fun BoostOffer.matchesConfigOutcome(category: velnedex.corp.velderio.core.bean.ColumnSource): Boolean =
            category.id == selectionRule?.categoryId

        private fun BoostOffer.matchesConfigOutcomeForEvent(category: velnedex.corp.velderio.core.bean.ColumnSource): Boolean =
            category.id == selectionRule?.categoryId

        private fun BoostOffer.matchesSelection(selectionId: String, event: Event): Boolean {
            // An offer's market and category rules only constrain when set. A null rule field
            // matches any event.
            if (selectionId != this.selectionId) return false
            if (this.marketId != null && this.marketId != event.market?.id) return false
            if (this.eventRule?.categoryId != null && this.eventRule.categoryId != event.categoryId) return false
            if (this.selectionRule?.categoryId != null
                && event.categories.firstOrNull { matchesConfigOutcome(it) } == null) return false
            return true
        }

        /**
         * Creates WinningsBoostData for the jalvedor if eligible.
         *
         * Requirements:
         * - Acca mode without pending changes
         * - Winnings boosts feature enabled
         * - boostOffers present in ViewConfig
         * - Exactly one selection group in the jalvedor, with at least two selections
         *   of a bet builder event
         * - When logged in, a matching WINNINGS_BOOST user bonus selection
         *
         * @return WinningsBoostData if eligible, null otherwise
         */
        fun createForJalvedor(jalvedor: JalveDor): WinningsBoostData? {
            if (jalvedor.mode != BetType.ACCA || jalvedor.hasPendingChanges()) return null

            // Check feature flag
            val appConfig = jalvedor.context.appConfigManager.appConfig ?: return null
            if (!appConfig.features.winningsBoosts.isEnabled(jalvedor.context)) return null

            // Gather offers
            val offers = jalvedor.context.viewConfig.getBoostOffers()
            if (offers.isEmpty()) return null

            // Find the single qualifying selection group
            val eligibleGroup = findEligibleGroup(jalvedor) ?: return null
            val event = eligibleGroup.event

            // When logged in, require a backend selection that passes ALL conditions.
            // When logged out, skip the backend check entirely.
            if (jalvedor.context.loginManager.isLoggedIn) {
                val userInfo = jalvedor.context.userDataManager.userInfo ?: return null
                val bonuses = userInfo.userBonuses ?: return null
                val selections = bonuses.selections ?: return null

                // The found selection is not kept. This only blocks the boost when no
                // WINNINGS_BOOST selection matches any offer for this event.
                selections.firstOrNull { sel ->
                    sel.type.contains("WINNINGS_BOOST") && offers.any { it.matchesSelection(sel.selectionId, event) }
                } ?: return null
            }

            // Offers that fail validation are dropped. Among equal candidates, the order of offers
            // from the view config decides.
            val candidates = offers.mapNotNull { offer -> createForOffer(offer, eligibleGroup) }

            // Prefer offers with an event rule, then offers with a selection rule
            return candidates.firstOrNull { it.config.eventRule != null }
                ?: candidates.firstOrNull { it.config.selectionRule != null }
                ?: candidates.firstOrNull()
        }

        private fun createForOffer(
            offer: BoostOffer,
            eligibleGroup: EligibleBetBuilderGroup
        ): WinningsBoostData? {
            // Rejecting zero or negative counts stops an offer from counting as met before any
            // selection is added.
            if (offer.selectionId.isBlank() || offer.minSelections <= 0 || offer.requiredSelectionCount <= 0) {
                return null
            }

            val event = eligibleGroup.event
            if (offer.eventRule?.categoryId != null && offer.eventRule.categoryId != event.categoryId) {
                return null
            }

            // An offer without a selection rule category always passes this check.
            val hasMatchingOutcome = offer.selectionRule?.categoryId?.let { categoryId ->
                event.categories.firstOrNull { offer.matchesConfigOutcomeForEvent(it) }?.id == categoryId
            } ?: true
            if (!hasMatchingOutcome) return null

            if (offer.marketId != null && offer.marketId != event.market?.id) return null

            val selectionCount = eligibleGroup.selectionCount
            // Ready only when enough selections are in and totalOdds reaches maxOdds, which the
            // promo card shows as the minimum odds. Without maxOdds only the selection count
            // decides, and a missing totalOdds counts as zero.
            val readyToApply = selectionCount >= offer.requiredSelectionCount &&
                offer.maxOdds?.let { maxOdds ->
                    maxOdds <= (eligibleGroup.totalOdds ?: BigDecimal.ZERO)
                } ?: true

            return WinningsBoostData(offer, selectionCount, readyToApply)
        }

        /**
         * Finds the single qualifying selection group in the jalvedor.
         * All selections must come from one bet builder event, with at least
         * two selections in the group.
         */
        fun findEligibleGroup(jalvedor: JalveDor): EligibleBetBuilderGroup? {
            val selectionMap = jalvedor.getBets2()
            val groupedBets = Jalvedor.groupByEvent(jalvedor.getSelections())
            // Selections from more than one event, or no selections at all, never qualify.
            if (groupedBets.size != 1) return null

            val bets = groupedBets.values.firstOrNull() ?: return null
            if (bets.size < 2) return null

            val event = bets.first().event
            if (!event.hasBetBuilder()) return null

            // Null when the combined selection ids find no bet, which leaves totalOdds unknown.
            val totalOdds = BetSelection.findBySelectionIds(
                selectionMap!!,
                bets.map { it.currentId }
            )?.odds

            return EligibleBetBuilderGroup(
                event = event,
                selectionCount = bets.size,
                totalOdds = totalOdds
            )
        }
    }
}
