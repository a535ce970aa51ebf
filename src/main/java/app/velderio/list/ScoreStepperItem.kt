/*
 * Binds one score stepper row: home and away names and scores fill four text views, four step
 * buttons change the score, and SelectionsRowAdapter binds one selection cell. Each button's
 * enabled state comes from its own flag on the data. A tap becomes a StepperEvent (HomeMinus,
 * HomePlus, AwayMinus or AwayPlus) that is handed back to the same data through onStepperEvent. A
 * tap on the selection cell goes to onSelectionClicked. No state is kept here, so new scores and
 * flags appear only when the list binds the item again.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ui.view.SevSelectionView
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ScoreStepperItemData
import velnedex.corp.velderio.core.data.ScoreStepperItemData.StepperEvent.AwayMinus
import velnedex.corp.velderio.core.data.ScoreStepperItemData.StepperEvent.AwayPlus
import velnedex.corp.velderio.core.data.ScoreStepperItemData.StepperEvent.HomeMinus
import velnedex.corp.velderio.core.data.ScoreStepperItemData.StepperEvent.HomePlus
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import sev.grid.SelectionsRowAdapter

class ScoreStepperItem(listItem: ListItemEntry<ScoreStepperItemData>) : VelderioListItem<ScoreStepperItemData, ScoreStepperItem.ScoreStepperViewHolder>(listItem) {
    override fun getType(): ItemType = ItemType.SCORE_STEPPER

    override fun bindViewHolder(holder: ScoreStepperViewHolder, position: Int, recyclerView: RecyclerView) {
        // The button listeners below capture this data object and are set again on every bind, so
        // a recycled holder's buttons report only to the item now bound.
        val data = item

        // The home name goes to titleText and the away name to subtitleText. The scores follow the
        // same home-then-away order into valueText and oddsText.
        holder.titleText.setText(data.homeName)
        holder.subtitleText.setText(data.awayName)
        holder.valueText.setText(data.homeScore)
        holder.oddsText.setText(data.awayScore)

        holder.firstStepButton.setEnabled(data.isHomeMinusEnabled)
        holder.firstStepButton.setOnClickListener { onFirstStepClick(data, it) }

        holder.secondStepButton.setEnabled(data.isHomePlusEnabled)
        holder.secondStepButton.setOnClickListener { onSecondStepClick(data, it) }

        holder.thirdStepButton.setEnabled(data.isAwayMinusEnabled)
        holder.thirdStepButton.setOnClickListener { onThirdStepClick(data, it) }

        holder.fourthStepButton.setEnabled(data.isAwayPlusEnabled)
        holder.fourthStepButton.setOnClickListener { onFourthStepClick(data, it) }

        // The click callback passes the adapter position given to this bind as the index, not an
        // index inside the selection data: for the row at position 3, onSelectionClicked receives
        // 3.
        SelectionsRowAdapter.bindCell(holder.selectionView, data.selectionData) { selectIndex(data, position) }
        // The tag is the market id, or null when selectionData or its market is null.
        holder.selectionView.tag = data.selectionData?.market?.id
    }

    private fun selectIndex(data: ScoreStepperItemData, index: Int) {
        data.onSelectionClicked(index)
    }

    private fun onFirstStepClick(data: ScoreStepperItemData, view: View) {
        // The four handlers differ only in the event type. Each event is built around the same
        // data it is sent to, and the clicked view is ignored.
        val firstEvent = HomeMinus(data)
        data.onStepperEvent(firstEvent)
    }

    private fun onSecondStepClick(data: ScoreStepperItemData, view: View) {
        val firstEvent = HomePlus(data)
        data.onStepperEvent(firstEvent)
    }

    private fun onThirdStepClick(data: ScoreStepperItemData, view: View) {
        val firstEvent = AwayMinus(data)
        data.onStepperEvent(firstEvent)
    }

    private fun onFourthStepClick(data: ScoreStepperItemData, view: View) {
        val firstEvent = AwayPlus(data)
        data.onStepperEvent(firstEvent)
    }

    class ScoreStepperViewHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type) {
        val titleText: TextView
        val subtitleText: TextView
        val valueText: TextView
        val oddsText: TextView
        val firstStepButton: AnimatedButton
        val secondStepButton: AnimatedButton
        val thirdStepButton: AnimatedButton
        val fourthStepButton: AnimatedButton
        val selectionView: SevSelectionView

        init {
            titleText = itemView.findViewById(ResourceIds3.textHeaderTitle)
            subtitleText = itemView.findViewById(ResourceIds3.textHeaderSubtitle)
            valueText = itemView.findViewById(ResourceIds3.textValue)
            oddsText = itemView.findViewById(ResourceIds3.textValueHeader)
            firstStepButton = itemView.findViewById(ResourceIds3.buttonStepper1)
            secondStepButton = itemView.findViewById(ResourceIds3.buttonStepper2)
            thirdStepButton = itemView.findViewById(ResourceIds3.buttonStepper3)
            fourthStepButton = itemView.findViewById(ResourceIds3.buttonStepper4)
            selectionView = itemView.findViewById(ResourceIds3.selectionView)

            // The background is set once when the holder is created, with row position LAST, and
            // binding does not change it.
            itemView.background = RowSelectionDrawable(context, SevGridRowSelectionsData.RowPosition.LAST)
        }
    }
}
