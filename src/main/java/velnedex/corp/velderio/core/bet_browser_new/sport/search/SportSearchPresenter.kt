/*
 * Runs an event search for the text stored under "search_input" and hands the results to a
 * SportSearchPresenter2 controller that builds the list. The cache key ends with the query, so
 * each query is cached on its own. While a view is attached the presenter listens to navigation
 * and clears the search input whenever the page resumes. Starting a fetch blanks the title and
 * shows loading. The companion's createSearchTask is the common way to build the search task; it
 * skips the network for short queries and can limit a multi-sport search to categories from the
 * bet finder config.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.content.EventListPresenter
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

class SportSearchPresenter(
    context: ClientContext,
    desc: PageDescriptor
) : EventListPresenter<MevView<SportSearchView>, SportSearchView, SearchResultsData>(context, desc),
    Navigator.NavigationListener {

    override fun getCategoryData(data: SearchResultsData, category: ColumnSource): MarketFilters {
        return MarketFilters.NONE
    }

    /**
     * If the base key is "k" and the query is "goal", the key is "k_goal".
     */
    override fun getCacheKey(): String =
        super.getCacheKey().toString() + "_" + description.getTextOrDefault("search_input", "")
    override fun createUpdateTask(): AsyncTask<SearchResultsData> {
        val searchInput = description.getTextOrDefault("search_input", "")
        return createSearchTask(mClientContext, searchInput, description.id)
    }

    override fun canUpdate(data: SearchResultsData): Boolean {
        return false
    }

    /**
     * The cast relies on createEventListController returning a SportSearchPresenter2.
     */
    override fun refreshList(data: SearchResultsData) {
        (eventListController as SportSearchPresenter2).updateData(data, page = BetSelection2.SelectionPage.SPORT_SEARCH)
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_SPORT_SEARCH_INTERVAL
    }

    override fun getTag(): String {
        return "sport_search"
    }

    override fun onDataLoaded() {
        AnalyticsEventHub.IMPL.onUnderlyingSelected(
            loginManager,
            description.sport.categoryKey,
            description.title
        )
        stopPerformanceTrace()
    }

    override val isExpandable: Boolean
        get() = true

    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry?) {}
    /**
     * Each return to the page empties the search field in the parent view.
     */
    override fun onPageResumed(navigation: Navigator, page: NavigationEntry) {
        postViewLockedAction {
            it.parent.clearInput()
        }
    }

    /**
     * The controller's update callback goes to processUpdate, so its changes reach this
     * presenter's update path.
     */
    override fun createEventListController(): SportSearchPresenter2 {
        return SportSearchPresenter2(
            mClientContext,
            BetSelection2.SelectionPage.SPORT_SEARCH,
            { processUpdate(it) },
            description
        )
    }

    override fun attachView(view: MevView<SportSearchView>) {
        super.attachView(view)
        view.navigation.addListener(this)
    }

    override fun detachView(view: MevView<SportSearchView>) {
        super.detachView(view)
        view.navigation.removeListener(this)
    }

    /**
     * The base fetch starts first, then the view shows loading with an empty title until results
     * arrive.
     */
    override fun execute() {
        super.execute()
        postViewLockedAction {
            it.setTitle("", "")
            it.setLoading(true)
        }
    }

    companion object {
        const val INPUT_REQUEST_DELAY: Long = 250
        const val MIN_INPUT_CHARACTERS = 3
        const val MAX_INPUT_CHARACTERS = 50
        /**
         * The length check uses the trimmed text, so "  ab " (trimmed length 2) gets the short
         * task, which still keeps the untrimmed input.
         */
        fun createSearchTask(
            context: ClientContext,
            searchInput: String,
            catId: String,
            multiSports: Boolean = false
        ): AsyncTask<SearchResultsData> {
            // Too short to search: the task only hands back the input
            if (searchInput.trim().length < MIN_INPUT_CHARACTERS) {
                return object : AsyncTask<SearchResultsData>(context) {
                    override fun doInBackground(): SearchResultsData {
                        return SearchResultsData(searchInput)
                    }
                }
            }
            // A missing config or missing features gives a null bet finder, so categories stay
            // empty even when multiSports is true.
            val appConfig = context.appConfigManager.appConfig
            val betFinder: AppConfig.BetFinder? = appConfig?.let { cfg ->
                cfg.features?.betFinder
            }
            // Unknown sports and horse racing are left out of the multi-sport search
            val categories = if (multiSports && betFinder != null) {
                // A sport list holding only an unknown id and the horse racing id gives an empty
                // category list.
                betFinder.sportList
                    .mapNotNull { sportId ->
                        SportType.fromSportId(sportId)
                            .takeIf { it != SportType.UNKNOWN && it != SportType.HORSE_RACING }
                            ?.categoryKey
                    }.toList()
            } else {
                emptyList()
            }

            // The task gets the trimmed query and the category keys worked out above.
            return context.userData.createSportSearchTask(
                catId,
                categories,
                searchInput.trim(), null
            )!!
        }
    }
}
