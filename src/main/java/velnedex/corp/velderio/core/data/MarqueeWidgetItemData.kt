/*
 * A row wrapping a marquee widget and its child rows, taking its id from widget.id.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.MarqueeWidget

class MarqueeWidgetItemData(val widget: MarqueeWidget, val items: List<BaseListItem>) :
        BaseListItem(widget.id) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.MARQUEE_WIDGET

}
