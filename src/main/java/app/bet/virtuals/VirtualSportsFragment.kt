/*
 * Virtual sports home screen: a tabbed fragment that is its own SportHomePresenter view and
 * VirtualsDataListener. Horse and greyhound tabs open a racing child through VirtualSportViews.
 * Football, basketball and tennis tabs get a VirtualSportsViewsCreator page, and every other tab
 * falls back to the base class. The selected event id is kept in the page description, so
 * reselecting a racing tab reopens that event. Lifecycle callbacks are forwarded to
 * VirtualSportViews, which pauses, resumes or destroys the web widget and offset listener.
 */
package app.bet.virtuals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.valtaren.ValtaRenFragment
import app.lobby.DensityUtils
import app.lobby.FiltersView
import app.lobby.TimerTabsController
import app.tabs.FilterView
import app.tabs.TabsView
import app.config.DefaultTheme
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.TabsLayout
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPage
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomePresenter
import velnedex.corp.velderio.core.bet_browser_new.virtuals.SportHomeView
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSection
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualSportsData
import velnedex.corp.velderio.core.bet_browser_new.virtuals.VirtualsDataListener
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.tasks.AsyncTask

class VirtualSportsFragment : ValtaRenFragment<SportHomePresenter, SportHomeView>(), SportHomeView, VirtualsDataListener {
    /**
     * These lateinit fields are set in onViewCreated; reading them earlier throws.
     */
    private lateinit var progressView: View
    private lateinit var emptyView: ViewGroup
    private lateinit var virtualViews: VirtualSportViews

    /**
     * Returning null gives this screen no filter bar.
     */
    override fun createFilters(view: View): FiltersView<FilterView.Filter>? {
        return null
    }

    override fun getPresenterView(): SportHomeView {
        return this
    }

    /**
     * Stored under "selected_eventId", which selectTab reads back when it opens a racing section.
     */
    override fun onEventSelected(eventId: String) {
        description.putString("selected_eventId", eventId)
    }

    override fun setEmptyVisible(show: Boolean) {
        emptyView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Every tab here is cast to VirtualSection. Only horse and greyhound sections are opened as
     * racing children, with no market group; any other section goes to the base selection.
     */
    override fun selectTab(tab: TabsView.Tab) {
        val section = tab as VirtualSection
        val sportType = findVirtualSport(section.sportId)
        if (sportType != null) {
            openSection(
                sportType, section, this,
                description.getText("selected_eventId"), null
            )
        } else {
            super.selectTab(tab)
        }
    }

    /**
     * Showing progress also hides the empty view. Hiding progress leaves the empty view as it was.
     */
    override fun setLoadingVisible(show: Boolean) {
        progressView.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            emptyView.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ViewResources.sport2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // virtualViews is built from the inflated view first, so the later callbacks that forward
        // to it have an instance to use.
        virtualViews = VirtualSportViews(view, this)
        progressView = view.findViewById(ResourceIds3.progressView)
        setEmptyView(view.findViewById(ResourceIds3.emptyView))
        DefaultTheme.addPlaceholderView(getEmptyView())

        // Tab mode 0 and zero animation duration are applied only when the tabs view is a
        // ValtaRenTabsView.
        if (tabView is ValtaRenFragment.ValtaRenTabsView<*>)
        {
            (tabView as ValtaRenFragment.ValtaRenTabsView<*>).tabLayout.setTabMode(0)
            (tabView as ValtaRenFragment.ValtaRenTabsView<*>).tabLayout.setAnimationDuration(0)
        }
    }

    /**
     * Football, basketball and tennis sections get a fresh VirtualSportsViewsCreator on each call,
     * while other tabs use the base lookup.
     */
    override fun getOrCreateTabFragment(tab: TabsView.Tab, args: Bundle): ValtaRenPage {
        if (tab is VirtualSection) {
            if (tab.sportId == SportType.VIRTUAL_FOOTBALL.sportId || tab.sportId == SportType.VIRTUAL_BASKETBALL.sportId || tab.sportId == SportType.VIRTUAL_TENNIS.sportId) {
                return VirtualSportsViewsCreator()
            }
        }
        return super.getOrCreateTabFragment(tab, args)
    }

    override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
    }

    override fun showSection(section: VirtualSection) {
        virtualViews.bindSection(section)
    }

    /**
     * Removes the racing child and clears its expiry, which also stops polling.
     */
    override fun refreshTabs() {
        virtualViews.removeChildFragment()
    }

    override fun onDataReceived(data: VirtualSportsData) {
        presenter.onDataLoaded(data)
    }


    @Suppress("UNCHECKED_CAST")
    override fun createTabsView(view: View): ValtaRenFragment.ValtaRenTabsView<TabsView.Tab> {
        val tabsView = view.findViewById<TabsLayout>(ResourceIds3.tabsLayout)
        val minHeight = DensityUtils.dpToPx(tabsView.context, 84f)
        val customHeight =
            DensityUtils.dpToPx(tabsView.context, 70f) + DensityUtils.dpToPxPadding(tabsView.context, 16f)

        tabsView.layoutParams.height = Math.max(minHeight, customHeight)
        val pageDescriptor = presenter.currentDescription
        return TimerTabsController(this, tabsView, pageDescriptor, object : TimerTabsController.TimerTabCallback {
            override fun onTimerExpired(section: VirtualSection) {
                presenter.scheduleRefresh()
            }
        }) as ValtaRenFragment.ValtaRenTabsView<TabsView.Tab>
    }
    /**
     * Maps only horse racing and greyhound ids; all other ids give null, which makes selectTab use
     * the base behaviour.
     */
    fun findVirtualSport(sportId: String?): SportType? {
        if (sportId == SportType.VIRTUAL_HORSE_RACING.sportId) return SportType.VIRTUAL_HORSE_RACING
        return if (sportId == SportType.VIRTUAL_GREYHOUNDS.sportId) SportType.VIRTUAL_GREYHOUNDS else null
    }

    fun getEmptyView(): ViewGroup {
        return emptyView
    }

    fun getPresenter(): SportHomePresenter {
        return presenter
    }

    override fun refreshVirtualViews() {
        virtualViews.refreshChildFragment()
    }


    fun setEmptyView(emptyView: ViewGroup) {
        this.emptyView = emptyView
    }

    /**
     * The current tab is removed before the racing child is opened. useSubSportId is false, so the
     * category comes from the section.
     */
    fun openSection(
        sport: SportType, section: VirtualSection, listener: VirtualsDataListener,
        eventId: String?, marketGroupId: String?
    ) {
        removeCurrentTab()
        virtualViews.openVirtualSport(sport, section, listener, eventId, marketGroupId, false, section.title)
    }

    override fun onDestroy() {
        super.onDestroy()
        virtualViews.destroyWidget()
    }

    override fun onPause() {
        super.onPause()
        virtualViews.pauseWidget()
    }

    override fun onResume() {
        super.onResume()
        virtualViews.resumeWidget()
    }

    /**
     * The racing child reloads before the back request is passed to navigation. The result is
     * false when there is no navigation.
     */
    override fun onBackRequested(): Boolean {
        refreshVirtualViews()
        val parentEntry = navigation
        return parentEntry?.goBack() ?: false
    }
}
