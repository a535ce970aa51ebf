/*
 * Builds the sports lobby list from the loaded WidgetList. Each widget type maps to zero or more
 * list items; an empty list gets a NoDataItem, and a LobbyRegulationListItemData always ends it.
 * On bind, a lobby kept in userPrefs shows at once while a repeating load is scheduled. Each
 * result takes over the shown widgets' state, gets the personal data applied, is stored in
 * userPrefs and replaces widgetList. Coupon widgets, bonus changes, personal data and the
 * EventListController all rebuild the list through refreshItems. Unbinding removes the listeners,
 * stops the load and stops the coupon widgets.
 */
package velnedex.corp.velderio.core.lobby.sports

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BetBuildersWidgetItemData
import velnedex.corp.velderio.core.data.BonusListWidgetItemData
import velnedex.corp.velderio.core.data.NextOffListItem
import velnedex.corp.velderio.core.data.NextOffWidgetItemData
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.data.SingleQuickLinkWidgetItemData
import velnedex.corp.velderio.core.data.TeasersWidgetItemData
import velnedex.corp.velderio.core.data.teaser.Teaser
import velnedex.corp.velderio.core.lobby.sports.widget.BannersWidget
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData
import velnedex.corp.velderio.core.lobby.sports.widget.BonusListWidget
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget
import velnedex.corp.velderio.core.lobby.sports.widget.NextOffWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidgetNewItemData
import velnedex.corp.velderio.core.lobby.sports.widget.SingleQuickLinkWidget
import velnedex.corp.velderio.core.login.base.post_login.PageRequest
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory
import geometry.AnchorOffset
import velnedex.corp.velderio.core.data.CasinoWidgetItemData
import velnedex.corp.velderio.core.data.ColumnSource
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.EventRacingListItem
import velnedex.corp.velderio.core.data.GatewayMaintenanceController
import velnedex.corp.velderio.core.data.InPlayWidgetEventListItem
import velnedex.corp.velderio.core.data.InPlayWidgetItemData
import velnedex.corp.velderio.core.data.JackpotWidgetItemData
import velnedex.corp.velderio.core.data.LeagueHeaderLobbyListItem
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.LobbyRegulationListItemData
import velnedex.corp.velderio.core.data.MarqueeWidgetItemData
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.SportListWidgetItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.TopEventListItem
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData
import velnedex.corp.velderio.core.data.WidgetHeaderListItem
import velnedex.corp.velderio.core.data.user.LobbyWidgetData
import velnedex.corp.velderio.core.data.user.PersonalDataManager
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget2
import velnedex.corp.velderio.core.lobby.sports.widget.InPlayWidget
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotWidget
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyGame
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyWidget
import velnedex.corp.velderio.core.lobby.sports.widget.MarketWidget
import velnedex.corp.velderio.core.lobby.sports.widget.MarqueeWidget
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.regulation_footer.RegulationFooterMarker
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler
import velnedex.corp.velderio.core.video.VideoContainer

/**
 * The presenter of the lobby's sports page. Loads the lobby widgets, applies the personal data to
 * them and hands the view one list item per widget, followed by the regulation footer.
 */
