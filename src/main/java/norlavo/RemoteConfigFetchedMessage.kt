/*
 * Fixed log text recorded after the remote config is fetched.
 */
package norlavo

internal object RemoteConfigFetchedMessage : () -> String {
    override fun invoke(): String {
        return "Fetched remote config"
    }
}
