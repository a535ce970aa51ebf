/*
 * List row wrapping a BonusListWidget under the widget's own id. It keeps a callback that takes
 * the widget and an AnchorOffset location.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.BonusListWidget
import geometry.AnchorOffset

class BonusListWidgetItemData(
    val widget: BonusListWidget,
    val callback: BonusListWidgetItemData.BonusListWidgetCallback
) : BaseListItem(widget.id) {

    override fun getType(): ItemType =
        ItemType.BONUS_LIST_WIDGET

    interface BonusListWidgetCallback {
        fun onWidgetClicked(widgetData: BonusListWidget, location: AnchorOffset)
    }
}
