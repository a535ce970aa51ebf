/*
 * Log text used when the remote config has no privacy section.
 */
package norlavo

internal object MissingPrivacyConfigMessage : () -> String {
    override fun invoke(): String = "Missing privacy config in remote config"
}
