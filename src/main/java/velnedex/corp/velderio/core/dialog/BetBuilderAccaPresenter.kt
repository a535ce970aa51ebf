/*
 * Drives a text dialog that shows the first acca of the first event carried in a serialized
 * widget-data argument. bindContent reads that argument, caches the event and its acca in fields,
 * and pushes participant names, formatted odds, the event and the resolved selections to the view.
 * The secondary action opens the cached event, and the tertiary action adds the cached acca's
 * selections to the bet. Both actions depend on bindContent having run first, because each does
 * nothing while a field it needs is still null.
 */
package velnedex.corp.velderio.core.dialog

import app.analytics.AnalyticsEventHub
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Selection
import velnedex.corp.velderio.core.bet_browser.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs

class BetBuilderAccaPresenter(
    context: ClientContext?,
    title: String?,
    description: String?
) : TextDialogPresenter<BetBuilderDialogView>(
    context,
    title,
    description
) {
    /**
     * Set by bindContent and read by both actions, so the actions see the event from the last
     * bind.
     */
    private var mMainEvent: Event? = null
    private var mMainAcca: Jalvedor2.Acca? = null

    override fun bindContent(view: BetBuilderDialogView) {
        // The cast throws if the argument is missing or has another type, so callers must put
        // BetBuilderAccasWidgetItemData under SQUADS_WIDGET_DATA_KEY.
        val data: BetBuilderAccasWidgetItemData =
            view.getSerializableArgument(SQUADS_WIDGET_DATA_KEY) as BetBuilderAccasWidgetItemData

        // Both fields are cached even when the acca is null, so the secondary action can still
        // open the event without a bet builder.
        mMainEvent = data.getEvents().firstOrNull()
        mMainAcca = mMainEvent?.getJalvedor()?.getAccas()?.firstOrNull()
        val mainEvent: Event? = mMainEvent
        if (mainEvent != null) {
            // This resolves to the same acca already cached in mMainAcca. When it is null, the
            // view gets nothing: no names, odds or selections.
            val acca: Jalvedor2.Acca? = mainEvent.getJalvedor()?.getAccas()?.firstOrNull()
            if (acca != null) {
                val system: String? = mainEvent.getHomeParticipant()?.name
                // Each name is set only when present, so a missing participant leaves that view
                // field untouched.
                if (system != null) {
                    view.setParticipant1Name(system)
                }
                val participant2Name: String? = mainEvent.getAwayParticipant()?.name
                if (participant2Name != null) {
                    view.setParticipant2Name(participant2Name)
                }
                val formatOdds: String = acca.formatOdds(mClientContext)
                view.setOdds(formatOdds)
                view.showEvent(mainEvent)
                val selections: MutableList<SevBetBuilderSelectionItemData.SelectionData> =
                    ArrayList<SevBetBuilderSelectionItemData.SelectionData>()
                // Acca selections whose id is not found in the event are skipped, so the list
                // passed to the view can be shorter than the acca's.
                for (selection in acca.getSelections()) {
                    val jalveDorSelection: Selection? = mainEvent.findSelectionById(selection.selectionId)
                    if (jalveDorSelection != null) {
                        // The name prefers the acca's own text and falls back to the event
                        // selection. The market name falls back to the event's market lookup and
                        // then to an empty string.
                        val info: SevBetBuilderSelectionItemData.SelectionData =
                            SevBetBuilderSelectionItemData.SelectionData(
                                jalveDorSelection.getId(),
                                (selection.selectionName ?: jalveDorSelection.getName())!!,
                                selection.marketName
                                    ?: mainEvent.findMarketForSelection(jalveDorSelection.getId())?.getName()
                                    ?: ""
                            )
                        selections.add(info)
                    }
                }

                view.setSelections(selections, 12.0f)
            }
        }
    }

    override fun onSecondaryAction(view: BetBuilderDialogView) {
        val mainEvent: Event? = mMainEvent
        if (mainEvent != null) {
            ValtaRenActions.openEvent(
                view.getNavigation(),
                mainEvent,
                SingleEventArgs(sourcePage = "SQUADS_BB_WIDGET_POP_UP")
            )
            onViewReady(view)
        }
    }

    /**
     * Runs only when bindContent found both an event and an acca. It adds the whole acca to the
     * bet with the squads page and price-boost widget as the source.
     */
    override fun onTertiaryAction(view: BetBuilderDialogView) {
        if (mMainEvent != null && mMainAcca != null) {
            ValtaRenPresenter.Companion.addAccaSelectionsWithStake(
                mClientContext,
                mMainEvent!!,
                mMainAcca!!,
                null,
                BetSelection2(
                    WidgetType.PRICE_BOOST_WIDGET,
                    BetSelection2.SelectionPage.SQUADS
                ),
                null
            )
            onViewReady(view)
        }
    }

    /**
     * After the base detach, analytics is told the dialog closed, so this fires on every detach.
     */
    override fun onViewDetached(view: BetBuilderDialogView) {
        super.onViewDetached(view)
        AnalyticsEventHub.IMPL.onDialogClosed()
    }

    companion object {
        /**
         * The key bindContent reads for the serialized widget data.
         */
        const val SQUADS_WIDGET_DATA_KEY: String = "squads_widget_data_key"
    }
}
