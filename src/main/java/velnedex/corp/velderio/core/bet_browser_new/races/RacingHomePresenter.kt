/*
 * Builds the racing home list: a "next off" races item, an optional price boost banner widget, an
 * optional one-question survey and the meetings for the selected day. onUpdateResult keeps the
 * first few selections of each alive event in displaySelectionsMap, subscribes to push updates for
 * them and merges the updated events into the result before handing it to the base class. Push
 * messages come back through dispatchEventUpdate, which either redraws an event's selections or
 * refreshes the whole list. Filter, expand, survey and user-info callbacks store their state in
 * the page descriptor or in fields, then call refreshView. attachView must run before updateView,
 * because it creates nextRacesCallback, which updateView passes to the next races item.
 */
package velnedex.corp.velderio.core.bet_browser_new.races

import account.AccountData
import app.analytics.AnalyticsEventHub
import events.AcaQuery
import events.DayFilter
import velnedex.corp.velderio.core.BasePresenter.ViewAction
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.GatewayUserInfo
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import velnedex.corp.velderio.core.bet_browser_new.content.MevListView
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem
import velnedex.corp.velderio.core.data.ListItemExtraPlacesDescription
import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey
import velnedex.corp.velderio.core.data.MeetingsListItem
import velnedex.corp.velderio.core.data.MeetingsTimeListItem
import velnedex.corp.velderio.core.data.NavigationFiltersListItemData
import velnedex.corp.velderio.core.data.NextRacesGreyhoundsListItem
import velnedex.corp.velderio.core.data.NextRacesHelper
import velnedex.corp.velderio.core.data.NextRacesHorseListItem
import velnedex.corp.velderio.core.data.NextRacesListItem
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.events.EventSubscriptionManager2
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew.DisplayType
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidget
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidgetNewItemData
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.network.ws.PushEventMessage
import velnedex.corp.velderio.core.network.ws.PushMessageHandler
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory.PriceBoostItem
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.video.VideoContainer
import java.util.concurrent.ConcurrentHashMap
import app.tabs.FilterView.Filter

/**
 * Racing home page
 */
class RacingHomePresenter(context: ClientContext, description: PageDescriptor) : BaseRacesPresenter<RacingHomeData>(context, description), Navigator.NavigationListener, VideoContainer.WidgetChangeListener, NavigationFiltersListItemData.FilterCallback, UserDataManager.UserInfoListener, PriceBoostItemDataNew.PriceBoostCallback {

    /**
     * Push subscriptions for the displayed selections. Every message is routed to
     * dispatchEventUpdate. The subscription set is replaced in onUpdateResult and fully dropped in
     * detachView.
     */
    private val eventUpdatesManager = EventSubscriptionManager2(mClientContext) { message, event -> dispatchEventUpdate(message, event) }
    /**
     * Price boost ids toggled by onExpandClick for any display type other than WIDGET.
     */
    private val expandedPriceBoostIds = HashSet<String>()
    private lateinit var nextRacesCallback: NextRacesCallbackHandler
    /**
     * Expanded state of the banner widget. onExpandClick flips it for DisplayType.WIDGET, and
     * updateView passes it to PriceBoostWidgetNewItemData.
     */
    private var isPrepacksExpanded = false
    /**
     * Event id to the selections shown for that event. onUpdateResult rebuilds it, and push
     * messages add to it through Event.addRaceSelections.
     */
    private var displaySelectionsMap: Map<String, List<Selection>> = emptyMap()
    /**
     * Survey the user has started. updateView keeps showing it until its id is stored in
     * localSettings. It is cleared in detachView, and in onSurveyDismissed when the ids match.
     */
    private var interactedSurvey: AccountData.Survey? = null

