/*
 * Summary row for a single upsell bet, holding the event, market and selection with a bet button
 * callback and an event-name click handler.
 */
package velnedex.corp.velderio.core.data

import callbacks.ButtonClickCallback
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.betting.BetsData

class SummaryUpsellBetSingleListItem(
    data: BetsData,
    val event: Event,
    val market: Market,
    val selection: Selection,
    val buttonClickCallback: ButtonClickCallback<ClientContext, Event, Market, Selection, Unit>,
    val eventNameClickCallBack: (Event) -> Unit
) : SummaryUpsellBetListItem(data) {

    override fun getType(): ItemType {
        return ItemType.SUMMARY_UPSELL_BET_SINGLE
    }

    /**
     * False once the event is or was suspended, the market is removed or suspended, or the
     * selection is unavailable.
     */
    override val isBetAvailable: Boolean
        get() = !event.isOrWasSuspended() && !market.isRemovedOrSuspended() && !selection.isUnavailable()

}
