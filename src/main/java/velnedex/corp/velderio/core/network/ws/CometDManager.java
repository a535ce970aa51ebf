/*
 * Keeps one CometD Bayeux client session per connection type and drives handshake, disconnect,
 * subscribe and unsubscribe on it. Each session carries an intent flag and a lock. Connect and
 * disconnect first set the intent, then do their work only if tryLock succeeds. After unlocking,
 * the holder re-checks the intent, so a request made by another caller while it was busy is still
 * carried out. Two extensions add an authentication token to betting subscriptions and an event
 * version to event subscriptions. Handshake and disconnect replies go to the caller's listener and
 * are then posted to the context task queue, which tells the push message handler.
 */
package velnedex.corp.velderio.core.network.ws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType;
import velnedex.corp.velderio.core.network.ws.WebSocketManager.ConnectionParams;
import velnedex.corp.velderio.core.network.ws.WebSocketManager.ConnectionType;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.cometd.bayeux.Message;
import org.cometd.bayeux.client.ClientSession;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.bayeux.client.ClientSessionChannel.MessageListener;
import org.cometd.client.BayeuxClient;
import org.cometd.client.BayeuxClient.State;

public class CometDManager {

    /**
     * Bayeux client tied to one set of connection params. The intent flag records whether the
     * owner wants it connected, and the lock serializes handshake and disconnect across threads.
     */
    public static class CometDSession extends BayeuxClient {
        private final ClientContext mContext;
        private final ConnectionParams mParam;
        private final AtomicBoolean connectionIntent;
        private final ReentrantLock lock;

        /**
         * Passes the params identifier to BayeuxClient as its server URL and registers both
         * extensions, so they see every meta message this session sends.
         */
        public CometDSession(ClientContext context, ConnectionParams param, WebSocketTransport transport) {
            super(param.getIdentifier(), transport);
            mContext = context;
            mParam = param;
            addExtension(new AuthenticationExtension());
            addExtension(new VersionExtension());
            connectionIntent = new AtomicBoolean();
            lock = new ReentrantLock();
        }

        public boolean isConnectionIntended() {
            return connectionIntent.get();
        }

        public void setConnectionIntent(boolean intent) {
            connectionIntent.set(intent);
        }

        /**
         * Applies to any outgoing meta message whose subscription field is a string starting with
         * a betting channel prefix, so betting unsubscribes carry the token as well as subscribes.
         */
        public class AuthenticationExtension extends ClientSession.Extension.Adapter {

            @Override
            public boolean sendMeta(ClientSession session, Message.Mutable message) {
                Object channelObject = message.get("subscription");
                if (channelObject instanceof String && PushChannelType.isBettingChannel((String) channelObject)) {
                    // getDataAsMap(true) creates the data map if the message has none, so the put
                    // below always has a target.
                    Map<String, Object> dataMap = message.getDataAsMap(true);
                    LoginSession loginSession = mContext.getLoginManager().getInputSession();
                    // Without an input login session the message is sent unchanged, with no
                    // authentication entry.
                    if (loginSession != null) {
                        Map<String, String> authMap = new HashMap<>();
                        authMap.put("sessionToken", loginSession.getGatewayData().getSessionId());
                        dataMap.put("authentication", authMap);
                    }
                }
                // Returning true lets the message go on whether or not a token was added.
                return true;
            }
        }

        /**
         * Adds the locally cached event version to /meta/subscribe messages for event channels,
         * but never for selection channels.
         */
        public class VersionExtension extends ClientSession.Extension.Adapter {

