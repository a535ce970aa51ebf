/*
 * Keeps a set of bet history callbacks and a connection flag. While at least one callback exists
 * and the connection is up, it subscribes this listener to its comet channel through the
 * WebSocketManager. Each pushed message becomes a list of Bet objects that is handed to every
 * callback. Add and remove act only when the set changes between empty and non-empty, and
 * onConnected and onDisconnected keep the flag current, so a callback added while offline is
 * subscribed on the next connect. Incoming messages are posted to the context task queue and
 * parsed there, not inside the CometD listener call.
 */
package velnedex.corp.velderio.core.network.ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.CopyOnWriteArraySet;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelCallback;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelDescriptor;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushOperation;
import velnedex.corp.velderio.core.network.ws.WebSocketManager.ConnectionParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.bayeux.client.ClientSessionChannel.MessageListener;
import app.permission.CollectionUtils;
import org.cometd.bayeux.Message;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Channel descriptor implementation to monitor bet history changes.
 */
public final class BetHistoryChannel implements MessageListener, ChannelDescriptor {
    /**
     * The CopyOnWriteArraySet ignores duplicate callbacks and lets parseBetHistory iterate a
     * snapshot while add or remove run concurrently.
     */
    private final Set<ChannelCallback<List<Bet>>> mCallbacks;
    private final WebSocketManager mWebSocketManager;
    private final JsonFactory mJsonFactory;
    private final Logger mLogger;
    /**
     * True between onConnected and onDisconnected; add and remove only call the WebSocketManager
     * while it is set.
     */
    private final AtomicBoolean isConnected;
    /**
     * Returned by getChannelPath; PushChannelRouter matches incoming channel ids against it as a
     * prefix.
     */
    private final String channelPrefix;

    /**
     * Constructor.
     *
     * @param webSocketManager instance of {@link WebSocketManager} to subscribe for the changes.
     * @param channelName      path of the channel handled by this descriptor.
     */
    public BetHistoryChannel(WebSocketManager webSocketManager, String channelName) {
        mLogger = LoggerFactory.getLogger(BetHistoryChannel.class.getCanonicalName());
        mCallbacks = new CopyOnWriteArraySet<>();
        mWebSocketManager = webSocketManager;
        // Parsers created from this factory carry the ObjectMapper as their codec.
        mJsonFactory = new JsonFactory(new ObjectMapper());
        isConnected = new AtomicBoolean();
        channelPrefix = channelName;
    }

    @Override
    public String getChannelPath() {
        return channelPrefix;
    }

    @Override
    public void onDisconnected(ConnectionParams params) {
        // Only the flag changes; the callbacks are kept so that onConnected can subscribe again.
        isConnected.set(false);
    }

    /**
     * Register new callback for bet history changes.
     *
     * @param betChangeCallback callback to receive the updates.
     */
    public synchronized void addBetHistoryCallback(ChannelCallback<List<Bet>> betChangeCallback) {
        mLogger.debug("addCallback() " + betChangeCallback.toString());
        // Subscribes only when the set goes from zero to one callback while connected. Adding A
        // subscribes, adding B does not, and adding A again makes add return false. When offline
        // nothing is sent, and onConnected subscribes later.
        if (mCallbacks.add(betChangeCallback) && mCallbacks.size() == 1 && isConnected.get()) {
            mLogger.debug("Subcribing on add callback");
            mWebSocketManager.subscribeCometChannel(getType(), getChannelPath(), this);
        }
    }

    /**
     * Remove registered callback for bet changes.
     *
     * @param betCallback callback to remove.
     */
    public synchronized void removeBetHistoryCallback(ChannelCallback<List<Bet>> betCallback) {
        mLogger.debug("removeCallback() " + betCallback.toString());
        // Removing from an empty set returns without touching the socket.
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }

