/*
 * Supplies a new SHA-256 MessageDigest on each call.
 */
package norlavo

import java.security.MessageDigest

internal object Sha256Digest : () -> MessageDigest {
    override fun invoke(): MessageDigest = MessageDigest.getInstance("SHA-256")
}
