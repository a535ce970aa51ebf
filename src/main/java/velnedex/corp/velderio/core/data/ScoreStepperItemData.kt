/*
 * Models a market's score stepper row: team names and scores, enabled flags for each plus and
 * minus button, and an optional selection. User actions go out through one ScoreStepperCallback,
 * with cell taps through onSelectionClicked and button presses as StepperEvent values that carry
 * this item.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import row.SelectionRow

class ScoreStepperItemData(
    val marketId: String,
    val homeName: String,
    val homeScore: String,
    val awayName: String,
    val awayScore: String,
    val isHomeMinusEnabled: Boolean,
    val isHomePlusEnabled: Boolean,
    val isAwayMinusEnabled: Boolean,
    val isAwayPlusEnabled: Boolean,
    val selectionData: SelectionRow?,
    private val callback: ScoreStepperCallback
) : BaseListItem(marketId+"SEV_SCORE_STEPPER") {

    override fun getType(): ItemType =
        ItemType.SEV_SCORE_STEPPER

    fun onSelectionClicked(recyclerPosition: Int) {
        // With no selectionData this does nothing, so no callback fires.
        selectionData?.let {
            callback.onCellSelected(it, recyclerPosition)
        }
    }

    fun onStepperEvent(event: StepperEvent) {
        callback.onStepperEvent(event)
    }

    interface ScoreStepperCallback : SevGridRowSelectionsData.SelectionCallback {
        fun onStepperEvent(stepperEvent: StepperEvent)
    }

    /**
     * Each event wraps the item that raised it.
     */
    sealed interface StepperEvent {
        val item: ScoreStepperItemData

        @JvmInline
        value class HomeMinus(override val item: ScoreStepperItemData) : StepperEvent
        @JvmInline
        value class HomePlus(override val item: ScoreStepperItemData) : StepperEvent
        @JvmInline
        value class AwayMinus(override val item: ScoreStepperItemData) : StepperEvent
        @JvmInline
        value class AwayPlus(override val item: ScoreStepperItemData) : StepperEvent
    }
}
