/*
 * Routes event push messages to listeners registered per group id and per concrete channel path.
 * Each CometD channel is subscribed when its first listener arrives and unsubscribed when its last
 * one leaves. mCallbacks maps group id to channel path to listener entries, and each entry counts
 * how often the same listener was added, so add and remove calls must be paired. Incoming messages
 * go to the task queue, where handleRawMessage reads the envelope, adjusts the channel type,
 * parses the payload as events or prepacks, and passes the PushEventMessage to the listeners
 * stored under its group id and channel.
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

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Jalvedor2;
import velnedex.corp.velderio.core.bean.Event;

import java.util.concurrent.ConcurrentHashMap;

import org.cometd.bayeux.client.ClientSessionChannel;

import org.cometd.bayeux.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EventSubscription implements PushMessageHandler.ChannelDescriptor {

    /**
     * The outer key is the group id passed to addCallback; the inner key is the channel path built
     * from type, group id and ids. Both levels are concurrent maps, so handleRawMessage can read
     * them while the synchronized add and remove methods change them.
     */
    private final Map<String, Map<String, Collection<CallbackEntry>>> mCallbacks = new ConcurrentHashMap<>();
    private final WebSocketManager mWebSocketManager;
    private final JsonFactory mJsonFactory = new JsonFactory(new ObjectMapper());
    private final Logger mLogger = LoggerFactory.getLogger(getClass().getCanonicalName());
    private final AtomicBoolean isConnected;

    public EventSubscription(WebSocketManager webSocketManager) {
        mWebSocketManager = webSocketManager;
        isConnected = new AtomicBoolean();
    }

    /**
     * Static hook used by the events reader to parse one Event through this instance's context.
     */
    public static Event parseEvent(EventSubscription subscription, JsonParser parser) throws IOException {
        return subscription.readEvent(parser);
    }

    @Override
    public String getChannelPath() {
        // Only a base prefix: actual subscriptions use the per-type paths from
        // PushChannelType.getChannelPath, and readPrepacks strips this prefix from incoming
        // channels.
        return "/push/event/v1/";
    }

    @Override
    public synchronized void onDisconnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(false);
    }

    @Override
    public synchronized void onConnected(WebSocketManager.ConnectionParams event) {
        isConnected.set(true);
        // Do subscribe
        mLogger.debug("Started subscribing after connection");
        // On reconnect every channel that still has at least one listener entry is subscribed
        // again, using the connection type carried by the event.
        for (Map.Entry<String, Map<String, Collection<CallbackEntry>>> entry : mCallbacks.entrySet()) {
            Map<String, Collection<CallbackEntry>> value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                for (Map.Entry<String, Collection<CallbackEntry>> e : value.entrySet()) {
                    Collection<CallbackEntry> callbackEntries = e.getValue();
                    if (callbackEntries != null && !callbackEntries.isEmpty()) {
                        mLogger.debug("Subscribe " + e.getKey());
                        mWebSocketManager.subscribeCometChannel(event.getConnectionType(), e.getKey(), this);
                    }
                }
            }
        }
        mLogger.debug("Finished subscribing after connection");
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        return ChannelConnectionMapper.toConnectionType(this);
    }

    @Override
    public void onMessage(ClientSessionChannel source, Message message) {
        mWebSocketManager.getContext().getTaskQueue().post(() -> handleMessage(message));
    }

    public synchronized void addCallback(PushMessageHandler.PushMessageListener callback, PushMessageHandler.PushChannelType channelType, String groupId, String... ids) {
        mLogger.info("addCallback() {} {}", channelType, groupId);
        // Missing ids become empty strings, so zero, one or two extra ids all build a path; ids
        // beyond the second are ignored.
        String channelName = channelType.getChannelPath(
                groupId,
                ids.length > 0 ? ids[0] : "",
                ids.length > 1 ? ids[1] : "");

        Map<String, Collection<CallbackEntry>> map = mCallbacks.get(groupId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mCallbacks.put(groupId, map);
        }

        boolean contains = true;
        Collection<CallbackEntry> list = map.get(channelName);
        boolean added = false;

        if (list == null) {
            contains = false;
            list = new CopyOnWriteArrayList<>();
        }

        // Listeners are matched by identity. Adding the same listener twice to one channel keeps a
        // single entry with count 2, so it is called once per message and needs two removeCallback
        // calls to go away.
        CallbackEntry entry = CollectionUtils.findFirst(list, o -> o.callback == callback);
        if (entry == null) {
            entry = new CallbackEntry(callback);
            list.add(entry);
            added = true;
        }
        entry.count++;
        // A new list is put into the map only after its first entry is added, so handleRawMessage
        // never sees a freshly created empty list.
        if (!contains) {
            map.put(channelName, list);
        }
        // The channel is subscribed only when this call created the first entry of the list and
        // the connection is up; otherwise onConnected subscribes it later.
        if (added) {
            if (list.size() == 1) {
                if (isConnected.get()) {
                    mLogger.debug("Subscribing on add callback");
                    // Do subscribe
                    mWebSocketManager.subscribeCometChannel(getType(), channelName, this);
                }
            }
        }
    }

    /**
     * Catches and logs every failure so that a malformed message does not propagate out of the
     * task queue job.
     */
    public final void handleMessage(Message message) {
        try {
            handleRawMessage(message.getJSON());
        } catch (Exception e) {
            mLogger.error("onMessage()", e);
        }
    }


    public final Event readEvent(JsonParser parser) throws IOException {
        return Event.parse(mWebSocketManager.getContext(), parser);
    }

    /**
     * Reads the events array but keeps only the first parsed Event on messageData; an empty array
     * leaves the event unset.
     */
    public final void readEvents(final PushEventMessage messageData, JsonParser parser) throws IOException {
        JsonStreamParser.readFields(parser, new JsonStreamParser.FieldReader("events") {
            @Override
            public void readValue(JsonParser parser) throws IOException {
                List<Event> eventList = new ArrayList<>();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    eventList.add(parseEvent(EventSubscription.this, parser));
                }
                if (!eventList.isEmpty()) {
                    messageData.setEvent(eventList.get(0));
                }
            }
        });
    }

    public final void readPrepacks(final PushEventMessage messageData, JsonParser parser) throws IOException {
        // The event id comes from the channel. For "/push/event/v1/123/prepacks" the prefix is
        // removed, giving "123/prepacks", and the part before the first slash, "123", is kept. A
        // null or empty id returns before the payload is read, leaving no event on the message.
        String eventId = (messageData.channel == null ? "" : messageData.channel).replace("/push/event/v1/", "");
        if (eventId.contains("/")) {
            int len = eventId.indexOf('/');
            eventId = eventId.substring(0, len);
        }

        if (StringUtils.isEmpty(eventId)) return;

        List<Jalvedor2.Acca> accas = new ArrayList<>();
        JsonStreamParser.readFields(parser, new JsonStreamParser.FieldReader("prepacks") {
            @Override
            public void readValue(JsonParser parser) throws IOException {
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    accas.add(Jalvedor2.Acca.parse(mWebSocketManager.getContext(), parser));
                }
            }
        });

        // A new Event carrying only the id and a jalvedor that holds the parsed accas.
        Event event = new Event(eventId);
        Jalvedor2 jalvedor = new Jalvedor2();
        jalvedor.setAccas(accas);
        event.setJalvedor(jalvedor);
        messageData.setEvent(event);
    }

    public final void handleRawMessage(String message) throws IOException {
        JsonParser parser = mJsonFactory.createParser(message);
        parser.nextToken();

        // Connection params may be null; the channel name is then stored exactly as received
        // instead of being resolved.
        WebSocketManager.ConnectionParams params = mWebSocketManager.getConnectionParams(getType());
        final PushEventMessage messageData = new PushEventMessage();
        JsonStreamParser.readFields(parser,
                new JsonStreamParser.FieldReader("channel") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        String name = parser.getText();
                        messageData.channel = params != null ? params.resolveChannel(name) : name;
                    }
                },
                new JsonStreamParser.FieldReader("data") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        JsonStreamParser.readFields(parser,
                                new JsonStreamParser.FieldReader("type") {
                                    @Override
                                    public void readValue(JsonParser parser) throws IOException {
                                        messageData.type = PushMessageHandler.PushChannelType.fromJsonName(parser.getText());
                                    }
                                },
                                new JsonStreamParser.FieldReader("operation") {
                                    @Override
                                    public void readValue(JsonParser parser) throws IOException {
                                        messageData.operation = PushMessageHandler.PushOperation.fromJsonName(parser.getText());
                                    }
                                },
                                new JsonStreamParser.FieldReader("data") {
                                    @Override
                                    public void readValue(JsonParser parser) throws IOException {
                                        // The inner payload is kept as a tree instead of being
                                        // parsed on the spot, because the reader it needs depends
                                        // on type, which may appear after data in the object.
                                        messageData.dataNode = parser.readValueAsTree();
                                    }
                                }
                        );
                    }
                }
        );


        // MARKET and MARKETS are chosen by the channel suffix, not by the sent type: a channel
        // ending in "markets" becomes MARKETS, and anything else becomes MARKET.
        if (messageData.type == PushMessageHandler.PushChannelType.MARKET || messageData.type == PushMessageHandler.PushChannelType.MARKETS) {
            messageData.type = messageData.channel.endsWith("markets")
                    ? PushMessageHandler.PushChannelType.MARKETS
                    : PushMessageHandler.PushChannelType.MARKET;
        }

        // An INITIAL EVENT message on a channel ending in "fulldetails" is retyped as FULL_DETAILS
        // before dispatch.
        if (messageData.type == PushMessageHandler.PushChannelType.EVENT
                && messageData.operation == PushMessageHandler.PushOperation.INITIAL
                && messageData.channel.endsWith("fulldetails")) {
            messageData.type = PushMessageHandler.PushChannelType.FULL_DETAILS;
        }

        if (messageData.dataNode != null) {
            // A fresh parser over the stored tree is placed on its first token before the prepacks
            // or events reader is chosen.
            JsonParser dataPar = messageData.dataNode.traverse();
            dataPar.setCodec(new ObjectMapper());
            dataPar.nextToken();
            if (messageData.type == PushMessageHandler.PushChannelType.PREPACKS) {
                readPrepacks(messageData, dataPar);
            } else {
                readEvents(messageData, dataPar);
            }
        }

        // Listeners are looked up by the message's original event id as group key and by the
        // resolved channel as inner key. A message whose channel differs from the path built in
        // addCallback reaches no listener.
        if (messageData.isValid()) {
            String oroginalEventId = messageData.getOriginalEventId();
            Map<String, Collection<CallbackEntry>> groupMap = mCallbacks.get(oroginalEventId);
            Collection<CallbackEntry> entries = groupMap == null ? null : groupMap.get(messageData.channel);
            if (entries != null) {
                for (CallbackEntry callbackEntry : entries) {
                    callbackEntry.callback.accept(messageData);
                }
            }
        }
    }

    /**
     * Builds the channel path the same way as addCallback, so the same type, group id and ids must
     * be passed to find the entry.
     */
    public synchronized void removeCallback(PushMessageHandler.PushMessageListener callback, PushMessageHandler.PushChannelType channelType, String groupId, String... ids) {
        mLogger.info("removeCallback() {} {}", channelType, groupId);
        String channelName = channelType.getChannelPath(
                groupId,
                ids.length > 0 ? ids[0] : "",
                ids.length > 1 ? ids[1] : "");

        Map<String, Collection<CallbackEntry>> map = mCallbacks.get(groupId);
        if (map == null || map.isEmpty()) return;

        Collection<CallbackEntry> list = map.get(channelName);
        if (list == null || list.isEmpty()) return;

        CallbackEntry entry = CollectionUtils.findFirst(list, o -> o.callback == callback);
        if (entry != null) {
            // Decrements the identity-matched entry and drops it at zero; removing a listener that
            // was never added leaves the list unchanged.
            entry.count--;

            if (entry.count == 0)
                list.remove(entry);
        }

        // When the list empties while connected, the channel is unsubscribed and its key removed.
        // While disconnected the empty list stays in the map, so the group key stays too, and
        // onConnected skips the channel because its list is empty.
        if (list.isEmpty()) {
            if (isConnected.get()) {
                mLogger.debug("Unsubscribing on remove callback");
                mWebSocketManager.unsubscribeCometChannel(getType(), channelName, this);
                map.remove(channelName);
            }
        }

        if (map.isEmpty()) {
            mCallbacks.remove(groupId);
        }
    }

    /**
     * Pairs one listener on one channel with the number of outstanding addCallback calls for it;
     * count changes only inside the synchronized add and remove methods.
     */
    public static class CallbackEntry {
        final PushMessageHandler.PushMessageListener callback;
        int count;

        public CallbackEntry(PushMessageHandler.PushMessageListener callback) {
            this.callback = callback;
        }
    }
}
