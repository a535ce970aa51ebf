/*
 * Supplies a new AtomicInteger starting at 10 on every invocation.
 */
package norlavo

import java.util.concurrent.atomic.AtomicInteger

object AtomicCounterFactory : () -> AtomicInteger {
    override fun invoke(): AtomicInteger = AtomicInteger(10)
}
