package com.project.vb_label.messaging;

import android.app.Activity;

import navigation.NavigationDrawerHost;
import notification.livealerts.LiveAlertsService;

/**
 * The app's push service: bet alerts and live alerts open the main activity.
 */
public class LiveAlertsMessagingService extends LiveAlertsService {

    @Override
    public Class<? extends Activity> getAlertActivity() {
        return NavigationDrawerHost.class;
    }
}
