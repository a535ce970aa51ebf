/*
 * A VIEW_MORE list item with an expanded flag and a mutable, nullable data id. triggerCallback
 * passes the item itself to its callback, so one callback can tell many items apart. Subclasses
 * override getType to report other types.
 */
package velnedex.corp.velderio.core.data

open class ViewMoreListItem(
    id: String,
    private val isExpanded: Boolean,
    private val callback: ViewMoreCallback,
    private val isSpecial: Boolean = false
) : BaseListItem(id) {
    /**
     * Starts null and changes only through setDataId.
     */
    private var dataId: String? = null

    override fun getType(): ItemType = ItemType.VIEW_MORE

    fun getDataId(): String? = dataId

    fun setDataId(dataId: String?) {
        this.dataId = dataId
    }

    fun isExpanded(): Boolean = isExpanded

    fun triggerCallback() {
        callback.onViewMoreClicked(this)
    }

    interface ViewMoreCallback {
        fun onViewMoreClicked(item: ViewMoreListItem)
    }
}
