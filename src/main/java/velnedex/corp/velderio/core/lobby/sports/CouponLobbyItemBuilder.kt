/*
 * Builds the ordered list of lobby rows for one coupon: an optional bet builder advert, then, for
 * each qualifier, market filter tabs, a market mover disclaimer and the event rows, plus an easy
 * pick card and at most one one-question survey on the bet browser page. Event rows come from an
 * EventItemsBuilder that uses buildLeagueHeaderItem as its grouping hook, so league headers land
 * inside the same list. The finished list is then cut to the coupon's default number of events
 * when collapsed, and a view-more row is appended. The companion helpers insert cards at positions
 * counted in EVENT rows and can be called without an instance.
 */
package velnedex.corp.velderio.core.lobby.sports

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.AppConfig.CouponEasyPickWidget
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.bet_browser_new.EventListController
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder
import velnedex.corp.velderio.core.bet_browser_new.content.EventItemsBuilder.EventItemsBuilderOptions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetSelection2.SelectionPage
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.core.data.ItemGroupsListItem
import velnedex.corp.velderio.core.data.ItemGroupsListItem.ItemGroupsCallback
import velnedex.corp.velderio.core.data.LeagueHeaderLobbyListItem
import velnedex.corp.velderio.core.data.ListItemEasyPickCouponCard
import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey
import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey.OneQuestionSurveyCallback
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.data.ViewMoreListItem.ViewMoreCallback
import velnedex.corp.velderio.core.data.view_config.ListItemMarketMoversDisclaimer
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget2
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData
import velnedex.corp.velderio.core.single_event.data.list.BetBuilderAdvertItemData.AdvertType
import account.AccountData

/**
 * User actions from every row built here are routed through the single CouponLobbyCallback; the
 * three nullable survey lambdas may be absent, and then surveys get no callback or no
 * pre-interacted survey.
 */
