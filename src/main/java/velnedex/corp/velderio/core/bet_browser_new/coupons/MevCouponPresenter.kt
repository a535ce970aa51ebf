/*
 * Shows a coupon page as one flat list of items, built from a CouponList that the task from
 * createUpdateTask loads and reloads at the coupon interval. The page descriptor holds the page's
 * state: the sort mode under "couponSortingFilter" and the market filter under "market_filter".
 * onUpdateResult and refreshList seed these on the first load, and the sort selector overwrites
 * the sort mode later. updateData rebuilds the whole list on each result, in a fixed order, and
 * hands it to the view. The login listener is registered only between attachView and detachView,
 * and together with lsmEducationalStarted it drives the favourites onboarding across a login.
 */
package velnedex.corp.velderio.core.bet_browser_new.coupons

import velnedex.corp.velderio.core.DateUtils
import java.util.Date
import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.FirebasePerformanceData
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.BetSelectionBrowser
import velnedex.corp.velderio.core.bet_browser.ValtaRenSelector
import velnedex.corp.velderio.core.bet_browser.CouponHeaderListItemData
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageView
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList.CouponGroupBy as CategoryData
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.bet_browser_new.content.EventListPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem
import velnedex.corp.velderio.core.data.ListItemLsmFavouritesLink
import velnedex.corp.velderio.core.data.MarketFilters
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SimpleListItemData
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer
import velnedex.corp.velderio.core.lobby.sports.CouponLobbyItemBuilder
import velnedex.corp.velderio.core.login.LoginManager.GatewayErrorCode
import velnedex.corp.velderio.core.login.LoginManager.LoginListener
import velnedex.corp.velderio.core.login.LoginManager.LoginListenerAdapter
import velnedex.corp.velderio.core.login.LoginManager.LoginMode
import velnedex.corp.velderio.core.login.LoginManager.LoginReason
import velnedex.corp.velderio.core.login.LoginManager.LoginState
import velnedex.corp.velderio.core.login.LoginSession
import velnedex.corp.velderio.core.navigation.LsmDeeplinkHelper
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.TaskScheduler

class MevCouponPresenter : EventListPresenter<MevView<ValtaRenPageView>, ValtaRenPageView, CouponList>, CouponHeaderListItemData.Callback, ListItemLsmFavouritesLink.Callback {
    /**
     * Set when the user starts favourites onboarding and is cleared once the get-started screen is
     * shown, so that screen can still appear after a login or a later attach.
     */
    private var lsmEducationalStarted = false
    /**
     * Last coupon passed through addCompetitionItems; isMarketMoverCoupon and getAnalyticsExtras
     * read it, so they see null until the competition view has built at least one category.
     */
    private var itemsCouponData: CouponList? = null

    private val authListener: LoginListener = object : LoginListenerAdapter() {
        override fun onLoginStarted(
            loginData: LoginSession?,
            logoutType: LoginReason,
            reason: GatewayErrorCode
        ) {
            // A login start reported while the state is LOGGED_OUT means the user has no session,
            // so a favourites coupon can no longer be shown and the page is popped.
            if (mClientContext.loginManager.getState() == LoginState.LOGGED_OUT) {
                val content: Coupon.ContentType? = getData()?.getCouponData()?.getContentType()
                if (content == Coupon.ContentType.USER_FAVOURITES) {
                    postViewLockedAction { it.navigation.goBack() }
                }
            }
        }

        override fun onLoginSuccess(mode: LoginMode?, loginData: LoginSession) {
            // The list is redrawn for the new session, and a pending onboarding started before the
            // login is completed.
            refreshView()
            checkLsmFavouritesReady()
        }
    }

    constructor(context: ClientContext, desc: PageDescriptor) : super(context, desc)

    override fun attachView(view: MevView<ValtaRenPageView>) {
        super.attachView(view)
        // Paired with removeListener in detachView, so login callbacks only reach a presenter that
        // has a view.
        mClientContext.loginManager.addListener(authListener)
        // Onboarding is offered only on favourites coupons and only until
        // setLsmFavouritesOnboardingShown(true) is stored by one of the two completion paths.
        if ("USER_FAVOURITES" == description.getText("coupon_content_type") && !mClientContext.localSettings.isLsmFavouritesOnboardingShown()) {
            // on boarding flow
            val performanceData = FirebasePerformanceData("lsm_favourites")
            AnalyticsEventHub.IMPL.startTrace(performanceData)

            // init onboarding steps
            view.parent.setGetStartedCallback { startLsmEducation() }
            // The trace covers only the callback setup; startLsmEducation runs later, when the
            // user taps get started.
            AnalyticsEventHub.IMPL.stopTrace(performanceData)
            AnalyticsEventHub.IMPL.trackLsmFavouritesOnboarding(description.pageType)
        }
        // Also runs on every attach, so an onboarding flagged before the view went away can finish
        // when it comes back.
        checkLsmFavouritesReady()
    }

