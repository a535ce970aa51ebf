package velnedex.corp.velderio.core.single_event.data

import java.math.BigDecimal

class BigDecimalComparator : Comparator<BigDecimal> {

    /**
     * Accepts nulls and leaves their order to compareValues.
     */
    override fun compare(o1: BigDecimal?, o2: BigDecimal?): Int {
        return compareValues(o1, o2)
    }
}
