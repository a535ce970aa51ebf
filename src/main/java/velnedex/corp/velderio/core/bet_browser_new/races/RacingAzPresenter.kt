/*
 * Builds and maintains the A–Z list of horse racing participants for a list view. An update task
 * loads the participants. onDataLoaded(data) filters and optionally sorts them, turns them into
 * list items with letter headers, records where each letter's header sits, and then posts the
 * items to the view. That letter-to-position map is shared between list building and the view
 * callbacks: scrolling reads it to keep the search bar's letter range current, and picking a
 * letter range reads it to jump. Changes to sort order, search mode or search text call
 * refreshView only when the value really changes, and attachView and detachView pair up the
 * betting observer, the scroll listener and the handler's view.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import app.analytics.AnalyticsEventHub
import app.tabs.ScrollableItemList
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.SortOrder
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.bet_browser_new.races.RacingParticipants.RacingParticipant
import velnedex.corp.velderio.core.bet_browser_new.sport.search.RacingAzParticipantsHandler
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelectionCollection
import velnedex.corp.velderio.core.betting.JalvedorObservable
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import velnedex.corp.velderio.core.data.RacingAzSearchItemData
import velnedex.corp.velderio.core.data.RacingAzSearchItemData.LetterRange
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.FetchPicksDataTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import java.math.BigDecimal
import java.util.Collections

/**
 * A-Z horse racing presenter.
 */
class RacingAzPresenter(context: ClientContext, description: PageDescriptor) : BaseRacesPresenter<RacingParticipants>(context, description), HorseRacingEwItemData.SortOrderCallback, RacingAzSearchItemData.SearchListener, ScrollableItemList.ScrollListener {
    /**
     * Search text shorter than this neither filters the list nor reaches the row items. With 3 or
     * more characters in search mode, filterParticipants narrows the list and each row receives
     * the text.
     */
    private val MIN_SEARCH_LETTERS: Int = 3

    /**
     * Maps each header letter to its item position in the last built list. The LinkedHashMap keeps
     * insertion order, which follows list order, and getLetterFilter depends on that order. The
     * map is rebuilt in onDataLoaded and read from view actions, so any iteration must hold the
     * map's own lock, as synchronizedMap requires.
     */
    private val mLettersScrollPositions: MutableMap<Char, Int> = Collections.synchronizedMap(LinkedHashMap<Char, Int>())
    /**
     * One search bar state object is reused: each view update refreshes it in place and hands the
     * same instance to the parent view.
     */
    private val mSearchBarData: RacingAzSearchItemData = RacingAzSearchItemData(null, null, SortOrder.BY_AZ, false, this)

    private var mSearchMode = false
    private var mSortOrder: SortOrder = SortOrder.BY_AZ
    private var mSearchText: String = ""


    private val mPicksData: MutableMap<String, FetchPicksDataTask.FetchPicksResult> = HashMap()
    private val mJalvedorListener: JalvedorObservable.JalvedorObserverAdapter = object : JalvedorObservable.JalvedorObserverAdapter() {
        override fun onSelectionsUpdated(jalvedor: BetSelectionCollection?, number: Int, oldPicksCount: Int) {
            // Any change to the jalvedor selections refreshes the shown list, whatever the counts.
            postViewLockedAction(BasePresenter.ViewAction<MevListView> { view -> view.getScrollableItemList().notifyDataChanged() })
        }
    }

    private val participantItemsHandler: RacingAzParticipantsHandler = RacingAzParticipantsHandler(context)

    override fun createUpdateTask(): AsyncTask<RacingParticipants> {
        return mClientContext.getUserData().getRacingParticipants(description.sport, getLoginManager())
    }

    /**
     * Switching search mode clears the search text, so an earlier query does not carry over into
     * the new mode.
     */
    override fun setSearchMode(isSearchMode: Boolean) {
        if (mSearchMode != isSearchMode) {
            mSearchMode = isSearchMode
            mSearchText = ""
            refreshView()
        }
    }

    override fun onSortOrderSelected(marketSortOrder: SortOrder) {
        if (mSortOrder !== marketSortOrder) {
            mSortOrder = marketSortOrder
            refreshView()
        }
    }

