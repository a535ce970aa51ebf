/*
 * Yields Ints from first toward last by step, ending after it returns the value equal to last.
 */
package app.range

import java.util.NoSuchElementException
import kotlin.collections.IntIterator

class IntRangeIterator(first: Int, last: Int, step: Int) : IntIterator() {
    val finalElement: Int
    var hasNext: Boolean
    var next: Int
    val step: Int
    override fun hasNext(): Boolean {
        return hasNext
    }

    override fun nextInt(): Int {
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
        // The sign of step picks the direction: 5 down to 3 with step -1 yields 5, 4, 3, while 3
        // to 5 with step -1 yields nothing.
        hasNext = if (step > 0) first <= last else first >= last
        next = if (hasNext) first else last
        finalElement = last
        this.step = step
    }
}
