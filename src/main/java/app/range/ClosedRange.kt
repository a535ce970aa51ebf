package app.range

/**
 * Like a standard closed range, but isEmpty is a property, not a function.
 */
interface ClosedRange<T : Comparable<T>> {
    /**
     * The least value of the range.
     */
    val start: T

    /**
     * The greatest value of the range.
     */
    val endInclusive: T

    /**
     * Checks whether the range is empty.
     */
    val isEmpty: Boolean
}
