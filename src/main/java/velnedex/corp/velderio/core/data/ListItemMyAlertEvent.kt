/*
 * A row for one event in the alerts list, keyed by the id of its event request. It holds the
 * checked state, the subscription and a Listener for subscribe, unsubscribe and details actions.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions

class ListItemMyAlertEvent(val eventInfo: AlertsSubscriptions.EventAlertRequest,
                           val isChecked: Boolean,
                           val listener: Listener,
                           val subscription: AlertsSubscriptions.Subscription
):BaseListItem(eventInfo.id) {

    /**
     * Each callback receives the whole row, so a handler can read eventInfo and subscription
     * directly from it.
     */
    interface Listener{
        fun onSubscribe(data: ListItemMyAlertEvent)
        fun onUnsubscribe(data: ListItemMyAlertEvent)
        fun onDetails(data: ListItemMyAlertEvent)
    }

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.MY_ALERT_EVENT
}