    /**
     * Horse race clicks are delegated to the given NextRacesHorseClickHandler. This class handles
     * event selection, loading state and the refresh action for the next races item.
     */
    inner class NextRacesCallbackHandler(summaryCallbackHandler: NextRacesHorseClickHandler)
        : NextRacesHorseListItem.HorseRaceListener by summaryCallbackHandler,
            NextRacesHorseListItem.HorseListener,
            NextRacesGreyhoundsListItem.GreyhoundsListener {

        override fun onEventSelected(itemId: String, position: Int, event: Event) {
            // Stored in the descriptor so that updateView can restore the highlighted event after
            // the list is rebuilt. onFilterChanged clears it.
            description.putString("selected_eventId", event.eventId)
        }

        override fun onLoadingChanged(statesInProgress: Boolean) {
            NextRacesHelper.applyFlag(this, statesInProgress)
        }

        override fun onRefresh() {
            // For example, a sport of HORSE_RACING gives the id "ALL_RACES_HORSE_RACING".
            val id = "ALL_RACES_" + description.readSport().name
            val pageTitle = mClientContext.textProvider.getEnumText(UiStringKey.ALL_RACES)
            val descriptorBuilder = PageDescriptor.createWithEventGroup(id, ValtaRenPageType.ALL_RACES, pageTitle, ValtaRenSection.ALL_RACES, description.initPageType, description.readSport())
            // The descriptor is built and navigated to only when a locked view action runs,
            // pushing the all-races page above the current one.
            postViewLockedAction(ViewAction { openAllRacesPage(descriptorBuilder, it) })
        }

        private fun openAllRacesPage(builder: PageDescriptor.PageDescriptorBuilder, view: MevListView) {
            val page = builder.build()
            view.navigation.navigateTo(page, Navigator.TransitionDirection.NEXT, Navigator.StackPosition.ABOVE, null)
        }
    }

    fun getMaxSelectionsPerItem(): Int {
        // Cap on the selections kept per event in onUpdateResult: 6 for DOG_RACES and 3 for every
        // other sport.
        return if (description.readSport() === SportType.DOG_RACES) 6 else 3
    }

    override fun onPageFocused(navigation: Navigator, pageType: PageType) {
        NavigationListenerCommands.onPageFocused(this, navigation, pageType)
    }

