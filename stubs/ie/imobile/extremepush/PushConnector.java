// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
// Its XtremePush server is the one at the builder's server URL (here the backend stand-in's
// /push/): the current user's inbox list and badge are read from it, and opened messages reported
// to it; the last list read is kept to count unread messages; the device id, user and
// subscription are kept in SharedPreferences.
package ie.imobile.extremepush;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ie.imobile.extremepush.api.model.InboxMessageListItem;
import ie.imobile.extremepush.api.model.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    private final String serverUrl;
    private final String appKey;
    /** Talks to the server off the caller's thread; listeners are told on the main thread. */
    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xtremepush");
        thread.setDaemon(true);
        return thread;
    });
    /** The current user's inbox as last read from the server, newest first. */
    private List<InboxMessageListItem> inbox = new ArrayList<>();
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
        serverUrl = builder.serverUrl;
        appKey = builder.connectorId;
    }

    public synchronized void setUser(String userId) {
        if (!String.valueOf(userId).equals(preferences.getString("user", null))) {
            inbox = new ArrayList<>();
        }
        preferences.edit().putString("user", userId).apply();
        log("user " + userId);
    }

    public void setExternalId(String externalId) {
        preferences.edit().putString("externalId", externalId).apply();
        log("external id " + externalId);
    }

    /**
     * In this stub the subscription choice is only stored in SharedPreferences and logged, unlike
     * the XtremePush SDK, which sends the device's subscription status to the XtremePush platform.
     */
    public void setSubscription(boolean subscribed) {
        preferences.edit().putBoolean("subscribed", subscribed).apply();
        log("subscription " + subscribed);
    }

    /**
     * The listener is stored but never called in this stub, unlike the XtremePush SDK, which calls
     * it when the user opens a push or in-app message that carries a deeplink.
     */
    public void setDeeplinkListener(DeeplinkListener listener) {
        deeplinkListener = listener;
    }

    /**
     * In this stub an event is only written to the debug log and reaches no server, unlike the
     * XtremePush SDK, which reports events to the XtremePush platform, where they can trigger
     * campaigns.
     */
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

    /** Unopened, unexpired messages in the current user's inbox as last read. */
    public synchronized int getInboxBadge() {
        int count = 0;
        for (InboxMessageListItem item : currentInbox()) {
            if (!item.isOpened) {
                count++;
            }
        }
        return count;
    }

    /** Asks the server for the unread count and tells the badge listener. */
    public void checkInboxUpdate() {
        final String user = preferences.getString("user", null);
        if (!inboxEnabled || inboxBadgeUpdateListener == null || user == null) {
            return;
        }
        network.execute(() -> {
            try {
                final int count = new JSONObject(request("inbox/badge?user=" + encode(user), null)).getInt("badge");
                mainHandler.post(() -> inboxBadgeUpdateListener.inboxBadgeUpdated(count, new WeakReference<>(context)));
            } catch (Exception e) {
                Log.w(TAG, "inbox badge failed", e);
            }
        });
    }

    /** Reads limit messages from offset from the server and hands them to the inbox list listener; fails with no user set. */
    public void inboxListWithOffset(Context context, int offset, int limit) {
        if (inboxListListener == null) {
            return;
        }
        final String user = preferences.getString("user", null);
        final WeakReference<Context> reference = new WeakReference<>(context);
        if (!inboxEnabled || user == null) {
            mainHandler.post(inboxListListener::inboxListFailed);
            return;
        }
        network.execute(() -> {
            ArrayList<InboxMessageListItem> page;
            try {
                JSONArray items = new JSONObject(request("inbox/list?user=" + encode(user) + "&offset=" + offset
                        + "&limit=" + limit, null)).getJSONArray("items");
                page = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    page.add(item(items.getJSONObject(i)));
                }
                synchronized (this) {
                    if (user.equals(preferences.getString("user", null))) {
                        List<InboxMessageListItem> kept = new ArrayList<>(inbox.subList(0, Math.min(Math.max(offset, 0), inbox.size())));
                        kept.addAll(page);
                        inbox = kept;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "inbox list failed", e);
                page = null;
            }
            final ArrayList<InboxMessageListItem> result = page;
            mainHandler.post(() -> {
                if (result == null) {
                    inboxListListener.inboxListFailed();
                } else {
                    inboxListListener.inboxListReceived(result, reference);
                }
            });
        });
    }

    /** Marks the inbox message opened and reports the action to the server. */
    public synchronized void reportMessageClicked(Message message, String action) {
        String identifier = null;
        for (InboxMessageListItem item : currentInbox()) {
            if (item.message == message || (item.message != null && item.message.id != null && item.message.id.equals(message.id))) {
                item.isOpened = true;
                identifier = item.identifier;
            }
        }
        final String user = preferences.getString("user", null);
        if (user != null && identifier != null) {
            final String body;
            try {
                body = new JSONObject().put("user", user).put("identifier", identifier).put("messageId", message.id)
                        .put("action", action).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            network.execute(() -> {
                try {
                    request("inbox/action", body);
                } catch (Exception e) {
                    Log.w(TAG, "inbox action failed", e);
                }
            });
        }
        log("message " + message.id + " " + action);
    }

    private List<InboxMessageListItem> currentInbox() {
        List<InboxMessageListItem> live = new ArrayList<>();
        long nowSeconds = System.currentTimeMillis() / 1000L;
        for (InboxMessageListItem item : inbox) {
            if (item.expirationTimestamp == null || item.expirationTimestamp > nowSeconds) {
                live.add(item);
            }
        }
        return live;
    }

    /** GET (no body) or POST a JSON body to the server path; answers the response text. */
    private String request(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setRequestProperty("X-App-Key", appKey);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("XtremePush server answered " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static InboxMessageListItem item(JSONObject json) throws Exception {
        InboxMessageListItem item = new InboxMessageListItem();
        item.identifier = json.optString("identifier", null);
        item.createTimestamp = json.has("createTimestamp") ? json.getLong("createTimestamp") : null;
        item.expirationTimestamp = json.has("expirationTimestamp") ? json.getLong("expirationTimestamp") : null;
        item.isOpened = json.optBoolean("isOpened");
        JSONObject source = json.getJSONObject("message");
        Message message = new Message();
        message.id = source.optString("id", null);
        message.campaignId = source.optString("campaignId", null);
        message.title = source.optString("title", null);
        message.text = source.optString("text", null);
        message.icon = source.optString("icon", null);
        message.deeplink = source.optString("deeplink", null);
        JSONObject data = source.optJSONObject("data");
        for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            message.data.put(key, data.getString(key));
        }
        item.message = message;
        return item;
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
