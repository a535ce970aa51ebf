/*
 * Contract for a single live-alerts page. It takes list items and a visibility flag, exposes its
 * header and the current alert settings as an EventAlertRequest, and holds a subscription
 * interceptor and a dismiss callback.
 */
package velnedex.corp.velderio.core.live_alerts

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.NavigationEntry
import app.tabs.HeaderView

interface LiveAlertsView : NavigationEntry {
    fun setItems(items: List<BaseListItem>)
    fun setVisible(visible: Boolean)
    fun getViewState(): HeaderView
    fun setSubscriptionInterceptor(interceptor: SubscriptionInterceptor)
    fun getSettingsState(): AlertsSubscriptions.EventAlertRequest

    /**
     * Called once when the page is dismissed.
     */
    fun setOnDismissListener(listener: () -> Unit)

    /**
     * A per-subscription check, given through setSubscriptionInterceptor, returning true when a
     * subscription is accepted.
     */
    interface SubscriptionInterceptor {
        fun accepts(subscription: AlertsSubscriptions.Subscription): Boolean
    }
}
