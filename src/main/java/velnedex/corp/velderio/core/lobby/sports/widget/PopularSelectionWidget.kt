/*
 * A lobby widget that carries a mutable list of BetSummary popular selections next to its events;
 * it passes null to the base class for the event id list.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.bean.BetSummary
import velnedex.corp.velderio.core.bean.Event

class PopularSelectionWidget(id: String,
                             name: String?,
                             iconUrl: String?,
                             events: List<Event>,
                             val selections: MutableList<BetSummary>)
    : LobbyWidget(id, name, iconUrl, events, null)
{
    override fun getWidgetType(): WidgetType = WidgetType.POPULAR_SELECTION
}
