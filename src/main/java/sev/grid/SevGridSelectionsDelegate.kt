/*
 * Renders a column-based grid of title, empty, selection and lock rows into one list item, reusing
 * column and cell views left over from earlier binds. bindViewHolder picks a layout: a grid of
 * four or fewer columns with no selection cells is stretched to fill the width, and any other grid
 * uses fixed-width columns that scroll horizontally. In the scrolling layout, a pinned first
 * column is added when more than one title row exists. Each bind flows from bindScrollableColumns
 * to bindColumn to bindCell, and surplus views are hidden rather than removed so they can be
 * reused.
 */
package sev.grid

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import resources.ResourceUtils
import app.velderio.list.BaseViewHolder
import velnedex.corp.velderio.core.data.ListItem.ItemType
import app.velderio.list.VelderioListItem
import app.ui.RowSelectionDrawable
import app.ui.SelectableCellView
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ui.view.BaseHorizontalScrollView
import velnedex.corp.velderio.client.ui.view.SevSelectionView
import velnedex.corp.velderio.client.ui.view.scoreboards.ParticipantNameView
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData
import velnedex.corp.velderio.core.single_event.data.list.SevGridSelectionsData
import row.Row
import row.RowType
import row.SelectionRow
import row.TitleRow

class SevGridSelectionsDelegate(item: ListItemEntry<SevGridSelectionsData>) :
        VelderioListItem<SevGridSelectionsData, SevGridSelectionsDelegate.SevGridViewHolder>(item) {

    override fun getType(): ItemType = ItemType.SINGLE_EVENT_SELECTIONS_GRID

    override fun bindViewHolder(holder: SevGridViewHolder, position: Int, recyclerView: RecyclerView?) {
        val columns = data.columns
        val columnCount = columns.size

        // Example: 3 columns, or 4 columns without any SELECTION row, take the stretched path,
        // while 4 columns with a selection or 5 columns go to bindFixedColumns.
        if (columnCount <= MIN_COLUMNS) {
            val hasSelections = columnCount == MIN_COLUMNS && columns.flatten().any { it.type == RowType.SELECTION }

            if (hasSelections) {
                bindFixedColumns(holder, position)
            } else {
                holder.fixedContainer.visibility = View.GONE

                holder.scrollContent.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

                // Width is 0 before the first layout pass, and the stretched column width depends
                // on the item width. Posting waits until layout has run, and the posted code reads
                // data.columns again when it runs.
                if (holder.scrollView.width == 0) {
                    // defer binding cause missing width
                    holder.scrollView.post {
                        bindScrollableColumns(holder, data.columns, false, position)
                    }
                } else {
                    bindScrollableColumns(holder, data.columns, false, position)
                }
            }
        } else {
            bindFixedColumns(holder, position)
        }
    }

    private fun bindFixedColumns(holder: SevGridViewHolder, pos: Int) {
        // More than one TITLE cell across the whole grid means the first column is taken out of
        // the scrolling part and pinned in fixedContainer.
        val hasMarketTitle = data.columns.flatten().count { it.type == RowType.TITLE } > 1

        val columns = if (hasMarketTitle) {
            // ignore market title when calculating
            data.columns.subList(1, data.columns.size)
        } else data.columns

        // This is computed on the reduced list and also passed to the pinned column, so its first
        // cell gets the same 32dp title height as the scrolling columns and rows line up.
        val hasColumnTitles = columns.size > 2 && columns[0].firstOrNull()?.type == RowType.TITLE && columns[1].firstOrNull()?.type == RowType.TITLE

        if (hasMarketTitle) {
            val fixedColumnWidth = DensityUtils.dpToPx(holder.context, COLUMN_WIDTH_DP)

            holder.fixedContainer.visibility = View.VISIBLE
            bindColumn(holder.fixedContainer, data.columns[0], fixedColumnWidth, pos, hasColumnTitles)
            // Only the top padding is changed, to 8dp, and the other three paddings are kept.
            holder.fixedContainer.setPadding(holder.fixedContainer.paddingLeft, DensityUtils.dpToPx(holder.context, 8f), holder.fixedContainer.paddingRight, holder.fixedContainer.paddingBottom)
        } else {
            holder.fixedContainer.visibility = View.GONE
        }

        // WRAP_CONTENT lets the content grow wider than the scroll view so fixed 96dp columns can
        // scroll.
        holder.scrollContent.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        bindScrollableColumns(holder, columns, true, pos)
    }

    private fun bindScrollableColumns(holder: SevGridViewHolder, scrollableColumns: List<List<Row>>, needScroll: Boolean, pos: Int) {
        val hasColumnTitles = scrollableColumns.size > 2 && scrollableColumns[0].firstOrNull()?.type == RowType.TITLE && scrollableColumns[1].firstOrNull()?.type == RowType.TITLE

        scrollableColumns.forEachIndexed { i, column ->
            val columnLayout: ViewGroup

            // Column layouts are matched to columns by index and created only when this bind needs
            // more than already exist.
            if (i < holder.scrollContent.childCount) {
                columnLayout = holder.scrollContent.getChildAt(i) as ViewGroup
            } else {
                columnLayout = createColumnLayout(holder.context)
                holder.scrollContent.addView(columnLayout)
            }

            columnLayout.visibility = View.VISIBLE

            // A reused column keeps its cells only if the count matches and every child has the
            // view class its row type needs. Any mismatch clears the column, so bindColumn creates
            // fresh cells.
            if (columnLayout.childCount != column.size) {
                columnLayout.removeAllViews()
            } else {
                // check existing views and remove them if they type mismatch
                val filtered = column.filterIndexed { i, cell ->
                    val child = columnLayout.getChildAt(i)
                    // A null row type throws here.
                    when (cell.type!!) {
                        RowType.EMPTY, RowType.TITLE -> child is FrameLayout
                        RowType.SELECTION, RowType.LOCK -> child is SelectableCellView
                    }
                }

                if (filtered.size != column.size) columnLayout.removeAllViews()
            }

            // Example: item width 1080px at density 3 gives 1074px, and with a 24px horizontal
            // padding the stretched width is (1074 - 48) / 3 columns = 342px. The division only
            // runs inside the loop, so an empty column list never reaches it.
            val scrollViewWidth = holder.itemView.width - DensityUtils.dpToPx(holder.context, 2f)
            val scrollableColumnWidth = if (needScroll)
                DensityUtils.dpToPx(holder.context, COLUMN_WIDTH_DP)
            else
                (scrollViewWidth - holder.context.resources.getDimensionPixelSize(R.dimen.sev_grid_horizontal_padding) * 2) / data.columns.size

            bindColumn(columnLayout, column, scrollableColumnWidth, pos, hasColumnTitles)
        }

        if (scrollableColumns.size < holder.scrollContent.childCount) {
            for (i in scrollableColumns.size until holder.scrollContent.childCount) {
                holder.scrollContent.getChildAt(i).visibility = View.GONE
            }
        }
    }

    private fun createColumnLayout(context: Context): LinearLayout {
        val columnLayout = LinearLayout(context)
        columnLayout.orientation = LinearLayout.VERTICAL

        return columnLayout
    }

    private fun bindColumn(columnContainer: ViewGroup, column: List<Row>, columnWidth: Int, pos: Int, hasTitles: Boolean) {
        // Width and padding are set inside the cell loop, so a column with no rows keeps whatever
        // width and padding it had before.
        column.forEachIndexed { cellI, cell ->
            (columnContainer.layoutParams as LinearLayout.LayoutParams).width = columnWidth
            DensityUtils.dpToPx(columnContainer.context, 4f).let { columnContainer.setPadding(it, 0, it, 0) }

            val cellView: View

            // Reuse by index relies on the caller having cleared containers whose children no
            // longer fit the row types.
            if (cellI < columnContainer.childCount) {
                cellView = columnContainer.getChildAt(cellI)
            } else {
                cellView = createCellView(columnContainer.context, cell)
                columnContainer.addView(cellView)
            }

            bindCell(cellView, cell, pos)

            val height: Int

            // This height replaces the one given in createCellView on every bind, so a recycled
            // cell follows the current title layout.
            if (hasTitles && cellI == 0) {
                height = DensityUtils.dpToPx(columnContainer.context, 32f)
            } else {
                height = getRowHeight(cellView.context)
            }

            cellView.layoutParams.height = height
        }
        
        // Extra cells are hidden, and bindCell sets visibility again for every cell it binds, so
        // reused cells reappear.
        if (column.size < columnContainer.childCount) {
            for (i in column.size until columnContainer.childCount) {
                columnContainer.getChildAt(i).visibility = View.GONE
            }
        }
    }

    private fun createCellView(context: Context, cell: Row): View {
        val rowHeight = getRowHeight(context)
        val selectionMargin = 4f
        val singlePickMargin = 12f

        // The margin is 12dp for EasyPick grids and 4dp otherwise, and it is applied as a bottom
        // margin only.
        val margin = DensityUtils.dpToPx(context, if (data.isFromEasyPick) singlePickMargin else selectionMargin)

        var cellView: View
        when (cell.type!!) {
            // EMPTY and TITLE share the same FrameLayout shape, so a cell can switch between the
            // two on rebind without being recreated.
            RowType.EMPTY, RowType.TITLE -> {
                cellView = FrameLayout(context)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
                layoutParams.gravity = Gravity.CENTER
                // When titleMarginDp is set, it overrides the bottom margin of title and empty
                // cells only.
                val titleMargin = if (data.titleMarginDp != null) DensityUtils.dpToPx(context, data.titleMarginDp!!) else margin

                layoutParams.setMargins(0, 0, 0, titleMargin)

                cellView.layoutParams = layoutParams

                val textView = ParticipantNameView(context)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.setTextColor(ResourceUtils.getColor(context, R.color.sev_grid_title_text))
                textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                textView.gravity = Gravity.CENTER
                textView.maxLines = 2
                textView.ellipsize = TextUtils.TruncateAt.END
                cellView.addView(textView)
            }
            RowType.SELECTION, RowType.LOCK -> {
                cellView = SevSelectionView(context)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight)
                layoutParams.gravity = Gravity.CENTER

                if (data.isFromEasyPick) {
                    cellView.setBackgroundStyle(R.drawable.sev_selection_background_easy_pick, R.color.sev_selection_easy_pick_text)
                } else {
                    cellView.setBackgroundStyle(R.drawable.sev_selection_background, R.color.sev_selection_text)
                }

                layoutParams.setMargins(0, 0, 0, margin)
                cellView.layoutParams = layoutParams
            }
        }

        return cellView
    }

    private fun bindCell(cellView: View, cell: Row, pos: Int) {
        when (cell.type!!) {
            RowType.EMPTY -> {
                // INVISIBLE keeps the cell's space, so rows stay aligned across columns.
                cellView.visibility = View.INVISIBLE
            }
            RowType.TITLE -> {
                val titleRow = cell as TitleRow
                cellView.visibility = View.VISIBLE
                val textView = (cellView as ViewGroup).getChildAt(0) as ParticipantNameView
                textView.setText(titleRow.title)
                // The other participant is passed only when the row reports one, and null
                // otherwise.
                textView.bind(titleRow.sport, titleRow.participant, if (titleRow.hasOtherParticipant()) titleRow.otherParticipant else null, true)
            }
            RowType.SELECTION, RowType.LOCK -> {
                cellView.visibility = View.VISIBLE
                val selectionView = cellView as SevSelectionView
                // The click callback captures this cell and the adapter position from this bind.
                SelectionsRowAdapter.bindCell(selectionView, cell) { data.selectCell(cell, pos) }
                if (cell is SelectionRow) {
                    val market = cell.market
                    // The tag is set to the market id, or to null when the row has no market.
                    selectionView.setTag(market?.id)
                }
            }
        }
    }

    class SevGridViewHolder internal constructor(itemView: View, type: ItemType) : BaseViewHolder(itemView, type) {
        val fixedContainer = itemView.findViewById<ViewGroup>(R.id.fixed_container)
        val scrollView: BaseHorizontalScrollView = itemView.findViewById(R.id.scroll_view)
        /**
         * Columns are added to the scroll view's first child, so the layout must give it a
         * ViewGroup as that child.
         */
        val scrollContent: ViewGroup = scrollView.getChildAt(0) as ViewGroup
        val shadowView: View

        init {
            itemView.background = RowSelectionDrawable(context, SevGridRowSelectionsData.RowPosition.OTHER)

            shadowView = itemView.findViewById(R.id.shadow_view)

            // The shadow shows only while the content is scrolled away from its left edge.
            scrollView.setOnScrollChangeListener { _, scrollX, _, _, _ ->
                shadowView.visibility = if (scrollX == 0) View.GONE else View.VISIBLE
            }
            scrollView.setCustomSolidColor(ResourceUtils.getColor(context, R.color.sev_grid_scroll_solid))
        }
    }

    companion object {
        /**
         * This is the column count at or below which a grid without selections is stretched
         * instead of scrolled.
         */
        private val MIN_COLUMNS = 4
        val COLUMN_WIDTH_DP = 96f

        /**
         * The pixel dimension is scaled again by max(density × 0.85, 1). Example: 120px at density
         * 3 gives 120 × 2.55 = 306px, while at density 1 the factor is clamped to 1 and the height
         * stays 120px.
         */
        fun getRowHeight(context: Context): Int {
            return (context.resources.getDimensionPixelSize(R.dimen.sev_grid_row_height) *
                    Math.max(DensityUtils.getDensity(context) * 0.85f, 1f)).toInt()
        }
    }
}
