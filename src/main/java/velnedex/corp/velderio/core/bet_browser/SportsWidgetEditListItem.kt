/*
 * Wraps a sports ribbon link as an editable list item keyed by its id, and forwards move and drag
 * actions to the EditListener given at construction; moves go to the pinned or unpinned callback
 * by isPinned.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class SportsWidgetEditListItem(val link: SportsRibbonLink,
                               val isPinned: Boolean,
                               val draggedItemId: String?,
                               private val callback: EditListener) : BaseListItem(link.id) {

    override fun getType(): ListItem.ItemType = ListItem.ItemType.SPORTS_WIDGET_EDIT_ITEM

    fun moveToPosition(position: Int) {
        if (isPinned) {
            callback.onPinnedItemMoved(this, position)
        } else {
            callback.onUnpinnedItemMoved(this, position)
        }
    }

    fun startDrag() {
        callback.onDragStarted(this)
    }

    /**
     * Unlike onDragStarted, the cancel callback gets no item, so the listener cannot tell which
     * item called it.
     */
    fun cancelDrag() {
        callback.onDragCancelled()
    }

    interface EditListener {

        fun onPinnedItemMoved(item: SportsWidgetEditListItem, position: Int)

        fun onUnpinnedItemMoved(item: SportsWidgetEditListItem, position: Int)

        fun onDragStarted(draggingItem: SportsWidgetEditListItem)

        fun onDragCancelled()
    }
}
