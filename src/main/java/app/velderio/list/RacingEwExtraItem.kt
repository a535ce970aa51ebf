/*
 * Builds a grid of each-way extra places: a header row of place labels, then one row per
 * participant with a selection cell for each place. bindViewHolder does not clear the holder. It
 * reuses children at indices that already exist, creates and appends any that are missing, and
 * removes surplus children from the end, so after every bind the header, the rows and each row's
 * cells match ewExtraPlaces and selectionsData in count. Each cell is matched to a selection by
 * comparing its market's each-way place with the column's place string. A click reports through
 * data.callback with a freshly built MEV selection item.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import app.lobby.BitmapUtils
import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import app.ui.HorseRacingSelectionBinder
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.HorseRacingMarketResultSelectionView
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.betting.BetSelection2
import velnedex.corp.velderio.core.betting.WidgetType
import velnedex.corp.velderio.core.data.ListItemMevSelection
import velnedex.corp.velderio.core.data.ListItemRacingSelection
import velnedex.corp.velderio.core.data.ListItemRacingSevEWExtra

class RacingEwExtraItem(data: ListItemRacingSevEWExtra) : VelderioListItem<ListItemRacingSevEWExtra, RacingEwExtraItem.EwExtraHolder>(data) {

    override fun bindViewHolder(holder: EwExtraHolder, position: Int, recyclerView: RecyclerView?) {
        // These dimensions are shared by header labels and selection cells, so each header label
        // lines up with its column of cells.
        val ewPlacesSelectionWidth = holder.context.resources.getDimensionPixelSize(R.dimen.sp_58_dp)
        val ewPlaceSelectionHeight = holder.context.resources.getDimensionPixelSize(R.dimen.sp_32_dp)
        val ewPlaceSelectionControlMargin = holder.context.resources.getDimensionPixelSize(R.dimen.sp_8_dp)

        data.ewExtraPlaces.forEachIndexed { index, place ->
            val ewPlaceView: BaseTextView
            // An existing header child is reused, which assumes the container holds only
            // BaseTextViews. Every label except the last gets an end margin: with 3 places,
            // indices 0 and 1 get the margin and index 2 gets 0.
            if (index < holder.ewPlacesContainer.childCount) {
                ewPlaceView = holder.ewPlacesContainer[index] as BaseTextView
            } else {
                // A new label is centred, uses 14sp text and has the same fixed width and height
                // as a selection cell.
                ewPlaceView = BaseTextView(holder.context).apply {
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
                    setTextColor(ContextCompat.getColor(holder.context, R.color.ewPlaceText))
                    layoutParams = LinearLayout.LayoutParams(ewPlacesSelectionWidth, ewPlaceSelectionHeight)
                }
                holder.ewPlacesContainer.addView(ewPlaceView)
            }
            (ewPlaceView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                if (index < data.ewExtraPlaces.size - 1) ewPlaceSelectionControlMargin else 0
            // The {value} placeholder in the label format is replaced with the place string
            // itself.
            ewPlaceView.text = holder.context.getString(StringRes.ewExtraPlaceLabel).replace("{value}", place)
        }
        // Children are removed from the highest index downwards so the remaining indices stay
        // valid. With 5 labels and 3 places, indices 4 then 3 are removed; the range is empty when
        // there is no surplus.
        for (i in holder.ewPlacesContainer.childCount - 1 downTo data.ewExtraPlaces.size) {
            holder.ewPlacesContainer.removeViewAt(i)
        }

        // The map's iteration order sets the row order, and the index doubles as the row index
        // passed to the callback.
        data.selectionsData.entries.forEachIndexed { index, entry ->
            val participant = entry.key!!
            val raceSelections = entry.value
            // A missing row is inflated without attaching to the container and is then appended
            // explicitly, which keeps it at the next index.
            val raceContainer = if (index < holder.container.childCount) {
                holder.container[index]
            } else {
                LayoutInflater.from(holder.context).inflate(R.layout.item_racing_selection_ew_extra, holder.container, false).apply {
                    holder.container.addView(this)
                }
            }
            // The jersey number is left blank when the racing data or the number is absent.
            raceContainer.findViewById<TextView>(R.id.jerseyNumber).text = participant.racingData?.jerseyNumber?.toString() ?: ""
            raceContainer.findViewById<TextView>(R.id.horseName).text = participant.name
            // Every row shows a divider except the last.
            raceContainer.findViewById<View>(R.id.horseDivider).visibility = if (index < data.selectionsData.size - 1) View.VISIBLE else View.GONE
            BitmapUtils.loadImage(raceContainer.findViewById<ImageView>(R.id.horseSilk), participant.racingData?.silkUrl, R.drawable.ic_placeholder)

            val selectionsContainer = raceContainer.findViewById<ViewGroup>(R.id.selectionsContainer)
            // Each row gets one cell per place column and follows the same reuse, append and
            // end-margin rules as the header. Reused cells are cast to
            // HorseRacingMarketResultSelectionView.
            data.ewExtraPlaces.forEachIndexed { selectionIndex, selectionMarketName ->
                val selectionView = if (selectionIndex < selectionsContainer.childCount) {
                    selectionsContainer[selectionIndex] as HorseRacingMarketResultSelectionView
                } else {
                    // New cells get the selection button style through a themed context wrapper.
                    ThemedSelectionView(ContextThemeWrapper(holder.context, R.style.ButtonBetSelectionInteractionLess)).apply {
                        layoutParams = LinearLayout.LayoutParams(ewPlacesSelectionWidth, ewPlaceSelectionHeight)
                        selectionsContainer.addView(this)
                    }
                }
                (selectionView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = if (selectionIndex < data.ewExtraPlaces.size - 1) ewPlaceSelectionControlMargin else 0

                // Takes the first selection in the row whose market has an each-way place equal to
                // this column's place. A market without each-way data never matches.
                val selectionData = raceSelections.find { it.market.eachWay?.place == selectionMarketName }
                // With no match, every state flag and the listener are reset, so a reused cell
                // keeps nothing from an earlier bind. INVISIBLE keeps the column's space.
                if (selectionData == null) {
                    selectionView.disabledNoLock = false
                    selectionView.disabledBettingWO = false
                    selectionView.isSelected = false
                    selectionView.isActivated = false
                    selectionView.setMarketMoverMode(false)
                    selectionView.setOnClickListener(null)
                    selectionView.visibility = View.INVISIBLE
                } else {
                    // The same MEV widget type on the sport-home page is used for binding the cell
                    // and for the item reported on click.
                    val widgetType = BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_HOME)
                    HorseRacingSelectionBinder().bindSelection(selectionView, ListItemRacingSelection(
                            data.event, selectionData.market, selectionData.selection, participant, false, widgetType
                    ))
                    // The selected state follows whether the betting manager already holds this
                    // selection id.
                    selectionView.setKeyAndSelected(selectionData.selection.id, VelderioClient.getInstance().bettingManager.containsSelection(selectionData.selection.id))
                    // The callback receives the participant row index, not the column index, and a
                    // new UNLIMITED MEV selection item built from the matched market and
                    // selection.
                    selectionView.setOnClickListener {
                        data.callback?.onSelected(index, ListItemMevSelection<ListItemMevSelection.Listener>(selectionData.selection.id, data.event, selectionData.market, selectionData.selection,
                                ListItemMevSelection.SelectionKind.UNLIMITED, widgetType))
                    }
                }
            }

            val nonRunnerLabel = raceContainer.findViewById<View>(R.id.nonRunner)
            // For a non-runner, the cells stay in place but are made invisible, and the non-runner
            // label is shown instead.
            if (participant.isNonRunner) {
                selectionsContainer.visibility = View.INVISIBLE
                nonRunnerLabel.visibility = View.VISIBLE
            } else {
                selectionsContainer.visibility = View.VISIBLE
                nonRunnerLabel.visibility = View.GONE
            }
            // Removes surplus cells left over from a bind that had more place columns.
            for (i in selectionsContainer.childCount -1 downTo data.ewExtraPlaces.size) {
                selectionsContainer.removeViewAt(i)
            }
        }
        // Removes surplus participant rows left over from an earlier bind with more entries.
        for (i in holder.container.childCount - 1 downTo data.selectionsData.size) {
            holder.container.removeViewAt(i)
        }
    }

    override fun getType() = ItemType.RACING_EW_EXTRA_PAGE_ITEM

    class EwExtraHolder(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val container: ViewGroup = itemView.findViewById(R.id.container)
        val ewPlacesContainer: ViewGroup = itemView.findViewById(R.id.ewPlacesContainer)
    }

    /**
     * The cell type bindViewHolder creates for new columns. Reused cells are only cast to the
     * parent view type.
     */
    class ThemedSelectionView(context: Context) : HorseRacingMarketResultSelectionView(context) {

        // Unless the view is disabled, the selection state is applied directly.
        public override fun applySelection(activated: Boolean) {
            if (disabledNoLock || disabledBettingWO) {
                super.applySelection(activated)
            } else {
                setSelectionDirect(activated)
            }
        }
    }
}