            @Override
            public boolean sendMeta(ClientSession session, Message.Mutable message) {
                if (message.getChannel().equals("/meta/subscribe")) {
                    Object channelObject = message.get("subscription");
                    if (channelObject != null) {
                        // The raw subscription is resolved through the session params, and a null
                        // result leaves the message untouched.
                        String subscription = getParam().resolveSubscription(channelObject.toString());
                        if (subscription != null) {
                            // Example: "/push/event/v1/123/markets/9" splits into "" and
                            // "123/markets/9", so eventPath is "123/markets/9" and the event id is
                            // "123". Subscriptions without the event prefix give one part and are
                            // skipped.
                            String[] parts = subscription.split(PushMessageHandler.CHANNEL_PREFIX_EVENT);
                            if (parts.length > 1) {
                                String eventPath = parts[1];
                                String[] subParts = eventPath.split("/");
                                String id = subParts[0];
                                Event event = mContext.getEvents().getEventById(id);
                                // A version of zero or less, an unknown event id, or any path
                                // containing "selection" adds nothing.
                                if(event != null && event.getVersion() > 0 && !eventPath.contains("selection")) {
                                    // For versioned sports, only a specific market channel gets
                                    // the version. "123/markets/9" splits on "markets/" into two
                                    // parts and is tagged. "123/markets" and "123/details" give
                                    // one part and are not tagged.
                                    if (event.getSportType().isVersioned() &&
                                            (eventPath.contains("markets") || eventPath.contains("details"))) {
                                        parts = eventPath.split("markets/");
                                        if (parts.length > 1) {
                                            Map<String, Object> dataMap = message.getDataAsMap(true);
                                            dataMap.put("version", String.valueOf(event.getVersion()));
                                        }
                                    } else {
                                        Map<String, Object> dataMap = message.getDataAsMap(true);
                                        dataMap.put("version", String.valueOf(event.getVersion()));
                                    }
                                }

                            }
                        }
                    }
                }
                return true;
            }
        }

        public ClientContext getContext() {
            return mContext;
        }

        public ConnectionParams getParam() {
            return mParam;
        }

        public ReentrantLock getLock() {
            return lock;
        }
    }

    /**
     * Keyed by connection type through params.getKey(). The concurrent map lets connect,
     * disconnect and subscribe create or look up sessions from any thread.
     */
    private final Map<ConnectionType, CometDSession> mClientSessions;
    /**
     * Upper bound that waitFor blocks while waiting for a handshake or disconnect to reach its
     * target state.
     */
    private final static long COMETD_WAITING_ACTION_MS = TimeUnit.MINUTES.toMillis(1);
    private final Logger mLogger;
    private final PushMessageHandler mMessageHandler;
    private final WebSocketManager mWebSocketManager;

    public CometDManager(WebSocketManager socketManager) {
        mLogger = LoggerFactory.getLogger(this.getClass().getSimpleName());
        mWebSocketManager = socketManager;
        mClientSessions = new ConcurrentHashMap<>();
        mMessageHandler = new PushChannelRouter(socketManager);
    }

    /**
     * Returns the params only while that type's session is connected, otherwise null.
     */
    public ConnectionParams getConnectionParams(ConnectionType type) {
        CometDSession session = mClientSessions.get(type);
        return session != null && session.isConnected() ? session.getParam() : null;
    }

    public PushMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    /**
     * Blocks the calling thread for up to one minute per attempt while the handshake completes.
     */
    public void connect(final ConnectionParams params, final MessageListener connectListener) {
        mLogger.debug("Trying handshake");
        CometDSession session = getOrCreateSession(params);
        // If the cached session was built from different params, it is disconnected and removed so
        // a fresh session is created from the new params. That disconnect clears the old session's
        // intent.
        if (!session.getParam().equals(params)) {
            disconnect(session.getParam(), null);
            mClientSessions.remove(session.getParam().getKey());
            session = getOrCreateSession(params);
        }
        // Intent is set before taking the lock, so a disconnect currently holding the lock sees it
        // and reconnects once it finishes.
        session.setConnectionIntent(true);
        // tryLock does not wait. A busy call only logs and returns, relying on the current holder
        // to re-check the intent.
        if (session.getLock().tryLock()) {
            try {
                if (!session.isConnected()) {
                    session.handshake((b, msg) -> handleHandshake(connectListener, params, b, msg));
                    session.waitFor(COMETD_WAITING_ACTION_MS, State.CONNECTED);

                    if (session.isConnected()) {
                        mLogger.debug("Connected");
                    } else {
                        // If the state is not CONNECTED within the wait, the handshake is aborted
                        // so the session is not left half open.
                        session.abort();
                    }
                }
            } finally {
                session.getLock().unlock();
                mLogger.debug("Checking need connection flag");
                // A disconnect requested while this handshake held the lock set the intent to
                // false, so it is carried out here after unlocking.
                if (!session.isConnectionIntended()) {
                    mLogger.debug("Connection doesn't needed, so disconnecting");
                    disconnect(params, null);
                } else {
                    // While the intent stays true and the session is not connected, connect calls
                    // itself again. Retries go on until connected or until a disconnect clears the
                    // intent.
                    if (!session.isConnected()) {
                        mLogger.debug("Connection failed. Trying reconnect...");
                        connect(params, connectListener);
                    }
                    mLogger.debug("Connection successful");
                }
            }
        } else {
            mLogger.debug("handshaking failed -> busy");
        }
    }

