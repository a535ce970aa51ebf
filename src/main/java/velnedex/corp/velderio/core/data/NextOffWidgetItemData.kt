/*
 * Wraps NextOffListItem entries together as one next-off widget row.
 */
package velnedex.corp.velderio.core.data

class NextOffWidgetItemData (id: String, val items: List<NextOffListItem>): BaseListItem(id) {
    override fun getType(): ItemType =
        ItemType.NEXT_OFF_WIDGET
}
