/*
 * Serves as the base for racing list pages. It sets empty-state texts when a view is bound,
 * refreshes at the horse racing overview interval and builds the racing tab list from app config
 * and the page's sport. A subclass supplies the data type R and the fetch, and may override the
 * filter hooks. updateView pushes the filter set and its availability to the view, and a pick in
 * the filter bar reaches onFilterChanged through filterListener. That listener is added in
 * attachView and removed in detachView before the base detach runs, so a detached filter bar no
 * longer calls this presenter. Selecting a meeting opens its event page.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.data.MeetingsTimeListItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.tasks.TaskScheduler
import app.tabs.FilterView
import app.tabs.FilterView.Filter

abstract class BaseRacesPresenter<R : ValtaRenState?>(context: ClientContext, description: PageDescriptor) : ValtaRenListPresenter<MevListView, RacesView, R>(context, description), MeetingsTimeListItem.MeetingsTimeListener {
    override fun onViewBound(view: MevListView) {
        super.onViewBound(view)
        // Any A-Z search data left on the parent view is cleared each time a view is bound.
        view.parent.setAzSearchData(null)
        val title = mClientContext.textProvider.getEnumText(UiStringKey.EMPTY_EVENTS)
        val subTitle = mClientContext.textProvider.getEnumText(UiStringKey.EMPTY_EVENTS_SUBTITLE)
        // Both texts come from the text provider under the empty-events keys and serve as the
        // page's empty-state title and subtitle.
        view.setTitle(title, subTitle)
    }

    override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_HORSE_RACING_OVERVIEW_INTERVAL
    }

    override fun getAvailableTabs(data: R): Collection<ValtaRenSection> {
        // The tabs ignore the loaded data and depend only on the client config and the page's
        // sport.
        return getSections(mClientContext, description)
    }

    /**
     * The filters the page offers, in the order they are shown; pages without filters offer none.
     */
    open fun getDefaultFilters(): List<Filter> = emptyList()

    /**
     * The filter the page shows now; none on pages without filters.
     */
    open fun getDefaultFilter(): Filter? = null

    /**
     * The filters the data has something for; the others are shown as unavailable.
     */
    open fun getFilters(data: R): Collection<Filter> = getDefaultFilters()

    /**
     * The tab the page opens on: the first one unless a page says otherwise.
     */
    open fun getInitialTabIndex(data: R): Int = 0

    /**
     * Called when the user picks another filter; pages store it and redraw.
     */
    open fun onFilterChanged(filter: Filter) {
    }

    /**
     * A single field instance is kept so that removeFilterListener receives the same object that
     * attachView added.
     */
    private val filterListener = object : FilterView.FilterSelectionListener<Filter> {
        override fun onFilterSelected(filter: Filter) {
            onFilterChanged(filter)
        }
    }

    override fun attachView(view: MevListView) {
        super.attachView(view)
        // When the parent has no filter bar, no listener is added.
        view.parent.filters?.addFilterListener(filterListener)
    }

    override fun detachView(view: MevListView) {
        // The listener is removed before the base detach runs.
        view.parent.filters?.removeFilterListener(filterListener)
        super.detachView(view)
    }

    /**
     * Shows the page's filters with the current one selected; those the data has nothing for are
     * unavailable.
     */
    override fun updateView(data: R) {
        super.updateView(data)
        // Both lists are read at this point, while the view work waits until a view is available
        // under the lock.
        val filters = getDefaultFilters()
        val available = getFilters(data)
        postViewLockedAction { view ->
            view.parent.filters?.let { filterView ->
                filterView.setFilters(filters, getDefaultFilter())
                // The second argument is the size difference between the two lists; for example, 4
                // default filters with 3 available gives 1.
                filterView.setAvailableFilters(available, filters.size - available.size)
            }
        }
    }

    override fun tryAutoSwitchTab(data: R): Boolean {
        // Racing pages never switch tabs on their own.
        return false
    }

    override fun onSelected(item: MeetingsTimeListItem) {
        postViewLockedAction({ view: MevListView -> navigateToMeeting(item, view) })
    }

    companion object {
        /**
         * Home, meetings and future races always come first. Virtuals is added if its feature is
         * enabled, and for horse racing A-Z participants and then specials are added. Horse racing
         * with every feature on gives six tabs, and another sport with virtuals on gives four.
         */
        fun getSections(context: ClientContext, description: PageDescriptor): List<ValtaRenSection> {
            val sections: MutableList<ValtaRenSection> = ArrayList()
            sections.add(ValtaRenSection.RACING_HOME)
            sections.add(ValtaRenSection.RACING_MEETINGS)
            sections.add(ValtaRenSection.RACING_FUTURE_RACES)
            var config: AppConfig? = context.appConfigManager.appConfig
            // A null config or feature makes the chain yield null, which is not true, so the tab
            // is left out.
            if (config?.features?.racingVirtuals?.isEnabled(context) == true) {
                sections.add(ValtaRenSection.RACING_VIRTUALS)
            }
            if (description.readSport() == SportType.HORSE_RACING) {
                // The config is read again before each horse racing check.
                config = context.appConfigManager.appConfig
                if (config != null && config.features?.horseRacing?.azSearch?.isEnabled(context) == true) {
                    sections.add(ValtaRenSection.RACING_AZ_PARTICIPANTS)
                }
            }
            if (description.readSport() == SportType.HORSE_RACING) {
                config = context.appConfigManager.appConfig
                if (config != null && config.features?.horseRacing?.enableSpecials == true) {
                    sections.add(ValtaRenSection.RACING_SPECIALS)
                }
            }
            return sections
        }

        fun navigateToMeeting(meeting: MeetingsTimeListItem, v: MevListView) {
            // The meeting's own sport is used, together with a new SingleEventArgs.
            ValtaRenActions.openEventId(v.navigation, meeting.id, meeting.sport, SingleEventArgs())
        }
    }
}
