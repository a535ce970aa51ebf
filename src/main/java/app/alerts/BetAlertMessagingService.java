/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. It hands message payloads to
 * BetAlertNotifications and the new token to the client library. onCreate fetches the
 * NotificationManager and creates the default channel, and handleMessage and showAlert read that
 * field, so they rely on onCreate having run first. A concrete subclass supplies the activity that
 * notification taps open. A refreshed token may be registered with the server through an
 * asynchronous task, and it is passed to local settings at the end in every case.
 */
package app.alerts;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.milenia.MileNiaManager;

import com.google.firebase.messaging.RemoteMessage;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

public abstract class BetAlertMessagingService extends FirebaseMessagingService {
    /**
     * Set in onCreate and null before it runs.
     */
    public NotificationManager notificationManager;

    public static void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        BetAlertNotifications.createChannel(notificationManager, channelId, channelName);
    }

    public void showAlert(Uri actionDeepLinkUri, String tag, String channelId, String group, String message, String title, int icon, Function1<NotificationCompat.Builder, Unit> notificationCustomizer) {
        BetAlertNotifications.showBetAlert(this, this.notificationManager, this.getAlertActivity(), actionDeepLinkUri, tag, channelId, group, message, title, icon, notificationCustomizer);
    }

    /**
     * The activity that alert taps and unsubscribe taps are sent to, for every alert this service
     * posts.
     */
    public abstract Class<? extends Activity> getAlertActivity();

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // createChannel skips a channel that already exists, so running this on every service
        // creation adds nothing after the first time.
        BetAlertNotifications.createDefaultChannel(this.notificationManager);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.handleMessage(remoteMessage);
    }

    /**
     * Returns false only when the payload is not a bet alert; onMessageReceived ignores the
     * result.
     */
    public boolean handleMessage(RemoteMessage remoteMessage) {
        return BetAlertNotifications.handleBetAlert(this, this.notificationManager, this.getAlertActivity(), remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        VelderioClient velderioClient = VelderioClient.getInstance();
        // The user id the saved token is kept under (as the login keeps it), read only when logged
        // in; a null value skips the server update, but the new token is still saved at the end.
        String oldToken = velderioClient.getLoginManager().isLoggedIn() ? velderioClient.getLocalSettings().getMarketMoverSavedUser() : null;
        boolean notificationsEnabled = LiveAlertsHelper.INSTANCE.isFeatureEnabled(velderioClient) || MileNiaManager.INSTANCE.isMileNiaEnabled(velderioClient);
        // Update the token on the server when it differs from the stored one
        if (oldToken != null && (notificationsEnabled)) {
            final AppConfig config = velderioClient.getAppConfigManager().getConfig();
            // A null config counts as the toggle being off.
            final boolean enablePushAlertsV3 = (config != null) && (config.featureToggles.enablePushAlertsV3);
            final String savedToken = velderioClient.getLocalSettings().getStringOrDefault(oldToken);
            // With the toggle off, the server is called only when a token was stored before. With
            // it on, a first registration with a null previous token also goes through.
            if (!s.equals(savedToken) && (enablePushAlertsV3 || savedToken != null)) {
                velderioClient.getUserData().registerFcmToken(savedToken, s, velderioClient.getLocalSettings().getAccessToken())
                        .setListener(new AsyncTask.TaskListener<Boolean>() {
                            @Override
                            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                            }

                            @Override
                            public void onResult(AsyncTask.TaskStatus taskStatus, Boolean success) {
                                // The stored token is replaced only with the toggle on and only
                                // once a result arrives, whatever its success value; an error
                                // leaves it unchanged.
                                if (enablePushAlertsV3) {
                                    velderioClient.getLocalSettings().putStringPref(oldToken, s);
                                }

                            }
                        }).start();
            }
        }
        velderioClient.getLocalSettings().setAppConfig(s);
    }
}
