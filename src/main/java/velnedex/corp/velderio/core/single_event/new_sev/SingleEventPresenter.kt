/*
 * Runs a single-event page: it fetches the event named by the page descriptor's id, subscribes to
 * push updates for it, and feeds each new version into the market board presenter and the view
 * (header, toolbar buttons, notes, boost and bet builder widgets). Listeners and the market board
 * are attached in onViewBound and detached in onViewUnbound, and every bind starts a fresh load
 * that cancels the previous fetch. Fetch results, push messages and failed loads all write the
 * shared `event` field, which the callbacks read before posting view-locked work. loadEventMarkets
 * is the common re-render path, and it recomputes the big-fish flag before drawing. One-shot
 * descriptor values (view, stats_tab, market and selection ids) are cleared once used, so they
 * take effect a single time.
 */
package velnedex.corp.velderio.core.single_event.new_sev

import app.analytics.AnalyticsEventHub
import row.Row
import row.SelectionRow
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.EarlySettlementType
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.BrowserHost
import velnedex.corp.velderio.core.bet_browser.EventWidgetsPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptorUpdater
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.betting.Jalvedor
import velnedex.corp.velderio.core.betting.BetListenerRegistry
import velnedex.corp.velderio.core.betting.JalvedorState2
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData
import velnedex.corp.velderio.core.data.GatewayMaintenanceController
import velnedex.corp.velderio.core.data.Country
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.data.view_config.ViewConfig
import velnedex.corp.velderio.core.events.EventListener2
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostWidgetItemData
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.single_event.EventPageTabs
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import velnedex.corp.velderio.core.single_event.data.list.SevMarketsPresenter
import velnedex.corp.velderio.core.single_event.switcher.SingleEventSwitcherPresenter
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.data.ApiListener
import velnedex.corp.velderio.core.video.VideoContainer
import app.analytics.events.AlertsListener

/**
 * Implements many listener interfaces so this one object can be registered with navigation, live
 * alerts, settings and the video container; login and betting updates instead go through the
 * separate authListener and jalvedorListener objects below.
 */
