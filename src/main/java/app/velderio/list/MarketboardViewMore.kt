/*
 * Adapts the view-more row of ViewMoreItem2 for a marketboard. After the base binding it sets
 * equal 12dp left and right margins and the LAST row-selection background. The inherited
 * showDivider flag is turned off when the item is built, before any bind.
 */
package app.velderio.list

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.lobby.DensityUtils
import app.ui.RowSelectionDrawable
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.ViewMoreListItem
import velnedex.corp.velderio.core.single_event.data.list.SevGridRowSelectionsData

class MarketboardViewMore(listItem: ListItemEntry<ViewMoreListItem>) :
    ViewMoreItem2<ViewMoreItem2.ViewMoreHolder>(listItem) {

    override fun bindViewHolder(holder: ViewMoreItem2.ViewMoreHolder, position: Int, recyclerView: RecyclerView) {
        super.bindViewHolder(holder, position, recyclerView)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.leftMargin = DensityUtils.dpToPx(holder.itemView.context, 12f)
            // Copying the converted left value keeps both sides identical, and the top and bottom
            // margins are left unchanged.
            it.rightMargin = it.leftMargin
        }
        holder.itemView.setBackground(RowSelectionDrawable(holder.itemView.context, SevGridRowSelectionsData.RowPosition.LAST))
    }

    init {
        showDivider = false
    }
}
