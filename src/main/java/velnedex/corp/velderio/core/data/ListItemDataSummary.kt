package velnedex.corp.velderio.core.data

/**
 * Groups the child items under one row with the fixed id "SUMMARY_BET".
 */
class ListItemDataSummary(val list: List<BaseListItem>) :
    BaseListItem("SUMMARY_BET") {
    override val type: BaseListItem.ItemType
        get() = BaseListItem.ItemType.SUMMARY_BET

}