        mCallbacks.remove(betCallback);
        // Unsubscribes only when the last callback leaves while connected. A removal while offline
        // only empties the set, so the next onConnected finds no callbacks and does not subscribe.
        if (mCallbacks.isEmpty() && isConnected.get()) {
            mLogger.debug("Unsubscribing on remove callback");
            mWebSocketManager.unsubscribeCometChannel(getType(), getChannelPath(), this);
        }
    }

    @Override
    public void onConnected(ConnectionParams params) {
        isConnected.set(true);
        // With no callbacks the flag is still set, so the first add after this subscribes.
        if (mCallbacks.isEmpty()) {
            return;
        }
        mLogger.debug("Started subscribing after connection");
        // Uses the connection type from params, which PushChannelRouter passes only when it equals
        // getType().
        mWebSocketManager.subscribeCometChannel(params.getConnectionType(), getChannelPath(), this);
        mLogger.debug("Finished subscribing after connection");
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        // PushChannelRouter compares this type with each connection's type to decide which connect
        // and disconnect events reach this channel.
        return ChannelConnectionMapper.toConnectionType(this);
    }

    /**
     * Expects {"data": {"type": ..., "operation": ..., "data": [bet, ...]}}. Fields other than
     * these are handed to skipChildren(). Callbacks fire only when both type and operation were read, and the
     * bet list may be empty. Any exception is logged and no callback fires.
     */
    public final void parseBetHistory(Message message) {
        try {
            mLogger.debug("BetHistory data received " + message);

            JsonParser jp = mJsonFactory.createParser(message.getJSON());
            // Moves onto the opening START_OBJECT, so the next token is the first top-level field
            // name.
            jp.nextToken();
            PushChannelType type = null;
            PushOperation operation = null;
            JsonToken value = jp.nextToken();
            List<Bet> bets = new ArrayList<>();
            while (value != JsonToken.END_OBJECT && value != null) {
                String currentName = jp.getCurrentName();
                // Steps from the field name onto its value, so skipChildren below skips a whole
                // object or array and does nothing on a scalar.
                jp.nextToken();
                switch (currentName) {
                    case "data":
                        // The value here is START_OBJECT, so this moves to the first inner field
                        // name.
                        value = jp.nextToken();
                        while (value != JsonToken.END_OBJECT && value != null) {
                            currentName = jp.getCurrentName();
                            jp.nextToken();
                            switch (currentName) {
                                case "type":
                                    type = PushChannelType.fromJsonName(jp.getText());
                                    break;
                                case "operation":
                                    operation = PushOperation.fromJsonName(jp.getText());
                                    break;
                                case "data":
                                    // Starts on START_ARRAY and hands each following token to Bet
                                    // parsing until END_ARRAY, so an empty array gives an empty
                                    // list.
                                    while (jp.nextToken() != null) {
                                        if (jp.getCurrentToken() == JsonToken.END_ARRAY) {
                                            break;
                                        }
                                        bets.add(new Bet.BetBuilder(mWebSocketManager.getContext()).parseFrom(mWebSocketManager.getContext(), jp));
                                    }
                                    break;
                                default:
                                    jp.skipChildren();
                                    break;
                            }
                            // Advances to the next inner field name, or to the END_OBJECT that
                            // closes the inner object.
                            value = jp.nextToken();
                        }

                        break;
                    default:
                        jp.skipChildren();
                        break;

                }
                // Moves past the current value to the next top-level field name or the final
                // END_OBJECT; a null token ends the loop on truncated input.
                value = jp.nextToken();
            }

            if (type != null && operation != null) {
                // Iterates a snapshot of the set, so callbacks added or removed during delivery do
                // not change this pass.
                for (ChannelCallback<List<Bet>> betChangeCallback : mCallbacks) {
                    betChangeCallback.onMessage(type, operation, bets);
                }
            }

        } catch (Exception e) {
            mLogger.error("onMessage()", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(ClientSessionChannel observableSource, Message webSocketMessage) {
        // Parsing runs on the context task queue instead of inside the CometD listener call.
        mWebSocketManager.getContext().getTaskQueue().post(() -> {
            parseBetHistory(webSocketMessage);
        });
    }
}
