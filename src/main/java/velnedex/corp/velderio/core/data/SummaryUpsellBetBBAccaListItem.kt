/*
 * Builds a summary list item for a bet-builder acca limited to one event, turning BetsData into
 * data for a selection widget. The constructor picks the event, collects that event's available
 * selections, and builds a combined acca from them and the bet's display odds. The widget's
 * callbacks send a pick to the event-name callback and a dismiss to submitSelections, which passes
 * the chosen event and selection ids to the button callback. Availability is fixed at construction
 * by whether any selection was collected.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.Jalvedor2
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.betting.BetsData

class SummaryUpsellBetBBAccaListItem(
    data: BetsData,
    private val buttonClickCallback: (Pair<Event, List<String>>) -> Unit,
    private val eventNameClickCallBack: (Event) -> Unit
) : SummaryUpsellBetListItem(data) {

    /**
     * Set inside the fold to the first event with an available selection; null means none
     * qualified, which leaves widgetItemData null and makes submitSelections do nothing.
     */
    private var event:Event? = null
    private val selectionsData: List<SevBetBuilderSelectionItemData.SelectionData>
    val widgetItemData: SevBetBuilderSelectionItemData?

    init {
        // only selections of the first event with an available selection are collected
        selectionsData = data.events.fold(mutableListOf(), { previousValue, candidate ->
            if(event == null) {
                // The event check sits outside this loop, so once the first qualifying selection
                // sets event, the remaining ids are still checked against the same candidate; the
                // mapped list is discarded and only the additions to previousValue count, with a
                // missing market name stored as empty.
                data.selectionIds.mapNotNull { selectionId ->
                    candidate.findSelectionById(selectionId)?.let { selection -> candidate.findMarketForSelection(selectionId)?.let { market -> Pair(selection, market) } }
                        ?.takeIf { (selection, market) -> !candidate.isSettled() && !market.isRemovedOrSuspended() && !selection.isUnavailable() }?.also { event = candidate
                            previousValue.add(SevBetBuilderSelectionItemData.SelectionData(selectionId, it.first.name, it.second.name.orEmpty())) }?.second
                }
            }
            previousValue
        })

        // The set drops repeated ids for the acca id only; selectionsData and submitSelections
        // keep every entry.
        val selectionIdList = selectionsData.map { it.id }.toSet()
        val jalvedorSelections = selectionsData.map {
            JalveDor.JalveDorSelection(
                it.id,
                it.selectionName,
                it.marketName
            )
        }
        val selectedEvent = event
        val displayOdds = data.displayOdds
        val jalvedorAcca = if(selectedEvent != null && displayOdds != null) {
            // The acca id joins the event id and the selection ids with underscores, so event e1
            // with ids s1 and s2 gives e1_s1_s2; without display odds no acca is built.
            Jalvedor2.Acca.create(selectedEvent.getId() + "_" + selectionIdList.joinToString("_"),"", displayOdds, "MANUAL", jalvedorSelections)
        } else {
            null
        }

        widgetItemData = if(selectedEvent != null && jalvedorAcca != null){
            SevBetBuilderSelectionItemData(
                selectedEvent,
                null,
                jalvedorAcca,
                selectionsData,
                object : SevBetBuilderSelectionItemData.SelectionCallback {
                    override fun onSelectionPicked(selectionItem: SevBetBuilderSelectionItemData) {
                        eventNameClickCallBack.invoke(selectedEvent)
                    }

                    override fun onSelectionDismissed(selectionItem: SevBetBuilderSelectionItemData) {
                        submitSelections()
                    }
                })
        } else {
            null
        }
    }

    fun submitSelections(){
        event?.let {
            buttonClickCallback.invoke(Pair(first = it, second = selectionsData.map { it.id } ))
        }
    }

    fun getEventNameClickCallBack() = eventNameClickCallBack

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SUMMARY_UPSELL_BET_BB_ACCA

    /**
     * Reflects availability as checked once in init, not the current state of the selections.
     */
    override val isBetAvailable: Boolean
        get() = selectionsData.isNotEmpty()
}
