/*
 * Turns betslip listener callbacks into analytics events. Accepted and rejected bet batches are
 * folded into one BetTrackingData, and one jalvedor_add or jalvedor_remove event is sent per
 * distinct bet source. Submitted batches produce one bet_placed event per succeeded request and a
 * jalvedor_error event per failed one; succeeded requests are counted first so their events can
 * share a group id. The remaining callbacks only pass their arguments to BetPlacementDispatcher
 * with this tracker as sender. Every event goes through the inherited track call and carries the
 * session id read from VelderioClient during that callback.
 */
package app.jalvedor.tracking

import app.analytics.events.BetPlacementListener
import app.analytics.events.BetPlacementDispatcher
import app.tracking.AnalyticsTracker
import app.tracking2.AnalyticsPageTracker
import app.tracking2.BaseTracker
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.bean.BetRequest
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.betting.Bet2
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.BetType
import velnedex.corp.velderio.core.betting.JalvedorState2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary
import velnedex.corp.velderio.core.betting_tips.BettingTipsPresenter

import velnedex.corp.velderio.core.betting.BetType2

import velnedex.corp.velderio.core.data.BetStake

import velnedex.corp.velderio.core.data.Odds

import velnedex.corp.velderio.core.navigation.PageType

import java.math.BigDecimal
import java.util.Locale
import java.util.UUID

class JalvedorTracker(tracker: AnalyticsTracker) : BaseTracker(tracker), BetPlacementListener {

    /**
     * Page and source entity for one bet source. In the batch handlers a later bet with the same
     * source replaces the earlier entry, so the last bet of each source decides these values.
     */
    data class SourceTrackingInfo(
        val page: BetSelection2.SelectionPage?,
        val sourceEntityId: String?,
        val sourceEntityName: String?
    )

    // Accumulates the identifiers and names of the tracked bets
    data class BetTrackingData(
        val selectionIds: MutableSet<String> = mutableSetOf(),
        val selectionNames: MutableSet<String> = mutableSetOf(),
        val marketIds: MutableSet<String> = mutableSetOf(),
        val marketNames: MutableSet<String> = mutableSetOf(),
        val eventIds: MutableSet<String> = mutableSetOf(),
        val eventNames: MutableSet<String> = mutableSetOf(),
        val competitionNames: MutableSet<String> = mutableSetOf(),
        val sportNames: MutableSet<String> = mutableSetOf()
    ) {
        /**
         * Adds one bet to the sets. Because they are sets, a repeated id or name is stored once,
         * so selection_count counts distinct state ids rather than bets.
         */
        fun addBet(bet: Bet2) {
            selectionIds.add(bet.state.id)

            // Forecast and tricast bets cover several states, so each state id is looked up in the
            // event and its selection name added. Ids the event cannot resolve are skipped.
            if (bet.isForecastOrTricast) {
                bet.stateIds.forEach {
                    val title = bet.event.findSelectionById(it)?.name
                    if (title != null) selectionNames.add(title)
                }
            } else {
                bet.title?.let { selectionNames.add(it) }
            }

            marketIds.add(bet.marketID)
            bet.marketName?.let { marketNames.add(it) }

            eventIds.add(bet.eventID)
            bet.eventName?.let { eventNames.add(it) }

            // Sport and league come from the event's category tree. An event without that category
            // adds nothing.
            bet.event.getCategory(ColumnSource.NodeType.SPORT)?.let { sportNames.add(it.name) }
            bet.event.getCategory(ColumnSource.NodeType.LEAGUE)?.let { competitionNames.add(it.name) }
        }

        /**
         * Builds the common payload of the add and remove events. The map holds the same set
         * objects as this instance, not copies, so a later addBet would also change a map already
         * built.
         */
        fun toTrackingMap(
            page: BetSelection2.SelectionPage?,
            source: WidgetType,
            jalvedorSessionId: String?,
            sourceEntityId: String?,
            sourceEntityName: String?
        ): MutableMap<String, Any?> =
            mutableMapOf<String, Any?>(
                "jalvedor_session_id" to jalvedorSessionId,
                "page_id" to page?.getId(),
                "page_name" to page?.getName(),
                "source_entity_id" to sourceEntityId,
                "source_entity_name" to sourceEntityName,
                "selection_names" to selectionNames,
                "competition_names" to competitionNames,
                "sport_names" to sportNames,
                "market_names" to marketNames,
                "event_names" to eventNames,
                "selection_count" to selectionIds.size
            ).apply {
                // With WidgetType.NONE both source keys are left out entirely rather than sent as
                // null. Locale.ROOT keeps the lowercased id the same on every device locale.
                if (source != WidgetType.NONE) {
                    put("source_id", source.name.lowercase(Locale.ROOT))
                    put("source_name", source.getName())
                }
            }
    }

