/*
 * Marks browser entries; its listener receives clicks and long-clicks with the item's position.
 */
package velnedex.corp.velderio.core.bet_browser

interface BrowserItem {

    interface ItemListener {

        fun onItemClick(item: BrowserItem, position: Int)
        fun onItemLongClick(item: BrowserItem, position: Int)
    }

}
