package app.views

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.NavigationEntry

/**
 * The sheet where the user picks and orders the sports shortcuts of the lobby.
 */
interface SportsWidgetEditView : NavigationEntry {
    /**
     * Shows the pinned shortcuts first, then the other available ones.
     */
    fun bindItems(items: List<BaseListItem>)
}
