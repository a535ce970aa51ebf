/*
 * Horse racing version of the virtual racing fragment. It supplies the tab item type, the header
 * icon string, one VirtualHorseRacingItem per event id, and a presenter built from the fragment
 * arguments "categoryId" and "description".
 */
package app.bet.virtuals

import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.client.R
import app.scoreboard.VirtualHorseRacingItem
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.virtuals.races.HorseRacingEventsPresenter
import velnedex.corp.velderio.core.single_event.VirtualHorseRacingSingleEventPresenter

class VirtualHorseRacingFragment : BaseVirtualRacingFragment<HorseRacingEventsPresenter, VirtualHorseRacingSingleEventPresenter>() {
    override fun getTabType(): ItemType {
        return ItemType.VIRTUAL_HORSE_RACING
    }

    override fun getTitle(): String {
        return getString(R.string.virtual_horse_racing_icon)
    }

    override fun createTab(eventId: String): VirtualHorseRacingItem {
        return VirtualHorseRacingItem(eventId)
    }

    override fun createPresenter(clientContext: ClientContext): HorseRacingEventsPresenter {
        // categoryId may be null, and the value is passed on as it is.
        val categoryId = getStringArgument("categoryId")
        // description is required: if the argument is missing, !! throws while the presenter is
        // being created.
        val description = getStringArgument("description")!!
        return HorseRacingEventsPresenter(clientContext, PageDescriptor(description), categoryId)
    }
}
