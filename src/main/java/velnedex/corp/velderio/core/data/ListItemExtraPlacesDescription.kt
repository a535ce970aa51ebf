/*
 * A horse racing extra places description row with a fixed id, carrying a flag for the BOG icon.
 */
package velnedex.corp.velderio.core.data

class ListItemExtraPlacesDescription(
    val showBogIcon: Boolean,
    private val showExtraPlace: Boolean
) : BaseListItem("HORSE_RACING_EP_DESCRIPTION") {

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.HORSE_RACING_EP_DESCRIPTION
}
