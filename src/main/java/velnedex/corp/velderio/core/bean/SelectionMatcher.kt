/*
 * Pairs home and away selections by mirrored handicap and narrows a market's selections to what a
 * MarketFilter asks for, without keeping any state. findEventMarket picks the event's market,
 * either the default one or the enhanced type found through the app config. filterSelections and
 * findClosestPair then work on that market's selections, both building on findOppositeSelection.
 */
package velnedex.corp.velderio.core.bean

import velnedex.corp.velderio.core.ClientContext
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pure logic for matching market type names, pairing home/away selections,
 * and filtering selections by most even odds, handicap or enhanced market type.
 */
object SelectionMatcher {

    fun matchesMarketName(name: String, market: Market): Boolean {
        return market.getType() == name
    }

    /**
     * A missing selection or missing odds counts as zero, so a one-sided pair still yields a
     * spread.
     */
    private fun oddsValue(selection: Selection?): BigDecimal = selection?.getOdds()?.value ?: BigDecimal.ZERO

    /**
     * Absolute odds difference: for odds 1.90 and 2.10 the spread is 0.20.
     */
    private fun spread(pair: Pair<Selection?, Selection?>): BigDecimal = oddsValue(pair.first).subtract(oddsValue(pair.second)).abs()

    fun findClosestPair(selections: List<Selection>): Pair<Selection?, Selection?>? {
        val pairs = pairSelections(selections)
        val available = pairs.filter {
            val first = it.first
            val second = it.second
            first != null && !first.isUnavailable() && second != null && !second.isUnavailable()
        }
        // With no pair where both sides exist and are available, this falls back to the first
        // pair, which may be one-sided; it gives null only for an empty list.
        if (available.isEmpty()) return pairs.firstOrNull()
        // Strict comparison keeps the earlier pair on a tie.
        return available.reduce { acc, pair ->
            if (spread(acc) > spread(pair)) pair else acc
        }
    }

    fun findOppositeSelection(selection: Selection, selections: List<Selection>): Selection? {
        val selectionHcp = selection.getHcpValue() ?: return null
        return selections.find {
            val hcp = it.getHcpValue() ?: return@find false
            // A match needs a different outcome type and either both handicaps at zero or equal
            // magnitudes with opposite signs, so -1.5 pairs with +1.5; abs values are compared
            // with equals, so their scales must match too.
            it.getOutcomeType() != selection.getOutcomeType() &&
                    ((selectionHcp.compareTo(BigDecimal.ZERO) == 0 && hcp.compareTo(BigDecimal.ZERO) == 0) ||
                            (hcp.signum() != selectionHcp.signum() && hcp.abs() == selectionHcp.abs()))
        }
    }

    fun pairSelections(selections: List<Selection>): List<Pair<Selection?, Selection?>> {
        val homeSelections = selections.filter { it.getOutcomeType() == "HOME" }
        val awaySelections = selections.filter { it.getOutcomeType() != "HOME" }
        // Each away selection is consumed by at most one home selection.
        var remaining = awaySelections.toMutableList()
        val pairs = mutableListOf<Pair<Selection?, Selection?>>()
        for (home in homeSelections) {
            val opposite = findOppositeSelection(home, remaining)
            if (opposite != null) {
                remaining.remove(opposite)
            }
            // A home selection with no opposite is kept, paired with null.
            pairs.add(home to opposite)
        }
        for (away in remaining) {
            // Unmatched away selections come last, each paired with a null home side.
            pairs.add(null to away)
        }
        return pairs
    }

    fun selectByHandicap(selections: List<Selection>, filterByHcp: String, hasNegativeHcp: Boolean): List<Selection> {
        // With negative handicaps, only a home selection carrying exactly this handicap string
        // plus its mirrored opposite is returned, or nothing if either is missing.
        return if (hasNegativeHcp) {
            val home = selections.find { it.getOutcomeType() == "HOME" && it.getHcpValueString() == filterByHcp }
                ?: return emptyList()
            val opposite = findOppositeSelection(home, selections) ?: return emptyList()
            listOf(home, opposite)
        } else {
            selections.filter { it.getHcpValueString() == filterByHcp }
        }
    }

    fun findEventMarket(clientContext: ClientContext, event: Event, marketFilter: MarketFilter?, hideMarket: AtomicBoolean): Market? {
        return if (marketFilter == null) {
            event.getDefaultMarket()
        } else {
            val marketName = getEnhancedMarketName(clientContext, event, marketFilter) ?: return null
            val market = event.findMarket { matchesMarketName(marketName, it) }
            // The hide flag is set only when a name was resolved but no market has that type; a
            // null name returns null and leaves the flag alone.
            if (market == null) hideMarket.set(true)
            market
        }
    }

    fun filterSelections(selections: List<Selection>, marketFilter: MarketFilter): List<Selection> {
        if (marketFilter.isMostEvenOdds()) {
            return selections.filter { it.isMostEvenOdds() }
        }
        // True if any selection has a handicap below zero.
        val hasNegativeHcp = selections.find { it.getHcpValue()?.let { v -> v.compareTo(BigDecimal.ZERO) < 0 } == true } != null
        val filterByHcp = marketFilter.getFilterByHcp()
        return when {
            !filterByHcp.isNullOrEmpty() -> selectByHandicap(selections, filterByHcp, hasNegativeHcp)
            hasNegativeHcp -> {
                val home = selections.find { it.getOutcomeType() == "HOME" } ?: return emptyList()
                val opposite = findOppositeSelection(home, selections) ?: return emptyList()
                listOf(home, opposite)
            }
            else -> ArrayList(selections)
        }
    }

    fun getEnhancedMarketName(context: ClientContext, event: Event, marketFilter: MarketFilter): String? {
        if (!event.supportsEnhancedMarkets()) return null
        val markets = context.getAppConfigManager().getConfig()?.getMarkets()?.takeIf { it.isEnabled(context) } ?: return null
        val types = marketFilter.getTypes()
        // First main/enhanced type pair where both types are listed in the filter
        val enhanced = markets.upList
            .flatMap { it.marketTypes }
            .firstOrNull { it.main.isNotEmpty() && it.enhanced.isNotEmpty() && types.contains(it.main) && types.contains(it.enhanced) }
            ?.enhanced
        return enhanced
    }
}