    /**
     * Shared by all bet_placed events of one submission. groupId is generated once per instance,
     * so every event using this instance carries the same id, and groupSize is set by the caller
     * before any event is sent.
     */
    data class MultiSingleGroupInfo(
        var groupSize: Int,
        val groupId: String = UUID.randomUUID().toString()
    )

    /**
     * Gets the jalvedor session ID from the velderio client
     */
    val jalvedorSessionId
        get() = VelderioClient.getInstance().bettingManager.betId

    /**
     * Sends one jalvedor_remove per distinct bet source. Each event carries the sets gathered from
     * every bet in the batch, not only from the bets of its own source.
     */
    override fun onBetsRejected(bets: Array<out Bet2>?, betPlacementMode: BetType?, state: JalvedorState2?, picksNumber: Int) {
        if (bets.isNullOrEmpty()) return

        // Read once so that every event of this batch carries the same session id.
        val jalvedorSessionId = jalvedorSessionId

        // Build data + group bets by source
        val sourceData = BetTrackingData()
        val sourceInfoMap = mutableMapOf<WidgetType, SourceTrackingInfo>()

        bets.forEach { bet ->
            sourceData.addBet(bet)
            val trackingData = bet.extraData
            // A coupon id and name stand in when the bet has no explicit source entity.
            val entityId = trackingData.sourceEntityId ?: trackingData.couponId
            val entityName = trackingData.sourceEntityName ?: trackingData.couponName
            sourceInfoMap[trackingData.betSource] = SourceTrackingInfo(
                page = trackingData.page,
                sourceEntityId = entityId,
                sourceEntityName = entityName
            )
        }

        // Sources marked SKIP_TRACKING still add their bets to sourceData but send no event of
        // their own.
        sourceInfoMap.forEach { (source, info) ->
            if (source == WidgetType.SKIP_TRACKING) return@forEach
            track("jalvedor_remove", sourceData.toTrackingMap(
                page = info.page,
                source = source,
                jalvedorSessionId = jalvedorSessionId,
                sourceEntityId = info.sourceEntityId,
                sourceEntityName = info.sourceEntityName
            ))
        }
    }

    /**
     * Same grouping as onBetsRejected, but a null array just yields an empty map and no events.
     * Tips sources also get the current tips page properties, and putAll overwrites any key that
     * already exists in the payload.
     */
    override fun onBetsAccepted(bets: Array<out Bet2>?, betPlacementMode: BetType?, state: JalvedorState2?, picksNumber: Int) {
        val jalvedorSessionId = jalvedorSessionId

        // Build data + group bets by source
        val sourceData = BetTrackingData()
        val sourceInfoMap = mutableMapOf<WidgetType, SourceTrackingInfo>()

        bets?.forEach { bet ->
            sourceData.addBet(bet)
            val trackingData = bet.extraData
            val entityId = trackingData.sourceEntityId ?: trackingData.couponId
            val entityName = trackingData.sourceEntityName ?: trackingData.couponName
            sourceInfoMap[trackingData.betSource] = SourceTrackingInfo(
                page = trackingData.page,
                sourceEntityId = entityId,
                sourceEntityName = entityName
            )
        }

        sourceInfoMap.forEach { (source, info) ->
            if (source == WidgetType.SKIP_TRACKING) return@forEach
            val payload = sourceData.toTrackingMap(
                page = info.page,
                source = source,
                jalvedorSessionId = jalvedorSessionId,
                sourceEntityId = info.sourceEntityId,
                sourceEntityName = info.sourceEntityName
            )
            // Bets added from tips also carry the tips page parameters
            if (source == WidgetType.TIPS || source == WidgetType.TIPS_PRICE_MATCHED || source == WidgetType.TIPS_BETTER_ODDS) {
                // If no tips page is currently set, the event is sent without the page properties.
                BettingTipsPresenter.tipsPage?.let {
                    payload.putAll(AnalyticsPageTracker.tipsPageProperties(it))
                }
            }
            track("jalvedor_add", payload)
        }
    }

