/*
 * Holds a bet id row keyed by that id, whose bet and bet code taps go to a BetIdCallback.
 */
package velnedex.corp.velderio.core.data

data class MyBetDetailsBetIdData(
    val betId: String,
    val showBetCode: Boolean,
    val callback: BetIdCallback
) : BaseListItem(betId) {

    override fun getType(): ItemType =
        ItemType.MY_BET_BET_ID

    interface BetIdCallback {
        fun onBetClicked(betId: String)
        fun onBetCodeClicked(betId: String)
    }
}