    override fun detachView(view: MevView<ValtaRenPageView>) {
        super.detachView(view)
        mClientContext.loginManager.removeListener(authListener)
    }

    /**
     * The analytics lambdas read itemsCouponData each time the builder calls them, not when the
     * controller is created.
     */
    override fun createEventListController(): EventListController<MevView<ValtaRenPageView>> {
        return EventListController(
            mClientContext,
            SelectionPage.COUPON,
            { event: ValtaRenEvent -> processUpdate(event) },
            itemsBuilderOptions = EventItemsBuilder.EventItemsBuilderOptions(
                isMarketMover = { isMarketMoverCoupon() },
                trackingParams = { getAnalyticsExtras() }
            )
        )
    }

    private fun isMarketMoverCoupon(): Boolean {
        val content: Coupon.ContentType? = itemsCouponData?.getCouponData()?.getContentType()
        return Coupon.ContentType.MARKET_MOVER == content
    }

    fun getAnalyticsExtras(): Map<String, String?> {
        val content: Coupon.ContentType? = itemsCouponData?.getCouponData()?.getContentType()
        // Coupon name extras are only attached for favourites and market mover coupons; any other
        // type, or no data, yields an empty map, while the name itself may be null.
        if (content != Coupon.ContentType.USER_FAVOURITES && content != Coupon.ContentType.MARKET_MOVER) {
            return emptyMap()
        }
        return mapOf("coupon_name" to itemsCouponData?.getCouponData()?.name)
    }

    /**
     * Every loaded list is accepted, including an empty one, so empty favourites still reach
     * updateData and show the empty item.
     */
    public override fun isDataValid(data: CouponList): Boolean {
        return true
    }

    /**
     * Single-competition coupons share one coupon-wide filter. In TIME sort the category is a
     * league and uses its own filters. In COMPETITION sort the top-level entry whose children
     * contain the category supplies sport filters, and if no entry contains it the result is NONE.
     */
    override fun getCategoryData(data: CouponList, category: ColumnSource): MarketFilters {
        return if (!data.isMultiCompetition()) {
            couponMarketFilters(data)
        } else if (getSortingFilter() == CategoryData.TIME) {
            leagueMarketFilters(category)
        } else {
            val sport = data.getCouponData()?.getEvents()?.find { sport ->
                sport.children.contains(category)
            }
            if (sport != null) {
                return sportMarketFilters(sport);
            }
            return MarketFilters.NONE
        }
    }

