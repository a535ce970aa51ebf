package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.my_bets.data.BetStatus
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus

/**
 * One row of a race result or of a bet builder's selections in My Bets: the participant (or
 * selection) with its finishing position and starting price where known, keyed by the jalvedor id
 * and the participant.
 */
class MyBetParticipantData(
    val jalvedorId: String,
    val position: String?,
    val participant: String?,
    val startingPrice: String?,
    val role: ParticipantRole,
    val betSettlementStatus: SettlementStatus,
    val status: BetStatus
) : BaseListItem(jalvedorId + "_" + (position ?: "") + "_" + (participant ?: "")) {

    enum class ParticipantRole {
        WINNER,
        PARTICIPANT,
        BET_BUILDER_SELECTION_OPEN,
        BET_BUILDER_SELECTION_SETTLED
    }

    var isLastItem = false

    override fun getType(): ItemType = ItemType.MY_BET_RACE_PARTICIPANT
}
