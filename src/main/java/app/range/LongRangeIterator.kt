/*
 * Yields Longs from first toward last by step, ending after it returns the value equal to last.
 */
package app.range

import java.util.NoSuchElementException
import kotlin.collections.LongIterator

class LongRangeIterator(first: Long, last: Long, step: Long) : LongIterator() {
    val finalElement: Long
    var hasNext: Boolean
    var next: Long
    val step: Long
    override fun hasNext(): Boolean {
        return hasNext
    }

    override fun nextLong(): Long {
        val value = next
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }

    init {
        hasNext = if (step > 0) first <= last else first >= last
        // When empty, next starts at last, so the first nextLong call hits the final branch and
        // throws NoSuchElementException.
        next = if (hasNext) first else last
        finalElement = last
        this.step = step
    }
}
