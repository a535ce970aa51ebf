/*
 * Drives the price boost home page for one sport category kept under "sportCategoryId" in the page
 * descriptor. Binding a view attaches the event list controller, registers a user-info listener
 * and schedules a repeating fetch; unbinding undoes all three. Each fetch result saves its
 * sections and the raw response, and builds the boost list for the current sport into a
 * per-category cache. refreshView reads that cache for the chosen category, wraps each boost in a
 * card carrying the expand state from priceBoostIds, and posts sections and cards to the view.
 * Clicks on events, boosts and selections are passed to PriceBoostItemDataNew helpers.
 */
package velnedex.corp.velderio.core.price_boost

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.BasePresenter.ViewAction
import velnedex.corp.velderio.core.Callback
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.bean.BaseItem
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.GatewayUserInfo
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.UserDataManager.UserInfoListener
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew.PriceBoostCallback
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory.PriceBoostItem
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory.PriceBoostItem.PriceBoostMultiEventItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskListener
import velnedex.corp.velderio.core.tasks.AsyncTask.TaskStatus
import velnedex.corp.velderio.core.tasks.TaskScheduler

class PriceBoostHomePresenter(context: ClientContext, val description: PageDescriptor) :
    BasePresenter<PriceBoostView>(context), Callback, PriceBoostCallback {
    override fun getTag(): String {
        return "sport_home"
    }

    /**
     * This is the latest fetched response, kept so the user-info listener can rebuild the list
     * with new limits without fetching again.
     */
    private var mResponse: PriceBoostResponse? = null
    private var updateTask: AsyncTask<PriceBoostResponse>? = null

    private var sections: List<PriceBoostResponse.Section> = ArrayList()
    /**
     * This caches boost lists by sport category id. An entry, even an empty one left by onError,
     * stops startUpdates from showing the progress spinner again for that category.
     */
    private val priceBoostData = hashMapOf<String, List<PriceBoostItem>>()
    private val eventListController = EventListController<PriceBoostView>(
        context,
        SelectionPage.PRICE_BOOST_HOME,
        {},
        false,
    )

    /**
     * Rebuilds only when the price boost limits differ between the old and new user info. It
     * stores the result under the section flagged current and does nothing if there is no such
     * section or no response yet.
     */
    private val userInfoListener =
        UserInfoListener { oldUserInfo: GatewayUserInfo?, newUserInfo: GatewayUserInfo ->
            val oldLimits = oldUserInfo?.limits?.priceBoostLimits
            val newLimits = newUserInfo.limits?.priceBoostLimits
            if (oldLimits != newLimits) {
                val sportId = sections.firstOrNull { it.isCurrent }?.id ?: return@UserInfoListener
                mResponse?.let {
                    priceBoostData[sportId] =
                        PriceBoostListBuilder.collectPriceBoosts(
                            it.events,
                            it.prepacks,
                            it.priceBoosts,
                            mClientContext.userDataManager.priceBoostLimits,
                            mClientContext
                        )
                            .first
                    refreshView()
                }
            }
        }

    override fun onViewBound(view: PriceBoostView) {
        super.onViewBound(view)
        eventListController.attachView(view)
        mClientContext.userDataManager.addUserInfoChangedListener(userInfoListener)
        startUpdates()
    }

    override fun onViewUnbound(view: PriceBoostView) {
        super.onViewUnbound(view)
        eventListController.detachView(view)
        mClientContext.userDataManager.removeUserInfoChangedListener(userInfoListener)
        stopUpdates()
    }

    /**
     * Stops the running task before scheduling a new one, so updateTask always refers to the
     * latest fetch.
     */
    override fun execute() {
        stopUpdates()
        startUpdates()
    }

    private fun startUpdates() {
        // This may be null; the fetch then runs without a category and the id is taken from the
        // response in onResult.
        val sportCategoryId = description.getText("sportCategoryId")

        if (sportCategoryId == null || priceBoostData[sportCategoryId] == null) {
            postViewLockedAction(ViewAction { view: PriceBoostView ->
                view.showProgress(
                    true
                )
            })
        }


        val task =
            mClientContext.userData.fetchPriceBoosts(sportCategoryId, loginManager).withListener(object :
                TaskListener<PriceBoostResponse> {
                override fun onError(type: TaskStatus, error: Exception) {
                    // getOrPut keeps any list already cached and only inserts an empty one, so a
                    // failed refresh never wipes data shown earlier.
                    if (sportCategoryId != null) priceBoostData.getOrPut(sportCategoryId) { emptyList() }
                    postViewLockedAction(ViewAction { view: PriceBoostView -> view.showProgress(false) })
                    refreshView()
                }

                override fun onResult(type: TaskStatus, response: PriceBoostResponse) {
                    this@PriceBoostHomePresenter.mResponse = response
                    sections = response.sections
                    // Prefers the section the response marks current and falls back to the
                    // requested id. Example: with a null request and "football" marked current,
                    // the list is stored under "football" and that id is written into the
                    // descriptor.
                    val sportId = sections.firstOrNull { it.isCurrent }?.id ?: sportCategoryId

                    if (sportId != null) {
                        priceBoostData[sportId] =
                            PriceBoostListBuilder.collectPriceBoosts(
                                response.events, response.prepacks, response.priceBoosts,
                                mClientContext.userDataManager.priceBoostLimits,
                                mClientContext
                            )
                                .first
                        if (null == sportCategoryId) {
                            description.putString(
                                "sportCategoryId",
                                sportId
                            )
                        }
                    }

                    refreshView()
                    postViewLockedAction(ViewAction { view: PriceBoostView ->
                        view.showProgress(
                            false
                        )
                    })
                }
            })

        updateTask = task
        // The task is queued with 0 and TaskScheduler.UPDATE_LOBBY_SPORTS_INTERVAL as its timing
        // arguments. stopUpdates later finds it again by task name.
        mClientContext.taskQueue.scheduleTask(
            task,
            0,
            TaskScheduler.UPDATE_LOBBY_SPORTS_INTERVAL
        )
    }

    /**
     * This is true until the first refreshView finishes. It enables the one-time section fallback
     * and is passed to showSections.
     */
    private var isFirstUpdate = true

    /**
     * updateTask is not cleared here, so calling this twice stops and cancels the same task again.
     */
    private fun stopUpdates() {
        val task = updateTask
        if (task != null) {
            mClientContext.taskQueue.stop(task.getTaskName())
            task.cancel()
        }
    }

    fun refreshView() {
        var sportCategoryId = description.getText("sportCategoryId")

        // On the first update, fall back to the first section if the stored category is not listed
        if (isFirstUpdate) {
            val currentSection = sections.firstOrNull { it.id == sportCategoryId }
            // Example: stored "tennis" with sections [football, basketball] switches the
            // descriptor to football and refetches without drawing the stale category.
            if (null == currentSection && sections.isNotEmpty()) {
                description.putString(
                    "sportCategoryId",
                    sections.first().id
                )
                execute()
                isFirstUpdate = false
                return
            }

        }

        // A missing id falls back to the section marked current, which may also be null and then
        // yields no items.
        if (sportCategoryId == null) sportCategoryId =
            sections.firstOrNull { it.isCurrent }?.id
        // This local shadows the sections field for the rest of the method, including the lookup
        // for the analytics name.
        val sections = sections.map { BaseItem.SimpleItem(it.id, it.name, false) }
        val items = priceBoostData[sportCategoryId]


        val priceBoostItems = items?.map { priceBoost ->
            PriceBoostItemDataNew(
                priceBoost,
                this@PriceBoostHomePresenter,
                PriceBoostItemDataNew.DisplayType.HOME
            ).apply {
                // Expand state lives in priceBoostIds rather than in the cards, because new cards
                // are built on every refresh.
                setExpanded(priceBoostIds.contains(priceBoost.priceBoost.id))
                // Only PREPACK boosts with more than four events can expand. The cast relies on
                // every PREPACK item being a PriceBoostMultiEventItem; any other item makes it
                // throw.
                setExpandable(
                    priceBoost.priceBoost.betKind == PriceBoost.BetKind.PREPACK &&
                            (priceBoost as PriceBoostMultiEventItem).events.size > 4
                )
            }
        } ?: emptyList()
        postViewLockedAction {
            view ->
            view.showSections(sections, sportCategoryId, isFirstUpdate)
            view.showItems(priceBoostItems)
        }

        isFirstUpdate = false

        val section = sections.firstOrNull { it.id == sportCategoryId }
        // Reports the sport derived from the category id; the section name is null when the id is
        // not among the sections.
        val sportType = SportType.fromCategoryId(sportCategoryId)
        AnalyticsEventHub.IMPL.onSportViewed(
            loginManager,
            sportType.sportId,
            section?.name
        )
        stopPerformanceTrace()
    }

    override fun onEventClick(event: Event) {
        postViewLockedAction({ view ->
            PriceBoostItemDataNew.navigateToEvent(
                event,
                PageType.BET_BROWSER,
                view.getNavigation()
            )
        })
    }

    /**
     * These are the ids of expanded boost cards, toggled by onExpandClick and read on each
     * refresh.
     */
    private val priceBoostIds = hashSetOf<String>()

    override fun onExpandClick(
        priceBoostId: String,
        displayType: PriceBoostItemDataNew.DisplayType
    ) {
        postViewLockedAction({
            // Toggles membership, so a second click on the same card collapses it, then redraws
            // with the new state.
            if (priceBoostIds.contains(priceBoostId)) priceBoostIds.remove(priceBoostId)
            else priceBoostIds.add(priceBoostId)
            refreshView()
        })
    }

    override fun onPriceBoostClick(data: PriceBoostItem) {
        // Boost and selection clicks are both tagged as MEV widgets on the PRICE_BOOST_HOME page.
        PriceBoostItemDataNew.openPriceBoost(
            mClientContext, data, null, PageType.BET_BROWSER,
            BetSelection2(WidgetType.MEV, SelectionPage.PRICE_BOOST_HOME)
        )
    }

    override fun onSelectionClick(
        event: Event,
        market: Market,
        selection: Selection,
        priceBoostId: String?
    ) {
        PriceBoostItemDataNew.openSelection(
            mClientContext, event, market, selection, priceBoostId,
            BetSelection2(WidgetType.MEV, SelectionPage.PRICE_BOOST_HOME),
            PageType.BET_BROWSER
        )
    }

    /**
     * Stores the new category, then redraws at once from whatever is cached for it (an empty list
     * if nothing is), then restarts the fetch to load fresh data.
     */
    fun setSportCategoryId(categoryId: String?) {
        description.putString("sportCategoryId", categoryId)
        loginManager.reset()
        refreshView()
        execute()
    }
}
