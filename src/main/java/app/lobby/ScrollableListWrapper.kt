/*
 * Presents a RecyclerController as a ScrollableItemList, forwarding scrolling, listeners and data
 * changes to it and ScreenHost members to parent. indexOfId scans recycler.items from the start
 * and uses the first match; findPositionById, getPositionOfId and removeItem rely on it.
 * containsId looks only at visibleItems. Pixel values come from the layout manager, which only
 * knows views currently laid out, so offsets and heights of off-screen items come back as 0.
 */
package app.lobby

import android.content.res.Configuration
import app.jalvedor.scroll.RecyclerController
import app.velderio.list.VelderioListItem
import app.tabs.ScrollableItemList
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.Navigator

/**
 * Adapter that wraps a [RecyclerController] to expose it as a [ScrollableItemList].
 *
 * This provides a uniform scroll/data interface for list screens,
 * delegating all methods to the underlying [RecyclerController] and the parent [ScreenHost].
 */
class ScrollableListWrapper(
    private val parent: ScreenHost,
    val recycler: RecyclerController
) : ScrollableItemList, ScreenHost by parent {

    override val itemCount: Int get() = recycler.itemCount

    override fun isVisible2(): Boolean = parent.isVisible2()
    override fun getNavigation(): Navigator? = parent.getNavigation()

    override fun indexOfId(id: String): Int {
        // Returns the first index whose getId matches, or -1 when none does.
        recycler.items.forEachIndexed { index, item ->
            if (item.getId() == id) return index
        }
        return -1
    }
    /**
     * Clears by replacing the items with an empty list.
     */
    override fun clearItems() { recycler.setItems(emptyList()) }
    override fun scrollToPositionWithOffset(position: Int, offset: Int) {
        recycler.scrollToPositionWithOffset(position, offset)
    }

    override fun addScrollListener(listener: ScrollableItemList.ScrollListener) {
        recycler.addScrollCallback(listener)
    }

    override fun removeScrollListener(listener: ScrollableItemList.ScrollListener) {
        recycler.removeScrollCallback(listener)
    }

    override fun scrollToId(id: String) {
        recycler.scrollToItemId(id)
    }

    override fun addItemPairListener(listener: ScrollableItemList.ItemPairListener) {
        recycler.addDataListener(listener)
    }

    override fun removeItemPairListener(listener: ScrollableItemList.ItemPairListener) {
        // Removes straight from dataChangeListeners, while adding goes through addDataListener.
        recycler.dataChangeListeners.remove(listener)
    }

    override fun scrollToPosition(position: Int) {
        recycler.scrollToPosition(position)
    }

    override fun updateItems(update: (BaseListItem) -> BaseListItem?) {
        // Each item is asserted non-null before it reaches update; a null item throws
        // NullPointerException.
        recycler.updateItems { item -> update(item!!) }
    }

    override val firstVisiblePosition: Int get() = recycler.firstVisiblePosition
    override fun findPositionById(id: String): Int {
        // Returns a pixel offset, not an index: the view's top minus the list's top padding, e.g.
        // top 120 and padding 20 give 100. An unknown id or a view that isn't laid out gives 0,
        // the same as an item at the top.
        val v = recycler.layoutManager.findViewByPosition(indexOfId(id)) ?: return 0
        return v.top - recycler.recyclerView.paddingTop
    }

    override fun containsId(id: String): Boolean {
        // Only visible items are checked, so an id that exists but is out of view returns false.
        recycler.visibleItems.forEach { item ->
            if (item.getId() == id) return true
        }
        return false
    }

    fun scrollToClickableItem(id: String) {
        // Matches on the wrapped data's id rather than getId; when nothing matches, no scroll
        // happens.
        val position = recycler.findIndex { item -> item is VelderioListItem<*, *> && item.data.id == id }
        if (position != -1) {
            scrollToPosition(position)
        }
    }

    override val height: Int get() = recycler.recyclerView.height
    override fun getPositionOfId(id: String): Int {
        // Returns the item view's height in pixels, or 0 when the id is unknown or its view isn't
        // laid out.
        val view = recycler.layoutManager.findViewByPosition(indexOfId(id))
        return view?.height ?: 0
    }

    override fun scrollBy(dx: Int, dy: Int) {
        // Animated scroll rather than an immediate jump.
        recycler.recyclerView.smoothScrollBy(dx, dy)
    }

    override fun resetScrollListener() {
        recycler.clearScrollState()
    }

    override fun getVisibleItemPositions(result: IntArray) {
        // result needs at least 3 slots: first fully visible, last fully visible and last partly
        // visible position. Each is NO_POSITION (-1) when nothing qualifies.
        result[0] = recycler.layoutManager.findFirstCompletelyVisibleItemPosition()
        result[1] = recycler.layoutManager.findLastCompletelyVisibleItemPosition()
        result[2] = recycler.layoutManager.findLastVisibleItemPosition()
    }

    override fun notifyDataChanged() {
        recycler.dataAdapter.notifyDataSetChanged()
    }

    override fun removeItem(id: String) {
        // An unknown id leaves the list untouched.
        val index = indexOfId(id)
        if (index != -1) {
            recycler.removeItem(index)
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Only a switch to portrait rebinds all items; other orientations are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recycler.dataAdapter.notifyDataSetChanged()
        }
    }
}
