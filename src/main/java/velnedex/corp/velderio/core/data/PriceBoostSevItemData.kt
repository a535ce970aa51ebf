/*
 * Carries price boost ListItems together as one row.
 */
package velnedex.corp.velderio.core.data

class PriceBoostSevItemData (id: String, val priceBoosts: List<ListItem>): BaseListItem(id) {
    override fun getType(): ItemType =
        ItemType.PRICE_BOOST_SEV
}
