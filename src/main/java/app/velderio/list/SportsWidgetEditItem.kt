/*
 * A row in an editor for a sports widget's links. It shows the link's icon and title and an action
 * label that differs between pinned and unpinned items, and pinned items can be dragged to
 * reorder. The icon drawable is built by SportsRibbonItem.createLinkDrawable and set on the holder
 * through its callback. A drag starts on a long press of a pinned row, or on a touch-down on the
 * container while the holder is checked. In both cases the data item's startDrag runs first, then
 * the RecyclerController's startDrag with the holder. While one row is dragged, the other pinned
 * rows are dimmed and the dragged row gets shifted margins. Recycling the holder cancels the drag
 * on the item it last showed.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import app.lobby.DensityUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.jalvedor.scroll.RecyclerController
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditListItem
import ui.drag.DraggableViewHolder

class SportsWidgetEditItem(item: SportsWidgetEditListItem, private val recycler: RecyclerController) :
    VelderioListItem<SportsWidgetEditListItem, SportsWidgetEditItem.SportsWidgetEditViewHolder>(item), DraggableListItem {

    override fun getType(): ItemType = ItemType.SPORTS_WIDGET_EDIT_ITEM

    /**
     * Only pinned items count as removable, and this value also becomes the holder's checked
     * state.
     */
    override fun isRemovable(): Boolean = getItem().isPinned

    override fun bindViewHolder(holder: SportsWidgetEditViewHolder, column: Int, recyclerView: RecyclerView?) {
        val item: SportsWidgetEditListItem = getItem()
        val context: Context = holder.context
        // Margin, image size and scale are converted from dp on each bind, so they follow the
        // device density.
        val margin = DensityUtils.dpToPx(context, 12f)
        val imageSize = DensityUtils.dpToPx(context, 22f).toFloat()
        val scale = DensityUtils.dpToPx(context, 42f).toFloat()
        val link = item.link
        SportsRibbonItem.createLinkDrawable(
            link,
            context,
            imageSize,
            scale,
            ResourceUtils.getColor(context, ResourceIds2.iconColor)
        ) { drawable ->
            setImage(
                holder,
                drawable
            )
        }
        // Links flagged isFives use their own icon size and show an empty title.
        holder.icon.layoutParams.height = context.resources.getDimensionPixelSize(if (link.isFives) ResourceIdsPrimary.fivesIconSize else ResourceIdsPrimary.sportIconSize)
        holder.icon.layoutParams.width = context.resources.getDimensionPixelSize(if (link.isFives) ResourceIdsPrimary.fivesIconSize else ResourceIdsPrimary.sportIconSize)
        holder.titleView.text = if (link.isFives) "" else link.title
        holder.isChecked = isRemovable()
        holder.container.visibility = if (item.isPinned) View.VISIBLE else View.GONE
        holder.actionView.setText(if (item.isPinned) StringRes.widgetEditActionPinned else StringRes.widgetEditActionUnpinned)
        // The action passes the bound column to moveToPosition as the target position.
        holder.actionView.setOnClickListener { view: View? ->
            removeItemAt(
                item,
                column
            )
        }
        // While a drag is active, every pinned row except the dragged one fades to 0.6; in all
        // other cases the row is fully opaque.
        holder.itemView.alpha = if (item.isPinned && item.draggedItemId != null && item.draggedItemId != item.id) {
            0.6f
        } else {
            1f
        }
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The dragged row is shifted right. With a 36 px margin, the left margin becomes 54 and
        // the right margin 18 instead of 36 and 36.
        if (item.isPinned && item.draggedItemId == item.id) {
            layoutParams.leftMargin = (margin * 1.5f).toInt()
            layoutParams.rightMargin = (margin * 0.5f).toInt()
        } else {
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
        }
        bindTouchActions(holder)
    }

    private fun bindTouchActions(holder: SportsWidgetEditViewHolder) {
        val item: SportsWidgetEditListItem = getItem()
        // Stores the item so onRecycled can cancel its drag later.
        holder.item = item
        if (item.isPinned) {
            holder.itemView.setOnLongClickListener { view: View ->
                item.startDrag()
                recycler.startDrag(holder)
                true
            }
        } else {
            // Clears a long-press listener left by an earlier bind to a pinned item.
            holder.itemView.setOnLongClickListener(null)
        }
        holder.container.setOnTouchListener { view: View?, event: MotionEvent ->
            if (holder.isChecked && event.action == MotionEvent.ACTION_DOWN) {
                item.startDrag()
                recycler.startDrag(holder)
            }
            // Returning false leaves the touch unconsumed, so other handlers still receive it.
            false
        }
    }

    class SportsWidgetEditViewHolder(itemView: View) :
        BaseViewHolder(itemView, ItemType.SPORTS_WIDGET_EDIT_ITEM), DraggableViewHolder {
        val icon: ImageView
        val titleView: TextView
        val actionView: TextView
        val container: View
        var item: SportsWidgetEditListItem? = null
        override var isChecked: Boolean = false

        init {
            container = this.itemView.findViewById(ResourceIds3.sportsWidgetEditContainer)
            icon = this.itemView.findViewById(ResourceIds3.sportsWidgetEditIcon)
            titleView = this.itemView.findViewById(ResourceIds3.sportsWidgetEditTitle)
            actionView = this.itemView.findViewById(ResourceIds3.sportsWidgetEditAction)
        }

        override fun onDetachedFromWindow() {
        }

        /**
         * Cancels any drag still attached to the item when the view is reused, so a recycled row
         * cannot leave it in a dragging state.
         */
        override fun onRecycled() {
            if (item != null) {
                item!!.cancelDrag()
            }
        }
    }

    companion object {
        private fun setImage(holder: SportsWidgetEditViewHolder, drawable: Drawable?) {
            holder.icon.setImageDrawable(drawable)
        }

        private fun removeItemAt(item: SportsWidgetEditListItem, position: Int) {
            item.moveToPosition(position)
        }
    }
}
