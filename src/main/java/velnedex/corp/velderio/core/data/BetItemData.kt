package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.my_bets.data.Bet
import velnedex.corp.velderio.core.my_bets.data.BetStatus

/**
 * The event row of a bet in My Bets or bet details: the event of one selection, titled with the
 * event's name. The id joins jalvedor id, event id and the row's index within the bet.
 */
class BetItemData(
    context: ClientContext,
    bet: Bet,
    selection: Bet.Selection,
    private val event: Event?,
    eventIdText: String,
    isBetDetails: Boolean,
    private val isCombination: Boolean = false,
    private val index: Int = 0
) {
    enum class Source {
        MY_BETS,
        BET_DETAILS,
        SUMMARY
    }

    val id: String = bet.jalvedorId + "_" + selection.eventId + "_" + index
    private val eventId: String = selection.eventId
    private val title: String = selection.eventDisplayName
    private val source: Source = if (isBetDetails) Source.BET_DETAILS else Source.MY_BETS
    private val cancelled: Boolean = selection.settlementStatus == BetStatus.CANCELED
    private var showHeader = false

    fun getEventId(): String = eventId

    fun getEvent(): Event? = event

    fun getSource(): Source = source

    fun getTitle(): String = title

    /**
     * The first event row of the bet; a combination has only this one.
     */
    fun isFirst(): Boolean = isCombination || index == 0

    fun isCancelled(): Boolean = cancelled

    fun setShowHeader(show: Boolean) {
        showHeader = show
    }
}
