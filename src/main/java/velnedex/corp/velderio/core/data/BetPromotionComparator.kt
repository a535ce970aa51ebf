package velnedex.corp.velderio.core.data

import velnedex.corp.velderio.core.bean.AppConfig

// Orders entries by the position of their X-Up item in xUpOrder
class BetPromotionComparator(
    private val xUpOrder: List<AppConfig.Features2.Markets.MarketItem?>
) : Comparator<ListItemBettingPromotions.Promotion.Entry> {

    override fun compare(
        o1: ListItemBettingPromotions.Promotion.Entry,
        o2: ListItemBettingPromotions.Promotion.Entry
    ): Int {
        // lastIndexOf gives -1 for items missing from xUpOrder, so those sort first. A repeated item
        // uses its last position.
        return compareValues(xUpOrder.lastIndexOf(o1.xUpItem),
            xUpOrder.lastIndexOf(o2.xUpItem)
        )
    }
}
