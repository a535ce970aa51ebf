package velnedex.corp.velderio.core.single_event.data

import java.math.BigDecimal
import comparison.ComparisonUtil

class BigDecimalComparator : Comparator<BigDecimal> {

    /**
     * Accepts nulls and leaves their order to ComparisonUtil.compareValues.
     */
    override fun compare(o1: BigDecimal?, o2: BigDecimal?): Int {
        return ComparisonUtil.compareValues(o1, o2)
    }
}
