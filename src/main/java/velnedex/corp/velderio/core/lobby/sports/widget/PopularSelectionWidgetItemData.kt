/*
 * Wraps a PopularSelectionWidget as a single list item keyed by the widget's id, and carries the
 * callback that its popular-selection rows report to.
 */
package velnedex.corp.velderio.core.lobby.sports.widget

import velnedex.corp.velderio.core.data.ListItem

import velnedex.corp.velderio.core.data.BaseListItem

class PopularSelectionWidgetItemData(val widget: PopularSelectionWidget,
                                     val callback: PopularSelectionItemData.PopularSelectionCallback)
    : BaseListItem(widget.id)
{

    override fun getType(): ListItem.ItemType = ListItem.ItemType.POPULAR_SELECTION_WIDGET
}