    /**
     * Sends one jalvedor_error for the whole request, even when no error is found. In that case
     * error_type and error_message are null.
     */
    override fun onBetsUpdated(
        bets: Collection<Bet2>,
        betPlacementMode: BetType?,
        request: BetRequest,
        rawFailures: List<BetRequest.BetResponse.BetError>?
    ) {
        val jalvedorSessionId = jalvedorSessionId

        // The response's own errors take priority. An empty error list gives null from
        // firstOrNull, so the first raw failure is used instead.
        val error = request.response?.errors?.firstOrNull() ?: rawFailures?.firstOrNull()

        val basePayload = mutableMapOf<String, Any?>(
            "jalvedor_session_id" to jalvedorSessionId,
            "error_type" to error?.type,
            "error_message" to error?.message,
            "selection_count" to bets.size,
            "stake" to request.amount,
            "bet_type" to getBetTypeName(betPlacementMode)
        )

        // Fired once per call, regardless of how many bets or errors there are.
        track("jalvedor_error", basePayload)
    }

    /**
     * Does nothing without summary data. summaryData.data and the request values are paired by
     * position, so requests must have at least as many entries as data.
     */
    override fun onBetsSubmitted(placedBets: Collection<Bet2>, betPlacementMode: BetType, state: JalvedorState2?, summaryData: BetPlacementSummaryData?) {
        if (summaryData == null) return

        val requests = summaryData.requests.values.toList()
        // Example: three requests, two SUCCEEDED and one FAILED. groupSize becomes 2, both
        // bet_placed events share one bet_group_id, and the failed request sends jalvedor_error.
        val group = MultiSingleGroupInfo(0)

        requests.forEach {
            if (it.response?.status == BetRequest.BetResponse.ResponseStatus.SUCCEEDED) {
                group.groupSize++
            }
        }

        // Statuses other than SUCCEEDED and FAILED send nothing.
        summaryData.data.forEachIndexed { index, summary: BetSummary ->
            when (requests[index].response?.status) {
                BetRequest.BetResponse.ResponseStatus.SUCCEEDED -> {
                    trackBetPlaced(requests[index], betPlacementMode, summary, placedBets, group)
                }
                // rawFailures is null here, so the error fields come only from this request's
                // response.
                BetRequest.BetResponse.ResponseStatus.FAILED -> {
                    // Only fire jalvedor_error, not jalvedor_remove
                    onBetsUpdated(placedBets, betPlacementMode, requests[index], null)
                }
                else -> {}
            }
        }
    }

