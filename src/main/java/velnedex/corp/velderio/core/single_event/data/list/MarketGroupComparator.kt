/*
 * Orders market data items with a primary comparator and breaks its ties by lowercase display name
 * in AZ market groups, otherwise by the first original market's rank for marketGroupId.
 */
package velnedex.corp.velderio.core.single_event.data.list

import velnedex.corp.velderio.core.bean.MarketGroup
import java.util.Comparator
import java.util.Locale

class MarketGroupComparator(
    private val thenComparator: Comparator<Any>,
    private val marketGroup: MarketGroup?,
    private val marketGroupId: String
): Comparator<Any> {
    
    override fun compare(o1: Any, o2: Any): Int {
        var result = thenComparator.compare(o1, o2)
        if (result == 0) {
            // Items are cast only on a tie, so an argument that is not a SevMarketDataItem fails
            // with ClassCastException only then.
            o1 as SevMarketDataItem
            o2 as SevMarketDataItem
            if (marketGroup?.type == MarketGroup.MarketGroupType.AZ)
                result = o1.displayName.lowercase(Locale.ROOT).compareTo(o2.displayName.lowercase(Locale.ROOT))
            else
                result = o1.firstOriginalMarket.getRank(marketGroupId).compareTo(o2.firstOriginalMarket.getRank(marketGroupId))
        }
        return result
    }
}
