/*
 * Describes a racing A–Z participant row with the search query and a BetSelection2 for betting.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants.RacingParticipant
import velnedex.corp.velderio.core.betting.BetSelection2

class RacingAzParticipantItemData(
    val participant: RacingParticipant,
    val searchQuery: String,
    val callback: ParticipantCallback,
    val betExtraData: BetSelection2,
    val highlightOnlyCoincidence: Boolean = false
) : BaseListItem(participant.selectionId) {

    override fun getType(): ItemType =
        ItemType.HORSE_RACING_AZ_PARTICIPANT

    /**
     * Selection hands back both the participant and its BetSelection2.
     */
    interface ParticipantCallback {
        fun onParticipantSelected(participant: RacingParticipant, betExtraData: BetSelection2)
        fun onParticipantInfoClicked(participant: RacingParticipant)
    }
}
