/*
 * Models a closed range of Float values, as returned by the rangeTo operator. All empty ranges
 * compare equal to one another whatever their bounds, and they share one hash code.
 */
package app.range

import kotlin.ranges.ClosedFloatingPointRange

class ClosedFloatRange(start: Float, endInclusive: Float) :
    ClosedFloatingPointRange<Float> {
    override val endInclusive: Float
    override val start: Float
    /**
     * The check is written as a negation so that a NaN bound makes the range empty, because NaN
     * fails every comparison.
     */
    override fun isEmpty(): Boolean = !(start <= endInclusive)

    override operator fun contains(value: Float): Boolean {
        return value >= start && value <= endInclusive
    }

    override fun lessThanOrEquals(`a`: Float, b: Float): Boolean {
        return a <= b
    }

    override fun equals(other: Any?): Boolean {
        // Empty ranges match regardless of bounds: 2f..1f equals 5f..0f. hashCode gives -1 for all
        // of them to agree with this.
        return other is ClosedFloatRange && (isEmpty() && other.isEmpty() ||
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
