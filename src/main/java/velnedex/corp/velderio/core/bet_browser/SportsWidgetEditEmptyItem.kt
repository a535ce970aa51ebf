package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BaseListItem.ListItemType

/**
 * Every instance shares this fixed id.
 */
class SportsWidgetEditEmptyItem : BaseListItem("SPORTS_WIDGET_EDIT_EMPTY") {

    override val type: ListItemType
        get() = ListItemType.SPORTS_WIDGET_EDIT_EMPTY

}
