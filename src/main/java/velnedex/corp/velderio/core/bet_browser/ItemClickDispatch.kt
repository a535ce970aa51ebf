/*
 * Routes an item click to the listener's click or long-click callback by the primary flag.
 */
package velnedex.corp.velderio.core.bet_browser

fun dispatchItemClick(
    item: BrowserItem,
    callback: BrowserItem.ItemListener,
    isClickPrimary: Boolean,
    position: Int,
) = when (isClickPrimary) {
    true -> callback.onItemClick(item, position)
    false -> callback.onItemLongClick(item, position)
}
