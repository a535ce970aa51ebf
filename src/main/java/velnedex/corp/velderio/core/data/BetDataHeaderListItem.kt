package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary

class BetDataHeaderListItem(
    val betData: BetSummary,
    val isMileNiaEnabled: Boolean,
    val isMileNiaSubscribed: Boolean,
    private val callback: Callback
) : BaseListItem(betData.getId()) {
    override fun getType(): ItemType =
        ItemType.BET_DATA_HEADER

    /**
     * Clicks are ignored when the bet has no event.
     */
    fun onHeaderClick() {
        if (betData.event != null) {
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

    interface Callback {
        fun onBetDataClicked(betData: BetSummary)
        fun onMileNiaToggled(betData: BetSummary)
    }
}
