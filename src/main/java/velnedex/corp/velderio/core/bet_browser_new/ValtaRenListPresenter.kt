package velnedex.corp.velderio.core.bet_browser_new

import app.tabs.TabsView
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.betting.JalvedorObservable
import velnedex.corp.velderio.core.data.EventListItemShortWithSelection
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

/**
 * Base presenter of one bet browser page (one tab of a ValtaRenPresenter screen). While a view is
 * bound it loads R with createUpdateTask, repeats the load every getUpdateInterval, keeps the last
 * good result and hands it to updateData; the page's tabs are told which sections the data has.
 */
abstract class ValtaRenListPresenter<V : ValtaRenView<PV>, PV : PageDescriptionProvider, R>(
    context: ClientContext,
    val description: PageDescriptor
) : BasePresenter<V>(context), AsyncTask.TaskListener<R>, ListItemMevSelection.Listener, EventListItemShortWithSelection.SelectionCallback {

    private var mData: R? = null
    private var mUpdateTaskName: String? = null
    private var mUpdateTask: AsyncTask<R>? = null
    private var isDataLoaded = false

    /**
     * Any change of the bet slip redraws the page from the data it holds, when the page asks for it.
     */
    private val jalvedorObserver = object : JalvedorObservable.JalvedorObserverAdapter() {
        override fun onBetAdded(item: Bet2) {
            refreshView()
        }

        override fun onBetRemoved(item: Bet2) {
            refreshView()
        }

        override fun onJalvedorEmptied() {
            refreshView()
        }

        override fun onJalvedorRefreshed() {
            refreshView()
        }
    }

    abstract fun createUpdateTask(): AsyncTask<R>

    /**
     * Runs once, after the first good result has been shown.
     */
    abstract fun onDataLoaded()

    open fun getUpdateInterval(): Long = TaskScheduler.UPDATE_BET_BROWSER_INTERVAL

    open fun isJalvedorRefreshEnabled(): Boolean = false

    /**
     * Results loaded under the same key are shared between pages; null keeps the data to this page.
     * By default a page shares with the pages of the same class, id and type.
     */
    open fun getCacheKey(): Any? = PageDescriptor.buildKey(javaClass.simpleName, description.id, description.pageType)

    fun getData(): R? = mData

    override fun onViewBound(view: V) {
        super.onViewBound(view)
        attachView(view)
        if (mData == null) {
            getCacheKey()?.let { key ->
                @Suppress("UNCHECKED_CAST")
                (sDataCache[key] as R?)?.let { mData = it }
            }
        }
        val data = mData
        if (data != null) {
            updateData(data)
        } else {
            view.setLoading(true)
        }
        startUpdates()
    }

    override fun onViewUnbound(view: V) {
        stopUpdates()
        detachView(view)
        super.onViewUnbound(view)
    }

    open fun attachView(view: V) {
        if (isJalvedorRefreshEnabled()) {
            mClientContext.bettingManager.registerObserver(jalvedorObserver)
        }
    }

    open fun detachView(view: V) {
        if (isJalvedorRefreshEnabled()) {
            mClientContext.bettingManager.unregisterObserver(jalvedorObserver)
        }
    }

    /**
     * Loads once now, apart from the repeating updates.
     */
    open fun execute() {
        val task = createUpdateTask()
        task.setListener(this)
        task.execute()
    }

    /**
     * Redraws from the data held; with none yet, a load starts.
     */
    open fun refreshView() {
        val data = mData
        if (data != null) {
            updateData(data)
        } else {
            execute()
        }
    }

    /**
     * The repeating load's results replace the page's data only where canUpdate lets them; a load
     * the page asks for (execute) always does.
     */
    private val repeatingUpdateListener = object : AsyncTask.TaskListener<R> {
        override fun onResult(status: AsyncTask.TaskStatus, result: R) {
            if (result == null || canUpdate(result)) {
                onUpdateResult(status, result)
            } else if (mData == null) {
                postViewLockedAction { view -> view.setLoading(false) }
            }
        }

        override fun onError(status: AsyncTask.TaskStatus, exception: Exception) {
            this@ValtaRenListPresenter.onError(status, exception)
        }
    }

    private fun startUpdates() {
        stopUpdates()
        val task = createUpdateTask()
        task.setListener(repeatingUpdateListener)
        mUpdateTask = task
        mUpdateTaskName = mClientContext.taskQueue.scheduleTask(task, 0L, getUpdateInterval())
    }

    private fun stopUpdates() {
        mUpdateTaskName?.let { mClientContext.taskQueue.stop(it) }
        mUpdateTaskName = null
        mUpdateTask?.cancel()
        mUpdateTask = null
    }

    override fun onResult(status: AsyncTask.TaskStatus, result: R) {
        onUpdateResult(status, result)
    }

    override fun onError(taskStatus: AsyncTask.TaskStatus, exception: Exception) {
        mLogger.warn("Update of {} failed: {}", description.id, taskStatus, exception)
        if (mData == null) {
            postViewLockedAction { view -> view.setLoading(false) }
        }
    }

    /**
     * A result that is missing or invalid leaves the data held unchanged.
     */
    open fun onUpdateResult(type: AsyncTask.TaskStatus, result: R) {
        if (type != AsyncTask.TaskStatus.SUCCESS || result == null || !isDataValid(result)) {
            if (mData == null) {
                postViewLockedAction { view -> view.setLoading(false) }
            }
            return
        }
        mData = result
        getCacheKey()?.let { key -> sDataCache[key] = result }
        onDataPrepared(result)
        updateData(result)
        onDataLoaded(result)
        if (!isDataLoaded) {
            isDataLoaded = true
            onDataLoaded()
        }
    }

    open fun isDataValid(data: R): Boolean = true

    open fun canUpdate(data: R): Boolean = true

    /**
     * Called with each good result before it is shown.
     */
    open fun onDataPrepared(data: R) {
    }

    /**
     * Called with each good result after it is shown.
     */
    open fun onDataLoaded(data: R) {
        onDataUpdated(data)
    }

    open fun onDataUpdated(data: R) {
        postViewLockedAction { view -> view.setLoading(false) }
    }

    open fun updateData(data: R) {
        updateView(data)
    }

    /**
     * Tells the page's tabs which sections the data has, and moves to another tab when this one
     * has nothing to show.
     */
    open fun updateView(data: R) {
        postViewLockedAction { view ->
            val tabs = (view.parent as? ValtaRenNewContract)?.tabs
            val fromData = getTabsFrom(data)
            if (tabs != null && fromData.isNotEmpty()) {
                tabs.setTabs(fromData.toList(), findDefaultTab() ?: tabs.currentTab)
            }
            val available = getAvailableTabs(data)
            if (tabs != null && available.isNotEmpty()) {
                tabs.setAvailableTabs(available)
            }
            if (!tryAutoSwitchTab(data)) {
                view.setLoading(false)
            }
        }
    }

    /**
     * Tabs that the data itself brings (virtual sections); empty when the page's tabs are fixed.
     */
    open fun getTabsFrom(data: R): Collection<TabsView.Tab> = emptyList()

    open fun findDefaultTab(): TabsView.Tab? = null

    /**
     * The sections the data has something for, from the counts of the first section.
     */
    open fun getAvailableTabs(data: R): Collection<ValtaRenSection> =
        description.navigationData?.activeSections() ?: emptyList()

    /**
     * Selects the first available section when the current one has nothing; true when it switched.
     */
    open fun tryAutoSwitchTab(data: R): Boolean {
        val available = getAvailableTabs(data)
        if (available.isEmpty()) return false
        val current = ValtaRenSection.fromKey(description.tabId)
        if (current == null || available.contains(current)) return false
        return postViewLockedAction { view ->
            (view.parent as? ValtaRenNewContract)?.selectTab(available.first())
        }
    }

    override fun onEventSelected(event: Event, i: Int) {
        navigateToEvent(event)
    }

    open fun navigateToEvent(event: Event) {
        postViewLockedAction { view ->
            ValtaRenActions.openEvent(view.navigation, event)
        }
    }

    /**
     * A selection picked inside an event row goes on the bet slip (or comes off it), tagged as
     * coming from an event list.
     */
    override fun onEventSelectionUpdated(event: Event, market: Market, selection: Selection) {
        mClientContext.bettingManager.addBet(event, market, selection, BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.NONE))
    }

    override fun onSelected(i: Int, listItemMevSelection: ListItemMevSelection<*>) {
        onSelectionClicked(i, listItemMevSelection)
    }

    /**
     * A selection button puts the selection on the bet slip or takes it off.
     */
    open fun onSelectionClicked(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        mClientContext.bettingManager.toggleSelection(data)
    }

    companion object {
        private val sDataCache = HashMap<Any, Any?>()
    }
}
