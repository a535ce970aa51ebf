package com.project.vb_label.messaging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import notification.livealerts.LiveAlertsService;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions;

/**
 * The unsubscribe button of a live alert notification: drops the alert's event from the live
 * alert subscriptions and removes the notification.
 */
public class LiveAlertsUnsubscribeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LiveAlertsService.getUnsubscribeAction(context).equals(intent.getAction())) {
            return;
        }
        AlertsSubscriptions alerts = VelderioClient.getInstance().getUserDataManager().getLiveAlerts();
        AlertsSubscriptions.Subscription subscription = alerts.findSubscription(intent.getStringExtra("eventID"), intent.getStringExtra("sportID"));
        if (subscription != null) {
            // An empty happening list stands for unsubscribing.
            alerts.updateSubscriptions(Collections.singletonList(new AlertsSubscriptions.Subscription(subscription.getEventInfo(), Collections.emptyList())), 0L);
        }
        String tag = intent.getStringExtra("tag");
        if (tag != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, tag.hashCode());
        }
    }
}
