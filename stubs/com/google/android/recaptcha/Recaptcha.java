// Stand-in for reCAPTCHA Enterprise for Android (com.google.android.recaptcha), which no registry
// serves: only what this app calls. It reaches no reCAPTCHA service: a token is the action's
// claims (package, site key, action, time, nonce) signed with HMAC-SHA256 under the site key.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tokens here are made on the device, on a two-thread pool of daemon threads. The real library
 * gets its tokens from Google's reCAPTCHA service, so a token from here does not pass a real
 * reCAPTCHA Enterprise assessment.
 */
public final class Recaptcha {

    /** Runs the work and its time limits off the caller's thread; tasks complete there. */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "recaptcha");
        thread.setDaemon(true);
        return thread;
    });

    private Recaptcha() {
    }

    /** A client for siteKey; the task fails for an empty site key. */
    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        final String packageName = application.getPackageName();
        return run(() -> {
            if (siteKey == null || siteKey.trim().isEmpty()) {
                throw new IllegalArgumentException("reCAPTCHA site key is empty");
            }
            return new Client(packageName, siteKey);
        });
    }

    private static <T> Task<T> run(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.trySetResult(work.call());
            } catch (Exception e) {
                source.trySetException(e);
            }
        });
        return source.getTask();
    }

    private static final class Client implements RecaptchaTasksClient {
        private final String packageName;
        private final String siteKey;
        private final SecureRandom random = new SecureRandom();

        Client(String packageName, String siteKey) {
            this.packageName = packageName;
            this.siteKey = siteKey;
        }

        @Override
        public Task<String> executeTask(RecaptchaAction action, long timeoutMillis) {
            TaskCompletionSource<String> source = new TaskCompletionSource<>();
            Future<?> work = EXECUTOR.submit(() -> {
                try {
                    source.trySetResult(token(action));
                } catch (Exception e) {
                    source.trySetException(e);
                }
            });
            EXECUTOR.schedule(() -> {
                if (source.trySetException(new TimeoutException("no token for " + action + " within " + timeoutMillis + " ms"))) {
                    work.cancel(true);
                }
            }, timeoutMillis, TimeUnit.MILLISECONDS);
            return source.getTask();
        }

        private String token(RecaptchaAction action) throws Exception {
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String claims = new JSONObject()
                    .put("package", packageName)
                    .put("siteKey", siteKey)
                    .put("action", action.getAction())
                    .put("time", System.currentTimeMillis())
                    .put("nonce", encoder.encodeToString(nonce))
                    .toString();
            String body = encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(siteKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The token is the encoded claims, a dot, then their encoded HMAC. A holder of the
            // site key checks it by recomputing the HMAC over the part before the dot. The real
            // library's tokens are opaque and are checked only through the reCAPTCHA service.
            return body + "." + encoder.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
