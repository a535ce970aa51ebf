package velnedex.corp.velderio.core.data.user

import app.game.GamePlayer
import app.tabs.TabsView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.lobby.LobbyPage
import velnedex.corp.velderio.core.lobby.LobbyTab
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.network.http.HttpException
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * This class handles polling personal data from server.
 * It checks the requirements for calling personal data and schedules task for polling.
 * Polling is stopped with [cancelTask].
 * The requirements are met when the Home lobby tab is current, navigation isn't animating,
 * no jalvedor page is open and the required layers are present.
 * See [fetchPersonalDataIfEligible]
 *
 * @param context client context
 */
class PersonalDataManager internal constructor(val context: ClientContext) : Navigator.NavigationListener {


    /** Contains personal data last pulled from server. */
    var personalData: LobbyWidgetData? = null

    // Data fetching task
    private var task: AsyncTask<LobbyWidgetData>? = null

    /**
     * Tab changes and slider events both route to a page check instead of fetching directly, so
     * the full eligibility rules are always re-evaluated.
     */
    private fun onSliderOrTabChanged() {
        scheduleCurrentPageCheck()
    }

    private fun attachLobbyTabsListener(page: NavigationEntry?) {
        if (page is LobbyPage) {
            if (page.getTabs() == null) {
                page.runWhenResumed {
                    val tabs = (page as LobbyPage).getTabs()
                    tabs?.addTabsListener(lobbyTabsListener)
                }
            } else {
                val tabsLobby: TabsView<LobbyTab>? = page.getTabs()
                tabsLobby?.addTabsListener(lobbyTabsListener)
            }
        }
    }

    private fun detachLobbyTabsListener(page: NavigationEntry?) {
        if (page is LobbyPage) {
            val tabsLobby: TabsView<LobbyTab>? = page.getTabs()
            tabsLobby?.removeTabsListener(lobbyTabsListener)
        }
    }

