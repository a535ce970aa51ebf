/*
 * Turns one Bet into display rows appended to a list the caller owns, with addMyBetItems choosing
 * between the combination, YOURBET and per-selection paths. Four string sets hold which rows are
 * open. The add methods read these sets while building, and the listener methods toggle them and
 * then run updatePageCallback, so the page builds its rows again with the new state. Navigation
 * from the listener methods works only between setPageView and release. The video presenter is
 * shared by every event row that is built.
 */
package velnedex.corp.velderio.core.my_bets

import app.analytics.events.AlertsListener
import app.permission.CollectionUtils
import app.tabs.ScrollableItemList
import velnedex.corp.velderio.core.BetFeature
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.ForecastBet
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BetBuilderFactory
import velnedex.corp.velderio.core.data.BetBuilderSummary
import velnedex.corp.velderio.core.data.BetDataEventListItem
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder
import velnedex.corp.velderio.core.data.BetDataSelection
import velnedex.corp.velderio.core.data.BetDataSelectionListItem
import velnedex.corp.velderio.core.data.BetItemData
import velnedex.corp.velderio.core.data.EventVideoHelper
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.MyBetParticipantData
import velnedex.corp.velderio.core.data.MyBetParticipantData.ParticipantRole
import velnedex.corp.velderio.core.data.MyBetRaceResultsData
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import velnedex.corp.velderio.core.my_bets.data.BetType
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus
import velnedex.corp.velderio.core.web.WebPage2
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashSet
import java.util.LinkedHashSet
import kotlin.math.min

/**
 * Builds the list rows for a bet. It also keeps the expand and collapse state, keyed by jalvedor,
 * builder or selection id, and calls updatePageCallback after each toggle so the page rebuilds.
 */