    /**
     * Builds one bet_placed event. Bets are matched to the request's states by selection id, and
     * LinkedHashSet keeps names in first-seen order with no repeats.
     */
    fun trackBetPlaced(
        request: BetRequest,
        mode: BetType,
        summary: BetSummary,
        bets: Collection<Bet2>,
        groupInfo: MultiSingleGroupInfo
    ) {
        // Collect selection-level data
        val selectionNames: MutableCollection<String> = LinkedHashSet<String>()
        val marketNames: MutableCollection<String> = LinkedHashSet<String>()
        val eventNames: MutableCollection<String> = LinkedHashSet<String>()
        val sportTypes: MutableCollection<String> = LinkedHashSet<String>()
        val competitionTypes: MutableCollection<String> = LinkedHashSet<String>()
        val outcomeTypes: MutableCollection<String> = LinkedHashSet<String>()
        val marketKinds: MutableCollection<String> = LinkedHashSet<String>()

        // Total stake is the per-bet amount times the number of bets
        val stake: BigDecimal = request.amount.multiply(request.numberOfBets.toBigDecimal())
        val totalOdds: BigDecimal? = request.totalOdds
        val possibleWinnings: BigDecimal? = request.possibleWinnings
        // If a free bet is present but has no amount, it still counts as a free bet and reports an
        // amount of zero. For example, an amount of 2.50 with numberOfBets 4 gives a stake of
        // 10.00.
        val freeBetAmount: BigDecimal = request.freeBet?.amount ?: BigDecimal.ZERO
        val hasFreeBet: Boolean = request.freeBet != null

        // Stays null unless a profit boost with boosted odds exists, in which case
        // profit_boost_odds is added below.
        val boostedOdds: BigDecimal? = request.profitBoost?.trueOddsBoosted

        // Collect analytics data from the request's bet states.
        var inPlayCount = 0

        // States whose selection id matches no bet's currentId add nothing, and the first matching
        // bet wins.
        request.bets.forEach { betState ->
            val bet = bets.firstOrNull { it.currentId == betState.selectionId }
            if (bet != null) {
                // Unique selection names
                bet.title?.let { selectionNames.add(it) }
                // Unique market names
                bet.marketName?.let { marketNames.add(it) }
                // Unique event names
                bet.eventName?.let { eventNames.add(it) }
                // Sport and competition from bet's event category
                bet.event.getCategory(ColumnSource.NodeType.SPORT)?.let { sportType ->
                    sportTypes.add(sportType.name)
                }
                bet.event.getCategory(ColumnSource.NodeType.LEAGUE)?.let { competition ->
                    competitionTypes.add(competition.name)
                }
                bet.outcomeType?.let { outcomeTypes.add(it) }
                betState.kind?.let { marketKinds.add(it) }
                if (bet.isInPlay) inPlayCount++
            }
        }

        // total counts every state, including unmatched ones. Example: two states, one unmatched
        // and the matched one in play, gives liveCount 1 of total 2, which is mixed.
        val betPhase: String = getBetPhase(liveCount = inPlayCount, total = request.bets.size)

        val payload: MutableMap<String, Any?> = mutableMapOf<String, Any?>(
            "jalvedor_session_id" to this.jalvedorSessionId,
            "bet_type" to getBetTypeName(mode),
            "bet_phase" to betPhase,
            "selection_names" to selectionNames,
            "market_names" to marketNames,
            "event_names" to eventNames,
            "market_kinds" to marketKinds,
            "sport_names" to sportTypes,
            "competition_names" to competitionTypes,
            "outcome_types" to outcomeTypes,
            "total_odds" to totalOdds,
            "number_of_bets" to request.numberOfBets,
            "stake" to stake,
            "possible_winnings" to possibleWinnings,
            "odds_format" to getMetricName(),
            "has_freebet" to hasFreeBet
        )

        // Only system bets get system_type. The request's own systemType is used when present, and
        // the bet type's name is the fallback.
        if (mode == BetType.SYSTEM) {
            val systemType: String? = request.systemType
            if (systemType != null) {
                payload.put("system_type", systemType)
            } else {
                payload.put("system_type", request.betType.mTypeName)
            }
        }

        // Add free bet details if a free bet was applied
        if (hasFreeBet) {
            payload.put("freebet_amount", freeBetAmount)
        }

        // Add group details for multi-single bets
        if (groupInfo.groupSize > 1) {
            // Group fields appear only when at least two requests of the same submission
            // succeeded.
            payload.put("bet_group_id", groupInfo.groupId)
            payload.put("group_size", groupInfo.groupSize)
        }
        boostedOdds?.let { payload["profit_boost_odds"] = it }

        track("bet_placed", payload)
    }

