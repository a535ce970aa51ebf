package velnedex.corp.velderio.client;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's fingerprint sensor behind the system prompt. Robolectric's prompt answers a touch without the crypto
 * object it was asked to unlock; the device hands that object back, its key now usable. A shadow of the prompt:
 * the prompt waits for {@link #touch()}.
 */
@Implements(BiometricPrompt.class)
public class DeviceFingerprint {

    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
            BiometricPrompt.AuthenticationCallback callback) {
        DeviceFingerprint.crypto = crypto;
        DeviceFingerprint.executor = executor;
        DeviceFingerprint.callback = callback;
    }

    /** Whether a prompt waits for a touch. */
    public static boolean prompting() {
        return callback != null;
    }

    /** The user touches the sensor while a prompt waits: it succeeds with the prompt's crypto object. */
    public static void touch() {
        BiometricPrompt.AuthenticationCallback waiting = callback;
        callback = null;
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(crypto,
                BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC);
        executor.execute(() -> waiting.onAuthenticationSucceeded(result));
    }
}
