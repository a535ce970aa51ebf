/*
 * Wraps a sport source as a list item of type SPORT, keyed by the sport's id, and holds a listener
 * for sport selection.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

/**
 * Sport list item.
 */
class SportListItemData(val sport: ColumnSource,
                        val callback: SportSelectionListener) : BaseListItem(sport.id) {

    override fun getType(): ListItem.ItemType = ListItem.ItemType.SPORT

    interface SportSelectionListener {
        fun onSportSelected(sport: ColumnSource)
    }
}
