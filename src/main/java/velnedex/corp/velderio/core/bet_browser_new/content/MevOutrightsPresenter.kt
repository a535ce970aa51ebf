/*
 * Presenter for the league outright specials page. It loads MevMatchesData through the task from
 * createUpdateTask and records an analytics event once loading finishes. On each refresh,
 * refreshList builds list items from the data's categories through an EventListController that
 * uses the LIST layout. It groups those items and then passes them to the view inside a
 * view-locked action. Events selected in the controller go back to processUpdate. Subclasses can
 * override sourceInfo and addOutrightItems to change how items are tagged or to add more items.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.tasks.AsyncTask

open class MevOutrightsPresenter(context: ClientContext, desc: PageDescriptor) :
    EventListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, MevMatchesData>(context, desc) {

    override fun createUpdateTask(): AsyncTask<MevMatchesData> {
        // The request uses the page descriptor and the current login manager.
        return mClientContext.userData.getMevOutrights(description, loginManager)
    }

    override fun onDataLoaded() {
        val event = AnalyticsEventHub.IMPL
        val loginManager = loginManager
        event.trackMevOutrightsPage(loginManager, description.id)
    }

    override fun createEventListController(): EventListController<MevView<PageDescriptionProvider>> {
        val clientContext = mClientContext
        val page = BetSelection2.SelectionPage.LEAGUE_OUTRIGHT_SPECIALS
        // The controller keeps this lambda, which holds a reference to the presenter and forwards
        // each event to processUpdate.
        val callback: (ValtaRenEvent) -> Unit = { event -> onEventSelected(this, event) }
        // Only the layout is set, every other option keeps its default
        val builderOptions =
            EventItemsBuilder.EventItemsBuilderOptions(layout = EventItemsBuilder.Layout.LIST)

        return EventListController(clientContext, page, callback, itemsBuilderOptions = builderOptions)
    }

    open val sourceInfo: BetSelection2
        get() = BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.LEAGUE_OUTRIGHT_SPECIALS)

    open fun addOutrightItems(data: MevMatchesData, items: MutableList<BaseListItem>) {
        items.addAll(eventListController.buildItems(data.categories, emptyList(), null, sourceInfo))
    }

    override fun refreshList(data: MevMatchesData) {
        val items: MutableList<BaseListItem> = ArrayList()
        addOutrightItems(data, items)
        // Grouping changes the list before it is handed to the view. The same list instance goes
        // to setItems, so it is not copied in between.
        eventListController.groupShownItems(items)

        runViewLockedAction("MevOutrightsPresenter.updateData", 1) {
            b: MevView<PageDescriptionProvider> -> setOutrights(items, b)
        }
    }

    companion object {
        fun setOutrights(
            items: MutableList<BaseListItem>,
            v: MevView<PageDescriptionProvider>
        ) {
            // The list is passed on as it is, with no copy made here.
            v.setItems(items)
        }

        fun onEventSelected(presenter: MevOutrightsPresenter, it: ValtaRenEvent) {
            presenter.processUpdate(it)
        }
    }
}
