/*
 * Loads racing participants and filters them by the query stored in the page descriptor under
 * "search_input_hr", showing only the matching items and a title. When the view reports new text,
 * the text is stored and the loaded data is filtered again; if nothing is loaded yet, a fetch
 * starts instead. When results are hidden on a home-page search, the match count is added to a
 * counter shared through the companion object, sent to analytics and reset. The participant
 * handler is given the view on attach and cleared on detach, and filtering also passes it to the
 * participants.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

class HorseRacingSearchPresenter(context: ClientContext, description: PageDescriptor) :
    ValtaRenListPresenter<MevView<SportSearchView>, SportSearchView, RacingParticipants>(
        context, description
    ),
    SportSearchView.VisibilityListener {
    /**
     * Built in init and passed to every filter call, so each filter uses the view it was given in
     * attachView.
     */
    private val participantItemsHandler: RacingAzParticipantsHandler
    override fun updateData(data: RacingParticipants) {
        super.updateData(data)
        val uiData = ArrayList<RacingAzParticipantItemData>()
        val searchString = description.getTextOrDefault("search_input_hr", "")
        // The query is not trimmed here, so "ab" (length 2) skips filtering and the list and title
        // are both cleared.
        val doSearch = searchString.length >= MIN_SEARCH_LETTERS
        if (doSearch) {
            uiData.addAll(
                data.filterParticipants(
                    searchString,
                    BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_AZ_HORSES),
                    participantItemsHandler
                )
            )
        }

        // The list and title are built first and applied together inside the view-locked action; a
        // search that ran shows the empty-selections text as title whatever it matched.
        postViewLockedAction {
            it.setItems(uiData)
            val title =
                if (doSearch) mClientContext.textProvider.getEnumText(UiStringKey.EMPTY_SELECTIONS) else ""
            it.setTitle(title!!, "")
        }
    }

    override fun createUpdateTask(): AsyncTask<RacingParticipants> {
        return mClientContext.userData.getRacingParticipants(description.sport, loginManager)
    }

    override fun canUpdate(data: RacingParticipants): Boolean {
        return false
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_HORSE_RACING_PARTICIPANTS
    }

    override fun isJalvedorRefreshEnabled(): Boolean {
        return true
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

    override fun onVisibilityChanged(visible: Boolean) {
        SearchUtils.applySearchFilter(this, visible)

        val searchInput = description.getTextOrDefault("search_input", "")
        // Tracks each new home-page search once, when the results are hidden
        if (!visible && mLastTrackedSearch != searchInput && ValtaRenPageType.SPORT_HOME_SEARCH == description.pageType) {
            // This list's matches are added to the shared total before it is sent; with 4 already
            // counted and 2 matches here, the event carries "6" and the counter goes back to 0.
            COMBINED_SEARCH_TRACKER_COUNT += countMatches(getData())
            AnalyticsEventHub.IMPL.onValtaRenSelected(
                description.id,
                searchInput.trim(),
                description.pageType,
                COMBINED_SEARCH_TRACKER_COUNT.toString()
            )
            COMBINED_SEARCH_TRACKER_COUNT = 0
            // Remembering the input means later hides with the same text send no second event.
            mLastTrackedSearch = searchInput
        }
    }

    override fun onTextChanged(text: String) {
        // The text is stored before refreshing because updateData and countMatches read it from
        // this key.
        description.putString("search_input_hr", text)
        refreshView()
        // After the list is rebuilt, the same loaded data is passed on through onDataUpdated; with
        // no data only the fetch from refreshView happens.
        getData()?.let { onDataUpdated(it) }
    }

    /**
     * Filters data already held without fetching again; only a presenter with no data yet starts
     * the update task.
     */
    override fun refreshView() {
        val data = getData()
        if (data != null) {
            updateData(data)
        } else {
            execute()
        }
    }

    /**
     * Gives 0 for null data or a query under three letters, the same cut-off updateData uses, so
     * the count matches what is shown.
     */
    fun countMatches(data: RacingParticipants?): Int {
        if (data == null) {
            return 0
        }

        val searchInput = description.getTextOrDefault("search_input_hr", "")
        if (searchInput.length < MIN_SEARCH_LETTERS) {
            return 0
        }

        return data.countMatches(searchInput)
    }

    /**
     * The field is cleared and then filled with the stored query, so a reattached view shows the
     * last search and this presenter hears visibility and text changes.
     */
    override fun attachView(view: MevView<SportSearchView>) {
        super.attachView(view)
        view.parent.clearSearch()
        view.parent.setSearchText(description.getTextOrDefault("search_input_hr", ""))
        view.parent.setVisibilityListener(this)
        view.parent.setSearchHint(
            mClientContext.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_HINT_RACES)
        )
        view.parent.setDisclaimer(
            mClientContext.textProvider.getEnumText(UiStringKey.ANIMAL_RACE_SEARCH_DISCLAIMER)
        )
        participantItemsHandler.setView(view)
    }

    /**
     * Clearing the input and the handler's view leaves no view reference held after detach.
     */
    override fun detachView(view: MevView<SportSearchView>) {
        super.detachView(view)
        view.parent.clearInput()
        participantItemsHandler.clearView()
    }

    private var mLastTrackedSearch: String = ""
    companion object {
        /**
         * Shared by updateData and countMatches so both agree on when a query is long enough.
         */
        private const val MIN_SEARCH_LETTERS = 3

        // Result count added to the next combined search tracking event
        var COMBINED_SEARCH_TRACKER_COUNT = 0
    }

    init {
        participantItemsHandler = RacingAzParticipantsHandler(context)
    }
}
