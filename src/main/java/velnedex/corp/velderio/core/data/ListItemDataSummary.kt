/*
 * Groups a list of child rows under one bet summary row with a fixed id.
 */
package velnedex.corp.velderio.core.data

class ListItemDataSummary(val list: List<BaseListItem>) :
    BaseListItem("SUMMARY_BET") {
    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.SUMMARY_BET

}