class LobbySportsPresenter(context: ClientContext) : BasePresenter<SportsLobbyView>(context),
    AsyncTask.TaskListener<WidgetList>, PersonalDataManager.PersonalDataListener, SportsView, RegulationFooterMarker,
    CasinoWidgetItemData.CasinoWidgetCallback, JackpotWidgetItemData.JackpotGameCallback,
    SportListWidgetItemData.LinkCallback, TopEventsWidgetItemData.TopEventsCallback,
    CouponLobbyItemBuilder.CouponLobbyCallback, BonusListWidgetItemData.BonusListWidgetCallback,
    SingleQuickLinkWidgetItemData.QuickLinkCallback, NextOffListItem.NextOffListener, PriceBoostItemDataNew.PriceBoostCallback,
    TeasersWidgetItemData.TeasersCallback, SevBetBuilderSelectionItemData.SelectionCallback {

    /**
     * Push updates and user actions on the event rows; an update that can't be patched in place
     * rebuilds the list.
     */
    private val eventListController = EventListController<SportsLobbyView>(mClientContext, BetSelection2.SelectionPage.SPORTS_HOME, { refreshItems() })

    /**
     * The controller is told of gateway failures in onError, and its callback starts the lobby
     * load again.
     */
    private val gatewayMaintenanceController = GatewayMaintenanceController(mClientContext) { loadLobby() }

    /**
     * The repeating load; stopLobbyTask clears it before loadLobby schedules a new one.
     */
    private var lobbyTask: AsyncTask<WidgetList>? = null

    /** The bonus widget shows while the user has bonuses, so the list follows the user's bonuses */
    private val bonusListener = ColumnSource.BonusChangeListener { refreshItems() }

    /** The widgets last loaded, with the personal data applied */
    private var widgetList: WidgetList? = null

    /** Ids of the coupons whose events are all shown */
    private val expandedCoupons = HashSet<String>()

    override fun getTag(): String = "lobby_sports"

    override fun onViewBound(view: SportsLobbyView) {
        super.onViewBound(view)
        // The controller is attached before any showItems below, which subscribes the shown events
        // through it.
        eventListController.attachView(view)
        gatewayMaintenanceController.onViewAttached(view.getSportsData())
        mClientContext.userDataManager.addPersonalDataListener(this)
        mClientContext.store.addListener(bonusListener)

        // A lobby kept from an earlier visit shows at once and is reloaded behind it.
        val cached = mClientContext.userPrefs.lobbyState
        if (cached != null) {
            widgetList = cached
            // The cached coupon widgets start following their events before the first list is
            // shown.
            startCouponUpdates(cached)
            showItems(view)
        } else {
            // With nothing cached, the loading indicator stays until onResult or onError hides it.
            view.setLoadingVisibility(true)
        }
        // The load runs in both cases; a cached lobby is replaced when the load returns.
        loadLobby()
    }

    override fun onViewUnbound(view: SportsLobbyView) {
        super.onViewUnbound(view)
        mClientContext.userDataManager.removePersonalDataListener(this)
        mClientContext.store.removeListener(bonusListener)
        eventListController.detachView(view)
        gatewayMaintenanceController.onStart()
        // Stops the repeating load that loadLobby scheduled.
        stopLobbyTask()
        // The coupon widgets are stopped here, and startCouponUpdates starts them again on the
        // next bind or result.
        widgetList?.widgets?.filterIsInstance<CouponWidget2>()?.forEach { it.stop() }
    }

    /** Loads the lobby now and then every UPDATE_LOBBY_SPORTS_INTERVAL until the view unbinds */
    fun loadLobby() {
        // Any earlier schedule is stopped first, so a repeated call, as from the maintenance
        // controller, restarts the interval rather than adding a second schedule.
        stopLobbyTask()
        val task = mClientContext.userData.loadLobbySports(loginManager).setListener(this)
        lobbyTask = task
        // A delay of 0 runs the first load at once; later runs follow
        // UPDATE_LOBBY_SPORTS_INTERVAL, and each reports to onResult or onError.
        mClientContext.taskQueue.scheduleTask(task, 0, TaskScheduler.UPDATE_LOBBY_SPORTS_INTERVAL)
    }

    private fun stopLobbyTask() {
        lobbyTask?.let {
            // The queue's schedule is stopped by task name, and the task itself is cancelled as
            // well.
            mClientContext.taskQueue.stop(it.taskName)
            it.cancel()
        }
        lobbyTask = null
    }

    override fun onResult(status: AsyncTask.TaskStatus, result: WidgetList?) {
        // A null result keeps the widgets already shown; only the loading indicator is hidden.
        if (result == null) {
            postViewAction { view -> view.setLoadingVisibility(false) }
            return
        }
        // The new widgets take over the state (selected coupons, filters) of the ones shown.
        widgetList?.let { result.refreshAll(mClientContext, it) }
        // Personal data is applied before the list replaces widgetList, so the first items built
        // from it already carry that data.
        result.applyUserData(mClientContext, mClientContext.userDataManager.personalData)
        // The old coupon widgets stop before they are dropped; the new ones are started just
        // below.
        widgetList?.widgets?.filterIsInstance<CouponWidget2>()?.forEach { it.stop() }
        widgetList = result
        startCouponUpdates(result)
        // Stored so that the next bind can show this lobby before its load returns.
        mClientContext.userPrefs.lobbyState = result

        postViewAction { view ->
            view.setLoadingVisibility(false)
            showItems(view)
        }
    }

    /** The coupon widgets follow their selected coupon's events and rebuild the list on a change */
    private fun startCouponUpdates(widgets: WidgetList) {
        // This runs for cached and loaded lists alike. Each coupon widget rebuilds the list
        // through refreshItems when its data changes.
        for (widget in widgets.widgets.filterIsInstance<CouponWidget2>()) {
            widget.setDataChangedListener { refreshItems() }
            widget.refreshSubscriptions()
        }
    }

    override fun onError(status: AsyncTask.TaskStatus, exception: Exception) {
        // The failure and the load interval are handed to the maintenance controller.
        gatewayMaintenanceController.onGatewayFailure(exception, TaskScheduler.UPDATE_LOBBY_SPORTS_INTERVAL)
        postViewAction { view ->
            view.setLoadingVisibility(false)
            // The last widgets stay shown; if none were ever loaded, buildItems gives a NoDataItem
            // followed by the footer.
            showItems(view)
        }
    }

    override fun onPersonalDataLoaded(personalData: LobbyWidgetData) {
        // Before the first lobby arrives nothing is applied here; onResult applies the current
        // personal data itself.
        widgetList?.let {
            it.applyUserData(mClientContext, personalData)
            refreshItems()
        }
    }

    private fun refreshItems() {
        // The rebuild is posted through postViewAction, so listeners can call this without holding
        // the view.
        postViewAction { view -> showItems(view) }
    }

    fun showItems(view: SportsLobbyView) {
        // The maintenance banner shows only when the sbMaintenance feature is enabled; a missing
        // config or feature counts as off.
        val sbMaintenance = mClientContext.appConfigManager.appConfig?.features?.sbMaintenance?.isEnabled(mClientContext) == true
        view.setErrorVisibility(sbMaintenance)

        val items = buildItems()
        // Only the events of the widgets shown get push updates.
        val widgets = widgetList?.widgets.orEmpty()
        val events = widgets.flatMap { it.events }
        val markets = HashMap<String, Collection<String>>()
        // Each event that has a market maps to that single market id; an event without one gets no
        // entry in the map.
        for (event in events) {
            event.market?.let { markets[event.id] = listOf(it.id) }
        }
        eventListController.subscribeEvents(events, markets, true)
        // The built items are grouped before the view receives them.
        eventListController.groupShownItems(items)
        view.showItems(mClientContext, items)
    }

    fun buildItems(): MutableList<BaseListItem> {
        val items = ArrayList<BaseListItem>()
        // The when picks the first branch that the widget's type fits; a widget that matches no
        // branch adds nothing.
        for (widget in widgetList?.widgets.orEmpty()) {
            when (widget) {
                is SportListWidget -> items.add(SportListWidgetItemData(widget, this, widget.getItems(mClientContext)))
                is MarketWidget -> addTopEvents(widget, items)
                is InPlayWidget -> addInPlay(widget, items)
                is MarqueeWidget -> addMarquee(widget, items)
                is CouponWidget2 -> addCoupons(widget, items)
                is CasinoWidget -> if (widget.isAvailable(mClientContext)) {
                    // Casino, jackpot and bet builder widgets add a header and an item only while
                    // isAvailable holds.
                    addHeader(widget, items)
                    items.add(CasinoWidgetItemData(widget, this))
                }
                is JackpotWidget -> if (widget.isAvailable(mClientContext)) {
                    addHeader(widget, items)
                    items.add(JackpotWidgetItemData(widget, this))
                }
                is BonusListWidget -> if (widget.isAvailable(mClientContext)) {
                    // The bonus list widget adds its item without a header.
                    items.add(BonusListWidgetItemData(widget, this))
                }
                is SingleQuickLinkWidget -> items.add(SingleQuickLinkWidgetItemData(widget, this))
                is BannersWidget -> items.add(TeasersWidgetItemData(widget.id, this, widget.getBanners(mClientContext)))
                is NextOffWidget -> addNextOff(widget, items)
                is CouponWidget -> addPriceBoosts(widget, items)
                is BetBuilderAccasWidgetItemData -> if (widget.isAvailable(mClientContext)) {
                    addHeader(widget, items)
                    items.add(BetBuildersWidgetItemData(widget, this, PageType.LOBBY))
                }
            }
        }
        // For example, a lobby whose widgets all lack visible events builds no items, so
        // NoDataItem shows above the footer.
        if (items.isEmpty()) {
            items.add(NoDataItem())
        }
        // The footer is added last in every case.
        items.add(LobbyRegulationListItemData())
        return items
    }

    private fun addHeader(widget: LobbyWidget, items: MutableList<BaseListItem>) {
        // A null or empty title adds no header, so the widget's rows start straight away.
        if (!widget.title.isNullOrEmpty()) {
            items.add(WidgetHeaderListItem(widget.id, widget.title, widget.iconUrl, true))
        }
    }

    private fun addTopEvents(widget: MarketWidget, items: MutableList<BaseListItem>) {
        // Only visible events count; a widget with none adds neither a header nor an item.
        val events = EventUtils.filterVisible(widget.events)
        if (events.isEmpty()) return
        // Each card reads its video and audio state from the controller's callback handler while
        // the list is built.
        val callbacks = eventListController.eventItemCallbacksHandler
        addHeader(widget, items)
        items.add(TopEventsWidgetItemData(widget.id, events.map { event ->
            TopEventListItem(
                event,
                widget.getMarketId(event.id),
                widget.eventIds,
                callbacks.isVideoEnabled(event),
                callbacks.isAudioEnabled(event),
                null,
                this
            )
        }))
    }

    private fun addNextOff(widget: NextOffWidget, items: MutableList<BaseListItem>) {
        val events = EventUtils.filterVisible(widget.events)
        if (events.isEmpty()) return
        addHeader(widget, items)
        // Each next-off card gets the widget's full eventIds, not just the visible events.
        items.add(NextOffWidgetItemData(widget.id, events.map { NextOffListItem(mClientContext, it, widget.eventIds, false, this) }))
    }

    /** A price boosts widget's coupon: the boosts whose selections its events hold, as cards */
    private fun addPriceBoosts(widget: CouponWidget, items: MutableList<BaseListItem>) {
        val boosts = PriceBoostListBuilder.createWidget(mClientContext, widget.id, widget.title, widget.iconUrl,
            widget.coupon, mClientContext.userDataManager.priceBoostLimits) as PriceBoostWidget
        // With no boosts, no header is added either.
        if (boosts.priceBoosts.isEmpty()) return
        addHeader(widget, items)
        items.add(PriceBoostWidgetNewItemData(boosts, this))
    }

    private fun addInPlay(widget: InPlayWidget, items: MutableList<BaseListItem>) {
        // As with the other event widgets, having no visible events skips the widget entirely.
        val events = EventUtils.filterVisible(widget.events)
        if (events.isEmpty()) return
        addHeader(widget, items)
        items.add(InPlayWidgetItemData(widget.id, events.map {
            InPlayWidgetEventListItem(it, VideoContainer.UiElement.MEV, eventListController.eventItemCallbacksHandler, widget.id)
        }))
    }

    private fun addMarquee(widget: MarqueeWidget, items: MutableList<BaseListItem>) {
        // The marquee takes the widget's own visibleEvents instead of EventUtils.filterVisible.
        val events = widget.visibleEvents
        if (events.isEmpty()) return
        // One bet source is shared by every row of this marquee.
        val betSource = BetSelection2(WidgetType.MARQUEE_WIDGET, BetSelection2.SelectionPage.SPORTS_HOME)
        addHeader(widget, items)
        // Races show as racing cards; any other event as an outright.
        items.add(MarqueeWidgetItemData(widget, events.map { event ->
            if (event.sportType == SportType.HORSE_RACING || event.sportType == SportType.DOG_RACES) {
                EventRacingListItem(event, betSource)
            } else {
                EventOutrightListItem(event, betSource, eventListController.eventItemCallbacksHandler, coupon = widget.coupon)
            }
        }))
    }

    private fun addCoupons(widget: CouponWidget2, items: MutableList<BaseListItem>) {
        // A coupon widget with no selected coupon adds nothing, not even its header.
        val coupon = widget.selectedCoupon ?: return
        addHeader(widget, items)
        val builder = CouponLobbyItemBuilder(eventListController, widget, coupon, PageType.LOBBY, this, null, null, null)
        // Rows are collapsed unless the coupon's id is in expandedCoupons. For example, after one
        // view-more tap on coupon c1, c1 is in the set, false is passed, and all of its events are
        // built.
        items.addAll(builder.buildListItems(!expandedCoupons.contains(coupon.id)))
    }

    /** Selects the coupon in the widget that holds it and scrolls the list to that widget */
    fun scrollToCoupon(view: SportsLobbyView, couponId: String) {
        // The first coupon widget that holds the coupon is used; if none does, nothing is selected
        // or scrolled.
        val widget = widgetList?.widgets?.filterIsInstance<CouponWidget2>()
            ?.firstOrNull { it.findCoupon { coupon -> coupon.id == couponId } != null } ?: return
        // refreshItems is given to selectCoupon as its callback. showItems also rebuilds now, so
        // the widget's header is in the list before the scroll.
        widget.selectCoupon(couponId) { refreshItems() }
        showItems(view)
        // The widget's rows start with its header, whose id is the widget id with "header_" before it.
        view.getScrollableItemList().scrollToId("header_" + widget.id)
    }

    //region SportsView

    /** Leaves the sports page for the tab the maintenance banner offers */
    override fun hideSports() {
        // The tab comes from the lobby screen in the brand's casino config.
        postViewLockedAction { view ->
            view.navigation.selectTab(mClientContext.brandConfig.casinoConfig.getLobbyScreen(mClientContext))
        }
    }

    /** Closes the maintenance banner and keeps the sports page */
    override fun showSports() {
        // Only the banner hides; the next showItems sets it again from the feature flag.
        postViewLockedAction { view -> view.setErrorVisibility(false) }
    }

    //endregion

    //region Widget callbacks

    override fun onGameSelected(gameData: CasinoWidget.Game) {
        postViewLockedAction { view -> view.navigation.openCasinoGame(gameData.id, null, null) }
    }

    override fun onGameSelected(gameData: LobbyGame) {
        // A game without a button ignores the tap.
        val button = gameData.button ?: return
        postViewLockedAction { view ->
            view.navigation.openCasinoGame(button.linkId, button.casinoCategoryId, button.casinoLobbyId)
        }
    }

    override fun onLinkClick(link: SportsRibbonLink) {
        // The view's navigation is cast to UriNavigator, which throws a ClassCastException for any
        // other type.
        postViewLockedAction { view -> openRibbonLink(mClientContext, view.navigation as UriNavigator, link) }
    }

    override fun onEventClick(event: Event, marketIds: Collection<String>, data: TopEventsWidgetItemData.Builder) {
        // The analytics hub receives the built widget data before the event opens.
        AnalyticsEventHub.IMPL.onTopEventsChanged(data.build())
        openEventMarkets(event)
    }

    /** The card's selection tag holds the event's id, so the market is the one holding the selection */
    override fun onSelectionClick(event: Event, eventId: String, selection: Selection, data: TopEventsWidgetItemData.Builder) {
        AnalyticsEventHub.IMPL.onTopEventsChanged(data.build())
        // The bet is recorded as coming from the top events widget on the sports home page.
        mClientContext.bettingManager.addBet(event, event.findMarketForSelection(selection.id), selection,
            BetSelection2(WidgetType.TOP_EVENTS_WIDGET, BetSelection2.SelectionPage.SPORTS_HOME))
    }

    /** Opens or closes the event's video; the list is rebuilt with the new state */
    override fun onExpandToggle(expanded: Boolean, event: Event, data: TopEventsWidgetItemData.Builder) {
        eventListController.eventItemCallbacksHandler.onVideoClicked(false, event, expanded, VideoContainer.UiElement.MEV)
        // The rebuild shows the new video state in the cards.
        refreshItems()
    }

    /** Opens or closes the event's audio; the list is rebuilt with the new state */
    override fun onSelectableToggle(selectable: Boolean, event: Event, data: TopEventsWidgetItemData.Builder) {
        eventListController.eventItemCallbacksHandler.onAudioClicked(selectable, event, VideoContainer.UiElement.MEV)
        refreshItems()
    }

    override fun onWidgetClicked(widgetData: BonusListWidget, location: AnchorOffset) {
        // Opens the bonus list page; the tap location does not change where it goes.
        postViewLockedAction { view -> view.navigation.openPage(PageRequest(PageType.BONUS_LIST)) }
    }

    override fun onQuickLinkClick(widget: SingleQuickLinkWidget) {
        // A quick link is handled the same way as a sports ribbon link.
        onLinkClick(widget.link)
    }

    override fun onTeaserClickAt(data: Teaser, position: Int) {
        onTeaserClick(data)
    }

    override fun onTeaserClick(data: Teaser) {
        // A teaser without an actionLink ignores the tap.
        val link = data.actionLink ?: return
        postViewLockedAction { view -> view.navigation.openUrl(link) }
    }

    override fun onShowAll() {
        postViewLockedAction { view -> view.navigation.openValtaRen() }
    }

    override fun onRaceInfo(pageIndex: Int, itemIndex: Int) {}

    override fun onPlaceBet(event: Event, eventIds: Collection<String>, place: Int, isExtraPlace: Boolean) {
        // A next-off card opens the event's markets here; no bet is added.
        openEventMarkets(event)
    }

    override fun onEventSelected(event: Event) {
        openEventMarkets(event)
    }

    override fun onExpandClick(priceBoostId: String, displayType: PriceBoostItemDataNew.DisplayType) {}

    override fun onSelectionClick(event: Event, market: Market, selection: Selection, priceBoostId: String?) {
        // The price boost helper opens the selection with a price boost widget bet source and the
        // lobby as the page.
        PriceBoostItemDataNew.openSelection(mClientContext, event, market, selection, priceBoostId,
            BetSelection2(WidgetType.PRICE_BOOST_WIDGET, BetSelection2.SelectionPage.SPORTS_HOME), PageType.LOBBY)
    }

    override fun onEventClick(event: Event) {
        openEventMarkets(event)
    }

    override fun onPriceBoostClick(data: PriceBoostItemFactory.PriceBoostItem) {
        PriceBoostItemDataNew.openPriceBoost(mClientContext, data, null, PageType.LOBBY,
            BetSelection2(WidgetType.PRICE_BOOST_WIDGET, BetSelection2.SelectionPage.SPORTS_HOME))
    }

    override fun onSelectionPicked(data: SevBetBuilderSelectionItemData) {
        // Opens the picked selection's event with LOBBY as the source page.
        postViewLockedAction { view -> ValtaRenActions.openEvent(view.navigation, data.event, SingleEventArgs(sourcePage = PageType.LOBBY.name)) }
    }

    //endregion

    //region Marquee callbacks

    fun onPositionChanged(original: Int, enhanced: Int) {
        // The original and enhanced positions are passed on unchanged to the enhanced odds info.
        postViewLockedAction { view -> (view.navigation as UriNavigator).showEnhancedOddsInfo(original, enhanced) }
    }

    fun onMarketClicked(event: Event) {
        // Opens the event by id with its market id, which is null when the event has no market.
        postViewLockedAction { view -> view.navigation.openEventById(event.id, event.market?.id) }
    }

    fun openEventMarkets(event: Event) {
        // The shared path for event and card taps on this page, recording LOBBY as the source
        // page.
        postViewLockedAction { view ->
            ValtaRenActions.openEvent(view.navigation, event, SingleEventArgs(sourcePage = PageType.LOBBY.name))
        }
    }

    fun onRacingSelectionAdded(item: ListItemRacingSelection, position: Int) {
        mClientContext.bettingManager.toggleSelection(item)
    }

    fun onGamesClicked() {
        postViewLockedAction { view -> view.navigation.openCasino() }
    }

    fun onRacingItemClicked(item: EventRacingListItem) {
        openEventMarkets(item.event)
    }

    //endregion

    //region Coupon callbacks

    override fun onAction(leagueHeaderLobbyListItem: LeagueHeaderLobbyListItem) {
        postViewLockedAction { view ->
            val categoryData = ValtaRenActions.CategoryData.Builder(leagueHeaderLobbyListItem.couponId, leagueHeaderLobbyListItem.leagueName, leagueHeaderLobbyListItem.sport).build()
            ValtaRenActions.openCoupon(mClientContext, view.navigation, categoryData)
        }
    }

    override fun onViewMoreClicked(couponId: String, listItemId: String, isExpanded: Boolean) {
        // isExpanded is the state before the tap, so an expanded coupon collapses and a collapsed
        // one expands.
        if (isExpanded) expandedCoupons.remove(couponId) else expandedCoupons.add(couponId)
        refreshItems()
    }

    override fun onSportSelected(coupon: Coupon, sport: SportType) {
        postViewLockedAction { view ->
            val categoryData = ValtaRenActions.CategoryData.Builder(coupon.id, coupon.name, sport).build()
            ValtaRenActions.openCoupon(mClientContext, view.navigation, categoryData)
        }
    }

    override fun onFilterSelected(couponWidgetData: CouponWidget2, couponId: String, filterId: String, order: Int) {
        // The filter is stored on the widget, and the rebuild then reads it.
        couponWidgetData.setMarketFilter(couponId, filterId)
        refreshItems()
    }

    override fun onBetBuilderMev() {
        // Both bet builder taps open the same overview.
        postViewLockedAction { view -> view.navigation.showBetBuilderOverview() }
    }

    override fun onBetBuilderInfo() {
        postViewLockedAction { view -> view.navigation.showBetBuilderOverview() }
    }

    /** Hides the market mover disclaimer for the current user and rebuilds the list without it */
    override fun onMarketMoverDisclaimerClicked() {
        // Logged-in users are keyed by their session's userId and others by "anonymous". With no
        // input session, Kotlin's toString on null gives the key "null".
        val userKey = if (mClientContext.loginManager.isLoggedIn) mClientContext.loginManager.inputSession?.userId.toString() else "anonymous"
        // The user key is stored before the list is rebuilt.
        mClientContext.localSettings.setWelcomeOffersType(userKey)
        refreshItems()
    }

    //endregion
}
