/*
 * Loads every race for the page's sport, shows each event as a clickable row and opens an event's
 * page when its row is clicked. createUpdateTask supplies the fetch, and updateData turns the
 * RacingEventsResult into rows in the order of data.events. The rows reach the view only inside a
 * view-locked action, and a click posts navigation that reads the sport from the same page
 * descriptor the fetch used.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenView
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.single_event.data.AnimalRacingAllRacesItemData
import velnedex.corp.velderio.core.tasks.AsyncTask

class AllRacesPresenter(context: ClientContext, desc: PageDescriptor) : ValtaRenListPresenter<ValtaRenView<PageDescriptionProvider>, PageDescriptionProvider, RacingEventsResult>(context, desc), AnimalRacingAllRacesItemData.RaceClickListener {
    /**
     * Nothing happens after loading, because the list is built in updateData.
     */
    override fun onDataLoaded() {}
    override fun createUpdateTask(): AsyncTask<RacingEventsResult> {
        return mClientContext.userData.getAllRaces(description.readSport(), loginManager)
    }

    override fun updateData(data: RacingEventsResult) {
        super.updateData(data)
        val resultList: MutableList<BaseListItem> = ArrayList()
        for (event in data.events) {
            // Each row gets this presenter as its callback, so a click on it arrives at
            // onRaceClick.
            val eventListItemData = AnimalRacingAllRacesItemData(event).setCallback(this)
            resultList.add(eventListItemData)
        }
        // The rows are built before the action runs and only handed over inside the locked action,
        // which supplies the bound view.
        runViewLockedAction("AllRacesTabPresenter.updateData", 1, { view: ValtaRenView<PageDescriptionProvider> -> showEvents(resultList, view) })
    }

    override fun onRaceClick(racingItem: Event) {
        // Navigation runs inside a posted view-locked action, so it always has a view whose
        // navigation it can use.
        postViewLockedAction({ view: ValtaRenView<PageDescriptionProvider> ->
            navigateToEvent(racingItem, this, view)
        })
    }

    companion object {
        fun navigateToEvent(racingItem: Event, pres: AllRacesPresenter, view: ValtaRenView<PageDescriptionProvider>) {
            // The event is opened by id, with the sport taken from this presenter's descriptor
            // rather than from the event.
            ValtaRenActions.openEventId(view.navigation, racingItem.id, pres.description.readSport())
        }

        private fun showEvents(racingItems: List<BaseListItem>, view: ValtaRenView<PageDescriptionProvider>) {
            view.setItems(racingItems)
        }
    }
}
