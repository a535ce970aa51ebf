/*
 * Turns taps in an event list into page navigation, stream widget requests and bets added to the
 * jalvedor. Most handlers hand their work to postViewLockedAction or runViewLockedAction and use
 * the attached Widgets view for navigation, scrolling and clearItems. Three maps and sets hold
 * per-presenter list state: the chosen outright per league, the events with expanded statistics,
 * and the scoreboard page per event. These are read back through the getter and is-methods. The
 * companion functions build Bet2 objects from acca or bet builder data, add them to
 * context.bettingManager, switch it to ACCA mode, optionally set a stake and open the jalvedor.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.MarketFilter
import velnedex.corp.velderio.core.bean.StreamSelector
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenEvent
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelectionCollection
import velnedex.corp.velderio.core.betting.JalveDor
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.betting.JalvedorObservable
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.video.VideoContainer
import statistics.DefaultTab
import app.tabs.ScrollableItemList as Widgets
import java.math.BigDecimal

class ValtaRenPresenter(
    context: ClientContext,
    private val betPage: BetSelection2.SelectionPage,
    private val updateData: (ValtaRenEvent) -> Unit,
) : EventWidgetsPresenter(context), Navigator.NavigationListener,
    BetSelectionListener, EventOutrightListItem.OutrightCallback,
    SevBetBuilderSelectionItemData.SelectionCallback {
    /**
     * Computed once in init from betPage. Its name is sent as sourcePage in SingleEventArgs, and
     * the value itself goes to every showEventWidgets call.
     */
    private val sourcePageType: PageType
    /**
     * Set when the outright selector is shown and reset to null in the selector's onCancelled.
     * While it is non-null, onOutrightSelected returns without opening another selector.
     */
    private var popup: ValtaRenSelector? = null

    /**
     * Maps a league id to the id of its chosen outright event. Keys are only written with non-null
     * ids, so getSelectedOutright(null) returns null.
     */
    private val selectedOutrightEvents: MutableMap<String, String> = HashMap()
    /**
     * Holds the ids of events whose statistics are expanded. Each id is present at most once, and
     * toggleStatisticExpanded flips membership.
     */
    private val expandedStatisticEventsIds: MutableSet<String> = HashSet()
    /**
     * Maps an event id to a scoreboard item index. An event with no entry reads as 0.
     */
    private val scoreboardSelectedItems: MutableMap<String, Int> = HashMap()

    private val jalvedorListener: JalvedorObservable.JalvedorObserver
    /**
     * The same object as context.bettingManager. It is assigned in init and used for observer
     * registration and addBet.
     */
    private val jalvedor: JalveDor


    init {
        jalvedor = context.bettingManager
        // sourcePageFor lives in the companion object, so it can be called here before any
        // instance member is set.
        sourcePageType = sourcePageFor(betPage)
        // Refresh the view whenever the jalvedor selections change
        jalvedorListener = object : JalvedorObservable.JalvedorObserverAdapter() {
            override fun onSelectionsUpdated(
                jalvedor: BetSelectionCollection,
                number: Int,
                oldPicksCount: Int,
            ) {
                // The adapter's own handling runs first, and then the clear is queued on the view.
                super.onSelectionsUpdated(jalvedor, number, oldPicksCount)
                // The observer holds no view reference, so the clear goes through
                // postViewLockedAction and acts on whatever Widgets view is attached.
                postViewLockedAction { view: Widgets ->
                    view.clearItems()
                }
            }
        }
    }

    /**
     * Registered here and unregistered in onViewDetached, so jalvedor and navigation events reach
     * the presenter only while a view is attached. The two must stay paired.
     */
    override fun onViewAttached(view: Widgets) {
        super.onViewAttached(view)
        jalvedor.registerObserver(jalvedorListener)
        view.navigation.addListener(this)
    }

    override fun onViewDetached(view: Widgets) {
        super.onViewDetached(view)
        jalvedor.unregisterObserver(jalvedorListener)
        view.navigation.removeListener(this)
    }

    /**
     * A picked bet builder item opens its event page, tagged with this presenter's source page
     * name.
     */
    override fun onSelectionPicked(data: SevBetBuilderSelectionItemData) {
        postViewLockedAction { view: Widgets ->
            ValtaRenActions.openEvent(
                view.navigation, data.event, SingleEventArgs(
                    sourcePage = sourcePageType.name
                )
            )
        }
    }

    /**
     * Unlike onEventSelected, this opens the event with no SingleEventArgs, so no source page is
     * passed.
     */
    override fun onEventPositionChanged(event: Event, position: Int) {
        postViewLockedAction { view: Widgets ->
            ValtaRenActions.openEvent(
                view.navigation, event
            )
        }
    }

    override fun onEventSelected(event: Event, i: Int) {
        postViewLockedAction { view: Widgets ->
            ValtaRenActions.openEvent(
                view.navigation, event, SingleEventArgs(
                    sourcePage = sourcePageType.name
                )
            )
        }
    }

    fun setSelectedOutright(leagueId: String, event: Event) {
        selectedOutrightEvents[leagueId] = event.id
    }

    fun getSelectedOutright(leagueId: String?): String? {
        return selectedOutrightEvents[leagueId]
    }

    /**
     * Uses isShowingEvent, whereas isAudioEnabled and isVideoEnabled use isCurrentEventShowing.
     */
    fun isVisualizationEnabled(event: Event): Boolean {
        return isShowingEvent(VideoContainer.ContentType.VISUALIZATION, event.id)
    }

    /**
     * A dismissed item still adds its acca through addAccaSelections, using a new BetSelection2
     * marked ACCA_WIDGET and betPage. This then opens the jalvedor.
     */
    override fun onSelectionDismissed(item: SevBetBuilderSelectionItemData) {
        addBetBuilderSelection(
            mClientContext, item, BetSelection2(WidgetType.ACCA_WIDGET, betPage)
        )
    }

    override fun onOutrightSelected(
        selectedItem: Event, switcher: EventOutrightListItem.Switcher, view: Any?,
    ) {
        // Runs under the name showDropdownOutright at navigation priority, with the attached view
        // passed in as widgets.
        runViewLockedAction("showDropdownOutright", ScreenHost.ACTION_PRIORITY_NAVIGATION) { widgets: Widgets ->
            if (popup != null) {
                return@runViewLockedAction
            }
            // One selectable entry is built per outright, in switcher order, carrying the event id
            // and display name.
            val items: MutableList<ValtaRenSelector.SelectableItem> =
                ArrayList(switcher.outrights.size)
            for (e in switcher.outrights) {
                items.add(ValtaRenSelector.SelectableItem(e.id, e.displayName))
            }
            // selectedItem.id is passed as the current choice, and view is passed along with it.
            // The returned selector is kept in popup.
            popup = widgets.navigation.showSelector(
                items,
                selectedItem.id,
                view,
                "otright_switcher",
                false,
                object : BetSelectionBrowser.Listener {
                    override fun onCancelled() {
                        popup = null
                    }

                    // Maps the chosen entry back to its outright by id, and the first match wins.
                    // It records the choice and reports OutrightSelected through updateData. If no
                    // outright has that id, nothing changes.
                    override fun onItemSelected(item: ValtaRenSelector.SelectableItem) {
                        for (event in switcher.outrights) {
                            if (event.id == item.id) {
                                setSelectedOutright(switcher.leagueId, event)
                                updateData(
                                    ValtaRenEvent.OutrightSelected(
                                        switcher.leagueId, event
                                    )
                                )
                                break
                            }
                        }
                    }
                }
            )
            // The list items are cleared right after the selector is requested.
            widgets.clearItems()
        }
    }

    fun onAudioClicked(
        videoOpened: Boolean, event: Event, uiElement: VideoContainer.UiElement,
    ) {
        // Requests the AUDIO widget for the event, with the provider StreamSelector picks from the
        // event's streams.
        showEventWidgets(
            event.id, event.name, VideoContainer.ContentType.AUDIO, StreamSelector.getAudioProvider(event.streams), uiElement, sourcePageType
        )
    }

    fun onVisualizationClicked(
        ballTrackerOpened: Boolean, event: Event, uiElement: VideoContainer.UiElement,
    ) {
        // Requests the VISUALIZATION widget, using the match tracker provider from the event's
        // streams.
        showEventWidgets(
            event.id, event.name, VideoContainer.ContentType.VISUALIZATION, StreamSelector.getMatchTrackerProvider(
                event.streams
            ), uiElement, sourcePageType
        )
    }

    /**
     * Only statisticTab is set, so a null requiredTab opens the event without a chosen tab and no
     * source page is passed.
     */
    fun openEventTab(event: Event, requiredTab: DefaultTab?) {
        postViewLockedAction { view: Widgets ->
            ValtaRenActions.openEvent(
                view.navigation, event, SingleEventArgs(statisticTab = requiredTab)
            )
        }
    }

    override fun onBetsChanged(
        betSource: BetSelection2,
        event: Event,
        marketFilter: MarketFilter?,
        allMarketFilters: List<MarketFilter>?,
    ) {
        // Both the chosen filter and the full filter list are forwarded, along with the source
        // page name.
        postViewLockedAction { view: Widgets ->
            ValtaRenActions.openEvent(
                view.navigation, event, SingleEventArgs(
                    sourcePage = sourcePageType.name,
                    marketFilter = marketFilter,
                    allMarketFilters = allMarketFilters
                )
            )
        }
    }

    fun onUpItemClicked(upItem: AppConfig.Features2.Markets.MarketItem) {
        postViewLockedAction { view: Widgets ->
            view.navigation.openItem(upItem)
        }
    }

    fun setScoreboardSelectedItem(eventId: String, currentItem: Int) {
        scoreboardSelectedItems[eventId] = currentItem
    }

    /**
     * For example, it returns 0 for "e1" before any set, and 2 after
     * setScoreboardSelectedItem("e1", 2).
     */
    fun getScoreboardSelectedItem(eventId: String): Int {
        return scoreboardSelectedItems[eventId] ?: 0
    }

    fun isAudioEnabled(event: Event): Boolean {
        return isCurrentEventShowing(VideoContainer.ContentType.AUDIO, event.id)
    }

    override fun onSelected(i: Int, listItemMevSelection: ListItemMevSelection<*>) {
        addSelectionToJalvedor(i, listItemMevSelection)
    }

    fun addSelectionToJalvedor(
        recyclerPosition: Int, data: ListItemMevSelection<*>,
    ) {
        // apply mutates data.betSource in place, so couponName and couponId from the item's
        // tracking params stay on that object after addBet.
        jalvedor.addBet(data.event, data.market, data.selection, data.betSource.apply {
            couponName = data.getTrackingParam("coupon_name")
            couponId = data.getTrackingParam("couponID")
        })
        // After the bet is added, the list is scrolled to the row that was tapped.
        postViewLockedAction { view: Widgets ->
            view.scrollToPosition(
                recyclerPosition
            )
        }
    }

    fun onVideoClicked(
        videoOpened: Boolean, event: Event, streamEnabled: Boolean, uiElement: VideoContainer.UiElement,
    ) {
        // With a stream, the VIDEO widget is shown using the streaming provider, which also takes
        // the client context. Without one, the event page is opened and the list items are
        // cleared.
        if (streamEnabled) {
            showEventWidgets(
                event.id, event.name, VideoContainer.ContentType.VIDEO, StreamSelector.getStreamingProvider(
                    event.streams,
                    mClientContext
                ), uiElement, sourcePageType
            )
        } else {
            postViewLockedAction { widgets: Widgets ->
                ValtaRenActions.openEvent(
                    widgets.navigation, event
                )
                widgets.clearItems()
            }
        }
    }

    fun isVideoEnabled(event: Event): Boolean {
        return isCurrentEventShowing(VideoContainer.ContentType.VIDEO, event.id)
    }

    fun isStatisticExpanded(event: Event): Boolean {
        return expandedStatisticEventsIds.contains(event.id)
    }

    fun clearExpandedStatistics() {
        expandedStatisticEventsIds.clear()
    }

    /**
     * For example, an id that is absent is added, so isStatisticExpanded becomes true, and a
     * second call removes it. Either way the list is then scrolled to recyclerPosition.
     */
    fun toggleStatisticExpanded(recyclerPosition: Int, event: Event) {
        if (expandedStatisticEventsIds.contains(event.id)) {
            expandedStatisticEventsIds.remove(event.id)
        } else {
            expandedStatisticEventsIds.add(event.id)
        }
        postViewLockedAction { view: Widgets ->
            view.scrollToPosition(
                recyclerPosition
            )
        }
    }

    override fun onPageResumed(navigation: Navigator, page: NavigationEntry) {
        // The qualifier selects EventWidgetsPresenter's implementation among the supertypes.
        super<EventWidgetsPresenter>.onPageResumed(navigation, page)
        // Resuming a POPUP page clears the list items. Other page types only get the superclass
        // handling.
        if (page.type === PageType.POPUP) {
            postViewLockedAction { widgets: Widgets -> widgets.clearItems() }
        }
    }

    companion object {

        // Maps the page a bet was made from to the page type reported for analytics
        private fun sourcePageFor(page: BetSelection2.SelectionPage): PageType = when (page) {
            BetSelection2.SelectionPage.SPORTS_HOME -> PageType.LOBBY
            BetSelection2.SelectionPage.INPLAY -> PageType.IN_PLAY
            BetSelection2.SelectionPage.PRICE_BOOST_HOME -> PageType.PRICE_BOOSTS
            BetSelection2.SelectionPage.PICK6 -> PageType.PICK6
            // Both single-event pages report the same SINGLE_EVENT type.
            BetSelection2.SelectionPage.SEV_HOME, BetSelection2.SelectionPage.MATCH_INFO -> PageType.SINGLE_EVENT
            BetSelection2.SelectionPage.JALVEDOR_EMPTY -> PageType.JALVEDOR_EMPTY
            BetSelection2.SelectionPage.JALVEDOR_QUICK -> PageType.JALVEDOR_QUICK
            BetSelection2.SelectionPage.JALVEDOR -> PageType.JALVEDOR
            BetSelection2.SelectionPage.JALVEDOR_CONFIRMATION -> PageType.BETPLACEMENT_SUMMARY
            BetSelection2.SelectionPage.MORE -> PageType.MORE
            BetSelection2.SelectionPage.LOGIN -> PageType.LOGIN
            BetSelection2.SelectionPage.SETTINGS -> PageType.SETTINGS
            // All five EVTAVIO pages report MY_BETS.
            BetSelection2.SelectionPage.EVTAVIO_OPEN, BetSelection2.SelectionPage.EVTAVIO_HISTORY,
            BetSelection2.SelectionPage.EVTAVIO_CASHOUT, BetSelection2.SelectionPage.EVTAVIO_BONUSES,
            BetSelection2.SelectionPage.EVTAVIO_BETDETAILS,
            -> PageType.MY_BETS

            else -> PageType.BET_BROWSER
        }

        /**
         * Same as addAccaSelectionsWithStake with no default stake, so the jalvedor's acca stake
         * is left as it is.
         */
        fun addAccaSelections(
            context: ClientContext,
            event: Event,
            acca: Jalvedor2.Acca,
            marketGroupId: String?,
            betSource: BetSelection2,
        ) {
            addAccaSelectionsWithStake(context, event, acca, marketGroupId, betSource, null)
        }

        fun addAccaSelectionsWithStake(
            context: ClientContext,
            event: Event,
            acca: Jalvedor2.Acca,
            marketGroupId: String?,
            betExtraData: BetSelection2,
            defaultStake: BigDecimal?,
        ) {
            // For each acca selection, every market of the event is scanned, and every selection
            // whose id matches becomes a Bet2. For example, an acca of three ids, of which only
            // two occur in event.markets, yields two bets. An id found in two markets yields two
            // bets.
            val feed = acca.feed
            // The acca's selections are copied into a new list before iterating.
            val selections = ArrayList(acca.selections)
            val bets: MutableList<Bet2> = ArrayList()
            if (selections.isNotEmpty()) {
                for (betSelection in selections) {
                    for (market in event.markets) {
                        for (selection in market.selections) {
                            if (selection.id == betSelection.selectionId) {
                                // Feed and prepack id are written onto the one shared betExtraData
                                // object, so every built bet carries the same values.
                                betExtraData.betBuilderAccaFeed = feed
                                betExtraData.prepackId = acca.id
                                bets.add(
                                    Bet2.BetBuilder(
                                        event,
                                        betExtraData,
                                        selection
                                    ).setMarket(market).setMarketGroupId(marketGroupId)
                                        .build(context)
                                )
                            }
                        }
                    }
                }
            }
            val jalvedor = context.bettingManager
            // addBets is only called when at least one bet was built.
            if (bets.isNotEmpty()) {
                jalvedor.addBets(*bets.toTypedArray())
            }
            // The mode is set to ACCA and the jalvedor is opened even when no bet was built, so the
            // user always lands on the jalvedor.
            jalvedor.mode = BetType.ACCA
            if (defaultStake != null) {
                // The jalvedor's current comboStake gets defaultStake through withStake, and the
                // result is set as the acca stake.
                jalvedor.setAccaStake(jalvedor.comboStake.withStake(defaultStake))
            }
            context.navigation.openJalvedor()
        }

        /**
         * Unpacks the item's event, acca and market group id, with no stake.
         */
        fun addBetBuilderSelection(
            context: ClientContext,
            item: SevBetBuilderSelectionItemData,
            betSource: BetSelection2,
        ) {
            addAccaSelections(
                context,
                item.event,
                item.acca,
                item.marketGroupId,
                betSource
            )
        }

        @JvmStatic
        fun addBetBuilderSelections(
            context: ClientContext,
            events: List<Event>,
            betBuilderAccaId: String,
            selectionIds: List<String>,
            feed: String?,
            marketGroupId: String?,
            betSource: BetSelection2,
            defaultStake: BigDecimal?,
        ) {
            // For each id, the first event containing it, then that event's first market
            // containing it, then the selection with that id are used. Each id therefore yields at
            // most one bet, and ids found nowhere are skipped. A repeated id in selectionIds
            // yields a repeated bet.
            val bets: MutableList<Bet2> = ArrayList()
            for (selectionId in selectionIds) {
                val selectionEvent = events.find { event -> event.findSelectionById(selectionId) != null }
                if (selectionEvent != null) {
                    val market = selectionEvent.markets.find { it.findSelectionById(selectionId) != null }
                    if (market != null) {
                        val selection =
                            market.selections.find { it.id == selectionId }
                        if (selection != null) {
                            // As in addAccaSelectionsWithStake, the shared betSource is mutated,
                            // so all bets carry the same feed and prepack id.
                            betSource.betBuilderAccaFeed = feed
                            betSource.prepackId = betBuilderAccaId
                            bets.add(
                                Bet2.BetBuilder(selectionEvent, betSource, selection).setMarket(market)
                                    .setMarketGroupId(marketGroupId).build(context)

                            )
                        }
                    }
                }
            }
            val jalvedor = context.bettingManager
            if (bets.isNotEmpty()) {
                jalvedor.addBets(*bets.toTypedArray())
            }
            // As in addAccaSelectionsWithStake, the jalvedor switches to ACCA and opens even if
            // every id was dropped.
            jalvedor.mode = BetType.ACCA
            if (defaultStake != null) {
                // A null defaultStake leaves the acca stake unchanged.
                jalvedor.setAccaStake(jalvedor.comboStake.withStake(defaultStake))
            }
            context.navigation.openJalvedor()
        }
    }
}
