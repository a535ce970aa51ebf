/*
 * Declares the sports lobby screen contract, on top of NavigationPage and ValtaRenView: it shows
 * list items with a client context, toggles loading and error indicators, and exposes a
 * VisibilityListener.
 */
package velnedex.corp.velderio.core.lobby.sports

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.ValtaRenView
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.VisibilityListener
import velnedex.corp.velderio.core.navigation.NavigationPage

interface SportsLobbyView : NavigationPage, ValtaRenView {
    fun showItems(clientContext: ClientContext, items: MutableList<out BaseListItem>)

    fun setLoadingVisibility(visibility: Boolean)

    fun getSportsData(): VisibilityListener

    fun setErrorVisibility(visibility: Boolean)
}
