package velnedex.corp.velderio.core.network.ws;

import java.util.Objects;

import org.cometd.bayeux.client.ClientSessionChannel.MessageListener;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;

/**
 * The push connections of the client. Each connection type has one CometD session at a time,
 * described by its ConnectionParams.
 */
public interface WebSocketManager extends GeoLocaleManager.GeoLocaleListener {

    enum ConnectionType {
        DEFAULT
    }

    /**
     * Where one connection goes: the environment's socket URL plus the brand's socket path.
     */
    final class ConnectionParams {
        private final ConnectionType mType;
        private final String mUrl;
        private final String mPath;

        public ConnectionParams(ConnectionType type, String url, String path) {
            mType = type;
            mUrl = url;
            mPath = path;
        }

        public ConnectionType getKey() {
            return mType;
        }

        public ConnectionType getConnectionType() {
            return mType;
        }

        /**
         * The full socket URL, which also names the session.
         */
        public String getIdentifier() {
            return (mUrl != null ? mUrl : "") + (mPath != null ? mPath : "");
        }

        /**
         * The channel name as subscribed on this connection.
         */
        public String resolveChannel(String channel) {
            return channel;
        }

        /**
         * The channel of a subscription, or null for a meta channel.
         */
        public String resolveSubscription(String subscription) {
            if (subscription == null || subscription.startsWith("/meta/")) {
                return null;
            }
            return subscription;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ConnectionParams)) {
                return false;
            }
            ConnectionParams other = (ConnectionParams) o;
            return mType == other.mType && Objects.equals(mUrl, other.mUrl) && Objects.equals(mPath, other.mPath);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mType, mUrl, mPath);
        }

        @Override
        public String toString() {
            return mType + " " + getIdentifier();
        }
    }

    /**
     * The params of the connection of this type while it is connected, else null.
     */
    ConnectionParams getConnectionParams(ConnectionType type);

    ClientContext getContext();

    PushMessageHandler getMessageHandler();

    void connect(ConnectionType type, MessageListener connectListener);

    void disconnect(ConnectionType type, MessageListener disconnectListener);

    boolean isConnected(ConnectionType type);

    void subscribeCometChannel(ConnectionType type, String channel, MessageListener listener);

    void unsubscribeCometChannel(ConnectionType type, String channel, MessageListener listener);

    /**
     * The country changed; the connection is rebuilt so it carries the new one.
     */
    @Override
    void onCountryChanged(String country);
}
