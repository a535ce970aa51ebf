/*
 * Runs a tabbed virtual-sports home screen. When a view attaches and no data is cached, it loads
 * sports for the descriptor's tab id, shows a loading or empty state, and installs the returned
 * sections as tabs. Later data comes in through onDataLoaded, which caches it in lastData so that
 * selectedTab and getTabsFor resolve against it. updateDescription and onTabSelected share
 * keepSelectedEventIdOnTabChanged: the first sets it before selecting a tab, so the second keeps
 * "selected_eventId" instead of clearing it.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.tasks.AsyncTask
import app.tabs.TabsView.Tab
import app.permission.CollectionUtils

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SportHomePresenter(context: ClientContext, description: PageDescriptor) : ValtaRenPresenter<SportHomeView>(context, description) {

    /**
     * Set only by onDataLoaded. While it is null, selectedTab falls back to VIRTUAL, getTabsFor
     * returns an empty list, and onViewAttached starts a fresh load.
     */
    private var lastData: VirtualSportsData? = null

    /**
     * Held so onViewDetached can detach the listener and cancel the load; both callbacks clear it
     * once they fire.
     */
    private var initialTask: AsyncTask<VirtualSportsData>? = null

    // Set when a description update switches the tab, so the selected event id survives onTabSelected
    private var keepSelectedEventIdOnTabChanged = false

    override fun getTag(): String {
        return "sport_home"
    }

    /**
     * Matches the descriptor's tabId against the cached section ids. For example, tabId "x" with
     * no section "x" yields ValtaRenSection.VIRTUAL.
     */
    override val selectedTab: Tab
        get() {
        return if (lastData == null) {
            ValtaRenSection.VIRTUAL
        } else CollectionUtils.findFirst(lastData!!.sections) { section: VirtualSection -> section.id == currentDescription.tabId } ?: ValtaRenSection.VIRTUAL
    }

    override fun getTabsFor(description: PageDescriptor): List<Tab> {
        return lastData?.sections ?: emptyList()
    }

    /**
     * Acts only when the tab id differs and a cached section matches it; otherwise nothing changes
     * here.
     */
    override fun updateDescription(description: PageDescriptor) {
        if (description.tabId != currentDescription.tabId) {
            postViewLockedAction { view: SportHomeView ->
                var foundTab: VirtualSection? = null
                if (lastData != null) {
                    for (tab in lastData!!.sections) {
                        if (tab.id == description.tabId) {
                            foundTab = tab
                            break
                        }
                    }
                }

                if (foundTab != null) {
                    // The flag and the copied event id are set before selectTab, so a following
                    // onTabSelected keeps this id instead of nulling it.
                    keepSelectedEventIdOnTabChanged = true
                    currentDescription.putString("selected_eventId", description.getText("selected_eventId"))

                    view.tabs?.selectTab(foundTab)
                }
            }
        }
    }

    override fun onTabSelected(tab: Tab) {
        // The event id survives only a selection flagged by updateDescription. The flag is reset
        // on every call, so it covers a single selection.
        if (!keepSelectedEventIdOnTabChanged) {
            currentDescription.putString("selected_eventId", null)
        }
        keepSelectedEventIdOnTabChanged = false
        loginManager.reset()
        super.onTabSelected(tab)
    }

    /**
     * Posts refreshVirtualViews once, after one second, from a new single-thread scheduler.
     * shutdown stops new tasks but still lets this delayed task run.
     */
    fun scheduleRefresh() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule(Runnable { postViewLockedAction { view: SportHomeView -> view.refreshVirtualViews() } }, 1, TimeUnit.SECONDS)
        executor.shutdown()
    }

    override fun onViewAttached(view: SportHomeView) {
        super.onViewAttached(view)

        if (lastData == null) {
            view.setLoadingVisible(true)

            // An empty tab id is passed as null.
            initialTask = mClientContext.userData.getVirtualSports(if (StringUtils.isEmpty(currentDescription.tabId)) null else currentDescription.tabId, null, loginManager)
                .setListener(object : AsyncTask.TaskListener<VirtualSportsData> {
                    override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                        initialTask = null

                        postViewLockedAction {
                            it.setLoadingVisible(false)
                            it.setEmptyVisible(true)
                        }
                    }

                    override fun onResult(type: AsyncTask.TaskStatus, result: VirtualSportsData) {
                        initialTask = null
                        postViewLockedAction {
                            // An invalid result only shows the empty state; tabs are left as they
                            // were.
                            if (!result.isValid()) {
                                it.setEmptyVisible(true)
                                it.setLoadingVisible(false)
                            } else {
                                // The selected section's id becomes the descriptor's tabId before
                                // the tabs are set, so later tab lookups match it.
                                val section = result.findSelectedSection()
                                val tabId = section!!.id!!
                                currentDescription.tabId = tabId
                                view.selectTab(section)

                                it.setLoadingVisible(false)
                                it.setEmptyVisible(false)
                                it.tabs?.setTabs(result.sections, result.findSelectedSection()!!)
                                it.tabs?.setAvailableTabs(result.sections)
                            }
                        }
                    }
                }).start()
        }
    }

    override fun onViewDetached(view: SportHomeView) {
        super.onViewDetached(view)

        // Clearing the listener before cancelling keeps late callbacks from reaching a detached
        // view.
        if (initialTask != null) {
            initialTask?.setListener(null)
            initialTask?.cancel()
            initialTask = null
        }
    }

    /**
     * Called by VirtualSectionPresenter on every data update. selectedTab is read inside the
     * posted action, after lastData has been replaced.
     */
    fun onDataLoaded(data: VirtualSportsData) {
        lastData = data
        val selectedSection = data.findSelectedSection()
        postViewAction { view: SportHomeView ->
            selectedSection?.let {
                view.showSection(
                    selectedSection
                )
            }
            view.tabs?.setTabs(data.sections, selectedTab)
            view.tabs?.setAvailableTabs(data.sections)
        }
        // Title and name are sent as null when no section is selected.
        AnalyticsEventHub.IMPL.onSportSelected(loginManager, selectedSection?.title, selectedSection?.name)
        stopPerformanceTrace()
    }
}
