/*
 * Turns the lobby presenter's list of data items into rows of one vertical recycler list, and also
 * shows the loading, error and regulation footer views around it. The presenter calls showItems.
 * Each item goes through createRecyclerItem, which picks a row class from item.type and returns
 * null for types it does not handle or for widgets with nothing to show. Horizontal widgets keep
 * their scroll state in headerCache, keyed by widget id, and next-races rows are reused through
 * racingItemCache, so both survive every rebuild of the list. Views are looked up in
 * onViewCreated, attached in onStart and detached in onStop, while ItemActionForwarder and the
 * companion click handler send row actions back to the presenter, event bus and navigation.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.analytics.AnalyticsEventHub
import behavior.CustomScrollBehavior
import app.jalvedor.scroll.RecyclerController
import app.jalvedor.scroll.SpacedAdapter
import app.config.ConfigHolder
import app.event.EventListItemAdapter
import app.event.EventMultiSelectionItem
import app.event.InPlayEventItem
import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.RecyclerViewWithCustomBehavior
import velnedex.corp.velderio.core.CascadeMode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BetBuildersWidgetItemData
import velnedex.corp.velderio.core.data.BigFishMevAdvertListItem
import velnedex.corp.velderio.core.data.BonusListWidgetItemData
import velnedex.corp.velderio.core.data.CasinoWidgetItemData
import velnedex.corp.velderio.core.data.EventListItem
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.EventRacingListItem
import velnedex.corp.velderio.core.data.InPlayWidgetItemData
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.JackpotWidgetItemData
import velnedex.corp.velderio.core.data.LeagueHeaderLobbyListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ListItemBonusActivatedBanner
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem
import velnedex.corp.velderio.core.data.MarqueeWidgetItemData
import velnedex.corp.velderio.core.data.NextOffWidgetItemData
import velnedex.corp.velderio.core.data.NextRacesGreyhoundsListItem
import velnedex.corp.velderio.core.data.NextRacesHorseListItem
import velnedex.corp.velderio.core.data.NextRacesListItem
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem
import velnedex.corp.velderio.core.data.ProgressItemData
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SingleQuickLinkWidgetItemData
import velnedex.corp.velderio.core.data.SportHeaderPriceBoostListItem
import velnedex.corp.velderio.core.data.SportListWidgetItemData
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.SubPayoutMevAdvertListItem
import velnedex.corp.velderio.core.data.TeasersWidgetItemData
import velnedex.corp.velderio.core.data.TopEventsWidgetItemData
import velnedex.corp.velderio.core.data.VarMevAdvertListItem
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.data.ViewSportListItem
import velnedex.corp.velderio.core.data.WidgetHeaderListItem
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer
import velnedex.corp.velderio.core.lobby.sports.LobbySportsPresenter
import velnedex.corp.velderio.core.lobby.sports.SportsLobbyView
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidgetNewItemData
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import app.velderio.list.BetBuilderAdvertItem
import app.velderio.list.BetBuilderSelectionItem
import app.velderio.list.BigFishBannerItem
import app.velderio.list.BonusActivatedBannerItem
import app.velderio.list.BonusWidgetItem
import app.velderio.list.CasinoWidgetItem
import app.velderio.list.ClickableListItem
import app.velderio.list.EmptyEventsItem
import app.velderio.list.EventOutrightItem
import app.velderio.list.EwHeaderItem
import app.velderio.list.GroupsFilterItem
import app.velderio.list.JackpotWidgetItem
import app.velderio.list.LeagueHeaderItem3
import app.velderio.list.MarketSelectionNamesItem
import items.MarqueeOutrightItem
import app.velderio.list.NextOffItem
import app.velderio.list.OutrightEventHeaderItem
import app.velderio.list.PriceBoostHeaderItem
import items.PriceBoostItem
import app.velderio.list.PriceBoostWidgetItem
import app.velderio.list.ProgressItem
import app.velderio.list.RacetrackListItem
import app.velderio.list.RacingMarqueeItem
import app.velderio.list.NextRacesGreyhoundsItem
import app.velderio.list.NextRacesHorseItem
import app.velderio.list.RecyclerWidgetItem
import app.velderio.list.RegulationFooterItem
import app.velderio.list.RegulationInplayItem
import app.velderio.list.SingleQuickLinkItem
import app.velderio.list.SportsRibbonItem
import app.velderio.list.SubPayoutBanner
import app.velderio.list.TeasersItem
import app.velderio.list.TopEventItemBinder
import app.velderio.list.VarMevBannerItem
import app.velderio.list.ViewMoreItem
import app.velderio.list.ViewSportItem
import app.velderio.list.WidgetHeaderItem
import app.dialogs.BalanceBannerHolder
import app.dialogs.InsetContainer
import app.scoreboard.MarketMoversDisclaimerItem
import app.ui.RegulationFooterView
import state.ScrollState
import ui.sticky.StickyHeaderManager
import eventbus.EventBus
import app.lobby.DensityUtils
import app.lobby.ScrollableListWrapper

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

/**
 * The fragment is its own SportsLobbyView: getPresenterView hands this fragment to the base class,
 * and createPresenter builds a LobbySportsPresenter from the given ClientContext.
 */
