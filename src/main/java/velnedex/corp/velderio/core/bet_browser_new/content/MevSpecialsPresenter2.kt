/*
 * Lists special markets as compact event rows and opens a single-event page when a row is
 * selected. The fetch task yields MevCategoriesData. onDataPrepared may replace the parent's tabs
 * with a lone SPECIALS tab. refreshList builds rows through the overridable onDataLoaded hook,
 * groups them with the event list controller and posts them to the view. Each row reports back
 * through the EventListItemShort.Callback that this class implements.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.analytics.AnalyticsEventHub
import app.bet.events.MevEventsPresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EventListItemShort
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.tasks.AsyncTask

open class MevSpecialsPresenter2(context: ClientContext, desc: PageDescriptor) : EventListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, MevCategoriesData>(context, desc), EventListItemShort.Callback {
    /**
     * Appends rows for every category in order; subclasses can override this to change which items
     * are built.
     */
    open fun onDataLoaded(data: MevCategoriesData, items: MutableList<BaseListItem>) {
        for (category in data.categories) {
            addItemsForEvents(category.events, items)
        }
    }

    /**
     * Items are built and grouped before any view action, then handed over in one posted action.
     */
    override fun refreshList(data: MevCategoriesData) {
        val list: MutableList<BaseListItem> = ArrayList()
        onDataLoaded(data, list)
        eventListController.groupShownItems(list)
        postViewLockedAction { setItems(list, it) }
    }

    /**
     * Events of all categories are flattened only to inspect the first one. If it is an outright
     * event and the page is a league, the tabs collapse to SPECIALS; an empty response skips this.
     */
    override fun onDataPrepared(data: MevCategoriesData) {
        val eventsList = ArrayList<Event>()
        data.categories.forEach {
            eventsList.addAll(ColumnSource.collectEvents(it))
        }
        if (eventsList.firstOrNull()?.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT &&
            ValtaRenPageType.isLeague(description.pageType)
        ) {
            postViewLockedAction { showSpecialsTab(this, it) }
        }
        super.onDataPrepared(data)
    }

    override fun createUpdateTask(): AsyncTask<MevCategoriesData> {
        return mClientContext.userData.getMevSpecials(description, loginManager)
    }

    /**
     * Controller updates are forwarded to processUpdate.
     */
    override fun createEventListController(): EventListController<MevView<PageDescriptionProvider>> {
        return EventListController(mClientContext, BetSelection2.SelectionPage.LEAGUE_OUTRIGHT_SPECIALS, { browserEvent: ValtaRenEvent ->
            handleBrowserResult(
                this,
                browserEvent
            )
        })
    }

    public override fun onDataLoaded() {
        AnalyticsEventHub.IMPL.trackMevSpecials(loginManager, description.title)
    }

    /**
     * Navigation is posted because it goes through the view's navigator.
     */
    override fun onEventSelected(event: Event, position: Int) {
        postViewLockedAction { navigateToSingleEvent(event, this, it) }
    }

    companion object {
        @JvmStatic
        private fun setItems(list: List<BaseListItem>, view: MevView<PageDescriptionProvider>) {
            view.setItems(list)
        }

        @JvmStatic
        private fun showSpecialsTab(
            presenter: MevSpecialsPresenter2,
            view: MevView<PageDescriptionProvider>
        ) {
            // This replaces all tabs with SPECIALS alone and selects it. Nothing happens when
            // the parent or its tabs are null.
            (view.parent as? ValtaRenNewContract)?.tabs?.setTabs(
                listOf(ValtaRenSection.SPECIALS),
                ValtaRenSection.SPECIALS
            )
        }


        @JvmStatic
        private fun addEventItem(
            items: MutableList<BaseListItem>,
            selection: BetSelection2,
            presenter: MevSpecialsPresenter2,
            event: Event
        ) {
            items.add(EventListItemShort<EventListItemShort.Callback>(event, selection).setCallback(presenter))
        }

        @JvmStatic
        private fun navigateToSingleEvent(
            event: Event,
            handler: MevSpecialsPresenter2,
            view: MevView<PageDescriptionProvider>
        ) {
            // The new page keeps the current page's initPageType and the event's sport, opens in
            // the SEV section of a SINGLE_SPECIAL_EVENT page, and is pushed above the current one.
            val pageDescriptor: PageDescriptor = PageDescriptor.createWithEventGroup(
                event.id,
                ValtaRenPageType.SINGLE_SPECIAL_EVENT,
                event.name,
                ValtaRenSection.SEV,
                handler.description.initPageType,
                event.sport
            ).build()
            view.getNavigation().navigateTo(
                pageDescriptor,
                Navigator.TransitionDirection.NEXT,
                Navigator.StackPosition.ABOVE,
                null
            )
        }

        @JvmStatic
        private fun handleBrowserResult(
            presenter: MevSpecialsPresenter2,
            event: ValtaRenEvent
        ) {
            presenter.processUpdate(event)
        }
    }
    /**
     * Chooses between an expanded layout for a single visible event and one short row per visible
     * event. Smart browsing counts as off when the config, its features or the smartBrowsing entry
     * is null. Example: with smart browsing on and three events of which one is visible, the list
     * gets a header for that event followed by its selection items; with two visible events it
     * gets two short rows.
     */
    fun addItemsForEvents(events: List<Event>, items: MutableList<BaseListItem>) {
        val visibleEvents: List<Event> = EventUtils.filterVisible(events)
        val isSmartBrowsingEnabled: Boolean = mClientContext.appConfigManager.appConfig?.features
            ?.smartBrowsing?.isEnabled(mClientContext) ?: false
        // Every item built here uses SPORT_SPECIALS, whatever the page type.
        val selection = BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_SPECIALS)

        if (isSmartBrowsingEnabled && visibleEvents.size == 1) {
            // Create an event header item for the single event.
            val event = visibleEvents.first()
            val eventHeader = OutrightEventHeaderListItem(
                event, event.mainMarket,
                emptyList(), false, false, true, false
            )
            items.add(eventHeader)

            // Add selection items for the single event.
            val selectionItems = MevEventsPresenter.SelectionItemFactory.createSelectionItems(
                event, MevEventsPresenter.PriorityComparator(), selection, false, this
            )
            items.addAll(selectionItems)
        } else {
            // Add items for each event.
            EventUtils.forEachVisible(events) { event ->
                addEventItem(
                    items, selection, this, event
                )
            }
        }
    }
}
