/*
 * Handles incoming push messages for live alerts. A message for which handleMessage returns true
 * stops there; any other is parsed into a LiveAlertMessage and dropped unless title, body and
 * market id are all present. For a logged-in user a deep link to the event goes to the client's
 * Navigator. A logged-out user instead gets a notification on the channel created in onCreate.
 * That notification gains an unsubscribe action whose broadcast carries the market, sport, tag and
 * group id.
 */
package notification.livealerts;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.alerts.BetAlertMessagingService;

import com.google.firebase.messaging.RemoteMessage;
import com.project.vb_label.messaging.LiveAlertsUnsubscribeBroadcastReceiver;

import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.navigation.Navigator;

import icons.AlertIcons;

import kotlin.Unit;

import androidx.core.app.NotificationCompat;

public abstract class LiveAlertsService extends BetAlertMessagingService {

    /**
     * Prefixing the package name keeps the action distinct per app: package a.b gives
     * "a.b.LIVE_ALERTS.UNSUBSCRIBE".
     */
    public static String getUnsubscribeAction(Context context) {
        return context.getPackageName() + ".LIVE_ALERTS.UNSUBSCRIBE";
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        boolean handled = handleMessage(remoteMessage);
        if (handled) {
            return;
        }

        LiveAlertMessage alert = new LiveAlertMessage(remoteMessage.getData());

        if (alert.getTitle() != null && alert.getBody() != null && alert.getMarketId() != null) {
            VelderioClient velderioClient = VelderioClient.getInstance();
            Uri uri = new Uri.Builder()
                    .scheme(velderioClient.getBrandConfig().getDeepLinkConfig().getKey())
                    .authority("live_alert_event")
                    .appendQueryParameter("eventID", alert.getMarketId())
                    .appendQueryParameter("live_alert_event", "true")
                    .build();
            if (velderioClient.isLoggedIn()) {
                Navigator navigator = velderioClient.getNavigation();
                // When no navigator is available the alert is dropped silently and no notification
                // is posted either.
                if (navigator != null) {
                    navigator.openLiveAlert(uri.toString(), alert.getTitle(), alert.getBody());
                }
            } else {
                // The alert id passed here is the same value later put as the "tag" extra of the
                // unsubscribe intent. The callback adds the unsubscribe action to the builder.
                showAlert(uri, alert.getId(), "LiveAlertsChannel", alert.getGroupId(), alert.getTitle(),
                        alert.getBody(), AlertIcons.LIVE_ALERT, notif -> buildAlertNotification(alert, notif));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so the channel exists before showAlert posts to "LiveAlertsChannel" for any
        // incoming message.
        BetAlertMessagingService.createChannel(notificationManager, "LiveAlertsChannel", "Live Alerts");
    }

    public final void showLiveAlert(NotificationCompat.Builder notif, LiveAlertMessage alert) {
        Intent intent = new Intent(getApplicationContext(), LiveAlertsUnsubscribeBroadcastReceiver.class);
        intent.setAction(getUnsubscribeAction(LiveAlertsService.this));
        intent.putExtra("eventID", alert.getMarketId());
        intent.putExtra("sportID", alert.getSport().sportId);
        intent.putExtra("tag", alert.getId());
        intent.putExtra("group_id_key", alert.getGroupId());
        // A clock-based request code keeps PendingIntents for different alerts from matching one
        // another, since differing extras alone do not make them distinct.
        int requestCode = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets the action fire at most once, and FLAG_IMMUTABLE prevents the
        // receiving side from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(LiveAlertsService.this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notif.addAction(AlertIcons.UNSUBSCRIBE, getString(StringRes.unsubscribe), pendingIntent);
    }

    /**
     * Returns Unit so the method can serve as the value of the Kotlin-style callback lambda given
     * to showAlert.
     */
    public final Unit buildAlertNotification(LiveAlertMessage alert, NotificationCompat.Builder notif) {
        showLiveAlert(notif, alert);
        return Unit.INSTANCE;
    }
}
