package norlavo

/**
 * Passes each event recorded in a web page on to the session's event storage.
 */
internal class BridgeCallbacks(private val sessionHost: WebViewSessionManager) : (SnapshotEvent) -> Unit {
    override fun invoke(event: SnapshotEvent) {
        sessionHost.storeEvents(listOf(event))
    }
}
