/*
 * Binds a bet-builder accumulator row whose selections are drawn as a chain, and offers a shared
 * renderer that turns selection data into styled text. bindViewHolder sets the row's side margins,
 * background and description, then passes the item's selections to renderSelections with a
 * one-line layout and no line cap. renderSelections builds one SpannableStringBuilder per
 * selection, colouring the selection name and the smaller market name differently, and passes the
 * list to BetBuilderDirectionView.populateChain. Tapping the row reports the item as dismissed
 * through the item's callback.
 */
package sev.grid

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.BetBuilderDirectionView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import resources.ResourceUtils

/**
 * mAddHorizontalMargin picks the wider 12dp side margins instead of the 4dp ones.
 */
open class BetBuilderAccaSelectionAdapter(
    data: ListItemEntry<SevBetBuilderSelectionItemData>,
    private val mAddHorizontalMargin: Boolean,
) : VelderioListItem<SevBetBuilderSelectionItemData, BetBuilderAccaSelectionAdapter.BetBuilderSelectionViewHolder>(
    data
) {
    class BetBuilderSelectionViewHolder(
        itemView: View,
        type: ItemType?,
    ) : BaseViewHolder(itemView, type) {
        val directionView: BetBuilderDirectionView
        val dividerView: View
        val descriptionView: BaseTextView
        val containerView: View
        /**
         * Both paddings are converted from dp to pixels once per holder, so later binds reuse
         * them.
         */
        val horizontalPadding: Int
        val smallPadding: Int

        init {
            directionView = itemView.findViewById(ResourceIds3.betBuilderDirection)
            dividerView = itemView.findViewById(ResourceIds3.betBuilderDivider)
            descriptionView = itemView.findViewById(ResourceIds3.betBuilderDescription)
            containerView = itemView.findViewById(ResourceIds3.betBuilderContainer)
            horizontalPadding = DensityUtils.dpToPx(itemView.getContext(), 12.0f)
            smallPadding = DensityUtils.dpToPx(itemView.getContext(), 4.0f)
        }
    }

    override fun getType(): ItemType {
        return ItemType.BET_BUILDER_ACCA_SELECTION
    }

    override fun bindViewHolder(
        holder: BetBuilderSelectionViewHolder, position: Int,
        recyclerView: RecyclerView,
    ) {
        // The cast requires the row's layout params to be MarginLayoutParams, and the later
        // setLayoutParams call is what applies the changed margins.
        val layoutParams = holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin =
            if (this.mAddHorizontalMargin) holder.horizontalPadding else holder.smallPadding
        layoutParams.rightMargin =
            if (this.mAddHorizontalMargin) holder.horizontalPadding else holder.smallPadding
        holder.itemView.setLayoutParams(layoutParams)
        holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
            onSelectionClick(this, view)
        })

        // Only the item flagged lastItem gets LAST and every other row gets OTHER; the value is
        // used only in the drawable branch below.
        val rowPosition = if (item.lastItem)
            SevGridRowSelectionsData.RowPosition.LAST
        else
            SevGridRowSelectionsData.RowPosition.OTHER

        // A more-view row gets a flat background colour and ignores the row position.
        if (item.isMoreView) {
            holder.itemView.setBackgroundColor(
                ResourceUtils.getColor(
                    holder.context,
                    ResourceIds2.moreViewBackground
                )
            )
        } else {
            holder.itemView.setBackground(
                RowSelectionDrawable(
                    holder.itemView.getContext(),
                    rowPosition
                )
            )

        }


        holder.descriptionView.setText(
            item.acca.getDisplayText(VelderioClient.getInstance())
        )
        // Passing true and Integer.MAX_VALUE keeps each selection's name and market on one line
        // and imposes no line cap, unlike the defaults of false and 2.
        renderSelections(
            holder.directionView,
            item.selections, true, Integer.MAX_VALUE
        )
    }

    companion object DirectionRenderer {
        /**
         * Defaults are a newline between name and market, maxLines 2 and the betBuilderChain
         * colour; maxLines is nullable and is passed unchanged to populateChain.
         */
        fun renderSelections(
            container: BetBuilderDirectionView,
            selectionsData: List<SevBetBuilderSelectionItemData.SelectionData>,
            showInOneLine: Boolean = false,
            maxLines: Int? = 2,
            chainColor: Int = ResourceIds2.betBuilderChain,
        ) {
            val selectionsText = selectionsData.mapIndexed { index, selection ->
                val selectionBuilder = SpannableStringBuilder(selection.selectionName)
                selectionBuilder.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(
                        container.context,
                        ResourceIds2.selectionNameText
                    )), 0,
                    selection.selectionName.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The separator decides whether the market name follows on the same line or starts
                // a new one.
                if (showInOneLine) {
                    selectionBuilder.append(" ")
                } else {
                    selectionBuilder.append("\n")
                }
                // The market name is appended after the selection name and styled separately
                selectionBuilder.append(selection.marketName)
                // The span covers only the market name by counting back from the end. For example,
                // the name "Over 2.5" (8 chars) plus a space gives length 9, and appending "Goals"
                // gives 14, so the colour and the 12dp size apply to 9..14.
                selectionBuilder.setSpan(
                    ForegroundColorSpan(
                        ResourceUtils.getColor(
                            container.context,
                            ResourceIds2.marketNameText
                        )
                    ),
                    selectionBuilder.length - selection.marketName.length,
                    selectionBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                selectionBuilder.setSpan(
                    AbsoluteSizeSpan(
                        DensityUtils.dpToPx(
                            container.context,
                            12f
                        )
                    ),
                    selectionBuilder.length - selection.marketName.length,
                    selectionBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                selectionBuilder
            }

            container.populateChain(
                selectionsText,
                maxLines = maxLines,
                chainColor = chainColor,
            )

        }

        /**
         * A tap anywhere on the row dismisses that selection through the item's callback.
         */
        private fun onSelectionClick(
            adapter: BetBuilderAccaSelectionAdapter,
            view: View?,
        ) {
            adapter.item.callback
                .onSelectionDismissed(adapter.item)
        }
    }
}
