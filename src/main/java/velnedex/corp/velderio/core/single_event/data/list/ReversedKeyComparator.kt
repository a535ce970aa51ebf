/*
 * Sorts SevMarketDataItem values by hasOriginalMarketFlag() in descending order by swapping the
 * compareValues arguments.
 */
package velnedex.corp.velderio.core.single_event.data.list

import java.util.Comparator

class ReversedKeyComparator<T>: Comparator<Any> {
    // Descending order of the key
    override fun compare(o1: Any, o2: Any): Int = 
        compareValues((o2 as SevMarketDataItem).hasOriginalMarketFlag(), (o1 as SevMarketDataItem).hasOriginalMarketFlag())
}
