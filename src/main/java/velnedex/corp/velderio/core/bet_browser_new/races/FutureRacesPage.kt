/*
 * Presents future races as a flat list of collapsible race headers and event rows, loaded through
 * a country-filtered task. The chosen country lives in the page descriptor under "country_filter":
 * onFilterChanged writes it before execute(), so createUpdateTask reads the new value, and
 * getDefaultFilter reads the same key. updateData builds the rows from the loaded data and the
 * collapsedRaces set, then posts them to the view. Selecting an event row navigates to a single
 * outright event page.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import app.analytics.AnalyticsEventHub
import app.tabs.FilterView.Filter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.EventListItemShort
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.Navigator.StackPosition
import velnedex.corp.velderio.core.navigation.Navigator.TransitionDirection
import velnedex.corp.velderio.core.tasks.AsyncTask
import events.AcaQuery
import java.util.HashSet

class FutureRacesPage(context: ClientContext, description: PageDescriptor) : BaseRacesPresenter<FutureRacesData>(context, description), EventListItemShort.Callback, FutureRacesLeagueListItem.LeagueToggleListener {

    /**
     * Holds the ids reported by onLeagueToggled, while updateData looks up race names; they match
     * because each header is built with the race name as its first two arguments.
     */
    private val collapsedRaces: MutableSet<String> = HashSet()

    override fun createUpdateTask(): AsyncTask<FutureRacesData> {
        // A missing key falls back to ALL_COUNTRIES; stored text that names no AcaQuery constant
        // makes valueOf throw IllegalArgumentException.
        val filter = AcaQuery.valueOf(description.getTextOrDefault("country_filter", AcaQuery.ALL_COUNTRIES.name));
        return mClientContext.userData.loadFutureRaces(description.sport, filter, loginManager)
    }

    override fun getDefaultFilters(): List<Filter> {
        // Dog races get no filters; every other sport uses the brand-configured country list.
        return if (description.sport === SportType.DOG_RACES) {
            emptyList()
        } else mClientContext.brandConfig.features.registerCountries
    }

    override fun getDefaultFilter(): AcaQuery {
        return AcaQuery.valueOf(description.getTextOrDefault("country_filter", AcaQuery.ALL_COUNTRIES.name))
    }

    override fun onFilterChanged(filter: Filter) {
        super.onFilterChanged(filter)
        // Casts the filter to AcaQuery, so any other Filter type throws; the name must be stored
        // before execute() so the new task loads the new country.
        description.putString("country_filter", (filter as AcaQuery).name)
        refreshView()
        execute()
    }

    override fun getTag(): String {
        return "sport_future_races"
    }

    override fun onDataLoaded() {
        val sportType = description.sport
        // Only horse racing sends the extra opened event; every sport is tracked as viewed and
        // then ends the performance trace.
        if (sportType === SportType.HORSE_RACING) {
            AnalyticsEventHub.IMPL.onFutureRacesOpened(getTag())
        }
        AnalyticsEventHub.IMPL.trackViewed(
            getTag(),
            sportType.getCategoryKey(),
            description.title
        )
        stopPerformanceTrace()
    }

    override fun onLeagueToggled(leagueId: String, isCollapsed: Boolean) {
        // Set semantics make a repeated collapse, or an expand of a race that was not collapsed, a
        // no-op.
        if (isCollapsed) {
            collapsedRaces.add(leagueId);
        } else {
            collapsedRaces.remove(leagueId);
        }
        refreshView();
    }


    /**
     * Ignores the loaded data and returns the same list as getDefaultFilters.
     */
    override fun getFilters(data: FutureRacesData): List<Filter> {
        return getDefaultFilters()
    }

    override fun updateData(data: FutureRacesData) {
        super.updateData(data)
        // Example: {Ascot: [A, C], York: [B]} with Ascot collapsed gives [Ascot header, York
        // header, B row].
        val items = mutableListOf<BaseListItem>()
        // Each race name gets a header; its events follow only while it is expanded
        for ((key, value) in data.futureRaces) {
            val collapsed = collapsedRaces.contains(key.name);
            val itemName = key.name
            items.add(
                FutureRacesLeagueListItem(itemName, itemName, null, collapsed).setCallback(this)
            )
            if (!collapsed) {
                for (event in value) {
                    val eli: EventListItemShort<*> = FutureRacingListItem<EventListItemShort.Callback>(
                        event,
                        BetSelection2(
                            WidgetType.MEV,
                            SelectionPage.SPORT_FUTURE_RACES
                        )
                    ).setCallback(this)
                    items.add(eli)
                }
            }
        }
        // The lambda's parameter is the view, which receives the finished rows.
        postViewAction { showRaces(items, it) }
    }

    override fun onEventSelected(event: Event, position: Int) {
        // Runs openRaceEvent with the attached view as its navigation target.
        postViewLockedAction { openRaceEvent(event, this@FutureRacesPage, it) }
    }

    companion object {
        fun openRaceEvent(event: Event, presenter: FutureRacesPage, view: MevListView) {
            // Keys the new page by the event id and carries the presenter's initPageType and the
            // event's sport.
            val descriptor =
                PageDescriptor.createWithEventGroup(
                    event.id,
                    ValtaRenPageType.SINGLE_OUTRIGHT_EVENT,
                    event.name,
                    ValtaRenSection.SEV,
                    presenter.description.initPageType,
                    event.sport
                ).build()
            view.getNavigation().navigateTo(descriptor, TransitionDirection.NEXT, StackPosition.ABOVE, null)
        }

        fun showRaces(list: List<BaseListItem>, view: MevListView) {
            view.setItems(list)
        }
    }
}
