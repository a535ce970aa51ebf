/*
 * A next-race row whose id is the event id with "NEXT_RACE_" in front, so it differs from the
 * plain event id used by EventListItem; @JvmOverloads lets Java callers leave out the trailing
 * optional values.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.BetSelection2

class EventRacingListItem @JvmOverloads constructor(
    event: Event, val betExtraData: BetSelection2? = null, val couponImageUrl: String? = null
) : EventItemData("NEXT_RACE_" + event.id, event) {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.NEXT_RACE
    override fun copyItem(): EventItemData = EventRacingListItem(event, betExtraData, couponImageUrl)
}
