/*
 * Sports widget edit placeholder item; every instance passes the same fixed string id to
 * BaseListItem.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class SportsWidgetEditEmptyItem : BaseListItem("SPORTS_WIDGET_EDIT_EMPTY") {

    override fun getType(): ListItem.ItemType = ListItem.ItemType.SPORTS_WIDGET_EDIT_EMPTY

}
