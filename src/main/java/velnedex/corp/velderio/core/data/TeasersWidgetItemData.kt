/*
 * Widget row holding a list of teasers and a callback that receives clicks either with the teaser
 * alone or with its position.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.data.teaser.Teaser

class TeasersWidgetItemData(
    id: String,
    val callback: TeasersCallback,
    val teaserData: List<Teaser>
) : BaseListItem(id) {

    override fun getType(): ItemType {
        return ItemType.TEASERS_WIDGET
    }

    interface TeasersCallback {
        fun onTeaserClickAt(data: Teaser, position: Int)
        fun onTeaserClick(data: Teaser)
    }

}
