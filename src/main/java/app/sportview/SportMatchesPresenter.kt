/*
 * Drives the sport matches page. createUpdateTask loads the data. onDataLoaded(data) stores a
 * default "market_filter" in the page description before the base class continues. refreshList
 * then turns the data into list items: it adds the filter group, the bet builder advert, the
 * per-category match items and a regulation item, runs the shared builders, and hands the finished
 * list to the view. Specials go to the view's tab items rather than the list. Every view change
 * goes through postViewLockedAction or runViewLockedAction instead of touching the view directly.
 */
package app.sportview

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.bet_browser_new.content.EventListPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SpecialsWidgetData
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

class SportMatchesPresenter(context: ClientContext, desc: PageDescriptor) :
    EventListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, MatchesData>(context, desc) {

    /**
     * Has the same effect as the advert's other callback, since both end in showLeagueOverview.
     */
    private fun onBetBuilderAdvertClick() {
        showLeagueOverview()
    }

    private fun showLeagueOverview() {
        // The analytics event and the back navigation run together, and only when the locked
        // action gets a view.
        postViewLockedAction { view: MevView<PageDescriptionProvider> ->
            AnalyticsEventHub.IMPL.onMessageShown("league_overview")
            view.navigation.goBack()
        }
    }


    override fun getTag(): String {
        return "sport_matches"
    }

    override fun createUpdateTask(): AsyncTask<MatchesData> {
        // The result type must be MatchesData because the presenter's generic data type depends on
        // it.
        return mClientContext.getUserData().loadBetBuilderData(description, null, loginManager)
    }

    /**
     * Reports the sport's analytics, using its id and the page title, before stopping the
     * performance trace.
     */
    override fun onDataLoaded() {
        val sport = description.sport
        val analytics = AnalyticsEventHub.IMPL
        analytics.onSelectionErrorChanged(loginManager, sport.sportId)
        analytics.onSportViewed(loginManager, sport.sportId, description.title)
        stopPerformanceTrace()
    }

    /**
     * Appends to the end of listItems, so the advert's position depends on what the caller has
     * already added. Nothing is added when shouldShowBetBuilder returns false.
     */
    fun addBetBuilderAdvert(data: MatchesData, listItems: MutableList<BaseListItem>) {
        if (EventUtils.shouldShowBetBuilder(data.categories, false, mClientContext)) {
            listItems.add(
                BetBuilderAdvertItemData(
                    BetBuilderAdvertItemData.AdvertType.MEV,
                    { showLeagueOverview() },
                    { onBetBuilderAdvertClick() }
                ))
        }
    }

    fun createMatchesBetContext(): BetSelection2 {
        return BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_MATCHES)
    }

    /**
     * For each category, adds the items built from its children, using the non-null market filters
     * and the selected filter. The regulation item is added at most once, after all categories.
     */
    fun addMatchItems(
        data: MatchesData,
        displayMarketFilters: MarketFilters,
        listItems: MutableList<BaseListItem>
    ) {
        for (category: ColumnSource in data.categories) {
            listItems.addAll(eventListController.buildItems(
                category.getChildren(),
                displayMarketFilters.getMarketFilters().filterNotNull(),
                displayMarketFilters.marketFilter,
                createMatchesBetContext()
            ))
        }
        // Zero events across all categories means no regulation item. For example, three
        // categories with no events add only their built items.
        if (ColumnSource.countEvents(data.categories) > 0) {
            listItems.add(RegulationInplayListItem(this))
        }
    }

    /**
     * The selected filter is looked up by the id stored under "market_filter", which
     * onDataLoaded(data) seeds. The option list is every non-null item.
     */
    fun createMarketFilters(data: MatchesData): MarketFilters {
        return MarketFilters(
            data.findById(description.getText("market_filter")),
            data.allItems.filterNotNull()
        )
    }

    /**
     * Ignores the category, so every category gets the same filters.
     */
    override fun getCategoryData(data: MatchesData, category: ColumnSource): MarketFilters {
        return createMarketFilters(data)
    }

    /**
     * List order is filter group, advert, match items, then EventItemsBuilder.build and
     * groupShownItems run over the whole list. The view receives the list only after all of these
     * steps.
     */
    override fun refreshList(data: MatchesData) {
        val items = ArrayList<BaseListItem>()

        // specials if present
        val specials: SpecialsWidgetData = SpecialsWidgetData.create(
            data.getSpecials(),
            description.pageType,
            createMatchesBetContext().getPage(),
            description.id,
            description.title,
            this
        )
        // An empty specials widget is never posted, so the tab items stay as they are in that
        // case.
        if (!specials.isEmpty()) {
            postViewLockedAction { v: MevView<PageDescriptionProvider> ->
                SportMatchesPresenter.showSpecials(
                    specials,
                    v
                )
            }
        }
        val filters = createMarketFilters(data)
        val marketList = filters.marketFilter

        // top filters if present
        if (marketList != null && !description.sport.isOutrightOnly) {
            // The selected filter's id is passed along with the options so the group can mark the
            // current choice.
            items.add(ItemGroupsListItem("ITEM_GROUPS", filters.getMarketFilters().filterNotNull(), marketList.id, this))
        }
        addBetBuilderAdvert(data, items)

        // additional data
        addMatchItems(data, filters, items)
        EventItemsBuilder.build(mClientContext, data.categories, items)
        eventListController.groupShownItems(items)
        // The list is fully built before this call, so the view gets the finished list in one
        // setItems.
        runViewLockedAction("MevSmartPresenter.updateData", 1) { v: MevView<PageDescriptionProvider> ->
            SportMatchesPresenter.showItems(
                items,
                v
            )
        }
    }

    override fun onDataLoaded(data: MatchesData) {
        // Seeds the filter only when none is stored, so a user's earlier choice survives reloads.
        // For example, items with ids 7 and 9 store 7. An empty item list stores null.
        if (description.getText("market_filter") == null) {
            description.putString(
                "market_filter",
                data.allItems.firstOrNull()?.id
            )
        }
        // Runs after seeding, so anything the base class does with the data already sees a filter
        // id.
        super.onDataLoaded(data)
    }

    override fun getUpdateInterval(): Long =
        TaskScheduler.UPDATE_MEV_INTERVAL

    override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        super.onSelectionClicked(recyclerPosition, data)
        // Runs after the base handling and hides the view's content.
        postViewLockedAction { view: MevView<PageDescriptionProvider> ->
            SportMatchesPresenter.onMarketChanged(
                view
            )
        }
    }

    override fun createEventListController(): EventListController<MevView<PageDescriptionProvider>> {
        // Event updates from the controller are routed to processUpdate, and items use the list
        // layout.
        return EventListController<MevView<PageDescriptionProvider>>(
            mClientContext,
            BetSelection2.SelectionPage.SPORT_MATCHES,
            { event: ValtaRenEvent -> processUpdate(event) },
            false,
            EventItemsBuilder.EventItemsBuilderOptions(layout = EventItemsBuilder.Layout.LIST)
        )
    }

    companion object {
        fun showSpecials(data: SpecialsWidgetData, it: MevView<PageDescriptionProvider>) {
            // Replaces the tab items with a single entry holding the specials.
            it.setTabItems(listOf(data))
        }

        private fun showItems(list: MutableList<BaseListItem>, v: MevView<PageDescriptionProvider>) {
            v.setItems(list)
        }

        fun onMarketChanged(it: MevView<PageDescriptionProvider>) {
            it.hideContent()
        }
    }
}
