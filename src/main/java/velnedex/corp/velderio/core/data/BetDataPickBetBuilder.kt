/*
 * List row for one bet builder pick in a bet summary, holding the event, its legs, plain and
 * boosted odds, a boost percentage, settlement status and layout flags. It reports itself to the
 * summary under the event id with a bet-builder pick type. A screen attaches a
 * PickBetBuilderCallback through setCallback, and notifyRemoved and notifyPicked forward to it;
 * with no callback set, both do nothing.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import java.math.BigDecimal

data class BetDataPickBetBuilder(
    private val betBuilderId: String,
    override val eventId: String,
    override val sport: SportType,
    val eventName: String,
    val legs: List<Leg>,
    val odds: String?,
    val boostedOdds: String?,
    val boostPercentage: BigDecimal,
    val isLastLeg: Boolean,
    val addCardMargin: Boolean,
    val addBackground: Boolean,
    val settlementStatus: BetStatus,
    val voidDescExpanded: Boolean
) : BaseListItem(betBuilderId), BetSummary.BetSummaryItem {
    override val eventKey: String
        get() = eventId

    override val summaryType: BetSummary.BetSummaryItemType
        get() = BetSummary.BetSummaryItemType.JALVEDOR_BET_BUILDER_BUILDER_PICK

    override fun getType(): ItemType =
        ItemType.BET_DATA_BET_BUILDER_PICK

    /**
     * Declared in the body rather than the constructor, so it plays no part in the data class
     * equals, hashCode or copy, and a copy starts with no callback.
     */
    private var callback: PickBetBuilderCallback? = null

    fun notifyRemoved() {
        callback?.onRemoved()
    }

    fun notifyPicked() {
        // Passes the private builder id, the same value given to BaseListItem as the row id.
        callback?.onPicked(betBuilderId)
    }

    fun setCallback(callback: PickBetBuilderCallback?) {
        this.callback = callback
    }

    data class Leg(
        val selectionId: String,
        val selectionName: String,
        val substitutionsData: BetBuilderFactory?,
        val marketName: String,
        val marketType: String,
        val marketId: String,
        val settlementStatus: BetStatus,
        val betProgressData: BetBuilderSummary?,
        val promotions: Collection<BetFeature>,
        val xUpScoreLead: String?,
        val appliedEarlySettlement: BoostType?,
    )

    interface PickBetBuilderCallback {
        fun onRemoved()
        fun onPicked(betBuilderId: String)
    }
}
