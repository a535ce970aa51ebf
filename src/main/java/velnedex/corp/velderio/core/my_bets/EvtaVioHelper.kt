/*
 * Decides which selections of a bet can be offered for betting again, and whether bet code and
 * cash-out apply, by checking the bet's state against live event, market and outcome data.
 * filterSelections2 branches on bet type and delegates to per-selection predicates. Every one of
 * those predicates ends in isSelectionBettable, which first applies isEventBettable. Events are
 * looked up through the caller's eventProvider function, and the object holds no state of its own.
 * groupByEvent reorders a selection list so that selections of the same event sit next to each
 * other.
 */
package velnedex.corp.velderio.core.my_bets

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventStatus
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetStatus
import velnedex.corp.velderio.core.my_bets.data.BetType
import velnedex.corp.velderio.core.my_bets.data.SettlementStatus

object EvtaVioHelper {
    /**
     * Anything other than a SETTLED bet of type ACCA or YOURBET gives an empty list. ACCA keeps
     * the selections whose own settlement status is OPEN and whose event, market and outcome are
     * still open. YOURBET qualifies only when its settlement status is CANCELED and every
     * selection shares one event.
     */
    @JvmStatic
    fun filterSelections2(data: Bet, eventProvider: Function1<String, Event?>): List<Bet.Selection> {
        // check if we can use ACCA logic at all
        if (data.status != SettlementStatus.SETTLED) {
            return emptyList<Bet.Selection>()
        }
        // select 'valid' ACCA selections
        val type: BetType? = data.betType
        when (type) {
            BetType.ACCA -> {
                return data.filterSelections { s -> isOpenSelectionValid(eventProvider, s) }
            }

            BetType.YOURBET -> {
                // only allow for 'canceled' status
                if (data.settlementStatus != BetStatus.CANCELED) {
                    return emptyList<Bet.Selection>()
                }
                // grab the first selection
                val selections = data.selections!!

                val first: Bet.Selection? = selections.firstOrNull()
                if (first == null) {
                    return emptyList<Bet.Selection>()
                }
                // A first selection with a null event id ends this path with an empty list.
                val eventId: String = first.eventId ?: return emptyList<Bet.Selection>()
                // require that all selections come from one event
                for (selection: Bet.Selection in selections){
                  if (selection.eventId != eventId) {
                    return emptyList<Bet.Selection>()
                  }
                }
                // find selected event and make sure it's valid
                val event: Event? = eventProvider.invoke(eventId)
                if (!isEventBettable(event)) {
                    return emptyList<Bet.Selection>()
                }
                // use selection as if it was unsettled (varies somewhat from ACCA)
                return data.filterSelections { s -> isUnsettledSelectionValid(event, s) }!!
            }

            else -> return emptyList<Bet.Selection>()
        }
    }

    /**
     * A selection whose settlement status is not OPEN returns false without calling eventProvider.
     */
    private fun isOpenSelectionValid(eventProvider: Function1<String, Event?>, selection: Bet.Selection): Boolean {
        if (selection.settlementStatus == BetStatus.OPEN) {
            val eventId: String = selection.eventId
            val event: Event? = eventProvider.invoke(eventId)
            if (isSelectionBettable(selection, event)) {
                return true
            }
        }
        return false
    }

    /**
     * This tests the selection's status field for UNSETTLED, not its settlementStatus, against an
     * event already fetched by the caller.
     */
    private fun isUnsettledSelectionValid(event: Event?, selection: Bet.Selection): Boolean {
        if (selection.status == SettlementStatus.UNSETTLED) {
            if (isSelectionBettable(selection, event)) {
                return true
            }
        }
        return false
    }

    /**
     * True only when the bet-code feature is enabled for this context, the user is logged in, the
     * bet is not SETTLED and at least one selection is UNSETTLED. Because && short-circuits, the
     * selections are only scanned once the earlier checks pass. A YOURBET bet that is in play,
     * checked with a zero delay, always gives false.
     */
    @JvmStatic
    fun isBetCodeEligible(context: ClientContext, data: Bet): Boolean {
        val selections: List<Bet.Selection>? = data.selections
        val result: Boolean = context.appConfigManager.appConfig?.features?.betCode
            ?.isEnabled(context) == true && context.isLoggedIn && data.status != SettlementStatus.SETTLED && selections!!.firstOrNull { s -> s.status == SettlementStatus.UNSETTLED } != null
        if (data.betType === BetType.YOURBET && data.isInPlay(context, 0)) {
            return false
        } else {
            return result
        }
    }

    @JvmStatic
    fun isCashOutAvailable(context: ClientContext, data: Bet): Boolean {
        val result: Boolean = data.canCashOutNow() && context.evtaVio.isEvtaVioAvailable && data.cashOut?.isEnabled == true
        // SYSTEM bets also need the enableSystemBets cash-out flag from the app config, on top of
        // the general checks.
        if (data.betType === BetType.SYSTEM) {
            val configuration: AppConfig = context.appConfigManager.appConfig!!
            return configuration.features.cashOut.enableSystemBets && result
        }
        return result
    }

    @JvmStatic
    fun groupByEvent(selections: List<Bet.Selection>): List<Bet.Selection> {
        // LinkedHashMap keeps the order in which each event id first appears. For example,
        // selections with event ids A, B, A, C come out as A, A, B, C. Selections with a null id
        // form one group, and order inside each group follows the input.
        val groupedSelections: MutableMap<String?, MutableList<Bet.Selection>> = LinkedHashMap<String?, MutableList<Bet.Selection>>()

        for (selection: Bet.Selection in selections) {
            val list = groupedSelections.getOrPut(selection.eventId) { EvtaVioHelper.newEventList(selection.eventId) }
            list.add(selection)
        }
        return groupedSelections.values.flatten()
    }

    private fun newEventList(s: String?): MutableList<Bet.Selection> {
        return ArrayList<Bet.Selection>()
    }

    /**
     * True only for a non-null event that is not FINISHED, not suspended and not closed.
     */
    fun isEventBettable(event: Event?): Boolean {
        return event != null && event.status !== EventStatus.FINISHED && !event.isSuspended && !event.isClosed
    }

    /**
     * Walks from the event to the market (by marketId) and then to the outcome (by selectionId).
     * Any missing or suspended level gives false.
     */
    fun isSelectionBettable(selection: Bet.Selection, event: Event?): Boolean {
        if (isEventBettable(event)) {
            val market: Market? = event?.getMarket(selection.marketId)
            if (market != null && !market.isSuspended) {
                val outcome: Selection? = market.findSelectionById(selection.selectionId)
                return outcome != null && !outcome.isEffectivelySuspended
            }
        }
        return false
    }
}
