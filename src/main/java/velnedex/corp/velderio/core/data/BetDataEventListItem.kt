/*
 * List row, keyed by the bet data's id, that pairs bet data and optional stream icon data with
 * callbacks for opening an event or its stats.
 */
package velnedex.corp.velderio.core.data

class BetDataEventListItem(
    val data: BetItemData,
    val streamIconsData: EventVideoHelper?,
    val callback: Callback
) : BaseListItem(data.id) {
    override fun getType(): ItemType =
        ItemType.BET_DATA_EVENT

    interface Callback {
        fun onEventOpened(eventId: String?)
        fun onEventStatsOpened(eventId: String?)
    }
}