    public override fun updateData(data: CouponList) {
        val listItems = mutableListOf<BaseListItem>()
        // The welcome-offers setting holds the id of whoever dismissed the market movers
        // disclaimer, or "anonymous"; onMarketMoversDisclaimerClosed writes it.
        val storedLoginUserId: String? = mClientContext.localSettings.getWelcomeOffersType()
        // With no session, toString on the null id yields the text "null".
        val sessionUserid: String = mClientContext.loginManager.inputSession?.userId.toString()
        val shouldShowMarketMoversDisclaimer: Boolean =
            if (mClientContext.loginManager.isLoggedIn()) !storedLoginUserId.equals(sessionUserid, true) else storedLoginUserId!!.isEmpty()

        if (Coupon.ContentType.MARKET_MOVER == data.getCouponData()?.getContentType() && shouldShowMarketMoversDisclaimer) {
            listItems += ListItemMarketMoversDisclaimer({ onMarketMoversDisclaimerClosed() })
        }

        if ("USER_FAVOURITES" == description.getText("coupon_content_type")) {
            val hasFavourites = !data.isEmpty();
            listItems += ListItemLsmFavouritesLink(hasFavourites, this)
        }
        // Multi-competition coupons get no group selector, because each league carries its own
        // filters.
        val marketFilter = if (data.isMultiCompetition()) null else data.findMarketFilter(description.getText("market_filter"))
        if (marketFilter != null && !data.getFilterSettings().isGroupsHidden) {
            listItems += ItemGroupsListItem("ITEM_GROUPS", data.getAvailableMarketFilters(), marketFilter.id, this)
        }

        // Shown only when EventUtils allows it for the coupon's categories. A coupon without
        // data passes an empty list.
        addBetBuilderAdvert(listItems, data.getCouponData()?.getEvents() ?: emptyList())

        // The sort mode picks the header text and decides whether events are grouped by
        // competition or listed by start time.
        val sortMode = getSortingFilter()
        val headerTitle: String = mClientContext.textProvider.getEnumText(if (sortMode == CategoryData.TIME) UiStringKey.NEXT_UP else UiStringKey.TOP_COMPETITIONS)
        listItems.add(CouponHeaderListItemData(headerTitle, this))

        if (sortMode == CategoryData.COMPETITION) {
            addCompetitionItems(data, listItems)
        } else {
            addTimeItems(data, listItems)
        }

        // Checked after the header and events, so the empty-favourites placeholder sits below
        // them.
        if ("USER_FAVOURITES" == description.getText("coupon_content_type") && data.isEmpty()) {
            listItems += SimpleListItemData("lsm_favourites_empty", ListItem.ItemType.LSM_FAVOURITES_EMPTY)
        }

        // Tapping a card on the easy-pick card opens that coupon for the chosen sport as a new
        // page.
        data.getCouponData()?.let { coupon: Coupon ->
            CouponLobbyItemBuilder.addEasyPickCard(mClientContext, coupon, listItems) { coupon, sport ->
                postViewLockedAction { view: MevView<ValtaRenPageView> ->
                    val descriptor = ValtaRenActions.CategoryData.Builder(
                        coupon.id,
                        coupon.name,
                        sport
                    )
                        .build()
                    ValtaRenActions.openCoupon(mClientContext, view.navigation, descriptor)
                }
            }
        }

        // Upcoming events get their own section only in competition sort; addTimeItems drops them
        // from the time list.
        if (sortMode != CategoryData.TIME) {
            val upcomingCategories = data.getCouponData()?.getEvents()
            EventItemsBuilder.addUpcomingItems(
                mClientContext,
                upcomingCategories,
                listItems
            )
        }

        // Items are grouped before the list is handed to the view, and that list is never changed
        // after this call.
        eventListController.groupShownItems(listItems)
        runViewLockedAction("MevCouponPresenter.updateData", 1) { view: MevView<ValtaRenPageView> -> view.setItems(listItems) }
    }

    /**
     * The base handling always runs; only favourites coupons also report the click, with an empty
     * name when the coupon has none.
     */
    override fun onGroupSelected(itemId: String, position: Int, itemName: String) {
        super.onGroupSelected(itemId, position, itemName)

        getData()?.let { couponList ->
            couponList.getCouponData()?.let { coupon ->
                if (coupon.getContentType() == Coupon.ContentType.USER_FAVOURITES) {
                    AnalyticsEventHub.IMPL.trackFavouritesItemClick(itemId, position, itemName, coupon.name ?: "")
                }
            }
        }
    }

    override fun createUpdateTask(): AsyncTask<CouponList> {
        val nextCategoryPage: String? = description.id
        val nextCategory: String? = description.getText("sportCategoryId")
        val isLiveType = description.pageType
        // The page id selects the coupon and "sportCategoryId" optionally narrows it to one
        // category.
        return mClientContext.userData.getCoupon(nextCategoryPage, nextCategory, null, loginManager)
    }

    public override fun onUpdateResult(type: AsyncTask.TaskStatus, result: CouponList) {
        // The server's sort is only taken on the first result; after that the descriptor keeps
        // whatever the sort selector wrote.
        if (getData() == null) {
            // remember couponSortingFilter the first time the data is loaded
            description.putString("couponSortingFilter", result.getSorting().name)
        }
        super.onUpdateResult(type, result)
    }

    override fun refreshList(data: CouponList) {
        // With no stored filter the first available one is stored. If the coupon has no filters,
        // null is stored and this step runs again on the next refresh.
        if (description.getText("market_filter") == null) {
            // remember market filter the first time the data is shown
            description.putString("market_filter", data.getAvailableMarketFilters().firstOrNull()?.id)
        }
        updateData(data)
    }

    /**
     * The reload period is the scheduler's fixed coupon interval, not set per coupon.
     */
    public override fun getUpdateInterval(): Long {
        return TaskScheduler.UPDATE_COUPON_INTERVAL;
    }

