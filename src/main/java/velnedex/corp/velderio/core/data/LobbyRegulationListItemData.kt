/*
 * A lobby regulation row with a fixed id and no data.
 */
package velnedex.corp.velderio.core.data

class LobbyRegulationListItemData() : BaseListItem("REGULATION_LOBBY") {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.REGULATION_LOBBY

}
