package velnedex.corp.velderio.core.bet_browser_new.content

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType

/**
 * The specials of one racing category: the rows of MevSpecialsPresenter2, but a tapped race opens
 * the racing special event page.
 */
class MevRacesSpecialsPresenter(context: ClientContext, desc: PageDescriptor) : MevSpecialsPresenter2(context, desc) {

    /**
     * The new page keeps this page's initPageType and gets the event's sport.
     */
    override fun onEventSelected(event: Event, position: Int) {
        postViewLockedAction {
            ValtaRenActions.openSingleEvent(
                it.getNavigation(), event.id, event.name, ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT,
                description.initPageType, event.sport
            )
        }
    }
}
