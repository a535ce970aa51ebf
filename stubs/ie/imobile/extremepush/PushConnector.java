// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
// It reaches no XtremePush server: the inbox is kept in memory per user, fed through
// addInboxMessage (where the server's pushes would arrive), and read, counted and marked opened
// as the real inbox is; the device id, user and subscription are kept in SharedPreferences.
package ie.imobile.extremepush;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ie.imobile.extremepush.api.model.InboxMessageListItem;
import ie.imobile.extremepush.api.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushConnector {

    private static final String TAG = "XtremePush";
    private static final String PREFERENCES = "XtremePushConnector";

    /** The connector made by Builder.create; null until then. */
    public static PushConnector mPushConnector;

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InboxListListener inboxListListener;
    private final InboxBadgeUpdateListener inboxBadgeUpdateListener;
    private final boolean debugLogs;
    private final boolean inboxEnabled;
    /** Inbox messages by user id, newest first. */
    private final Map<String, List<InboxMessageListItem>> inboxes = new HashMap<>();
    private DeeplinkListener deeplinkListener;

    private PushConnector(Builder builder, Application application) {
        context = application.getApplicationContext();
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit()
                .putString("connectorId", builder.connectorId)
                .putString("brandKey", builder.brandKey)
                .putString("serverUrl", builder.serverUrl)
                .putBoolean("inAppEnabled", builder.inAppEnabled)
                .putBoolean("deliveryReceiptsEnabled", builder.deliveryReceiptsEnabled)
                .apply();
        inboxListListener = builder.inboxListListener;
        inboxBadgeUpdateListener = builder.inboxBadgeUpdateListener;
        debugLogs = builder.debugLogs;
        inboxEnabled = builder.inboxEnabled;
    }

    public void setUser(String userId) {
        preferences.edit().putString("user", userId).apply();
        log("user " + userId);
    }

    public void setExternalId(String externalId) {
        preferences.edit().putString("externalId", externalId).apply();
        log("external id " + externalId);
    }

    public void setSubscription(boolean subscribed) {
        preferences.edit().putBoolean("subscribed", subscribed).apply();
        log("subscription " + subscribed);
    }

    public void setDeeplinkListener(DeeplinkListener listener) {
        deeplinkListener = listener;
    }

    public void hitEvent(String event) {
        log("event " + event);
    }

    /** The device's id, made on first use and kept, under "XPushDeviceID". */
    public HashMap<String, String> getDeviceInfo(Context context) {
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("XPushDeviceID", deviceId);
        return info;
    }

    /** Adds a message to the current user's inbox, as a push from the server does. */
    public synchronized void addInboxMessage(InboxMessageListItem item) {
        String user = preferences.getString("user", null);
        if (user != null) {
            List<InboxMessageListItem> inbox = inboxes.computeIfAbsent(user, u -> new ArrayList<>());
            inbox.add(0, item);
        }
    }

    /** Unopened, unexpired messages in the current user's inbox. */
    public synchronized int getInboxBadge() {
        int count = 0;
        for (InboxMessageListItem item : currentInbox()) {
            if (!item.isOpened) {
                count++;
            }
        }
        return count;
    }

    /** Tells the badge listener the unread count. */
    public void checkInboxUpdate() {
        if (!inboxEnabled || inboxBadgeUpdateListener == null) {
            return;
        }
        final int count = getInboxBadge();
        mainHandler.post(() -> inboxBadgeUpdateListener.inboxBadgeUpdated(count, new WeakReference<>(context)));
    }

    /** Hands limit messages from offset to the inbox list listener; fails with no user set. */
    public void inboxListWithOffset(Context context, int offset, int limit) {
        if (inboxListListener == null) {
            return;
        }
        final ArrayList<InboxMessageListItem> page;
        synchronized (this) {
            if (!inboxEnabled || preferences.getString("user", null) == null) {
                page = null;
            } else {
                List<InboxMessageListItem> inbox = currentInbox();
                int from = Math.min(Math.max(offset, 0), inbox.size());
                int to = Math.min(from + Math.max(limit, 0), inbox.size());
                page = new ArrayList<>(inbox.subList(from, to));
            }
        }
        final WeakReference<Context> reference = new WeakReference<>(context);
        mainHandler.post(() -> {
            if (page == null) {
                inboxListListener.inboxListFailed();
            } else {
                inboxListListener.inboxListReceived(page, reference);
            }
        });
    }

    /** Marks the inbox message opened and records the action. */
    public synchronized void reportMessageClicked(Message message, String action) {
        for (InboxMessageListItem item : currentInbox()) {
            if (item.message == message || (item.message != null && item.message.id != null && item.message.id.equals(message.id))) {
                item.isOpened = true;
            }
        }
        log("message " + message.id + " " + action);
    }

    private List<InboxMessageListItem> currentInbox() {
        String user = preferences.getString("user", null);
        List<InboxMessageListItem> inbox = user == null ? null : inboxes.get(user);
        List<InboxMessageListItem> live = new ArrayList<>();
        if (inbox != null) {
            long nowSeconds = System.currentTimeMillis() / 1000L;
            for (InboxMessageListItem item : inbox) {
                if (item.expirationTimestamp == null || item.expirationTimestamp > nowSeconds) {
                    live.add(item);
                }
            }
        }
        return live;
    }

    private void log(String message) {
        if (debugLogs) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private final String connectorId;
        private final String brandKey;
        private String serverUrl;
        private InboxListListener inboxListListener;
        private InboxBadgeUpdateListener inboxBadgeUpdateListener;
        private boolean debugLogs;
        private boolean inAppEnabled;
        private boolean inboxEnabled;
        private boolean deliveryReceiptsEnabled;

        public Builder(String connectorId, String brandKey) {
            this.connectorId = connectorId;
            this.brandKey = brandKey;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setInboxListListener(InboxListListener listener) {
            this.inboxListListener = listener;
            return this;
        }

        public Builder setInboxBadgeUpdateListener(InboxBadgeUpdateListener listener) {
            this.inboxBadgeUpdateListener = listener;
            return this;
        }

        public Builder turnOnDebugLogs(boolean debugLogs) {
            this.debugLogs = debugLogs;
            return this;
        }

        public Builder setEnableInApp(boolean enabled) {
            this.inAppEnabled = enabled;
            return this;
        }

        public Builder setInboxEnabled(boolean enabled) {
            this.inboxEnabled = enabled;
            return this;
        }

        public Builder setDeliveryReceiptsEnabled(boolean enabled) {
            this.deliveryReceiptsEnabled = enabled;
            return this;
        }

        /** Makes the connector and keeps it in PushConnector.mPushConnector. */
        public void create(Application application) {
            mPushConnector = new PushConnector(this, application);
        }
    }
}