    override fun onOrientationChanged(orientation: Navigator.Orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation)
    }

    override fun onPagePushed(navigator: Navigator, entry: NavigationEntry) {
        NavigationListenerCommands.onPagePushed(this, navigator, entry)
    }

    override fun onPagePopped(navigation: Navigator, entry: NavigationEntry) {
        NavigationListenerCommands.onPagePopped(this, navigation, entry)
    }

    override fun onPageClosed(navigation: Navigator, entry: NavigationEntry) {
        NavigationListenerCommands.onPageClosed(this, navigation, entry)
    }

    override fun onPageReplaced(navigation: Navigator, prev_entry: NavigationEntry, curr_entry: NavigationEntry) {
        NavigationListenerCommands.onPageReplaced(this, navigation, prev_entry, curr_entry)
    }

    /**
     * The widget change listener is added when the page attaches, through StreamingPageCallback,
     * and removed in onPagePaused.
     */
    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry) {
        // Running StreamingPageCallback adds this presenter as a widget change listener on the
        // page. onPagePaused removes it again.
        if (page.type === PageType.EVENT_WIDGETS) { // Attach change listener upon page creation
            page.addNavigationCallback(StreamingPageCallback(page, this))
            postViewLockedAction(ViewAction { view: MevListView -> view.onStreamingStateChanged() })
        }
    }

    override fun onPagePaused(navigation: Navigator?, page: NavigationEntry) {
        if (page.type === PageType.EVENT_WIDGETS) {
            (page as VideoContainer).removeWidgetChangeListener(this)
            // The view re-reads its streaming state once the listener is gone.
            postViewLockedAction(ViewAction { view: MevListView -> view.onStreamingStateChanged() })
        }
    }

    override fun onEventIdChanged(oldEventId: String, eventId: String) {
        postViewLockedAction(ViewAction { view: MevListView -> view.onStreamingStateChanged() })
    }

    override fun onContentTypeChanged(eventId: String, oldType: VideoContainer.ContentType, newType: VideoContainer.ContentType) {
        postViewLockedAction(ViewAction { view: MevListView -> view.onStreamingStateChanged() })
    }

    /**
     * The horse racing page event is tracked only for HORSE_RACING, while the sport page event is
     * tracked for every sport. The performance trace stops after both.
     */
    override fun onDataLoaded() {
        val sport = description.readSport()
        val analyticsEventHub = AnalyticsEventHub.IMPL
        if (sport === SportType.HORSE_RACING) {
            analyticsEventHub.trackHorseRacingPage(getLoginManager())
        }
        analyticsEventHub.trackSportPage(getLoginManager(), sport.sportId, description.title)
        stopPerformanceTrace()
    }

    override fun getTag(): String {
        return "sport_home"
    }

    override fun attachView(view: MevListView) {
        // A new click handler is made on each attach. The "as" cast throws ClassCastException if
        // the view's navigator is not a UriNavigator.
        val movListener = NextRacesHorseClickHandler(mClientContext, view.navigation as UriNavigator, WidgetType.MEV, PageType.BET_BROWSER, VideoContainer.UiElement.MEV)
        // Set before super.attachView and before listeners are added, so nextRacesCallback is
        // initialised before any later updateView reads it.
        nextRacesCallback = NextRacesCallbackHandler(movListener)
        super.attachView(view)
        view.navigation.addNavigationListener(this)
        mClientContext.userDataManager.addUserInfoChangedListener(this)
    }

    override fun detachView(view: MevListView) {
        super.detachView(view)
        view.navigation.removeNavigationListener(this)
        mClientContext.userDataManager.removeUserInfoChangedListener(this)
        // Dropping every subscription stops push updates for a detached view. The survey state and
        // the secondary header are reset along with it.
        eventUpdatesManager.unsubscribeAll()
        interactedSurvey = null
        view.setSecondaryItems(emptyList())
    }

    override fun onUserInfoChanged(oldInfo: GatewayUserInfo?, newInfo: GatewayUserInfo) { // Update the list when the limits change
        // A first info (null old) always refreshes. Later infos refresh only when the limits
        // (the price boost limits the banner widget is built with) change.
        if (oldInfo == null || oldInfo.limits != newInfo.limits) {
            // A first info (null old) always refreshes. Later infos refresh only when the limits
            // change.
            refreshView()
        }
    }

    override fun onFilterSelected(filter: Filter) { // store day filter
        // Only DayFilter values are accepted here, and any other Filter throws ClassCastException.
        // updateView reads the stored name back with DayFilter.valueOf.
        description.putString("home_meetings_filter", (filter as DayFilter).name)
        refreshView()
    }

    override fun createUpdateTask(): AsyncTask<RacingHomeData> {
        return mClientContext.userData.getRacingHome(description.readSport(), loginManager)
    }

    /**
     * Order is UK_AND_IRELAND, then SOUTH_AFRICA, with ALL_COUNTRIES always last. For example, if
     * both countries are allowed but SOUTH_AFRICA has no events, the result is [UK_AND_IRELAND,
     * ALL_COUNTRIES].
     */
    override fun getFilters(data: RacingHomeData): List<Filter> {
        val resultFilterList = ArrayList<Filter>()
        if (getDefaultFilters().contains(AcaQuery.UK_AND_IRELAND) && !data.getEventsForFilter(AcaQuery.UK_AND_IRELAND).isEmpty()) {
            resultFilterList.add(AcaQuery.UK_AND_IRELAND)
        }
        if (getDefaultFilters().contains(AcaQuery.SOUTH_AFRICA) && !data.getEventsForFilter(AcaQuery.SOUTH_AFRICA).isEmpty()) {
            resultFilterList.add(AcaQuery.SOUTH_AFRICA)
        }
        resultFilterList.add(AcaQuery.ALL_COUNTRIES)
        return resultFilterList
    }

    fun getDayFilterStates(data: RacingHomeData): Map<DayFilter, Boolean> {
        // LinkedHashMap keeps the TODAY, TOMORROW, AFTER_TOMORROW order for the filter row. Days
        // with no meetings map to false instead of being left out.
        val result: MutableMap<DayFilter, Boolean> = LinkedHashMap()
        val available = data.getAvailableDays()
        result[DayFilter.TODAY] = available.contains(DayFilter.TODAY)
        result[DayFilter.TOMORROW] = available.contains(DayFilter.TOMORROW)
        result[DayFilter.AFTER_TOMORROW] = available.contains(DayFilter.AFTER_TOMORROW)
        return result
    }

    override fun getDefaultFilter(): AcaQuery {
        // Falls back to ALL_COUNTRIES when nothing is stored. A stored name that is not an
        // AcaQuery constant makes valueOf throw IllegalArgumentException.
        return AcaQuery.valueOf(description.getTextOrDefault("country_filter", AcaQuery.ALL_COUNTRIES.name))
    }

    override fun getInitialTabIndex(data: RacingHomeData): Int { // Select country filter if it has event on next
        // Returns the fixed index 1 whenever the default filter appears in getFilters, whatever
        // its position there.
        return if (getFilters(data).contains(getDefaultFilter())) {
            1
        } else super.getInitialTabIndex(data)
    }

    override fun updateView(data: RacingHomeData) {
        super.updateView(data)
        val list: MutableList<BaseListItem> = ArrayList()
        // Invalid data clears both the main list and the secondary header.
        if (!data.isValid()) {
            postViewAction(ViewAction { view: MevListView -> view.setItems(list) })
            postViewLockedAction(ViewAction { view: MevListView -> view.setSecondaryItems(emptyList()) })
        } else {
            // The !! throws NullPointerException if the text provider has no NEXT_OFF text.
            val header = mClientContext.textProvider.getEnumText(UiStringKey.NEXT_OFF)!!
            val title = LeagueHeaderMevListItem(header, header)
            title.textSize = 18
            postViewLockedAction(ViewAction { view: MevListView -> view.setSecondaryItems(listOf(title)) })
            val nextId = "NEXT_RACE" + description.id
            // The next races item gets the events for the current country filter and shares
            // nextRacesCallback for clicks and refresh.
            val nextData: NextRacesListItem<*> = NextRacesListItem.create(nextId, data.getEventsForFilter(getDefaultFilter()), BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_HOME), description.readSport(), nextRacesCallback)
            nextData.setSelectedEventId(description.getText("selected_eventId"))
            // The same map instance that push updates change, so redrawn selections match the
            // subscribed ones.
            nextData.setDisplaySelections(displaySelectionsMap)
            list.add(nextData)
            val widgets = data.priceBoosts
            if (!widgets.isEmpty()) {
                // Only the first price boost entry is used, as the main banner.
                val mainBannerWidget = widgets[0]
                if (!StringUtils.isEmpty(mainBannerWidget.title)) {
                    val bannerHeader = LeagueHeaderMevListItem(mainBannerWidget.id, mainBannerWidget.title)
                    bannerHeader.textSize = 18
                    list.add(bannerHeader)
                }
                // Only a PRICE_BOOST_RESPONSE widget becomes a list item. It is cast to
                // CouponWidget for its coupon and built with the current price boost limits.
                if (mainBannerWidget.widgetType === LobbyWidget.WidgetType.PRICE_BOOST_RESPONSE) {
                    val widget: LobbyWidget = PriceBoostListBuilder.createWidget(mClientContext, mainBannerWidget.id, mainBannerWidget.title, mainBannerWidget.iconUrl, (mainBannerWidget as CouponWidget).coupon, mClientContext.userDataManager.priceBoostLimits)
                    list.add(PriceBoostWidgetNewItemData(widget as PriceBoostWidget, this, isPrepacksExpanded, getDisplayType()))
                }
            }
            var oneQuestionSurvey = interactedSurvey
            // A started survey is kept unless its id is already in localSettings. Otherwise, when
            // the feature is enabled, a new one is searched for.
            if (oneQuestionSurvey == null || mClientContext.localSettings.hasKey(oneQuestionSurvey.id)) {
                oneQuestionSurvey = null
                val appConfig = mClientContext.appConfigManager.appConfig
                if (appConfig != null && appConfig.features?.survey?.isEnabledFor(mClientContext) == true) {
                    // First active survey targeting this app version and sport that the user has not seen yet
                    oneQuestionSurvey = mClientContext.viewConfig.findOneQsSurvey { survey ->
                        survey.isActive &&
                            survey.targeting?.activeRange?.contains(System.currentTimeMillis()) == true &&
                            survey.targeting?.isVersionSupported(mClientContext.buildInfo.applicationVersionCode) == true &&
                            survey.targeting?.questions?.firstOrNull { it.appliesTo(description.readSport()) } != null &&
                            !mClientContext.localSettings.hasKey(survey.id)
                    }
                }
            }
            // Starting the survey pins it in interactedSurvey. Dismissing it clears the pin only
            // for the same id, then rebuilds the list.
            if (oneQuestionSurvey != null) {
                list.add(ListItemOneQuestionSurvey(oneQuestionSurvey, object : ListItemOneQuestionSurvey.OneQuestionSurveyCallback {
                    override fun onSurveyStarted(survey: AccountData.Survey) {
                        interactedSurvey = survey
                    }

                    override fun onSurveyDismissed(surveyId: String) {
                        if (interactedSurvey?.id == surveyId) {
                            interactedSurvey = null
                        }
                        refreshView()
                    }
                }))
            }
            // Defaults to TODAY when no day filter has been chosen.
            val selectedFilter = DayFilter.valueOf(description.getTextOrDefault("home_meetings_filter", DayFilter.TODAY.name))
            val meetingsData = data.getMeetingsForDay(selectedFilter)
            // When the selected day has no meetings, the header, the day filters and the meetings
            // are all left out.
            if (!meetingsData.isEmpty()) {
                val meetingsId = mClientContext.textProvider.getEnumText(ValtaRenSection.RACING_MEETINGS)
                val removalsHeader = LeagueHeaderMevListItem(meetingsId, meetingsId)
                removalsHeader.textSize = 18
                list.add(removalsHeader)
                val dayFilters = getDayFilterStates(data)
                list.add(NavigationFiltersListItemData("NAVIGATION_FILTERS", dayFilters, selectedFilter).setCallback(this))
                val meetingsPage: List<BaseListItem> = RacesMeetingsPage.buildMeetingsList(mClientContext, description.readSport(), meetingsData, ValtaRenSection.RACING_HOME, this)
                // Stops at the first meeting with a BOG time item. The flag is passed to the extra
                // places description.
                var hasBogMeetings = false
                for (listItem in meetingsPage.filterIsInstance<MeetingsListItem>()) {
                    val meetingsItems = listItem.items
                    if (meetingsItems.filterIsInstance<MeetingsTimeListItem>().any { it.isBog }) {
                        hasBogMeetings = true
                        break
                    }
                }
                // The extra places description appears only for horse racing, placed above the
                // meetings.
                if (description.readSport() === SportType.HORSE_RACING) {
                    val aumIsEnabled = mClientContext.userDataManager.isExtraPlacesEnabled
                    list.add(ListItemExtraPlacesDescription(hasBogMeetings, aumIsEnabled))
                }
                list.addAll(meetingsPage)
            }
            postViewAction(ViewAction { view: MevListView -> view.setItems(list) })
        }
    }

    private fun dispatchEventUpdate(message: PushEventMessage, event: Event) {
        // The event's race selections go into displaySelectionsMap before any redraw.
        Event.addRaceSelections(displaySelectionsMap, event)
        when (message.getType()) {
            // Selection and scoreboard messages redraw just that event's selections.
            PushMessageHandler.PushChannelType.SELECTION, PushMessageHandler.PushChannelType.SCOREBOARD -> {
                postViewAction(ViewAction { view: MevListView -> view.showEventSelections(event, displaySelectionsMap) })
            }
            // A removed event triggers a full refresh. Any other event operation redraws the
            // event's selections, and other channel types are ignored.
            PushMessageHandler.PushChannelType.EVENT -> if (message.operation == PushMessageHandler.PushOperation.REMOVE) {
                postViewAction(ViewAction { _: MevListView -> refreshView() })
            } else {
                postViewAction(ViewAction { view: MevListView -> view.showEventSelections(event, displaySelectionsMap) })
            }
            else -> {
            }
        }
    }

    override fun onFilterChanged(filter: Filter) {
        super.onFilterChanged(filter)
        // Country filters must be AcaQuery, and any other Filter throws ClassCastException.
        val countryFilter = filter as AcaQuery
        description.putString("country_filter", countryFilter.name)
        // The choice is saved both in the descriptor and in the user session.
        mClientContext.localSettings.setUserSession(countryFilter)
        // The selected event is cleared so the rebuilt next races item starts with nothing
        // selected.
        description.putString("selected_eventId", null)
        refreshView()
    }

    override fun getDefaultFilters(): List<Filter> {
        // Dog races get no country filters, so getFilters returns only ALL_COUNTRIES for them.
        return if (description.readSport() === SportType.DOG_RACES) emptyList() else mClientContext.brandConfig.features.allowedCountries
    }

    override fun onSelectionClick(event: Event, market: Market, selection: Selection, priceBoostId: String?) {
        PriceBoostItemDataNew.applyPriceBoost(mClientContext, event, market, selection, priceBoostId, BetSelection2(WidgetType.PRICE_BOOST_WIDGET, BetSelection2.SelectionPage.SPORT_HOME), PageType.BET_BROWSER)
    }

    override fun onEventClick(event: Event) {
        postViewLockedAction(ViewAction { view: MevListView -> PriceBoostItemDataNew.openEventPriceBoosts(event, PageType.BET_BROWSER, view.navigation) })
    }

    override fun onExpandClick(priceBoostId: String, displayType: DisplayType) {
        // WIDGET toggles the single banner flag. Other display types toggle the id in
        // expandedPriceBoostIds.
        if (displayType === DisplayType.WIDGET) {
            isPrepacksExpanded = !isPrepacksExpanded
        } else {
            if (expandedPriceBoostIds.contains(priceBoostId)) {
                expandedPriceBoostIds.remove(priceBoostId)
            } else {
                expandedPriceBoostIds.add(priceBoostId)
            }
        }
        refreshView()
    }

    fun getDisplayType(): DisplayType {
        return DisplayType.RACING
    }

    override fun onPriceBoostClick(data: PriceBoostItem) {
        PriceBoostItemDataNew.openPriceBoost(mClientContext, data, null, PageType.BET_BROWSER, BetSelection2(WidgetType.PRICE_BOOST_WIDGET, BetSelection2.SelectionPage.SPORT_HOME))
    }

    override fun isJalvedorRefreshEnabled(): Boolean {
        return true
    }

    override fun onUpdateResult(type: AsyncTask.TaskStatus, result: RacingHomeData) {
        // Built alongside selections: same events, same capped selections, but only ids, for the
        // subscription request.
        val pureAliveEvents: MutableMap<String, List<Pair<String, String>>> = HashMap() // event id -> (market id, selection id) of the displayed selections
        val selections: MutableMap<String, List<Selection>> = ConcurrentHashMap()
        // For each alive event, at most getMaxSelectionsPerItem selections of its market are kept,
        // in array order. For example, a horse race whose market has 5 selections keeps the first
        // 3. Events with no market or no selections array get empty lists.
        for (event in result.getAllAliveEvents()) {
            val eventSelections = ArrayList<Selection>()
            selections[event.eventId] = eventSelections
            val id: MutableList<Pair<String, String>> = ArrayList()
            val market = event.market
            if (market != null) {
                val selectionsArray = market.selectionsArray
                if (selectionsArray != null) {
                    for (selection in selectionsArray) {
                        if (id.size < getMaxSelectionsPerItem()) {
                            // The !! throws NullPointerException if the array holds null within
                            // the cap.
                            eventSelections.add(selection!!)
                            id.add(Pair(market.id, selection.id))
                        }
                    }
                }
            }
            pureAliveEvents[event.eventId] = id
        }
        // Replaces the map used by updateView and by push updates.
        displaySelectionsMap = selections
        // Subscriptions of events that are no longer alive are removed. The events returned by the
        // manager are merged into the result before the base class handles it.
        eventUpdatesManager.updateSubscriptions(result.getAllAliveEvents(), selections = pureAliveEvents, unsubscribeRemovedEvents = true).let { updatedEvents ->
            result.mergeEvents(updatedEvents)
            super.onUpdateResult(type, result)
        }
    }

    override fun onVisibilityChanged(connected: Boolean) {
        NavigationListenerCommands.onVisibilityChanged(this, connected)
    }
}
