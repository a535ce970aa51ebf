/*
 * Wraps an event and one of its markets as a specials list item whose id the caller supplies.
 * Clicks are sent to the private callback along with their list position.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.Market

class SevSpecialItemData(id: String,
                         val event: Event,
                         val market : Market,
                         val isSingleItem: Boolean,
                         private val callback: SpecialItemCallback
) : BaseListItem(id) {

    override fun getType(): ItemType =
        ItemType.SEV_SPECIALS_MARKET

    fun notifyItemClick(pos: Int) {
        callback.onRecyclerItemClick(pos, this)
    }

    interface SpecialItemCallback {
        fun onRecyclerItemClick(recyclerPosition: Int, data: SevSpecialItemData)
    }
}
