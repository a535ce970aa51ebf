package velnedex.corp.velderio.core.data

class BetRequestsItemData protected constructor() : BaseListItem(null) {
    override fun getType(): ItemType =
        ItemType.BET_REQUESTS

    interface BetRequestsCallback {
        fun onAccept()
        fun onDecline()
    }

    /**
     * Never set in this class, so accept and decline throw until something assigns it.
     */
    private lateinit var callback: BetRequestsCallback

    fun accept() {
        callback.onAccept()
    }

    fun decline() {
        callback.onDecline()
    }
}
