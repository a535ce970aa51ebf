/*
 * Keeps listeners for cashout push updates on one fixed CometD channel, which is subscribed only
 * while at least one listener exists and the connection is up. Each incoming message is posted to
 * the context's task queue, streamed through CashoutChannelParser and CashoutDataParser into a
 * fresh CashoutMessage, and its CashOutResponse is handed to every listener. isConnected, kept by
 * onConnected and onDisconnected, decides whether addCallback and removeCallback send a subscribe
 * or unsubscribe at once or leave it to the next onConnected.
 */
package velnedex.corp.velderio.core.network.ws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.json.JsonStreamParser;
import app.permission.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.CopyOnWriteArraySet;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;

import org.cometd.bayeux.client.ClientSessionChannel;

import org.cometd.bayeux.Message;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CashoutSubscription implements PushMessageHandler.ChannelDescriptor {

    private final Logger mLogger = LoggerFactory.getLogger(getClass().getCanonicalName());
    private final WebSocketManager mWebSocketManager;
    /**
     * Stays null until the first addCallback creates it. As a copy-on-write set, the dispatch loop
     * iterates a snapshot, so listeners added or removed during dispatch do not disturb it.
     */
    private Set<PushMessageHandler.ChannelCallback<CashOutResponse>> mCallbacks;
    private final JsonFactory mJsonFactory;
    private final AtomicBoolean isConnected;

    public CashoutSubscription(WebSocketManager webSocketManager) {
        mWebSocketManager = webSocketManager;
        mJsonFactory = new JsonFactory(new ObjectMapper());
        isConnected = new AtomicBoolean();
    }

    public static WebSocketManager getWebSocketManager(CashoutSubscription subscription) {
        return subscription.mWebSocketManager;
    }

    private void handleMessage(Message message) {
        try {
            mLogger.debug("on cashout data received " + message);
            JsonParser parser = mJsonFactory.createParser(message.getJSON());
            parser.setCodec(new ObjectMapper());
            parser.nextToken();

            CashoutMessage messageData = new CashoutMessage();
            JsonStreamParser.readFields(parser,
                    new CashoutChannelParser(this, "channel", messageData),
                    new CashoutDataParser(this, "data", messageData)
            );

            // Listeners are called only when a payload was parsed, and a message without an inner
            // data field is dropped. Type and operation may still be null when passed on.
            if (messageData.data != null) {
                Set<PushMessageHandler.ChannelCallback<CashOutResponse>> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (PushMessageHandler.ChannelCallback<CashOutResponse> callback : callbacks) {
                        callback.onMessage(messageData.type, messageData.operation, messageData.data);
                    }
                }
            }
        } catch (Exception e) {
            mLogger.error("onMessage()", e);
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelPath() {
        return "/service/push/v2/cashout/operations";
    }

    @Override
    public void onDisconnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(false);
    }

    @Override
    public void onConnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(true);
        // With no listeners the channel is not subscribed on reconnect; addCallback subscribes it
        // later when the first listener arrives.
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }
        mLogger.debug("Started subscribing after connection");
        mWebSocketManager.subscribeCometChannel(event.getConnectionType(), getChannelPath(), this);
        mLogger.debug("Finished subscribing after connection");
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        return ChannelConnectionMapper.toConnectionType(this);
    }

    public void removeCallback(PushMessageHandler.ChannelCallback<CashOutResponse> callback) {
        mLogger.debug("removeCallback() " + callback.toString());
        if (!CollectionUtils.isNullOrEmpty(mCallbacks)) {
            mCallbacks.remove(callback);
            // Unsubscribes only when this removal empties the set while connected. While
            // disconnected nothing is sent, and onConnected then skips the channel because the set
            // is empty.
            if (mCallbacks.isEmpty() && isConnected.get()) {
                mLogger.debug("Unsubscribing on remove callback");
                mWebSocketManager.unsubscribeCometChannel(getType(), getChannelPath(), this);
            }
        }
    }

    public void addCallback(PushMessageHandler.ChannelCallback<CashOutResponse> callback) {
        mLogger.debug("addCallback() " + callback.toString());
        if (mCallbacks == null) {
            mCallbacks = new CopyOnWriteArraySet<>();
        }

        // add returns false for a listener already present, so a duplicate neither grows the set
        // nor triggers a second subscribe. The subscribe is sent only for the first listener while
        // connected; otherwise onConnected sends it later.
        if (mCallbacks.add(callback)) {
            if (mCallbacks.size() == 1 && isConnected.get()) {
                mLogger.debug("Subcribing on add callback");
                mWebSocketManager.subscribeCometChannel(getType(), getChannelPath(), this);
            }
        }
    }

    @Override
    public void onMessage(ClientSessionChannel source, Message message) {
        mWebSocketManager.getContext().getTaskQueue().post(() -> handleMessage(message));
    }

    /**
     * Mutable holder filled field by field by the reader classes during one handleMessage call; a
     * new one is made for each message.
     */
    public static class CashoutMessage {
        PushMessageHandler.PushChannelType type;
        PushMessageHandler.PushOperation operation;
        String channel;
        public CashOutResponse data;
    }

}
