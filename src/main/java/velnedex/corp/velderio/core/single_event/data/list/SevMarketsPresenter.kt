/*
 * Drives the single-event markets list. For the selected market group it turns an Event into an
 * ordered list of rows and posts them to the attached SevMarketsView: widgets, pinned copies,
 * market headers with their selection grids, the bet request row and a spacer. renderEvent is the
 * one entry point for drawing. It stores the event, lets prepareMarketGroups pick the current
 * group and the expand all mode, then buildListItems and buildMarketItems assemble the rows.
 * Expansion, view more, participant tab and score stepper state live in maps keyed by market group
 * id and header id, so taps only edit these maps and call renderEvent again. Listeners added in
 * onViewAttached and removed in onViewDetached re-render on bet selection, layout, odds format and
 * price boost limit changes.
 */
package velnedex.corp.velderio.core.single_event.data.list

import row.Row
import row.RowType
import row.SelectionRow
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory
import velnedex.corp.velderio.core.PriceBoostListBuilder
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventStatus
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bean.BaseItem
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.MarketGroup
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser.BrowserItem
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.betting.Jalvedor
import velnedex.corp.velderio.core.betting.JalvedorObservable
import velnedex.corp.velderio.core.betting.BetSelectionCollection
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.BetRequestsItemData
import velnedex.corp.velderio.core.data.EasyPickItemHandler
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ListItemDataSevRegularOutright
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.MevSelectionHelper
import velnedex.corp.velderio.core.data.NoPinnedMarketsItemData
import velnedex.corp.velderio.core.data.PinnedMarketsDividerItemData
import velnedex.corp.velderio.core.data.PopularSelectionsSevItemData
import velnedex.corp.velderio.core.data.PriceBoostSevItemData
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.ScoreStepperItemData
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.data.SevSpecialItemData
import velnedex.corp.velderio.core.data.SevSpecialsItemsData
import velnedex.corp.velderio.core.data.SimpleListItemData
import velnedex.corp.velderio.core.data.TabsListItem
import velnedex.corp.velderio.core.data.VarSevAdvertListItem
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.data.user.UserDataManager
import velnedex.corp.velderio.core.data.user.UserSettings
import velnedex.corp.velderio.core.data.view_config.ViewConfig2
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.login.base.post_login.PageRequest
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import velnedex.corp.velderio.core.single_event.data.MarketLayout
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.web.WebPage2
import app.tabs.TabsView
import app.permission.CollectionUtils
import app.permission.MatrixTransposer
import app.permission.TeamNameComparator
import views.SevMarketsView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Open so subclasses can change the bet source, column count, score lead, pinning, group type
 * checks and boost or advert switches. The callback interfaces let list rows report taps straight
 * back here. Each handler ends either by editing state and calling renderEvent or by posting a
 * navigation action to the view.
 */
