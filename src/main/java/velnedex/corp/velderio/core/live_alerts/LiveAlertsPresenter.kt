/*
 * Drives a live alerts screen with two tabs: subscribed matches grouped by sport, and per-sport
 * default happening toggles chosen through a sport filter. On bind it registers listeners,
 * refreshes event data through eventsManager, requests the alerts, and draws the current tab.
 * Every redraw goes through renderCurrentTab inside postViewLockedAction. Events the user unchecks
 * are held in uncheckedEventIds and are sent as subscriptions with empty happenings when
 * flushUncheckedEvents runs, on detach or when leaving the match tab. Settings toggles change the
 * live happenings in place, and on detach a deep copy taken at construction decides whether
 * anything is applied and saved.
 */
package velnedex.corp.velderio.core.live_alerts

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PhaseTimer
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.GatewayMaintenanceController
import velnedex.corp.velderio.core.data.ListItemLiveAlertHappening
import velnedex.corp.velderio.core.data.ListItemMyAlertEvent
import velnedex.corp.velderio.core.data.ListItemMyAlertSport
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.HappeningSettings
import velnedex.corp.velderio.core.events.EventSubscriptionManager2
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.SingleEventTask
import app.tabs.FilterView
import app.tabs.HeaderView
import app.tabs.TabsView
import app.analytics.events.AlertsListener

/**
 * Acts as listener for subscriptions, tabs, filters, navigation and list items; these are added in
 * onViewBound and removed in onViewDetached, while the header callback is set once in
 * onFirstViewBound.
 */
