/*
 * Behaves like ViewMoreListItem but reports VIEW_MORE_BB_ACCA as its type.
 */
package velnedex.corp.velderio.core.data

class ViewMoreListItemBBAcca(
    id: String,
    isExpanded: Boolean,
    callback: ViewMoreListItem.ViewMoreCallback
) : ViewMoreListItem(id, isExpanded, callback, false) {
    override fun getType(): ItemType = ItemType.VIEW_MORE_BB_ACCA
}
