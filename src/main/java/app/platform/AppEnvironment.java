package app.platform;

import app.permission.CollectionUtils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.WebView;

import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.core.PreferencesStore;

import java.nio.charset.StandardCharsets;
import java.util.List;

import androidx.core.app.NotificationManagerCompat;

public class AppEnvironment implements PreferencesStore {
    public final Application application;
    public volatile String userAgent;

    public AppEnvironment(Application application) {
        this.application = application;
    }

    @Override
    public boolean isAvailable() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("livescore://"));

        return application.getPackageManager().resolveActivity(intent, 0) != null;
    }

    @Override
    public boolean hasAll(List<String> channels) {
        // On API 26 and above, returns false if notifications are off globally or if any listed
        // channel id has IMPORTANCE_NONE. Channels that don't exist yet are ignored. Older
        // versions only check the global switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)(application.getSystemService(Context.NOTIFICATION_SERVICE));
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> channels1 = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels1) {
                if (NotificationManager.IMPORTANCE_NONE == channel.getImportance() && channels.contains(channel.getId())) {
                    return false;
                }
            }
            return true;
        }

        return NotificationManagerCompat.from(application).areNotificationsEnabled();
    }

    @Override
    public float getFontScale() {
        return application.getResources().getConfiguration().fontScale;
    }

    @Override
    public void requestValues(final CollectionUtils.ItemConsumer<String> consumer) {
        // Double-checked: userAgent is volatile, so a non-null value seen without the lock is
        // fully published.
        // The main thread builds the value without the class lock, which a background caller
        // holds while it waits for the main looper.
        if (null == userAgent && Looper.myLooper() == Looper.getMainLooper()) {
            userAgent = Browser.buildUserAgent(new WebView(application));
        }
        if (null == userAgent) {
            synchronized (AppEnvironment.class) {
                if (null == userAgent) {
                    // A background caller waits here while holding the class lock. A main-thread
                    // caller reaching this point with a null value gets no callback.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        // Create a simple loop waiting for the string to be initialized and sends it to the consumer.
                        final Object lock = new Object();
                        synchronized (lock) {
                            // The task is posted while this thread holds lock. initUserAgentOnMain
                            // must take the same lock, so it can only run once wait() releases it,
                            // and its notify() can't fire before this thread is waiting.
                            new Handler(Looper.getMainLooper()).post(() -> initUserAgentOnMain(lock));
                            // The loop re-checks the field after each wake-up, so a spurious
                            // wake-up or an interrupt just waits again until the value is set.
                            while (null == userAgent) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            consumer.accept(userAgent);
                        }
                    }
                } else {
                    consumer.accept(userAgent);
                }
            }
        } else {
            consumer.accept(userAgent);
        }
    }

    @Override
    public boolean hasKey(String data) {
        // A null value is rejected. Otherwise the whole string must match the platform's WEB_URL
        // pattern, not just a substring.
        return data != null && Patterns.WEB_URL.matcher(data).matches();
    }

    @Override
    public String encodeParam(String format) {
        // Decodes using the URL-safe alphabet ('-' and '_') and reads the bytes as UTF-8.
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        final byte[] decoded = Base64.decode(format, Base64.URL_SAFE);
        return new String(decoded, StandardCharsets.UTF_8);
    }

    /**
     * Runs on the main looper because WebView must be created there. It sets the field and wakes
     * the one waiting background caller while holding the shared lock.
     */
    public final void initUserAgentOnMain(final Object lock) {
        synchronized (lock) {
            userAgent = Browser.buildUserAgent(new WebView(application));
            lock.notify();
        }
    }
}
