/*
 * List row with a fixed item type that passes its title to BaseListItem as its key.
 */
package velnedex.corp.velderio.core.data

class BetBuilderAccaDetailsTitleItemData(title: String) : BaseListItem(title) {
    val title: String = title

    override fun getType(): ItemType =
        ItemType.BET_BUILDER_ACCA_DETAILS_TITLE
}
