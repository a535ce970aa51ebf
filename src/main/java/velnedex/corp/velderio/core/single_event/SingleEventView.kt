/*
 * Contract for a single-event screen, which BetBuilderPresenter drives by sending the two
 * participant names and the list items.
 */
package velnedex.corp.velderio.core.single_event

import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.navigation.NavigationEntry

interface SingleEventView : NavigationEntry {
    fun showParticipantNames(homeParticipantName: String?, awayParticipantName: String?)
    fun showItems(items: List<BaseListItem>)
}