open class SevMarketsPresenter(private val context: ClientContext) : BasePresenter<SevMarketsView>(context),
    SevSpecialItemData.SpecialItemCallback, BetRequestsItemData.BetRequestsCallback, ListItemMevSelection.Listener,
    SevMarketHeaderListItem.MarketHeaderCallback, SevGridRowSelectionsData.SelectionCallback,
    SevBetBuilderSelectionItemData.SelectionCallback, ScoreStepperItemData.ScoreStepperCallback, ViewMoreListItem.ViewMoreCallback,
    RegulationInplayListItem.RegulationInplayListener, Navigator.NavigationListener, EasyPickItemHandler.EasyPickCallback,
    PriceBoostItemDataNew.PriceBoostCallback, PopularSelectionItemData.PopularSelectionCallback,
    SevMarketsFilterListItem.SevMarketsFilterCallback, VarSevAdvertListItem.VarSevAdvertCallback {

    /**
     * True only when the last render had at least one unlocked header and every unlocked header
     * was expanded. It is pushed to the view with each render.
     */
    private var allMarketsExpanded = false

    /**
     * Id of the market group whose markets are listed. It is chosen by prepareMarketGroups and
     * selectMarketGroup and read by the builder methods, so it must be settled before
     * buildListItems runs.
     */
    var currentMarketGroupId: String? = null
        private set

    /**
     * Created on the first render that needs the players widget and reused after that;
     * setMarketsExpanded also flips its expanded flag.
     */
    private var easyPickPlayersWidgetHandler: EasyPickItemHandler? = null

    var event: Event? = null
        private set

    /**
     * Result of shouldExpandMarkets for the last prepared event. When it flips, all expansion
     * state is cleared so the new mode starts from its own defaults.
     */
    private var expandMarketsByDefault = false
    /**
     * Markets count of the previously prepared event, compared with the new count to detect a
     * crossing of MIN_MARKETS_TO_SHOW_MARKET_GROUPS. It is reset to 0 when an event has no markets
     * or is settled.
     */
    private var marketsCount = 0

    /**
     * Only market groups of these types list pinned markets at the top; see isPinningActive.
     */
    private val PINNING_ENABLED_MARKET_GROUPS: Set<MarketGroup.MarketGroupType> =
        setOf(MarketGroup.MarketGroupType.YOURBET, MarketGroup.MarketGroupType.AZ)
    private val marketBoardBuilder = MarketBoardBuilder(context)
    /**
     * Maps a group id to the header ids of expanded markets; the key may be null when no group is
     * current. Each group is seeded once by updateExpandedState and after that only changed by
     * taps, setMarketsExpanded or clearExpandedState.
     */
    private val marketGroupExpandedMarkets = HashMap<String?, MutableSet<String>>()
    /**
     * Maps a group id to the header ids that start expanded in that group. prepareMarketGroups
     * fills it for the bet builder group, and updateExpandedState adds it on top of the seeded
     * set.
     */
    private val marketGroupDefaultExpandedMarkets = HashMap<String?, Set<String>>()
    /**
     * Same role as marketGroupExpandedMarkets but for pinned copies, whose ids carry
     * PINNED_ITEM_ID_PREFIX. A market can therefore be open in the pinned block and closed further
     * down, or the other way round.
     */
    private val pinnedExpandedMarkets = HashMap<String?, MutableSet<String>>()
    /**
     * Groups already seeded by updateExpandedState. A group in here keeps whatever the user
     * expanded or collapsed across renders.
     */
    private val defaultExpandedMarketGroups: MutableSet<String> = HashSet()
    /**
     * Header ids whose view more row is open. It is not keyed by group and clearExpandedState
     * leaves it alone.
     */
    private val expandedViewAllMarkets: MutableSet<String> = HashSet()
    /**
     * Maps a group id to the first visible list position when the user left that group;
     * selectMarketGroup restores it.
     */
    private val scrollPositions = HashMap<String?, Int>()
    /**
     * Per group, this maps a market id to its state, such as a ParticipantSelector or a
     * ScoreStepper.
     */
    private val customMarketStates = HashMap<String, MutableMap<String, Any>>()
    /**
     * Groups offered in the group bar after sorting and bet builder filtering. prepareMarketGroups
     * replaces it as a whole, and renderEvent empties it when the event has nothing to show.
     */
    private var displayMarketGroups = ArrayList<MarketGroup>()
    private var isWinningsBoostExpanded = true
    /**
     * Set by each buildListItems call to whether the easy pick widget had grid columns to show.
     */
    private var isBetBuilderWidgetShown = false

    /**
     * Built eagerly with a fixed item id. buildListItems binds each event to it before reading its
     * selection grid, so an empty grid hides the widget.
     */
    private val easyPickWidgetHandler = EasyPickItemHandler(mClientContext, this) {
        EasyPickWidgetListItem(EASY_PICK_WIDGET_ITEM_ID, it)
    }

    /**
     * Holds the list position and offset saved when the easy pick widget expands; they are used to
     * scroll back when it collapses.
     */
    private val epWidgetExpandAllScrollPosition = IntArray(2)

    /**
     * Any change in the bet selection collection re-renders the current event, if there is one.
     */
    private val jalvedorListener: JalvedorObservable.JalvedorObserver = object : JalvedorObservable.JalvedorObserverAdapter() {
        override fun onSelectionsUpdated(jalvedor: BetSelectionCollection, number: Int, oldPicksCount: Int) {
            event?.let { renderEvent(it) }
        }
    }

    /**
     * A market layout change and a finished layout fetch both re-render the current event, if
     * there is one.
     */
    private val marketLayoutListener: ViewConfig2.MarketLayoutListener = object : ViewConfig2.MarketLayoutListener {
        override fun onMarketLayoutChanged() {
            event?.let { renderEvent(it) }
        }

        override fun onFetched() {
            event?.let { renderEvent(it) }
        }
    }

    private val settingsListener = object : UserDataManager.SettingsListener {
        override fun onSettingsChanged(oldSettings: UserSettings?, settings: UserSettings?) {
            // Re-renders when there were no old settings or when the odds format changed; every
            // other settings change is ignored.
            if (oldSettings == null || oldSettings.oddsFormat != settings?.oddsFormat) {
                event?.let { renderEvent(it) }
            }
        }

        override fun onSettingsUpdated(settings: UserSettings?) {}
    }

    private val userInfoListener = UserDataManager.UserInfoListener { oldInfo, newInfo ->
        if (oldInfo?.limits?.priceBoostLimits != newInfo.limits?.priceBoostLimits) {
            event?.let { renderEvent(it) }
        }
    }

    /**
     * Opens a market group with one market expanded and scrolled to. When only a selection id is
     * given, the market is found by scanning all event markets for it. For example, group g1 with
     * no market and selection s9 expands the market holding s9 within g1. An unknown group id does
     * nothing.
     */
    fun expandMarketSelection(marketGroupId: String?, marketId: String?, selectionId: String?) {
        val event = event ?: return
        val marketGroup = event.findMarketGroup { it.id == marketGroupId }
        var targetMarketId = marketId
        if (marketGroup != null) {
            if (targetMarketId == null && selectionId != null) {
                // Resolve the market that contains the requested selection
                targetMarketId = event.markets.firstOrNull { market ->
                    CollectionUtils.findFirst(market.selectionsList) { it.id == selectionId } != null
                }?.id
            }
            if (targetMarketId != null) {
                // Marks the market expanded before selectMarketGroup renders, so the first render
                // of the group already shows that market's rows.
                CollectionUtils.getOrCompute(marketGroupExpandedMarkets, marketGroupId) { HashSet() }.add(targetMarketId)
            }
        }
        if (marketGroup != null) {
            selectMarketGroup(marketGroup.id, targetMarketId)
        }
    }

    /**
     * Toggles one header. Ids starting with PINNED_ITEM_ID_PREFIX belong to the pinned block and
     * use its own set, so tapping a pinned copy leaves the regular copy as it was.
     */
    override fun onHeaderTapped(data: SevMarketHeaderListItem) {
        val event = event ?: return
        data.isExpanded = !data.isExpanded
        val marketSet = if (data.id.startsWith(PINNED_ITEM_ID_PREFIX)) {
            CollectionUtils.getOrCompute(pinnedExpandedMarkets, currentMarketGroupId) { HashSet() }
        } else {
            CollectionUtils.getOrCompute(marketGroupExpandedMarkets, currentMarketGroupId) { HashSet() }
        }
        if (data.isExpanded) {
            marketSet.add(data.id)
        } else {
            // Collapsing also drops the view more state, so reopening the market starts with the
            // short list.
            marketSet.remove(data.id)
            expandedViewAllMarkets.remove(data.id)
        }
        renderEvent(event, animate = true)
        // Runs after the showItems action that renderEvent posted. The last argument is true when
        // the header is now collapsed.
        postViewLockedAction { view ->
            if (data.isExpanded) {
                view.onItemExpanded(data.id)
            }
            view.onHeaderStateChanged(event.id, data.id, !data.isExpanded)
        }
    }

    /**
     * Source stamped on bets from this list through createBetExtraData; subclasses override it.
     */
    open fun getBetSource(): WidgetType {
        return WidgetType.SEV
    }

    /**
     * Merges the selections of every filtered market in the item. For participant selector markets
     * it keeps only the chosen participant's selections. The stored ParticipantSelector decides
     * the participant, otherwise the event's first participant does. With participants A and B and
     * no stored choice, only A's selections are returned.
     */
    fun getMarketSelections(event: Event, marketItem: SevMarketDataItem): List<Selection> {
        val selections = ArrayList<Selection>()
        for (market in marketItem.filteredMarkets) {
            selections.addAll(market.selectionsList)
        }
        if (hasParticipantSelections(event, marketItem)) {
            val participantSelector = getCustomMarketStates(currentMarketGroupId)[marketItem.headerId] as? ParticipantSelector
            val participantId: Any? = participantSelector?.participantId ?: event.participants.first().id
            return selections.filter { it.participantId == participantId }
        }
        return selections
    }

    /**
     * A null group gets a fresh map that nobody keeps, so state written into it is lost. Any other
     * group gets its map created once and shared by later calls.
     */
    fun getCustomMarketStates(marketGroupId: String?): MutableMap<String, Any> {
        if (marketGroupId == null) {
            return HashMap()
        }
        return CollectionUtils.getOrCompute(customMarketStates, marketGroupId) { HashMap() }
    }

    /**
     * Single entry point for drawing, synchronized because listeners and row callbacks all call
     * it. It rebuilds the whole list from the event and the stored state and posts the result, so
     * callers only need to change state first. A given initMarketGroupId replaces the current
     * group before groups are prepared, and prepareMarketGroups may still replace it if the event
     * lacks that group.
     */
    @Synchronized
    fun renderEvent(
        event: Event,
        idToScroll: String? = null,
        animate: Boolean = false,
        initMarketGroupId: String? = null
    ) {
        this.event = event
        // An event without markets, or a settled one, falls through to the code that clears the
        // list and the group bar.
        if (!event.markets.isNullOrEmpty() && !event.isSettled) {
            if (initMarketGroupId != null) {
                currentMarketGroupId = initMarketGroupId
            }
            prepareMarketGroups(event)
            val order = buildListItems(event)
            // Locked headers are left out, so a list of only locked markets counts as not all
            // expanded.
            val headers = order.mapNotNull { it.data as? SevMarketHeaderListItem }.filter { !it.isLocked }
            val isAnyExpanded = headers.any { it.isExpanded }
            val isAnyCollapsed = headers.any { !it.isExpanded }
            // For example, headers open and closed give false, two open headers give true, and no
            // headers give false.
            allMarketsExpanded = isAnyExpanded && !isAnyCollapsed
            postViewLockedAction { view ->
                view.showItems(order, idToScroll, animate)
                view.setAllMarketsExpanded(allMarketsExpanded)
                val visibleGroups: List<MarketGroup> =
                    if (shouldExpandMarkets(displayMarketGroups.size, event.marketsCount)) emptyList() else displayMarketGroups
                view.showMarketGroups(visibleGroups, currentMarketGroupId)
                // If the navigator returns a single event page, that page is told the markets
                // changed.
                val singleEventView = view.navigation?.getPage(PageType.SINGLE_EVENT) as? NewSingleEventView
                singleEventView?.onMarketsChanged()
            }
            return
        }
        // Resetting marketsCount to 0 makes the next event with markets skip the threshold
        // crossing check in prepareMarketGroups.
        displayMarketGroups = ArrayList()
        marketsCount = 0
        postViewLockedAction { view ->
            view.showItems(emptyList(), idToScroll, animate)
            view.showMarketGroups(emptyList(), null)
        }
    }

    /**
     * Accepting opens the event details page for the current event.
     */
    override fun onAccept() {
        val event = event ?: return
        postViewLockedAction { view ->
            view.navigation.openEventDetails(event.id, event.name)
        }
    }

    /**
     * Column count handed to SingleEventListBuilder for the bet builder acca rows.
     */
    open fun getColumnCount(): Int {
        return 2
    }

    open fun getScoreLead(marketItem: SevMarketDataItem): String? {
        return marketItem.findMatchingOption(mClientContext)?.scoreLead
    }

    /**
     * Only SelectionRow cells that carry a selection place a bet; other rows, or a missing event,
     * are ignored. The bet is validated with the current group id, then the list scrolls to the
     * tapped row's position.
     */
    fun placeBet(cell: Row?, recyclerPosition: Int, betExtraData: BetSelection2 = createBetExtraData()) {
        val event = event
        if (event != null && cell is SelectionRow) {
            if (cell.selection != null) {
                mClientContext.bettingManager.createValidatedBet(
                    event, cell.market, cell.selection, betExtraData, currentMarketGroupId
                )
                postViewLockedAction { view -> view.scrollToPosition(recyclerPosition) }
            }
        }
    }

    /**
     * Decides which groups the bar offers, which group is current and whether expand all mode
     * applies, and must run before buildListItems in every render. Groups are sorted first. The
     * bet builder group is renamed, given a badge when configured, and dropped when bet builder is
     * off for the event or the group has fewer than 2 markets.
     */
    fun prepareMarketGroups(event: Event) {
        val marketGroups = ArrayList<MarketGroup>(event.marketGroups)
        val marketsCount = event.marketsCount
        MarketGroup.sortGroups(marketGroups, event.markets)
        val sgmGroup = marketGroups.firstOrNull { it.type == MarketGroup.MarketGroupType.YOURBET }
        if (sgmGroup != null) {
            val clientConfig = mClientContext.appConfigManager.config
            if (clientConfig != null && clientConfig.features.betBuilder.newBadge.isEnabled(context)) {
                sgmGroup.setBadgeText(mClientContext.textProvider.getEnumText(UiStringKey.BADGE_NEW))
            }
            sgmGroup.setName(mClientContext.textProvider.getEnumText(UiStringKey.BET_BUILDER_MARKET_GROUP_NAME))
            val markets = MarketGroup.filterMarkets(event, sgmGroup.id)
            if (!EventUtils.isBetBuilderEnabled(context, event) || markets.size < MIN_MARKETS_TO_SHOW_BET_BUILDER_MARKET_GROUP) {
                marketGroups.remove(sgmGroup)
            }
            // The default expanded market is set once per group id, even when the group was just
            // dropped, so it is ready if the group comes back.
            if (!marketGroupDefaultExpandedMarkets.containsKey(sgmGroup.id)) {
                marketGroupDefaultExpandedMarkets[sgmGroup.id] =
                    setOf(SingleEventListBuilder.getBetBuilderName(event))
            }
        }
        // The fallback group is the first sorted group that is not AZ, or null when every group is
        // AZ or there are none.
        val firstFtGroupId = marketGroups.firstOrNull { it.type != MarketGroup.MarketGroupType.AZ }?.id
        // The current group resets to the fallback in two cases. One is the bar growing from 1 or
        // 2 groups to 3 or more. The other is the market count rising past 10, for example from 8
        // to 15. Otherwise the user's current group is kept.
        if (displayMarketGroups.size <= 0 || displayMarketGroups.size >= MIN_MARKETS_GROUPS_TO_SHOW || marketGroups.size < MIN_MARKETS_GROUPS_TO_SHOW) {
            val previousMarketsCount = this.marketsCount
            if (previousMarketsCount > 0 && previousMarketsCount < MIN_MARKETS_TO_SHOW_MARKET_GROUPS && marketsCount >= MIN_MARKETS_TO_SHOW_MARKET_GROUPS) {
                currentMarketGroupId = firstFtGroupId
            }
        } else {
            currentMarketGroupId = firstFtGroupId
        }
        if (currentMarketGroupId != null) {
            // A current group missing from the new list, or no current group at all, also falls
            // back.
            if (marketGroups.firstOrNull { it.id == currentMarketGroupId } == null) {
                currentMarketGroupId = firstFtGroupId
            }
        } else {
            currentMarketGroupId = firstFtGroupId
        }
        val originalExpandState = expandMarketsByDefault
        // In expand all mode (fewer than 3 groups or fewer than 11 markets) the list uses the
        // event's AZ group when it has one.
        expandMarketsByDefault = shouldExpandMarkets(marketGroups.size, event.marketsCount)
        if (shouldExpandMarkets(marketGroups.size, event.marketsCount)) {
            val marketGroup = event.findMarketGroup { it.type == MarketGroup.MarketGroupType.AZ }
            if (marketGroup != null) {
                currentMarketGroupId = marketGroup.id
            }
        }
        // A mode change wipes expansion and scroll state, so updateExpandedState seeds each group
        // again with the new defaults.
        if (originalExpandState != expandMarketsByDefault) {
            clearExpandedState()
        }
        // Stored last so the checks above still compare against the previous render's groups and
        // count.
        displayMarketGroups = marketGroups
        this.marketsCount = marketsCount
    }

    /**
     * Opens a popup selector for the team or period filter of a market item; any other type yields
     * no options. Nothing happens with one option or none, since there is nothing to choose.
     */
    override fun onFilterSelected(item: SevMarketsFilterListItem, type: String, anchorView: Any) {
        val event = event ?: return
        val options = when (type) {
            "team" -> item.teamItems
            "period" -> item.periodItems
            else -> emptyList()
        }
        val selected = when (type) {
            "team" -> item.selectedTeam
            "period" -> item.selectedPeriod
            else -> null
        }
        if (options.size > 1) {
            // The key joins the type and the current choice with an underscore.
            // FilterPopupCallback receives the item, type and event to apply the pick.
            context.navigation?.showSelector(options, selected, anchorView, type + "_" + selected, true,
                FilterPopupCallback(item, type, event, this))
            renderEvent(event)
        }
    }

    /**
     * Ordinary view more rows toggle the short or full list of one market, keyed by the row's data
     * id. The bet builder acca and specials variants instead open the bet builder page, flagged
     * with whether the tap came from the acca row.
     */
    override fun onViewMoreClicked(item: ViewMoreListItem) {
        val event = event ?: return
        if (item.type != ListItem.ItemType.VIEW_MORE_BB_ACCA && item.type != ListItem.ItemType.VIEW_MORE_SPECIALS) {
            val wasExpanded = item.isExpanded()
            if (!wasExpanded) {
                expandedViewAllMarkets.add(item.getDataId() ?: "")
            } else {
                expandedViewAllMarkets.remove(item.getDataId())
            }
            renderEvent(event, animate = true)
            postViewLockedAction { view ->
                // Bring the collapsed market back into view
                if (wasExpanded && !view.isItemVisible(item.getDataId() ?: "")) {
                    view.scrollToItem(item.getDataId() ?: "")
                }
            }
            return
        }
        postViewLockedAction { view ->
            view.navigation.openBetBuilderPage(
                BetBuilderPresenter.BetBuilderArgs(event.id, currentMarketGroupId, item.type == ListItem.ItemType.VIEW_MORE_BB_ACCA)
            )
        }
    }

    override fun onSelectionChosen(event: Event, market: Market, selection: Selection) {
        PopularSelectionItemData.placeBet(
            mClientContext, event, market, selection,
            createBetExtraData(WidgetType.POPULAR_SELECTIONS_WIDGET), PageType.SINGLE_EVENT
        )
    }

    /**
     * Expanding the easy pick widget saves where the list was. Collapsing it scrolls back there,
     * so the user returns to the spot where the widget was opened.
     */
    override fun onItemStateChanged(item: AbstractEasyPickWidgetListItem<*>) {
        postViewLockedAction { view ->
            if (item.isExpanded) {
                view.saveScrollPosition(epWidgetExpandAllScrollPosition)
            } else {
                view.scrollToPositionWithOffset(epWidgetExpandAllScrollPosition[0], epWidgetExpandAllScrollPosition[1])
            }
        }
    }

    /**
     * Seeds the expanded set of the current group the first time that group is shown. All given
     * markets start open when the group is unknown, is not collapsed by default, or expand all
     * mode is on. The acca rows also start open when the accas rank in this group. The group's
     * default expanded markets are always added. The group is then marked, so later renders keep
     * the user's choices. A null group is never marked, so seeding repeats on every render.
     */
    fun updateExpandedState(event: Event, markets: List<Market>, accas: Jalvedor2?) {
        val expandedMarkets = CollectionUtils.getOrCompute(marketGroupExpandedMarkets, currentMarketGroupId) { HashSet() }
        val defaultExpandedMarkets =
            CollectionUtils.getOrCompute(marketGroupDefaultExpandedMarkets, currentMarketGroupId) { HashSet<String>() }
        if (!defaultExpandedMarketGroups.contains(currentMarketGroupId)) {
            val marketGroup = event.getMarketGroup(currentMarketGroupId)
            if (marketGroup == null || !MarketGroup.isCollapsedByDefault(marketGroup.type) || expandMarketsByDefault) {
                expandedMarkets.addAll(markets.map { it.id })
                if (accas != null && CollectionUtils.findFirst(accas.groupRanks) { it.groupId == currentMarketGroupId } != null) {
                    // The acca block uses its name, and its name plus _specials, as expansion ids;
                    // setMarketsExpanded uses the same ids.
                    expandedMarkets.add(accas.name)
                    expandedMarkets.add(accas.name + "_specials")
                }
            }
            expandedMarkets.addAll(defaultExpandedMarkets)
            currentMarketGroupId?.let { defaultExpandedMarketGroups.add(it) }
        }
    }

    override fun onCellSelected(cell: Row?, recyclerPosition: Int) {
        placeBet(cell, recyclerPosition)
    }

    /**
     * True when the last built list offered the bet builder widget.
     */
    fun isBetBuilderWidgetAvailable(): Boolean = isBetBuilderWidgetShown

    /**
     * True when the current group is the YOURBET group; false when there is no event.
     */
    fun isYourBetAvailable(): Boolean {
        val event = event ?: return false
        return isMarketGroupType(event, currentMarketGroupId, MarketGroup.MarketGroupType.YOURBET)
    }

    /**
     * Big fish needs the feature present in config and enabled for the event's sport. A missing
     * config gives false.
     */
    fun isBigFishEnabled(): Boolean {
        val bigFish = context.appConfigManager.config?.features?.bigFish ?: return false
        return bigFish.isEnabled(context, event?.sport)
    }

    /**
     * True only when all of these hold: bet placement is not forbidden, the player widget feature
     * is enabled, shows info and supports the sport, the current group is the main group, the
     * event has a players group, and easy pick players selections exist.
     */
    fun shouldShowPlayersWidget(): Boolean {
        // A user who may not place bets gets no players widget.
        if (context.userDataManager.userInfo?.userRestrictions?.isBetPlacementAllowed == false) {
            return false
        }
        val event = event ?: return false
        val sevPlayerWidget = context.appConfigManager.config?.features?.sevPlayerWidget
        if (currentMarketGroupId != null && sevPlayerWidget != null && sevPlayerWidget.isEnabled(context)) {
            if (sevPlayerWidget.isSportSupported(event.sportId) && sevPlayerWidget.showInfo) {
                val mainGroupId = event.marketGroups.firstOrNull { isMainGroup(it.type) }?.id
                if (currentMarketGroupId == mainGroupId) {
                    if (event.marketGroups.none { it.type == MarketGroup.MarketGroupType.PLAYERS }) {
                        return false
                    }
                    return EasyPickPlayersListItem.hasEasyPickSelections(context, event)
                }
                return false
            }
        }
        return false
    }

    /**
     * Tapping a special row bets on the first selection of its market.
     */
    override fun onRecyclerItemClick(recyclerPosition: Int, data: SevSpecialItemData) {
        mClientContext.bettingManager.addBet(
            data.event, data.market, data.market.selections[0], createBetExtraData()
        )
    }

    /**
     * A subclass returning false skips the pinned block entirely.
     */
    open fun isPinningSupported(): Boolean {
        return true
    }

    /**
     * Picking and dismissing take the same path; both add the selection through ValtaRenPresenter.
     */
    override fun onSelectionPicked(data: SevBetBuilderSelectionItemData) {
        onSelectionDismissed(data)
    }

    override fun onEventOpened(event: Event) {
    }

    /**
     * Binding is left to MevSelectionHelper, given this presenter and the row position.
     */
    override fun onEventSelected(event: Event, position: Int) {
        MevSelectionHelper.bindSelection(this, event, position)
    }

    /**
     * Pinning applies only outside expand all mode, only when the current group is YOURBET or AZ,
     * and only when the subclass supports it.
     */
    fun isPinningActive(event: Event): Boolean {
        val expandAllMarkets = shouldExpandMarkets(event.marketGroups.size, event.marketsCount)
        val marketGroupType = event.getMarketGroup(currentMarketGroupId)?.type
        return !expandAllMarkets && PINNING_ENABLED_MARKET_GROUPS.contains(marketGroupType) && isPinningSupported()
    }

    /**
     * Uses the row's own bet source rather than getBetSource.
     */
    override fun onSelected(recyclerPosition: Int, data: ListItemMevSelection<*>) {
        mClientContext.bettingManager.addBet(data.event, data.market, data.selection, data.betSource)
    }

    override fun onItemFavouriteChanged(item: AbstractEasyPickWidgetListItem<*>) {
    }

    /**
     * Open so subclasses can count other group types as players groups. Both the players widget
     * and popular selections use this check.
     */
    open fun isPlayersGroup(type: MarketGroup.MarketGroupType?): Boolean {
        return type == MarketGroup.MarketGroupType.PLAYERS
    }

    /**
     * Open so subclasses can change which group is the main one. The easy pick widget, price
     * boosts and the player info check use it.
     */
    open fun isMainGroup(type: MarketGroup.MarketGroupType?): Boolean {
        return type == MarketGroup.MarketGroupType.MAIN
    }

    /**
     * Each feature switch below reads the client config and gives false when the entry is missing.
     */
    fun isPriceBoostEnabled(): Boolean {
        val priceBoost = context.appConfigManager.config?.features?.priceBoost
        return priceBoost != null && priceBoost.isEnabled(context)
    }

    open fun isOddsBoostEnabled(): Boolean {
        val oddsBoost = context.appConfigManager.config?.features?.oddsBoost
        return oddsBoost != null && oddsBoost.isEnabled(context)
    }

    open fun isVarAdvertEnabled(): Boolean {
        val varAdvert = context.appConfigManager.config?.`var`
        return varAdvert != null && varAdvert.isEnabled(context)
    }

    /**
     * True only when every given market type is in the config's score only list. An empty type
     * list gives true whenever that config list exists.
     */
    open fun hasAdvertForMarkets(marketTypes: List<String>): Boolean {
        val scoreOnlyMarkets = context.appConfigManager.config?.`var`?.advert?.scoreOnlyMarkets
        return scoreOnlyMarkets != null && scoreOnlyMarkets.containsAll(marketTypes)
    }

    /**
     * Opens the betting rules web page.
     */
    override fun onRegulationInplay() {
        postViewLockedAction { view -> view.navigation.openWebPage(WebPage2.BETTING_RULES) }
    }

    /**
     * A tap on a market header unpins it. Each non-null market type is removed from favourites for
     * the header's group type, a save is scheduled, and the list is re-rendered. Logged out users
     * are sent to login instead.
     */
    override fun onItemClick(item: BrowserItem, position: Int) {
        if (item is SevMarketHeaderListItem) {
            if (!mClientContext.loginManager.isLoggedIn) {
                postViewLockedAction { view -> view.navigation.openLogin() }
                return
            }
            for (marketType in item.marketTypes) {
                if (marketType != null) {
                    mClientContext.userDataManager.favourites.removeMarket(item.marketGroupType, marketType)
                }
            }
            mClientContext.userDataManager.scheduleFavouritesSave()
            postViewLockedAction { view -> view.showPinnedMessage(false) }
            event?.let { renderEvent(it) }
        }
    }

    /**
     * Declining sends the user to login with a follow-up request for the bet requests page. The
     * request carries the event id and name.
     */
    override fun onDecline() {
        val params = HashMap<String, String>()
        params["eventID"] = event?.id ?: ""
        params["eventName"] = event?.name ?: ""
        postViewLockedAction { view ->
            view.navigation.openLogin(PageRequest(PageType.BET_REQUESTS, params))
        }
    }

    override fun onEventClick(event: Event) {
    }

    /**
     * Expands or collapses every market of the current group in both its regular and pinned
     * copies, plus the acca rows and both easy pick widgets. It then re-renders scrolled to
     * topMarketId with animation.
     */
    fun setMarketsExpanded(view: SevMarketsView, isExpanded: Boolean, topMarketId: String?) {
        val event = event ?: return
        val expandedMarkets = CollectionUtils.getOrCompute(marketGroupExpandedMarkets, currentMarketGroupId) { HashSet() }
        for (market in MarketGroup.filterMarkets(event, currentMarketGroupId)) {
            if (isExpanded) {
                expandedMarkets.add(market.id)
                CollectionUtils.getOrCompute(pinnedExpandedMarkets, currentMarketGroupId) { HashSet() }
                    .add(PINNED_ITEM_ID_PREFIX + market.id)
                continue
            }
            expandedMarkets.remove(market.id)
            CollectionUtils.getOrCompute(pinnedExpandedMarkets, currentMarketGroupId) { HashSet() }
                .remove(PINNED_ITEM_ID_PREFIX + market.id)
        }
        val accas = event.jalvedor
        if (accas != null) {
            if (isExpanded) {
                expandedMarkets.add(accas.name)
                expandedMarkets.add(accas.name + "_specials")
            } else {
                expandedMarkets.remove(accas.name)
                expandedMarkets.remove(accas.name + "_specials")
            }
        }
        easyPickWidgetHandler.listItemData.isExpanded = isExpanded
        easyPickPlayersWidgetHandler?.listItemData?.isExpanded = isExpanded
        renderEvent(event, topMarketId, true)
    }

    /**
     * A long press pins the header's market types; it mirrors onItemClick, including the login
     * check and the save.
     */
    override fun onItemLongClick(item: BrowserItem, position: Int) {
        if (item is SevMarketHeaderListItem) {
            if (!mClientContext.loginManager.isLoggedIn) {
                postViewLockedAction { view -> view.navigation.openLogin() }
                return
            }
            for (marketType in item.marketTypes) {
                if (marketType != null) {
                    mClientContext.userDataManager.favourites.setMarketId(item.marketGroupType, marketType)
                }
            }
            mClientContext.userDataManager.scheduleFavouritesSave()
            postViewLockedAction { view -> view.showPinnedMessage(true) }
            event?.let { renderEvent(it) }
        }
    }

    /**
     * Opens the VAR feature.
     */
    override fun onAdvertTriggered() {
        postViewLockedAction { view -> view.navigation.openFeature(BetFeature.VAR) }
    }

    override fun onExpandClick(priceBoostId: String, displayType: PriceBoostItemDataNew.DisplayType) {
    }

    /**
     * Easy pick grid cells carry their own bet source and page and scroll the list to position 0.
     */
    override fun onCellSelected(cell: Row) {
        placeBet(cell, 0, BetSelection2(WidgetType.EASY_PICK, BetSelection2.SelectionPage.SEV_HOME))
    }

    /**
     * Puts the pinned block at the top: the collected pinned rows followed by a divider, or a
     * single no pinned markets row when nothing is pinned. It does nothing when pinning is not
     * active.
     */
    fun addPinnedItems(event: Event, data: MutableList<ListItemEntry<*>>, favoriteItems: MutableList<ListItemEntry<*>>) {
        if (isPinningActive(event)) {
            if (favoriteItems.isEmpty()) {
                data.add(0, ListItemEntry(NoPinnedMarketsItemData()))
                return
            }
            favoriteItems.add(ListItemEntry(PinnedMarketsDividerItemData()))
            data.addAll(0, favoriteItems)
        }
    }

    /**
     * Price boost taps open the boost with the price boost widget as bet source on the single
     * event page.
     */
    override fun onPriceBoostClick(data: PriceBoostItemFactory.PriceBoostItem) {
        PriceBoostItemDataNew.openPriceBoost(
            mClientContext, data, null, PageType.SINGLE_EVENT, createBetExtraData(WidgetType.PRICE_BOOST_WIDGET)
        )
    }

    /**
     * Builds the full ordered list for the current group. Markets come first, sorted, with the
     * acca block slotted in by rank. The easy pick widget then goes near the main markets or the
     * accas. Next the specials block, players widget, pinned block, price boosts and popular
     * selections are each inserted at the top in that order, so the last one inserted ends up
     * first. The bet request row and spacer close the list.
     */
    fun buildListItems(event: Event): List<ListItemEntry<*>> {
        val items = ArrayList<ListItemEntry<*>>()
        val favoriteItems = ArrayList<ListItemEntry<*>>()
        val currentMarketGroupId = this.currentMarketGroupId
        val currentMarketGroup = event.marketGroups.firstOrNull { it.id == currentMarketGroupId }
        val filteredMarkets = MarketGroup.filterMarkets(event, currentMarketGroupId)
        // Markets tagged LINKED_SPECIAL are collected for the specials block added further down.
        val linkedSpecialMarkets = CollectionUtils.extractMatching(filteredMarkets) { it.hasTag("LINKED_SPECIAL") }
        // Seeding must run before the expanded set is read on the next line.
        updateExpandedState(event, filteredMarkets, event.jalvedor)
        val expandedMarkets: Set<String> = marketGroupExpandedMarkets[currentMarketGroupId] ?: emptySet()
        val isInPlayBetBuilderEnabled = mClientContext.appConfigManager.config?.features?.betBuilder?.enableInPlay == true
        val mainGroup = event.marketGroups.firstOrNull { isMainGroup(it.type) }

        val sevBBWidget = mClientContext.appConfigManager.config?.features?.sevBBWidget
        // The easy pick widget needs a feature that supports this sport and the main group
        // selected. The event must be pre-match, or in play with in-play bet builder enabled. The
        // widget is dropped again if binding leaves no grid columns.
        var showEasyPickWidget = sevBBWidget != null
                && sevBBWidget.isSportSupported(event.sportId)
                && (event.status == EventStatus.NOTSTARTED || isInPlayBetBuilderEnabled && event.status == EventStatus.INPLAY)
                && currentMarketGroupId != null
                && currentMarketGroupId == mainGroup?.id
        if (showEasyPickWidget) {
            easyPickWidgetHandler.bindEvent(event)
            showEasyPickWidget = easyPickWidgetHandler.listItemData.selectionsGridColumns.isNotEmpty()
        }
        isBetBuilderWidgetShown = showEasyPickWidget

        val playerMarketGroupIds = event.marketGroups.filter { isPlayersGroup(it.type) }.map { it.id }
        val sevPlayerWidget = mClientContext.appConfigManager.config?.features?.sevPlayerWidget
        // The players widget follows the same rules, but also needs the feature enabled and a
        // players group selected instead of the main group.
        var showPlayersWidget = sevPlayerWidget != null
                && sevPlayerWidget.isEnabled(mClientContext)
                && sevPlayerWidget.isSportSupported(event.sportId)
                && (event.status == EventStatus.NOTSTARTED || isInPlayBetBuilderEnabled && event.status == EventStatus.INPLAY)
                && currentMarketGroupId != null
                && playerMarketGroupIds.contains(currentMarketGroupId)
        if (showPlayersWidget) {
            if (easyPickPlayersWidgetHandler == null) {
                easyPickPlayersWidgetHandler = EasyPickItemHandler(mClientContext, this) {
                    EasyPickPlayersListItem(mClientContext, EASY_PICK_PLAYERS_ITEM_ID, event, it)
                }
            }
            easyPickPlayersWidgetHandler?.bindEvent(event)
            showPlayersWidget = easyPickPlayersWidgetHandler?.listItemData?.selectionsGridColumns?.isNotEmpty() == true
        }

        // Accas are built only when the event gives them a position in this group. Both expansion
        // sets are passed so the builder honours their open state.
        val accasPosition = event.getBetBuilderAccasPosition(currentMarketGroupId)
        val accaItems: List<ListItemEntry<*>> = if (accasPosition != null) {
            SingleEventListBuilder.buildListItems(
                context, event, currentMarketGroupId, expandedViewAllMarkets, expandedMarkets,
                getColumnCount(), this, this, this
            ).map { ListItemEntry(it) }
        } else {
            emptyList()
        }

        // Items holding a MAIN group market sort first, then by rank in the current group. With no
        // matching group every rank key is null, so the built order is kept because sortedWith is
        // stable.
        val marketComparator = compareByDescending<SevMarketDataItem> { it.hasMarketOfGroup(context, MarketGroup.MarketGroupType.MAIN) }
            .thenBy { marketItem -> currentMarketGroup?.let { marketItem.firstOriginalMarket.getRank(currentMarketGroupId) } }
        // The callback passed last re-renders with whatever event the data item hands back.
        val marketItems = SevMarketDataItem.buildDataItems(
            context, event, currentMarketGroupId, filteredMarkets,
            getCustomMarketStates(currentMarketGroupId), this
        ) { renderEvent(it) }.sortedWith(marketComparator)

        var accasInserted = false
        var mainMarketIndex = 0
        for (marketItem in marketItems) {
            // The acca block goes before the first market whose rank is at least accasPosition.
            // For example, position 3 with ranks 1, 2 and 5 puts it between ranks 2 and 5.
            if (accasPosition != null && !accasInserted && accasPosition <= marketItem.firstOriginalMarket.getRank(currentMarketGroupId)) {
                items.addAll(accaItems)
                accasInserted = true
            }
            val marketListItems = buildMarketItems(event, marketItem, expandedMarkets)
            val marketGroupType = event.getMarketGroup(currentMarketGroupId)?.type
            if (isPinningActive(event) && marketItem.isPinned(context, marketGroupType)) {
                // The pinned copy gets a prefixed header id so its expand state and list ids stay
                // apart from the regular copy, which is still added below.
                val pinnedMarketItem = marketItem.copy(headerId = PINNED_ITEM_ID_PREFIX + marketItem.headerId)
                val pinnedExpanded = CollectionUtils.getOrCompute(pinnedExpandedMarkets, currentMarketGroupId) { HashSet() }
                favoriteItems.addAll(
                    buildMarketItems(event, pinnedMarketItem, pinnedExpanded).map {
                        ListItemEntry(PINNED_ITEM_ID_PREFIX + it.id, it)
                    }
                )
            }
            items.addAll(marketListItems.map { ListItemEntry(it) })
            if (marketItem.hasMarketOfGroup(context, MarketGroup.MarketGroupType.MAIN)) {
                // Ends as the index just past the last item holding a main market. The easy pick
                // widget goes there when there are no specials and no accas, and 0 is used if no
                // such item exists.
                mainMarketIndex = items.size
            }
        }
        // Accas whose position is past every market rank are appended after the markets.
        if (accasPosition != null && !accasInserted) {
            items.addAll(accaItems)
        }

        if (showEasyPickWidget) {
            // With accas but no specials, the widget sits just before the first acca entry, and is
            // left out if that entry is not found. With specials, it is appended after the markets
            // below.
            if (linkedSpecialMarkets.isEmpty() && accaItems.isEmpty()) {
                items.add(mainMarketIndex, ListItemEntry(easyPickWidgetHandler.listItemData))
            } else if (accaItems.isNotEmpty() && linkedSpecialMarkets.isEmpty()) {
                val accasIndex = items.indexOf(accaItems.first())
                if (accasIndex >= 0) {
                    items.add(accasIndex, ListItemEntry(easyPickWidgetHandler.listItemData))
                }
            }
        }

        if (linkedSpecialMarkets.isNotEmpty()) {
            val specialMarketItemsData = linkedSpecialMarkets.map { market ->
                SevSpecialItemData(market.id, event, market, linkedSpecialMarkets.size == 1, this)
            }
            // Inserted at 0 before the later widgets, so it ends up below the players widget,
            // pinned block, price boosts and popular selections.
            items.add(0, ListItemEntry(SevSpecialsItemsData("Specials" + event.id, specialMarketItemsData)))
            if (showEasyPickWidget) {
                items.add(ListItemEntry(easyPickWidgetHandler.listItemData))
            }
        }

        if (showPlayersWidget) {
            val playersItem = easyPickPlayersWidgetHandler?.listItemData
            if (playersItem != null) {
                items.add(0, ListItemEntry(playersItem))
            }
        }

        if (isPinningSupported()) {
            addPinnedItems(event, items, favoriteItems)
        }

        val expandAllMarkets = shouldExpandMarkets(event.marketGroups.size, event.marketsCount)
        val isMainGroupSelected = currentMarketGroupId != null && currentMarketGroupId == mainGroup?.id
        // Price boosts appear only on the main group or in expand all mode.
        if (event.priceBoosts.isNotEmpty() && (isMainGroupSelected || expandAllMarkets)) {
            val priceBoostItems = PriceBoostListBuilder.createEventItems(
                event, this, mClientContext.userDataManager.priceBoostLimits, mClientContext
            )
            if (priceBoostItems.isNotEmpty()) {
                items.add(0, ListItemEntry(PriceBoostSevItemData("PriceBoost" + event.id, priceBoostItems)))
            }
        }

        val popularSelectionWidget = mClientContext.appConfigManager.config?.features?.popularSelectionWidget
        if (popularSelectionWidget != null && popularSelectionWidget.isEnabled(mClientContext) && popularSelectionWidget.sev) {
            val expandAll = shouldExpandMarkets(event.marketGroups.size, event.marketsCount)
            val isPlayersGroupSelected = currentMarketGroupId != null && playerMarketGroupIds.contains(currentMarketGroupId)
            val popularSelections = event.popularSelections
            // Popular selections need a players group selected, grouped mode and an event that has
            // not expired. Entries whose market or selection no longer exists are dropped, and the
            // block is skipped if none remain.
            if (popularSelections.isNotEmpty() && !expandAll && isPlayersGroupSelected && !event.isExpired) {
                val popularItems = popularSelections.mapNotNull { popularSelection ->
                    val market = event.findMarketForSelection(popularSelection.selectionId)
                    val selection = market?.findSelectionById(popularSelection.selectionId)
                    if (market != null && selection != null) {
                        PopularSelectionItemData(
                            popularSelection, event, market, selection, this, false, popularSelections.size == 1
                        )
                    } else {
                        null
                    }
                }
                if (popularItems.isNotEmpty()) {
                    items.add(0, ListItemEntry(PopularSelectionsSevItemData("PopularSelections" + event.id, popularItems)))
                }
            }
        }

        // The bet request row closes the markets; the spacer is always the last entry, after any widget appended above.
        items.add(ListItemEntry("bet_requests", BetRequestsItemData(this)))
        items.add(ListItemEntry(ListItemDataSpace(12.0f, "marketboard_last_space")))
        return items
    }

    /**
     * Rows for one market item: always a header, then the body when expanded and not locked. The
     * body is the score stepper alone when it handled the market. Otherwise it is participant
     * tabs, an advert, a filter row and the board rows, each only when it applies. A locked item,
     * one with no selections, shows only its header.
     */
    fun buildMarketItems(event: Event, marketItem: SevMarketDataItem, expandedMarkets: Set<String>): List<BaseListItem> {
        val result = ArrayList<BaseListItem>()
        val isExpanded = expandedMarkets.contains(marketItem.headerId)
        val isLocked = marketItem.hasNoSelections()
        val isViewMoreExpanded = expandedViewAllMarkets.contains(marketItem.headerId)
        val hasVarAdvert = isVarAdvertEnabled() && marketItem.isVarAllowed(mClientContext)
        val hasPriceBoost = isPriceBoostEnabled() && marketItem.isSubPayoutAllowed(mClientContext)
        val hasBigFish = isBigFishEnabled() && marketItem.isBigFishAllowed(mClientContext)
        val isBetBuilder = marketItem.isBetBuilderOnly()
        val isOddsBoostAllowed = isOddsBoostAllowed(marketItem)
        val scoreLead = getScoreLead(marketItem)
        // Linked outrights use their own header and row layout and skip everything below.
        if (marketItem.isLinkedOutright()) {
            addOutrightItems(event, result, marketItem, isExpanded, isLocked, isViewMoreExpanded)
            return result
        }
        val headerItem = SevMarketHeaderListItem(
            marketItem.headerId, event.id, marketItem.displayName, marketItem.firstMarketName, isExpanded, isLocked,
            marketItem.originalMarketTypes, this, false, event.isSpecialEvent, isBetBuilder, isOddsBoostAllowed,
            scoreLead != null, scoreLead, hasVarAdvert, hasPriceBoost, hasBigFish,
            event.getMarketGroup(currentMarketGroupId)?.type
        )
        // Every header is marked with whether pinning is active for this event and group.
        headerItem.isPinned = isPinningActive(event)
        result.add(headerItem)
        if (isExpanded && !isLocked) {
            val hasScoreStepper = marketItem.marketLayout?.isScoreStepper == true
            // When the stepper handled the market nothing else is added. In all scores mode it
            // returns false and the ordinary grid follows.
            if (hasScoreStepper && addScoreStepper(event, marketItem, result)) {
                return result
            }
            val hasParticipantSelections = hasParticipantSelections(event, marketItem)
            if (hasParticipantSelections) {
                addParticipantTabs(event, marketItem, result)
            }
            // addScoreStepper adds the advert itself, so it is skipped here for stepper markets.
            if (!hasScoreStepper) {
                addAdvertItem(marketItem, result)
            }
            // Filled in by buildRows. The column count it leaves is what buildSelectionRows uses
            // for the view more check.
            val isAllBlockedMarkets = AtomicBoolean()
            val maxIndexColumn = AtomicInteger()
            val marketSelections = getMarketSelections(event, marketItem)
            // A chosen participant with no selections gets a placeholder row instead of an empty
            // grid.
            if (marketSelections.isEmpty() && hasParticipantSelections) {
                result.add(
                    SimpleListItemData(
                        marketItem.headerId + "_empty_participants",
                        ListItem.ItemType.SEV_PARTICIPANTS_SELECTOR_EMPTY
                    )
                )
                return result
            }
            val marketHeaderRow = marketItem.filtersItem
            if (marketHeaderRow != null) {
                result.add(marketHeaderRow)
            }
            val marketRows = marketBoardBuilder.buildRows(
                event, marketItem.filteredMarkets, marketItem.marketLayout, marketSelections,
                isViewMoreExpanded, isAllBlockedMarkets, maxIndexColumn
            )
            result.addAll(buildSelectionRows(marketItem.marketLayout, marketItem.headerId, marketRows, maxIndexColumn.get(), isViewMoreExpanded))
        }
        return result
    }

    override fun onPageResumed(navigation: Navigator?, page: NavigationEntry?) {}

    override fun onSelectionDismissed(data: SevBetBuilderSelectionItemData) {
        val betSource = if (data.isSpecial) WidgetType.MATCH_SPECIALS else WidgetType.QUICK_BETS
        ValtaRenPresenter.addBetBuilderSelection(context, data, BetSelection2(betSource, BetSelection2.SelectionPage.SEV_HOME))
    }

    /**
     * Outright markets list each selection as its own row; collapsed they show only the header.
     * Expanded, they add each way terms, then the first 3 selections with a view more row. All
     * selections are shown when the view more is open or there are only 4. For example, 4
     * selections show all 4 without view more, while 6 show 3 plus view more, or all 6 plus view
     * more once opened.
     */
    fun addOutrightItems(
        event: Event,
        result: MutableList<BaseListItem>,
        marketItem: SevMarketDataItem,
        expanded: Boolean,
        locked: Boolean,
        isViewMoreExpanded: Boolean
    ) {
        val outrightMarket = marketItem.firstOriginalMarket
        val marketHeaderId = marketItem.headerId
        val scoreLead = getScoreLead(marketItem)
        val marketTypes = listOf(outrightMarket.type)
        val isBetBuilder = outrightMarket.hasTag("BET_BUILDER")
        val isOddsBoostAllowed = isOddsBoostAllowed(marketItem)
        val hasVarAdvert = isVarAdvertEnabled() && marketItem.isVarAllowed(context)
        val hasPriceBoost = isPriceBoostEnabled() && marketItem.isSubPayoutAllowed(context)
        val hasBigFish = isBigFishEnabled() && marketItem.isBigFishAllowed(context)
        result.add(
            SevMarketHeaderListItem(
                outrightMarket.id, event.id, outrightMarket.name, outrightMarket.extraInfo, expanded, locked,
                marketTypes, this, false, event.isSpecialEvent, isBetBuilder, isOddsBoostAllowed,
                scoreLead != null, scoreLead, hasVarAdvert, hasPriceBoost, hasBigFish
            )
        )
        if (expanded) {
            val terms = outrightMarket.eachWay
            if (terms != null) {
                result.add(EwHeaderListItem(outrightMarket.id, terms.odds, terms.place))
            }
            val maxAllowedSelections =
                if (!isViewMoreExpanded && outrightMarket.selectionCount > MAX_OUTRIGHT_SELECTION_NUMBER) MAX_OUTRIGHT_SELECTION_NUMBER
                else outrightMarket.selectionCount
            // One hidden selection is not worth a "view more" row
            val unlimited = outrightMarket.selectionCount == MAX_OUTRIGHT_SELECTION_NUMBER + 1
            val visibleCount = if (unlimited) outrightMarket.selectionCount else maxAllowedSelections
            val selections = outrightMarket.selectionsList
            val outrightItems = (0 until visibleCount).map { index ->
                val selection = selections[index]
                ListItemDataSevRegularOutright(
                    selection.id, event, outrightMarket, selection,
                    ListItemMevSelection.SelectionKind.UNLIMITED, createBetExtraData(), this
                )
            }
            result.addAll(outrightItems)
            // Only the final visible row is marked LAST, and only when no view more row follows
            // it.
            if (!unlimited && outrightMarket.selectionCount > MAX_OUTRIGHT_SELECTION_NUMBER) {
                val viewMoreItem = ViewMoreListItem(outrightMarket.id, isViewMoreExpanded, this)
                viewMoreItem.setDataId(marketHeaderId)
                result.add(viewMoreItem)
                return
            }
            if (outrightItems.isNotEmpty()) {
                outrightItems.last().sevPosition = SevGridRowSelectionsData.RowPosition.LAST
            }
        }
    }

    /**
     * Adds one tab per event participant above a participant selector market. The first time, the
     * choice is the first participant if it has selections in the first market, otherwise the
     * first participant id found among those selections. The choice is stored so it survives
     * re-renders. Selecting a different tab replaces the stored choice and re-renders.
     */
    fun addParticipantTabs(event: Event, marketItem: SevMarketDataItem, items: MutableList<BaseListItem>) {
        val firstMarket = marketItem.filteredMarkets.first()
        val participants = event.participants.asSequence().toList()
        val customState = getCustomMarketStates(currentMarketGroupId)
        val participantSelector = (customState[marketItem.headerId] as? ParticipantSelector) ?: run {
            val participantIds = firstMarket.selections.mapNotNull { it.participantId }.distinct()
            var participantId = participants.first().id ?: ""
            if (!participantIds.contains(participantId)) {
                participantId = participantIds.firstOrNull() ?: ""
            }
            ParticipantSelector(participantId).also { customState[marketItem.headerId] = it }
        }
        val tabs = participants.map { TabsView.TabItem(it.id ?: "", it.name ?: "") }
        // If the stored participant has no tab, the first tab is shown as selected.
        val selectedTab = tabs.firstOrNull { it.id == participantSelector.participantId }
        items.add(
            TabsListItem(
                "TABS" + marketItem.headerId, tabs, selectedTab ?: tabs.first(),
                object : TabsView.TabsListener<TabsView.Tab> {
                    override fun onTabSelected(tab: TabsView.Tab) {
                        if (tab.getKey() != participantSelector.participantId) {
                            customState[marketItem.headerId] = ParticipantSelector(tab.getKey())
                            renderEvent(event)
                        }
                    }
                }
            )
        )
    }

    /**
     * Builds the score stepper for a single-market item and reports whether it replaced the
     * ordinary grid. More than one market, or no selection with both scores, gives false. State is
     * kept per market id and starts in default mode on findDefaultScoreSelection's pick. Default
     * mode adds a mode switch and one stepper row and returns true, even when the stored selection
     * is gone and only the switch shows. All mode adds only the switch and returns false.
     */
    fun addScoreStepper(event: Event, marketItem: SevMarketDataItem, items: MutableList<BaseListItem>): Boolean {
        if (marketItem.filteredMarkets.size > 1) {
            return false
        }
        addAdvertItem(marketItem, items)
        val customState = getCustomMarketStates(currentMarketGroupId)
        val market = marketItem.filteredMarkets.first()
        var scoreStepperState = customState[market.id] as? ScoreStepper
        if (scoreStepperState == null) {
            val selectionsWithScore = market.selections.filter {
                it.score?.home != null && it.score?.away != null
            }
            val defaultSelection = findDefaultScoreSelection(selectionsWithScore) ?: return false
            scoreStepperState = ScoreStepper(true, defaultSelection.id)
            customState[market.id] = scoreStepperState
        }
        val stepperKeys = listOf(UiStringKey.SCORE_STEPPER_DEFAULT, UiStringKey.SCORE_STEPPER_ALL)
        val itemGroupsId = market.id + "_ITEM_GROUPS"
        val itemGroups = stepperKeys.map { BaseItem.SimpleItem(it.name, context.textProvider.getEnumText(it), false) }
        // These strings must equal the UiStringKey names used for the groups above, or no
        // group shows as selected.
        val selectedGroup = if (scoreStepperState.isDefault) "SCORE_STEPPER_DEFAULT" else "SCORE_STEPPER_ALL"
        val groupListener = object : ItemGroupsListItem.ItemGroupsCallback {
            override fun onGroupSelected(groupId: String, position: Int, itemName: String) {
                val state = scoreStepperState ?: return
                // Switching mode keeps the chosen selection and only flips isDefault.
                customState[market.id] = state.copy(isDefault = groupId == UiStringKey.SCORE_STEPPER_DEFAULT.name)
                renderEvent(event)
            }
        }
        val itemGroupsItem = ItemGroupsListItem(itemGroupsId, itemGroups, selectedGroup, groupListener)
        itemGroupsItem.showDivider = false
        items.add(itemGroupsItem)
        if (scoreStepperState.isDefault) {
            val selection = market.findSelectionById(scoreStepperState.selectionId)
            val homeValue = selection?.score?.home
            val awayValue = selection?.score?.away
            if (selection != null && homeValue != null && awayValue != null) {
                val homeName = event.homeParticipant?.name ?: ""
                val awayName = event.awayParticipant?.name ?: ""
                // Each arrow is enabled only when that side has a next or previous score at the
                // other side's current score.
                val homePreviousEnabled = hasAdjacentSelection(market, selection, true, false)
                val homeNextEnabled = hasAdjacentSelection(market, selection, true, true)
                val awayPreviousEnabled = hasAdjacentSelection(market, selection, false, false)
                val awayNextEnabled = hasAdjacentSelection(market, selection, false, true)
                val cell = SelectionRow(event, market, selection)
                // The stepper shows the score, so the cell shows only the price.
                cell.setHideSelectionName(true)
                items.add(
                    ScoreStepperItemData(
                        market.id, homeName, homeValue, awayName, awayValue,
                        homePreviousEnabled, homeNextEnabled, awayPreviousEnabled, awayNextEnabled, cell, this
                    )
                )
            }
            return true
        }
        return false
    }

    /**
     * Moves the stored selection one step on one side. At either end findAdjacentSelection gives
     * null and nothing changes; missing state, market or selection also ends the call.
     */
    override fun onStepperEvent(stepperEvent: ScoreStepperItemData.StepperEvent) {
        val event = event ?: return
        val customState = getCustomMarketStates(currentMarketGroupId)
        val marketId = stepperEvent.item.marketId
        val scoreStepperState = customState[marketId] as? ScoreStepper ?: return
        val market = event.getMarket(marketId) ?: return
        val selection = market.findSelectionById(scoreStepperState.selectionId) ?: return
        val newSelection = when (stepperEvent) {
            is ScoreStepperItemData.StepperEvent.AwayMinus -> findAdjacentSelection(market, selection, false, false)
            is ScoreStepperItemData.StepperEvent.AwayPlus -> findAdjacentSelection(market, selection, false, true)
            is ScoreStepperItemData.StepperEvent.HomeMinus -> findAdjacentSelection(market, selection, true, false)
            is ScoreStepperItemData.StepperEvent.HomePlus -> findAdjacentSelection(market, selection, true, true)
        }
        if (newSelection != null) {
            customState[marketId] = scoreStepperState.copy(selectionId = newSelection.id)
            renderEvent(event)
        }
    }

    /**
     * Turns board rows into list items. A view more row is added when the layout caps rows and the
     * passed count exceeds that cap by 2 or more. With maxRows 4, a count of 6 gets a view more
     * row but 5 does not. A missing or zero cap never adds one.
     */
    fun buildSelectionRows(
        marketLayout: MarketLayout?,
        marketHeaderId: String,
        selectionsRows: List<List<Row>>,
        selectionsRowsSize: Int,
        isViewMoreExpanded: Boolean
    ): List<BaseListItem> {
        val listItems = ArrayList<BaseListItem>()
        val needViewMore = marketLayout != null && marketLayout.maxRows > 0 && selectionsRowsSize > marketLayout.maxRows + 1
        // Rows with more than three selections are shown as one transposed grid
        val hasWideRows = selectionsRows.any { row -> row.count { it.type != RowType.TITLE } > 3 }
        // The single grid item replaces every per-row item, with gaps filled by Row.EMPTY, and
        // rows get no LAST marking.
        if (hasWideRows) {
            listItems.add(
                SevGridSelectionsData(
                    "SEV_GRID_SELECTIONS$marketHeaderId",
                    MatrixTransposer.transposeReplacingNull(selectionsRows, Row.EMPTY),
                    this
                )
            )
        } else {
            selectionsRows.forEachIndexed { index, selections ->
                if (selections.any { it.type != RowType.TITLE }) {
                    // The final row is marked LAST only when no view more row follows.
                    val rowPosition = if (index + 1 == selectionsRows.size && !needViewMore) {
                        SevGridRowSelectionsData.RowPosition.LAST
                    } else {
                        SevGridRowSelectionsData.RowPosition.OTHER
                    }
                    listItems.add(SevGridRowSelectionsData(selections, rowPosition, this))
                } else {
                    listItems.add(SevGridRowTitlesData(marketHeaderId + ListItem.ItemType.SEV_GRID_TITLES_ROW, selections))
                }
            }
        }
        if (needViewMore) {
            val viewMoreItem = ViewMoreListItem("viewMore_$marketHeaderId", isViewMoreExpanded, this, true)
            viewMoreItem.setDataId(marketHeaderId)
            listItems.add(viewMoreItem)
        }
        return listItems
    }

    /**
     * Each registration here is undone in onViewDetached, so listener-driven re-renders happen
     * only while a view is attached.
     */
    override fun onViewAttached(view: SevMarketsView) {
        super.onViewAttached(view)
        view.navigation.addNavigationListener(this)
        mClientContext.bettingManager.registerObserver(jalvedorListener)
        mClientContext.viewConfig.addMarketLayoutListener(marketLayoutListener)
        mClientContext.userDataManager.addSettingsListener(settingsListener)
        mClientContext.userDataManager.addUserInfoChangedListener(userInfoListener)
    }

    /**
     * Widget changes refresh just that item by id instead of rebuilding the list.
     */
    override fun onItemUpdated(item: AbstractEasyPickWidgetListItem<*>) {
        postViewLockedAction { view -> view.updateItem(item.id) }
    }

    /**
     * Pushing a popup re-renders the current event.
     */
    override fun onPagePushed(navigation: Navigator?, page: NavigationEntry?) {
        if (page?.type == PageType.POPUP) {
            event?.let { renderEvent(it) }
        }
    }

    /**
     * The advert needs the feature on, every market type of the item in the score only list, and
     * the item allowing it.
     */
    fun addAdvertItem(marketItem: SevMarketDataItem, items: MutableList<BaseListItem>) {
        if (isVarAdvertEnabled() && hasAdvertForMarkets(marketItem.originalMarketTypes) && marketItem.isVarAllowed(mClientContext)) {
            items.add(VarSevAdvertListItem(this))
        }
    }

    /**
     * Clears expansion, seeding and scroll state for all groups. View more state, custom market
     * states and default expanded markets are kept.
     */
    fun clearExpandedState() {
        marketGroupExpandedMarkets.clear()
        defaultExpandedMarketGroups.clear()
        pinnedExpandedMarkets.clear()
        scrollPositions.clear()
    }

    override fun onSelectionClick(event: Event, market: Market, selection: Selection, priceBoostId: String?) {
        PriceBoostItemDataNew.addPriceBoostSelection(
            mClientContext, event, market, selection, priceBoostId,
            createBetExtraData(WidgetType.PRICE_BOOST_WIDGET), PageType.SINGLE_EVENT
        )
    }

    /**
     * Removes exactly the listeners that onViewAttached added.
     */
    override fun onViewDetached(view: SevMarketsView) {
        super.onViewDetached(view)
        view.navigation.removeNavigationListener(this)
        mClientContext.bettingManager.unregisterObserver(jalvedorListener)
        mClientContext.viewConfig.removeMarketLayoutListener(marketLayoutListener)
        mClientContext.userDataManager.removeSettingsListener(settingsListener)
        mClientContext.userDataManager.removeUserInfoChangedListener(userInfoListener)
    }

    /**
     * Every bet from this list is marked as made on the single event home page; the source
     * defaults to getBetSource.
     */
    fun createBetExtraData(betSource: WidgetType = getBetSource()): BetSelection2 {
        return BetSelection2(betSource, BetSelection2.SelectionPage.SEV_HOME)
    }

    /**
     * Switches the current group and re-renders scrolled to marketId. The scroll step then saves
     * the old group's first visible position and restores the new group's saved one, or 0 if none
     * was saved. When the layout is not ready, the scroll is posted again as a plain view action.
     */
    fun selectMarketGroup(marketGroupId: String, marketId: String?) {
        val event = event ?: return
        val lastSelectedMarketGroupId = currentMarketGroupId
        currentMarketGroupId = marketGroupId
        renderEvent(event, marketId, true)
        val scrollPosition = scrollPositions[currentMarketGroupId] ?: 0
        val scrollAction = BasePresenter.ViewAction<SevMarketsView> { view ->
            if (lastSelectedMarketGroupId != null) {
                scrollPositions[lastSelectedMarketGroupId] = view.firstVisiblePosition
            }
            view.scrollToPositionWithOffset(scrollPosition, 0)
        }
        postViewLockedAction { view ->
            if (view.isLayoutReady) {
                scrollAction.apply(view)
            } else {
                postViewAction(scrollAction)
            }
        }
    }

    /**
     * Odds boost needs the feature enabled and a market item that allows two up; subclasses may
     * override.
     */
    open fun isOddsBoostAllowed(marketItem: SevMarketDataItem): Boolean {
        return isOddsBoostEnabled() && marketItem.isTwoUpAllowed(mClientContext)
    }

    companion object {
        private const val EASY_PICK_PLAYERS_ITEM_ID = "sev_bb_players_widget"
        private const val EASY_PICK_WIDGET_ITEM_ID = "sev_bb_widget"
        private const val MAX_BET_BUILDER_ACCA_SELECTION_NUMBER = 2
        /**
         * Outright markets show this many selections before a view more row, unless only one more
         * would be hidden.
         */
        private const val MAX_OUTRIGHT_SELECTION_NUMBER = 3
        /**
         * Together with MIN_MARKETS_TO_SHOW_MARKET_GROUPS, this sets the expand all thresholds and
         * the group reset rules in prepareMarketGroups.
         */
        private const val MIN_MARKETS_GROUPS_TO_SHOW = 3
        private const val MIN_MARKETS_TO_SHOW_BET_BUILDER_MARKET_GROUP = 2
        private const val MIN_MARKETS_TO_SHOW_MARKET_GROUPS = 11
        /**
         * Marks pinned copies in header ids, list ids and the pinned expanded set; onHeaderTapped
         * checks it to pick the set.
         */
        private const val PINNED_ITEM_ID_PREFIX = "pinned@_"

        fun isMarketGroupType(event: Event, mgId: String?, type: MarketGroup.MarketGroupType): Boolean {
            return event.getMarketGroup(mgId)?.type == type
        }

        /**
         * Finds the neighbouring score on one side. It keeps selections with both scores and the
         * same score on the other side, sorts them with TeamNameComparator for this side, and
         * returns the entry before or after the current one. If the current selection is not in
         * that line, indexOf gives -1, so next returns the first entry, if any, and previous
         * returns null.
         */
        private fun findAdjacentSelection(market: Market, currentSelection: Selection, isHome: Boolean, isNext: Boolean): Selection? {
            val selectionsWithScore = market.selections.filter {
                it.score?.home != null && it.score?.away != null
            }
            // Keep the other side's score fixed and step through this side's scores
            val sameLineSelections = selectionsWithScore.filter {
                if (isHome) {
                    it.score?.away == currentSelection.score?.away
                } else {
                    it.score?.home == currentSelection.score?.home
                }
            }.sortedWith(TeamNameComparator(isHome))
            val index = sameLineSelections.indexOf(currentSelection)
            val hasNext = index < sameLineSelections.size - 1
            val hasPrevious = index > 0
            if (isNext) {
                return if (hasNext) sameLineSelections[index + 1] else null
            }
            return if (hasPrevious) sameLineSelections[index - 1] else null
        }

        /**
         * Picks the starting stepper selection. It takes the first selection under
         * TeamNameComparator(true), keeps those sharing its home score, and returns the first of
         * these under TeamNameComparator(false). An empty list gives null.
         */
        fun findDefaultScoreSelection(selectionsWithScore: List<Selection>): Selection? {
            if (selectionsWithScore.isNotEmpty()) {
                val sortedByHome = selectionsWithScore.sortedWith(TeamNameComparator(true))
                val lowestHome = sortedByHome.first().score?.home
                return sortedByHome.filter { it.score?.home == lowestHome }
                    .sortedWith(TeamNameComparator(false))
                    .first()
            }
            return null
        }

        /**
         * Expand all mode applies with fewer than 3 groups or fewer than 11 markets. For example,
         * 2 groups with 40 markets, or 6 groups with 10 markets, give true, while 6 groups with 40
         * markets give false.
         */
        fun shouldExpandMarkets(marketGroupsCount: Int, marketsCount: Int): Boolean {
            return marketGroupsCount < MIN_MARKETS_GROUPS_TO_SHOW || marketsCount < MIN_MARKETS_TO_SHOW_MARKET_GROUPS
        }

        fun hasAdjacentSelection(market: Market, currentSelection: Selection, isHome: Boolean, isNext: Boolean): Boolean {
            return findAdjacentSelection(market, currentSelection, isHome, isNext) != null
        }

        /**
         * True only for a one-market item with a participant selector layout, on an event with
         * participants, where at least one selection names a participant.
         */
        private fun hasParticipantSelections(event: Event, marketItem: SevMarketDataItem): Boolean {
            if (event.participantCount > 0) {
                val layout = marketItem.marketLayout
                if (layout != null && layout.isParticipantSelector && marketItem.filteredMarkets.size == 1) {
                    for (selection in marketItem.filteredMarkets.first().selections) {
                        if (selection.participantId != null) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
