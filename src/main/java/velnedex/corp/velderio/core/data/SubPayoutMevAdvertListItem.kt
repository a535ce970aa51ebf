package velnedex.corp.velderio.core.data

/**
 * Represents a sub payout market advert item
 *
 */
class SubPayoutMevAdvertListItem(private val callback: AdvertCallback) : BaseListItem("SUB_PAYOUT_MEV_ADVERT") {

    /**
     * type of item
     * @see ItemType
     */
    override fun getType(): ItemType =
        ItemType.SUB_PAYOUT_MEV_ADVERT

    /**
     * notify that the item has been clicked
     */
    fun onClick() {
        // The click carries no data. Every instance also shares the fixed id
        // "SUB_PAYOUT_MEV_ADVERT".
        callback.onAdvertClick()
    }

    /**
     * callback to be invoked on item click
     */
    interface AdvertCallback {
        /**
         * invoked when advert is clicked
         */
        fun onAdvertClick()
    }
}
