/*
 * Bet requests row with a null id whose accept and decline only forward to the callback it was
 * built with.
 */
package velnedex.corp.velderio.core.data

class BetRequestsItemData(private val callback: BetRequestsCallback) : BaseListItem(null) {
    override fun getType(): ItemType =
        ItemType.BET_REQUESTS

    interface BetRequestsCallback {
        fun onAccept()
        fun onDecline()
    }

    fun accept() {
        callback.onAccept()
    }

    fun decline() {
        callback.onDecline()
    }
}
