/*
 * Presents racing meetings for the page descriptor's sport, filtered by day and grouped by
 * country. createUpdateTask loads MeetingEventsData. onDataLoaded(data) then queues a view action
 * that builds the list items for the selected day and puts them on the view. For horse racing it
 * also shows an extra-places header. The selected day is stored in the descriptor under
 * MEETINGS_FILTER, and getDefaultFilter reads it back, so the filter change path and the render
 * path share that stored value.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import app.analytics.AnalyticsEventHub
import events.DayFilter
import app.permission.TeamNames
import app.tabs.FilterView.Filter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.CountryEntry
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.Country
import velnedex.corp.velderio.core.data.ListItemExtraPlacesDescription
import velnedex.corp.velderio.core.data.MeetingsListItem
import velnedex.corp.velderio.core.data.MeetingsSectionHeaderListItem
import velnedex.corp.velderio.core.data.MeetingsTimeListItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.tasks.AsyncTask

class RacesMeetingsPage(context: ClientContext, description: PageDescriptor) :
    BaseRacesPresenter<MeetingEventsData>(context, description) {

    override fun createUpdateTask(): AsyncTask<MeetingEventsData> {
        // The sport comes from the descriptor, so one presenter class serves any racing sport the
        // descriptor names.
        return mClientContext.userData.loadRacesDetails(description.readSport(), loginManager)
    }

    override fun onFilterChanged(filter: Filter) {
        super.onFilterChanged(filter)
        // The cast throws ClassCastException for any Filter that is not a DayFilter. The name is
        // stored before refreshView so that populateMeetingsView, which reads getDefaultFilter,
        // renders the new day.
        description.putString(MEETINGS_FILTER, (filter as DayFilter).name)
        refreshView()
    }

    override fun getDefaultFilter(): DayFilter {
        // Falls back to TODAY when nothing is stored. valueOf throws IllegalArgumentException if
        // the stored text matches no DayFilter constant.
        return DayFilter.valueOf(description.getTextOrDefault(MEETINGS_FILTER, DayFilter.TODAY.name))
    }

    override fun getDefaultFilters(): List<Filter> {
        // A fixed list of three days that does not depend on loaded data, unlike getFilters.
        return listOf(DayFilter.TODAY, DayFilter.TOMORROW, DayFilter.AFTER_TOMORROW)
    }

    override fun getFilters(data: MeetingEventsData): Collection<Filter> {
        // This reads getData() rather than the data argument, and gives an empty list until
        // something has been loaded.
        val days = getData()?.getAvailableDays()
        return if (days != null) days else emptyList<Filter>()
    }

    override fun getTag(): String {
        return "sport_meetings"
    }

    override fun onDataLoaded() {
        // Meeting analytics is sent only for horse racing, while the category event is sent for
        // every sport. The performance trace stops only after both calls.
        val sportType = description.readSport()
        if (sportType == SportType.HORSE_RACING) {
            AnalyticsEventHub.IMPL.trackHorseRacingMeetings(loginManager)
        }

        AnalyticsEventHub.IMPL.onCategoryFiltered(
            loginManager,
            sportType.categoryKey,
            description.title
        )

        stopPerformanceTrace()
    }

    override fun attachView(view: MevListView) {
        // The view starts with no header items; populateMeetingsView adds the extra-places header
        // later for horse racing only.
        super.attachView(view)
        view.showHeaderItems(emptyList<BaseListItem>())
    }

    override fun onDataLoaded(data: MeetingEventsData) {
        // The base handling runs first, and the rendering is queued through postViewAction rather
        // than touching the view here.
        super.onDataLoaded(data)
        postViewAction { view: MevListView ->
            populateMeetingsView(
                this,
                data, view
            )
        }
    }

    companion object {
        private const val MEETINGS_FILTER = "meetings_filter"

        fun buildMeetingsList(
            context: ClientContext, sport: SportType, countryMap: Map<CountryEntry, Map<CountryEntry, List<Event>>>,
            tab: ValtaRenSection, callback: MeetingsTimeListItem.MeetingsTimeListener,
        ): List<BaseListItem> {
            // Builds a flat list in map iteration order: for each country, one header followed by
            // one MeetingsListItem per meeting. For example, two countries with 3 and 1 meetings
            // give 2 headers + 4 meeting items = 6 items.
            val result: MutableList<BaseListItem> = ArrayList()
            var index = 0
            for ((country, meetings) in countryMap) {
                val countryCode = country.countryCode
                val name = country.name
                // The header id is the tab name joined directly to the country code. Only the
                // first country's header gets true, and name!! throws NullPointerException when a
                // country has no name.
                val headerItem = MeetingsSectionHeaderListItem(
                    tab.name + countryCode,
                    name!!,
                    Country.fromId(countryCode),
                    index == 0
                )
                result.add(headerItem)
                for ((meeting, meetingEvents) in meetings) {
                    meeting.name
                    // Prefixing the meeting id with the tab name gives the same meeting a
                    // different list id under another section.
                    val listId = (tab.name + "_"
                            + meeting.id)
                    val items: MutableList<BaseListItem> = ArrayList()
                    for (it in meetingEvents) {
                        // A race counts as disabled when it is suspended, closed or both.
                        val disabled =
                            it.isSuspended || it.isClosed
                        val item = MeetingsTimeListItem(
                            it.id,
                            tab.name,
                            it.sport,
                            TeamNames.getPrimaryName(it),
                            it.isInPlay,
                            disabled,
                            EventUtils.isBetBuilderEnabled(context, it),
                            EventUtils.isHorseRacingEligible(context, it)
                        ).setCallback(callback)
                        items.add(item)
                    }
                    result.add(
                        MeetingsListItem(
                            listId, meeting, items
                        )
                    )
                }
                // index counts countries and is read only for the first-header flag.
                index++
            }

            return result
        }

        private fun populateMeetingsView(
            presenter: RacesMeetingsPage,
            data: MeetingEventsData,
            view: MevListView,
        ) {
            // Uses the day from getDefaultFilter, which is the stored filter rather than the data
            // argument. The presenter itself receives time-item callbacks.
            val meetings = buildMeetingsList(
                presenter.mClientContext,
                presenter.description.readSport(),
                data.getMeetingsForDay(presenter.getDefaultFilter()),
                ValtaRenSection.RACING_MEETINGS, presenter
            )
            // true if any meeting contains a BOG race
            val flags = meetings.filterIsInstance<MeetingsListItem>().any { meeting: MeetingsListItem ->
                meeting.items
                    .filterIsInstance<MeetingsTimeListItem>()
                    .any {
                        it.isBog
                    }
            }

            // Other sports get no header here, so they keep the empty header list set in
            // attachView.
            if (presenter.description.readSport() === SportType.HORSE_RACING) {
                view.showHeaderItems(
                    listOf(
                        ListItemExtraPlacesDescription(
                            flags,
                            presenter.mClientContext.userDataManager.isExtraPlacesEnabled
                        )
                    )
                )
            }
            // Items are set after the header, whether or not a header was shown.
            view.setItems(meetings)
        }
    }
}
