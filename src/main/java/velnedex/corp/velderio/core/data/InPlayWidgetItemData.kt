/*
 * A list row holding several in-play widget event items under one id.
 */
package velnedex.corp.velderio.core.data

class InPlayWidgetItemData(
    id: String,
    val items: List<InPlayWidgetEventListItem>
) : BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.INPLAY_WIDGET
    }
}