class SingleEventPresenter(context: ClientContext, val description: PageDescriptor) :
    BasePresenter<NewSingleEventView>(context), SevToolbar.Listener,
    AlertsSubscriptions.Listener, UserDataManager.SettingsListener, VideoContainer.WidgetChangeListener,
    Navigator.NavigationListener, BrowserHost,
    SevGridRowSelectionsData.SelectionCallback, WinningsBoostWidgetItemData.WinningsBoostWidgetCallback {

    // once the gateway answers again the page loads its event anew
    private val gatewayMaintenancePresenter = GatewayMaintenanceController(mClientContext) { loadEvent(description.id) }
    /**
     * One instance serves subscribeToEvent and unsubscribeFromEvent, so the unsubscribe request
     * names the same listener that the subscribe request registered.
     */
    private val subscriptionHandler = EventMessageListener()
    /**
     * Attached to the markets view in onViewBound and detached in onViewUnbound; renderEvent is
     * called on it for every loadEventMarkets and for most push message types.
     */
    val marketBoardPresenter: SevMarketsPresenter = SevMarketsPresenter(mClientContext)
    /**
     * Both the start and the success of a login rerun loadEventMarkets on the current event, so
     * markets and buttons are redrawn for the new session; before the first event has loaded, both
     * callbacks do nothing.
     */
    private val authListener = object : LoginManager.LoginListenerAdapter() {
        override fun onLoginStarted(
            loginData: LoginSession?,
            logoutType: LoginManager.LoginReason?,
            logoutReason: LoginManager.GatewayErrorCode?
        ) {
            event?.let { loadEventMarkets(it) }
        }

        override fun onLoginSuccess(mode: LoginManager.LoginMode?, loginData: LoginSession?) {
            event?.let { loadEventMarkets(it) }
        }
    }
    /**
     * Built once at construction and handed to view.bindEvent on every renderEvent call.
     */
    private val statisticListener: EventPageTabs.PageTabListener = createStatisticListener()
    /**
     * Starts expanded; onExpandedChanged stores the user's choice, so later renderWidgets calls
     * rebuild the boost widget in the same state.
     */
    private var isWinningsBoostExpanded = true

    /**
     * Holds the latest event from a fetch result, a push message or a failed load. It is null
     * until one of these arrives, and on unbind it is reset to null unless it was marked
     * unavailable.
     */
    var event: Event? = null

    /**
     * Once the notes widget is closed it stays hidden for the life of this presenter, which lets
     * the bet builder widget or the advert take its slot in renderWidgets.
     */
    private var eventNotesClosed = false
    /**
     * Recomputed only in loadEventMarkets; each header update passes it to showBigFishEvent, so a
     * header drawn before the first loadEventMarkets shows it as false.
     */
    private var isBigFish = false
    /**
     * Only the newest fetch is kept, so loadEvent can detach and cancel it before it starts
     * another one.
     */
    private var loadEventTask: AsyncTask<Event>? = null
    /**
     * Added to the betting manager in onViewBound and removed in onViewUnbound, so summary updates
     * reach the header only while a view is bound.
     */
    private val jalvedorListener = object : BetListenerRegistry.NoOpBetStateListener() {
        override fun onSummaryUpdated(data: BetPlacementSummaryData?, state: JalvedorState2?, count: Int) {
            // A change in the jalvedor pick count redraws the header for the current event.
            event?.let { event ->
                postViewLockedAction { updateEventHeader(event, it) }
            }
        }
    }

    /**
     * Returns a listener that, once the statistics tabs have loaded, sets the MATCH_INFO button's
     * title and badge and may open the event info page once.
     */
    fun createStatisticListener(): EventPageTabs.PageTabListener {
        return object : EventPageTabs.PageTabListener {
            override fun onTabsLoaded(data: EventPageTabs.PageTabState?) {
                postViewLockedAction { view ->
                    val isLsmMatches: Boolean =
                        (event?.getStatistics(mClientContext)?.getProviderName() == "ABIOS")
                    val title = mClientContext.getTextProvider()
                        .getEnumText(if (isLsmMatches) UiStringKey.EVENT_INFO_TEXT else UiStringKey.MATCH_INFO_TEXT)
                    // The badge is shown only when the statistics newBadge config exists and is
                    // enabled, the sport is soccer, and the switcher is in the LSM layout. A
                    // missing config anywhere on the chain yields false.
                    val badgeVisible = mClientContext.getAppConfigManager().getConfig()?.features?.statisticsSection
                        ?.newBadge?.let { newBadgeConfig ->
                            newBadgeConfig.isEnabled(mClientContext) &&
                                event?.sport == SportType.SOCCER &&
                                view.getSwitcherState() == EventPageTabs.MediaLayout.LSM
                        } ?: false
                    // Unlike populateTabs, which computes the availability and active flags, this
                    // button is always passed true for both.
                    val statisticsTabData = NewSingleEventView.ButtonProperties(
                        SevToolbar.IconType.MATCH_INFO,
                        true,
                        true,
                        title,
                        badgeVisible
                    )
                    view.setButtonProperties(statisticsTabData)
                    // The stats_tab request works once: it opens the event info and clears the
                    // key. If no event is loaded yet, the key stays set and the next tab load
                    // tries again.
                    if (description.getText("stats_tab") != null) {
                        event?.let { event ->
                            view.openEvent(mClientContext, event)
                            description.putString("stats_tab", null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only selection rows that carry a selection create a bet, and they go through
     * createValidatedBet; other rows, and taps before an event has loaded, are ignored.
     */
    override fun onCellSelected(
        cell: Row?,
        recyclerPosition: Int
    ) {
        event?.let { event ->
            if (cell is SelectionRow && cell.getSelection() != null) {
                mClientContext.getBettingManager().createValidatedBet(
                    event,
                    cell.getMarket(),
                    cell.getSelection(),
                    createTrackingInfo(event),
                    null
                )
            }
        }
    }

    override fun onSettingsChanged(oldSettings: UserSettings?, settings: UserSettings?) {
        // The header is redrawn only when there were no previous settings or the odds format
        // changed. Any other settings change leaves the view as it is.
        if (oldSettings == null || oldSettings.getOddsFormat() != settings?.getOddsFormat()) {
            event?.let { event -> postViewLockedAction { updateEventHeader(event, it) } }
        }
    }

    /**
     * Nothing to do here; only onSettingsChanged reacts to settings.
     */
    override fun onSettingsUpdated(settings: UserSettings?) {}

    override fun onViewReady(view: NewSingleEventView) {
        // The squads bet builder is opened before navigating back only when the page was opened
        // for that pop-up (the opening page is a value of the page's descriptor).
        if (description.getText("OPENING_PAGE_KEY") == "SQUADS_BB_WIDGET_POP_UP") {
            view.getNavigation().openSquadsBetBuilder(mClientContext)
        }
        // Runs in both cases, after the optional squads pop-up. The BACK toolbar icon also lands
        // here, so that check applies to back presses too.
        view.getNavigation().goBack()
    }

    override fun getTag(): String {
        // Also passed as the screen name when a failed load is reported to analytics.
        return "sev_home"
    }

    /**
     * Always yields the same SEV widget and page values, whatever the event; onCellSelected and
     * addSelectionToJalvedor both use it.
     */
    fun createTrackingInfo(event: Event): BetSelection2 {
        return BetSelection2(WidgetType.SEV, BetSelection2.SelectionPage.SEV_HOME)
    }

    /**
     * True only when a video container exists, it currently holds this event id, and its stored
     * "EventVideoStreamType" index maps to the given type. For example, a stored 0, or no stored
     * value since the default is 0, selects ContentType.entries[0].
     */
    fun isEventVideoType(
        widgetsView: VideoContainer?,
        eventId: String?,
        type: VideoContainer.ContentType?
    ): Boolean {
        // the widget remembers the last selected stream type as an index into ContentType entries
        return widgetsView != null && eventId == widgetsView.getEventId() &&
            type == VideoContainer.ContentType.entries.toTypedArray()[widgetsView.getIntPreference(
                "EventVideoStreamType",
                0
            )]
    }

    fun loadEvent(eventId: String) {
        // The old task's listener is detached before it is cancelled, so a late callback from a
        // superseded fetch cannot overwrite the event or re-render the page.
        loadEventTask?.setListener(null)
        loadEventTask?.cancel()
        loadEventTask = mClientContext.getUserData().fetch(eventId, ApiListener.NoOpListener())
            .setListener(object : AsyncTask.TaskListener<Event> {
                override fun onError(
                    type: AsyncTask.TaskStatus,
                    error: Exception
                ) {
                    // The gateway failure is passed to the maintenance controller together with
                    // the bet browser update interval; the controller's callback reloads the event
                    // by the descriptor id.
                    gatewayMaintenancePresenter.onGatewayFailure(error, TaskScheduler.UPDATE_BET_BROWSER_INTERVAL)
                    // An event that is already loaded is reused so its data stays on screen;
                    // otherwise a bare Event carrying only the id stands in.
                    val event = this@SingleEventPresenter.event ?: Event(eventId)
                    // Because the event is marked unavailable, updateEventViews clears the
                    // toolbar, and onViewUnbound keeps the event so the next bind can render it at
                    // once.
                    event.setUnavailable(true)
                    loadEventMarkets(event)
                    AnalyticsEventHub.IMPL.onEventLoadFailed(getTag(), eventId)
                }

                override fun onResult(
                    type: AsyncTask.TaskStatus,
                    result: Event
                ) {
                    var event = result
                    // Subscribing returns the events manager's instance for this id. When its
                    // details level differs from the fetched result, that instance takes the
                    // update and becomes the page's event, so the page and later pushes both use
                    // the subscribed instance.
                    val subscribedEvent = subscribeToEvent(result)
                    if (subscribedEvent.getDetailsLevel() != event.getDetailsLevel()) {
                        subscribedEvent.applyUpdate(mClientContext, result)
                        event = subscribedEvent
                    }
                    val loadedEvent = event
                    this@SingleEventPresenter.event = loadedEvent
                    loadEventMarkets(loadedEvent)
                    // The descriptor is filled from the event only when it lacks event details and
                    // the ids match, and only then is it passed to PageDescriptorUpdater.
                    if (!description.hasSevDetails() && loadedEvent.id == description.id) {
                        description.populateFromEvent(loadedEvent)
                        PageDescriptorUpdater.update(mClientContext, description)
                    }

                    // The raw result goes along with the event because the prepacks for the view
                    // parameter are read from the fetched result.
                    postViewLockedAction { view -> handleViewParam(view, loadedEvent, result) }
                    // This runs after every successful load, but openRequestedMarket clears the
                    // requested ids only once the event has markets.
                    postViewLockedAction { openRequestedMarket(loadedEvent) }
                }
            }).start()
    }

    // Opens the page part requested through the "view" parameter, or syncs the streaming widget
    private fun handleViewParam(
        view: NewSingleEventView,
        event: Event,
        result: Event
    ) {
        // A non-empty "view" value is cleared before it is acted on, so a later load does not
        // repeat the navigation.
        val viewParam = description.getText("view")
        if (!StringUtils.isEmpty(viewParam)) {
            description.putString("view", null)
            when (viewParam) {
                "matchspecials", "quickbets" -> {
                    val prepacks = result.getJalvedor()?.getAccas()
                    if (prepacks != null && prepacks.isNotEmpty()) {
                        // Accas are split by feed. "matchspecials" needs at least one manual-feed
                        // acca and "quickbets" needs at least one other acca. For example,
                        // "quickbets" with three manual accas and no others returns without
                        // opening anything.
                        val (manual, other) = prepacks.partition { it.getFeed() == Jalvedor2.Acca.FEED_MANUAL }
                        if ((viewParam != "matchspecials" || manual.isEmpty()) &&
                            (viewParam != "quickbets" || other.isEmpty())
                        ) {
                            return
                        }
                        // The last argument is true only for "quickbets". The currently selected
                        // market group id from the board goes along with it.
                        view.getNavigation().openBetBuilderPage(
                            BetBuilderPresenter.BetBuilderArgs(
                                event.id,
                                marketBoardPresenter.currentMarketGroupId,
                                viewParam == "quickbets"
                            )
                        )
                    }
                }
                "stream" -> openVideoFromStream(view, event)
            }
            // Any non-empty view value, including one not matched above, skips the streaming
            // widget sync for this load.
            return
        }
        // Without a view value, the streaming widget is synced through a named view-locked action.
        runViewLockedAction("sev_streaming_widget_sync", 2) { syncStreamingWidget(view, event) }
    }

    /**
     * If the container already shows this event, or is idle, it switches to this event. Otherwise,
     * or when there is no container at all, closeWidgets is called for the SEV element.
     */
    private fun syncStreamingWidget(view: NewSingleEventView, event: Event) {
        val widgetsView = view.getNavigation().getVideoContainer()
        if (widgetsView != null && (event.id == widgetsView.getEventId() || widgetsView.isIdle())) {
            widgetsView.switchEvent(event.id)
            return
        }
        EventWidgetsPresenter.closeWidgets(widgetsView, VideoContainer.UiElement.SEV)
    }

    // Scrolls the market board to the market group, market or selection passed with the page
    private fun openRequestedMarket(event: Event) {
        var marketGroupId = description.getText("market_group_id")
        val marketGroupType = description.getText("market_group_type")
        val marketId = description.getText("marketId")
        val selectionId = description.getText("selectionId")
        // Nothing happens unless at least one of the four keys is set.
        if (marketId != null || marketGroupId != null || marketGroupType != null || selectionId != null) {
            // The keys are cleared only when the event has markets. A request that arrives with an
            // empty event therefore waits for a later load result that has markets.
            if (event.markets.isNotEmpty()) {
                description.putString("selectionId", null)
                description.putString("marketId", null)
                description.putString("market_group_id", null)
                description.putString("market_group_type", null)
                // An explicit group id wins. Otherwise the group is looked up by type: for
                // example, a type "AZ" or an unknown name both resolve to MarketGroupType.AZ.
                if (marketGroupId == null) {
                    // A name that is not a MarketGroup.MarketGroupType, or no type, falls back to
                    // the A-Z group.
                    val groupType = marketGroupType?.let { name -> MarketGroup.MarketGroupType.entries.firstOrNull { it.name == name } } ?: MarketGroup.MarketGroupType.AZ
                    val marketTab = event.findMarketGroup { group -> group.getType() == groupType }
                    // When no group of that type exists, an empty string is passed as the group
                    // id.
                    marketGroupId = if (marketTab == null) "" else marketTab.getId()
                }
                // The market and selection ids may still be null; only whichever of them the
                // descriptor held are passed through.
                marketBoardPresenter.expandMarketSelection(marketGroupId, marketId, selectionId)
            }
        }
    }

    /**
     * Undoes each registration made in onViewBound and detaches the market board from the markets
     * view.
     */
    override fun onViewUnbound(view: NewSingleEventView) {
        super.onViewUnbound(view)
        view.getNavigation().removeListener(this)
        mClientContext.getUserDataManager().getLiveAlerts().removeListener(this)
        mClientContext.getLoginManager().removeListener(authListener)
        mClientContext.getUserDataManager().removeSettingsListener(this)
        mClientContext.getBettingManager().removeListener(jalvedorListener)
        registerVideoListener(view, false)
        marketBoardPresenter.onStart()
        marketBoardPresenter.onViewDetached(view.getMarketsView())
        gatewayMaintenancePresenter.onStart()
        // The unsubscribe request is built with the same handler and event as the subscription.
        event?.let { unsubscribeFromEvent(it) }
        // An unavailable event survives unbinding, so onViewBound can render the failed state
        // right away while the new fetch runs.
        if (event?.isUnavailable() != true) {
            event = null
        }
    }

    /**
     * Registers the listeners and attaches the market board and the maintenance controller to the
     * view's parts before any rendering.
     */
    override fun onViewBound(view: NewSingleEventView) {
        super.onViewBound(view)
        view.getNavigation().addListener(this)
        mClientContext.getUserDataManager().getLiveAlerts().addListener(this)
        mClientContext.getLoginManager().addListener(authListener)
        mClientContext.getUserDataManager().addSettingsListener(this)
        mClientContext.getBettingManager().addListener(jalvedorListener)
        registerVideoListener(view, true)
        marketBoardPresenter.onViewAttached(view.getMarketsView())
        gatewayMaintenancePresenter.onViewAttached(view.getEventData())
        // An event kept from earlier, currently only an unavailable one, is rendered at once
        // instead of waiting for the fetch.
        event?.let { event ->
            loadEventMarkets(event)
        }
        // A fresh fetch starts on every bind, replacing any earlier task.
        loadEvent(description.id)
    }

    /**
     * Only content type changes for the current event refresh the toolbar, because the active
     * flags of the video, audio and tracker buttons depend on the content type.
     */
    override fun onContentTypeChanged(
        eventId: String,
        oldType: VideoContainer.ContentType,
        newType: VideoContainer.ContentType
    ) {
        event?.let { event ->
            if (eventId == event.id) {
                updateEventViews(event)
            }
        }
    }

    /**
     * Prepacks in the current language are added to the request only when the config enables the
     * in-play bet builder; the returned event is the events manager's subscribed instance.
     */
    private fun subscribeToEvent(event: Event): Event {
        val eventsManager = mClientContext.getEvents()
        val request = mClientContext.getEvents().newSubscriptionBuilder(event.id).setListener(subscriptionHandler).addForEvent(event)
        mClientContext.getAppConfigManager().getConfig()?.let { config ->
            if (config.features?.betBuilder?.enableInPlay == true) {
                request.addPrepacks(mClientContext.getLanguageProvider().currentLanguage)
            }
        }
        return eventsManager.subscribe(event, request)
    }

    private fun unsubscribeFromEvent(event: Event) {
        val eventsManager = mClientContext.getEvents()
        val request = mClientContext.getEvents().newSubscriptionBuilder(event.id).setListener(subscriptionHandler).addForEvent(event)
        // Unlike subscribeToEvent, prepacks are always added here, whatever the config says.
        eventsManager.unsubscribe(request.addPrepacks(mClientContext.getLanguageProvider().currentLanguage))
    }

    /**
     * The ids are not compared; the current event's toolbar is simply rebuilt.
     */
    override fun onEventIdChanged(oldEventId: String, eventId: String) {
        event?.let { updateEventViews(it) }
    }

    /**
     * A change in alert subscriptions can flip the LIVE_ALERTS active flag, which populateTabs
     * computes from isSubscribed.
     */
    override fun onSubscriptionsChanged(subscriptions: List<AlertsSubscriptions.Subscription>) {
        event?.let { event ->
            postViewLockedAction { updateEventViews(event) }
        }
    }

    /**
     * Open events get the full toolbar from populateTabs. Resulted or unavailable events get
     * cleared buttons instead.
     */
    fun updateEventViews(event: Event) {
        if (!event.isResulted() && !event.isUnavailable()) {
            postViewLockedAction { populateTabs(event, it) }
            return
        }
        postViewLockedAction { clearButtons(it) }
    }

    /**
     * Stores the new state and rebuilds the widgets, so the boost widget is recreated with it.
     */
    override fun onExpandedChanged(isExpanded: Boolean) {
        isWinningsBoostExpanded = isExpanded
        event?.let { event ->
            postViewLockedAction { renderWidgets(event, it) }
        }
    }

    override fun onDetailsClicked(config: ViewConfig.BoostViewConfig.BoostOffer) {
        postViewLockedAction { openWinningsBoost(it) }
    }

    /**
     * Clicks that arrive before an event has loaded are ignored.
     */
    override fun onPlaceBetClicked(config: ViewConfig.BoostViewConfig.BoostOffer) {
        val event = this.event ?: return
        postViewLockedAction { handleWinningsBoostConfig(config, event, this, it) }
    }

    /**
     * Handles pushes for the subscribed event. Each message first replaces the current event, and
     * then the message type decides how much is redrawn.
     */
    inner class EventMessageListener : EventListener2 {
        override fun onEventMessage(message: PushEventMessage, event: Event) {
            super.onEventMessage(message, event)
            // Types that fall into the empty else branch still update the stored event, without
            // any redraw.
            this@SingleEventPresenter.event = event
            when (message.getType()) {
                // Full details or event pushes render the board right away and then run the whole
                // loadEventMarkets path, which renders the board again, recomputes big fish and
                // redraws the view.
                PushChannelType.FULL_DETAILS, PushChannelType.EVENT -> {
                    marketBoardPresenter.renderEvent(event)
                    postViewLockedAction { loadEventMarkets(event) }
                }
                // Market and prepack pushes redraw only the header and the board, so isBigFish
                // keeps its last computed value.
                PushChannelType.MARKET, PushChannelType.MARKETS, PushChannelType.PREPACKS -> {
                    postViewLockedAction {
                        updateEventHeader(event, it)
                        marketBoardPresenter.renderEvent(event)
                    }
                }
                // Scoreboard and statistic pushes redraw only the header.
                PushChannelType.SCOREBOARD, PushChannelType.STATISTIC -> {
                    postViewLockedAction { updateEventHeader(event, it) }
                }
                else -> {}
            }
        }
    }

    /**
     * Both this and renderEventData draw the header from the stored isBigFish flag.
     */
    private fun updateEventHeader(event: Event, view: NewSingleEventView) = view.showBigFishEvent(event, isBigFish)

    /**
     * Full redraw: it binds the event with the statistics listener, draws the header and the
     * no-markets state, and then the widgets.
     */
    private fun renderEvent(event: Event, view: NewSingleEventView) {
        view.bindEvent(event, statisticListener)
        renderEventData(event, view)
        // A resulted event shows the no-markets state even when it still has markets.
        view.showNoMarkets(event.isResulted() || event.markets.isEmpty())
        renderWidgets(event, view)
    }

    private fun renderEventData(event: Event, view: NewSingleEventView) {
        view.showBigFishEvent(event, isBigFish)
    }

    /**
     * Every icon except MATCH_INFO gets a button with the active flag false and availability true
     * only for BACK. MATCH_INFO keeps what the statistics listener set.
     */
    private fun clearButtons(view: NewSingleEventView) {
        for (type in SevToolbar.IconType.entries) {
            if (type !== SevToolbar.IconType.MATCH_INFO) {
                view.setButtonProperties(
                    NewSingleEventView.ButtonProperties(
                        type,
                        type === SevToolbar.IconType.BACK,
                        false
                    )
                )
            }
        }
    }

    /**
     * Looks up the EVENT_WIDGETS page once, so each button's active flag can compare the widget's
     * event and stored content type.
     */
    private fun populateTabs(event: Event, view: NewSingleEventView) {
        val widgetsView: VideoContainer? =
            view.getNavigation().findPage(PageType.EVENT_WIDGETS) as VideoContainer?
        val trackerType: SevToolbar.IconType = SevToolbar.IconType.MATCH_TRACKER
        // The match tracker is available only for non-virtual, live events whose media has a
        // tracker.
        view.setButtonProperties(
            NewSingleEventView.ButtonProperties(
                trackerType,
                (!event.sport.isVirtual() && StreamSelector.hasMatchTracker(event.getMedia()) && event.isLive()),
                isEventVideoType(widgetsView, event.id, VideoContainer.ContentType.VISUALIZATION)
            )
        )
        view.showIcon(trackerType, event.sport)
        val videoData: SevToolbar.IconType = SevToolbar.IconType.VIDEO
        // Video needs a non-virtual sport, enabled ABIOS streaming for the media, and a current
        // time at or past the start time. For example, with a start time of 1000, a current time
        // of 999 gives false and 1000 gives true.
        val isAvailableForUser: Boolean = !event.sport.isVirtual() && StreamSelector.isAbiosStreamingEnabled(
            event.getMedia(),
            mClientContext
        ) && (mClientContext.getCurrentTime().time >= event.getStartTime())
        val isActive: Boolean = isEventVideoType(widgetsView, event.id, VideoContainer.ContentType.VIDEO)
        val newBadgeEnabled =
            mClientContext.getAppConfigManager().getConfig()?.features?.liveStreaming?.newBadge?.let { newBadgeConfig ->
                newBadgeConfig.isEnabled(mClientContext) && event.isNewStream()
            } ?: false
        view.setButtonProperties(
            NewSingleEventView.ButtonProperties(
                videoData,
                isAvailableForUser,
                isActive,
                null,
                newBadgeEnabled
            )
        )
        val audioType: SevToolbar.IconType = SevToolbar.IconType.AUDIO_COMMENTS
        view.setButtonProperties(
            NewSingleEventView.ButtonProperties(
                audioType,
                (!event.sport.isVirtual() && StreamSelector.hasAudio(event.getMedia()) &&
                    (mClientContext.getCurrentTime().time >= event.getStartTime())),
                isEventVideoType(widgetsView, event.id, VideoContainer.ContentType.AUDIO)
            )
        )
        // Live alerts need an open, available event with alert coverage other than NONE, plus the
        // feature and the sport to be enabled. Active additionally requires an existing
        // subscription.
        val liveAlertsRequired = !event.isUnavailable() && !event.isResulted() &&
            event.getAlertsInfo().coverage != AlertsSubscriptions.Coverage.NONE &&
            LiveAlertsHelper.isFeatureEnabled(mClientContext) &&
            LiveAlertsHelper.isSportEnabled(mClientContext, event.sport)
        val liveAlertsActive = liveAlertsRequired &&
            mClientContext.getUserDataManager().getLiveAlerts().isSubscribed(event.id, event.sport.sportId)
        view.setButtonProperties(
            NewSingleEventView.ButtonProperties(
                SevToolbar.IconType.LIVE_ALERTS,
                liveAlertsRequired,
                liveAlertsActive
            )
        )

        // The icon-shown analytics event fires on every toolbar rebuild while the icon is
        // available.
        if (liveAlertsRequired) {
            AnalyticsEventHub.IMPL.onLiveAlertsIconShown(event, view)
        }
    }

    /**
     * The notes, the bet builder widget and the bet builder advert are shown in that order of
     * priority, and at most one of them appears. For example, unclosed notes with text hide the
     * bet builder widget and leave the advert null.
     */
    fun renderWidgets(event: Event, view: NewSingleEventView) {
        val sportCategory = event.getCategory(ColumnSource.NodeType.SPORT)
        val sportId = if (sportCategory == null) "" else sportCategory.id
        val config = mClientContext.getAppConfigManager().getConfig()?.features
        // Notes count only when they have non-empty text and the user has not closed them during
        // this presenter's life.
        val isNoteWidgetAvailable = !eventNotesClosed && !StringUtils.isEmpty(event.getEventInfo()?.getText())
        val eventNotes = if (isNoteWidgetAvailable) event.getEventInfo() else null
        val isBetBuilderWidgetAvailable =
            !event.isResulted() && !isNoteWidgetAvailable && marketBoardPresenter.isBetBuilderWidgetAvailable()
        // The sport category id, or an empty string when there is none, is what addAdvertItem
        // checks the advert against.
        val advertItem = if (!event.isResulted() && !isNoteWidgetAvailable && !isBetBuilderWidgetAvailable) {
            addAdvertItem(event, config, sportId)
        } else {
            null
        }
        view.showEventNotes(eventNotes) { onEventNotesClosed(event) }
        // The winnings boost widget does not take part in that priority; it is shown whenever at
        // least one boost matches.
        val winningsBoosts = getWinningsBoosts(event)
        view.showWinningsBoost(
            if (winningsBoosts.isNotEmpty()) {
                WinningsBoostWidgetItemData(winningsBoosts, this, isWinningsBoostExpanded, false)
            } else {
                null
            }
        )
        view.setVisible(isBetBuilderWidgetAvailable)
        view.showBetBuilderAdvert(advertItem)
    }

    /**
     * Returns the boost offers for this event, or an empty list when there is no config or the
     * winnings boost feature is off.
     */
    fun getWinningsBoosts(event: Event): List<ViewConfig.BoostViewConfig.BoostOffer> {
        val featuresConfig = mClientContext.getAppConfigManager().getConfig() ?: return emptyList()
        val winningBoostConfig = featuresConfig.features.winningsBoosts
        if (!winningBoostConfig.isEnabled(mClientContext)) return emptyList()
        // The sport id comes from the event's first source and is compared with selection-rule
        // category ids.
        val sportId = event.getSource(0)?.id
        return mClientContext.getViewConfig().getBoostOffers().filter { boost ->
            // logged-in users only see boosts granted to them as a bonus selection
            if (mClientContext.getLoginManager().isLoggedIn()) {
                // For a logged-in user, a boost needs a bonus selection with the same selection id
                // whose type contains "WINNINGS_BOOST". Logged-out users skip this check.
                val promotion = mClientContext.getUserDataManager().getUserInfo()?.userBonuses?.selections
                    ?.firstOrNull { promotion ->
                        promotion.selectionId == boost.selectionId &&
                            promotion.type.contains("WINNINGS_BOOST")
                    }
                // When no such bonus selection exists, the offer is dropped before the category
                // rules are checked.
                if (promotion == null) {
                    return@filter false
                }
            }
            (boost.eventRule?.categoryId == event.getCategoryId() ||
                (sportId != null && boost.selectionRule?.categoryId == sportId))
        }
    }

    /**
     * The presenter argument is used only for its client context. A missing primary title becomes
     * an empty string in the coupon data.
     */
    private fun handleWinningsBoostConfig(
        config: ViewConfig.BoostViewConfig.BoostOffer,
        event: Event,
        presenter: SingleEventPresenter,
        view: NewSingleEventView
    ) {
        // An event rule takes precedence over a selection rule, so only one navigation happens.
        (config.eventRule?.categoryId ?: config.selectionRule?.categoryId)?.let { categoryId ->
            ValtaRenActions.openCoupon(
                presenter.mClientContext,
                view.getNavigation(),
                ValtaRenActions.CategoryData.Builder(
                    categoryId,
                    config.primaryText?.title ?: "",
                    event.sport,
                    null,
                    null,
                    PageType.SINGLE_EVENT
                ).build()
            )
        }
    }

    /**
     * Opens the promotions page filtered to "WINNINGS_BOOST", with no specific promotion.
     */
    private fun openWinningsBoost(view: NewSingleEventView) {
        view.getNavigation().openPromotions(null, "WINNINGS_BOOST")
    }

    /**
     * Runs the whole loadEventMarkets path, not just renderWidgets, so the freed slot is filled by
     * the bet builder widget or the advert.
     */
    private fun onEventNotesClosed(event: Event) {
        eventNotesClosed = true
        loadEventMarkets(event)
    }

    /**
     * Returns advert data only for a non-live event with bet builder enabled and at least one
     * "BET_BUILDER" market, an advert config enabled for SEV and for the category, and an advert
     * the user has not dismissed. Otherwise it returns null.
     */
    fun addAdvertItem(
        event: Event,
        features: AppConfig.Features?,
        categoryId: String
    ): BetBuilderAdvertItemData? {
        // For example, a live event always yields null here, whatever the config says.
        val isBetBuilderAvailable = !event.isLive() &&
            EventUtils.isBetBuilderEnabled(mClientContext, event) &&
            event.markets.any { it.hasTag("BET_BUILDER") }
        val advert = features?.betBuilder?.advert
        return if (isBetBuilderAvailable && advert != null && advert.sev && advert.isEnabledFor(categoryId) &&
            !mClientContext.getLocalSettings().isBetBuilderAdvertDismissed()
        ) {
            BetBuilderAdvertItemData(
                BetBuilderAdvertItemData.AdvertType.SEV,
                { openSevFromWidget() },
                { dismissBetBuilderAdvert() }
            )
        } else {
            null
        }
    }

    /**
     * The dismissal is stored in local settings and the advert is removed at once.
     * restoreBetBuilderAdvert resets the setting and reloads the page.
     */
    private fun dismissBetBuilderAdvert() {
        mClientContext.getLocalSettings().dismissBetBuilderAdvert()
        postViewLockedAction { clearDataPanel(it) }
    }

    private fun clearDataPanel(view: NewSingleEventView) {
        view.showBetBuilderAdvert(null)
    }

    /**
     * Logs the advert click and opens the bet builder info page, once a view is available.
     */
    fun openSevFromWidget() {
        postViewLockedAction { view ->
            AnalyticsEventHub.IMPL.onBetBuilderAdvertClick("sev")
            view.getNavigation().openBetBuilderInfo()
        }
    }

    /**
     * Popups are dismissed before the big fish feature page opens.
     */
    fun openBigFishInfo(view: NewSingleEventView) {
        view.getNavigation().dismissPopups()
        view.getNavigation().openFeature(BetFeature.BIG_FISH)
    }

    /**
     * Uses addBet directly, unlike onCellSelected, which goes through createValidatedBet.
     */
    fun addSelectionToJalvedor(event: Event, market: Market, selection: Selection) {
        mClientContext.getBettingManager().addBet(event, market, selection, createTrackingInfo(event))
    }

    /**
     * After resetting the dismissal, the full re-render lets addAdvertItem return the advert
     * again.
     */
    fun restoreBetBuilderAdvert() {
        mClientContext.getLocalSettings().resetBetBuilderAdvertDismissed()
        event?.let { loadEventMarkets(it) }
    }

    /**
     * Central re-render path, used on load, login, push, notes close and advert restore. It
     * refreshes the toolbar and the board, recomputes big fish and then redraws the page.
     */
    fun loadEventMarkets(event: Event) {
        updateEventViews(event)
        marketBoardPresenter.renderEvent(event)
        var earlySettlementMarket: Market? = null
        // The search stops at the first EARLY_SETTLEMENT market that the view config allows for
        // BIG_FISH with this category, market type and live state.
        for (market in event.markets) {
            if (market.hasTag("EARLY_SETTLEMENT") &&
                mClientContext.getViewConfig().isEarlySettlementAllowed(
                    event.getCategoryId(),
                    market.type,
                    event.isLive(),
                    EarlySettlementType.BIG_FISH
                )
            ) {
                earlySettlementMarket = market
                break
            }
        }
        // Big fish needs both the board's switch and such a market. Either one missing gives
        // false, and the header follows.
        isBigFish = marketBoardPresenter.isBigFishEnabled() && earlySettlementMarket != null
        postViewLockedAction { renderEvent(event, it) }
        // This call and the trace stop run on every call of this method, not just the first load.
        AnalyticsEventHub.IMPL.onEventOpened(getPhaseTimer(), event.id, event.name)
        stopPerformanceTrace()
    }

    override fun onPageClosed(
        navigation: Navigator?,
        page: NavigationEntry
    ) {
        // When the widgets page closes, its change listener is removed and the toolbar's active
        // flags are recomputed.
        if (page.getType() == PageType.EVENT_WIDGETS) {
            (page as VideoContainer).removeWidgetChangeListener(this)
            event?.let { updateEventViews(it) }
        }
    }

    override fun onPagePushed(
        navigation: Navigator?,
        page: NavigationEntry
    ) {
        if (page.getType() == PageType.EVENT_WIDGETS) {
            // For a pushed widgets page, the listener is added and the toolbar refreshed inside
            // the page's navigation callback rather than at push time.
            page.addNavigationCallback {
                (page as VideoContainer).addWidgetChangeListener(this)
                event?.let { updateEventViews(it) }
            }
        }
    }

    /**
     * Opens the switcher only when it is enabled, supports the sport, and the event has a league
     * category. The league's country falls back to Country.World.
     */
    fun openEventSwitcherView(view: NewSingleEventView) {
        event?.let { event ->
            val eventSwitcherConfig = mClientContext.getAppConfigManager().getConfig()!!.features.eventSwitcher
            if (eventSwitcherConfig.isEnabled(mClientContext) &&
                eventSwitcherConfig.isSportSupported(event.sport.sportId)
            ) {
                event.getCategory(ColumnSource.NodeType.LEAGUE)?.let { league ->
                    view.getNavigation().dismissPopups()
                    view.setSwitcherData(
                        SingleEventSwitcherPresenter.SwitcherArgs(
                            event.id,
                            league.id,
                            league.name,
                            league.getCountry() ?: Country.World
                        )
                    )
                }
            }
        }
    }

    override fun onIconClick(icon: SevToolbar.IconType) {
        // Icon clicks before an event has loaded are ignored.
        val event = this.event ?: return
        postViewLockedAction { handleIconClick(icon, event, it) }
    }

    /**
     * After the click's action, the toolbar is always rebuilt, so the active flags reflect any
     * widget that was opened.
     */
    private fun handleIconClick(
        type: SevToolbar.IconType,
        event: Event,
        view: NewSingleEventView
    ) {
        when (type) {
            // BACK goes through onViewReady, so the squads bet builder pop-up check also applies
            // here.
            SevToolbar.IconType.BACK -> onViewReady(view)
            SevToolbar.IconType.LIVE_ALERTS -> LiveAlertsHelper.subscribeAndNavigate(
                mClientContext,
                view.getNavigation(),
                AlertsSubscriptions.EventAlertRequest(event),
                AlertsListener.AlertTab.SEV
            )
            SevToolbar.IconType.MATCH_INFO -> view.openEvent(mClientContext, event)
            SevToolbar.IconType.MATCH_TRACKER -> EventWidgetsPresenter.openVisualization(
                view.getNavigation(),
                event.id,
                event.getMedia(),
                VideoContainer.UiElement.SEV,
                PageType.SINGLE_EVENT
            )
            SevToolbar.IconType.AUDIO_COMMENTS -> EventWidgetsPresenter.openAudio(
                view.getNavigation(),
                event.id,
                event.name,
                event.getMedia(),
                VideoContainer.UiElement.SEV,
                PageType.SINGLE_EVENT
            )
            SevToolbar.IconType.VIDEO -> EventWidgetsPresenter.openVideo(
                view.getNavigation(),
                event.id,
                event.name,
                event.getMedia(),
                VideoContainer.UiElement.SEV,
                PageType.SINGLE_EVENT,
                mClientContext
            )
            SevToolbar.IconType.MORE_MATCHES -> openEventSwitcherView(view)
        }
        updateEventViews(event)
    }

    /**
     * Switches any existing video container to this event first, then opens the video with
     * autoplay using the media's streaming provider.
     */
    fun openVideoFromStream(
        view: NewSingleEventView,
        event: Event
    ) {
        view.getNavigation().getVideoContainer()?.switchEvent(event.id)
        view.getNavigation().openVideoWithAutoplay(
            event.id,
            VideoContainer.ContentType.VIDEO,
            StreamSelector.getStreamingProvider(event.getMedia(), mClientContext),
            VideoContainer.UiElement.AUTO_OPEN,
            false,
            view.getType(),
            true
        )
    }

    fun registerVideoListener(
        view: NewSingleEventView,
        on: Boolean
    ) {
        val widgetsView: VideoContainer? = view.getNavigation().getVideoContainer()
        // Without a video container there is nothing to register with; a container that is pushed
        // later is handled by onPagePushed.
        if (widgetsView != null) {
            if (on) widgetsView.addWidgetChangeListener(this) else widgetsView.removeWidgetChangeListener(this)
        }
    }
}
