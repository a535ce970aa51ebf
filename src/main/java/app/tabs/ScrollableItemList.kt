package app.tabs

import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.data.BaseListItem

/**
 * Positions are indices into the list; ids are the stable string ids of items.
 */
interface ScrollableItemList : ScreenHost {
    val itemCount: Int
    val height: Int
    val firstVisiblePosition: Int

    /**
     * Returns visible items positions:
     * 0 -> first completely visible position
     * 1 -> last completely visible position
     * 2 -> last partially visible position
     * RecyclerView.NO_POSITION will be set if no completely/partially visible items is available for
     * corresponding position
     *
     * @param result Array of size 3 for result
     */
    fun getVisibleItemPositions(result: IntArray)

    /**
     * Looking for the specified id. Returns its first found position or -1, if the data set does not contain the given item
     *
     * @param id a stable item id
     *
     * @return the first position of the item with the given id or -1 if the list does not
     * contain an item with the given id
     */
    fun indexOfId(id : String) : Int

    /**
     * Checks whether an items with the specified id exists in the list
     *
     * @param id stable id of an item
     *
     * @return whether the list contains an item with the given id
     */
    fun containsId(id: String): Boolean
    /**
     * Removes every item; position lookups then find nothing.
     */
    fun clearItems()
    fun addScrollListener(listener: ScrollListener)
    fun removeScrollListener(listener: ScrollListener)
    fun addItemPairListener(listener: ItemPairListener)
    fun removeItemPairListener(listener: ItemPairListener)
    /**
     * Removes the item with the given stable id.
     */
    fun removeItem(id: String)

    /**
     * Notifies the attached observers that the underlying data has been changed.
     */
    fun notifyDataChanged()

    /**
     * Scrolls the list to the specified item
     *
     * @param position The position of the item in the list
     */
    fun scrollToPosition(position: Int)

    /**
     * Scrolls the list to the given binding id
     *
     * @param id Binding id of the item
     */
    fun scrollToId(id: String)

    /**
     * Applies a simple scrolling of list contents on given axis.
     *
     *
     * Visually, this means that contents move by (-x,-y) but
     * internally start at (x,y).
     *
     * @param dx Pixel offset from current horizontal scroll position
     * @param dy Pixel offset from current vertical scroll position
     */
    fun scrollBy(dx: Int, dy: Int)

    /**
     * Stops the scroll in progress, so it does not carry on after the list is repositioned.
     */
    fun resetScrollListener()

    /**
     * Scrolls the list to the item with specified position and an offset from the list's top
     *
     * @param position Position to scroll to
     * @param offset   Amount to scroll with
     */
    fun scrollToPositionWithOffset(position: Int, offset: Int)

    /**
     * Finds the index of the first item with the specified id and scrolls to it
     *
     * @param id Id to look for
     * @return Position of the first item with the specified id
     */
    fun findPositionById(id: String): Int
    /**
     * Takes a function from each item to the item that replaces it.
     */
    fun updateItems(update: (item : BaseListItem) -> BaseListItem?)
    /**
     * Lookup by stable id, like indexOfId; findPositionById differs in that it also scrolls.
     */
    fun getPositionOfId(id : String) : Int

    /**
     * Listener for list size changes
     */
    interface ItemPairListener {
        /**
         * Receives two items at once rather than a single count.
         */
        fun onItemsChanged(first: BaseListItem, second: BaseListItem)
    }

    /**
     * onScrolled reports offsets for one scroll step; onScrollIdle reports that scrolling has
     * stopped.
     */
    interface ScrollListener {
        fun onScrolled(dx: Int, dy: Int)
        fun onScrollIdle()
    }
}
