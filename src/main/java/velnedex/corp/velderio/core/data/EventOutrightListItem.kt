/*
 * An outright-event row that holds bet data, an optional switcher over a league's outright events,
 * a coupon and display flags. copyItem rebuilds it with the same values. The callback extends the
 * selection listener with notices for switching outrights and changing event position.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.BetSelection2

class EventOutrightListItem(
    event: Event,
    val betExtraData: BetSelection2,
    val outrightCallback: OutrightCallback,
    val switcher: Switcher? = null,
    val coupon: Coupon? = null,
    val hasEachWay: Boolean = false,
    val isShowHeaderSportIcon: Boolean = false
) : EventItemData(event.id, event) {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.EVENT_OUTRIGHT
    override fun copyItem(): EventItemData = EventOutrightListItem(
        event = event,
        betExtraData = betExtraData,
        outrightCallback = outrightCallback,
        switcher = switcher,
        coupon = coupon,
        hasEachWay = hasEachWay,
        isShowHeaderSportIcon = isShowHeaderSportIcon
    )

    /**
     * Pairs a league id with the outright events the row can switch between.
     */
    class Switcher(val leagueId: String, val outrights: List<Event>)

    interface OutrightCallback : ListItemMevSelection.Listener {
        fun onOutrightSelected(selectedItem: Event, switcher: Switcher, view: Any?)
        fun onEventPositionChanged(event: Event, position: Int)
    }
}
