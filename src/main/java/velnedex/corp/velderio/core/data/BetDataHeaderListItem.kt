package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary

class BetDataHeaderListItem(
    val betData: BetSummary,
    val isMileNiaEnabled: Boolean,
    val isMileNiaSubscribed: Boolean,
    private val callback: Callback
) : BaseListItem(betData.betId) {
    override fun getType(): ItemType =
        ItemType.BET_DATA_HEADER

    /**
     * Clicks are ignored when the bet has no selection, so no event to open.
     */
    fun onHeaderClick() {
        if (betData.selections.isNotEmpty()) {
            callback.onBetDataClicked(betData)
        }
    }

    /**
     * The flag is flipped before the callback, so it sees the new state. isMileNiaSubscribed is
     * not updated.
     */
    fun toggleMileNia() {
        betData.alertsOn = !betData.alertsOn
        callback.onMileNiaToggled(betData)
    }

    /**
     * The summary is marked confirmed before the callback, so the redrawn row shows it confirmed.
     */
    fun onConfirmClicked() {
        betData.isConfirmed = true
        callback.onBetConfirmed(betData)
    }

    interface Callback {
        fun onBetDataClicked(betData: BetSummary)
        fun onMileNiaToggled(betData: BetSummary)
        fun onBetConfirmed(betData: BetSummary)
    }
}
