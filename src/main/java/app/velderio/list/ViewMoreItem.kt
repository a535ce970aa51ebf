/*
 * Gives the ViewMoreItem2 base its localized view-more and view-less strings. After the base bind,
 * it restyles the row as a MIDDLE-placement bar, hides the divider and sets 12dp side margins.
 */
package app.velderio.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lobby.DensityUtils
import app.ui.BarDrawable
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.data.ViewMoreListItem

class ViewMoreItem(data: ViewMoreListItem) : ViewMoreItem2<ViewMoreItem2.ViewMoreHolder>(data) {

    override fun getViewMoreText(context: Context): String = context.getString(StringRes.viewMore)

    override fun getViewLessText(context: Context): String = context.getString(StringRes.viewLess)

    override fun bindViewHolder(holder: ViewMoreItem2.ViewMoreHolder, position: Int, parent: RecyclerView?) {
        // The base bind runs first so the styling below overrides anything the base set on the
        // same views.
        super.bindViewHolder(holder, position, parent)
        holder.itemView.background = BarDrawable(holder.context, BarDrawable.Placement.MIDDLE)
        // The ?. skips this line when the holder has no divider view.
        holder.dividerView?.visibility = View.GONE

        // 12dp is converted to pixels for the current screen density.
        val m12 = DensityUtils.dpToPx(holder.context, 12.0f)
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = m12
            rightMargin = m12
        }
    }
}
