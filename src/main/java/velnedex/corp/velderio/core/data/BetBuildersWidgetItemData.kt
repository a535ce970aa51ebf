/*
 * Wraps a bet builder widget as one list row. On construction, it turns the widget's selection
 * items into a filtered, typed list.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData
import velnedex.corp.velderio.core.navigation.PageType

class BetBuildersWidgetItemData(
    widget: BetBuilderAccasWidgetItemData,
    selectionCallback: SevBetBuilderSelectionItemData.SelectionCallback,
    pageType: PageType?
) : BaseListItem(widget.id) {
    /**
     * Items of any other type are dropped, and each kept item is cast and has its pageType
     * overwritten in place. The list is fixed at construction, so later widget changes are not
     * reflected.
     */
    val items: List<SevBetBuilderSelectionItemData> =
        widget.buildSelectionItems(selectionCallback)
            .filter { it.type == ItemType.SEV_BET_BUILDER_SELECTION }
            .map { item ->
                val data = item as SevBetBuilderSelectionItemData
                data.pageType = pageType
                data
            }

    override fun getType(): ItemType =
        ItemType.BET_BUILDERS_WIDGET
}
