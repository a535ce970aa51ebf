/*
 * Runs the home-page sport search. A background update task reads "search_input" from the page
 * descriptor and, when it is long enough, runs the search request alongside a one-time racing
 * participants request, then packs both into SportSearchData. onDataLoaded first builds the sport
 * filter pills, which settle "search_filter_sport" in the descriptor. It then sends the data
 * either to the racing participant list or to the suggestion handler. A suggestion click leaves a
 * pending sport id that the next update uses once. attachView and detachView must be called in
 * pairs, since they wire and unwire both handlers and the navigation listener.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.BaseItem
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.SearchResultsTitleItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.tasks.await
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

class HomeSearchPresenter(context: ClientContext, desc: PageDescriptor) : ValtaRenListPresenter<MevView<SportSearchView>, SportSearchView, SportSearchData>(context, desc), ItemGroupsListItem.ItemGroupsCallback, Navigator.NavigationListener {

    private val sportSearchItemsHandler : SportSearchSuggestionHandler

    private val participantItemsHandler : RacingAzParticipantsHandler

    /**
     * Cache of participants from the first successful fetch; it is only ever replaced by non-null
     * data, so once set, later updates skip that request.
     */
    private var racingParticipants : RacingParticipants? = null

    /**
     * Written by the suggestion handler and read and cleared inside the background update, so it
     * is volatile to make the write visible across threads.
     */
    @Volatile
    private var requestCatIdOnNextUpdate : String? = null

    init {
        sportSearchItemsHandler = SportSearchSuggestionHandler(mClientContext, SelectionPage.SEARCH, { refreshView() }, description)
        participantItemsHandler = RacingAzParticipantsHandler(context)
    }

    override fun createUpdateTask(): AsyncTask<SportSearchData> {
        return object : AsyncTask<SportSearchData>(mClientContext) {
            override fun doInBackground(): SportSearchData {
                val searchInput = description.getTextOrDefault("search_input", "")
                // Input that is too short once trimmed returns data with no sport or racing
                // results, without starting any request.
                if (searchInput.trim().length < SportSearchPresenter.MIN_INPUT_CHARACTERS) {
                    return SportSearchData(searchInput, null, null)
                }
                return requestData(searchInput)
            }
        }
    }

    /**
     * runBlocking holds the background thread until every async result is in, and the async blocks
     * take turns at their await points.
     */
    private fun requestData(searchInput : String) = runBlocking {
        var singleSportId: String? = null
        // Read and then cleared, so a sport chosen at suggestion click narrows exactly one update.
        if (requestCatIdOnNextUpdate != null) {
            singleSportId = requestCatIdOnNextUpdate
            requestCatIdOnNextUpdate = null
        }

        val appConfig = mClientContext.appConfigManager.appConfig

        val azSearch = appConfig?.features?.horseRacing?.azSearch
        val azSearchEnabled = azSearch != null && azSearch.isEnabled(mClientContext)

        val results = mutableListOf<Deferred<Any?>>()

        // Participants are requested only when A-Z racing search is enabled and nothing is cached
        // yet.
        if (azSearchEnabled && racingParticipants == null) {
            results.add(async { mClientContext.userData.getRacingParticipants(description.sport, loginManager).await() })
        }

        results.add(
            async {
                // With no pending sport the search uses the soccer category id and passes true;
                // with a pending sport it filters by that id and passes false.
                val sportFilter = singleSportId ?: SportType.SOCCER.categoryId
                SportSearchPresenter.createSearchTask(mClientContext,
                    searchInput,
                    sportFilter,
                    singleSportId == null).await()
            }
        )

        // If either request throws, awaitAll rethrows, and the update task ends without data.
        val resolved = results.awaitAll()
        // The deferred list is typed Any?, so each result is picked out by its type rather than by
        // its position.
        val data = resolved.filterIsInstance<RacingParticipants>().firstOrNull()
        val searchResultsData = resolved.filterIsInstance<SearchResultsData>().firstOrNull()

        // A missing participants result keeps the previously cached value.
        if (data != null) {
            racingParticipants = data
        }
        SportSearchData(searchInput, searchResultsData, racingParticipants)
    }

    /**
     * Storing the tapped pill id makes the next onDataLoaded route by that sport.
     */
    override fun onGroupSelected(itemId : String, position : Int, itemName : String) {
        description.putString("search_filter_sport", itemId)
        refreshView()
    }

    override fun getCacheKey(): String {
        // Adding the query keeps cached data for different search inputs apart.
        return super.getCacheKey().toString() + "_" + description.getTextOrDefault("search_input", "")
    }

    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry?) {
        // Coming back to this page empties the parent view's search input.
        postViewLockedAction { it.parent.clearInput() }
    }

    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry?) {
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_SPORT_SEARCH_INTERVAL
    }

    override fun getTag(): String {
        return "search"
    }

    override fun onDataLoaded() {
        AnalyticsEventHub.IMPL.onTermsViewed(loginManager)
        stopPerformanceTrace()
    }

    override fun attachView(view: MevView<SportSearchView>) {
        super.attachView(view)
        sportSearchItemsHandler.attachView(view)
        participantItemsHandler.setView(view)
        view.navigation.addListener(this)
    }

    override fun detachView(view : MevView<SportSearchView>) {
        super.detachView(view)
        sportSearchItemsHandler.detachView(view)
        participantItemsHandler.clearView()
        view.navigation.removeListener(this)
    }

    override fun onDataLoaded(data: SportSearchData) {
        super.onDataLoaded(data)
        sportSearchItemsHandler.updateSubscription(data.sportData)
        // Must run before the filter is read below, because it may replace a stale or missing
        // filter with the first available category.
        buildSportFilters(data)
        val selectedSport = description.getText("search_filter_sport")
        val sportType = SportType.fromCategoryId(selectedSport)
        if (sportType == SportType.HORSE_RACING) {
            showRacingResults(data.queryString, data.racingData)
        } else {
            // When there are no sport results, an empty SearchResultsData that still carries the
            // query is passed, so the handler can show its empty state.
            val searchData = data.sportData ?: SearchResultsData(data.queryString)
            sportSearchItemsHandler.updateData(searchData, selectedSport, SelectionPage.SEARCH)
        }
    }

    fun showRacingResults(query: String, data: RacingParticipants?) {
        // With no participants loaded, the list is left as it was.
        if (data == null) return

        val items = mutableListOf<BaseListItem>()
        val betSelection = BetSelection2(WidgetType.MEV, SelectionPage.SEARCH)
        items.addAll(data.filterParticipants(query, betSelection, participantItemsHandler))

        // The disclaimer title goes at index 0 only when at least one participant matched.
        if (items.size > 0) {
            items.add(0, SearchResultsTitleItemData(mClientContext.textProvider.getEnumText(UiStringKey.ANIMAL_RACE_SEARCH_DISCLAIMER)))
        }

        postViewLockedAction {
            it.setItems(items)
            // The empty-view text appears only for a query long enough to have been searched;
            // shorter input gets a blank title.
            val emptyViewTitle = if (query.trim().length >= SportSearchPresenter.MIN_INPUT_CHARACTERS) mClientContext.textProvider.getEnumText(UiStringKey.EMPTY_SELECTIONS) else ""
            it.setTitle(emptyViewTitle, "")
        }
    }

    fun buildSportFilters(data: SportSearchData) {
        val categoriesMap = mutableMapOf<String, String>()
        // The racing label is always added to the name map, but racing becomes a pill only if
        // participants match at the check further down.
        categoriesMap[SportType.HORSE_RACING.categoryId] = mClientContext.textProvider.getEnumText(ValtaRenSection.RACING_AZ_SEARCH)

        val categories = data.sportData?.getEventList()?.mapNotNull { event ->
            val sportCategory = event.getCategory(ColumnSource.NodeType.SPORT)
            // Racing events from the sport results are skipped, so whether the racing pill appears
            // depends only on the participant matches.
            if (sportCategory != null && SportType.fromCategoryId(sportCategory.id) != SportType.HORSE_RACING) {
                categoriesMap[sportCategory.id] = sportCategory.name ?: ""
                sportCategory.id
            } else null
        }?.toMutableList() ?: ArrayList()

        // Racing is put first here, but the sort below decides its final place.
        if (data.racingData != null && data.racingData.countMatches(data.queryString) > 0) {
            categories.add(0, SportType.HORSE_RACING.categoryId)
        }

        val sportTypes = mClientContext.brandConfig.features.sports
        // Maps each configured sport to its position in the brand's sport list.
        val orderIndex = sportTypes.withIndex().associate { it.value to it.index }

        // distinct drops ids repeated across events. sortedWith is stable, so sports missing from
        // the config keep their encounter order at the end. For example, with config [SOCCER,
        // TENNIS], found ids [other, tennis, soccer] become [soccer, tennis, other].
        val sortedCategories = categories.distinct().sortedWith(SportOrderComparator(orderIndex))

        var selectedSport = description.getText("search_filter_sport")
        // A filter that is unset or no longer offered falls back to the first pill, or to null
        // when no categories exist, and is written back for later reads.
        if (selectedSport == null || !sortedCategories.any { it == selectedSport }) {
            selectedSport = sortedCategories.firstOrNull()
            description.putString("search_filter_sport", selectedSport)
        }

        val sportItems = sortedCategories.map {
            BaseItem.SimpleItem(it, categoriesMap[it] ?: "", false)
        }

        postViewLockedAction {
            // With no categories, the pill row is cleared.
            val groupItems = if (selectedSport == null) {
                emptyList()
            } else {
                // Passing this presenter as the callback routes pill taps to onGroupSelected.
                val groupItemsListItem = ItemGroupsListItem("home_search_pills", sportItems, selectedSport, this)
                groupItemsListItem.canBeSticky = false
                groupItemsListItem.showDivider = false
                listOf(groupItemsListItem)
            }
            it.setTabItems(groupItems)
        }
    }

    private class SportOrderComparator(private val orderIndex: Map<SportType, Int>) : Comparator<String> {
        override fun compare(category1: String, category2: String): Int {
            // Sports not in the config rank last with Int.MAX_VALUE, and such sports compare equal
            // to each other.
            val order1 = orderIndex[SportType.fromCategoryId(category1)] ?: Int.MAX_VALUE
            val order2 = orderIndex[SportType.fromCategoryId(category2)] ?: Int.MAX_VALUE
            return compareValues(order1, order2)
        }
    }

    /**
     * Remembers the currently selected sport filter on a suggestion click,
     * so that the next update searches within that sport.
     */
    inner class SportSearchSuggestionHandler(clientContext : ClientContext, page : BetSelection2.SelectionPage, function: (ValtaRenEvent) -> Unit, descriptor : PageDescriptor)
        : SportSearchPresenter2(clientContext, page, function, descriptor) {

        override fun onSuggestionClick(suggestion: String) {
            // The id is stored before delegating, so it is already set if the superclass call
            // leads to an update.
            requestCatIdOnNextUpdate = this@HomeSearchPresenter.description.getText("search_filter_sport")
            super.onSuggestionClick(suggestion)
        }
    }
}
