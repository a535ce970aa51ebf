package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import java.math.BigDecimal

/**
 * Represents a promotional item within a JalveDor.
 *
 * This interface unifies the different promotion types for UI presentation purposes.
 */
sealed interface Promotion {
    /**
     * Returns the boost type of this promotion.
     */
    fun getPromotionType(context: ClientContext): BoostType

    /**
     * Type of blocker if the boost is not available.
     */
    val blockerType: Promotion.BlockerType?

    /**
     * Returns the title of the promotion to be displayed to the user.
     */
    fun getTitle(): String?

    /**
     * Returns the formatted representation of the value of this promotion.
     */
    fun getSubtitle(): String?

    /**
     * Returns the description displayed on the UI for this promotion.
     */
    fun getDescription(context: ClientContext): String?

    /**
     * Whether the boost will be active once placed.
     */
    val isActive: Boolean

    /**
     * Reasons why a promotion cannot be applied.
     */
    sealed interface BlockerType {
        /**
         *  Acca Boost blocked by the state of its restriction.
         */
        @JvmInline
        value class AccaBoost(val state: BetRestriction.AccaBoostStatus?) : Promotion.BlockerType

        /**
         *  The promotion is unavailable for the current jalvedor.
         */
        object UnavailableBlocker : Promotion.BlockerType

        /**
         *  Non-readiness blocker for Insurance offers.
         */
        @JvmInline
        value class Insurance(val blocker: BetCategories.CategoryBlocker) : Promotion.BlockerType

        /**
         *  Non-readiness blocker for Winning Boost offers.
         */
        @JvmInline
        value class WinningBoost(val data: WinningsBoostData) : Promotion.BlockerType
    }

    /**
     * Represents a Price Boost offer.
     * Wraps the domain model [BetBoost.PriceBoost].
     */
    data class PriceBoost(
        val boost: BetBoost.PriceBoost,
        override val blockerType: Promotion.BlockerType?,
        override val isActive: Boolean
    ) : Promotion {

        override fun getTitle(): String? {
            return JalvedorItemFormatter.getLabel(this)
        }

        override fun getPromotionType(context: ClientContext): BoostType {
            return JalvedorItemFormatter.getBadgeType(this, context)
        }

        override fun getSubtitle(): String? {
            return JalvedorItemFormatter.getFormattedValue(this)
        }

        override fun getDescription(context: ClientContext): String? {
            return JalvedorItemFormatter.getSubtitle(this, context)
        }
    }

    data class PriceMatch(
        val boost: BetBoost.OddsMatchBoost,
        val oddsMatchValue: String,
        override val blockerType: Promotion.BlockerType?,
        override val isActive: Boolean
    ) : Promotion {

        override fun getTitle(): String? {
            return JalvedorItemFormatter.getLabel(this)
        }

        override fun getPromotionType(context: ClientContext): BoostType {
            return JalvedorItemFormatter.getBadgeType(this, context)
        }

        override fun getSubtitle(): String? {
            return JalvedorItemFormatter.getFormattedValue(this)
        }

        override fun getDescription(context: ClientContext) = JalvedorItemFormatter.getSubtitle(this, context)
    }

    /**
     * Represents a Winning Boost promotion.
     */
    data class WinningBoost(
        private val data: WinningsBoostData?,
        val boost: BetBoost.WinningBoost?,
        override val blockerType: Promotion.BlockerType?,
        override val isActive: Boolean
    ) : Promotion {

        override fun getTitle(): String? {
            return JalvedorItemFormatter.getLabel(this)
        }

        override fun getPromotionType(context: ClientContext): BoostType {
            return JalvedorItemFormatter.getBadgeType(this, context)
        }

        override fun getSubtitle(): String? {
            return JalvedorItemFormatter.getFormattedValue(this)
        }

        override fun getDescription(context: ClientContext) = JalvedorItemFormatter.getSubtitle(this, context)
    }

    data class AccaBoost(
        val boost: BetBoost.AccaBoost,
        override val blockerType: Promotion.BlockerType?,
        override val isActive: Boolean
    ) : Promotion {

        override fun getTitle() = JalvedorItemFormatter.getLabel(this)

        override fun getPromotionType(context: ClientContext) = JalvedorItemFormatter.getBadgeType(this, context)

        override fun getSubtitle() = JalvedorItemFormatter.getFormattedValue(this)

        override fun getDescription(context: ClientContext) = JalvedorItemFormatter.getSubtitle(this, context)
    }

