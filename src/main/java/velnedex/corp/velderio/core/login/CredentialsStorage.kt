package velnedex.corp.velderio.core.login

import javax.crypto.Cipher

/**
 * Stored login credentials: the password kept for auto-login or behind the fingerprint, and the
 * last gateway session.
 */
interface CredentialsStorage {

    /**
     * Which stored password a login uses.
     */
    enum class Mode {
        AUTOLOGIN,
        FINGERPRINT,
    }

    /**
     * The user name the stored passwords belong to (the last user name a login kept).
     */
    val clientToken: String?

    /**
     * The stored password a startup login can use, or null when there is none.
     */
    fun resolveAutoLoginMode(): Mode?

    fun clearCredential(mode: Mode)

    /**
     * The auto-login password without a cipher, the fingerprint one with it.
     */
    fun readPassword(fingerprintCipher: Cipher?): String?

    fun storePassword(password: String, fingerprintCipher: Cipher?)

    fun hasSession(): Boolean

    fun saveSession(session: AuthSession)

    fun loadSession(): AuthSession?

    fun clearSession()
}
