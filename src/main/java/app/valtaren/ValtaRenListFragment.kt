/*
 * Turns presenter list data into recycler rows and picks the presenter for each tab and page type.
 * createRecyclerItem maps each item type to its row, and the two widget types that hold several
 * entries become horizontal widgets of child rows. createPresenter chooses the presenter from the
 * tab section, the page type and the page's counts. showEvents builds a collapsible event-groups
 * header in the app bar the first time it runs, and onDestroyView drops it. onPause saves the
 * first visible position and offset into the page description, and the next setItems scrolls back
 * to them and then clears them.
 */
package app.valtaren

import app.analytics.AnalyticsEventHub
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.mirira.MiriRaPresenter
import app.bet.events.MevEventsPresenter
import app.bet.events.SingleEventPresenter
import app.permission.CollectionUtils
import androidx.core.content.ContextCompat
import app.dialogs.EventGroupsView
import sev.grid.EasyPickCouponAdapter
import app.event.EventListItemAdapter
import app.event.EventMultiSelectionItem
import app.event.EventShortItem
import app.lobby.DensityUtils
import app.ui.SelectableCellView
import app.velderio.list.AnimalRacingRaceItem
import app.velderio.list.BetBuilderAdvertItem
import app.velderio.list.BetBuilderSelectionItem
import app.velderio.list.BigFishBannerItem
import app.velderio.list.CategoryHeaderItem
import app.velderio.list.CategoryListItem
import app.velderio.list.CouponHeaderItem
import app.velderio.list.EachWayConditionItem
import app.velderio.list.EasyPickCouponCardItem
import app.velderio.list.EmptyEventsItem
import app.velderio.list.EmptyFavouritesItem
import app.velderio.list.EwHeaderItem
import app.velderio.list.FilterItem
import app.velderio.list.FilterItem2
import app.velderio.list.GroupsFilterItem
import app.velderio.list.HorseRacingAzParticipantItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.LeagueHeaderFlagItem
import app.velderio.list.LeagueHeaderItem3
import app.velderio.list.LeagueHeaderItem2
import app.velderio.list.LsmFavouritesLinkItem
import app.velderio.list.MarketSelectionNamesItem
import app.velderio.list.MevSelectionItem
import app.velderio.list.MultiSpecialsItem
import app.velderio.list.OutrightEventHeaderItem
import app.velderio.list.AzCouponItem
import app.velderio.list.EventOutrightItem
import app.velderio.list.PopularSelectionLobbyItem
import items.PriceBoostItem
import app.velderio.list.PriceBoostWidgetItem
import app.velderio.list.QuickLinks
import app.velderio.list.ClickableListItem
import app.velderio.list.RecyclerWidgetItem
import app.velderio.list.RegulationInplayItem
import app.velderio.list.SearchResultsTitleItem
import app.velderio.list.SearchSuggestionItem
import app.velderio.list.SingleQuickLinkItem
import app.velderio.list.SpaceItem
import app.velderio.list.SpecialsWidgetItem
import app.velderio.list.SportsPopularGroupsItem
import app.velderio.list.SportsRibbonItem
import app.velderio.list.SubPayoutBanner
import app.velderio.list.SurveyMultiItem
import app.velderio.list.SurveySingleItem
import app.velderio.list.TitleItem
import app.velderio.list.VarMevBannerItem
import app.velderio.list.ViewMoreItem
import app.velderio.list.WidgetHeaderItem
import app.velderio.list.WinningsBoostWidgetItem
import app.scoreboard.MarketMoversDisclaimerItem
import account.AccountData.Survey
import androidx.core.view.WindowInsetsCompat as InsetsCompat
import androidx.core.view.ViewCompat
import app.sportview.SportMatchesPresenter
import app.sportview.SportOutrightsPresenter as SportOutrightsListPresenter
import app.sportview.SportSpecialsPresenter as SportSpecialsListPresenter
import eventbus.EventBus