    data class Insurance (
        val data: BetCategories,
        override val blockerType: Promotion.BlockerType?,
        override val isActive: Boolean
    ) : Promotion {

        override fun getTitle() = JalvedorItemFormatter.getLabel(this)

        override fun getPromotionType(context: ClientContext) = JalvedorItemFormatter.getBadgeType(this, context)

        override fun getSubtitle() = JalvedorItemFormatter.getFormattedValue(this)

        override fun getDescription(context: ClientContext) = JalvedorItemFormatter.getSubtitle(this, context)
    }

    companion object {

        /**
         * Handles visibility logic for overlapping boosts.
         * - If SuperBoost is present, PriceBoost is hidden.
         * - If SuperBoost is missing, all other boosts are shown.
         */
        fun filterOverlapping(promotions: List<Promotion>, context: ClientContext): List<Promotion> {
            // When a SUPER_BOOST is present it is kept, and only PRICE_BOOST entries are removed.
            // Otherwise the list is returned as is. Order is preserved either way.
            val superBoostPresent = promotions.any { it.getPromotionType(context) == BoostType.SUPER_BOOST }

            return if (superBoostPresent) {
                promotions.filter { it.getPromotionType(context) != BoostType.PRICE_BOOST }
            } else {
                promotions
            }
        }

        /**
         * Aggregates promotions applicable at the Jalvedor Level.
         * Passes null to build ALL boosts (standard Jalvedor view).
         */
        fun getJalvedorPromotions(jalvedor: JalveDor) = buildPromotions(jalvedor, selectionId = null)

        /**
         * Helper to build promotions list from the Jalvedor.
         * pass selectionId to filter for a specific bet.
         */
        private fun buildPromotions(jalvedor: JalveDor, selectionId: String?): List<Promotion> {
            val promotions = mutableListOf<Promotion>()

            val potentialBoosts: List<BetBoost>
            val activeBoost: BetBoost?

            if (selectionId == null) {
                // Jalvedor level check
                potentialBoosts = BetBoost.buildBoosts(jalvedor, jalvedor.calculateBetsData)
                activeBoost = BetBoost.findBestBoost(jalvedor, jalvedor.calculateBetsData)
            } else {
                // Single bet level check
                potentialBoosts = BetBoost.buildSelectionBoosts(jalvedor, jalvedor.calculateBetsData, selectionId)
                activeBoost = BetBoost.findSelectionBoost(jalvedor, jalvedor.calculateBetsData, selectionId)
            }

            // A selection id that matches no selection yields null, and "== true" treats that as
            // not blocked.
            val isSelectionBlocked = if (selectionId == null) {
                !StringUtils.isEmpty(jalvedor.selectionId)
            } else {
                jalvedor.getSelectionById(selectionId)?.hasFreeBet() == true
            }

            potentialBoosts.forEach { boost ->
                val isActive = boost == activeBoost
                // OddsMatchBoost is never blocked by input. Other boosts are blocked when the
                // jalvedor input text is non-empty (jalvedor level) or the selected bet uses a free
                // bet (selection level).
                val isBoostBlockedByGlobalInput = boost !is BetBoost.OddsMatchBoost && isSelectionBlocked
                var blockerType: BlockerType? = if (isBoostBlockedByGlobalInput) BlockerType.UnavailableBlocker else null

                when (boost) {
                    is BetBoost.PriceBoost -> {
                        // A blocked PriceBoost is left out entirely rather than shown with a
                        // blocker, so every PriceBoost added here has a null blockerType.
                        if (!isBoostBlockedByGlobalInput) {
                            promotions.add(PriceBoost(boost, blockerType, isActive))
                        }
                    }
                    is BetBoost.OddsMatchBoost -> {
                        val profit = OddsMatchData.calculateProfit(jalvedor, boost.data, false)
                        // A profit of exactly zero (compareTo, so 0.00 counts) gives an empty
                        // string instead of a formatted zero amount.
                        val formattedProfit = if (profit.compareTo(BigDecimal.ZERO) == 0) ""
                            else OddsFormatter.formatCurrency(jalvedor.context, jalvedor.context.userDataManager.getCurrencyCode(), profit)
                        promotions.add(PriceMatch(boost, formattedProfit, blockerType, isActive))
                    }
                    is BetBoost.WinningBoost -> {
                        // Only offered when all picked selections belong to a single event
                        val isEligible = jalvedor.selections.filter { it.isPicked }
                            .map { it.eventID }
                            .toSet()
                            .size == 1
                        // Distinct event IDs must number exactly one. Two picks on event A
                        // qualify; picks on A and B do not, and an empty jalvedor gives a size of 0
                        // and is not eligible.
                        if (isEligible) {
                            promotions.add(WinningBoost(null, boost, blockerType, isActive))
                        }
                    }

                    is BetBoost.AccaBoost -> {
                        // An AccaBoost is only added while a boost is still possible.
                        if (!boost.data.isNoBoostPossible()) {
                            // The input blocker takes precedence. The restriction state is only
                            // used when no blocker is set yet.
                            if (blockerType == null && boost.data.isMessageError()) {
                                blockerType = BlockerType.AccaBoost(boost.data.message.asEnum() as? BetRestriction.AccaBoostStatus)
                            }
                            promotions.add(AccaBoost(boost, blockerType, isActive))
                        }
                    }
                }
            }

            // If no WinningBoost was built above, a draft that is not yet ready to apply is shown
            // instead, always inactive. With multiple bets this check runs once per bet, so each
            // bet can add its own draft.
            val existingWinningBoost = promotions.find { it is WinningBoost }
            if (existingWinningBoost == null) {
                val draftData = WinningsBoostData.createForJalvedor(jalvedor)
                if (draftData != null && !draftData.isReadyToApply) {
                    // The input blocker wins over the draft's own readiness blocker.
                    val blockerType = if (isSelectionBlocked) BlockerType.UnavailableBlocker else BlockerType.WinningBoost(draftData)
                    promotions.add(WinningBoost(draftData, null, blockerType, false))
                }
            }

            // getAllBetPromotions always passes a bet id, so Insurance only appears through
            // getJalvedorPromotions.
            if (selectionId == null) {
                // Insurance is only offered at jalvedor level.
                BetCategories.fromJalveDor(jalvedor)?.let { categories ->
                    val blockerType: BlockerType? = when (val blocker = categories.getBlocker()) {
                        null -> null
                        // Unavailable maps to the shared blocker so the UI treats it like other
                        // unavailable promotions. Every other category blocker is kept inside
                        // BlockerType.Insurance.
                        BetCategories.CategoryBlocker.Unavailable -> BlockerType.UnavailableBlocker
                        else -> BlockerType.Insurance(blocker)
                    }
                    // Insurance activity is decided from the categories and the jalvedor-level
                    // active boost, not from == as for the other boosts.
                    val active = BetCategories.isCategoryActive(jalvedor, categories, activeBoost)
                    promotions.add(Insurance(categories, blockerType, active))
                }
            }

            return promotions
        }

        /**
         * Retrieves a list of promotions available in this JalveDor
         * that reflects what UI is showing on the jalvedor.
         * Filtered to hide overlapping price-based boosts.
         */
        fun getFilteredJalvedorPromotions(jalvedor: JalveDor): List<Promotion> {
            // This is built from the per-bet promotions, so it never contains Insurance.
            val promotions = getAllBetPromotions(jalvedor)
            val context = jalvedor.context

            return filterOverlapping(promotions, context)
        }

        /**
         * Retrieves a list of promotions available for bets in this JalveDor.
         */
        fun getAllBetPromotions(jalvedor: JalveDor): List<Promotion> {
            val promotions = mutableListOf<Promotion>()

            // Each bet's promotions are appended in the order of allBets(), so the same boost type
            // can appear once per bet.
            jalvedor.selections.forEach { bet ->
                promotions.addAll(buildPromotions(jalvedor, bet.currentId))
            }
            // Returns a read-only copy, so callers cannot change the working list.
            return promotions.toList()
        }
    }
}
