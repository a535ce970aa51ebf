/*
 * Top-event row built on EventItemData with the event's id, adding a market id, the page's event
 * ids, video and audio state, a market layout and a callback.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.single_event.data.MarketLayout

class TopEventListItem(
    event: Event, val marketId: String?,
    val pageEventIds: Collection<String>,
    val isVideoOpened: Boolean,
    val isAudioOpened: Boolean,
    val marketLayout: MarketLayout?,
    val callback: TopEventsWidgetItemData.TopEventsCallback
) : EventItemData(
    event.id,
    event
) {

    /**
     * Builds a new item from this item's event and other fields.
     */
    override fun copyItem(): EventItemData {
        return TopEventListItem(
            event,
            marketId,
            pageEventIds,
            isVideoOpened,
            isAudioOpened,
            marketLayout,
            callback
        )
    }

    override fun getType(): ItemType {
        return ItemType.TOP_EVENT
    }
}