import velnedex.corp.velderio.client.ColorResources
import velnedex.corp.velderio.client.LayoutResources
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.AzCouponListItemData
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData
import velnedex.corp.velderio.core.bet_browser.CouponHeaderListItemData
import velnedex.corp.velderio.core.bet_browser.QuickLinksData
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection.*
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptionProvider
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenListPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevView
import velnedex.corp.velderio.core.bet_browser_new.content.LeagueMatchesPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevOutrightsPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevRacesSpecialsPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevSpecialsPresenter
import velnedex.corp.velderio.core.bet_browser_new.content.MevLeagueOutrightsPresenter
import velnedex.corp.velderio.core.bet_browser_new.coupons.EasyPickCouponPresenter
import velnedex.corp.velderio.core.bet_browser_new.coupons.MevCouponPresenter
import velnedex.corp.velderio.core.bet_browser_new.races.AllRacesPresenter
import velnedex.corp.velderio.core.bet_browser_new.races.FutureRacesPage
import velnedex.corp.velderio.core.bet_browser_new.races.RacesMeetingsPage
import velnedex.corp.velderio.core.bet_browser_new.races.RacingAzPresenter
import velnedex.corp.velderio.core.bet_browser_new.races.RacingHomePresenter
import velnedex.corp.velderio.core.bet_browser_new.races.SpecialsRacesPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportCompetitionsPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportGroupedCompetitionsPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportLeaguesCompetitionsPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportOutrightsPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportPopularPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.SportSpecialsPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.search.HomeSearchPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.search.HorseRacingSearchPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.search.SportSearchPresenter
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType.*
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.BetBuildersWidgetItemData
import velnedex.corp.velderio.core.data.BigFishMevAdvertListItem
import velnedex.corp.velderio.core.data.EventListItem
import velnedex.corp.velderio.core.data.EventListItemShort
import velnedex.corp.velderio.core.data.EventOutrightListItem
import velnedex.corp.velderio.core.data.EventSpecialsListItem
import velnedex.corp.velderio.core.data.FilterListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.LeagueHeaderFlagListItem
import velnedex.corp.velderio.core.data.LeagueHeaderLobbyListItem
import velnedex.corp.velderio.core.data.LeagueHeaderMevListItem
import velnedex.corp.velderio.core.data.ListItemDataSpace
import velnedex.corp.velderio.core.data.ListItemEasyPickCouponCard
import velnedex.corp.velderio.core.data.ListItemLsmFavouritesLink
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey
import velnedex.corp.velderio.core.data.ListItemSportsPopularGroupsHeader
import velnedex.corp.velderio.core.data.MarketSelectionNamesListItem
import velnedex.corp.velderio.core.data.NoDataItem
import velnedex.corp.velderio.core.data.OutrightEventHeaderListItem
import velnedex.corp.velderio.core.data.RacingAzParticipantItemData
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.SearchResultSuggestionsItemData
import velnedex.corp.velderio.core.data.SearchResultsTitleItemData
import velnedex.corp.velderio.core.data.SimpleListItemData
import velnedex.corp.velderio.core.data.SingleQuickLinkWidgetItemData
import velnedex.corp.velderio.core.data.SpecialsWidgetData
import velnedex.corp.velderio.core.data.SpecialsWidgetItemData
import velnedex.corp.velderio.core.data.SportListWidgetItemData
import velnedex.corp.velderio.core.data.SubPayoutMevAdvertListItem
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.data.VarMevAdvertListItem
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.data.WidgetHeaderListItem
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidgetItemData
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostWidgetNewItemData
import velnedex.corp.velderio.core.lobby.sports.widget.WinningsBoostWidgetItemData
import velnedex.corp.velderio.core.single_event.data.AnimalRacingAllRacesItemData
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import velnedex.corp.velderio.core.single_event.data.HorseRacingEwItemData
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.single_event.data.list.AbstractEasyPickWidgetListItem
import velnedex.corp.velderio.core.single_event.data.list.EasyPickWidgetListItem

import java.util.ArrayList

/**
 * One fragment serves as both the page and the MevView its presenter renders into. P is the
 * presenter type, V the view type and PV the page description provider, and all three are fixed by
 * the ValtaRenListPresenter bound.
 */
open class ValtaRenListFragment<V : MevView<PV>, PV : PageDescriptionProvider, P : ValtaRenListPresenter<V, PV, *>> : ValtaRenPageFragment<P, V, PV>(), MevView<PV> {
    /**
     * Takes a plain BaseListItem and casts it to HorseRacingEwItemData while constructing, so
     * passing any other data class throws ClassCastException.
     */
    class HorseRacingEwRecyclerItem(item: BaseListItem) : EachWayConditionItem(item as HorseRacingEwItemData) {
        override fun bindViewHolder(holder: EachWayConditionItem.EachWayViewHolder, position: Int, recyclerView: RecyclerView) {
            super.bindViewHolder(holder, position, recyclerView)
            val view = holder.itemView
            // The background colour is set after the base binding, so on every bind it takes
            // precedence over any background that binding sets.
            view.setBackgroundColor(ContextCompat.getColor(view.context, ColorResources.ewItemBackground))
        }
    }

