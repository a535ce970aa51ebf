/*
 * Base for list items showing an Event: it snapshots the event's revision and state at
 * construction, so later reads can tell whether the event has changed since.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event

abstract class EventItemData(
    id: String,
    val event: Event,
) : BaseListItem(id) {
    private val eventRevision = event.revision
    private val isRemoved = event.isRemoved
    private val isInPlay = event.isInPlay
    private val startTime = event.startTime

    val isRevisionChanged: Boolean
        get() = eventRevision != event.revision

    val hasStateChanged: Boolean
        get() = isRemoved != event.isRemoved || isInPlay != event.isInPlay || startTime != event.startTime

    /**
     * Copies the item through the subclass's copyItem and gives the copy this item's order.
     */
    fun withOrder(): EventItemData {
        return copyItem().setOrder(order) as EventItemData
    }

    abstract fun copyItem(): EventItemData
}
