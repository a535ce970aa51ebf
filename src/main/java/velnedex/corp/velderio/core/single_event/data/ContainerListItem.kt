/*
 * Marks a list item as the container type, with an id that defaults to "CONTAINER".
 */
package velnedex.corp.velderio.core.single_event.data

import velnedex.corp.velderio.core.data.ListItem

open class ContainerListItem(id: String = "CONTAINER") : ListItem(id) {
    override fun getType(): ListItem.ItemType = ListItem.ItemType.CONTAINER
}
