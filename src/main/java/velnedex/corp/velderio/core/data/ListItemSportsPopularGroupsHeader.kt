/*
 * A header row for popular sport groups with an empty id and a protected constructor. Its groups,
 * selectedGroupId and callback are lateinit and must be assigned before they are read.
 */
package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.EventGroup

class ListItemSportsPopularGroupsHeader protected constructor() : BaseListItem("") {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SPORT_POPULAR_GROUPS_HEADER

    lateinit var groups: List<EventGroup>
    lateinit var selectedGroupId: String

    lateinit var callback: Callback

    interface Callback : ItemGroupsListItem.ItemGroupsCallback
}
