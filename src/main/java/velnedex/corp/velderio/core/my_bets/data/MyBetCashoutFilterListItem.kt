/*
 * A list row of type MY_BET_CASHOUT_FILTER that shows a title and passes each click, with its
 * anchor view and row position, to the ClickCallback given at construction.
 */
package velnedex.corp.velderio.core.my_bets.data

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class MyBetCashoutFilterListItem(val title: String, private val callback: ClickCallback) :
    BaseListItem(title) {
    override fun getType(): ListItem.ItemType {
        return ListItem.ItemType.MY_BET_CASHOUT_FILTER
    }

    fun dispatchClick(anchorView: Any, position: Int) {
        callback.onAnchorClicked(anchorView, position)
    }

    interface ClickCallback {
        fun onAnchorClicked(anchorView: Any, position: Int)
    }
}
