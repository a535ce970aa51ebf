/*
 * Delivers system messages for this platform and app version to a set of listeners over one CometD
 * channel whose path is built from the client build info. The interface method
 * subscribeSystemMessages removes the given listener and unsubscribeSystemMessages adds it. The
 * channel is subscribed when the set goes from empty to one listener while connected, and
 * unsubscribed when the set empties. Incoming messages are posted to the task queue and parsed by
 * a hand-written token walk that reads type, operation and the message list, with
 * SystemMessagesParser filling the list.
 */
package velnedex.corp.velderio.core.network.ws;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.json.JsonStreamParser;
import app.permission.CollectionUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;

import org.cometd.bayeux.client.ClientSessionChannel;

import org.cometd.bayeux.Message;

import java.util.concurrent.CopyOnWriteArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SystemMessageSubscription implements SystemMessageListener, PushMessageHandler.ChannelDescriptor {

    /**
     * Created up front and never null. As a copy-on-write set, dispatch iterates a snapshot while
     * the synchronized methods change it.
     */
    private final Set<PushMessageHandler.ChannelCallback<List<SystemMessage>>> mCallbacks = new CopyOnWriteArraySet<>();
    private final Logger mLogger = LoggerFactory.getLogger(getClass().getCanonicalName());
    private final WebSocketManager mWebSocketManager;
    private final JsonFactory mJsonFactory;
    private final AtomicBoolean isConnected;

    public SystemMessageSubscription(WebSocketManager webSocketManager) {
        mWebSocketManager = webSocketManager;
        mJsonFactory = new JsonFactory(new ObjectMapper());
        isConnected = new AtomicBoolean();
    }

    /**
     * Static accessor used by SystemMessagesParser to reach the client context.
     */
    public static WebSocketManager getWebSocketManager(SystemMessageSubscription subscription) {
        return subscription.mWebSocketManager;
    }

    private void handleMessage(Message message) {
        try {
            mLogger.debug("System messages data received " + message);
            JsonParser parser = mJsonFactory.createParser(message.getJSON());
            // Positions on the outer object's start; the following nextToken then moves onto its
            // first field name.
            parser.nextToken();

            List<SystemMessage> messages = new ArrayList<>();
            PushMessageHandler.PushOperation operation = null;
            PushMessageHandler.PushChannelType type = null;

            l_loop:
            ;
            JsonToken current = parser.nextToken();
            // Walks the top-level fields. Each pass reads the field name, advances onto its value,
            // and either descends into "data" or skips the value, ending on the next field name or
            // the closing brace.
            while (current != JsonToken.END_OBJECT && current != null) {
                String field = parser.getCurrentName();
                parser.nextToken();
                // cases are the hash codes of "data", "type" and "operation"
                switch (field.hashCode()) {
                    case 3076010:
                        if (field.equals("data")) {
                            // Inside the outer data object, "data" holds the messages object read
                            // by SystemMessagesParser, and "type" and "operation" are mapped by
                            // fromJsonName; any other field is skipped with skipChildren.
                            current = parser.nextToken();
                            while (current != JsonToken.END_OBJECT && current != null) {
                                String field2 = parser.getCurrentName();
                                parser.nextToken();
                                switch (field2.hashCode()) {
                                    case 3076010:
                                        if (field2.equals("data")) {
                                            JsonStreamParser.readFields(parser,
                                                    new SystemMessagesParser(this, "messages", messages)
                                            );
                                            current = parser.nextToken();
                                            break;
                                        }
                                    case 3575610:
                                        if (field2.equals("type")) {
                                            type = PushMessageHandler.PushChannelType.fromJsonName(parser.getText());
                                            current = parser.nextToken();
                                            break;
                                        }
                                    case 1662702951:
                                        if (field2.equals("operation")) {
                                            operation = PushMessageHandler.PushOperation.fromJsonName(parser.getText());
                                            current = parser.nextToken();
                                            break;
                                        }
                                    default:
                                        parser.skipChildren();
                                        current = parser.nextToken();
                                        break;
                                }
                            }
                            // Steps past the inner object's closing brace to the next top-level
                            // field.
                            current = parser.nextToken();
                            break;
                        }
                    default:
                        parser.skipChildren();
                        current = parser.nextToken();
                        break;
                }
            }

            // Listeners run only when both type and operation were found; the list may still be
            // empty if no messages array was present.
            if ((type != null) && (operation != null)) {
                for (PushMessageHandler.ChannelCallback<List<SystemMessage>> callback : mCallbacks) {
                    callback.onMessage(type, operation, messages);
                }
            }
        } catch (Exception e) {
            mLogger.error("onMessage()", e);
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelPath() {
        ClientContext context = mWebSocketManager.getContext();
        // Yields "/push/<platform>/v1/systemmessage/android/<applicationVersion>", recomputed from
        // build info on every call, including each subscribe and unsubscribe.
        return "/push/"
                + context.getBuildInfo().platform
                + "/v1/systemmessage/android/"
                + context.getBuildInfo().applicationVersion;
    }

    @Override
    public synchronized void subscribeSystemMessages(PushMessageHandler.ChannelCallback<List<SystemMessage>> callback) {
        mLogger.debug("removeCallback() " + callback.toString());
        if (!CollectionUtils.isNullOrEmpty(mCallbacks)) {
            mCallbacks.remove(callback);
            if (mCallbacks.isEmpty() && isConnected.get()) {
                mLogger.debug("Unsubscribing on remove callback");
                mWebSocketManager.unsubscribeCometChannel(getType(), getChannelPath(), this);
            }
        }
    }

    @Override
    public void onDisconnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(false);
    }

    @Override
    public void onConnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(true);
        // With no listeners, a reconnect does not subscribe the channel.
        if (mCallbacks.isEmpty()) {
            return;
        }
        mLogger.debug("Started system messages subscribing after connection");
        mWebSocketManager.subscribeCometChannel(event.getConnectionType(), getChannelPath(), this);
        mLogger.debug("Finished system messages subscribing after connection");
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        return ChannelConnectionMapper.toConnectionType(this);
    }

    @Override
    public synchronized void unsubscribeSystemMessages(PushMessageHandler.ChannelCallback<List<SystemMessage>> callback) {
        mLogger.debug("addCallback() " + callback.toString());
        if (mCallbacks.add(callback)) {
            if (mCallbacks.size() == 1 && isConnected.get()) {
                mLogger.debug("Subscribing on add callback");
                mWebSocketManager.subscribeCometChannel(getType(), getChannelPath(), this);
            }
        }
    }

    @Override
    public void onMessage(ClientSessionChannel source, Message message) {
        // Parsing and dispatch run on the context's task queue instead of in the CometD callback.
        mWebSocketManager.getContext().getTaskQueue().post(() -> handleMessage(message));
    }
}
