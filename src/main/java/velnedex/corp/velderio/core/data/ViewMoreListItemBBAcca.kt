package velnedex.corp.velderio.core.data

/**
 * Differs from ViewMoreListItem only in item type; isSpecial is always false.
 */
class ViewMoreListItemBBAcca(
    id: String,
    isExpanded: Boolean,
    callback: ViewMoreListItem.ViewMoreCallback
) : ViewMoreListItem(id, isExpanded, callback, false) {
    override fun getItemType(): ListItemType = ListItemType.VIEW_MORE_BB_ACCA
}
