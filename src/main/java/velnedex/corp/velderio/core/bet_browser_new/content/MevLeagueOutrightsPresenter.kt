/*
 * Shows a league's outright markets split into event groups, one group at a time. A fetch task
 * delivers an EventGroupsResponse. onDataPrepared sorts and stores the groups, picks the selected
 * one and caches its categories under that group's id. refreshList then renders through
 * updateViewAndScroll, where every view path in the companion ends. The selected group, the group
 * list and the per-group cache currentData are shared by these methods, and a new non-null
 * selection is written into the page description under "eventGroupId".
 */
package velnedex.corp.velderio.core.bet_browser_new.content

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventGroup
import velnedex.corp.velderio.core.bet_browser.sports.ValtaRenView
import velnedex.corp.velderio.core.bet_browser.sports.EventListBuilder
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import app.permission.ObjectUtils
import java.util.Collections

class MevLeagueOutrightsPresenter(
    context: ClientContext,
    pageDescriptor: PageDescriptor
) : EventListPresenter<MevView<PageDescriptionProvider>, PageDescriptionProvider, EventGroupsResponse>(context, pageDescriptor) {
    /**
     * Turns the selected group's events into list items and keeps collapse state and the scroll
     * target; its change callback posts a full view refresh.
     */
    private val dataHandler: EventListBuilder
    private var selectedEventGroup: EventGroup? = null
    private var eventGroups: List<EventGroup> = mutableListOf()
    /**
     * Categories keyed by event group id, filled only by onDataPrepared for the group the response
     * names; updateViewAndScroll renders only the first category of the selected group's entry.
     */
    private val currentData = HashMap<String, List<ColumnSource>>()

    init {
        dataHandler = EventListBuilder(
            createEventSource(),
            eventListController.eventItemCallbacksHandler
        ) { refreshView(this@MevLeagueOutrightsPresenter) }
    }


    override fun createUpdateTask(): AsyncTask<EventGroupsResponse> {
        return mClientContext.userData.getMevGroupedEvents(description, this.loginManager)
    }

    /**
     * Controller events are forwarded to processUpdate; this controller always uses
     * LEAGUE_OUTRIGHT_SPECIALS, while the builder's page comes from createEventSource.
     */
    override fun createEventListController(): EventListController<MevView<PageDescriptionProvider>> {
        return EventListController(mClientContext,
            BetSelection2.SelectionPage.LEAGUE_OUTRIGHT_SPECIALS,
            { browserEvent: ValtaRenEvent -> handleLeagueResult(this, browserEvent) })
    }

    /**
     * The response is not read here: onDataPrepared has already stored it, and the posted action
     * renders from that stored state.
     */
    public override fun refreshList(data: EventGroupsResponse) {
        postViewLockedAction { applySelectedEvent(this, it) }
    }

    /**
     * Reports the league selection with the page title and sport name, then ends the performance
     * trace.
     */
    override fun onDataLoaded() {
        AnalyticsEventHub.IMPL.onLeagueSelected(
            loginManager,
            description.title,
            description.sport.name
        )
        this.stopPerformanceTrace()
    }

    /**
     * League pages get LEAGUE_OUTRIGHT_SPECIALS, every other page type SPORT_OUTRIGHT_SPECIALS.
     */
    fun createEventSource(): BetSelection2 {
        val selectionPage = if (ValtaRenPageType.isLeague(description.pageType)) BetSelection2.SelectionPage.LEAGUE_OUTRIGHT_SPECIALS else BetSelection2.SelectionPage.SPORT_OUTRIGHT_SPECIALS
        return BetSelection2(WidgetType.MEV, selectionPage)
    }

    public override fun detachView(valtaRenView: MevView<PageDescriptionProvider>) {
        super.detachView(valtaRenView)
        valtaRenView.hideProgress()
    }

    override val isExpandable: Boolean
        get() = true

    /**
     * Does nothing when the group equals the current one. A null group clears the selection but
     * leaves "eventGroupId" in the description as it was, and notify triggers a refresh only for a
     * non-null new group.
     */
    fun selectEventGroup(eventGroup: EventGroup?, notify: Boolean) {
        val current = selectedEventGroup
        if (!ObjectUtils.equal(current, eventGroup)) {
            selectedEventGroup = eventGroup
            if (eventGroup != null) {
                description.putString("eventGroupId", eventGroup.id)
                if (notify) {
                    refreshView()
                }
            }
        }
    }

    /**
     * A lone group of type OTHER is reported as no groups at all; any other list is returned as
     * stored, sorted by rank.
     */
    fun getEventGroups(): List<EventGroup> {
        if (eventGroups.size == 1 && eventGroups[0].type == EventGroup.EventGroupType.OTHER) {
            return emptyList()
        }
        return eventGroups
    }

    fun getSelectedEventGroup(): EventGroup? {
        return selectedEventGroup
    }

    /**
     * Collapsed is the inverse of expanded. With no selection the builder gets a null id, and with
     * nothing cached it gets null categories; the list is redrawn afterwards either way.
     */
    fun setAllItemsExpanded(expanded: Boolean) {
        val teg = selectedEventGroup
        val teventGroup = teg?.id
        var v = if (teventGroup != null) currentData[teventGroup] else null
        dataHandler.setGroupCollapsed(!expanded, teventGroup, v)
        postViewLockedAction { v ->
            updateViewAfterSelection(
                this,
                v
            )
        }
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_GROUPED_LEAGUES_INTERVAL
    }

    /**
     * Unknown ids are ignored. A changed group triggers one refresh through selectEventGroup. A
     * group with cached categories also posts a second update, even when it was already selected.
     */
    fun selectGroupById(groupId: String) {
        var newEventGroup: EventGroup? = null
        for (eventGroup in eventGroups) {
            if (eventGroup.id == groupId) {
                newEventGroup = eventGroup
                break
            }
        }
        if (newEventGroup != null) {
            selectEventGroup(newEventGroup, true)
            if (currentData.containsKey(groupId)) {
                postViewLockedAction { v ->
                    updateViewAfterGroupChange(
                        this,
                        v
                    )
                }
            }
        }
    }

    /**
     * Update grouping info, select a new grouping
     */
    fun setEventGroups(groups: List<EventGroup>, newGroupId: String?) {
        eventGroups = groups
        // The list is sorted in place by ascending sortOrder, so groups is sorted too. The cast
        // requires the caller's list to be mutable.
        Collections.sort(eventGroups as MutableList<EventGroup>) { eg1, eg2 -> compareWithFunction({ e1: EventGroup, e2: EventGroup -> compareEventGroups(e1, e2) }, eg1, eg2) }
        // The requested id wins; otherwise the first group after sorting, the lowest rank.
        // Example: ranks 3, 1, 2 with an unknown id select the rank-1 group. An empty list makes
        // the selection null.
        var newEventGroup: EventGroup? = null
        for (group in groups) {
            if (group.id == newGroupId) {
                newEventGroup = group
                break
            }
        }
        if (newEventGroup == null && !groups.isEmpty()) {
            newEventGroup = groups[0]
        }
        // notify is false, so nothing is redrawn here; callers render afterwards.
        selectEventGroup(newEventGroup, false)
    }

    override fun onError(taskStatus: AsyncTask.TaskStatus, exception: Exception) {
        super.onError(taskStatus, exception)
        postViewLockedAction { view -> onErrorUpdate(this, view) }
    }

    /**
     * eventGroups must be non-null or the !! throws. Categories are cached only when the response
     * names a group, and this happens before the base class continues with the data.
     */
    public override fun onDataPrepared(data: EventGroupsResponse) {
        val newGroupId = data.eventGroupsData.eventGroupId
        val categories = data.eventGroupsData.categories
        val eventGroups = data.eventGroupsData.eventGroups!!
        setEventGroups(eventGroups, newGroupId)
        if (newGroupId != null) {
            currentData[newGroupId] = categories
        }
        super.onDataPrepared(data)
    }

    /**
     * Rebuilds the list for the selected group from cached categories, swapping each event for the
     * live copy from the client's event store where one exists. When requiredEventIdToScroll names
     * one of those events, a group ranking that event is selected silently and the builder is
     * asked to mark it. The scroll is posted only when the builder reports a position of 0 or
     * more.
     */
    fun updateViewAndScroll(view: ValtaRenView, requiredEventIdToScroll: String? = null) {
        // refresh local categories from cache
        val groupId = selectedEventGroup?.id
        val originalCategories = groupId?.let { currentData[it] }
        if (originalCategories != null) {
            // Re-sorts the stored groups and reselects the same id, which leaves the selection as
            // it is because selectEventGroup ignores equal groups.
            setEventGroups(eventGroups, groupId)
        }
        val selectedEventGroup = selectedEventGroup
        if (selectedEventGroup == null) {
            view.setLoading(false)
            view.showEvents(this, emptyList<BaseListItem>(), false, false)
            return
        }
        // Only the first category is shown; an empty or missing cache yields an empty list while
        // the group stays selected.
        val events: ArrayList<Event> = if (originalCategories == null || originalCategories.isEmpty()) {
            ArrayList()
        } else {
            ArrayList(ColumnSource.collectEvents(originalCategories[0]))
        }
        // replace with updated events
        val iterator = events.listIterator()
        // Events missing from the store keep their cached instance.
        while (iterator.hasNext()) {
            mClientContext.events.getEventById(iterator.next().id)?.let { iterator.set(it) }
        }

        var requiredEvent: Event? = events.find { e -> e.id == requiredEventIdToScroll }

        // Example: with groups [A, B, C] and the event ranked in A and C, C becomes selected and
        // the event is kept; with no ranking group, requiredEvent becomes null. The events still
        // come from the cache of the group selected before.
        if (requiredEvent != null) {
            val event: Event = requiredEvent
            // the last group ranking the event becomes selected; without one the event is not scrolled to
            requiredEvent = eventGroups
                .findLast { eg -> event.rankedGroups.any { it.groupId == eg.id } }
                ?.also { selectEventGroup(it, false) }
                ?.let { event }
        }

        val items: MutableList<BaseListItem> = mutableListOf()
        dataHandler.buildListItems(
            items,
            events,
            this.selectedEventGroup, requiredEvent
        )
        view.setLoading(false)
        val showExpandControls: Boolean = dataHandler.hasCollapsed()
        // Expand controls appear only if the builder holds collapsed items; the last flag is false
        // only for a SINGLE group.
        view.showEvents(this, items, showExpandControls, this.selectedEventGroup?.type != EventGroup.EventGroupType.SINGLE)
        if (dataHandler.requiredScrollPosition >= 0) {
            view.post2 {
                scrollToSelected(
                    this,
                    view
                )
            }
        }
    }

    override fun getTag(): String {
        return "league_outright_specials"
    }

    companion object {
        @JvmStatic
        private fun compareEventGroups(eg1: EventGroup, eg2: EventGroup): Int {
            return eg1.rank.compareTo(eg2.rank)
        }

        @JvmStatic
        private fun <T> compareWithFunction(comparator: (T, T) -> Int, eg1: T, eg2: T): Int {
            return comparator(eg1, eg2)
        }

        @JvmStatic
        private fun handleLeagueResult(
            presenter: MevLeagueOutrightsPresenter,
            event: ValtaRenEvent
        ) {
            presenter.processUpdate(event)
        }

        /**
         * Serves as the builder's change callback, so builder changes redraw through
         * updateViewAndScroll.
         */
        @JvmStatic
        private fun refreshView(presenter: MevLeagueOutrightsPresenter) {
            presenter.postViewLockedAction { v ->
                updateView(
                    presenter, v
                )
            }
        }

        @JvmStatic
        private fun updateView(
            presenter: MevLeagueOutrightsPresenter,
            view: MevView<PageDescriptionProvider>
        ) {
            presenter.updateViewAndScroll(view)
        }

        @JvmStatic
        private fun updateViewAfterSelection(
            presenter: MevLeagueOutrightsPresenter,
            view: MevView<PageDescriptionProvider>
        ) {
            presenter.updateViewAndScroll(view)
        }

        @JvmStatic
        private fun updateViewAfterGroupChange(
            presenter: MevLeagueOutrightsPresenter,
            view: MevView<PageDescriptionProvider>
        ) {
            presenter.updateViewAndScroll(view)
        }

        @JvmStatic
        private fun onErrorUpdate(
            presenter: MevLeagueOutrightsPresenter,
            view: MevView<PageDescriptionProvider>
        ) {
            view.setLoading(false)
            view.showEvents(presenter, emptyList<BaseListItem>(), false, false)
        }

        @JvmStatic
        private fun applySelectedEvent(
            presenter: MevLeagueOutrightsPresenter,
            view: MevView<PageDescriptionProvider>
        ) {
            // The id is read and then cleared, so it drives one scroll only; later refreshes pass
            // null.
            val requiredEventId: String? = presenter.description.getText("selected_eventId")
            presenter.description.putString("selected_eventId", null)
            presenter.updateViewAndScroll(view, requiredEventId)
        }
        @JvmStatic
        private fun scrollToSelected(
            presenter: MevLeagueOutrightsPresenter,
            view: ValtaRenView
        ) {
            val requiredPosition: Int = presenter.dataHandler.requiredScrollPosition
            // The list scrolls only when the target is off screen; offset 0 puts it at the top.
            // Slot 1 holds the last completely visible position.
            val visiblePositions = IntArray(3).also { view.getScrollableItemList().getVisibleItemPositions(it) }
            // Example: with positions 4 to 9 fully visible, a target of 12 is scrolled to the top,
            // while a target of 6 leaves the list where it is.
            if (requiredPosition < view.getScrollableItemList().firstVisiblePosition || requiredPosition > visiblePositions[1]) {
                view.getScrollableItemList().scrollToPositionWithOffset(requiredPosition, 0)
            }
        }
    }
}
