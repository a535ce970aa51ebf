/*
 * Holds callbacks for bet placement results and subscribes this listener to the fixed bet
 * placement path through the WebSocketManager while callbacks exist and the connection is up. Each
 * non-empty pushed message is parsed into one BetResponse. The callback set is created on the
 * first add and is null until then, so every reader checks for null. Parsing is posted to the
 * context task queue, and a response reaches the callbacks only when it carries a reference id.
 */
package velnedex.corp.velderio.core.network.ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.CopyOnWriteArraySet;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelCallback;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelDescriptor;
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

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Channel descriptor implementation to get notification about bet placement status.
 */
public class BetPlacementChannel implements ChannelDescriptor, MessageListener {
    /**
     * Null until the first addBetPlacementCallback; onConnected, remove and parse all treat null
     * as having no callbacks.
     */
    private Set<ChannelCallback<BetResponse>> mCallbacks;
    private final WebSocketManager mWebSocketManager;
    private final Logger mLogger;
    private final JsonFactory mJsonFactory;

    /**
     * Set by onConnected and cleared by onDisconnected; it gates the subscribe and unsubscribe
     * calls in add and remove.
     */
    private final AtomicBoolean isConnected;

    public BetPlacementChannel(WebSocketManager webSocketManager) {
        mLogger = LoggerFactory.getLogger(getClass().getCanonicalName());
        mWebSocketManager = webSocketManager;
        mJsonFactory = new JsonFactory(new ObjectMapper());
        isConnected = new AtomicBoolean();
    }

    @Override
    public String getChannelPath() {
        // A fixed path; PushChannelRouter registers this channel under the same string.
        return "/service/push/v1/betplacement";
    }

    @Override
    public void onDisconnected(ConnectionParams params) {
        isConnected.set(false);
    }

    @Override
    public void onConnected(ConnectionParams params) {
        isConnected.set(true);
        // isNullOrEmpty covers both a set that was never created and one emptied by removals.
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }
        mWebSocketManager.subscribeCometChannel(params.getConnectionType(), getChannelPath(), this);
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        return ChannelConnectionMapper.toConnectionType(this);
    }

    /**
     * Register new callback for bet placement changes.
     *
     * @param betChangeCallback callback to receive the updates.
     */
    public void addBetPlacementCallback(ChannelCallback<BetResponse> betChangeCallback) {
        mLogger.debug("addCallback() " + betChangeCallback.toString());
        if (mCallbacks == null) {
            mCallbacks = new CopyOnWriteArraySet<>();
        }

        // Subscribes only on the change from zero to one callback while connected; a second
        // distinct callback or a duplicate does not subscribe again.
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
    public void removeBetPlacementCallback(ChannelCallback<BetResponse> betCallback) {
        mLogger.debug("removeCallback() " + betCallback.toString());
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }

        mCallbacks.remove(betCallback);
        // Unsubscribes only when the last callback is removed while connected; offline removals
        // leave nothing for onConnected to resubscribe.
        if (mCallbacks.isEmpty() && isConnected.get()) {
            mLogger.debug("Unsubscribing on remove callback");
            mWebSocketManager.unsubscribeCometChannel(getType(), getChannelPath(), this);
        }
    }

    @Override
    public void onMessage(ClientSessionChannel observableSource, Message webSocketMessage) {
        // Empty messages are dropped before anything is posted, so they never reach parsing or
        // callbacks.
        if (webSocketMessage.isEmpty()) {
            return;
        }
        mWebSocketManager.getContext().getTaskQueue().post(() -> parseBetPlacement(webSocketMessage));
    }

    /**
     * Expects {"data": {"type": ..., "operation": ..., "data": {...}}}. Fields other than these
     * are handed to skipChildren(). Any exception is logged and no callback fires.
     */
    private void parseBetPlacement(Message webSocketMessage) {
        try {
            mLogger.debug("on betplacement data received " + webSocketMessage);

            JsonParser jp = mJsonFactory.createParser(webSocketMessage.getJSON());
            jp.nextToken();
            // After START_OBJECT, this is the first top-level field name.
            JsonToken value = jp.nextToken();
            PushMessageHandler.PushChannelType type = null;
            PushMessageHandler.PushOperation operation = null;
            BetResponse betResponse = null;
            while (value != JsonToken.END_OBJECT && value != null) {
                String currentName = jp.getCurrentName();
                // Moves onto the value so that skipChildren skips the nested content of ignored
                // fields.
                jp.nextToken();
                if ("data".equals(currentName)) {
                    value = jp.nextToken();
                    while (value != JsonToken.END_OBJECT && value != null) {
                        currentName = jp.getCurrentName();
                        jp.nextToken();
                        switch (currentName) {
                            case "type":
                                type = PushMessageHandler.PushChannelType.fromJsonName(jp.getText());
                                break;
                            case "operation":
                                operation = PushMessageHandler.PushOperation.fromJsonName(jp.getText());
                                break;
                            case "data":
                                // BetResponse.fromJson reads the inner data value; a later "data"
                                // field in the same object would replace it.
                                betResponse = BetResponse.fromJson(jp);
                                break;
                            default:
                                jp.skipChildren();
                                break;
                        }
                        value = jp.nextToken();
                    }
                } else {
                    jp.skipChildren();
                }
                value = jp.nextToken();
            }

            // Delivery needs a BetResponse with a reference id, but type and operation may still
            // be null. For example, {"data":{"data":{...}}} with a referenceId and no type reaches
            // callbacks with type null.
            if (mCallbacks != null && betResponse != null && betResponse.getReferenceId() != null) {
                for (ChannelCallback<BetResponse> betChangeCallback : mCallbacks) {
                    betChangeCallback.onMessage(type, operation, betResponse);
                }
            }

        } catch (Exception e) {
            mLogger.error("onMessage()", e);
            e.printStackTrace();
        }
    }
}