    /**
     * Decided from the descriptor, so it is known before any data loads.
     */
    fun getAnalyticsPageName(): String {
        return if ("MARKET_MOVER" == description.getText("coupon_content_type")
        ) {
            "market_mover_coupon"
        } else {
            "coupon"
        }
    }

    override fun onDataLoaded() {
        val coupon = getData();

        coupon?.let {
            val content = coupon.getCouponData();
            // The coupon name goes to page-change tracking only for favourites; other types pass
            // null.
            AnalyticsEventHub.IMPL.onValtaRenPageChanged(description.pageType, if (content?.getContentType() == Coupon.ContentType.USER_FAVOURITES) content.name else null)

            if (Coupon.ContentType.MARKET_MOVER == content?.getContentType()) {
                AnalyticsEventHub.IMPL.trackMarketMoverCouponView(description.pageType, content.id, content.name)
            } else {
                AnalyticsEventHub.IMPL.trackCouponView(description.pageType, content?.id, content?.name)
            }

            // The performance trace is stopped only once data exists, so an empty load leaves it
            // running.
            stopPerformanceTrace()
        }
    }

    override fun onSortClicked(anchorView: Any) {
        val currentSorting: CategoryData = getSortingFilter()
        postViewLockedAction { view ->
            val items = CategoryData.entries.map { sorting ->
                ValtaRenSelector.SelectableItem(sorting.name, mClientContext.textProvider.getEnumText(sorting))
            }
            view.navigation.showSelector(items, currentSorting.name, anchorView, "coupon_sort", true, CouponSortListener(this))
        }
    }

    override fun onFavouritesLinkClicked() {
        val favouritesFeature: AppConfig.Features.LsmCrossSell.Favourites? =
            mClientContext.appConfigManager.appConfig?.features?.lsmCrossSell?.favourites
        p8Deeplink(favouritesFeature)
    }

    /**
     * Runs the favourites deeplink and onelink from app config; with no config both are passed as
     * null.
     */
    private fun p8Deeplink(favouritesFeature: AppConfig.Features.LsmCrossSell.Favourites?) {
        postViewLockedAction { view -> LsmDeeplinkHelper.fetchAndRunDeeplink(mClientContext, view.navigation, favouritesFeature?.deeplink, favouritesFeature?.onelink) }
    }

    private fun onMarketMoversDisclaimerClosed() {
        if (mClientContext.loginManager.isLoggedIn()) {
            // Stores the same value that updateData compares with the session user id, which hides
            // the disclaimer for this user.
            mClientContext.localSettings.setWelcomeOffersType(mClientContext.loginManager.inputSession!!.userId.toString());
        } else {
            mClientContext.localSettings.setWelcomeOffersType("anonymous")
        }

        // Redraws at once with current data instead of waiting for the next periodic update.
        getData()?.let { couponList ->
            couponList.let { this.refreshList(it) }
        }
    }

    private fun openBetBuilderOverview() {
        postViewLockedAction { view ->
            AnalyticsEventHub.IMPL.trackBetBuilderOverviewClick("coupon_overview")
            view.navigation.showBetBuilderOverview()
        }
    }

    private fun onBetBuilderAdvertInfoClicked() {
        openBetBuilderOverview()
    }

    /**
     * The advert's main tap and its info tap both open the bet builder overview.
     */
    fun addBetBuilderAdvert(listItems: MutableList<BaseListItem>, categories: List<ColumnSource>) {
        if (EventUtils.shouldShowBetBuilder(categories, false, mClientContext)) {
            listItems.add(BetBuilderAdvertItemData(BetBuilderAdvertItemData.AdvertType.MEV, { openBetBuilderOverview() }, { onBetBuilderAdvertInfoClicked() }))
        }
    }

    fun checkLsmFavouritesReady() {
        // All three must hold: a login, a started onboarding and available preferences; clearing
        // the flag first means the get-started screen is shown once.
        if (mClientContext.loginManager.isLoggedIn() && lsmEducationalStarted && mClientContext.preferences.isAvailable) {
            lsmEducationalStarted = false
            mClientContext.localSettings.setLsmFavouritesOnboardingShown(true)
            postViewLockedAction { it.parent.showGetStarted() }
        }
    }