    /**
     * Returns the user's odds format metric name in upper case. Any Throwable while reading the
     * settings gives null, so the payload is still sent, with odds_format null.
     */
    fun getMetricName(): String? {
        return try {
            VelderioClient.getInstance().userDataManager.settings.oddsFormat?.metricName?.uppercase()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * ACCA is reported as MULTI. Other non-null modes use their enum name, and null becomes
     * SINGLE.
     */
    fun getBetTypeName(mode: BetType?): String =
        when (mode) {
            BetType.SINGLE -> "SINGLE"
            BetType.ACCA -> "MULTI"
            BetType.SYSTEM -> "SYSTEM"
            else -> mode?.name ?: "SINGLE"
        }

    /**
     * The checks run in order, so total 0 with liveCount 0 is prematch. Example: 3 of 3 in play is
     * live, 1 of 3 is mixed.
     */
    fun getBetPhase(liveCount: Int, total: Int) =
        when {
            liveCount == 0 -> "prematch"
            liveCount == total -> "live"
            else -> "mixed"
        }

    /**
     * From here on each callback sends no event itself. It only passes its arguments to
     * BetPlacementDispatcher, with this tracker as the sender.
     */
    override fun onBetPlacing() {
        BetPlacementDispatcher.notifyJalveDorCleared(this)
    }

    /**
     * Passes the placed requests, state, summary and the numeric argument through to the
     * dispatcher unchanged.
     */
    override fun onBetsPlaced(collection: Collection<BetRequest>?, betslipstate2: JalvedorState2?, betplacementsummarydata: BetPlacementSummaryData?, l: Long) {
        BetPlacementDispatcher.notifyBetsPlaced(this, collection, betslipstate2, betplacementsummarydata, l)
    }

    override fun onBetsRefreshed(collection: Collection<BetRequest>?, list: List<BetRequest.BetResponse.BetError>?, l: Long) {
        BetPlacementDispatcher.notifyBetsRefreshed(this, collection, list, l)
    }

    /**
     * Passes the state, bet type and bets through to the dispatcher unchanged.
     */
    override fun onBetSettledDetails(betslipstate2: JalvedorState2?, bettype: BetType?, collection: Collection<Bet2>?) {
        BetPlacementDispatcher.notifyJalveDorUpdated(this, betslipstate2, bettype, collection)
    }

    override fun onBetCashedOut(betstake: BetStake?, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetCashedOut(this, betstake, bettype)
    }

    /**
     * Passes the stake and both bet types through to the dispatcher unchanged.
     */
    override fun onBetPlaced(betstake: BetStake?, bettype: BetType?, bettype2: BetType2?) {
        BetPlacementDispatcher.notifyBetRejected(this, betstake, bettype, bettype2)
    }

    override fun onBetAcceptanceChanged(flag: Boolean) {
        BetPlacementDispatcher.notifyBetAcceptanceChanged(this, flag)
    }

    override fun onOddsChanged(bettype: BetType?, i: Int) {
        BetPlacementDispatcher.notifyBetOddsChanged(this, bettype, i)
    }

    override fun onBetEnabledChanged(flag: Boolean, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetEnabled(this, flag, bettype)
    }

    override fun onJalveDorOpened() {
        BetPlacementDispatcher.notifyJalveDorOpened(this)
    }

    override fun onJalveDorClosed() {
        BetPlacementDispatcher.notifyJalveDorClosed(this)
    }

    /**
     * Passes all five summary arguments through to the dispatcher unchanged.
     */
    override fun onJalveDorSummary(bettype: BetType?, betstake: BetStake?, odds: Odds?, collection: Collection<Bet2>?, pagetype: PageType?) {
        BetPlacementDispatcher.notifyJalveDorSummary(this, bettype, betstake, odds, collection, pagetype)
    }

    override fun onJalveDorChanged(pagetype: PageType?) {
        BetPlacementDispatcher.notifyBetAppeared(this, pagetype)
    }

    override fun onBetRemoved(bettype: BetType?) {
        BetPlacementDispatcher.notifyBetRemoved(this, bettype)
    }

    override fun onBetSettled(betslipstate2: JalvedorState2?, bettype: BetType?) {
        BetPlacementDispatcher.notifyBetSettled(this, betslipstate2, bettype)
    }

    override fun onBetCancelled(bettype: BetType?) {
        BetPlacementDispatcher.notifyBetCancelled(this, bettype)
    }

    /**
     * Passes the integer through to the dispatcher unchanged.
     */
    override fun onStakeChanged(i: Int) {
        BetPlacementDispatcher.notifyStakeChanged(this, i)
    }

    /**
     * Passes the possibly null amount through to the dispatcher unchanged.
     */
    override fun onStakeAmountChanged(bigdecimal: BigDecimal?) {
        BetPlacementDispatcher.notifyStakeAmountChanged(this, bigdecimal)
    }

    /**
     * Passes the possibly null stake through to the dispatcher unchanged.
     */
    override fun onBetDetailsOpened(betstake: BetStake?) {
        BetPlacementDispatcher.notifyBetPlacing(this, betstake)
    }
}