class CouponLobbyItemBuilder(
    private val eventListController: EventListController<*>,
    private val couponWidgetData: CouponWidget2,
    private val coupon: Coupon,
    private val sourcePage: PageType,
    private val callback: CouponLobbyCallback,
    private val interactedSurveyProvider: (() -> AccountData.Survey?)?,
    private val onSurveyInteractionStarted: ((AccountData.Survey) -> Unit)?,
    private val onSurveyStatusChanged: ((surveyId: String) -> Unit)?,
) {
    /**
     * Taken once from the controller and shared by the instance methods and passed to the
     * companion helpers.
     */
    private val clientContext: ClientContext = eventListController.context

    /**
     * Extends the league header callback so the same object can be handed straight to each
     * LeagueHeaderLobbyListItem.
     */
    interface CouponLobbyCallback : LeagueHeaderLobbyListItem.Callback {

        fun onViewMoreClicked(couponId: String, listItemId: String, isExpanded: Boolean)

        fun onSportSelected(coupon: Coupon, sport: SportType)

        fun onFilterSelected(couponWidgetData: CouponWidget2, couponId: String, filterId: String, order: Int)

        fun onBetBuilderMev()

        fun onBetBuilderInfo()

        fun onMarketMoverDisclaimerClicked()
    }

    /**
     * Appends at most one MEV advert whose two actions go to onBetBuilderMev and onBetBuilderInfo.
     */
    fun addBetBuilderAdvert(isHomeLobby: Boolean, listItems: ArrayList<BaseListItem>) {
        // Bet builder event card
        if (EventUtils.shouldShowBetBuilder(coupon.events, isHomeLobby, clientContext)) {
            listItems.add(BetBuilderAdvertItemData(AdvertType.MEV, { callback.onBetBuilderMev() }, { callback.onBetBuilderInfo() }))
        }
    }

    fun buildListItems(isCouponCollapsed: Boolean, isSportHomeLobby: Boolean = false): List<BaseListItem> {
        val listItems = arrayListOf<BaseListItem>()

        // Runs while the list is still empty, so when shown the advert is always the first row; it
        // is not an EVENT row and does not count toward the collapse limit.
        addBetBuilderAdvert(sourcePage == PageType.LOBBY, listItems)

        val eventItemsBuilder = eventListController.createEventItemsBuilder(
            EventItemsBuilderOptions(
                sourcePage,
                isSingleModule = couponWidgetData.hasSingleCoupon(),
                isMarketMover = { Coupon.ContentType.MARKET_MOVER == coupon.contentType },
                trackingParams = { mapOf("couponID" to coupon.id, "coupon_name" to coupon.name) },
                groupBy = { league, firstEvent, _ -> buildLeagueHeaderItem(league, firstEvent) }
            )
        )

        // Ensures at most one survey per build: once a survey is inserted for one qualifier, later
        // qualifiers skip the lookup.
        var surveyAdded = false

        coupon.forEach { qualifier ->
            val selectedFilterId = couponWidgetData.getSelectedMarketFilterId(coupon.id)
            val marketFilters = couponWidgetData.getMarketFilter(coupon.id)
            // Tabs appear only when the widget has a selected filter for this coupon; they are
            // added once per qualifier, ahead of that qualifier's events.
            if (selectedFilterId != null) {
                // Market filter tabs are only added for single coupons and never for American Football
                val supportsPeriods = couponWidgetData.hasSingleCoupon() && qualifier.sport != SportType.AMERICAN_FOOTBALL
                if (supportsPeriods) {
                    // Market filter tabs - with key linked to the widget ID
                    listItems.add(
                        ItemGroupsListItem(
                            buildCouponTabsKey(couponWidgetData.id),
                            marketFilters.getMarketFilters().filterNotNull(),
                            selectedFilterId,
                            object : ItemGroupsCallback {
                                override fun onGroupSelected(itemId: String, position: Int, itemName: String) {
                                    // The tab position is passed on as the filter order.
                                    callback.onFilterSelected(couponWidgetData, coupon.id, itemId, position)
                                }
                            }
                        )
                    )
                }
            }
            // The stored value is compared with the session user id; with no input session the id
            // string becomes "null", so a non-empty stored value then differs and the disclaimer
            // shows.
            val storedUserId = clientContext.localSettings.selectedEnvironment
            val currentUserId = clientContext.loginManager.inputSession?.userId.toString()

            // Logged in: show when stored and current ids differ ignoring case. Logged out: show
            // only when the stored value is empty.
            val shouldShowMarketMoverDisclaimer = if (clientContext.loginManager.isLoggedIn) {
                !storedUserId.equals(currentUserId, ignoreCase = true)
            } else {
                storedUserId!!.isEmpty()
            }

            // Checks the widget's selected coupon, not this coupon, for the market mover type.
            if (Coupon.ContentType.MARKET_MOVER == couponWidgetData.selectedCoupon?.contentType && shouldShowMarketMoverDisclaimer) {
                listItems.add(ListItemMarketMoversDisclaimer(Runnable { callback.onMarketMoverDisclaimerClicked() }))
            }
            // Appends this qualifier's child rows into listItems, using the widget's current
            // market filter and the same non-null filter list that the tabs use.
            eventItemsBuilder.buildEvents(
                qualifier.children,
                marketFilters.marketFilter,
                marketFilters.getMarketFilters().filterNotNull(),
                listItems,
                true,
                BetSelection2(WidgetType.COUPON_WIDGET, SelectionPage.SPORTS_HOME)
            )

            if (sourcePage == PageType.BET_BROWSER) {
                addEasyPickCard(clientContext, coupon, listItems) { couponData, sport ->
                    callback.onSportSelected(couponData, sport)
                }
                if (!surveyAdded) {
                    val interactedSurvey = interactedSurveyProvider?.invoke()
                    surveyAdded = addOneQuestionSurvey(
                        clientContext,
                        qualifier.sport,
                        coupon,
                        listItems,
                        interactedSurvey,
                        onSurveyInteractionStarted,
                        onSurveyStatusChanged
                    )
                }
            }
        }
        // Called once after all qualifiers with the whole coupon's events, on top of the
        // per-qualifier rows.
        EventItemsBuilder.addEventItems(clientContext, coupon.events, listItems, sourcePage == PageType.LOBBY, isSportHomeLobby)

        // True when exactly one event beyond the default exists, e.g. 4 events with
        // defaultShownEvents 3; then nothing is cut and no view-more row is added.
        val enabledDefaultShowEventNumber = coupon.countEvents() == coupon.defaultShownEvents + 1
        val resultItems = mutableListOf<BaseListItem>()

        var numberOfEventsAdded = 0
        for (item in listItems) {
            resultItems.add(item)
            if (item.type == ItemType.EVENT || item.type == ItemType.EVENT_OUTRIGHT) {
                numberOfEventsAdded++
            }

            // The limit is checked after adding, so the list ends with the row that reached the
            // limit; with 5 events and default 3, rows after the third EVENT or EVENT_OUTRIGHT are
            // dropped. With a default of 0 the loop stops after the first row.
            if (!enabledDefaultShowEventNumber && isCouponCollapsed && numberOfEventsAdded == coupon.defaultShownEvents) {
                break
            }
        }

        // The row's expanded state is the opposite of isCouponCollapsed, and its id is "view_more"
        // plus the coupon id, so it stays stable between rebuilds.
        if (!enabledDefaultShowEventNumber && coupon.countEvents() > coupon.defaultShownEvents) {
            resultItems.add(
                ViewMoreListItem("view_more" + coupon.id, !isCouponCollapsed, object : ViewMoreCallback {
                    override fun onViewMoreClicked(item: ViewMoreListItem) {
                        callback.onViewMoreClicked(coupon.id, item.id, item.isExpanded())
                    }
                })
            )
        }
        return resultItems
    }

    /**
     * Used as groupBy for the events builder; the id joins coupon and league ids, e.g. "c1_L7",
     * and the header records the widget's selected coupon index.
     */
    fun buildLeagueHeaderItem(league: ColumnSource, firstEvent: Event): BaseListItem {
        return LeagueHeaderLobbyListItem(coupon.id + "_" + league.id, firstEvent, sourcePage).setCallback(callback).also {
            it.setCoupon(coupon.id, couponWidgetData.selectedCouponIndex)
        }
    }

    companion object {

        /**
         * Eligible only if active, targeted with an active range containing the current time,
         * supported by this app version, and having a question for the sport whose survey id is
         * not yet stored in local settings.
         */
        private fun isSurveyEligible(clientContext: ClientContext, sport: SportType, survey: AccountData.Survey): Boolean {
            if (!survey.isActive) return false
            val targeting = survey.targeting ?: return false
            val range = targeting.activeRange ?: return false
            return range.contains(System.currentTimeMillis()) &&
                targeting.isVersionSupported(clientContext.buildInfo.applicationVersionCode) &&
                !(targeting.questions
                    ?.firstOrNull { it.appliesTo(sport) }
                    ?.takeIf { !clientContext.localSettings.hasKey(survey.id) } == null)
        }

        /**
         * Returns true only when a survey row was inserted, which the caller uses to stop further
         * survey attempts.
         */
        fun addOneQuestionSurvey(
            clientContext: ClientContext,
            sport: SportType,
            coupon: Coupon,
            items: MutableList<BaseListItem>,
            interactedSurvey: AccountData.Survey?,
            onSurveyInteractionStarted: ((AccountData.Survey) -> Unit)?,
            onSurveyStatusChanged: ((String) -> Unit)?,
        ): Boolean {
            val appConfig: AppConfig? = clientContext.appConfigManager.appConfig
            var survey = interactedSurvey
            // A survey the user already interacted with is reused unless its id is stored locally;
            // otherwise the configured survey, when enabled, picks an eligible one from the view
            // config.
            if (survey == null || clientContext.localSettings.hasKey(survey.id)) {
                survey = appConfig?.features
                    ?.survey
                    ?.takeIf { it.isEnabledFor(clientContext) }
                    ?.let { clientContext.viewConfig.findOneQsSurvey { isSurveyEligible(clientContext, sport, it) } }
            }
            if (survey == null) return false
            // The first question for the sport supplies the position; a missing question or order
            // gives 0.
            val order = survey.targeting?.questions
                ?.firstOrNull { it.appliesTo(sport) }
                ?.order ?: 0
            val events = arrayListOf<Event>()
            coupon.events.forEach {
                events.addAll(ColumnSource.collectEvents(it))
            }
            // A coupon with no collectable events gets no survey, even when a survey was found.
            if (events.isEmpty()) return false
            // Order 0 places the survey before the first league header or easy pick card, or at
            // the top if none exists.
            val index = if (order == 0) {
                items.withIndex().find {
                    it.value.type == ItemType.LEAGUE_HEADER ||
                        it.value.type == ItemType.LEAGUE_HEADER_LOBBY ||
                        it.value.type == ItemType.LEAGUE_HEADER_MEV ||
                        it.value.type == ItemType.LEAGUE_HEADER_FLAG ||
                        it.value.type == ItemType.EASY_PICK_COUPON_CARD
                }?.index ?: 0
            } else {
                // Order n places it right after the n-th EVENT row; e.g. order 2 with EVENT rows
                // at 1 and 4 gives index 5. With fewer events it goes at the end (size), and an
                // empty list gives 0.
                val event = items.withIndex().filter { it.value.type == ItemType.EVENT }.getOrNull(order - 1)
                (event?.index ?: (items.size - 1)) + 1 // Surveys come after the event by definition
            }
            var callback: OneQuestionSurveyCallback? = null
            // An adapter is created only if at least one lambda exists; otherwise the row gets a
            // null callback.
            if (onSurveyInteractionStarted != null || onSurveyStatusChanged != null) {
                callback = SurveyCallbackAdapter(onSurveyStatusChanged, onSurveyInteractionStarted)
            }
            items.add(index, ListItemOneQuestionSurvey(survey, callback))

            return true
        }

        /**
         * Keyed by widget id, so every coupon's tabs in the same widget share one key, e.g.
         * "coupon_tabs_w1".
         */
        fun buildCouponTabsKey(widgetId: String): String = "coupon_tabs_${widgetId}"

        fun addEasyPickCard(
            clientContext: ClientContext,
            coupon: Coupon,
            items: MutableList<BaseListItem>,
            callback: (coupon: Coupon, sportType: SportType) -> Unit,
        ) {
            val position: Int = coupon.betBuilderEasyPickPosition
            // A negative position turns the card off for this coupon.
            if (position < 0) return
            val widget: CouponEasyPickWidget? = clientContext.appConfigManager.appConfig?.features?.couponEasyPickWidget
            val eventsWithBetBuilder = mutableListOf<Event>()
            // Only top-level events with bet builder markets are expanded, and closed ones are
            // then dropped.
            coupon.events.filter { it.betBuilderCount > 0 }.forEach {
                eventsWithBetBuilder += ColumnSource.collectEvents(it)
            }
            val openEventsWithBetBuilder = eventsWithBetBuilder.filter { !it.isClosed }
            if (openEventsWithBetBuilder.isEmpty()) {
                return
            }
            // The sport of the first open event decides both the sport checks and the sport passed
            // to the callback.
            val sport: SportType = openEventsWithBetBuilder.firstOrNull()?.sport ?: SportType.UNKNOWN
            if (widget == null ||
                !widget.isEnabledFor(clientContext) ||
                !widget.isSportEnabled(sport.sportId) ||
                !clientContext.viewConfig.isEasyPickEligible(sport)
            ) {
                return
            }
            // Same placement rule as the survey, except an easy pick card is not an anchor for
            // position 0.
            var index = if (position == 0) {
                items.withIndex().find {
                    it.value.type == ItemType.LEAGUE_HEADER ||
                        it.value.type == ItemType.LEAGUE_HEADER_LOBBY ||
                        it.value.type == ItemType.LEAGUE_HEADER_MEV ||
                        it.value.type == ItemType.LEAGUE_HEADER_FLAG
                }?.index ?: 0
            } else {
                val event = items.withIndex().filter { it.value.type == ItemType.EVENT }.getOrNull(position - 1)
                (event?.index ?: (items.size - 1)) + 1 // EP block comes after the event by definition
            }
            // Handle outright position
            if (index > 0 && items.getOrNull(index - 1)?.type == ItemType.EVENT_OUTRIGHT) {
                index -= 1
            }
            items.add(index, ListItemEasyPickCouponCard { callback.invoke(coupon, sport) })
        }
    }

    /**
     * Forwards the survey row's events to the optional lambdas; a null lambda makes the matching
     * event do nothing.
     */
    private class SurveyCallbackAdapter(
        private val onSurveyStatusChanged: ((String) -> Unit)?,
        private val onSurveyInteractionStarted: ((AccountData.Survey) -> Unit)?,
    ) : OneQuestionSurveyCallback {

        /**
         * A dismissal is reported as a status change carrying only the survey id.
         */
        override fun onSurveyDismissed(surveyId: String) {
            onSurveyStatusChanged?.invoke(surveyId)
        }

        override fun onSurveyStarted(survey: AccountData.Survey) {
            onSurveyInteractionStarted?.invoke(survey)
        }
    }
}
