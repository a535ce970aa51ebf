/*
 * Binds an outright selection row in a single-event grid. The shared selection binding runs first.
 * The row then gets a background drawn for its position in the group, the last row hides its
 * divider, and 12 dp side margins are set on the row's layout params.
 */
package app.velderio.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.ui.RowSelectionDrawable
import app.ui.SelectableCellView
import velnedex.corp.velderio.core.data.ListItemDataSevRegularOutright
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class SevRegularOutrightItem(data: ListItemEntry<ListItemDataSevRegularOutright>) : MevSelectionItem<SelectableCellView>(data) {

    override fun bindViewHolder(
        vh: MevSelectionItem.SelectionHolder<SelectableCellView>,
        position: Int,
        recyclerView: RecyclerView
    ) {
        super.bindViewHolder(vh, position, recyclerView)

        val data = item as ListItemDataSevRegularOutright
        vh.itemView.background = RowSelectionDrawable(vh.itemView.context, data.sevPosition)
        if (data.sevPosition == SevGridRowSelectionsData.RowPosition.LAST) {
            vh.divider.visibility = View.GONE
        }

        // The cast requires the parent to supply MarginLayoutParams, and the margins are changed
        // in place on every bind.
        val melgs: Int = DensityUtils.dpToPx(vh.context, 12f)
        (vh.itemView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = melgs
        (vh.itemView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = melgs
    }
}
