/*
 * Behaves like ViewMoreListItem but reports VIEW_MORE_SPECIALS as its type.
 */
package velnedex.corp.velderio.core.data

class ViewMoreListItemSpecials(
    id: String,
    isExpanded: Boolean,
    callback: ViewMoreListItem.ViewMoreCallback
) : ViewMoreListItem(id, isExpanded, callback, false) {
    override fun getType(): ItemType = ItemType.VIEW_MORE_SPECIALS
}