class SportsLobbyFragment : BasePresenterFragment<LobbySportsPresenter, SportsLobbyView>(), SportsLobbyView {
    /**
     * Every lateinit view field is assigned in onViewCreated; lifecycle callbacks that touch them
     * before that throw UninitializedPropertyAccessException, which is why onSaveInstanceState
     * checks recycler first.
     */
    lateinit var regulationView: RegulationFooterView
    lateinit var progress: View
    lateinit var sbMaintenanceContainer: BalanceBannerHolder
    lateinit var gatewayMaintenanceView: InsetContainer
    /**
     * The wrapper around recyclerView; its inner recycler (a RecyclerController) is the object
     * used for items, adapter, layout manager and attach/detach.
     */
    lateinit var recycler: ScrollableListWrapper
    lateinit var recyclerView: RecyclerView
    /**
     * Bound to the sticky_headers_container and the list's RecyclerView; it is attached in onStart
     * and detached in onStop, so it only follows the list while the fragment is started.
     */
    lateinit var stickyHeaders: StickyHeaderManager

    // Scroll state of the horizontal widgets, kept by widget id
    val headerCache = hashMapOf<String, ScrollState>()

    /**
     * One instance is shared by every marquee row built in createRecyclerItem, so all marquee
     * callbacks reach this fragment's presenter.
     */
    var itemActionForwarder = ItemActionForwarder()

    /**
     * Keyed by the next-races list item id and filled by getOrCreateRacingItem; rows stay here
     * across showItems calls and are released, but not removed, in onDestroyView.
     */
    val racingItemCache = hashMapOf<String, RacetrackListItem<*, *>>()

    fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Rows mapped to null are dropped. For example, 5 items where one has an unhandled type and
     * one is a teaser widget with no teasers give 3 rows. Each call replaces the whole list with
     * the new rows.
     */
    override fun showItems(clientContext: ClientContext, items: MutableList<out BaseListItem>) {
        val recyclerItems = items.mapNotNull {
            createRecyclerItem(clientContext, it)
        }
        recycler.recycler.setItemsWithAnimation(recyclerItems, CascadeMode.NONE)
    }

