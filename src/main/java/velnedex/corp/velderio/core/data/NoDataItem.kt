/*
 * Empty-state row with optional texts and an adjustable margin; every instance shares the
 * class-name id.
 */
package velnedex.corp.velderio.core.data

class NoDataItem(val title: String? = null, val subtitle: String? = null) : BaseListItem(NoDataItem::class.java.name) {
    var verticalMarginDp = 0f

    override fun getType(): ItemType =
        ItemType.NO_DATA
}
