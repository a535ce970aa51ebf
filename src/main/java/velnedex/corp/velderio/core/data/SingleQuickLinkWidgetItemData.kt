/*
 * List item for one quick link widget, using the widget's id as its id; the callback gets the
 * widget back.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.SingleQuickLinkWidget

class SingleQuickLinkWidgetItemData(
    val widget: SingleQuickLinkWidget,
    val callback: QuickLinkCallback
) : BaseListItem(widget.id) {

    override fun getType(): ItemType =
        ListItem.ItemType.SINGLE_QUICK_LINK_WIDGET

    interface QuickLinkCallback {
        fun onQuickLinkClick(widget: SingleQuickLinkWidget)
    }
}
