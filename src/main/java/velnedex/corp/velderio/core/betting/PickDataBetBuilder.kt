/*
 * Represents a bet-builder group of picks as a single non-single Selection. The secondary
 * constructor takes the event, title, id and stakes from the first pick, marks the group as picked
 * and gives it no free-bet data. The boost helpers return values only when the boost data they
 * need is present.
 */
package velnedex.corp.velderio.core.betting

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.BetSelection
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.data.BetStake

data class PickDataBetBuilder(val picks: List<JalvedorItem>,
                              override val id: String,
                              override val event: Event,
                              private val eventTitle: String,
                              override val price: BetError?,
                              private val picked: Boolean,
                              private val freeBetData: Selection.FreeBetData?,
                              private val stake: BetStake,
                              private val tempStake: BetStake,
                              val warningData: Map<BetRestriction<*>?, Map<String, String>?>?,
                              val selectionsGroup: BetSelection?,
                              private val profitBoost: BetBoost?,
                              private val showBoostedOdds: Boolean) : Selection {

    /**
     * This is always empty, whatever value `price` holds.
     */
    val errorMap: Map<BetError, Map<String, String>>
        get() = emptyMap()

    /**
     * This is null when there is no selections group.
     */
    val selectionsGroupName: String?
        get() = selectionsGroup?.displayOdds

    override val isEligible: Boolean
        get() = picked

    override val selectionName: String
        get() = eventTitle

    override val market: BetStake
        get() = stake

    override val isSingle: Boolean
        get() = false

    /**
     * The picks list must not be empty, because `first()` throws on an empty list. For example, if
     * the first pick's event id is "42", the id is "bet_builder_pick_42". Both stake and tempStake
     * come from that first pick only.
     */
    constructor(picks: List<JalvedorItem>,
                error: BetError?,
                warningData: Map<BetRestriction<*>?, Map<String, String>?>?,
                selectionsGroup: BetSelection?,
                profitBoost: BetBoost?,
                showBoostedOdds: Boolean) : this(
        picks = picks,
        id = "bet_builder_pick_${picks.first().event.id}",
        event = picks.first().event,
        eventTitle = picks.first().eventTitle,
        price = error,
        picked = true,
        freeBetData = null,
        stake = picks.first().stake,
        tempStake = picks.first().tempStake,
        warningData = warningData,
        selectionsGroup = selectionsGroup,
        profitBoost = profitBoost,
        showBoostedOdds = showBoostedOdds)

    /**
     * This returns null when boosted odds are hidden or there is no boost. Otherwise it uses the
     * boost's own formatting.
     */
    fun getProfitBoostDisplayOdds(context: ClientContext): String? {
        return if (showBoostedOdds) profitBoost?.formatOdds(context) else null
    }

    fun getProfitBoostDetails(clientContext: ClientContext): PriceBoost.BoostType? {
        val percentage = profitBoost?.percentage
        // Both the percentage and the boosted true odds must be present. If either is missing,
        // there is no boost type, even when the percentage is set.
        return if (percentage != null && profitBoost?.trueOddsBoosted != null)  {
            PriceBoost.boostTypeFor(percentage, clientContext)
        } else {
            null
        }
    }
}
