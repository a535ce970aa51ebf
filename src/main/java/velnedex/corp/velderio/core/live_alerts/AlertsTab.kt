package velnedex.corp.velderio.core.live_alerts

import app.tabs.TabsView
import velnedex.corp.velderio.core.ClientContext

/**
 * The tabs of the live alerts screen: the user's match alerts and the default happenings per sport.
 */
enum class AlertsTab : TabsView.Tab {
    MATCH_ALERTS,
    DEFAULT_SETTINGS;

    override fun getKey(): String = name

    override fun getDisplayName(context: ClientContext): String = context.textProvider.getEnumText(this)
}