    /**
     * Built on the first showEvents call and set back to null in onDestroyView. hideProgress and
     * setItems reach it through safe calls, so they do nothing until a header exists.
     */
    @JvmField
    var collapsibleSection: EventGroupsView? = null
    /**
     * Key in the page description for the first visible row's adapter position. onPause writes it,
     * and setItems reads it and then resets it to -1.
     */
    @JvmField
    val scrollPositionKey = "scroll_position"
    /**
     * Key for that row's pixel offset, written and reset together with scrollPositionKey.
     */
    @JvmField
    val scrollOffsetKey = "scroll_offset"
    /**
     * Each branch casts item to the data class paired with its type, so a type whose data has a
     * different class throws ClassCastException. Types not listed, and an empty specials widget,
     * give null instead of a row.
     */
    override fun createRecyclerItem(item: BaseListItem): ClickableListItem<*>? {
        return when (item.type) {
            QUICK_LINKS -> {
                QuickLinks(item as QuickLinksData)
            }
            BET_BUILDER_ADVERT -> {
                BetBuilderAdvertItem(item as BetBuilderAdvertItemData)
            }
            CATEGORY_HEADER -> {
                CategoryHeaderItem(item as CategoryHeaderListItemData)
            }
            COUPON_HEADER -> {
                CouponHeaderItem(item as CouponHeaderListItemData)
            }
            CATEGORY_ITEM -> {
                // This is the only row given the underlying recycler at construction.
                CategoryListItem(item as CategoryListItemData, recycler.recycler)
            }
            AZ_COUPON -> {
                AzCouponItem(item as AzCouponListItemData)
            }
            FILTER -> {
                FilterItem2(item as FilterListItem)
            }
            MARKET_SELECTION_NAMES -> {
                MarketSelectionNamesItem(item as MarketSelectionNamesListItem)
            }
            // Built as a single expression, with no block and no extra setup.
            EVENT_OUTRIGHT -> EventOutrightItem<EventOutrightItem.EventOutrightHolder>(item as EventOutrightListItem)
            EVENT -> {
                val eventListItem = item as EventListItem
                // Events of six-selection sports get the multi-selection row layout. All other events use
                // EventListItemAdapter.
                if (eventListItem.event.sportType.hasSixSelections()) {
                    // A six-selection event still gets its own row; only the layout class differs.
                    EventMultiSelectionItem(eventListItem)
                } else {
                    EventListItemAdapter<EventListItemAdapter.EventViewHolder>(eventListItem)
                }
            }
            EVENT_SHORT -> {
                EventShortItem(item as EventListItemShort<*>)
            }
            // The item is wrapped with its own id in a ListItemEntry before being handed to the
            // row, and EW_HEADER does the same.
            SELECTION_MEV -> MevSelectionItem<SelectableCellView>(ListItemEntry(item.id, item as ListItemMevSelection<*>))
            EW_HEADER -> {
                EwHeaderItem(ListItemEntry(item.id, item as EwHeaderListItem))
            }
            REGULATION_INPLAY -> {
                RegulationInplayItem(item as RegulationInplayListItem)
            }
            LEAGUE_HEADER_MEV -> {
                LeagueHeaderItem2(item as LeagueHeaderMevListItem)
            }
            EVENT_SPECIAL -> {
                MultiSpecialsItem(item as EventSpecialsListItem)
            }
            SPECIALS_WIDGET -> {
                val widgetData = item as SpecialsWidgetData
                // An empty specials widget produces no row at all rather than an empty horizontal
                // widget.
                if (widgetData.isEmpty) {
                    null
                } else {
                    val items = ArrayList<ClickableListItem<*>>()
                    // Each special becomes one SpecialsWidgetItem, in the order
                    // widgetData.specials gives them.
                    CollectionUtils.forEachItem(widgetData.specials) { specialsWidgetItemData -> addSpecialsItem(items, specialsWidgetItemData) }
                    // The swipe callback passes its flag to applySwipeEnabled, which inverts it.
                    // When the widget reports true, the fragment's content container gets
                    // setSwipeEnabled(false), and false turns the container's swipe back on.
                    RecyclerWidgetItem.SpecialsHorizontalWidget("RECYCLER_SPECIALS_HORIZONTAL_WIDGET", items, null) { swipeEnabled: Boolean -> applySwipeEnabled(this, swipeEnabled) }
                }
            }
            ALL_RACES_ITEM_DATA -> {
                AnimalRacingRaceItem(item as AnimalRacingAllRacesItemData)
            }
            ITEM_GROUPS -> {
                GroupsFilterItem(item as ItemGroupsListItem)
            }
            // Outright event headers are always shown with a divider, bold text and a footer.
            OUTRIGHT_EVENT_HEADER -> OutrightEventHeaderItem(item as OutrightEventHeaderListItem).apply {
                setShowDivider(true)
                setBold(true)
                setShowFooter(true)
            }
            LEAGUE_HEADER_LOBBY -> {
                LeagueHeaderItem3(item as LeagueHeaderLobbyListItem)
            }
            SPORT_LIST_WIDGET -> {
                val sportListItemData = item as SportListWidgetItemData
                // Only the widget's id is used here, to identify the horizontal widget built
                // below.
                val widget = sportListItemData.widget
                val items: MutableList<ClickableListItem<*>> = ArrayList()
                // Each link in the data becomes one ribbon row, in the order of the links list.
                for (sportsRibbonLink in sportListItemData.links) {
                    items.add(SportsRibbonItem<SportsRibbonItem.SportsRibbonLinkData, SportsRibbonItem.RibbonViewHolder>(SportsRibbonItem.SportsRibbonLinkData(sportsRibbonLink), { linkData, position ->
                        AnalyticsEventHub.IMPL.onRibbonLinkChanged(position, linkData.link)
                        sportListItemData.callback.onLinkClick(linkData.link)
                    }))
                }
                // The ribbon rows go into a lobby sports widget named by the widget's id.
                RecyclerWidgetItem.LobbySportsWidget(widget.id, items, null)
            }
            PRICE_BOOST_WIDGET_NEW -> {
                val priceBoostItems = ArrayList<ClickableListItem<*>>()
                val priceBoostWidgetNewItemData = item as PriceBoostWidgetNewItemData
                // Each price boost entry becomes one child row of the price boost widget, in list
                // order.
                for (dataItem in priceBoostWidgetNewItemData.items) {
                    priceBoostItems.add(PriceBoostWidgetItem(dataItem))
                }
                RecyclerWidgetItem.PriceBoostWidget(priceBoostWidgetNewItemData.id, priceBoostItems, null)
            }
            POPULAR_SELECTION_WIDGET -> {
                val popularSelectionWidgetItemData = item as PopularSelectionWidgetItemData
                val widget = popularSelectionWidgetItemData.widget
                val widgetItems: MutableList<ClickableListItem<*>> = ArrayList()
                // Each selection summary is resolved in three steps: its event by eventId among
                // the widget's events, then the market holding the selection, then the selection
                // itself.
                for (summary in widget.selections) {
                    val event = widget.events.firstOrNull { it.id == summary.eventId }
                    val market = event?.findMarketForSelection(summary.selectionId)
                    val selection = market?.findSelectionById(summary.selectionId)
                    // If any step finds nothing, the summary is skipped without an error. The last
                    // argument compares the count of summaries before any are dropped. With two
                    // summaries of which one fails to resolve, one row is built and the flag is
                    // false.
                    val popularSelectionItem = if (event != null && market != null && selection != null) PopularSelectionLobbyItem(PopularSelectionItemData(summary, event, market, selection, popularSelectionWidgetItemData.callback, true, widget.selections.size == 1)) else null
                    if (popularSelectionItem != null) {
                        widgetItems.add(popularSelectionItem)
                    }
                }
                // The widget is returned even when every summary was skipped, so it can hold zero
                // rows.
                RecyclerWidgetItem.LobbyPopularSelectionWidget(widget.id, widgetItems, null)
            }
            WINNINGS_BOOST_WIDGET -> {
                WinningsBoostWidgetItem(item as WinningsBoostWidgetItemData)
            }
            PRICE_BOOST_ITEM -> {
                PriceBoostItem(item as PriceBoostItemDataNew)
            }
            SINGLE_QUICK_LINK_WIDGET -> {
                SingleQuickLinkItem(item as SingleQuickLinkWidgetItemData)
            }
            BET_BUILDERS_WIDGET -> {
                val betBuilderItems = ArrayList<ClickableListItem<*>>()
                val betBuildersWidgetItemData = item as BetBuildersWidgetItemData
                // Each bet builder entry becomes one BetBuilderSelectionItem, and together they
                // form a horizontal widget keyed by the data's id.
                for (data in betBuildersWidgetItemData.items) {
                    betBuilderItems.add(BetBuilderSelectionItem(data))
                }
                RecyclerWidgetItem.BetBuilderAccaWidget(betBuildersWidgetItemData.id, betBuilderItems, null)
            }
            WIDGET_HEADER -> {
                WidgetHeaderItem(item as WidgetHeaderListItem)
            }
            SPORT_POPULAR_GROUPS_HEADER -> {
                SportsPopularGroupsItem(item as ListItemSportsPopularGroupsHeader)
            }
            VIEW_MORE -> {
                ViewMoreItem(item as ViewMoreListItem)
            }
            LEAGUE_HEADER_FLAG -> {
                LeagueHeaderFlagItem(item as LeagueHeaderFlagListItem)
            }
            SEARCH_RESULTS_TITLE -> SearchResultsTitleItem(item as SearchResultsTitleItemData)
            SEARCH_RESULT_SUGGESTION -> SearchSuggestionItem(item as SearchResultSuggestionsItemData)
            LIST_TITLE -> TitleItem(item as TitleItemData)
            // The raw item is passed on, and HorseRacingEwRecyclerItem does the cast itself.
            HORSE_RACING_EW -> HorseRacingEwRecyclerItem(item)
            HORSE_RACING_AZ_PARTICIPANT -> HorseRacingAzParticipantItem(item as RacingAzParticipantItemData)
            SPACE -> SpaceItem(item as ListItemDataSpace)
            NO_DATA -> EmptyEventsItem(item as NoDataItem)
            MARKET_MOVER_DISCLAIMER -> MarketMoversDisclaimerItem(item as ListItemMarketMoversDisclaimer)
            LSM_FAVOURITES_LINK -> {
                LsmFavouritesLinkItem(item as ListItemLsmFavouritesLink)
            }
            LSM_FAVOURITES_EMPTY -> {
                EmptyFavouritesItem(item as SimpleListItemData)
            }
            EASY_PICK_WIDGET -> {
                // The easy-pick widget data is wrapped with the item's id in a ListItemEntry
                // before reaching the adapter row.
                EasyPickCouponAdapter(ListItemEntry<AbstractEasyPickWidgetListItem<*>>(item.id, item as EasyPickWidgetListItem))
            }
            EASY_PICK_COUPON_CARD -> {
                EasyPickCouponCardItem(item as ListItemEasyPickCouponCard)
            }
            VAR_MEV_ADVERT -> {
                VarMevBannerItem(item as VarMevAdvertListItem)
            }
            BIG_FISH_MEV_ADVERT -> {
                BigFishBannerItem(item as BigFishMevAdvertListItem)
            }
            SUB_PAYOUT_MEV_ADVERT -> {
                SubPayoutBanner(item as SubPayoutMevAdvertListItem)
            }
            ONE_QUESTION_SURVEY -> {
                val oneQuestionSurvey = item as ListItemOneQuestionSurvey
                // Dismissing a survey asks the presenter to refresh the whole view. A started survey
                // is still reported to the listener the presenter set.
                val presenterListener = oneQuestionSurvey.listener
                oneQuestionSurvey.listener = object : ListItemOneQuestionSurvey.OneQuestionSurveyCallback {
                    override fun onSurveyDismissed(surveyId: String) {
                        // A dismissal triggers presenter.refreshView and is not passed to the
                        // captured listener.
                        presenter.refreshView()
                    }

                    override fun onSurveyStarted(survey: Survey) {
                        // The safe call means a survey start is simply dropped when the presenter
                        // set no listener.
                        presenterListener?.onSurveyStarted(survey)
                    }
                }
                // A survey of type SINGLE gets the single-choice row, and every other survey type
                // gets SurveyMultiItem.
                if (oneQuestionSurvey.surveyData.type == Survey.Type.SINGLE) {
                    SurveySingleItem(oneQuestionSurvey)
                } else {
                    SurveyMultiItem(oneQuestionSurvey)
                }
            }
            else -> null
        }
    }

