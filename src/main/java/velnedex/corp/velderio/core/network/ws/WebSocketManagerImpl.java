/*
 * Implements the web socket manager as a lazily created singleton that builds connection params
 * and delegates connect, disconnect and channel subscriptions to a CometDManager. Params are
 * cached in an array indexed by connection type ordinal. Only DEFAULT is ever built, from the
 * gateway's web socket URL and the brand's socket path, and nothing is built while the network is
 * unavailable. Channel names are resolved through the params before subscribing or unsubscribing.
 */
package velnedex.corp.velderio.core.network.ws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.ClientContext;

import org.cometd.bayeux.client.ClientSessionChannel.MessageListener;

public class WebSocketManagerImpl implements WebSocketManager {

    private static WebSocketManager instance;
    private final ClientContext mContext;

    private final CometDManager mCometDManager;
    private final Logger mLogger = LoggerFactory.getLogger(this.getClass());

    /**
     * One slot per ConnectionType ordinal. A null slot means the params are rebuilt from current
     * configuration on next use.
     */
    private final ConnectionParams[] mConnectionParams;

    public WebSocketManagerImpl(ClientContext context) {
        mConnectionParams = new ConnectionParams[ConnectionType.values().length];
        mContext = context;
        mCometDManager = new CometDManager(this);
    }

    /**
     * Synchronized so only one instance is created. The context passed on later calls is ignored.
     */
    public synchronized static WebSocketManager getInstance(ClientContext context) {
        if (instance == null) {
            instance = new WebSocketManagerImpl(context);
        }
        return instance;
    }

    @Override
    public ConnectionParams getConnectionParams(ConnectionType type) {
        return mCometDManager.getConnectionParams(type);
    }

    @Override
    public ClientContext getContext() {
        return mContext;
    }

    @Override
    public PushMessageHandler getMessageHandler() {
        return mCometDManager.getMessageHandler();
    }

    @Override
    public void unsubscribeCometChannel(ConnectionType type, String channel, MessageListener listener) {
        // Offline, or for a type with no params, the unsubscribe is silently dropped.
        ConnectionParams params = createConnectionParams(type);
        if (params != null) {
            String resolvedChannel = params.resolveChannel(channel);
            mLogger.debug("unsubscribeCometChannel {} channel: {}", params.getIdentifier(), resolvedChannel);
            mCometDManager.unsubscribe(params, resolvedChannel, listener);
        }
    }

    /**
     * Returns null when the network is unavailable or for any type other than DEFAULT. Built
     * params are reused until a slot is cleared.
     */
    private ConnectionParams createConnectionParams(ConnectionType connectType) {
        if (!mContext.isNetworkAvailable()) {
            return null;
        }

        int index = connectType.ordinal();
        if (mConnectionParams[index] == null) {
            switch (connectType) {
                case DEFAULT: {
                    String url = mContext.getCurrentEnvironment().getGateway().resolveWebSocketUrl(mContext);
                    String path = mContext.getBrandConfig().getSocketSettings().getUrl(mContext);
                    mConnectionParams[index] = new ConnectionParams(connectType, url, path);
                }
                break;

                default:
                    break;
            }
        }
        return mConnectionParams[index];
    }

    /**
     * The cached params are dropped after disconnecting, so connect rebuilds them from the current
     * environment and brand config.
     */
    private void reconnectDefault() {
        disconnect(ConnectionType.DEFAULT, null);
        // The disconnect above clears this slot only if it was connected, so it is cleared again
        // here unconditionally before connecting.
        mConnectionParams[ConnectionType.DEFAULT.ordinal()] = null;
        connect(ConnectionType.DEFAULT, null);
    }

    public void scheduleReconnect() {
        mContext.getTaskQueue().post(this::reconnectDefault);
    }

    /**
     * The country itself is not read here; a reconnect is scheduled instead.
     */
    @Override
    public void onCountryChanged(String country) {
        scheduleReconnect();
    }

    @Override
    public boolean isConnected(ConnectionType type) {
        return mCometDManager.isConnected(type);
    }

    @Override
    public void disconnect(ConnectionType type, MessageListener connectListener) {
        // Only a connected DEFAULT connection is disconnected. Other types, or an idle DEFAULT,
        // are left alone and their cache is kept.
        if (isConnected(type)) {
            if (type == ConnectionType.DEFAULT) {
                ConnectionParams params = createConnectionParams(type);
                int index = ConnectionType.DEFAULT.ordinal();
                // The cache is cleared even if params came back null offline, in which case CometD
                // is not told to disconnect.
                mConnectionParams[index] = null;
                if (params != null) {
                    mCometDManager.disconnect(params, connectListener);
                }
            }
        }
    }

    @Override
    public void subscribeCometChannel(ConnectionType type, String channel, MessageListener listener) {
        ConnectionParams params = createConnectionParams(type);
        if (params != null) {
            String resolvedChannel = params.resolveChannel(channel);
            mLogger.debug("subscribeCometChannel {} channel: {}", params.getIdentifier(), resolvedChannel);
            mCometDManager.subscribe(params, resolvedChannel, listener);
        }
    }

    @Override
    public void connect(ConnectionType type, MessageListener connectListener) {
        // Connecting happens only when the brand's gateway config is enabled and params can be
        // built, otherwise the call is a no-op.
        if (mContext.getBrandConfig().getGatewayConfig().isEnabled(mContext)) {
            ConnectionParams params = createConnectionParams(type);
            if (params != null) {
                mCometDManager.connect(params, connectListener);
            }
        }
    }
}
