/*
 * Describes a periodic task: active flag, delay, progress and suspending tick.
 */
package app.timing

import kotlin.time.Duration

interface Ticker {
    val isActive: Boolean?
    val delay: Duration?

    val progress: Double?

    suspend fun tick() {}
}
