/*
 * Yields chars from first toward last in steps of step, tracking each position as a char code and
 * stopping after the code equal to last.
 */
package app.range

import java.util.NoSuchElementException
import kotlin.collections.CharIterator

class CharRangeIterator(first: Char, last: Char, step: Int) : CharIterator() {
    val finalElement: Int
    var hasNext: Boolean
    var next: Int
    val step: Int
    override fun nextChar(): Char {
        val value = next
        // With 'a'..'c' and step 1 this yields a, b, c, and a fourth call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    init {
        hasNext =
            if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
        // For an empty range, next starts at last, so the first nextChar call throws.
        next = if (hasNext) first.code else last.code
        finalElement = last.code
        this.step = step
    }
}
