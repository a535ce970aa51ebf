/*
 * Stand-in for the app's backend, which can't be had: the push side (CometD/Bayeux). It answers a
 * subscription to an event channel with the event as it is now, a subscription to the system
 * messages channel with the data set's messages, and sends bet placement, bet history and cash-out
 * changes to the sessions that subscribed to those channels with the user's session token.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.cometd.bayeux.Channel;
import org.cometd.bayeux.Message;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.LocalSession;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushService {

    static final String EVENT_PREFIX = "/push/event/v1/";
    static final String BET_PLACEMENT = "/service/push/v1/betplacement";
    static final String BET_HISTORY = "/service/push/v2/bethistory";
    static final String CASHOUT_INFO = "/service/push/v2/cashout/info";
    static final String CASHOUT_OPERATIONS = "/service/push/v2/cashout/operations";
    static final String SYSTEM_MESSAGES = "/v1/systemmessage/android/";

    private final DataStore store;
    private final BayeuxServer bayeux;
    private final LocalSession sender;
    /** Bayeux sessions by the session token they subscribed with, per betting channel. */
    private final Map<String, Set<ServerSession>> byToken = new ConcurrentHashMap<>();
    private final Map<ServerSession, Set<String>> channels = new ConcurrentHashMap<>();

    public PushService(DataStore store, BayeuxServer bayeux) {
        this.store = store;
        this.bayeux = bayeux;
        sender = bayeux.newLocalSession("backend");
        sender.handshake();
        bayeux.addExtension(new BayeuxServer.Extension.Adapter() {
            @Override
            public boolean rcvMeta(ServerSession from, ServerMessage.Mutable message) {
                if (Channel.META_SUBSCRIBE.equals(message.getChannel())) {
                    remember(from, message);
                }
                return true;
            }

            @Override
            public boolean sendMeta(ServerSession to, ServerMessage.Mutable message) {
                if (to != null && Channel.META_SUBSCRIBE.equals(message.getChannel()) && message.isSuccessful()) {
                    Object subscription = message.get(Message.SUBSCRIPTION_FIELD);
                    if (subscription instanceof String) {
                        sendInitial(to, (String) subscription);
                    }
                }
                return true;
            }
        });
        bayeux.addListener(new BayeuxServer.SessionListener() {
            @Override
            public void sessionAdded(ServerSession session, ServerMessage message) {
            }

            @Override
            public void sessionRemoved(ServerSession session, boolean timedout) {
                channels.remove(session);
                for (Set<ServerSession> sessions : byToken.values()) {
                    sessions.remove(session);
                }
            }
        });
    }

    /** Keeps the session token of a subscription to a betting channel. */
    private void remember(ServerSession from, ServerMessage.Mutable message) {
        Object subscription = message.get(Message.SUBSCRIPTION_FIELD);
        if (!(subscription instanceof String)) {
            return;
        }
        channels.computeIfAbsent(from, k -> new CopyOnWriteArraySet<>()).add((String) subscription);
        Map<String, Object> data = message.getDataAsMap();
        Object auth = data == null ? null : data.get("authentication");
        if (auth instanceof Map) {
            Object token = ((Map<?, ?>) auth).get("sessionToken");
            if (token instanceof String && store.userOf((String) token) != null) {
                byToken.computeIfAbsent((String) token, k -> new CopyOnWriteArraySet<>()).add(from);
            }
        }
    }

    private static ObjectNode envelope(String type, String operation, JsonNode data) {
        ObjectNode message = DataStore.object();
        message.put("type", type);
        message.put("operation", operation);
        message.set("data", data);
        return message;
    }

    private void deliver(ServerSession to, String channel, ObjectNode message) {
        to.deliver(sender.getServerSession(), channel, DataStore.JSON.convertValue(message, Map.class));
    }

    /** What a subscriber gets right after subscribing. */
    private void sendInitial(ServerSession to, String channel) {
        if (channel.startsWith(EVENT_PREFIX)) {
            String path = channel.substring(EVENT_PREFIX.length());
            String eventId = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
            ObjectNode event = store.event(eventId);
            if (event != null) {
                ObjectNode data = DataStore.object();
                data.putArray("events").add(event);
                deliver(to, channel, envelope(path.contains("markets") ? "market" : "event", "Initial", data));
            }
        } else if (channel.contains(SYSTEM_MESSAGES)) {
            ObjectNode data = DataStore.object();
            data.set("messages", store.data("systemMessages"));
            deliver(to, channel, envelope("systemMessage", "Initial", data));
        }
    }

    /** Sends a message to every Bayeux session of this token that subscribed to the channel. */
    private void toUser(String token, String channel, ObjectNode message) {
        Set<ServerSession> sessions = byToken.get(token);
        if (sessions == null) {
            return;
        }
        for (ServerSession session : sessions) {
            Set<String> subscribed = channels.get(session);
            if (subscribed != null && subscribed.stream().anyMatch(channel::startsWith)) {
                deliver(session, channel, message);
            }
        }
    }

    public void betPlaced(String token, ObjectNode placement, ObjectNode bet, ObjectNode cashOut) {
        toUser(token, BET_PLACEMENT, envelope("betplacement", "Update", placement));
        if (bet != null) {
            toUser(token, BET_HISTORY, envelope("bethistory", "Add", DataStore.array().add(bet)));
            toUser(token, CASHOUT_INFO, envelope("CashoutInfo", "Add", cashOut));
        }
    }

    /** Whether some session subscribed to the channel. */
    public boolean subscribed(String channel) {
        ServerChannel serverChannel = bayeux.getChannel(channel);
        return serverChannel != null && !serverChannel.getSubscribers().isEmpty();
    }

    /**
     * A selection's new price: kept in the data set (versions raised) and published with the event
     * as a market update on its market's channel and as an event update on the event's full details.
     */
    public void priceChanged(String selectionId, String decimal, String fractional) {
        DataStore.Pick pick = store.pick(selectionId);
        pick.selection.put("odds", decimal);
        ((ObjectNode) pick.selection.path("displayOdds")).put("decimal", decimal).put("fractional", fractional);
        for (ObjectNode node : new ObjectNode[] {pick.event, pick.market, pick.selection}) {
            node.put("version", node.path("version").asInt() + 1);
        }
        String eventChannel = EVENT_PREFIX + pick.event.path("id").asText();
        ObjectNode data = DataStore.object();
        data.putArray("events").add(pick.event);
        publish(eventChannel + "/markets/" + pick.market.path("id").asText(), envelope("market", "Update", data));
        publish(eventChannel + "/fulldetails", envelope("event", "Update", data));
    }

    private void publish(String channel, ObjectNode message) {
        ServerChannel serverChannel = bayeux.getChannel(channel);
        if (serverChannel != null) {
            serverChannel.publish(sender, DataStore.JSON.convertValue(message, Map.class));
        }
    }

    public void cashedOut(String token, ObjectNode result, ObjectNode bet) {
        toUser(token, CASHOUT_OPERATIONS, envelope("CashoutOperations", "Update", result));
        if (bet != null) {
            toUser(token, BET_HISTORY, envelope("bethistory", "Update", DataStore.array().add(bet)));
        }
    }
}
