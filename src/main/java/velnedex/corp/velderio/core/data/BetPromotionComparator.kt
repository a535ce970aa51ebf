package velnedex.corp.velderio.core.data

// Orders entries by the position of their key in xUpOrder
class BetPromotionComparator(
    private val xUpOrder: List<SportFilterType?>
) : Comparator<ListItemBettingPromotions.Promotion.Entry> {

    override fun compare(
        o1: ListItemBettingPromotions.Promotion.Entry,
        o2: ListItemBettingPromotions.Promotion.Entry
    ): Int {
        // lastIndexOf gives -1 for keys missing from xUpOrder, so those sort first. A repeated key
        // uses its last position.
        return compareValues(xUpOrder.lastIndexOf(o1.key),
            xUpOrder.lastIndexOf(o2.key)
        )
    }
}
