/*
 * A lobby widget that holds a list of price boost items; the id, title, icon, events and event ids
 * pass unchanged, nulls included, to the base class.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory

class PriceBoostWidget(
    id: String?,
    title: String?,
    iconUrl: String?,
    events: List<Event>?,
    eventIds: Collection<String>?,
    val priceBoosts: List<PriceBoostItemFactory.PriceBoostItem>
): LobbyWidget(id, title, iconUrl, events, eventIds) {
    override fun getWidgetType(): WidgetType = WidgetType.PRICE_BOOST_NEW
}
