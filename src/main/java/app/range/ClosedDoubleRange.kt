/*
 * Models a closed range of Double values, as returned by the rangeTo operator. All empty ranges
 * compare equal to one another whatever their bounds, and they share one hash code.
 */
package app.range

import kotlin.ranges.ClosedFloatingPointRange

class ClosedDoubleRange(start: Double, endInclusive: Double) :
    ClosedFloatingPointRange<Double> {
    override val endInclusive: Double
    override val start: Double
    /**
     * The check is written as a negation so that a NaN bound makes the range empty, because any
     * comparison with NaN is false.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override operator fun contains(value: Double): Boolean {
        return value >= start && value <= endInclusive
    }

    override fun lessThanOrEquals(`a`: Double, b: Double): Boolean {
        return a <= b
    }

    override fun equals(other: Any?): Boolean {
        // Empty ranges match regardless of bounds: 2.0..1.0 equals 5.0..0.0. hashCode returns -1
        // for every empty range to stay consistent with this.
        return other is ClosedDoubleRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }

    init {
        this.start = start
        this.endInclusive = endInclusive
    }
}
