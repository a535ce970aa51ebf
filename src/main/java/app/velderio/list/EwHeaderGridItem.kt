/*
 * Reuses the each-way header binding and then adapts the row for a grid, with 12dp side margins
 * and a row-selection background.
 */
package app.velderio.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.EwHeaderListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class EwHeaderGridItem(data: ListItemEntry<EwHeaderListItem>) : EwHeaderItem(data) {

    override fun bindViewHolder(holder: EwHeaderItem.EwHeaderHolder, position: Int, recyclerView: RecyclerView) {
        // Super runs first, so the header text and its visibility are set before the grid-specific
        // layout and background are applied.
        super.bindViewHolder(holder, position, recyclerView)

        val eventMargin = DensityUtils.dpToPx(holder.context, 12f)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
            leftMargin = eventMargin
            rightMargin = eventMargin
        }
        // A new drawable is built on every bind, and every row gets the OTHER row position.
        holder.itemView.background = RowSelectionDrawable(
            holder.itemView.context,
            SevGridRowSelectionsData.RowPosition.OTHER
        )
    }
}
