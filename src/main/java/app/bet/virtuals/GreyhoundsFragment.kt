/*
 * Shows greyhound racing on the shared virtual racing fragment, supplying the tab type, title, one
 * VirtualGreyhoundsItem per event id, and a DogRacingEventsPresenter built from the fragment's
 * "categoryId" and "description" arguments.
 */
package app.bet.virtuals

import app.scoreboard.VirtualGreyhoundsItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.virtuals.races.DogRacingEventsPresenter
import velnedex.corp.velderio.core.single_event.VirtualGreyhoundSingleEventPresenter

class GreyhoundsFragment : BaseVirtualRacingFragment<DogRacingEventsPresenter, VirtualGreyhoundSingleEventPresenter>() {
    override fun getTabType(): ItemType =
        ItemType.VIRTUAL_GREYHOUNDS

    override fun getTitle(): String {
        return getString(StringRes.virtualGreyhoundsTitle)
    }

    override fun createTab(eventId: String): VirtualGreyhoundsItem {
        return VirtualGreyhoundsItem(eventId)
    }

    override fun createPresenter(clientContext: ClientContext): DogRacingEventsPresenter {
        val categoryId = getStringArgument("categoryId")
        // The "description" argument must be present, or the `!!` throws;
        // VirtualSportViews.openVirtualSport always puts it. "categoryId" may be null and is
        // passed on unchanged.
        val description = PageDescriptor(getStringArgument("description")!!)
        return DogRacingEventsPresenter(clientContext, description, categoryId)
    }
}
