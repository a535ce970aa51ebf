package velnedex.corp.velderio.core.live_alerts

import app.tabs.FilterView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SportType

/**
 * Turns a sport into a filter entry labelled by LiveAlertsHelper.sportLabel.
 */
class SportLabelProvider(val sport: SportType) : FilterView.Filter {
    override val id: String
        get() = sport.sportId

    override fun getDisplayName(context: ClientContext): String {
        return LiveAlertsHelper.sportLabel(context, sport)
    }
}
