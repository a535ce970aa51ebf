/*
 * Cross-sell banner row with optional texts and a callback for clicks and dismissal.
 */
package velnedex.corp.velderio.core.data

/**
 * Its id is the title plus the item type; a null title contributes the text null.
 */
class CrossSellBannerListItemData(
    val title: String?,
    val subtitle: String?,
    private val imageUrl: String?,
    private val oneLink: String?,
    val callback: CrossSellBannerCallback
) : BaseListItem(title + ListItem.ItemType.CROSS_SELL_BANNER) {

    override fun getType(): ItemType = ItemType.CROSS_SELL_BANNER

    interface CrossSellBannerCallback {
        fun onBannerDismissed()
        fun onBannerClicked()
    }
}
