/*
 * Supplies a new, empty, insertion-ordered Int-to-Int map on each call; it works as a lazy
 * initializer.
 */
package norlavo

object LinkedHashMapFactory : () -> LinkedHashMap<Int, Int> {
    override fun invoke(): LinkedHashMap<Int, Int> = LinkedHashMap()
}