    /**
     * Each branch casts item to the data class that goes with its type, so an item whose type and
     * class do not match throws ClassCastException. The else branch and an empty teaser widget
     * return null.
     */
    fun createRecyclerItem(clientContext: ClientContext, item: ListItem): ClickableListItem<*>? = when (item.type) {
        ListItem.ItemType.BONUS_ACTIVATED_BANNER -> BonusActivatedBannerItem(item as ListItemBonusActivatedBanner)

        ListItem.ItemType.BET_BUILDER_ADVERT -> BetBuilderAdvertItem(item as BetBuilderAdvertItemData)

        ListItem.ItemType.VAR_MEV_ADVERT -> VarMevBannerItem(item as VarMevAdvertListItem)

        ListItem.ItemType.BIG_FISH_MEV_ADVERT -> BigFishBannerItem(item as BigFishMevAdvertListItem)

        ListItem.ItemType.SUB_PAYOUT_MEV_ADVERT -> SubPayoutBanner(item as SubPayoutMevAdvertListItem)

        ListItem.ItemType.WIDGET_HEADER -> WidgetHeaderItem(item as WidgetHeaderListItem)

        // A teaser widget with empty teaserData gives null, so no row is shown instead of an empty
        // carousel.
        ListItem.ItemType.TEASERS_WIDGET -> (item as TeasersWidgetItemData)
            .takeIf { it.teaserData.isNotEmpty() }
            ?.let {
                TeasersItem(
                    it.id, it.teaserData, it.callback
                )
            }

        // Each link becomes a ribbon row. Its click lambda captures this fragment, the widget and
        // clientContext, and passes the tapped position on to handleSportItemClick.
        ListItem.ItemType.SPORT_LIST_WIDGET -> {
            val data = item as SportListWidgetItemData
            val widget = data.widget

            var cachedItems = data.links.map {
                SportsRibbonItem<SportsRibbonItem.SportsRibbonLinkData, SportsRibbonItem.RibbonViewHolder>(SportsRibbonItem.SportsRibbonLinkData(it)) { clicked, position ->
                    handleSportItemClick(this, widget, clientContext, clicked, position)
                }
            }

            // getOrPut only builds a ScrollState the first time a widget id is seen. Later
            // rebuilds get the same stored state, so the horizontal position survives each
            // showItems. This ribbon starts at 0, unlike most widgets, which start at the themed
            // offset.
            val scrollState = headerCache.getOrPut(widget.id) { ScrollState(0) }
            RecyclerWidgetItem.LobbySportsWidget(widget.id, cachedItems, scrollState)
        }

        // Events are split by sport type. If even one event is soccer, the football widget is
        // built and shows only the soccer events, and the others are left out. For example, 4
        // events with 1 soccer give a football widget with 1 row; 4 non-soccer events give the
        // regular widget with 4 rows.
        ListItem.ItemType.TOP_EVENTS_WIDGET -> {
            val data = item as TopEventsWidgetItemData
            val footballItems = mutableListOf<ClickableListItem<*>>()
            val regularItems = mutableListOf<ClickableListItem<*>>()
            var containsFootball = false

            for (listItem in data.items) {
                if (listItem.event.sportType == SportType.SOCCER) {
                    footballItems.add(
                        TopEventItemBinder(
                        listItem.event,
                            listItem.marketId,
                            listItem.isVideoOpened,
                            listItem.isAudioOpened,
                            listItem.pageEventIds,
                            listItem.callback,
                            listItem.marketLayout
                    )
                    )
                    containsFootball = true
                } else {
                    regularItems.add(
                        TopEventItemBinder(
                        listItem.event,
                            listItem.marketId,
                            listItem.isVideoOpened,
                            listItem.isAudioOpened,
                            listItem.pageEventIds,
                            listItem.callback,
                            listItem.marketLayout
                    )
                    )
                }
            }

            // The first time this id is seen, the widget starts at the centred offset from
            // SpacedAdapter for the current context. Later rebuilds reuse the stored state, and
            // every widget below with the same getOrPut follows this pattern.
            val scrollState = headerCache.getOrPut(data.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            if (containsFootball) {
                RecyclerWidgetItem.LobbyFootballTopEventsWidget(data.id, footballItems, scrollState)
            } else {
                RecyclerWidgetItem.LobbyTopEventsWidget(data.id, regularItems, scrollState)
            }
        }

        ListItem.ItemType.BONUS_LIST_WIDGET -> BonusWidgetItem(item as BonusListWidgetItemData)

        // The casino widget builds its own rows from data.widget and the presenter; the fragment
        // only supplies the shared scroll state.
        ListItem.ItemType.CASINO_WIDGET -> {
            val data = item as CasinoWidgetItemData
            val scrollState = headerCache.getOrPut(data.widget.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            CasinoWidgetItem(data.widget, presenter, scrollState)
        }

        ListItem.ItemType.JACKPOT_WIDGET -> {
            val data = item as JackpotWidgetItemData
            val scrollState = headerCache.getOrPut(data.widget.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            JackpotWidgetItem(data.widget, presenter, scrollState)
        }

        // One NextOffItem is built per entry in the widget's data.
        ListItem.ItemType.NEXT_OFF_WIDGET -> {
            val data = item as NextOffWidgetItemData
            val cachedItems = data.items.map {
                NextOffItem(it);
            }
            val scrollState = headerCache.getOrPut(data.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            RecyclerWidgetItem.NextOffWidget(data.id, cachedItems, scrollState)
        }

        ListItem.ItemType.SINGLE_QUICK_LINK_WIDGET -> SingleQuickLinkItem(item as SingleQuickLinkWidgetItemData)

        // One in-play row is built per entry, and its scroll state is shared under the widget id
        // like the other carousels.
        ListItem.ItemType.INPLAY_WIDGET -> {
            val data = item as InPlayWidgetItemData
            val items = data.items.map { InPlayEventItem<InPlayEventItem.InPlayEventViewHolder>(it) }
            val scrollState = headerCache.getOrPut(data.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            RecyclerWidgetItem.LobbyInplayWidget(data.id, items, scrollState)
        }

        // One row is built per boosted price; the scroll state is kept under data.id.
        ListItem.ItemType.PRICE_BOOST_WIDGET_NEW -> {
            val data = (item as PriceBoostWidgetNewItemData)
            val items = data.items.map {
                PriceBoostWidgetItem(it)
            }
            val scrollState = headerCache.getOrPut(data.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            RecyclerWidgetItem.PriceBoostWidget(data.id, items, scrollState)
        }

        ListItem.ItemType.PRICE_BOOST_ITEM -> PriceBoostItem(item as PriceBoostItemDataNew)
        ListItem.ItemType.SPORT_HEADER_PRICE_BOOSTS -> PriceBoostHeaderItem(item as SportHeaderPriceBoostListItem)

        // Only outright and racing entries become rows; any other entry kind is skipped without a
        // row. Each row gets the widget's selections for its event id and the shared
        // itemActionForwarder.
        ListItem.ItemType.MARQUEE_WIDGET -> {
            val widget = (item as MarqueeWidgetItemData).widget
            val marqueeItems = mutableListOf<ClickableListItem<*>>()

            for (listItem in item.items) {
                when (listItem) {
                    is EventOutrightListItem -> {
                        val selections = widget.getWidgetSelections(listItem.event.id)
                        marqueeItems.add(
                            MarqueeOutrightItem(selections, listItem, itemActionForwarder)
                    )
                    }

                    is EventRacingListItem -> {
                        val selections = widget.getWidgetSelections(listItem.event.id)
                        marqueeItems.add(
                            RacingMarqueeItem(listItem, selections, itemActionForwarder)
                    )
                    }
                }
            }

            val scrollState = headerCache.getOrPut(widget.id) {
                ScrollState(SpacedAdapter.getCenteredOffset(requireContext()))
            }
            RecyclerWidgetItem.LobbyMarqueeWidget(widget.id, marqueeItems, scrollState)
        }

        // Like the sport ribbon, this carousel's first scroll state is 0 rather than the centred
        // offset.
        ListItem.ItemType.BET_BUILDERS_WIDGET -> {
            val data = item as BetBuildersWidgetItemData
            val cachedItems = data.items.map {
                BetBuilderSelectionItem(it)
            }
            val scrollState = headerCache.getOrPut(data.id) { ScrollState(0) }
            RecyclerWidgetItem.BetBuilderAccaWidget(data.id, cachedItems, scrollState)
        }

        ListItem.ItemType.MARKET_SELECTION_NAMES -> MarketSelectionNamesItem(item as MarketSelectionNamesListItem)

        ListItem.ItemType.ITEM_GROUPS -> GroupsFilterItem(item as ItemGroupsListItem)

        ListItem.ItemType.EVENT_OUTRIGHT -> EventOutrightItem<EventOutrightItem.EventOutrightHolder>(item as EventOutrightListItem)

        ListItem.ItemType.MARKET_MOVER_DISCLAIMER -> MarketMoversDisclaimerItem(item as ListItemMarketMoversDisclaimer)

        // Sport types that report six selections get the multi-selection row; all others get the
        // standard event row.
        ListItem.ItemType.EVENT -> {
            val eventItem = item as EventListItem
            when {
                eventItem.event.sportType.hasSixSelections() -> EventMultiSelectionItem(eventItem)
                else -> EventListItemAdapter(eventItem)
            }
        }

        ListItem.ItemType.EW_HEADER -> EwHeaderItem(ListItemEntry(item as EwHeaderListItem))

        ListItem.ItemType.LEAGUE_HEADER_LOBBY -> LeagueHeaderItem3(item as LeagueHeaderLobbyListItem)

        // Every outright header in this lobby is shown with a divider, bold text and a footer.
        ListItem.ItemType.OUTRIGHT_EVENT_HEADER -> OutrightEventHeaderItem(item as OutrightEventHeaderListItem).apply {
            setShowDivider(true)
            setBold(true)
            setShowFooter(true)
        }

        ListItem.ItemType.VIEW_MORE -> ViewMoreItem(item as ViewMoreListItem)

        ListItem.ItemType.ALL_RACES_ITEM_DATA -> ViewSportItem(item as ViewSportListItem)

        // The cast holds only when the cached or new row is a greyhound row. getOrCreateRacingItem
        // picks the class from item.sport, so this needs the item's sport to be DOG_RACES. Races
        // are set again here before the default selection is chosen.
        ListItem.ItemType.NEXT_RACES_GREYHOUNDS -> {
            val nextRaces = item as NextRacesGreyhoundsListItem
            val raceItem = getOrCreateRacingItem(nextRaces) as NextRacesGreyhoundsItem
            raceItem.apply {
                setRacesByTrack(nextRaces.displaySelections)
                chooseDefaultSelection(nextRaces)
            }
        }

        // getOrCreateRacingItem makes a horse row for any sport other than DOG_RACES, so this cast
        // fails only if a horse list item reports DOG_RACES.
        ListItem.ItemType.NEXT_RACES_HORSES -> {
            val nextRaces = item as NextRacesHorseListItem
            val raceItem = getOrCreateRacingItem(nextRaces) as NextRacesHorseItem
            raceItem.apply {
                setRacesByTrack(nextRaces.displaySelections)
                chooseDefaultSelection(nextRaces)
            }
        }

        // The footer row is built from the presenter alone; the item's data is not read.
        ListItem.ItemType.REGULATION_LOBBY -> RegulationFooterItem(presenter)
        ListItem.ItemType.REGULATION_INPLAY -> RegulationInplayItem(item as RegulationInplayListItem)
        // The dp margin is converted to pixels once and applied equally to top and bottom, so a
        // verticalMarginDp of 16 gives the same pixel gap above and below the spinner.
        ListItem.ItemType.PROGRESS -> ProgressItem(item.id).apply {
            val margin = DensityUtils.dpToPx(requireContext(),
                (item as ProgressItemData).verticalMarginDp)
            setTopMargin(margin)
            setBottomMargin(margin)
        }
        // Same conversion as the progress row, but applied as top and bottom padding of the
        // empty-state row.
        ListItem.ItemType.NO_DATA -> EmptyEventsItem(item as NoDataItem).apply {
            val margin = DensityUtils.dpToPx(requireContext(), (item as NoDataItem).verticalMarginDp)
            setPaddingTop(margin)
            setPaddingBottom(margin)
        }
        else -> null
    }

    /**
     * GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
     */
    override fun setLoadingVisibility(visibility: Boolean) {
        progress.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun getType(): PageType = PageType.NONE

    /**
     * The maintenance banner holder both changes its visibility and binds its content in one call.
     */
    override fun setErrorVisibility(visibility: Boolean) {
        sbMaintenanceContainer.setVisibleAndBind(visibility)
    }

    override fun createPresenter(context: ClientContext) = LobbySportsPresenter(context)

    /**
     * Gives the presenter the gateway maintenance container created in onViewCreated.
     */
    override fun getSportsData(): InsetContainer = gatewayMaintenanceView

    override fun getPresenterView() = this

    override fun getScrollableItemList() = recycler

    /**
     * On a cache hit by id, the stored row is reused. On a miss, DOG_RACES builds a greyhound row
     * and any other sport builds a horse row, each with a no-op SimpleOnItemTouchListener, and the
     * row is stored. Hits and misses both get the current selections and a disabled header, so a
     * reused row shows fresh data. The first item seen under an id fixes the row's class for that
     * id.
     */
    fun getOrCreateRacingItem(item: NextRacesListItem<*>): RacetrackListItem<*, *> {
        val key = item.id
        var listItem = racingItemCache[key]

        if (listItem == null) {
            listItem = if (item.sport == SportType.DOG_RACES) {
                NextRacesGreyhoundsItem(item as NextRacesGreyhoundsListItem, requireContext(), RecyclerView.SimpleOnItemTouchListener())
            } else {
                NextRacesHorseItem(item as NextRacesHorseListItem, requireContext(), RecyclerView.SimpleOnItemTouchListener())
            }
            racingItemCache[key] = listItem
        }

        listItem.setRacesByTrack(item.displaySelections)
        listItem.setHeaderEnabled(false)

        return listItem
    }

    /**
     * The fling is stopped first so that no scroll still in progress moves the list after the jump
     * to the top. Carousel and teaser rows are then flagged to reset their own scroll before the
     * list is cleared, so the next showItems starts from a blank list. headerCache is left as is.
     */
    fun resetScrollPositions() {
        recyclerView.stopScroll()
        recycler.scrollToPositionWithOffset(0, 0)
        recycler.recycler.items.forEach {
            when (it) {
                is RecyclerWidgetItem -> it.setResetScroll(true)
                is TeasersItem -> it.setNeedsReset(true)
                else -> Unit
            }
        }
        recycler.clearItems()
    }

    /**
     * Hands this fragment and the coupon id to the presenter, which handles the scroll to that
     * coupon.
     */
    fun openCoupon(couponId: String) {
        presenter.scrollToCoupon(this, couponId)
    }

    /**
     * Only a change to portrait rebinds every row through the adapter; landscape changes leave the
     * rows as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recycler.recycler.dataAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(ViewResources.fragment_lobby_sports, container, false)

    /**
     * Each cached racing row is released once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        racingItemCache.values.forEach { it.release() }
    }

    /**
     * The regulation footer's browsers are paused here and resumed in onResume, so they follow the
     * fragment's foreground state.
     */
    override fun onPause() {
        super.onPause()
        regulationView.pauseBrowsers()
    }

    /**
     * The reset argument is removed after use, so the scroll reset runs once per time the argument
     * is set and not on every resume.
     */
    override fun onResume() {
        super.onResume()
        regulationView.resumeBrowsers()
        if (getBooleanArgument("reset_all_scroll_positions", false)) {
            resetScrollPositions()
            removeArgument("reset_all_scroll_positions")
        }
    }

    /**
     * Only the layout manager's state is saved, under "recycler_state", and only when the wrapper
     * exists, since this callback can run when the view was never created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if(::recycler.isInitialized) {
            outState.putParcelable("recycler_state", recycler.recycler.layoutManager.onSaveInstanceState())
        }
    }

    /**
     * Mirrors onStop: the recycler and sticky headers are attached, and analytics is told the
     * sport page is selected.
     */
    override fun onStart() {
        super.onStart()
        attachRecycler(recycler.recycler)
        stickyHeaders.attach()
        AnalyticsEventHub.IMPL.onSportSelected(this)
    }

    /**
     * Undoes onStart in the same order: recycler and sticky headers detach, and analytics is told
     * the page is deselected.
     */
    override fun onStop() {
        super.onStop()
        detachRecycler(recycler.recycler)
        stickyHeaders.detach()
        AnalyticsEventHub.IMPL.onSportDeselected(this)
    }

    /**
     * The order matters: recyclerView must be found before the wrapper is built, and the wrapper
     * must exist before StickyHeaderManager reads its RecyclerView. The cast needs recycler_view
     * in the layout to be a RecyclerViewWithCustomBehavior. A null itemAnimator turns off the
     * default change animations.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(ViewIds.recycler_view)
        recycler = ScrollableListWrapper(this, RecyclerController(recyclerView))
        recyclerView.itemAnimator = null
        with(recyclerView as RecyclerViewWithCustomBehavior) {
            setSolidColor(resources.getColor(ColorIds.recycler_solid_color))
            setBehavior(CustomScrollBehavior())
        }
        progress = view.findViewById(ViewIds.progress)
        // Both maintenance views are built against this root view; the balance banner holder is
        // also handed the presenter.
        gatewayMaintenanceView = InsetContainer(this, view as ViewGroup, 0)
        sbMaintenanceContainer = BalanceBannerHolder(view, presenter)

        stickyHeaders = StickyHeaderManager(
            view.findViewById<LinearLayout>(ViewIds.sticky_headers_container),
            recycler.recycler.recyclerViewInstance
        )
        // A footer view registered under the class's simple name is reused. Otherwise one is built
        // from the theme's style sheet and registered, so later lookups under the same name get
        // this view.
        regulationView = viewRegistry[RegulationFooterView::class.java.simpleName] as RegulationFooterView?
            ?: ConfigHolder.getTheme().getStyleSheet(requireContext()).also {
                registerView(RegulationFooterView::class.java.simpleName, it)
            }
    }

    /**
     * Each callback forwards to one presenter call under the names as they stand.
     * onHorseRaceSelected and onRaceSelected both open the event's markets, and only
     * onRaceSelected first logs the click with its position.
     */
    inner class ItemActionForwarder : RacingMarqueeItem.RacingSelectionListener() {

        override fun onRangeChanged(original: Int, enhanced: Int) {
            presenter.onPositionChanged(original, enhanced)
        }

        override fun onEventAdded(item: Event) {
            presenter.onMarketClicked(item)
        }

        override fun onHorseRaceSelected(event: Event) {
            presenter.openEventMarkets(event)
        }

        override fun onSelectionRemoved(item: ListItemRacingSelection, position: Int) {
            presenter.onRacingSelectionAdded(item, position)
        }

        override fun onDataLoaded() {
            presenter.onGamesClicked()
        }

        override fun onEventRemoved(item: EventRacingListItem) {
            presenter.onRacingItemClicked(item)
        }

        override fun onRaceSelected(event: Event, position: Int) {
            AnalyticsEventHub.IMPL.onEventClicked(event, position)
            presenter.openEventMarkets(event)
        }
    }

    companion object {
        /**
         * Kept static in the companion, so the ribbon lambda passes the fragment in explicitly.
         * The event-bus post, the edot widget check and the presenter call run in that order.
         */
        private fun handleSportItemClick(
            fragment: SportsLobbyFragment,
            widget: SportListWidget,
            clientContext: ClientContext,
            data: SportsRibbonItem.SportsRibbonLinkData,
            position: Int
        ) {

            // The first true flag in this order wins, so at most one onRibbonSelected is posted,
            // always with LOBBY, the tapped position and the link. A link with none of these flags
            // posts nothing.
            when {
                data.link.isInplay -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isSearchFootball -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isFives -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isSport -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isPromotion -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isCasino -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isCouponFavourites -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isLiveCasino -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isDeepLink -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isMarketMover -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
                data.link.isCoupon -> EventBus.IMPL.onRibbonSelected(PageType.LOBBY, position, data.link)
            }

            // This check runs after the event-bus post, so a link that has a listed flag and
            // isEdotWidget does both. It logs the change and opens the sport list for the whole
            // widget, then returns before the presenter is asked to open the link.
            if (data.link.isEdotWidget) {
                AnalyticsEventHub.IMPL.onRibbonLinkChanged(position, data.link)
                fragment.navigation.openSportList(widget)
                return
            }

            // The cast throws ClassCastException if the fragment's navigation is a Navigator that
            // is not a UriNavigator.
            fragment.presenter.openRibbonLink(clientContext, fragment.navigation as UriNavigator, data.link)
        }

    }
}
