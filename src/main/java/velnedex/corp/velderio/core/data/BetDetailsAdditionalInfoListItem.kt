/*
 * Expandable additional-info row in a bet's details, keyed by the bet id with "additional_info_"
 * in front so its id differs from rows keyed by the bare id.
 */
package velnedex.corp.velderio.core.data

class BetDetailsAdditionalInfoListItem(
    id: String,
    isExpanded: Boolean,
    val userId: Int,
    private val callback: AdditionalInfoCallback
) : BaseListItem("additional_info_" + id) {
    var isExpanded: Boolean = isExpanded
        private set

    override fun getType(): ItemType =
        ItemType.BET_DETAILS_ADDITIONAL_INFO

    interface AdditionalInfoCallback {
        fun onToggled(item: BetDetailsAdditionalInfoListItem)
    }

    /**
     * Only reports the tap; the expanded state changes when setExpanded is called.
     */
    fun notifyToggled() {
        callback.onToggled(this)
    }

    fun setExpanded(isExpanded: Boolean) {
        this.isExpanded = isExpanded
    }
}