    fun startLsmEducation() {
        // The flag is set before the login check so that onLoginSuccess can finish the flow
        // through checkLsmFavouritesReady.
        lsmEducationalStarted = true
        if (!mClientContext.loginManager.isLoggedIn()) {
            postViewLockedAction { it.navigation.openLogin() }
            return
        }
        // When preferences are already available the flow ends here, just as in
        // checkLsmFavouritesReady.
        if (mClientContext.preferences.isAvailable) {
            lsmEducationalStarted = false
            mClientContext.localSettings.setLsmFavouritesOnboardingShown(true)
            postViewLockedAction { it.parent.showGetStarted() }
            return
        }
        // Logged in but preferences not available: the user is sent through the favourites
        // deeplink, and the flag stays set.
        postViewLockedAction { view ->
            val favouritesFeature: AppConfig.Features.LsmCrossSell.Favourites? =
                mClientContext.appConfigManager.appConfig?.features?.lsmCrossSell?.favourites
            LsmDeeplinkHelper.fetchAndRunDeeplink(mClientContext, view.navigation, favouritesFeature?.deeplink, favouritesFeature?.onelink)
        }
    }

    fun addCompetitionItems(data: CouponList, listItems: MutableList<BaseListItem>) {
        val allCategories = data.getCouponData()?.getEvents()

        if (allCategories != null) {
            // Each top-level entry's children are built under one filter. Multi-competition
            // coupons use that entry's sport filters, single ones the coupon-wide filter.
            for (country: ColumnSource in allCategories) {
                val marketFilter =
                    if (data.isMultiCompetition()) sportMarketFilters(country)
                    else couponMarketFilters(data)

                // Set inside the loop, so a coupon with no categories leaves the previous value or
                // null.
                itemsCouponData = data

                eventListController.eventItemsBuilder.buildEvents(country.children, marketFilter.marketFilter, marketFilter.getMarketFilters().filterNotNull(), listItems, true,
                    createSelectionSource()
                        .setCouponId(itemsCouponData?.getCouponData()?.id)
                        .setCouponName(itemsCouponData?.getCouponData()?.name)
                        .setSourceEntity(itemsCouponData?.getCouponData()?.id, itemsCouponData?.getCouponData()?.name)
                )
            }
        }

        // The regulation in-play item is added once, after all categories, when at least one event
        // in the coupon is in play.
        val numInplayEvents: Int = ColumnSource.countInplayEvents(data.getCouponData()?.getEvents() ?: listOf())
        if (numInplayEvents > 0) {
            listItems.add(RegulationInplayListItem(this))
        }
    }

