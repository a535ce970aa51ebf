/*
 * A list row of selectable groups plus the id of the currently selected one. canBeSticky and
 * showDivider start true and can be changed after construction. A choice is reported through
 * ItemGroupsCallback with the item's id, position and name.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.BaseItem

class ItemGroupsListItem(
    id: String,
    val groups: List<BaseItem<*>>,
    val selectedGroupId: String,
    val callback: ItemGroupsCallback
) : BaseListItem(id) {

    var canBeSticky = true
    var showDivider = true


    override fun getType(): ItemType {
        return ItemType.ITEM_GROUPS
    }

    interface ItemGroupsCallback {
        fun onGroupSelected(itemId: String, position: Int, itemName: String)
    }


}
