package velnedex.corp.velderio.core.bet_browser

// Default handlers: both actions do nothing unless overridden.
fun onItemPrimary(
    listener: BrowserItem.ItemListener,
    item: BrowserItem,
    position: Int,
) {
}

/**
 * It has the same signature as onItemPrimary, so either can stand in for the other.
 */
fun onItemSecondary(
    listener: BrowserItem.ItemListener,
    item: BrowserItem,
    position: Int,
) {
}
