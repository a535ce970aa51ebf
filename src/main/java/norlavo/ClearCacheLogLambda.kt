/*
 * Singleton function returning a fixed low-memory cache-clearing message string.
 */
package norlavo

object ClearCacheLogLambda : () -> Any {
    override fun invoke(): String {
        return "In low memory state, clearing cache and stopping session replay"
    }
}
