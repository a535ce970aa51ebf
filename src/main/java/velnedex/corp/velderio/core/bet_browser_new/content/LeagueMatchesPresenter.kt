/*
 * Shows a league's match list. createUpdateTask fetches the "v3/view/events/matches" view for the
 * page id. onDataPrepared stores a default "market_filter" in the page descriptor if none is set.
 * refreshList then turns the loaded categories into list items: popular selections, bet builder
 * advert, market filter group, event rows, in-play notice and subclass extras. These items reach
 * the view only through view-locked actions, and specials go to the view's secondary items
 * instead. Widget callbacks route through the companion object's helpers, which also format day
 * labels for event dates.
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.DateUtils
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.BetSummary
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SpecialsWidgetData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidgetItemData
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.video.VideoContainer
import java.text.SimpleDateFormat
import java.util.Calendar

open class LeagueMatchesPresenter(context: ClientContext, desc: PageDescriptor) :
    EventListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, ValtaRenData>(context, desc),
    PopularSelectionItemData.PopularSelectionCallback {

    /**
     * Polled every getUpdateInterval milliseconds; the request is keyed by the page descriptor's
     * id, so each league page fetches its own data.
     */
    override fun createUpdateTask(): AsyncTask<ValtaRenData> {
        return mClientContext.userData.request(description.id, "v3/view/events/matches", loginManager)
    }

    val pageName: String
        get() = "league_matches"

    private fun onBetBuilderAdvertClick() {
        openLeagueOverview()
    }

    /**
     * Shared target of both bet builder advert callbacks; the navigation waits until a view is
     * attached via postViewLockedAction.
     */
    private fun openLeagueOverview() {
        postViewLockedAction { view -> navigateToLeagueOverview(this, view) }
    }

    /**
     * Nothing is added when EventUtils.shouldShowBetBuilder rejects these categories, so the
     * advert only appears for leagues where bet builder applies.
     */
    private fun addBetBuilderAdvert(data: ValtaRenData, listItems: MutableList<BaseListItem>) {
        if (!EventUtils.shouldShowBetBuilder(data.categories, false, mClientContext)) {
            return
        }
        listItems.add(BetBuilderAdvertItemData(
            BetBuilderAdvertItemData.AdvertType.MEV, { openLeagueOverview() }) { onBetBuilderAdvertClick() })
    }

    /**
     * Returns early if the config is not loaded, the feature entry is missing or disabled for this
     * client, or its mev flag is off.
     */
    open fun addPopularSelectionWidget(data: ValtaRenData, listItems: MutableList<BaseListItem>) {
        val config = mClientContext.appConfigManager.config
        val popularSelectionWidget = config?.features?.popularSelectionWidget
        if (popularSelectionWidget == null ||
                !popularSelectionWidget.isEnabled(mClientContext) ||
                !popularSelectionWidget.mev) {
            return
        }
        // Collects events from each category and its direct children only; events nested deeper
        // than one child level are not matched against popular bets.
        val allEvents = data.categories.flatMap { category -> category.events + category.children.flatMap { it.events }}
        // associateBy keeps the last event when two categories carry the same id.
        val eventIdToEvent = allEvents.associateBy { it.id }
        val eventsWithSelections = ArrayList<Event>()
        val popularBetsList = ArrayList<BetSummary>()
        // A bet survives only if its event is on this page, is not in play, and some market holds
        // a selection with the bet's selectionId. The two lists stay index-aligned, so one event
        // can appear twice when two bets point at it. Example: bets on pre-match event A
        // (selection present) and in-play event B keep only A and its bet.
        data.getPopularSelections().forEach { bet ->
            val event = eventIdToEvent[bet.eventId] ?: return@forEach
            if (!event.isInPlay && event.markets.any { it.findSelection { selection -> isSameSelection(bet, selection) } != null}) {
                eventsWithSelections.add(event)
                popularBetsList.add(bet)
            }
        }
        // The widget is added only when at least one bet survived the filter.
        if (eventsWithSelections.isNotEmpty()) {
            listItems.add(PopularSelectionWidgetItemData(PopularSelectionWidget(
                "MEV_POPULAR_SELECTION", null, null, eventsWithSelections, popularBetsList), this))
        }
    }

    /**
     * Used as the betting context for event rows and as the page value for specials; subclasses
     * may override it.
     */
    open fun createBettingContext(): BetSelection2 {
        return BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.LEAGUE_MATCHES)
    }

    /**
     * Bets placed from the popular widget are tagged POPULAR_SELECTIONS_WIDGET, not the MEV
     * context from createBettingContext.
     */
    override fun onSelectionChosen(event: Event, market: Market, selection: Selection) {
        PopularSelectionItemData.placeBet(
            mClientContext, event, market, selection,
            BetSelection2(WidgetType.POPULAR_SELECTIONS_WIDGET, BetSelection2.SelectionPage.LEAGUE_MATCHES),
            PageType.BET_BROWSER)
    }

    override fun onEventOpened(event: Event) {
        navigateToEvent(event)
    }

    open fun createSpecialsWidgetData(data: ValtaRenData): SpecialsWidgetData {
        return SpecialsWidgetData.create(
            data.getSpecials(),
            description.pageType,
            createBettingContext().page,
            description.id,
            description.title,
            this
        )
    }

    /**
     * The selected id comes from the descriptor's "market_filter", seeded in onDataPrepared; the
     * result pairs the resolved filter with the full filter list.
     */
    private fun buildLeagueData(data: ValtaRenData): MarketFilters {
        val selectedFilter = description.getText("market_filter")
        return MarketFilters(data.findMarketFilter(selectedFilter), data.marketFilters)
    }

    /**
     * The category argument is ignored, so every category gets the same filter data.
     */
    override fun getCategoryData(data: ValtaRenData, category: ColumnSource): MarketFilters {
        return buildLeagueData(data)
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_MEV_INTERVAL
    }

    override fun onEvent(event: Event) {
        postViewLockedAction { view -> showPopularSelections(this, event, view) }
    }

    override fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        super.onSelectionClicked(recyclerPosition, data)
        // After the base handling, the whole list is notified as changed so selection states
        // redraw.
        postViewLockedAction { view -> refreshAfterSelectionClick(view) }
    }

    /**
     * Hook for subclasses to append further items after the event list.
     */
    open fun addExtraItems(data: ValtaRenData, items: MutableList<BaseListItem>) {
    }

    /**
     * Build an array of items to display the markets specified by [data].
     * This default implementation populates the items with categories containing events.
     */
    override fun onDataLoaded(data: ValtaRenData) {
        // List building happens in refreshList; this only hands the data to updateData.
        updateData(data)
    }

    override fun refreshList(data: ValtaRenData) {
        val list: MutableList<BaseListItem> = ArrayList()
        // Computed up front so the in-play regulation notice can be appended after the event rows.
        val foundInPlayEvent = ColumnSource.countInplayEvents(data.categories) > 0
        val specialsWidgetData = createSpecialsWidgetData(data)
        // setSecondaryItems is only called when specials exist.
        if (!specialsWidgetData.isEmpty()) {
            postViewLockedAction { v: MevView<PageDescriptionProvider> -> showSpecials(specialsWidgetData, v) }
        }

        // With no events the list stays empty, but it is still grouped and set below, which clears
        // the shown rows.
        if (ColumnSource.countEvents(data.categories) > 0) {
            addPopularSelectionWidget(data, list)
            addBetBuilderAdvert(data, list)
            val leagueData = buildLeagueData(data)
            val outrightCardData = leagueData.marketFilter
            // The filter group row needs a resolved filter and is skipped for outright-only
            // sports.
            if (outrightCardData != null && !description.sport.isOutrightOnly) {
                val market = leagueData.getMarketFilters().filterNotNull()
                list.add(ItemGroupsListItem(
                    "ITEM_GROUPS", market, outrightCardData.id, this))
            }
            // Null filters are dropped, and the selected filter is passed along so the rows show
            // its markets.
            list.addAll(eventListController.buildItems(
                data.categories, leagueData.getMarketFilters().filterNotNull(), outrightCardData, createBettingContext()))
            if (foundInPlayEvent) {
                list.add(RegulationInplayListItem(this))
            }
            addExtraItems(data, list)

            // Decoration runs last so it also covers the subclass extras.
            EventItemsBuilder.decorateItems(mClientContext, data.categories, list)
        }

        eventListController.groupShownItems(list)
        runViewLockedAction("MevMatchesPresenter.updateData", 1) { v: MevView<PageDescriptionProvider> -> updateListItems(list, v) }
    }

    /**
     * The no-argument overload only records analytics for the league and competition and ends the
     * performance trace.
     */
    override fun onDataLoaded() {
        val id = description.id
        val analytics = AnalyticsEventHub.IMPL
        analytics.trackLeagueMatchesPage(tag, id)
        analytics.trackCompetition(tag, id, description.title)
        stopPerformanceTrace()
    }

    /**
     * Live updates from the controller reach processUpdate through forwardEvent; event rows show
     * video using the MEV UI element.
     */
    override fun createEventListController(): EventListController<MevView<PageDescriptionProvider>> {
        return EventListController(
            mClientContext,
            BetSelection2.SelectionPage.LEAGUE_MATCHES,
            { event: ValtaRenEvent -> forwardEvent(this, event) },
            itemsBuilderOptions = EventItemsBuilder.EventItemsBuilderOptions(
                videoUiElement = VideoContainer.UiElement.MEV,
                showVideo = true
            )
        )
    }

    /**
     * Seeds only when absent, so a chosen filter persists across reloads. The first filter id is
     * used, or null if there are none. It is stored before super.onDataPrepared runs.
     */
    override fun onDataPrepared(data: ValtaRenData) {
        if (description.getText("market_filter") == null) {
            description.putString("market_filter", data.marketFilters.firstOrNull()?.id)
        }
        super.onDataPrepared(data)
    }

    companion object {
        /**
         * "EEEE" gives the full weekday name and "MMMM" the full month name, both in the default
         * locale.
         */
        private val DAY_FORMATTER: SimpleDateFormat = SimpleDateFormat("EEEE")
        private val MONTH_FORMATTER: SimpleDateFormat = SimpleDateFormat("MMMM")

        fun getDayFormat(): SimpleDateFormat {
            return DAY_FORMATTER
        }

        fun getMonthFormat(): SimpleDateFormat {
            return MONTH_FORMATTER
        }

        /**
         * Build the date label for the given day.
         *
         * @param clientContext to obtain translations
         * @param useSuffix true to add suffix (eg. 21"st"); also keeps the names uncapitalised
         * @return the date label
         */
        fun formatEventDate(clientContext: ClientContext, calendar: Calendar, useSuffix: Boolean): String {
            // Today and tomorrow are judged against clientContext.currentTime, not the device
            // clock.
            val today = clientContext.currentTime
            return when {
                DateUtils.isToday(calendar.time, today) ->
                    clientContext.textProvider.getEnumText(UiStringKey.TODAY)
                DateUtils.isTomorrow(calendar.time, today)
                -> clientContext.textProvider.getEnumText(UiStringKey.TOMORROW)
                else -> {
                    // The first letter is capitalised only when useSuffix is false. Example: a
                    // locale giving "vendredi" and "mars" for the 21st yields "Vendredi 21 Mars";
                    // with useSuffix true it yields "vendredi 21" plus the suffix and "mars".
                    val dayName = getDayFormat().format(calendar.timeInMillis).replaceFirstChar { char ->
                        if (char.isLowerCase() && !useSuffix) char.uppercase() else char.toString()
                    }
                    val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
                    // The suffix comes from StringUtils.getDaySuffix only when useSuffix is true;
                    // otherwise the bare number is used.
                    val day = dayOfMonth.toString() + if (useSuffix) StringUtils.getDaySuffix(dayOfMonth) else ""
                    val month = getMonthFormat().format(calendar.timeInMillis).replaceFirstChar { char ->
                        if (char.isLowerCase() && !useSuffix) char.uppercase() else char.toString()
                    }
                    "$dayName $day $month"
                }
            }
        }

        /**
         * Matching uses the selection id alone; the event has already been matched by id.
         */
        private fun isSameSelection(summary: BetSummary, selection: Selection): Boolean {
            return selection.id == summary.selectionId
        }

        private fun forwardEvent(presenter: LeagueMatchesPresenter, event: ValtaRenEvent) {
            presenter.processUpdate(event)
        }

        private fun showPopularSelections(presenter: LeagueMatchesPresenter, event: Event, view: MevView<PageDescriptionProvider>) {
            // Darts and American football get their own home keys; every other sport falls back to
            // "football_home".
            PopularSelectionItemData.navigateToEvent(event, PageType.BET_BROWSER, view.getNavigation(), when (presenter.description.sport) {
                SportType.DARTS -> "darts_home"
                SportType.AMERICAN_FOOTBALL -> "american_football_home"
                else -> "football_home"
            })
        }

        private fun refreshAfterSelectionClick(view: MevView<PageDescriptionProvider>) {
            view.getScrollableItemList().notifyDataChanged()
        }

        private fun showSpecials(data: SpecialsWidgetData, view: MevView<PageDescriptionProvider>) {
            view.setSecondaryItems(listOf(data))
        }

        private fun updateListItems(list: List<BaseListItem>, v: MevView<PageDescriptionProvider>) {
            v.setItems(list)
        }

        private fun navigateToLeagueOverview(presenter: LeagueMatchesPresenter, view: MevView<PageDescriptionProvider>) {
            // The navigation event is tracked before the overview opens.
            AnalyticsEventHub.IMPL.trackNavigation("league_overview")
            view.getNavigation().openLeagueOverview()
        }
    }
}
