/*
 * A header row for one event, titled and flagged as bet builder or not. Its id joins the event id
 * and the title. For event "e1" and title "Goals" the id is "JALVEDOR_EVENT_HEADER_e1_Goals", so
 * one event under different titles gets distinct ids.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event

class ListItemJalvedorEventHeader(
    val event: Event,
    val title: String,
    val isBetBuilder: Boolean,
    private val callback: JalvedorEventHeaderCallback,
    val showScoreboard: Boolean
) : BaseListItem("JALVEDOR_EVENT_HEADER_${event.getId()}_$title") {

    /**
     * Same as the primary constructor, with showScoreboard set to true.
     */
    constructor(
        event: Event,
        title: String,
        isBetBuilder: Boolean,
        callback: JalvedorEventHeaderCallback,
    ) : this (
        event = event,
        title = title,
        isBetBuilder = isBetBuilder,
        callback = callback,
        true
    )

    override fun getType(): ItemType {
        return ItemType.JALVEDOR_EVENT_HEADER
    }

    interface JalvedorEventHeaderCallback {
        fun onEventIdClicked(eventId: String)
    }

    /**
     * Reports the id of the held event, not the row's own id.
     */
    fun notifyEventHeaderClicked() {
        this.callback.onEventIdClicked(this.event.getId())
    }
}