    override fun hideProgress() {
        // Only the collapsible header's view is hidden, and nothing happens before showEvents has
        // created one.
        collapsibleSection?.view?.visibility = View.GONE
    }

    override fun showEvents(dataPresenter: MevLeagueOutrightsPresenter, listItems: List<BaseListItem>, hasCollapsedEvents: Boolean, collapseButtonEnabled: Boolean) {
        // The header is built once per view. Later calls skip straight to rebinding.
        if (collapsibleSection == null) {
            val container: ViewGroup = getAppBarContainer()
            // A view already carrying the header id is reused, so no second header is added to the
            // app bar container.
            var layout = container.findViewById<View>(ViewIds.eventGroupsHeader)
            if (layout == null) {
                // Inflated with attachToRoot false and then added by hand, so the returned layout
                // is the header itself, which EventGroupsView wraps.
                layout = LayoutInflater.from(activity).inflate(LayoutResources.eventGroupsHeader, container, false)
                container.addView(layout)
            }
            collapsibleSection = EventGroupsView(layout, progress, dataPresenter)
        }
        // Every call rebinds the header with the presenter's current event groups, the selected
        // group and the new items.
        collapsibleSection?.bindItems(recycler.recycler, dataPresenter.getEventGroups(), dataPresenter.getSelectedEventGroup(), listItems, hasCollapsedEvents, collapseButtonEnabled)
        // The empty view is shown only when listItems is empty, whatever the header holds.
        emptyView.visibility = if (listItems.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun addRecyclerItem(item: BaseListItem, recyclerItem: ClickableListItem<*>, recyclerItems: MutableList<ClickableListItem<*>>) {
        // The base method adds the row first, so the spacer added below always follows the popular
        // selection widget.
        super.addRecyclerItem(item, recyclerItem, recyclerItems)
        if (item.type == POPULAR_SELECTION_WIDGET) {
            // The spacer is 10f high. Its id joins the SPACE type's string form and the widget id
            // with an underscore, so each widget's spacer id differs from the others.
            val data = ListItemDataSpace(10f, ItemType.SPACE.toString() + "_" + (item as PopularSelectionWidgetItemData).id)
            recyclerItems.add(SpaceItem(data))
        }
    }

    override fun setItems(items: List<BaseListItem>) {
        // Hidden before the new items go in. This is a no-op when there is no header.
        collapsibleSection?.groupsContainer?.visibility = View.GONE
        // The explicit supertype picks ValtaRenPageFragment's setItems, because this class also
        // implements MevView.
        super<ValtaRenPageFragment>.setItems(items)
        // A missing key reads as -1, which equals RecyclerView.NO_POSITION, so nothing is restored
        // when no position was saved.
        val scrollPosition = description.getInteger(scrollPositionKey) ?: -1
        if (scrollPosition != RecyclerView.NO_POSITION) {
            // A saved position without an offset scrolls with offset 0.
            val scrollOffset = description.getInteger(scrollOffsetKey) ?: 0
            // If onPause saved position 12 and offset -40, the list scrolls to position 12 with a
            // -40 offset once the new items are set.
            recycler.scrollToPositionWithOffset(scrollPosition, scrollOffset)
            // Both keys are reset right after use so later setItems calls, such as refreshes,
            // don't jump back to the old position. The offset is reset to -1, but it is only read
            // when a position is saved.
            description.putInt(scrollPositionKey, -1)
            description.putInt(scrollOffsetKey, -1)
        }
    }

    override fun render() {
        // Rendering is entirely up to the presenter's execute.
        presenter.execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the base teardown, so the next showEvents builds a new header against the
        // new view hierarchy.
        collapsibleSection = null
    }

    override fun onPause() {
        // Remember the first visible position and its offset so the list can be restored later
        val positions: IntArray? = IntArray(2)
        // The call fills the array with the first visible position at index 0 and its offset at
        // index 1.
        recycler.recycler.getScrollPositionAndOffset(positions)
        // The elvis binds tighter than >, so this checks (position ?: -1) > NO_POSITION. Only a
        // position of 0 or more is kept.
        val scrollPosition = if (positions?.first() ?: -1 > RecyclerView.NO_POSITION) positions else null
        // When no position is kept, the description keeps whatever values it already held.
        if (scrollPosition != null) {
            description?.putInt(scrollPositionKey, scrollPosition.first())
            description?.putInt(scrollOffsetKey, scrollPosition[1])
        }
        // The scroll state is recorded before the base onPause runs.
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the three search page types let rows draw into the list's padding. Other pages keep
        // the default clipping.
        if (description.pageType == ValtaRenPageType.SPORT_HOME_SEARCH ||
                description.pageType == ValtaRenPageType.SPORT_SEARCH ||
                description.pageType == ValtaRenPageType.RACING_AZ_SEARCH) {
            recycler.recycler.recyclerView.clipToPadding = false
        }

        // The inset listener is installed on every page type, not just the search pages, and it
        // sets only the bottom padding.
        ViewCompat.setOnApplyWindowInsetsListener(recycler.recycler.recyclerView) { viewAudit: View, insets: InsetsCompat -> applyBottomInsetPadding(viewAudit, insets) }
    }

    override fun createPresenter(context: ClientContext): P {
        // pageTab is cast to ValtaRenSection, and tabs not listed fall back to MiriRaPresenter.
        // Every "as P" is unchecked because P is erased at runtime. A presenter that doesn't match
        // P fails only where it is used as P, not here.
        return when (pageTab as ValtaRenSection) {
            AZ_SPORTS -> {
                @Suppress("UNCHECKED_CAST")
                MiriRaPresenter(context, description) as P
            }
            POPULAR -> {
                @Suppress("UNCHECKED_CAST")
                SportPopularPresenter(context, description) as P
            }
            COMPETITIONS -> {
                when (description.pageType) {
                    ValtaRenPageType.SPORT_OVERVIEW_POPULAR -> {
                        @Suppress("UNCHECKED_CAST")
                        SportLeaguesCompetitionsPresenter(context, description) as P
                    }
                    ValtaRenPageType.SPORT_OVERVIEW_GROUPED_OUTRIGHTS -> {
                        @Suppress("UNCHECKED_CAST")
                        if (description.counts?.matches?.leagues == 1) {
                            MevLeagueOutrightsPresenter(context, description) as P
                        } else {
                            SportGroupedCompetitionsPresenter(context, description) as P
                        }
                    }
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        SportCompetitionsPresenter(context, description) as P
                    }
                }
            }
            OUTRIGHTS -> {
                @Suppress("UNCHECKED_CAST")
                if (ValtaRenPageType.isSportBased(description.pageType)) {
                    // When isTabAvailable reports an outrights section for these counts, the
                    // list presenter is used. Otherwise the plain sport outrights presenter is
                    // used.
                    if (ValtaRenActions.isTabAvailable(context, description.counts, ValtaRenSection.OUTRIGHTS)) {
                        // SportOutrightsListPresenter is an import alias for the app.sportview
                        // class, kept apart from the core SportOutrightsPresenter below, which has
                        // the same simple name.
                        SportOutrightsListPresenter(context, description) as P
                    } else {
                        SportOutrightsPresenter(context, description) as P
                    }
                } else {
                    // Outrights on pages that aren't sport based always use MevOutrightsPresenter,
                    // with no tab check.
                    MevOutrightsPresenter(context, description) as P
                }
            }
            SPECIALS -> {
                when {
                    // The race-specials league page is checked first, so it takes this presenter
                    // before the sport-based test runs. The check compares by identity.
                    description.pageType === ValtaRenPageType.LEAGUE_OVERVIEW_SPECIALS_RACES -> {
                        @Suppress("UNCHECKED_CAST")
                        MevRacesSpecialsPresenter(context, description) as P
                    }
                    ValtaRenPageType.isSportBased(description.pageType) -> {
                        // SportSpecialsListPresenter is the app.sportview class under an alias.
                        // The unaliased name is the core presenter used when the tab check fails.
                        if (ValtaRenActions.isTabAvailable(context, description.counts, ValtaRenSection.SPECIALS)) {
                            @Suppress("UNCHECKED_CAST")
                            SportSpecialsListPresenter(context, description) as P
                        } else {
                            @Suppress("UNCHECKED_CAST")
                            SportSpecialsPresenter(context, description) as P
                        }
                    }
                    else -> {
                        // Specials on any other page that isn't sport based use
                        // MevSpecialsPresenter.
                        @Suppress("UNCHECKED_CAST")
                        MevSpecialsPresenter(context, description) as P
                    }
                }
            }
            OUTRIGHTS_AND_SPECIALS -> {
                @Suppress("UNCHECKED_CAST")
                if (ValtaRenPageType.isSportBased(description.pageType)) {
                    // On sport-based pages the combined tab uses league outrights only when the
                    // tab is available for these counts, and falls back to grouped competitions
                    // otherwise.
                    if (ValtaRenActions.isTabAvailable(context, description.counts, ValtaRenSection.OUTRIGHTS_AND_SPECIALS)) {
                        MevLeagueOutrightsPresenter(context, description) as P
                    } else {
                        SportGroupedCompetitionsPresenter(context, description) as P
                    }
                } else {
                    // On pages that aren't sport based, league outrights are used with no tab
                    // check.
                    MevLeagueOutrightsPresenter(context, description) as P
                }
            }
            MATCHES -> {
                @Suppress("UNCHECKED_CAST")
                if (ValtaRenPageType.isSportBased(description.pageType)) {
                    // Sport-based pages take the app.sportview matches presenter, and all other
                    // pages take the league one.
                    SportMatchesPresenter(context, description) as P
                } else {
                    LeagueMatchesPresenter(context, description) as P
                }
            }
            HOME_SEARCH -> {
                @Suppress("UNCHECKED_CAST")
                HomeSearchPresenter(context, description) as P
            }
            SPORT_SEARCH -> {
                @Suppress("UNCHECKED_CAST")
                SportSearchPresenter(context, description) as P
            }
            RACING_AZ_SEARCH ->{
                @Suppress("UNCHECKED_CAST")
                HorseRacingSearchPresenter(context, description) as P
            }
            MEV_COUPON -> {
                when (description.pageType) {
                    // Only the easy-picks coupon page gets its own presenter. Every other coupon
                    // page uses MevCouponPresenter.
                    ValtaRenPageType.COUPON_EASY_PICKS -> {
                        @Suppress("UNCHECKED_CAST")
                        EasyPickCouponPresenter(context, description) as P
                    }
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        MevCouponPresenter(context, description) as P
                    }
                }
            }
            SEV -> {
                when (description.pageType) {
                    // Only the single racing special event page uses SingleEventPresenter. Every
                    // other page in this section uses MevEventsPresenter.
                    ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT -> {
                        @Suppress("UNCHECKED_CAST")
                        SingleEventPresenter(context, description) as P
                    }
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        MevEventsPresenter(context, description) as P

                    }
                }
            }
            // Each racing section maps to exactly one presenter, with no further page-type check.
            RACING_HOME -> {
                @Suppress("UNCHECKED_CAST")
                RacingHomePresenter(context, description) as P
            }
            RACING_MEETINGS -> {
                @Suppress("UNCHECKED_CAST")
                RacesMeetingsPage(context, description) as P
            }
            RACING_FUTURE_RACES -> {
                @Suppress("UNCHECKED_CAST")
                FutureRacesPage(context, description) as P
            }
            RACING_SPECIALS -> {
                @Suppress("UNCHECKED_CAST")
                SpecialsRacesPresenter(context, description) as P
            }
            RACING_AZ_PARTICIPANTS -> {
                @Suppress("UNCHECKED_CAST")
                RacingAzPresenter(context, description) as P
            }
            ALL_RACES -> {
                @Suppress("UNCHECKED_CAST")
                AllRacesPresenter(context, description) as P
            }
            else -> {
                // Any section not matched above gets the same presenter as AZ_SPORTS.
                @Suppress("UNCHECKED_CAST")
                MiriRaPresenter(context, description) as P
            }
        }
    }

    companion object {

        /**
         * Used as the per-special action for CollectionUtils.forEachItem when building the
         * specials widget.
         */
        private fun addSpecialsItem(items: MutableList<ClickableListItem<*>>, item: SpecialsWidgetItemData) {
            items.add(SpecialsWidgetItem(item))
        }

        /**
         * The container's swipe is set to the opposite of the flag the specials widget reports.
         */
        private fun applySwipeEnabled(fragment: ValtaRenListFragment<*, *, *>, swipeEnabled: Boolean) {
            fragment.contentContainer.setSwipeEnabled(!swipeEnabled)
        }

        // Pads the list bottom by the part of the system bars inset that overlaps the view
        private fun applyBottomInsetPadding(view: View, insets: InsetsCompat): InsetsCompat {
            // Pads the list's bottom by only the part of the system bars' bottom inset that
            // overlaps the view, and never by a negative amount.
            val viewScreenPosition = IntArray(2)
            // Index 1 receives the view's top edge in screen pixels.
            view.getLocationOnScreen(viewScreenPosition)
            val windowSize = DensityUtils.getScreenSize(view.context)
            val systemBottom = insets.getInsets(InsetsCompat.Type.systemBars()).bottom
            // The gap below the view is the screen bottom minus the view's top minus its height.
            // With a screen bottom of 2400, top 200 and height 2100, the gap is 100, so a 150 bar
            // inset gives 50 padding. A gap of 200 gives -50, which is clamped to 0, and a zero
            // inset skips the calculation.
            val bottomInset = if (systemBottom != 0) (systemBottom - (windowSize.bottom - viewScreenPosition[1] - view.height)).coerceAtLeast(0) else 0
            // Only the bottom padding changes, so the left, top and right padding stay as they are
            // on every inset pass.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomInset)
            // The insets are returned unchanged.
            return insets
        }
    }
}