    fun addTimeItems(data: CouponList, listItems: MutableList<BaseListItem>) {
        var marketFilter = couponMarketFilters(data)
        var eventListVar: MutableList<Event> = mutableListOf<Event>();
        data.getCouponData()?.getEvents()?.let { allLeagues ->
            for (league in allLeagues) {
                eventListVar.addAll(ColumnSource.collectEvents(league))
            }

            // Upcoming events (not started and not starting today) are dropped from the
            // time-sorted "next up" list. The upcoming section is only added when the sort is not
            // TIME.
            eventListVar = eventListVar.filter { e ->
                e.isStarted || DateUtils.isToday(Date(e.startTime), mClientContext.currentTime)
            }.toMutableList();
        }

        // order events by start time
        val eventList: MutableList<Event> = eventListVar
        // Ascending start time: 100 before 200, and equal times compare as 0, so the stable sort
        // keeps their collected order.
        eventList.sortWith { f0, f1 ->
            if (f0.getStartTime() == f1.getStartTime()) 0 else (if (f0.getStartTime() < f1.getStartTime()) -1 else 1)
        }

        var lastCompetition: String? = null
        val multicompetition: Boolean = data.isMultiCompetition()

        // A single-competition coupon gets one market-names row for the whole list. A synthetic
        // league with id "cat_" plus the coupon id is built from all sorted events for it.
        if (!multicompetition) {
            val couponLeague = ColumnSource("cat_" + (data.getCouponData()?.id ?: ""))
            couponLeague.setEvents(eventList)
            couponLeague.setNodeType(ColumnSource.NodeType.LEAGUE)
            val marketNamesItem =
                EventItemsBuilder.createMarketNamesItem(couponLeague, marketFilter.marketFilter, marketFilter.getMarketFilters().filterNotNull())
            marketNamesItem?.let { listItems.add(it) }
        }

        for (event in eventList) {
            if (multicompetition) {
                // The event's first category is treated as its competition.
                val competition = event.getCategories()[0]
                // Headers appear whenever the competition changes between neighbouring events.
                // Because the order is by time, events A 10:00, B 10:30, A 11:00 produce headers
                // A, B, A.
                if (competition.id != lastCompetition) {
                    lastCompetition = competition.id
                    val sport: ColumnSource? = event.getCategory(ColumnSource.NodeType.SPORT)
                    val sportName: String? = sport?.name
                    listItems.add(LeagueHeaderMevListItem(
                        id = competition.id,
                        leagueName = competition.name,
                        sportName = sportName,
                        sportIcon = competition.getIconUrl()
                    ))

                    // If the league is found, its filters replace marketFilter for this and the
                    // following events of the same competition. If not, the previous filter
                    // carries on.
                    val league = ColumnSource.findById(data.getCouponData()?.getEvents() ?: listOf(), competition.id)
                    if (league != null) {
                        marketFilter = leagueMarketFilters(league)
                        val mmlMarketFilter =
                            EventItemsBuilder.createMarketNamesItem(league, marketFilter.marketFilter, marketFilter.getMarketFilters().filterNotNull())
                        mmlMarketFilter?.let { listItems.add(it) }
                    }
                }
            }

            val selectionSource =
                createSelectionSource()
                    .setCouponId(data.getCouponData()?.id)
                    .setCouponName(data.getCouponData()?.name)
                    .setSourceEntity(data.getCouponData()?.id, data.getCouponData()?.name)

            // Head-to-head events get a full item with the market filter and coupon name tracking;
            // others get a simple item with no filter.
            if (event.isHeadToHead()) {
                listItems.add(
                    eventListController.eventItemsBuilder.buildEventItem(
                        event,
                        marketFilter.marketFilter, marketFilter.getMarketFilters().filterNotNull(),
                        selectionSource!!,
                        false,
                        mapOf("coupon_name" to (data.getCouponData()?.name ?: "")),
                        null,
                        null
                    )
                )
            } else {
                listItems.add(
                    eventListController.eventItemsBuilder.createSimpleItem(
                        event,
                        null,
                        emptyList(),
                        selectionSource!!
                    )
                )
            }
        }
    }

    /**
     * Page id and title identify the source; market mover pages are tagged with their own
     * selection page.
     */
    fun createSelectionSource(): BetSelection2 {
        val isMarketMover = "MARKET_MOVER" == description.getText("coupon_content_type")
        val pageId = description.id
        return BetSelection2(
            WidgetType.MEV,
            if (isMarketMover) SelectionPage.MARKET_MOVER_COUPON else SelectionPage.COUPON
        ).setSourceEntity(pageId, description.title)
    }

    /**
     * Takes the entry's first filter id and resolves it on its first child; first() throws if the
     * entry has no filter ids.
     */
    fun sportMarketFilters(c: ColumnSource): MarketFilters {
        return MarketFilters(c.children.firstOrNull()?.getMarketFilter(c.marketFilterIds.first()), c.marketFilters);
    }

    /**
     * Looks up the stored "market_filter" id among the coupon's available filters.
     */
    fun couponMarketFilters(coupon: CouponList): MarketFilters {
        return MarketFilters(
            coupon.findMarketFilter(description.getText("market_filter")),
            coupon.getAvailableMarketFilters()
        )
    }

    /**
     * Resolves the league's first filter id on the league itself; first() throws if there are
     * none.
     */
    fun leagueMarketFilters(c: ColumnSource): MarketFilters {
        return MarketFilters(c.getMarketFilter(c.marketFilterIds.first()), c.marketFilters)
    }

    fun getSortingFilter(): CategoryData {
        val param = description.getTextOrDefault("couponSortingFilter", CategoryData.COMPETITION.name)
        // COMPETITION is the default; valueOf throws on a stored name that is not an entry.
        return CategoryData.valueOf(param)
    }

    class CouponSortListener(private val mParent: MevCouponPresenter) :
        BetSelectionBrowser.Listener {

        /**
         * An id that matches no entry is ignored. On a match the choice is stored in the
         * descriptor, which onUpdateResult no longer overwrites once data exists, and execute() is
         * called on the presenter.
         */
        override fun onItemSelected(item: ValtaRenSelector.SelectableItem) {
            for (category: CategoryData in CategoryData.entries) {
                if (category.name == item.id) {
                    mParent.description
                        .putString("couponSortingFilter", category.name)
                    mParent.execute()
                    break
                }
            }
        }
    }
}
