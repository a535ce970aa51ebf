package app.lobby

import android.content.res.Configuration
import app.jalvedor.scroll.RecyclerController
import app.velderio.list.ClickableListItem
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
) : ScrollableItemList, ScreenHost {

    override val count: Int get() = recycler.itemCount

    override fun isVisible(): Boolean = parent.isVisible()
    override fun getNavigation(): Navigator? = parent.getNavigation()

    /**
     * Linear scan over every item, not just the visible ones; the first match wins and -1 means
     * the id is absent.
     */
    override fun indexOfId(id: String): Int {
        recycler.items.forEachIndexed { index, item ->
            if (item.getId() == id) return index
        }
        return -1
    }
    override fun clearItems() { recycler.clearItems() }
    override fun scrollToPositionWithOffset(position: Int, offset: Int) {
        recycler.scrollToPositionWithOffset(position, offset)
    }

    override fun addScrollListener(listener: ScrollableItemList.ListScrollListener) {
        recycler.addScrollListener(listener)
    }

    override fun removeScrollListener(listener: ScrollableItemList.ListScrollListener) {
        recycler.removeScrollListener(listener)
    }

    override fun scrollToId(id: String) {
        recycler.scrollToItemId(id)
    }

    override fun addItemRangeChangedListener(listener: ScrollableItemList.SimpleDataListener) {
        recycler.addItemRangeChangedListener(listener)
    }

    override fun removeItemRangeChangedListener(listener: ScrollableItemList.SimpleDataListener) {
        recycler.removeItemRangeChangedListener(listener)
    }

    override fun scrollToPosition(position: Int) {
        recycler.notifyItemChanged(position)
    }

    override fun updateItems(update: (BaseListItem) -> BaseListItem) {
        // The recycler passes a nullable item; a null item throws here instead of reaching update.
        recycler.updateItems { item -> update(item!!) }
    }

    override fun getFirstVisiblePosition(): Int = recycler.firstVisibleItemPosition
    override fun getPositionForId(id: String): Int {
        // Measured from the list's top padding, e.g. top 120 with paddingTop 16 gives 104; a null
        // lookup yields 0.
        val v = recycler.layoutManager.S(indexOfId(id)) ?: return 0
        return v.top - recycler.recyclerView.paddingTop
    }

    /**
     * Only the currently visible items are checked, so an id that is loaded but off screen reports
     * false.
     */
    override fun containsId(id: String): Boolean {
        recycler.visibleItems.forEach { item ->
            if (item.getId() == id) return true
        }
        return false
    }

    override fun scrollToClickableItem(id: String) {
        // Matches on the clickable item's data id rather than getId(); no match leaves the list
        // untouched.
        val position = recycler.findItemIndex { item -> item is ClickableListItem && item.data.id == id }
        if (position != -1) {
            scrollToPosition(position)
        }
    }

    override fun getHeight(): Int = recycler.recyclerView.height
    override fun getPositionForIdTop(id: String): Int {
        // Returns the height of the looked-up view, or 0 when the lookup gives null.
        val view = recycler.layoutManager.S(indexOfId(id))
        return view?.height ?: 0
    }

    override fun scrollBy(dx: Int, dy: Int) {
        recycler.recyclerView.C1(dx, dy)
    }

    override fun getVisibleRange(result: IntArray) {
        recycler.getVisibleRange(result)
    }

    override fun refresh() {
        recycler.refresh()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Only a change to portrait rebinds the whole adapter; other orientation changes leave the
        // items as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            recycler.dataAdapter.notifyDataSetChanged()
        }
    }
}
