/*
 * Protects a password with an AES key in the Android keystore that works only after the user
 * authenticates with a fingerprint or biometric. On Android R and later a BiometricPrompt delegate
 * is used, otherwise a FingerprintManager delegate; both share the outer cipher setup, callback
 * and cancelled flag. A caller runs setEnabled(encrypting) to build the cipher, checks
 * canAuthenticate, then calls startAuthentication; on success the callback gets the unlocked
 * cipher via onCipherReady and hands it to encryptPassword or decryptPassword. The IV is kept in
 * private preferences, and failures go through trackError.
 */
package velnedex.corp.velderio.client;

import app.analytics.AnalyticsEventHub;

import app.analytics.events.ApiBridge;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ui.VelderioNavigation;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.login.base.FingerprintAuthenticator.FingerprintCallback;
import velnedex.corp.velderio.core.navigation.Navigator;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuthenticator implements velnedex.corp.velderio.core.login.base.FingerprintAuthenticator {

    private static final Logger log = LoggerFactory.getLogger("FingerprintIdentifier");
    private static final String PREF_PASS_PASSWORD = "pass_password";
    /**
     * Holds the Base64 IV of the last encrypt cipher; the decrypt cipher must start from this same
     * IV.
     */
    private static final String PREF_PASS_IV = "pass_iv";

    /**
     * Keystore alias; every encrypt setup regenerates the key under this name.
     */
    private static final String KEY_NAME = "velderio_fingerprint_key";

    private final ClientContext app;
    private final Context context;
    /**
     * Computed once in the constructor; isEnabled combines it with the brand feature flag.
     */
    private final boolean available;
    private final SharedPreferences prefs;
    private final KeyguardManager keyguard;

    /**
     * Set by each startAuthentication and read by both delegates' result callbacks, so results
     * always go to the most recent caller.
     */
    private FingerprintCallback callback;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * Shared by both delegates: set by stopIdentify and cleared by startAuthentication; while
     * true, error callbacks are not forwarded.
     */
    private boolean cancelled;
    private final FingerprintDelegate delegate;

    public FingerprintAuthenticator(@NonNull Context context, ClientContext clientContext) {
        this.context = context;
        this.app = clientContext;
        // app and prefs are assigned before initKeyStore runs because its failures go through
        // trackError, which reads both.
        prefs = context.getSharedPreferences("fingerprint_prefs", Context.MODE_PRIVATE);
        keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        this.delegate = createDelegate();
        // The delegate must already exist here; the && skips the hardware query when the keystore
        // or key generator cannot be obtained.
        available = initKeyStore() && delegate.isHardwareDetected();
    }

    @Override
    public void setEnabled(final boolean encrypting) {
        // A failed cipher setup leaves the delegate's earlier crypto object for that direction in
        // place, or none, which canAuthenticate then reports.
        delegate.prepareCryptoObject(encrypting);
    }

    @Override
    public boolean canAuthenticate(final boolean encrypting) {
        return delegate.hasCryptoObject(encrypting);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void startAuthentication(final FingerprintCallback callback, final boolean encrypting) {
        log.debug("startIdentify() encrypt: {}", encrypting);
        // Stored before starting so delegate callbacks reach this caller; the flag is reset so
        // errors of the new attempt are forwarded after an earlier cancel.
        this.callback = callback;
        cancelled = false;

        try {
            delegate.startIdentify(callback, encrypting);
        } catch (Exception e) {
            trackError("startIdentify", e.toString());
            callback.onError(-10);
        }
    }

    @Override
    public void cancelAuthentication() {
        delegate.stopIdentify();
    }

    @Override
    public String encryptPassword(final Cipher encryptCipher, final String password) {
        byte[] encrypted;
        try {
            // The cipher must already be unlocked by a successful prompt, since the key requires
            // user authentication. Bytes use the platform default charset, matching new String in
            // decryptPassword.
            encrypted = encryptCipher.doFinal(password.getBytes());
            // The IV of the cipher that actually encrypted is saved so a later decrypt cipher can
            // be initialized with it.
            String iv = Base64.encodeToString(encryptCipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV(), Base64.DEFAULT);
            prefs.edit().putString(PREF_PASS_IV, iv).apply();

        } catch (BadPaddingException | IllegalBlockSizeException | InvalidParameterSpecException e) {
            log.error("{} {}", e.getClass(), e.getMessage());
            return null;
        }
        // Returned as Base64 text; null signals an encryption failure.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    @Override
    public String decryptPassword(final Cipher decryptCipher, final String saved) {
        byte[] decrypted;
        try {
            // saved must be Base64 output of encryptPassword; padding or block-size failures are
            // tracked and return null.
            decrypted = decryptCipher.doFinal(Base64.decode(saved, Base64.DEFAULT));
            return new String(decrypted);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            trackError("tryDecript", e.toString());
            return null;
        }
    }

    @Override
    public boolean isEnrolled() {
        // The required permission follows the delegate in use: USE_BIOMETRIC with the system
        // prompt, USE_FINGERPRINT otherwise.
        if (usesSystemPrompt()) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.USE_BIOMETRIC") != PackageManager.PERMISSION_GRANTED) {
                trackError("hasEnrolledFingerprint", "Permission not granted");
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED) {
                trackError("hasEnrolledFingerprint", "Permission not granted");
                return false;
            }
        }
        // A secure lock screen is needed because the key is created with user authentication
        // required; without one this reports not enrolled.
        if (!keyguard.isKeyguardSecure()) {
            trackError("hasEnrolledFingerprint", "KeyguardManager.isKeyguardSecure() = false");
            return false;
        }
        // Any exception from the delegate counts as not enrolled.
        try {
            return delegate.hasEnrolledFingerprints();
        } catch (Exception e) {
            trackError("hasEnrolledFingerprint", e.toString());
            return false;
        }
    }

    @Override
    public void requestEnrollment() {
        final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // NEW_TASK allows starting from a non-Activity context; the resolveActivity check means
        // nothing happens when no app handles security settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PackageManager packageManager = context.getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean usesSystemPrompt() {
        // The same check picks the delegate in createDelegate and the permission in isEnrolled, so
        // the two stay consistent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    public boolean isEnabled() {
        return app.getBrandConfig().getFeatures().isFingerprintEnabled() && available;
    }

    @NonNull
    private FingerprintDelegate createDelegate() {
        if (usesSystemPrompt()) {
            return new BiometricDelegate();
        } else {
            return new PlatformDelegate();
        }
    }

    private boolean createKey() {
        try {
            keyStore.load(null);
            // load(null) initializes the keystore before the key is generated. Generating under an
            // existing alias replaces that key, so data encrypted earlier cannot be decrypted with
            // the new one. Requiring user authentication is what makes the cipher usable only
            // after a prompt succeeds.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            log.error("{} {}", e.getClass(), e.getMessage());
            return false;
        }
        return true;
    }

    private Cipher initDecryptCipher() {
        log.debug("initDecryptCipher()");
        Cipher cipher;
        try {
            // AES/CBC/PKCS7Padding matches the block mode and padding the key was generated with.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            trackError("initDecryptCipher", e.toString());
            return null;
        }
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Uses the IV saved by the last encrypt setup, so decryption depends on an earlier
            // encryption with the current key.
            final byte[] iv = Base64.decode(prefs.getString(PREF_PASS_IV, ""), Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            trackError("initDecryptCipher", e.toString());
            return null;
        }
        return cipher;
    }

    private Cipher initEncryptCipher() {
        log.debug("initEncryptCipher()");
        // A fresh key is generated on every encrypt setup before the cipher is made.
        if (!createKey()) {
            return null;
        }
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            log.error("{} {}", e.getClass(), e.getMessage());
            return null;
        }
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Initializing without an IV lets the cipher pick one, which is read back and saved
            // for later decryption.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String iv = Base64.encodeToString(cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV(), Base64.DEFAULT);
            prefs.edit().putString(PREF_PASS_IV, iv).apply();
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException | InvalidParameterSpecException e) {
            log.error("{} {}", e.getClass(), e.getMessage());
            return null;
        }
        return cipher;
    }

    private boolean initKeyStore() {
        try {
            // Failure here or in getting the AES generator below makes the constructor set
            // available to false for the object's lifetime.
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            trackError("initKey", e.getMessage());
            return false;
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            trackError("initKey", e.getMessage());
            return false;
        }
        return true;
    }

    private void trackError(String key, String value) {
        log.error("{} {}", key, value);
        AppConfig appConfig = app.getAppConfigManager().getAppConfig();
        // Logging always happens; the analytics event is sent only when the app config is loaded,
        // extended login tracking is on and a value exists under the pass_password preference.
        if (appConfig != null && appConfig.featureToggles.extendedLoginTracking && prefs.getString(FingerprintAuthenticator.PREF_PASS_PASSWORD, null) != null) {
            AnalyticsEventHub.IMPL.sendRequest(key, value, ApiBridge.Endpoint.FINGERPRINT);
        }
    }

    private interface FingerprintDelegate {
        void prepareCryptoObject(boolean encrypting);

        boolean hasCryptoObject(boolean encrypting);

        void startIdentify(FingerprintCallback callback, boolean encrypting);

        void stopIdentify();

        boolean hasEnrolledFingerprints();

        boolean isHardwareDetected();
    }

    /**
     * Acts as its own AuthenticationCallback, so prompt results arrive in the override methods
     * below.
     */
    private class BiometricDelegate extends BiometricPrompt.AuthenticationCallback implements FingerprintDelegate {

        /**
         * One crypto object per direction, kept until a later successful prepareCryptoObject
         * replaces it.
         */
        private BiometricPrompt.CryptoObject encryptObject;
        private BiometricPrompt.CryptoObject decryptObject;
        private BiometricPrompt prompt;

        @Override
        public void prepareCryptoObject(boolean encrypting) {
            if (encrypting) {
                final Cipher encryptCipher = initEncryptCipher();
                if (encryptCipher != null) {
                    encryptObject = new BiometricPrompt.CryptoObject(encryptCipher);
                }
            } else {
                final Cipher decryptCipher = initDecryptCipher();
                if (decryptCipher != null) {
                    decryptObject = new BiometricPrompt.CryptoObject(decryptCipher);
                }
            }
        }

        @Override
        public boolean hasCryptoObject(boolean encrypting) {
            if (encrypting) {
                return encryptObject != null;
            }
            return decryptObject != null;
        }

        @Override
        public void startIdentify(FingerprintCallback callback, boolean encrypting) {

            // The same value 15 is passed here and to both BiometricManager checks below, keeping
            // the prompt and the capability checks aligned.
            final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Authentication")
                    .setNegativeButtonText("Cancel")
                    .setAllowedAuthenticators(15)
                    .setConfirmationRequired(false)
                    .build();
            try {
                final Navigator navigation = getApp().getNavigation();
                // The prompt needs a host Activity from VelderioNavigation; without one the error
                // is only tracked and the callback is never called.
                if (navigation instanceof VelderioNavigation && ((VelderioNavigation) navigation).getActivity() != null) {
                    // A new prompt for each attempt, kept so stopIdentify can cancel it.
                    prompt = new BiometricPrompt(((VelderioNavigation) navigation).getActivity(), this);
                    prompt.authenticate(promptInfo, encrypting ? encryptObject : decryptObject);
                } else {
                    logError("error", "failed to get Activity instance");
                }
            } catch (Exception e) {
                logError("startIdentify", e.toString());
                callback.onError(-10);
            }
        }

        @Override
        public void stopIdentify() {
            getLog().debug("stopIdentify()");
            // Set even when no prompt exists, so a later error is dropped until
            // startAuthentication resets the flag.
            cancelled = true;

            if (prompt != null) {
                prompt.cancelAuthentication();
            }
        }

        @Override
        public boolean hasEnrolledFingerprints() {
            // Every result other than 11 counts as enrolled, including other error results.
            return BiometricManager.from(getContext()).canAuthenticate(15) != 11;
        }

        @Override
        public boolean isHardwareDetected() {
            // Likewise only result 12 means no hardware; other results still count as detected.
            return BiometricManager.from(getContext()).canAuthenticate(15) != 12;
        }

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            getLog().debug("onAuthenticationError() {}", errString);
            // Errors after stopIdentify are dropped; failures and successes are still forwarded.
            if (!cancelled) {
                logError("authError", errorCode + " " + errString);
                getCallback().onError(errorCode);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            getLog().debug("onAuthenticationFailed()");
            getCallback().onFailed();
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            getLog().debug("onAuthenticationSucceeded()");
            // Hands over the unlocked cipher, or null if the prompt ran without a crypto object.
            getCallback().onCipherReady(result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
        }
    }

    /**
     * Used before Android R; unlike the system prompt delegate it also forwards help messages
     * through onHelp.
     */
    private class PlatformDelegate extends FingerprintManager.AuthenticationCallback implements FingerprintDelegate {

        private FingerprintManager.CryptoObject encryptObject;
        private FingerprintManager.CryptoObject decryptObject;

        private CancellationSignal cancellationSignal;

        @Override
        public void prepareCryptoObject(boolean encrypting) {
            if (encrypting) {
                final Cipher encryptCipher = initEncryptCipher();
                if (encryptCipher != null) {
                    encryptObject = new FingerprintManager.CryptoObject(encryptCipher);
                }
            } else {
                final Cipher decryptCipher = initDecryptCipher();
                if (decryptCipher != null) {
                    decryptObject = new FingerprintManager.CryptoObject(decryptCipher);
                }
            }
        }

        @Override
        public boolean hasCryptoObject(boolean encrypting) {
            if (encrypting) {
                return encryptObject != null;
            }
            return decryptObject != null;
        }

        @Override
        public void startIdentify(FingerprintCallback callback, boolean encrypting) {
            // A new signal is made for each attempt so that stopIdentify cancels only the current
            // one. If the manager is null, the callback is never called.
            cancellationSignal = new CancellationSignal();
            FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null) {
                manager.authenticate(encrypting ? encryptObject : decryptObject, cancellationSignal, 0, this, null);
            }
        }

        @Override
        public void stopIdentify() {
            getLog().debug("stopIdentify()");
            // Only an active attempt is cancelled and marked; clearing the signal makes repeated
            // calls no-ops, and exceptions from cancel are ignored.
            if (cancellationSignal != null) {
                cancelled = true;
                try {
                    cancellationSignal.cancel();
                } catch (Exception ignored) {
                }
                cancellationSignal = null;
            }
        }

        @Override
        public boolean hasEnrolledFingerprints() {
            FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // The manager is looked up on each call; a missing fingerprint service counts as not
            // enrolled, and in the next method as no hardware.
            return manager != null && manager.hasEnrolledFingerprints();
        }

        @Override
        public boolean isHardwareDetected() {
            FingerprintManager manager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected();
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            getLog().debug("onAuthenticationError() {}", errString);
            // As in the biometric delegate, errors after stopIdentify are dropped.
            if (!cancelled) {
                logError("authError", errorCode + " " + errString);
                getCallback().onError(errorCode);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            getLog().debug("onAuthenticationFailed()");
            getCallback().onFailed();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
            getLog().debug("onAuthenticationHelp() {}", helpString);
            getCallback().onHelp(helpCode, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            getLog().debug("onAuthenticationSucceeded()");
            getCallback().onCipherReady(result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
        }
    }

    private static Logger getLog() {
        return log;
    }

    private Context getContext() {
        return context;
    }

    private ClientContext getApp() {
        return app;
    }

    private FingerprintCallback getCallback() {
        return callback;
    }

    /**
     * Delegates report through this so their errors follow trackError's logging and analytics
     * rules.
     */
    private void logError(String key, String value) {
        trackError(key, value);
    }

}