    /** Returns existing task or creates a new one for fetching personal data */
    private fun scheduleTask(): AsyncTask<LobbyWidgetData>? {
        // Returns the cached task if present. Otherwise it builds one and stores it in the field
        // so later calls reuse it.
        return task ?: run {
            val task = object : AsyncTask<LobbyWidgetData>(context) {
                @Throws(HttpException::class)
                override fun doInBackground(): LobbyWidgetData {
                    return this@PersonalDataManager.context.userData.fetchPersonalData()
                }
            }.setListener(object : AsyncTask.TaskListener<LobbyWidgetData> {
                // Errors keep the last successful personalData and notify no listener.
                override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                    // ignore
                }

                override fun onResult(type: AsyncTask.TaskStatus, result: LobbyWidgetData) {
                    personalData = result
                    // personalDataListeners is a CopyOnWriteArrayList, so a listener may add or
                    // remove listeners during this loop without breaking it.
                    for (listener in personalDataListeners) {
                        listener.onPersonalDataLoaded(result)
                    }
                }
            })
            this.task = task
            return task
        }
    }

    /**
     * Checks personal data page requirement and schedules task if it isn't scheduled yet.
     * Cancels all requests in other cases.
     * Call this method on any UI changes that can affect personal data condition. See class description
     */
    fun fetchPersonalDataIfEligible(navigation: Navigator?) {
        val page: NavigationEntry? = navigation?.findPage(PageType.LOBBY)
        val tabsLobby: TabsView<LobbyTab>? = if (page != null) (page as LobbyPage).getTabs() else null

        // Every condition must hold for polling to run. Failing any one of them cancels the
        // running task.
        if (navigation != null && page != null && tabsLobby != null && tabsLobby.currentTab == LobbyTab.HomeTab &&
            !navigation.isAnimating && navigation.findPage(PageType.JALVEDOR) == null &&
            navigation.hasLayer(PageType.LayerType.BROWSER_WITH_JALVEDOR) &&
            navigation.hasLayer(PageType.LayerType.BROWSER_WITH_FOOTER) &&
            navigation.hasLayer(PageType.LayerType.FULLSCREEN_WITH_FOOTER) &&
            navigation.hasLayer(PageType.LayerType.FULLSCREEN)
        ) {
            // Guards against scheduling a second poller while one is already queued. Eligible
            // checks repeat often, so this matters.
            if (task == null) {
                val task: AsyncTask<LobbyWidgetData>? = scheduleTask()
                // First fetch runs with no delay, then repeats every UPDATE_PERSONAL_DATA_INTERVAL
                // until cancelTask stops it.
                task?.let { context.taskQueue.scheduleTask(it, 0, TaskScheduler.UPDATE_PERSONAL_DATA_INTERVAL) }
            }
        } else {
            cancelTask()
        }
    }


    private val lobbyTabsListener: TabsView.TabsListener<LobbyTab> = object : TabsView.TabsListener<LobbyTab> {
        override fun onTabSelected(tab: LobbyTab) {
            onSliderOrTabChanged()
        }
    }

    private val sliderListener: GamePlayer.GameListener = object : GamePlayer.GameListener {
        override fun onEvent(event: GamePlayer.GameEvent) {
            // Re-check the current page when the slider got opened or initialized on top of Lobby tab.
            if (event == GamePlayer.GameEvent.Opened || event == GamePlayer.GameEvent.Initialized) {
                onSliderOrTabChanged()
            }
        }
    }

    fun attach(navigation: Navigator) {
        context.remoteConfig.addListener(sliderListener)
        navigation.addNavigationListener(this)
        scheduleCurrentPageCheck()
        attachLobbyTabsListener(navigation.findPage(PageType.LOBBY))
    }

    fun detach(navigation: Navigator) {
        context.remoteConfig.removeListener(sliderListener)
        navigation.removeNavigationListener(this)
        navigation.runWhenResumed(checkCurrentPageTask)
        cancelTask()
        detachLobbyTabsListener(navigation.findPage(PageType.LOBBY))
    }

    /** Removes the task listener and stops the task. */
    fun cancelTask() {
        task?.let {
            // The listener is cleared before stopping, so a fetch already in flight cannot
            // overwrite personalData or notify listeners after cancellation.
            it.setListener(null)
            context.taskQueue.stop(it.taskId)
            // Clearing the field lets the next eligible check create and schedule a fresh task.
            task = null
        }
    }

    fun addPersonalDataListener(listener: PersonalDataListener) {
        personalDataListeners.add(listener)
    }

    override fun onPagePushed(navigation: Navigator, page: NavigationEntry) {
        attachLobbyTabsListener(page)
        scheduleCurrentPageCheck()
    }

    override fun onPageClosed(navigation: Navigator, page: NavigationEntry) {
        detachLobbyTabsListener(page)
        scheduleCurrentPageCheck()
    }

    fun scheduleCurrentPageCheck() {
        // A pending check is called off and the check runs 500 ms later, after a transition,
        // since an animating navigator fails the eligibility test.
        context.navigation?.runWhenResumed(checkCurrentPageTask)
        context.navigation?.postDelayed2(checkCurrentPageTask, 500)
    }

    fun removePersonalDataListener(listener: PersonalDataListener) {
        personalDataListeners.remove(listener)
    }

    /**
     * Forces a restart: the current poller is dropped and, if still eligible, a new one fetches
     * immediately.
     */
    fun reset() {
        cancelTask()
        scheduleCurrentPageCheck()
    }

    /**
     * One shared Runnable, so every scheduling call passes the same instance.
     */
    private val checkCurrentPageTask: Runnable = Runnable {
        fetchPersonalDataIfEligible(context.navigation)
    }

    interface PersonalDataListener {
        fun onPersonalDataLoaded(personalData: LobbyWidgetData)
    }

    private val personalDataListeners: MutableList<PersonalDataListener> = CopyOnWriteArrayList()

}
