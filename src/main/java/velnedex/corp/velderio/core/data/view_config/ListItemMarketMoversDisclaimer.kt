/*
 * List item of type MARKET_MOVER_DISCLAIMER that holds a Runnable and runs it each time
 * invokeCallback is called.
 */
package velnedex.corp.velderio.core.data.view_config

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem

class ListItemMarketMoversDisclaimer(private val callback: Runnable) :
    BaseListItem("MARKET_MOVER_DISCLAIMER") {

    override fun getType(): ListItem.ItemType {
        return ListItem.ItemType.MARKET_MOVER_DISCLAIMER
    }

    fun invokeCallback() {
        callback.run()
    }
}
