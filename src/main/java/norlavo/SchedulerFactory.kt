/*
 * Creates a new single-thread ScheduledExecutorService on every invoke; the object keeps no
 * reference, so shutdown falls to each caller.
 */
package norlavo

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object SchedulerFactory : () -> ScheduledExecutorService {
    override fun invoke(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
}
