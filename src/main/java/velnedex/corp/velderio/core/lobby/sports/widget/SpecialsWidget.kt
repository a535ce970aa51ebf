/*
 * A lobby widget that keeps its special events itself, giving the base class only the id, name and
 * icon.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.bean.Event

class SpecialsWidget(id: String, name: String?, iconUrl: String?, val specials: List<Event>)
    : LobbyWidget(id, name, iconUrl)
{
    override fun getWidgetType(): WidgetType = WidgetType.SPORT_SPECIALS
}
