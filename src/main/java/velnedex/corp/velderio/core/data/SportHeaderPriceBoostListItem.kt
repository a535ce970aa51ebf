package velnedex.corp.velderio.core.data

/**
 * Represents header with name of the sport for price boosts
 *
 * @property name - sport name
 * @property catId - sport id
 * @property callback - sport item callback
 */
class SportHeaderPriceBoostListItem(
        private val catId: String,
        val name: String,
        private val callback: CategoryCallback) : BaseListItem("pb_sport_" + catId) {

    /**
     * type of item
     * @see ItemType
     */
    override fun getType(): ItemType =
        ItemType.SPORT_HEADER_PRICE_BOOSTS

    /**
     * notify that the item has been clicked
     */
    fun onClick() {
        // Reports the plain catId, not the item id. For catId "5" the item id is "pb_sport_5", but
        // "5" is passed here.
        callback.onCategoryClick(catId)
    }

    /**
     * callback to be invoked on header click
     */
    interface CategoryCallback {
        /**
         * invoked when sport is clicked
         *
         * @param catId - sport id
         */
        fun onCategoryClick(catId: String)
    }
}
