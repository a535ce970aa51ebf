/*
 * Presents a bet-builder list for one event on a SingleEventView. The event is looked up once by
 * the id in BetBuilderArgs when the presenter is built. On binding, the presenter shows the
 * participant names and, if the event was found, builds items from the event's jalvedor accas,
 * split by feed. Quick bets keep the non-manual accas and match specials keep the manual ones.
 * Picking and dismissing a selection both add it through ValtaRenPresenter with an acca-widget,
 * SEV-home source, and choosing an event opens it through the view's navigation.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BetBuilderAccaDetailsTitleItemData
import velnedex.corp.velderio.core.data.EventListItemShort
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.single_event.data.list.SingleEventListBuilder
import java.io.Serializable

class BetBuilderPresenter(
    context: ClientContext,
    private val data: BetBuilderArgs
) : BasePresenter<SingleEventView>(context), EventListItemShort.Callback, SevBetBuilderSelectionItemData.SelectionCallback {

    /**
     * This is resolved only at construction. If the id is not found it stays null, and onViewBound
     * then shows neither names nor items.
     */
    private val event: Event? = mClientContext.events.getEventById(data.eventId)

    /**
     * Returns an empty list when the event has no jalvedor, so not even the title item is shown.
     */
    private fun buildEventItems(event: Event): List<BaseListItem> {
        val items: MutableList<BaseListItem> = ArrayList()
        val jalvedor = event.jalvedor
        if (jalvedor != null) {
            val manualAccas: MutableList<Jalvedor2.Acca> = ArrayList()
            val apiAccas: MutableList<Jalvedor2.Acca> = ArrayList()
            val allAccas = jalvedor.copyAccas()
            for (acca in allAccas) {
                // The constant is written first, so an acca with a null feed lands in apiAccas
                // without throwing.
                if ("MANUAL" == acca.feed) {
                    manualAccas.add(acca)
                } else {
                    apiAccas.add(acca)
                }
            }
            // Quick bets list the non-manual accas, match specials the manual ones
            val accas = if (data.isQuickBet) apiAccas else manualAccas
            items.add(
                BetBuilderAccaDetailsTitleItemData(mClientContext.textProvider.getEnumText(if (data.isQuickBet) UiStringKey.BET_BUILDER_ALL_QUICK_BETS else UiStringKey.BET_BUILDER_ALL_MATCH_SPECIALS))
            )
            SingleEventListBuilder.addBetBuilderItems(mClientContext, event, data.currentMarketGroupId, accas, accas.size, items, this, true, false)
        }
        return items
    }

    override fun onSelectionPicked(data: SevBetBuilderSelectionItemData) {
        // Picking goes down the same path as dismissing, so both outcomes add the selection in the
        // same way.
        onSelectionDismissed(data)
    }

    override fun onSelectionDismissed(data: SevBetBuilderSelectionItemData) {
        ValtaRenPresenter.addBetBuilderSelection(
            mClientContext,
            data,
            BetSelection2(
                WidgetType.ACCA_WIDGET,
                BetSelection2.SelectionPage.SEV_HOME,
            )
        )
    }

    override fun onEventSelected(event: Event, position: Int) {
        postViewLockedAction { view: SingleEventView -> ValtaRenActions.openEvent(view.getNavigation(), event) }
    }

    override fun onViewBound(view: SingleEventView) {
        super.onViewBound(view)
        // Names are shown before the items. Both steps need the event to be non-null.
        updateParticipantNames()
        if (event != null) {
            val items = buildEventItems(event)
            view.showItems(items)
        }
    }

    fun updateParticipantNames() {
        if (event != null) {
            val homeParticipant = event.homeParticipant
            val visitingParticipant = event.awayParticipant
            // The names are sent only when both participants exist. The view?. call also makes
            // this a no-op when no view is bound.
            if (homeParticipant != null && visitingParticipant != null) {
                view?.showParticipantNames(homeParticipant.name, visitingParticipant.name)
            }
        }
    }

    /**
     * This is Serializable, so every field added here must also be serializable.
     */
    class BetBuilderArgs(val eventId: String, val currentMarketGroupId: String?, val isQuickBet: Boolean) : Serializable

    /**
     * The party that asks the navigator to open the bet builder.
     */
    interface Listener
}
