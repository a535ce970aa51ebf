package velnedex.corp.velderio.core.data

/**
 * Keyed by the jalvedor id, not the selection id, so results for several selections of one jalvedor
 * share an id.
 */
data class MyBetRaceResultsData(
    private val jalvedorId: String,
    val selectionId: String,
    val participants: List<MyBetParticipantData>,
    val isExpanded: Boolean,
    val viewMoreExpanded: Boolean,
    val isLastItem: Boolean,
    private val callback: RaceResultsCallback
) : BaseListItem(jalvedorId) {

    override fun getType(): ItemType =
        ItemType.MY_BET_RACE_RESULTS

    /**
     * Passes itself so the callback knows which item to expand. This item is never changed here.
     */
    fun expand() {
        callback.onExpand(this)
    }

    fun collapse() {
        callback.onCollapse(this)
    }

    interface RaceResultsCallback {
        fun onExpand(item: MyBetRaceResultsData)
        fun onCollapse(item: MyBetRaceResultsData)
    }
}
