/*
 * Declares fingerprint login. A sensor authentication is started with a FingerprintCallback and
 * can be cancelled, and the Cipher it hands back is the type that encryptPassword and
 * decryptPassword take to encrypt or decrypt a password string.
 */
package velnedex.corp.velderio.core.login.base;

import javax.crypto.Cipher;

/**
 * Fingerprint login contract. Callers should check canAuthenticate and isEnrolled before
 * relying on a stored password.
 */
public interface FingerprintAuthenticator {
    String PREFS_NAME = "fingerprint_prefs";
    String PREFS_PASSWORD = "pass_password";
    int IDENTIFY_INTERNAL_ERROR = -10;

    /**
     * Outcome callback given to startAuthentication; onCipherReady delivers a Cipher, the same
     * type the two password methods accept.
     */
    interface FingerprintCallback {
        void onFailed();

        void onCipherReady(Cipher cipher);

        void onError(int code);

        void onHelp(int code, CharSequence message);
    }

    boolean canAuthenticate(boolean silent);

    boolean isEnabled();

    void setEnabled(boolean enable);

    void cancelAuthentication();

    void startAuthentication(FingerprintCallback callback, boolean isEncryption);

    String encryptPassword(Cipher cipher, String input);

    String decryptPassword(Cipher cipher, String input);

    boolean isEnrolled();

    void requestEnrollment();

    boolean usesSystemPrompt();
}
