/*
 * Drives the sport search page. The typed text is stored as "search_input" in the page descriptor,
 * and a change of text schedules a delayed re-render. updateData turns a SearchResultsData into
 * list rows: alias suggestions, a spacer, a count title, league headers with event rows, a
 * no-match row and an in-play notice. Subscriptions are replaced only when a different data
 * instance arrives. Header, suggestion and notice clicks open navigation or start a new search,
 * and hiding the view adds the last result count to a shared tracker once per distinct search.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder.EventItemsBuilderOptions
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SearchResultSuggestionsItemData
import velnedex.corp.velderio.core.data.SearchResultsTitleItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.video.VideoContainer
import velnedex.corp.velderio.core.web.WebPage2
import java.util.concurrent.ScheduledFuture

open class SportSearchPresenter2(
    context: ClientContext,
    betPage: BetSelection2.SelectionPage, updateData: (ValtaRenEvent) -> Unit,
    description: PageDescriptor
) : EventListController<MevView<SportSearchView>>(
    context,
    betPage,
    updateData,
    itemsBuilderOptions = EventItemsBuilderOptions(
        uiElement = VideoContainer.UiElement.MEV
    )
), SportSearchView.VisibilityListener,
    LeagueHeaderMevListItem.LeagueHeaderCallback, SearchResultSuggestionsItemData.SuggestionListener,
    RegulationInplayListItem.RegulationInplayListener {
    private val description: PageDescriptor
    private var updateRunnableFuture: ScheduledFuture<*>? = null
    private var subscribedData: SearchResultsData? = null

    init {
        this.description = description
    }

    private var mLastTrackedSearch: String = ""
    override fun attachView(view: MevView<SportSearchView>) {
        super.attachView(view)
        // The input is cleared first and then refilled from the descriptor, so a re-attached view
        // shows the last stored query.
        view.parent!!.clearSearch()
        val searchText = description.getTextOrDefault("search_input", "")
        view.parent!!.setSearchText(searchText)
        updateEmptyMessage(view)
        view.parent!!.setVisibilityListener(this)
        view.parent!!.setSearchHint(getSearchHint(context!!, description.sport))
        view.parent!!.setDisclaimer("")
    }

    /**
     * The search runs only when the text differs from the stored one. Any pending render is
     * cancelled so that rapid typing leaves a single delayed render. A zero delay renders as soon
     * as the task queue runs it.
     */
    fun scheduleSearch(text: String?, updateDelay: Long) {
        val searchText = description.getTextOrDefault("search_input", "")
        if (searchText != text) {
            description.putString("search_input", text)
            if (updateRunnableFuture != null) {
                updateRunnableFuture!!.cancel(true)
            }
            updateRunnableFuture = context!!.taskQueue.scheduleDelayed({
                view?.render()
            }, updateDelay)
        }
    }

    override fun detachView(view: MevView<SportSearchView>) {
        super.detachView(view)
        // Clearing the remembered subscription makes the next updateSubscription call after
        // re-attach subscribe again, even for the same data.
        subscribedData = null
        view.parent!!.clearInput()
    }

    private var lastData: SearchResultsData? = null

    fun updateData(data: SearchResultsData, sportCatIdFilter: String? = null, page: SelectionPage) {
        lastData = data
        // With a filter, an event is kept only if its SPORT category id equals it. For example, a
        // filter "5" drops an event whose sport category id is "7" and also drops one that has no
        // sport category.
        val finalEventsList = if (sportCatIdFilter==null) data.getEventList() else data.getEventList().filter { it.getCategory(ColumnSource.NodeType.SPORT)?.id == sportCatIdFilter }

        val resultItems = ArrayList<BaseListItem>()
        data.aliases.forEach { alias ->
            val length = alias.trim().length
            // Suggestions are kept only if their trimmed length is between 3 and 50 inclusive. For
            // example, " ab " (length 2) is dropped and "Arsenal" (length 7) is kept.
            if (length in 3..50) {
                resultItems.add(SearchResultSuggestionsItemData(alias, this))
            }
        }

        // The spacer depends only on the alias list being non-empty, not on whether any suggestion
        // passed the length check.
        if (data.aliases.isNotEmpty()) {
            resultItems.add(ListItemDataSpace(28f))
        }

        if (finalEventsList.isNotEmpty()) {
            // The {count} placeholder gets the size of the filtered list. For example, 7 matching
            // events turn "{count}" into "7".
            val resultsTitle = context!!.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_RESULT).replace("{count}", finalEventsList.size.toString())
            resultItems.add(SearchResultsTitleItemData(resultsTitle!!))
        }

        var currentEventGroup = ""
        var showEmptyInPlayMessage = false
        for (event in finalEventsList) {
            showEmptyInPlayMessage = showEmptyInPlayMessage || event.isInPlay
            // A header is added each time the category id changes from the previous event's, so
            // grouping depends on the order of the list. For example, categories A, A, B, A give
            // the headers A, B, A. The header takes its id and name from the event's first
            // category.
            if (currentEventGroup != event.categoryId) {
                val catgeory = event.categories[0]
                resultItems.add(LeagueHeaderMevListItem(catgeory.id, catgeory.id, catgeory.name, eventGroupType = catgeory.eventGroupType).withCallback(this))
                currentEventGroup = event.categoryId
            }
            val betSelection = BetSelection2(WidgetType.MEV, page)
            if (EventItemsBuilder.isSimpleEvent(event)) {
                resultItems.add(eventItemsBuilder.createItem(event, betSelection))
            } else {
                resultItems.add(eventItemsBuilder.createSimpleItem(event, null, emptyList(), betSelection))
            }

        }

        if (resultItems.isNotEmpty()) {
            // This row appears only when other rows exist but no events do, which means aliases
            // were returned without matching events. An empty response adds nothing here.
            if (finalEventsList.isEmpty()) {
                val text = context!!.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_NO_MATHCES)
                resultItems.add(NoDataItem(text, ""))
            }
        }

        // One regulation notice is appended after the list if any shown event is in play.
        if (showEmptyInPlayMessage) {
            resultItems.add(RegulationInplayListItem(this))
        }

        // Grouping runs on the complete list before it is handed to the view.
        groupShownItems(resultItems)
        val view = view
        if (view != null) {
            // The view is read once into a local value, so the posted runnable uses the same view
            // even if another one is attached later.
            view.runNow(Runnable {
                updateEmptyMessage(view)
                view.setItems(resultItems)
            })
        }
    }

    fun updateEmptyMessage(view: MevView<SportSearchView>) {
        var text: String
        // Below the minimum input length the title stays blank. At or above it, the no-match text
        // is set as the title, and the rows from updateData follow it.
        if (description.getTextOrDefault("search_input", "").trim().length < SportSearchPresenter.MIN_INPUT_CHARACTERS) {
            text = ""
        } else {
            text = context!!.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_NO_MATHCES)
        }
        view.setTitle(text, "")
    }

    fun updateSubscription(data: SearchResultsData?) {
        // The data is compared by identity, so only a new instance triggers a resubscribe. Passing
        // null while a view is attached subscribes to an empty section list.
        if (view != null && data !== subscribedData) {
            subscribedData = data
            val sections: List<ColumnSource> = if (data != null) data.primarySections else emptyList()
            subscribeCategories(sections, { MarketFilters.NONE }, true)
        }
    }

    override fun onRegulationInplay() {
        if (view != null && view!!.getNavigation() != null) {
            view!!.getNavigation()!!.openWebPage(WebPage2.BETTING_RULES)
        }
    }

    override fun onSelected(item: LeagueHeaderMevListItem) {}
    override fun onSuggestionClick(suggestion: String) {
        // A suggestion is searched with no delay, and the input field is updated to show the
        // suggestion text.
        scheduleSearch(suggestion, 0)
        if (view != null && view!!.parent != null) {
            view!!.parent!!.setSearchText(suggestion)
        }
    }

    override fun onClicked(item: LeagueHeaderMevListItem) {
        // The competitions page opens with the header's league id, name and event group type and
        // the page's initial type. The league category id must be non-null.
        val actions: ValtaRenActions.CategoryData = ValtaRenActions.CategoryData.Builder(item.leagueCategoryId!!, item.leagueName).setEventGroupType(item.eventGroupType).setInitPageType(description.initPageType).build()
        val view = view
        if (view != null) {
            ValtaRenActions.openCompetitions(context!!, view.getNavigation(), actions)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        SearchUtils.applySearchFilter(this, visible)
        val currSearch = description!!.getTextOrDefault("search_input", "")
        // The count is added only when the view is hidden, a result exists, tracking is enabled
        // and the query differs from the last one tracked. This adds each distinct search once.
        if (lastData != null && !visible && mLastTrackedSearch != currSearch && context!!.brandConfig.trackingConfig.isEnabled) {
            HorseRacingSearchPresenter.COMBINED_SEARCH_TRACKER_COUNT += lastData?.countEvents() ?: 0
            mLastTrackedSearch = currSearch
        }
    }

    override fun onTextChanged(text: String) {
        // Typing uses the shared input delay, so each keystroke restarts the pending render.
        scheduleSearch(text, SportSearchPresenter.INPUT_REQUEST_DELAY)
    }

    companion object {
        fun getSearchHint(context: ClientContext, sport: SportType): String {
            // Team-or-competition, player-or-tournament and the fight-specific hints are picked
            // per sport, and every other sport gets the general player, team or event hint.
            return when (sport) {
                SportType.BASKETBALL -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_TEAM_OR_COMPETITION)
                SportType.TENNIS -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_OR_TOURNAMENT)
                SportType.CRICKET -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_TEAM_OR_COMPETITION)
                SportType.RUGBY_UNION -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_TEAM_OR_COMPETITION)
                SportType.RUGBY_LEAGUE -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_TEAM_OR_COMPETITION)
                SportType.UFC_MMA -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_FIGHTER_OR_EVENT)
                SportType.BOXING -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_BOXER_OR_FIGHT)
                SportType.DARTS -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_OR_TOURNAMENT)
                SportType.E_SPORTS -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_TEAM_OR_TOURNAMENT)
                else -> context.textProvider.getEnumText(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_TEAM_OR_EVENT)
            }
        }
    }
}
