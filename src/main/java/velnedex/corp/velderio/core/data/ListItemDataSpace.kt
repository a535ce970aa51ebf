/*
 * A blank spacer row of heightDP height whose id defaults to SPACE.
 */
package velnedex.corp.velderio.core.data

class ListItemDataSpace(val heightDP: Float, customId: String = "SPACE") :
    BaseListItem(customId) {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SPACE
}