open class EvtaVioListBuilder(
    private val clientContext: ClientContext,
    private val isBetDetails: Boolean,
    private val updatePageCallback: Runnable
) : BetDataEventListItem.Callback,
    ViewMoreListItem.ViewMoreCallback,
    BetDataPickBetBuilder.PickBetBuilderCallback,
    MyBetRaceResultsData.RaceResultsCallback {

    /**
     * Null until setPageView and again after release; while null, every navigation callback does
     * nothing.
     */
    private var pageView: ScrollableItemList? = null

    /**
     * Holds jalvedor ids whose "view more" row is toggled open; addMyBetItems reads it only when
     * the bet needs truncation.
     */
    private val expandedMultipleBetIds = HashSet<String>()
    /**
     * Holds ids in the "bb:<jalvedor>:<group>" form from buildBetBuilderId, toggled by onPicked
     * and passed as the last argument of each BetDataPickBetBuilder.
     */
    private val expandedVoidDescBetIds = HashSet<String>()
    /**
     * Holds selection ids toggled by onExpand; addParticipantItems passes membership to
     * MyBetRaceResultsData.
     */
    private val expandedRaceResults = HashSet<String>()
    /**
     * Holds selection ids toggled by onCollapse, read as the second flag in addParticipantItems;
     * onCollapse flips membership rather than only removing.
     */
    private val expandedRaceResultsViewMore = HashSet<String>()

    /**
     * A single instance is handed to every EventVideoHelper this builder creates; it is attached
     * to the page in setPageView and gets onStart in release.
     */
    private val streamIconsCallback = EvtaVioVideoStreamPresenter(clientContext)

    /**
     * A null dataId toggles nothing and skips the rebuild. Each click flips membership, so a
     * second click on the same bet collapses it again.
     */
    override fun onViewMoreClicked(item: ViewMoreListItem) {
        item.getDataId()?.let {
            if (expandedMultipleBetIds.contains(it)) {
                expandedMultipleBetIds.remove(it)
            } else {
                expandedMultipleBetIds.add(it)
            }
            updatePageCallback.run()
        }
    }

    /**
     * Opens the void rules page only when a page with navigation is attached.
     */
    override fun onRemoved() {
        pageView?.navigation?.openWebPage(WebPage2.VOID_RULES)
    }

    /**
     * Nothing happens when the id is null, the event is not loaded, or no page is attached.
     */
    override fun onEventOpened(eventId: String?) {
        findEvent(eventId)?.let { event ->
            pageView?.navigation?.let { navigator ->
                ValtaRenActions.openEvent(navigator, event)
            }
        }
    }

    /**
     * Subscribes to alerts for the event, opens the summary tab, then rebuilds. The rebuild runs
     * only when both the event and the navigator were found.
     */
    override fun onEventStatsOpened(eventId: String?) {
        findEvent(eventId)?.let { event ->
            pageView?.navigation?.let { navigator ->
                LiveAlertsHelper.subscribeAndNavigate(
                    clientContext,
                    navigator,
                    AlertsSubscriptions.EventAlertRequest(event),
                    AlertsListener.AlertTab.SUMMARY
                )
                updatePageCallback.run()
            }
        }
    }

    /**
     * The id arrives in the same form buildBetBuilderId produces, so the next addPickBetItems pass
     * sees the flipped state for that builder.
     */
    override fun onPicked(betBuilderId: String) {
        if (expandedVoidDescBetIds.contains(betBuilderId)) {
            expandedVoidDescBetIds.remove(betBuilderId)
        } else {
            expandedVoidDescBetIds.add(betBuilderId)
        }
        updatePageCallback.run()
    }

    override fun onCollapse(item: MyBetRaceResultsData) {
        if (expandedRaceResultsViewMore.contains(item.selectionId)) {
            expandedRaceResultsViewMore.remove(item.selectionId)
        } else {
            expandedRaceResultsViewMore.add(item.selectionId)
        }
        updatePageCallback.run()
    }

    /**
     * Flips the main expanded flag for a selection's race results; the view-more flag in
     * onCollapse is separate.
     */
    override fun onExpand(item: MyBetRaceResultsData) {
        if (expandedRaceResults.contains(item.selectionId)) {
            expandedRaceResults.remove(item.selectionId)
        } else {
            expandedRaceResults.add(item.selectionId)
        }
        updatePageCallback.run()
    }

    /**
     * Call this before any navigation callback is expected to work; it also hands the page to the
     * video presenter.
     */
    fun setPageView(viewPage: ScrollableItemList) {
        this.pageView = viewPage
        streamIconsCallback.onViewAttached(viewPage)
    }

    @Deprecated("")
    fun addYourBetItems(myBetData: Bet, itemDataList: MutableList<BaseListItem>) {
        // Without selection groups, the bet is shown as its first selection's event row followed
        // by bet builder rows, so at least one selection is expected. With groups, every row comes
        // from addPickBetItems.
        if (myBetData.selectionGroups.isEmpty()) {
            val event = findEvent(myBetData.selections[0].eventId)
            val selection = myBetData.selections[0]
            val videoHelper = EventVideoHelper(
                clientContext,
                selection.eventId,
                selection.eventDisplayName,
                event,
                streamIconsCallback
            )
            // When the event is not loaded locally, the row gets an empty id text.
            val eventIdText = if (event != null) event.getId() else ""
            val betItemData = BetItemData(clientContext, myBetData, selection, event, eventIdText, isBetDetails)
            itemDataList.add(BetDataEventListItem(betItemData, videoHelper, this))

            addBetBuilderSelectionItems(myBetData, itemDataList)
        } else {
            addPickBetItems(myBetData, itemDataList)
        }
    }

    /**
     * Shows one event row for the first selection, then a single row listing all selection names;
     * an empty selection list fails at first().
     */
    fun addCombinationItems(myBetData: Bet, itemDataList: MutableList<BaseListItem>) {
        val selections = myBetData.selections
        val firstSelection = selections.first()
        val firstSelectionEvent = findEvent(firstSelection.eventId)

        // show event info
        val eventItemData = BetItemData(clientContext, myBetData, firstSelection, firstSelectionEvent, "", isBetDetails, true)
        val videoHelper = EventVideoHelper(
            clientContext,
            firstSelection.eventId,
            firstSelection.eventDisplayName,
            findEvent(firstSelection.eventId),
            streamIconsCallback
        )
        val listItem = BetDataEventListItem(eventItemData, videoHelper, this)
        itemDataList.add(listItem)

        // show combination info (selection names, one per line)
        val combinationNamesSb = StringBuilder()
        // For selections A, B and C the built text is "<b>A<br>B<br>C", with a line break only
        // between names.
        combinationNamesSb.append("<b>")
        for (i in 0 until myBetData.selections.size) {
            combinationNamesSb.append(myBetData.selections[i].selectionDisplayName)
            if (i < myBetData.selections.size - 1) {
                combinationNamesSb.append("<br>")
            }
        }

        var settledMessage: String
        // For forecast the "{n}" placeholder gets countCombinations(size, true), for tricast
        // countCombinations(size, false); every other type uses its own enum text.
        when (myBetData.betType) {
            BetType.COMBINATIONFORECAST -> settledMessage = clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_COMBINATION_FORECAST)
                .replace(
                    "{n}",
                    ForecastBet.countCombinations(myBetData.selections.size, true).toString(),
                    false
                )
            BetType.COMBINATIONTRICAST -> settledMessage = clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_COMBINATION_TRICAST)
                .replace(
                    "{n}",
                    ForecastBet.countCombinations(myBetData.selections.size, false).toString(),
                    false
                )
            else -> settledMessage = clientContext.getTextProvider().getEnumText(myBetData.betType)
        }

        // The first participant is shown as the result only in the list view; bet details shows
        // full participant rows at the end instead.
        var resultBet: String? = null
        if (!isBetDetails && firstSelection.isResultAvailable) {
            resultBet = firstSelection.firstParticipant
        }

        val betSelectionData = BetDataSelection.fromMyBet(
            myBetData,
            eventItemData,
            combinationNamesSb.toString(),
            settledMessage,
            resultBet,
            isBetDetails
        )
        itemDataList.add(BetDataSelectionListItem(betSelectionData))

        if (isBetDetails) {
            // The results row is built from the first selection and is always marked as the last
            // item.
            addParticipantItems(myBetData, myBetData.selections[0], itemDataList, true)
        }
    }

    fun addSelectionItems(myBetData: Bet, itemDataList: MutableList<BaseListItem>, allSelectionsExpanded: Boolean) {
        val selections = myBetData.selections
        val groupedSelectionList = EvtaVioHelper.groupByEvent(selections)
        // True only when the grouped list has exactly nine entries. In that case the loop below
        // never truncates, whatever allSelectionsExpanded says.
        val truncationRequired = groupedSelectionList.size == DEFAULT_ACCA_DISPLAY_SELECTIONS + 1
        // Example: 12 grouped selections, not expanded → shouldTruncate is true, rows for i 0..7
        // are built, and the loop breaks at i = 8.
        val shouldTruncateSelections = !allSelectionsExpanded && !truncationRequired
        // Tracks the event of the previous row, so that runs of selections from the same event
        // share one event row; groupByEvent puts those selections next to each other.
        var lastEventId: String? = null
        for (i in groupedSelectionList.indices) {
            if (i == DEFAULT_ACCA_DISPLAY_SELECTIONS && shouldTruncateSelections) {
                break
            }
            val lastSelectionIdx = groupedSelectionList.size - 1
            val selection = groupedSelectionList[i]
            val isLastSelectionForEvent: Boolean
            if (shouldTruncateSelections) {
                // Marks the last row that will actually be shown: with 12 entries truncated this
                // is i = 7; with 5 entries it is min(4, 7) = 4. The flag is about the whole list,
                // not about each event.
                isLastSelectionForEvent = i == min(lastSelectionIdx, DEFAULT_ACCA_DISPLAY_SELECTIONS - 1)
            } else {
                isLastSelectionForEvent = i == lastSelectionIdx
            }

            // The set is rebuilt for every selection. With the base class every check returns
            // true, so the order is TWO_UP, VAR, BIG_FISH, SUB_PAYOUT, X_UP; X_UP is added
            // unconditionally.
            val features = LinkedHashSet<BetFeature>()
            if (isTwoUpEnabled()) features.add(BetFeature.TWO_UP)
            if (isVarEnabled(myBetData)) features.add(BetFeature.VAR)
            if (isBigFishEnabled(*myBetData.selections.toTypedArray())) features.add(BetFeature.BIG_FISH)
            if (isSubPayoutEnabled()) features.add(BetFeature.SUB_PAYOUT)
            features.add(BetFeature.X_UP)

            val betSelectionData = BetDataSelection.create(
                clientContext, myBetData, selection, findEvent(selection.eventId),
                false, isLastSelectionForEvent, isBetDetails, features, hasBetProgressFeature()
            )

            // An event row goes in before the selection row only when the event id changes. Its
            // index is the grouped position i.
            if (lastEventId == null || lastEventId != selection.eventId) {
                val eventId = selection.eventId
                lastEventId = eventId

                val eventItemData = BetItemData(
                    clientContext,
                    myBetData,
                    selection,
                    findEvent(selection.eventId),
                    "",
                    isBetDetails,
                    index = i
                )
                val videoHelper = EventVideoHelper(
                    clientContext,
                    selection.eventId,
                    selection.eventDisplayName,
                    findEvent(selection.eventId),
                    streamIconsCallback
                )
                val listItem = BetDataEventListItem(eventItemData, videoHelper, this)
                itemDataList.add(listItem)
            }

            itemDataList.add(BetDataSelectionListItem(betSelectionData))

            if (isBetDetails) {
                // isLastItem here uses the full grouped size, so after truncation no shown row
                // gets true.
                addParticipantItems(
                    myBetData,
                    selection,
                    itemDataList,
                    i == groupedSelectionList.size - 1
                )
            }
        }
    }

    /**
     * Each selection group yields an event row, then either a plain selection row (one leg) or one
     * bet builder row holding all its legs.
     */
    fun addPickBetItems(myBetData: Bet, itemDataList: MutableList<BaseListItem>) {
        for (groupIndex in 0 until myBetData.selectionGroups.size) {
            val selectionGroup = myBetData.selectionGroups[groupIndex]
            // Ids in a group with no matching selection in the bet are dropped. A group in which
            // none resolve fails at first() below.
            val selectionDataList = selectionGroup.selections.mapNotNull { selectionId ->
                myBetData.selections.find { selection -> selection.selectionId == selectionId }
            }
            val firstSelectionData = selectionDataList.first()
            val event = findEvent(firstSelectionData.eventId)
            val videoHelper = EventVideoHelper(
                clientContext,
                firstSelectionData.eventId,
                firstSelectionData.eventDisplayName,
                event,
                streamIconsCallback
            )
            val eventItemData = BetItemData(
                clientContext,
                myBetData,
                firstSelectionData,
                event,
                firstSelectionData.eventId,
                isBetDetails
            )
            // && binds tighter than ||, so this reads: promotions exist, or (the bet is not
            // settled and this is not the details page).
            val hasEvents = myBetData.hasBettingPromotions(clientContext) ||
                myBetData.status != SettlementStatus.SETTLED && !isBetDetails
            // Only the first group's event row can show the header.
            eventItemData.setShowHeader(groupIndex == 0 && hasEvents)
            val eventListItem = BetDataEventListItem(eventItemData, videoHelper, this)
            itemDataList.add(eventListItem)

            val features = LinkedHashSet<BetFeature>()
            if (isTwoUpEnabled()) features.add(BetFeature.TWO_UP)
            if (isVarEnabled(myBetData)) features.add(BetFeature.VAR)
            if (isBigFishEnabled(*myBetData.selections.toTypedArray())) features.add(BetFeature.BIG_FISH)
            if (isSubPayoutEnabled()) features.add(BetFeature.SUB_PAYOUT)
            features.add(BetFeature.X_UP)

            // Groups with one resolved selection render like a normal accumulator leg, with
            // participant rows on the details page.
            if (selectionDataList.size == 1) {
                val betSelectionData = BetDataSelection.create(
                    clientContext, myBetData, firstSelectionData, event,
                    false, groupIndex == myBetData.selectionGroups.size - 1, isBetDetails, features, hasBetProgressFeature()
                )
                itemDataList.add(BetDataSelectionListItem(betSelectionData))

                if (isBetDetails) {
                    addParticipantItems(
                        myBetData,
                        firstSelectionData,
                        itemDataList,
                        groupIndex == myBetData.selectionGroups.size - 1
                    )
                }
            } else {
                // Each resolved selection becomes one Leg, built with the same feature set as
                // single-selection groups.
                val selectionLegs = CollectionUtils.mapAll(selectionDataList) {
                    buildPickBet(this, event, myBetData, features, it)
                }

                var boostedOdds: String? = null
                // Boosted odds are shown only for a single-group bet with an active profit boost
                // and non-empty boosted odds; otherwise null.
                if (myBetData.isProfitBoostActive && !StringUtils.isEmpty(myBetData.boostedDisplayOdds) && myBetData.selectionGroups.size == 1) {
                    boostedOdds = myBetData.boostedDisplayOdds
                }
                // Example: jalvedor id "J1" and group id 3 give "bb:J1:3", the key onPicked later
                // toggles.
                val builderId = buildBetBuilderId(myBetData.jalvedorId, selectionGroup.id)
                val pickBetData = BetDataPickBetBuilder(
                    builderId,
                    firstSelectionData.eventId,
                    firstSelectionData.sport,
                    firstSelectionData.eventDisplayName,
                    selectionLegs,
                    selectionGroup.displayOdds,
                    boostedOdds,
                    myBetData.boostAmount,
                    groupIndex == myBetData.selectionGroups.size - 1,
                    !isBetDetails,
                    !isBetDetails,
                    BetStatus.fromJsonName(selectionGroup.status),
                    expandedVoidDescBetIds.contains(builderId)
                )
                // Routes onPicked from this row back to this builder.
                pickBetData.setCallback(this)
                itemDataList.add(pickBetData)
            }
        }
    }

    private fun buildPickBet(
        listBuilder: EvtaVioListBuilder,
        eventBean: Event?,
        myBet: Bet,
        set: Set<BetFeature>,
        selection: Bet.Selection
    ): BetDataPickBetBuilder.Leg {
        // Every call site passes this as listBuilder. The Leg marks whether a bet builder was
        // created by passing betBuilder != null to the summary.
        val betBuilder = BetBuilderFactory.create(
            listBuilder.clientContext,
            eventBean,
            selection
        )
        // keep only the available promotions that are enabled
        val features = selection.getAvailableTypes(
            listBuilder.clientContext,
            myBet
        )
        // Keeps the selection's available promotion types that are also in the passed set, in the
        // order the selection returns them.
        val selectedFeatures = features.filter { set.contains(it) }
            .toMutableList()
        val scoreLead = selection.findScoreLeadUp(listBuilder.clientContext)
        // A found score lead always yields X_UP, even if the selection's available types did not
        // list it; the contains check stops it appearing twice.
        if (scoreLead != null && !selectedFeatures.contains(BetFeature.X_UP)) {
            selectedFeatures.add(BetFeature.X_UP)
        }

        val scoreLeadValue = scoreLead?.scoreLead

        val betType = selection.getSettlementType(
            listBuilder.clientContext,
            myBet
        )

        val leg = BetDataPickBetBuilder.Leg(
            selection.selectionId,
            selection.selectionDisplayName,
            betBuilder,
            selection.marketDisplayName,
            selection.marketTypeId,
            selection.marketId,
            selection.settlementStatus,
            BetBuilderSummary.create(
                listBuilder.clientContext,
                listBuilder.hasBetProgressFeature(),
                eventBean,
                myBet,
                selection,
                betBuilder != null
            ),
            selectedFeatures,
            scoreLeadValue,
            betType
        )
        return leg
    }

    /**
     * Adds nothing unless a result is available. An available result with an empty raceResultData
     * still adds a results row, with no participants.
     */
    fun addParticipantItems(myBetData: Bet, selectionData: Bet.Selection, items: MutableList<BaseListItem>, isLastItem: Boolean) {
        if (selectionData.isResultAvailable) {
            val participantDataList = ArrayList<MyBetParticipantData>()
            val raceResultDataList = selectionData.raceResultData
            for (i in raceResultDataList.indices) {
                val betResultData = raceResultDataList[i]
                // The first result row is the WINNER and the rest are PARTICIPANT. Their own
                // status is UNDEFINED, and the bet status goes along unchanged.
                val participantData = MyBetParticipantData(
                    myBetData.jalvedorId,
                    betResultData.position,
                    betResultData.participant,
                    betResultData.startingPrice,
                    if (i == 0) ParticipantRole.WINNER else ParticipantRole.PARTICIPANT,
                    myBetData.status,
                    BetStatus.UNDEFINED
                )
                // Only the final participant is flagged as last, so for three results only index 2
                // gets true.
                if (i == raceResultDataList.size - 1) {
                    participantData.isLastItem = true
                }
                participantDataList.add(participantData)
            }

            // Both expanded flags come from the sets keyed by selection id, so toggles survive
            // rebuilds.
            items.add(
                MyBetRaceResultsData(
                    myBetData.jalvedorId,
                    selectionData.selectionId,
                    participantDataList,
                    expandedRaceResults.contains(selectionData.selectionId),
                    expandedRaceResultsViewMore.contains(selectionData.selectionId),
                    isLastItem,
                    this
                )
            )
        }
    }

    fun addMyBetItems(myBetData: Bet, listItems: MutableList<BaseListItem>) {
        // Example: on the list page a bet with 10 selections needs truncation, while one with 9
        // does not. This counts raw selections, whereas addSelectionItems counts the grouped list.
        val truncationRequired = !isBetDetails && myBetData.selections.size > DEFAULT_ACCA_DISPLAY_SELECTIONS + 1
        // Expanded state is keyed by jalvedor id, which onViewMoreClicked adds and removes. It
        // only takes effect when truncation applies.
        val allSelectionsExpanded = isBetDetails || truncationRequired && expandedMultipleBetIds.contains(myBetData.jalvedorId)
        // A null betType counts as not forecast or tricast.
        val combWithResult = myBetData.betType?.isForecastOrTricast == true

        // Forecast and tricast bets go first, even ahead of YOURBET. Only the last branch can add
        // a "view more" row.
        when {
            combWithResult -> addCombinationItems(myBetData, listItems)
            myBetData.betType === BetType.YOURBET -> addYourBetItems(myBetData, listItems)
            else -> {
                addSelectionItems(myBetData, listItems, allSelectionsExpanded)
                if (truncationRequired) {
                    // The row id is prefixed with the jalvedor id so each bet gets its own "view
                    // more" row. dataId carries the jalvedor id back to onViewMoreClicked.
                    val viewMoreData = ViewMoreListItem("view_all_selections_" + myBetData.jalvedorId, allSelectionsExpanded, this)
                    viewMoreData.setDataId(myBetData.jalvedorId)
                    listItems.add(viewMoreData)
                }
            }
        }
    }

    fun addBetBuilderSelectionItems(myBetData: Bet, itemDataList: MutableList<BaseListItem>) {
        // A settled bet whose status is CANCELED gets no bet builder rows at all.
        if (myBetData.status == SettlementStatus.SETTLED && myBetData.settlementStatus === BetStatus.CANCELED) return

        val selections = myBetData.selections
        val participantDataList = ArrayList<MyBetParticipantData>()
        var isSelectionsResultsAvailable = false
        for (i in selections.indices) {
            val selection = selections[i]
            // Before settlement every row shows UNDEFINED; a settled selection with a null status
            // falls back to UNDEFINED too.
            val status = if (myBetData.status == SettlementStatus.SETTLED) {
                selection.settlementStatus ?: BetStatus.UNDEFINED
            } else {
                BetStatus.UNDEFINED
            }
            val role = if (myBetData.status == SettlementStatus.SETTLED)
                ParticipantRole.BET_BUILDER_SELECTION_SETTLED else ParticipantRole.BET_BUILDER_SELECTION_OPEN

            val participantData = MyBetParticipantData(
                myBetData.jalvedorId,
                null,
                selection.selectionDisplayName,
                null,
                role,
                myBetData.status,
                status
            )
            // On a settled bet every row is flagged last and the list is sorted; on an open bet
            // only the final index is flagged.
            if (myBetData.status == SettlementStatus.SETTLED) {
                participantData.isLastItem = true
                isSelectionsResultsAvailable = true
            } else {
                participantData.isLastItem = i == selections.size - 1
            }
            participantDataList.add(participantData)
        }
        if (isSelectionsResultsAvailable) {
            // Collections.sort is stable, so canceled rows move to the end and the other rows keep
            // their relative order.
            Collections.sort(participantDataList, SelectionOrderComparator())
        }
        if (participantDataList.isNotEmpty()) {
            // After sorting, the row now in last place is flagged last, whatever its flag was
            // before.
            participantDataList[participantDataList.size - 1].isLastItem = true
        }
        itemDataList.addAll(participantDataList)
    }

    fun buildBetBuilderId(betlsipId: String, eventGroupId: Int): String {
        // Produces the key stored in expandedVoidDescBetIds, e.g. "bb:J1:3".
        return "bb:$betlsipId:$eventGroupId"
    }

    open fun findEvent(id: String?): Event? {
        // A null id returns null without querying the event store.
        return if (id == null) null else clientContext.getEvents().getEventById(id)
    }

    open fun hasBetProgressFeature(): Boolean {
        // Returns false when the config, its features or the betProgress entry is missing.
        return clientContext.getAppConfigManager().getConfig()?.features?.betProgress?.isEnabled(clientContext) ?: false
    }

    /**
     * Always true here; being open, a subclass can override it to drop TWO_UP from every feature
     * set.
     */
    open fun isTwoUpEnabled(): Boolean {
        return true
    }

    open fun isVarEnabled(myBetData: Bet): Boolean {
        return true
    }

    open fun isBigFishEnabled(vararg selections: Bet.Selection): Boolean {
        return true
    }

    open fun isSubPayoutEnabled(): Boolean {
        return true
    }

    /**
     * After this, navigation callbacks do nothing until setPageView is called again.
     */
    fun release() {
        pageView = null
        streamIconsCallback.onStart()
    }

    class SelectionOrderComparator : Comparator<BaseListItem> {
        /**
         * Only two MY_BET_RACE_PARTICIPANT rows are compared: a CANCELED row goes after a
         * non-CANCELED one. Every other pair returns 0, so mixed row types stay in place under the
         * stable sort.
         */
        override fun compare(i1: BaseListItem, i2: BaseListItem): Int {
            if (i1.type === ListItem.ItemType.MY_BET_RACE_PARTICIPANT
                && i1.type === i2.type
            ) {
                val i1Lost =
                    (i1 as MyBetParticipantData).status === BetStatus.CANCELED
                val i2Lost =
                    (i2 as MyBetParticipantData).status === BetStatus.CANCELED
                if (i1Lost && !i2Lost) {
                    return 1
                } else if (!i1Lost && i2Lost) {
                    return -1
                }
            }
            return 0
        }
    }

    companion object {
        /**
         * The number of grouped selections shown before truncation; bets need more than this plus
         * one selections to get a "view more" row.
         */
        private const val DEFAULT_ACCA_DISPLAY_SELECTIONS = 8
    }
}
