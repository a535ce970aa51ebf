/*
 * Turns push payloads into bet alerts. handleBetAlert parses the payload and checks the feature.
 * It then posts a system notification for a logged-out user, or passes a logged-in user's alert to
 * the in-app navigator. showBetAlert fills a NotificationCompat builder and lets the caller
 * customize it. It then adds a group summary through showGroupedNotification when needed and posts
 * the alert keyed by its tag.
 */
package app.alerts;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import app.config.ConfigHolder;
import app.resources.IconRes;

import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.navigation.Navigator;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public final class BetAlertNotifications {
    public static void createDefaultChannel(NotificationManager notificationManager) {
        createChannel(notificationManager, "MileNiaChannel", "Bet Alerts");
    }

    /**
     * Channels exist only from Android O, so on older versions this does nothing. An existing
     * channel with the same id is left as it is, so later name or setting changes made here don't
     * reach it.
     */
    public static void createChannel(NotificationManager notificationManager, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(channelName + " push messages");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void showGroupedNotification(Service service, NotificationManager notificationManager, String tag, String channelId, String group, String message, int icon, PendingIntent pendingIntent, NotificationCompat.Builder notificationBuilder) {
        if (notificationBuilder == null || group == null) return;

        // The summary is posted with the group name as tag and this hash as id, which is how the
        // scan below recognizes it.
        final int groupId = group.hashCode();

        // Grouping and the active-notification query need Android N; below it neither the group
        // nor a summary is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setGroup(group);

            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            int activeNotificationsWithinGroup = 0;

            for (StatusBarNotification activeNotification : activeNotifications) {
                // Nothing to do when the group summary or the same tagged notification is already shown
                if (activeNotification.getId() == groupId && activeNotification.getGroupKey().contains(group)) {
                    return;
                } else {
                    String activeTag = activeNotification.getTag();
                    // An alert with the same tag is already showing and is about to be replaced by
                    // the caller, so no summary is added for it.
                    if (activeTag != null && activeNotification.getId() == activeTag.hashCode() && tag != null && tag.equals(activeTag)) {
                        return;
                    }
                }

                // Counted only when neither early-return check matched this entry.
                if (activeNotification.getGroupKey().contains(group)) {
                    activeNotificationsWithinGroup++;
                }
            }

            // Post a summary once other notifications of the group are shown
            if (activeNotificationsWithinGroup > 0) {
                String groupTicker = channelId;
                // The summary gets a fresh builder. The caller's builder, already given the group
                // above, is left for the caller to post.
                notificationBuilder = new NotificationCompat.Builder(service, channelId);
                notificationBuilder.setSmallIcon(icon)
                        .setColor(ContextCompat.getColor(service, IconRes.DEFAULT))
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId(groupTicker)
                        .setContentTitle(message)
                        .setGroup(group)
                        .setGroupSummary(true);

                Notification summaryNotification = notificationBuilder.build();
                notificationManager.notify(group, groupId, summaryNotification);
            }
        }
    }

    public static void addUnsubscribeAction(Service service, Class<? extends Activity> clazz, NotificationCompat.Builder notificationBuilder, AppSession appSession, VelderioClient velderioClient) {
        Intent unsubscribeIntent = buildUnsubscribeIntent(service, clazz, appSession, velderioClient);
        // The current time cast to int is the request code, so alerts posted at different moments
        // get distinct PendingIntents instead of reusing one; ONE_SHOT lets this one fire once.
        PendingIntent unsubscribePendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), unsubscribeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.addAction(ResourceIdsSecondary.unsubscribeIcon, service.getString(StringRes.unsubscribeLabel), unsubscribePendingIntent);
    }

    @NonNull
    public static Intent buildUnsubscribeIntent(Service service, Class<? extends Activity> clazz, AppSession appSession, VelderioClient velderioClient) {
        // The jalvedor id goes into both the deep link query and an extra, so the receiving
        // activity can read it either way.
        Uri actionDeepLinkUri = new Uri.Builder().scheme(velderioClient.getBrandConfig().getEnvironmentConfig().getScheme()).authority("unsubscribe_bet_alert").appendQueryParameter("param_jalvedor_id", appSession.getJalvedorId()).build();

        Intent deeplinkIntent = new Intent(service.getApplicationContext(), clazz);
        // The package-scoped action separates unsubscribe taps from plain alert taps, which carry
        // only the deep link data.
        deeplinkIntent.setAction(service.getPackageName() + ".BET_ALERTS.UNSUBSCRIBE");
        deeplinkIntent.putExtra("tag", appSession.getTag());
        deeplinkIntent.putExtra("param_jalvedor_id", appSession.getJalvedorId());
        deeplinkIntent.setData(actionDeepLinkUri);
        return deeplinkIntent;
    }

    public static boolean handleBetAlert(Service service, NotificationManager notificationManager, Class<? extends Activity> clazz, Map<String, String> data) {
        // A null session means the payload is not a bet alert, the only case that returns false.
        AppSession appSession = AppSession.Companion.fromMap(data);
        if (appSession == null) return false;

        VelderioClient velderioClient = VelderioClient.getInstance();
        AppConfig appConfig = velderioClient.getAppConfigManager().getConfig();
        // Still returns true, since the message was recognized as a bet alert even though nothing
        // is shown.
        if (appConfig == null || !appConfig.features.mileNia.isAvailable(velderioClient)) return true;

        Uri actionDeepLinkUri = new Uri.Builder().scheme(velderioClient.getBrandConfig().getEnvironmentConfig().getScheme()).authority("bet_alert_event").appendQueryParameter("PlacedBetID", appSession.getJalvedorId()).build();
        // Logged-out users get a system notification with an unsubscribe button. Logged-in users
        // have the alert opened through the navigator, and nothing happens if no navigator is set.
        if (!velderioClient.isLoggedIn()) {
            int betAlertNotificationProvider = ConfigHolder.getTheme().getNotificationIcon();
            showBetAlert(service, notificationManager, clazz, actionDeepLinkUri, appSession.getTag(), "MileNiaChannel", appSession.getGroup(), appSession.getTitle(), appSession.getMessage(), betAlertNotificationProvider, notificationBuilder -> {
                addUnsubscribeAction(service, clazz, notificationBuilder, appSession, velderioClient);
                return Unit.INSTANCE;
            });
        } else {
            Navigator navigator = velderioClient.getNavigation();
            if (navigator != null) {
                navigator.openLiveAlert(actionDeepLinkUri.toString(), appSession.getTitle(), appSession.getMessage());
            }
        }
        return true;
    }

    public static void showBetAlert(Service service, NotificationManager notificationManager, Class<? extends Activity> clazz, Uri actionDeepLinkUri, String tag, String channelId, String group, String title, String message, int icon, Function1<NotificationCompat.Builder, Unit> notificationCustomizer) {
        Intent actionDeepLinkIntent = new Intent(service.getApplicationContext(), clazz);
        actionDeepLinkIntent.setData(actionDeepLinkUri);

        // The time-based request code keeps intents apart. Recent Android versions require a
        // mutability flag such as FLAG_IMMUTABLE on every PendingIntent.
        PendingIntent actionDeepLinkPendingIntent = PendingIntent.getActivity(service, (int) System.currentTimeMillis(), actionDeepLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service.getApplicationContext(), channelId);
        notificationBuilder
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(true)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(ContextCompat.getColor(service, IconRes.DEFAULT))
                .setSmallIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(actionDeepLinkPendingIntent)
                .setDefaults(-1)
                .setCategory("event")
                .setPriority(1);

        // The customizer runs after the defaults, so it can override them or add actions, and
        // before build, so its changes are included.
        notificationCustomizer.invoke(notificationBuilder);
        showGroupedNotification(service, notificationManager, tag, channelId, group, title, icon, actionDeepLinkPendingIntent, notificationBuilder);
        // tag must be non-null because its hash is the id. A later alert with the same tag
        // replaces this one.
        notificationManager.notify(tag, tag.hashCode(), notificationBuilder.build());
    }
}