class LiveAlertsPresenter(context: ClientContext, currentTab: AlertsTab) :
    BasePresenter<LiveAlertsTabView>(context),
    AlertsSubscriptions.Listener,
    HeaderView.HeaderListener,
    TabsView.TabsListener<AlertsTab>,
    FilterView.FilterSelectionListener<SportLabelProvider>,
    Navigator.NavigationListener,
    LiveAlertsView.SubscriptionInterceptor,
    ListItemLiveAlertHappening.Listener,
    ListItemMyAlertSport.Listener,
    ListItemMyAlertEvent.Listener
{
    // Decides which list renderCurrentTab builds; it starts from the constructor argument and
    // changes in onTabSelected.
    private var currentTab: AlertsTab = currentTab
    private val gatewayMaintenancePresenter = GatewayMaintenanceController(context) {}
    // Ids of events unchecked in the match list but not yet sent. onSubscribe toggles an id,
    // accepts adds or removes it, and flushUncheckedEvents sends and clears them all.
    private var uncheckedEventIds: HashSet<String> = HashSet<String>()
    // For each event the manager reports, the stored subscription gets the new event object and
    // the match list is rebuilt.
    private val eventsManager = EventSubscriptionManager2(context) { _, event ->
        updateEventInSubscriptions(
            event
        )
    }
    // Filled once in init, so sports that gain happenings later do not appear as filters until a
    // new presenter is created.
    private val filters = mutableListOf<SportLabelProvider>()
    // Stays null when no sport is enabled; buildSettingsList then looks up a null key and shows an
    // empty list.
    private var currentFilter: SportLabelProvider? = null

    // Baseline for saveAlertsSettings; it is compared with the merged live happenings to detect
    // changes.
    private var currentAlertsSettings: HappeningSettings

    init {
        // Filter sports are the enabled keys of the FULL coverage happenings, mapped to ids,
        // ordered by sortSportsByFavourites, then wrapped as labels.
        filters += sortSportsByFavourites(
            mClientContext.getUserDataManager().getLiveAlerts().happeningsFor(AlertsSubscriptions.Coverage.FULL).keys
                .filter { LiveAlertsHelper.isSportEnabled(mClientContext, it) }
                .mapTo(ArrayList<String>()) { it.sportId }
        ).map { SportLabelProvider(SportType.fromSportId(it)) }
        currentFilter = filters.firstOrNull()

        // The tree is deep-copied so toggles applied later to the live happenings do not also
        // change this baseline.
        currentAlertsSettings = HappeningSettings(
            context,
            mClientContext.getUserDataManager().liveAlerts.getSettings(mClientContext).getTreeNode().deepCopy()
        )
    }

    override fun onViewBound(view: LiveAlertsTabView) {
        super.onViewBound(view)

        loginManager.startPhase(PhaseTimer.Phase.HANDLE)
        gatewayMaintenancePresenter.onViewAttached(view.visibilityListener())

        mClientContext.getUserDataManager().liveAlerts.addListener(this)

        view.tabs.addTabsListener(this)
        view.tabs.setTabs(listOf(AlertsTab.MATCH_ALERTS, AlertsTab.DEFAULT_SETTINGS), currentTab)
        view.filters.addFilterListener(this)

        view.getNavigation().addNavigationListener(this)

        // Runs before renderCurrentTab so the match list is built from refreshed event objects.
        refreshEventsData()

        // The result callback does nothing; on failure the error and 10000L go to the maintenance
        // controller.
        mClientContext.getUserDataManager().fetchLiveAlerts(object : AsyncTask.TaskListener<LiveAlertSubscriptions> {
            override fun onResult(type: AsyncTask.TaskStatus, result: LiveAlertSubscriptions) { }

            override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                this@LiveAlertsPresenter.gatewayMaintenancePresenter.onGatewayFailure(error, 10000L)
            }
        })

        renderCurrentTab(view)

        AnalyticsEventHub.IMPL.onSelectionAlertSet(loginManager, currentTab)
    }

    // Header icons and callback are set only on the first bind, so later binds do not add them
    // twice.
    override fun onFirstViewBound(view: LiveAlertsTabView) {
        super.onFirstViewBound(view)
        with(view) {
            headerView().addIcon(HeaderView.HeaderAction.BACK)
            headerView().addIcon(HeaderView.HeaderAction.MY_ACCOUNT)
            headerView().setCallback(this@LiveAlertsPresenter)
        }
    }

    override fun onViewDetached(view: LiveAlertsTabView) {
        super.onViewDetached(view)
        // Pending unchecks and settings toggles are sent before the listeners are removed, so
        // leaving the screen persists them.
        flushUncheckedEvents()
        saveAlertsSettings()
        gatewayMaintenancePresenter.onStart()
        mClientContext.getUserDataManager().liveAlerts.removeListener(this)
        view.tabs.removeTabsListener(this)
        view.filters.removeFilterListener(this)
        view.getNavigation().removeNavigationListener(this)
        // Stops further event callbacks, which would otherwise keep rebuilding the match list for
        // a detached view.
        eventsManager.unsubscribeAll()
    }

    // A subscription with no happenings marks its event unchecked, schedules a redraw and returns
    // true; one with happenings clears the mark and returns false. Example: event e1 arriving with
    // an empty list puts e1 in the set.
    override fun accepts(subscription: AlertsSubscriptions.Subscription): Boolean {
        if (subscription.happenings.isEmpty()) {
            uncheckedEventIds.add(subscription.eventInfo.id)
            postViewLockedAction {
                renderCurrentTab(it)
            }
            return true
        }
        uncheckedEventIds.remove(subscription.eventInfo.id)
        return false
    }

    override fun onSubscriptionsChanged(subscriptions: List<AlertsSubscriptions.Subscription>) {
        refreshEventsData()
        postViewLockedAction {
            renderCurrentTab(it)
        }
    }

    override fun onTabSelected(tab: AlertsTab) {
        super.onTabSelected(tab)
        this.currentTab = tab

        postViewLockedAction {
            renderCurrentTab(it)
        }

        // Switching to the settings tab sends pending unchecks right away instead of waiting for
        // detach.
        if (currentTab != AlertsTab.MATCH_ALERTS) {
            flushUncheckedEvents()
        }
    }

    override fun onFilterSelected(filter: SportLabelProvider) {
        currentFilter = filter
        postViewLockedAction {
            renderCurrentTab(it)
        }
    }

    override fun onHeaderAction(icon: HeaderView.HeaderAction) {
        when (icon) {
            HeaderView.HeaderAction.MY_ACCOUNT -> {
            }
            HeaderView.HeaderAction.CLOSE -> {
                postViewLockedAction { it.navigation.closePage(it) }
            }
            HeaderView.HeaderAction.BACK -> {
                postViewLockedAction { it.getNavigation().goBack() }
            }
            else -> {}
        }
    }

    override fun onSubscribe(item: ListItemMyAlertEvent) {
        // remove returns true when the id was present, so the click re-checks a marked event;
        // otherwise the id is added and the event becomes unchecked.
        val wasUnchecked = uncheckedEventIds.remove(item.eventInfo.id)
        if (!wasUnchecked) {
            uncheckedEventIds.add(item.eventInfo.id)
        }
        postViewLockedAction {
            renderCurrentTab(it)
        }

        val happening = mClientContext.getUserDataManager().liveAlerts
            .getSettings(mClientContext).findHappeningNode(item.eventInfo.sportId)

        // When the sport has no happening node, this compares null with the category id and is false.
        val isDefaultCategory = happening?.sportCategoryId() == item.subscription.eventInfo.categoryId

        AnalyticsEventHub.IMPL.onAlertToggled(
            item.eventInfo.id,
            item.subscription.eventInfo.id,
            item.eventInfo.sportId,
            item.eventInfo.categoryId,
            AlertsListener.AlertTab.MY_ALERTS,
            wasUnchecked,
            isDefaultCategory
        )
    }

    override fun onUnsubscribe(item: ListItemMyAlertEvent) {
        // The page is told whether the event is still checked, meaning its id is not in
        // uncheckedEventIds.
        val isChecked = !uncheckedEventIds.contains(item.eventInfo.id)
        postViewLockedAction {
            it.getNavigation().subscribeEvent(item.eventInfo, AlertsListener.AlertTab.MY_ALERTS, isChecked)
        }
    }

    override fun onSportSelected(data: ListItemMyAlertSport) {
        postViewLockedAction {
            ValtaRenActions.openMiriRa(
                mClientContext,
                it.getNavigation(),
                ValtaRenActions.CategoryData.Builder(data.sportCategoryId, data.name, data.sport).build()
            )
        }
    }

    // Changes the enabled flag of the current sport's happening whose id equals name, in place in
    // the live data; nothing is saved until saveAlertsSettings. With no filter or no matching id,
    // nothing changes.
    override fun onCheckedChanged(name: String, isChecked: Boolean) {
        val sport = mClientContext.getUserDataManager().liveAlerts
        val happening = sport.happeningsFor(AlertsSubscriptions.Coverage.FULL)[currentFilter?.sport]?.find {
            it.id == name
        }
        happening?.enabled = isChecked
    }

    override fun onDetails(item: ListItemMyAlertEvent) {
        // A cached event is shown at once; otherwise it is loaded by id, and a load error is
        // ignored, so no page opens.
        val event = mClientContext.getEvents().getEventById(item.eventInfo.id)
        if (event != null) {
            showEventView(event)
        } else {
            SingleEventTask(mClientContext, item.eventInfo.id, null, null)
                .addListener(object : AsyncTask.TaskListener<Event> {
                    override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                    }
                    override fun onResult(type: AsyncTask.TaskStatus, result: Event) {
                        showEventView(result)
                    }
                }).execute()
        }

        // Logged on every call, whether or not the event is found or loads.
        AnalyticsEventHub.IMPL.onAlertEventDetailsOpened(AlertsListener.AlertTab.MY_ALERTS)
    }

    override fun onPagePushed(navigation: Navigator?, entry: NavigationEntry) {
        // Only LIVE_MATCH_ALERTS entries are handled, and the cast requires that such an entry is
        // a LiveAlertsView.
        if (entry.getType() == PageType.LIVE_MATCH_ALERTS) {
            val page = entry as LiveAlertsView
            // once the page is dismissed, hand interception back to this presenter
            page.setOnDismissListener {
                page.setSubscriptionInterceptor(this)
                // Dropping the page's event id means a later flush will not send that event as
                // unchecked.
                uncheckedEventIds.remove(page.getSettingsState().id)
            }
        }
    }

    override fun onPageResumed(navigation: Navigator?, entry: NavigationEntry) {
        if (entry.getType() == PageType.LIVE_MATCH_ALERTS) postViewLockedAction {
            renderCurrentTab(it)
        }
    }

    // Outside the MAIN tab state this page is closed first, then the event page is opened.
    fun showEventView(event: Event) {
        postViewLockedAction {
            if (it.getTabState() != PageType.TabState.MAIN) {
                it.navigation.closePage(it)
            }
            ValtaRenActions.openEvent(it.getNavigation(), event)
        }
    }

    fun updateEventInSubscriptions(event: Event) {
        val sub = mClientContext.getUserDataManager().liveAlerts
        // Finds the subscription by event id and sport id and replaces its event; with no match,
        // only the redraw below can happen.
        sub.findSubscription(event.getId(), event.getSportType().sportId)?.eventInfo?.let {
            it.event = event
        }

        // Only the match tab shows events, so the settings tab skips the rebuild.
        if (currentTab == AlertsTab.MATCH_ALERTS) {
            postViewLockedAction {
                buildMatchAlertsList(it)
            }
        }
    }

    /***
     * @return false if the tabState returned by view is PageType.TabState.MAIN. Else true.
     */
    fun tryDetachView(view: LiveAlertsTabView): Boolean {
        return if (view.getTabState() == PageType.TabState.MAIN) {
            false
        } else {
            // In the non-MAIN case the view goes to the base onViewReady before true is returned.
            super.onViewReady(view)
            true
        }
    }

    // Sorts the argument in place, so callers pass a fresh list. Sports are ranked by index in the
    // configured liveAlerts sports list, and missing ones rank Int.MAX_VALUE. Example: config [b,
    // a] and input [c, a, b] gives [b, a, c].
    fun sortSportsByFavourites(sports: MutableList<String>): List<String> {
        if (sports.size > 1) {
            sports.sortWith { id: String, otherId: String ->
                val rank = mClientContext.getAppConfigManager().getConfig()?.features?.liveAlerts?.sports?.indexOf(id)
                    ?.let { if (it == -1) Int.MAX_VALUE else it }
                    ?: Int.MAX_VALUE
                val otherRank = mClientContext.getAppConfigManager().getConfig()?.features?.liveAlerts?.sports?.indexOf(otherId)
                    ?.let { if (it == -1) Int.MAX_VALUE else it }
                    ?: Int.MAX_VALUE
                // Ties keep their input order because sortWith is stable, so unconfigured sports
                // stay as given.
                compareValues(rank, otherRank)
            }
        }

        // category -> sport
        val map = HashMap<String, String>()
        // When two sports share a category id, the later one overwrites the earlier in the map.
        sports.forEach { sport ->
            mClientContext.getUserDataManager().liveAlerts
                .getSettings(mClientContext).findHappeningNode(sport)?.sportCategoryId()?.let {
                    map[it] = sport
                }
        }

        val favoredSports = ArrayList<String>()
        // Favourite sports come first, in the order of the favourite category ids. Example:
        // favourites [catC] with c in catC turns [b, a, c] into [c, b, a].
        mClientContext.getUserDataManager().getFavourites().getCategoryIds().forEach {
            map[it]?.let {
                favoredSports.add(it)
            }
        }

        val unFavoredSports = ArrayList<String>()
        sports.forEach { //ordering as in sports list
            if (favoredSports.contains(it) == false) {
                unFavoredSports.add(it)
            }
        }

        return favoredSports + unFavoredSports
    }

    // With no unchecked ids it returns without touching subscriptions.
    fun flushUncheckedEvents() {
        if (uncheckedEventIds.isEmpty()) {
            return
        }
        val checkEvents = mutableListOf<AlertsSubscriptions.Subscription>()
        for (event in mClientContext.getUserDataManager().liveAlerts.getSubscriptions().values) {
            // Each unchecked event found in a subscription becomes a request with an empty
            // happenings list; ids not found in any subscription are dropped.
            event.filter {
                uncheckedEventIds.contains(it.eventInfo.id)
            }.forEach {
                checkEvents += AlertsSubscriptions.Subscription(
                    AlertsSubscriptions.EventAlertRequest(
                        it.eventInfo.id,
                        it.eventInfo.sportId
                    ),
                    emptyList()
                )
            }
        }
        if (checkEvents.isNotEmpty()) {
            mClientContext.getUserDataManager().liveAlerts.updateSubscriptions(checkEvents, 0L)
        }
        // Cleared even when nothing matched, so stale ids never carry over to the next flush.
        uncheckedEventIds.clear()
    }

    fun buildMatchAlertsList(view: LiveAlertsTabView) {
        // The match tab has no sport filter, so the filter bar is emptied.
        view.filters.setFilters(emptyList<SportLabelProvider>(), null)
        val map = mClientContext.getUserDataManager().liveAlerts.getSubscriptions()

        val sortedKeys = sortSportsByFavourites(ArrayList(map.keys))

        val result = ArrayList<BaseListItem>()

        sortedKeys.forEach { sportId ->
            map[sportId]?.let {
                if (it.isNotEmpty()) {
                    val type = SportType.fromSportId(sportId)

                    val subscribedEvents = it.mapNotNull { subscription ->
                        if (subscription.eventInfo.event?.isOutright() == true) {
                            null
                        } else {
                            ListItemMyAlertEvent(subscription.eventInfo, !uncheckedEventIds.contains(subscription.eventInfo.id), this, subscription)
                        }
                    }

                    if (subscribedEvents.isNotEmpty()) {
                        // The header's category id comes from the sport's first subscription, even
                        // if that one is an outright.
                        result.add(ListItemMyAlertSport(type, LiveAlertsHelper.sportLabel(mClientContext, type), it.first().eventInfo.categoryId, this))
                        result.addAll(subscribedEvents)
                    }
                }
            }
        }

        view.showTabItems(result, currentTab)
    }

    fun refreshEventsData() {
        val events = HashMap<String, Event>()

        for (eve in mClientContext.getUserDataManager().liveAlerts.getSubscriptions().values) {
            // Collects stored events by event id; a later subscription with the same id overwrites
            // the earlier entry.
            eve.mapNotNull { it.eventInfo.event?.run { it.eventInfo.id to this } }.forEach { (eventId, event) ->
                events[eventId] = event
            }
        }

        val checkedEvents = HashMap<String, Event>()
        // Events returned by the manager replace the stored event objects with the same id.
        eventsManager.subscribeEvents(events.values, emptyMap(), emptyMap()) { true }.forEach {
            checkedEvents[it.getId()] = it
        }

        mClientContext.getUserDataManager().liveAlerts.getSubscriptions().values.forEach { sub ->
            sub.forEach {
                checkedEvents[it.eventInfo.id]?.let { ev -> it.eventInfo.event = ev }
            }
        }
    }

    fun buildSettingsList(view: LiveAlertsTabView) {
        // Filters are shown only on this tab, with the current filter selected.
        view.filters.setFilters(filters, currentFilter)
        val items = mutableListOf<ListItemLiveAlertHappening>()
        mClientContext.getUserDataManager().liveAlerts.happeningsFor(AlertsSubscriptions.Coverage.FULL)[currentFilter?.sport]?.forEachIndexed { i, it ->
           val item = ListItemLiveAlertHappening(
                "${it.id}_${currentFilter?.sport?.sportId}", it.id, mClientContext.getTextProvider().getEnumText(it.nameKey), it.enabled, true, this
            )
            // Every item but the first gets a divider.
            item.showDivider = i > 0
            items += item
        }
        view.showTabItems(items, currentTab)
    }

    fun renderCurrentTab(view: LiveAlertsTabView) {
        when (currentTab) {
            AlertsTab.MATCH_ALERTS -> buildMatchAlertsList(view)
            AlertsTab.DEFAULT_SETTINGS -> buildSettingsList(view)
        }
    }

    fun saveAlertsSettings() {
        // Merges the baseline with the live happenings. Only when the result differs is it applied
        // and saved, and it then becomes the new baseline, so a second detach without changes
        // saves nothing.
        val updatedSettings = HappeningSettings.mergeHappenings(currentAlertsSettings, mClientContext.getUserDataManager().liveAlerts.happeningsFor(AlertsSubscriptions.Coverage.FULL))
        if (updatedSettings != currentAlertsSettings) {
            currentAlertsSettings = updatedSettings
            mClientContext.getUserDataManager().liveAlerts.applySettings(updatedSettings)
            // The save runs with a null listener, so its outcome is not checked here.
            mClientContext.getUserData().saveHappeningSettings(updatedSettings, null).execute()
        }
    }
}
