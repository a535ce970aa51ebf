/*
 * The same card as PopularSelectionItem, but it reports the POPULAR_SELECTION_LOBBY item type
 * instead.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionItemData

class PopularSelectionLobbyItem(data: PopularSelectionItemData) : PopularSelectionItem(data) {
    override fun getType(): ItemType = ItemType.POPULAR_SELECTION_LOBBY
}