    private void notifyDisconnected(ConnectionParams param) {
        mMessageHandler.onDisconnected(param);
    }

    public boolean isConnected(ConnectionType type) {
        CometDSession session = mClientSessions.get(type);
        return session != null && session.isConnected();
    }

    /**
     * computeIfAbsent creates at most one session per key. Disconnect, subscribe and unsubscribe
     * also create a session if none exists yet.
     */
    private CometDSession getOrCreateSession(ConnectionParams param) {
        return mClientSessions.computeIfAbsent(param.getKey(), key -> new CometDSession(mWebSocketManager.getContext(),
                param, new WebSocketTransport(param.getIdentifier(), null, true)));
    }

    /**
     * The caller's listener runs on the Bayeux callback thread, while the handler's onDisconnected
     * is deferred to the context task queue.
     */
    private void handleDisconnected(MessageListener connectListener, ConnectionParams params, ClientSessionChannel observableSource, Message msg) {
        mLogger.debug("Disconnected msg arrived");
        if (connectListener != null) {
            connectListener.onMessage(observableSource, msg);
        }
        mWebSocketManager.getContext().getTaskQueue().post(() -> notifyDisconnected(params));
    }

    public void disconnect(final ConnectionParams param, final MessageListener disconnectListener) {
        mLogger.debug("Trying to disconnect");
        CometDSession session = getOrCreateSession(param);
        // Clearing the intent first makes a connect holding the lock disconnect right after its
        // handshake finishes.
        session.setConnectionIntent(false);
        if (session.getLock().tryLock()) {
            try {
                // An already disconnected session skips the disconnect and its one-minute wait.
                if (!session.isDisconnected()) {
                    session.disconnect(
                            (impl, msg) -> handleDisconnected(disconnectListener, param, impl, msg));
                    session.waitFor(COMETD_WAITING_ACTION_MS, State.DISCONNECTED);
                    mLogger.debug("Disconnected");
                }
            } finally {
                session.getLock().unlock();
                mLogger.debug("Checking need connection flag");
                // A connect requested while this disconnect held the lock set the intent back to
                // true, so a fresh handshake follows here.
                if (session.isConnectionIntended()) {
                    mLogger.debug("Connection needed, so handshaking");
                    connect(param, null);
                } else {
                    mLogger.debug("Disconnection needed");
                }
            }
        } else {
            mLogger.debug("disconnecting failed -> busy");
        }
    }

    /**
     * Does nothing for a null observer or a session that has not handshaken. The observer is
     * passed both as the message listener and as the subscribe-reply callback.
     */
    public void subscribe(ConnectionParams param, String channel, MessageListener observer) {
        if (observer != null) {
            CometDSession session = getOrCreateSession(param);
            if (session.isHandshook()) {
                session.getChannel(channel).subscribe(observer, observer);
                mLogger.debug("subscribe on " + channel);
            }
        }
    }

    /**
     * Same guards as subscribe: a null observer or a session that has not handshaken is ignored.
     */
    public void unsubscribe(ConnectionParams param, String channel, MessageListener observer) {
        if (observer != null) {
            CometDSession session = getOrCreateSession(param);
            if (session.isHandshook()) {
                session.getChannel(channel).unsubscribe(observer);
                mLogger.debug("unsubscribe of " + channel);
            }
        }
    }

    /**
     * Posts handleConnected to the task queue even when msg reports an unsuccessful handshake,
     * after the caller's listener has seen the reply.
     */
    private void handleHandshake(MessageListener connectListener, ConnectionParams params, ClientSessionChannel observableSource, Message msg) {
        mLogger.debug("Handshaked. Status: " + msg.isSuccessful());
        if (connectListener != null) {
            connectListener.onMessage(observableSource, msg);
        }
        mWebSocketManager.getContext().getTaskQueue().post( () -> handleConnected(params));
    }

    private void handleConnected(ConnectionParams param) {
        mMessageHandler.onConnected(param);
    }

}
