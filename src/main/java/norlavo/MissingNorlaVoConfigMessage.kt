/*
 * Log text used when the remote config has no session replay section.
 */
package norlavo

internal object MissingNorlaVoConfigMessage : () -> String {
    override fun invoke(): String = "Missing session replay config in remote config"
}
