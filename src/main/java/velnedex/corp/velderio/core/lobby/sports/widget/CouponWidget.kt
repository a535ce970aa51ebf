/*
 * Wraps a Coupon as a lobby widget, passing the base class all of the coupon's events plus their
 * ids in matching order.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.bean.Coupon

class CouponWidget(id: String?,
                   name: String?,
                   iconUrl: String?,
                   val coupon: Coupon)
    : LobbyWidget(id, name, iconUrl, coupon.allEvents, coupon.allEvents.map { it.id })
{
    override fun getWidgetType(): WidgetType = WidgetType.PRICE_BOOST_RESPONSE
}
