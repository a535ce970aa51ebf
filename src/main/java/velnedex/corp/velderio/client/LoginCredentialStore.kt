/*
 * Stores login secrets for two modes in two private SharedPreferences files: an auto-login
 * password sealed with an RSA key pair in the Android Keystore, and a fingerprint password sealed
 * by the fingerprint authenticator with a cipher the caller supplies. An AuthSession is kept as
 * JSON sealed with an AES-GCM Keystore key in the auto-login file. Instance methods pick the
 * preferences file, key name and alias, and the companion object does the Keystore lookup, key
 * creation, encryption and Base64 encoding. Whether a cipher is passed decides the path: null
 * means auto-login, non-null means fingerprint.
 */
package velnedex.corp.velderio.client

import android.content.Context
import android.content.SharedPreferences
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import androidx.core.content.edit
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.login.AuthSession
import velnedex.corp.velderio.core.login.CredentialsStorage
import velnedex.corp.velderio.core.login.base.FingerprintAuthenticator
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Provider
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.security.auth.x500.X500Principal

/**
 * The client supplies the device id, the auto-login feature flag and the fingerprint
 * authenticator.
 */
class LoginCredentialStore(
    private val appContext: Context,
    private val clientContext: VelderioClient
) : CredentialsStorage {

    private val fingerprintPrefs: SharedPreferences = appContext.getSharedPreferences("fingerprint_prefs", Context.MODE_PRIVATE)
    /**
     * The auto-login token and the encrypted "auth_session" entry share this file.
     */
    private val autologinPrefs: SharedPreferences = appContext.getSharedPreferences("auto_login_prefs", Context.MODE_PRIVATE)

    override val clientToken: String?
        get() = clientContext.localSettings.deviceId

    /**
     * Holds Base64 RSA ciphertext written by storePassword.
     */
    val autoLoginToken: String?
        get() = autologinPrefs.getString("auto_login_token", null)

    val fingerprintPassword: String?
        get() = fingerprintPrefs.getString("pass_password", null)

    val fingerprintHelper: FingerprintAuthenticator
        get() = clientContext.loginState

    /**
     * Requires the brand feature flag, plus a device id and a stored auto-login token that both
     * pass the StringUtils.isEmpty check.
     */
    fun canAutoLogin(): Boolean {
        return clientContext.brandConfig.features.isAutoLoginEnabled &&
                !StringUtils.isEmpty(clientToken) &&
                !StringUtils.isEmpty(autoLoginToken)
    }

    /**
     * The mode picks both the file and the key. Passing null to putString removes the key, which
     * is how clearCredential works. apply writes asynchronously.
     */
    fun storeCredential(mode: CredentialsStorage.Mode, value: String?) {
        val prefs = when (mode) {
            CredentialsStorage.Mode.FINGERPRINT -> fingerprintPrefs
            CredentialsStorage.Mode.AUTOLOGIN -> autologinPrefs
        }

        val editor = prefs.edit()
        when (mode) {
            CredentialsStorage.Mode.FINGERPRINT -> editor.putString("pass_password", value)
            CredentialsStorage.Mode.AUTOLOGIN -> editor.putString("auto_login_token", value)
        }
        editor.apply()
    }

    /**
     * Auto-login takes priority. Fingerprint is chosen only when a fingerprint password is stored
     * and the authenticator reports enrollment. Null means neither path is usable.
     */
    override fun resolveAutoLoginMode(): CredentialsStorage.Mode? = when {
        canAutoLogin() -> CredentialsStorage.Mode.AUTOLOGIN
        fingerprintPassword != null && fingerprintHelper.isEnrolled() -> CredentialsStorage.Mode.FINGERPRINT
        else -> null
    }

    override fun clearCredential(mode: CredentialsStorage.Mode) = storeCredential(mode, null)

    /**
     * Checks presence only, so an entry that cannot be decrypted still counts until loadSession
     * removes it.
     */
    override fun hasSession(): Boolean = autologinPrefs.contains("auth_session")

    /**
     * A null cipher reads the RSA-encrypted auto-login value. A non-null cipher hands the stored
     * fingerprint value to the authenticator for decryption.
     */
    override fun readPassword(fingerprintCipher: Cipher?): String? {
        return if (fingerprintCipher == null) {
            val autoLoginToken = autoLoginToken
            // Falls back to the stored value when it cannot be decrypted.
            autoLoginToken?.let { encrypted ->
                KeystoreCrypto.decryptRsaPayload("AutoLogin", encrypted) ?: autoLoginToken
            }
        } else {
            val fingerprintPassword = fingerprintPassword
            // Returns null when no fingerprint password is stored.
            fingerprintPassword?.let { encrypted ->
                fingerprintHelper.decryptPassword(fingerprintCipher, encrypted)
            }
        }
    }

    /**
     * If encryption fails, the earlier session is removed rather than left in place.
     */
    override fun saveSession(session: AuthSession) {
        val json = KeystoreCrypto.encryptAesGcm("AuthSession", session.toJson())
        if (json != null) {
            autologinPrefs.edit { putString("auth_session", json) }
        } else {
            clearSession()
        }
    }

    /**
     * A missing entry returns null without touching the prefs. If decryption fails, the entry is
     * removed and null is returned.
     */
    override fun loadSession(): AuthSession? {
        val json = autologinPrefs.getString("auth_session", null) ?: return null
        val decoded = KeystoreCrypto.decryptAesGcm("AuthSession", json)
        return decoded?.let { AuthSession.fromJson(it) } ?: run {
            clearSession()
            null
        }
    }

    override fun clearSession() {
        autologinPrefs.edit { remove("auth_session") }
    }

    /**
     * Without a cipher the password is RSA-encrypted under alias "AutoLogin", and the key pair is
     * created on first use.
     */
    override fun storePassword(password: String, fingerprintCipher: Cipher?) {
        if (fingerprintCipher == null) {
            val encryptedPassword = KeystoreCrypto.encryptRsaPayload(appContext, "AutoLogin", password)
            // If RSA encryption fails no password is stored, and any earlier stored value is
            // removed.
            storeCredential(CredentialsStorage.Mode.AUTOLOGIN, encryptedPassword)
        } else {
            storeCredential(
                CredentialsStorage.Mode.FINGERPRINT,
                fingerprintHelper.encryptPassword(fingerprintCipher, password)
            )
        }
    }

    /**
     * Uses alias "AutoLogin" for RSA and "AuthSession" for AES-GCM.
     */
    companion object KeystoreCrypto {

        /**
         * Because encryptRsaPayload passes the Keystore's own provider, the generated pair is
         * stored in the Keystore under the alias with a self-signed certificate.
         */
        fun generateRsaKeyPair(context: Context, alias: String, provider: Provider): KeyPair {
            val now = Date()
            val startDate = now
            // The validity ends 1000 days from now, which is 86,400,000,000 ms added to the
            // current time.
            val endDate = Date(now.time + TimeUnit.DAYS.toMillis(1000L))

            val spec = KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal("CN=CERT, O=VB"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate)
                .setEndDate(endDate)
                .build()

            val generator = KeyPairGenerator.getInstance("RSA", provider)
            generator.initialize(spec)
            return generator.generateKeyPair()
        }

        /**
         * Returns null when the alias is absent. Any exception also gives null, for example
         * malformed Base64, or a ClassCastException when the alias holds a secret key.
         */
        private fun decryptRsaPayload(alias: String, encrypted: String): String? {
            return try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                if (!keyStore.containsAlias(alias)) return null

                val entry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
                val privateKey = entry.privateKey

                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.DECRYPT_MODE, privateKey)

                val decodedBytes = Base64.decode(encrypted, Base64.DEFAULT)
                // Uses the platform default charset, which is UTF-8 on Android and matches the
                // encoder.
                String(cipher.doFinal(decodedBytes))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Unlike encryption, this never creates a key, so a missing key yields null.
         */
        private fun decryptAesGcm(alias: String, encrypted: String): String? {
            return try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)

                val secretKey = keyStore.getKey(alias, null) as? SecretKey
                if (secretKey == null) return null

                // Payload layout: 12-byte IV followed by the GCM ciphertext.
                val binary = Base64.decode(encrypted, Base64.NO_WRAP)
                // Rejects input that holds no bytes beyond the IV. Inputs shorter than IV plus the
                // 16-byte tag still fail in doFinal and are caught.
                if (binary.size <= 12) return null

                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // Uses a 128-bit tag, with the IV read from bytes 0 to 11.
                val spec = GCMParameterSpec(128, binary, 0, 12)
                cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

                // doFinal checks the tag, so altered data throws and the method returns null.
                String(cipher.doFinal(binary, 12, binary.size - 12))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun encryptRsaPayload(context: Context, alias: String, value: String): String? {
            return try {
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)

                // On first use the pair is generated. Otherwise the public key is read from the
                // existing entry's certificate.
                val publicKey = if (!keyStore.containsAlias(alias)) {
                    val provider = keyStore.provider
                    val pair = generateRsaKeyPair(context, alias, provider)
                    pair.public
                } else {
                    val entry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
                    entry.certificate.publicKey
                }

                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)

                // PKCS1 padding limits the plaintext to the key's modulus length minus 11 bytes.
                // Longer values throw and return null.
                val encryptedData = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
                // DEFAULT encoding may insert line breaks. decryptRsaPayload decodes with DEFAULT
                // as well.
                Base64.encodeToString(encryptedData, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun encryptAesGcm(alias: String, value: String): String? {
            return try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                val secretKey = getOrCreateAesKey(alias)
                // No IV is supplied, so the cipher generates a random one.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)

                val iv = cipher.iv
                // Guards the 12-byte IV layout that decryptAesGcm expects.
                if (iv == null || iv.size != 12) return null

                val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
                // Example: a 10-byte JSON gives 12 + 10 + 16 = 38 bytes before Base64.
                val result = iv + encrypted
                Base64.encodeToString(result, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Exceptions are not caught here. They reach encryptAesGcm's catch and produce null.
         */
        fun getOrCreateAesKey(alias: String): SecretKey {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            val existing = keyStore.getKey(alias, null) as? SecretKey
            if (existing != null) return existing

            val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            // The key allows encryption and decryption with GCM, no padding and 256 bits, matching
            // the "AES/GCM/NoPadding" transformation used above.
            keyGenerator.init(
                KeyGenParameterSpec.Builder(alias, android.security.keystore.KeyProperties.PURPOSE_DECRYPT or
                        android.security.keystore.KeyProperties.PURPOSE_ENCRYPT)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .setKeySize(256)
                    .build()
            )
            return keyGenerator.generateKey()
        }
    }
}