    /**
     * Scrolls to the first letter in the range that has a header. For example, with range A..D, no
     * A header and B at position 4, the list scrolls to 4. Nothing happens under price order,
     * because no headers are recorded then, or when no letter in the range has a header.
     */
    override fun scrollToLetterRange(filter: RacingAzSearchItemData.LetterRange) {
        if (mSortOrder == SortOrder.BY_AZ) {
            for (letter in filter.firstLetter..filter.lastLetter) {
                val scrollToPosition: Int? = mLettersScrollPositions.get(letter)
                if (scrollToPosition != null) {
                    postViewLockedAction(BasePresenter.ViewAction<MevListView> { v -> scrollToLetter(scrollToPosition, v) })
                    return
                }
            }
        }
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_HORSE_RACING_PARTICIPANTS
    }

    override fun getTag(): String {
        return "sport_az_horses"
    }

    /**
     * Reports the sport's category key and the page title to analytics, then ends the performance
     * trace.
     */
    override fun onDataLoaded() {
        val sport: SportType = description.sport
        val eventHub: AnalyticsEventHub = AnalyticsEventHub.IMPL
        eventHub.onCategoryShared(getLoginManager(), sport.getCategoryKey(), description.title)
        stopPerformanceTrace()
    }

    override fun setSearchText(text: String) {
        if (mSearchText != text) {
            mSearchText = text
            refreshView()
        }
    }

    override fun attachView(view: MevListView) {
        super.attachView(view)
        // Registered here and unregistered in detachView, so selection changes refresh the list
        // only while a view is attached.
        mClientContext.bettingManager.registerObserver(mJalvedorListener)
        view.getScrollableItemList().addScrollListener(this)
        participantItemsHandler.setView(view)

        val title: String = mClientContext.getTextProvider().getEnumText(UiStringKey.EMPTY_SELECTIONS)
        view.setTitle(title, "")
    }

    private fun getLetterFilter(list: ScrollableItemList): LetterRange {
        // The loop finds the letter section containing the first visible position.
        val firstVisibleItemPosition: Int = list.firstVisiblePosition

        // The lock is held for the whole lookup so that onDataLoaded cannot clear or refill the
        // map mid-iteration.
        synchronized(mLettersScrollPositions) {
            val firstLetterData = mLettersScrollPositions.entries.firstOrNull()

            // A first visible position at or above the first header belongs to the first letter.
            if (firstLetterData != null && firstVisibleItemPosition <= firstLetterData.value) {
                return LetterRange.of(firstLetterData.key)
            }

            var previousLetter = 'A'
            // Walks the headers in list order and returns the letter whose section holds the
            // position. For example, with A→0, C→5, F→12 and first visible 7, the loop passes A
            // and C and returns C when it reaches F at 12.
            for (mLettersScrollPosition in mLettersScrollPositions) {
                val current = mLettersScrollPosition.key

                if (firstVisibleItemPosition < mLettersScrollPosition.value) {
                    return LetterRange.of(previousLetter)
                }
                previousLetter = current
            }
            // Past the last header, the position is in the last letter's section.
            if (firstLetterData != null) {
                return LetterRange.of(previousLetter)
            }
        }


        // With no headers recorded, as after a price sort, a search or an empty list, the range
        // defaults to A_D.
        return LetterRange.A_D
    }

    public override fun onDataLoaded(data: RacingParticipants) {
        super.onDataLoaded(data)

        val items = mutableListOf<BaseListItem>()
        val participants = filterParticipants(data)
        var position = 0
        // Letter headers are built only for A–Z order when the search text is shorter than
        // MIN_SEARCH_LETTERS. Otherwise a single header item without a letter leads the list, and
        // position starts at 1.
        val showSortBar = mSortOrder === SortOrder.BY_AZ && mSearchText.length < MIN_SEARCH_LETTERS
        if (!showSortBar) {
            val ewData = HorseRacingEwItemData(
                "HORSE_RACING_EW", null, listOf(SortOrder.BY_AZ, SortOrder.BY_PRICE), mSortOrder, this, isEachWayAllowed = mClientContext.getUserDataManager().isEachWayAllowed
            )
            items.add(ewData)
            position++
        }
        // Cleared before rebuilding so positions from an earlier list do not survive. A
        // price-sorted or searched list leaves the map empty.
        this.mLettersScrollPositions.clear()
        var currentLetter: Char? = null

        for (participant in participants) {
            // A header starts whenever a name's first character differs from the previous one, so
            // a run of names with the same letter shares one header. If that letter comes back
            // later, its map entry is overwritten with the later position.
            if (showSortBar && (currentLetter == null || currentLetter != participant.name.firstOrNull())) {
                currentLetter = participant.name.first()

                // The first letter's header is the sort item carrying that letter rather than a
                // plain title, so the sort controls open the list; each later letter gets a
                // TitleItemData.
                if (position == 0) {
                    val ewData = HorseRacingEwItemData(
                        "HORSE_RACING_EW", null, listOf(SortOrder.BY_AZ, SortOrder.BY_PRICE), mSortOrder, this, currentLetter.toString(), isEachWayAllowed = mClientContext.getUserDataManager().isEachWayAllowed
                    )
                    items.add(ewData)
                    mLettersScrollPositions.put(currentLetter, position)
                } else {
                    items.add(TitleItemData(currentLetter.toString()))
                    mLettersScrollPositions.put(currentLetter, position)
                }
                position++
            }
            // Rows receive the query only when it is actually filtering the list; otherwise they
            // get an empty string.
            val searchText = if ((mSearchMode && mSearchText.length >= MIN_SEARCH_LETTERS)) mSearchText else ""
            items.add(RacingAzParticipantItemData(participant, searchText, participantItemsHandler, BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_AZ_HORSES)))
            position++
        }

