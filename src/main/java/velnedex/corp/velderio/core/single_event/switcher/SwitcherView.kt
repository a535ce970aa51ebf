/*
 * Shows the switcher rows, the in-play flag and scrolls to an event id.
 */
package velnedex.corp.velderio.core.single_event.switcher

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.NavigationPage

interface SwitcherView : NavigationPage {
    fun setInplay(inplay: Boolean)

    fun setItems(items: List<BaseListItem>)

    fun scrollToItem(itemId: String)
}