        // The finished items reach the view through a locked view action, which refreshes the
        // search bar before setting the items.
        postViewLockedAction(BasePresenter.ViewAction<MevListView> { view -> showParticipants(items, view) })
    }

    private fun filterParticipants(data: RacingParticipants): MutableList<RacingParticipant> {
        // Copied so that sorting and filtering never reorder the data's own list.
        val participants: MutableList<RacingParticipant> = ArrayList<RacingParticipant>(data.participants)
        if (mSortOrder === SortOrder.BY_PRICE) {
            participants.sortWith(Comparator { p1, p2 -> compareByPrice(p1, p2) })
        }
        // A match is a case-insensitive prefix of the name, jockey or trainer. For example, "abc"
        // keeps a participant whose jockey starts with "ABC". Matches keep the order from the
        // price sort.
        if ((mSearchMode && mSearchText.length >= MIN_SEARCH_LETTERS)) {
            val searchedParticipants: MutableCollection<RacingParticipant> = ArrayList<RacingParticipant>()
            for (participant in participants) {
                if (participant.name.startsWith(mSearchText, true) || participant.jockey.startsWith(mSearchText, true) || participant.trainer.startsWith(mSearchText, true)) {
                    searchedParticipants.add(participant)
                }
            }
            return ArrayList<RacingParticipant>(searchedParticipants)
        } else {
            return participants
        }
    }

    override fun detachView(view: MevListView) {
        super.detachView(view)
        mClientContext.bettingManager.unregisterObserver(mJalvedorListener)
        view.getScrollableItemList().removeScrollListener(this)
        participantItemsHandler.clearView()
        // Clears the parent's search bar so it does not keep showing A–Z state after this list is
        // gone.
        view.parent.setAzSearchData(null)
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // Skipped until data has loaded, because the letter range comes from the header map, which
        // onDataLoaded fills.
        if (getData() != null) {
            postViewLockedAction(BasePresenter.ViewAction<MevListView> { v -> updateSearchBar(v) })
        }
    }

    override fun onScrollIdle() {
        // The search bar already follows every scroll step in onScrolled.
    }

    private fun updateSearchBar(view: MevListView) {
        mSearchBarData.update(getLetterFilter(view.getScrollableItemList()), mSearchText, mSortOrder, mSearchMode)
        view.parent.setAzSearchData(mSearchBarData)
    }

    private fun showParticipants(items: List<BaseListItem>, view: MevListView) {
        mSearchBarData.update(getLetterFilter(view.getScrollableItemList()), mSearchText, mSortOrder, mSearchMode)
        view.parent.setAzSearchData(mSearchBarData)
        view.setItems(items)
    }

    private fun scrollToLetter(position: Int, v: MevListView) {
        v.getScrollableItemList().notifyDataChanged()
        v.getScrollableItemList().scrollToPositionWithOffset(position, 0)
    }

    companion object {
        /**
         * Negative odds sort after every non-negative price and count as equal to each other;
         * other prices go in ascending order. For example, 2.5, -1, 1.5 sorts to 1.5, 2.5, -1.
         * Because sortWith is stable, participants with negative odds keep their earlier relative
         * order.
         */
        private fun compareByPrice(p1: RacingParticipant, p2: RacingParticipant): Int {
            return if (p1.oddsValue.compareTo(BigDecimal.ZERO) < 0 && p2.oddsValue.compareTo(BigDecimal.ZERO) < 0) 0
                else if (p1.oddsValue.compareTo(BigDecimal.ZERO) < 0) 1
                else if (p2.oddsValue.compareTo(BigDecimal.ZERO) < 0) -1
                else p1.oddsValue.compareTo(p2.oddsValue)
        }
    }
}
