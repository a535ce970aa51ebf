/*
 * Owns one descriptor per push channel, held in a map keyed by channel path that is filled once in
 * the constructor and never changed afterwards. It is the single PushMessageHandler that the
 * WebSocketManager talks to. Requests to add or remove callbacks are forwarded by casting the map
 * entry to its concrete channel class. Connect and disconnect events go only to descriptors whose
 * getType matches the connection type. Each incoming message goes to every descriptor whose
 * channel path is a prefix of the source channel id.
 */
package velnedex.corp.velderio.core.network.ws;

import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;
import velnedex.corp.velderio.core.data.system_message.SystemMessage;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.CashOutInfo;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;
import velnedex.corp.velderio.core.network.ws.WebSocketManager.ConnectionParams;
import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.bayeux.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Push channel router implementation which route the message subscription logic from
 * {@link WebSocketManager} to the
 * actual {@link PushMessageHandler.ChannelDescriptor} handler
 * and forward received messages from the {@link ClientSessionChannel.MessageListener} to the actual registered callbacks.
 */
public final class PushChannelRouter implements PushMessageHandler {

    /**
     * Map which holds the PushMessageHandler.ChannelDescriptor subscription logic holders. {@link ChannelDescriptor}
     */
    private final Map<String, ChannelDescriptor> mHandlers = new HashMap<>();

    /**
     * Constructor.
     *
     * @param webSocketManager instance of the {@link WebSocketManager} required to initialize internal storage.
     */
    public PushChannelRouter(WebSocketManager webSocketManager) {
        mHandlers.put("/push/event/v1/", new EventSubscription(webSocketManager));
        // BetHistoryChannel and CashOutChannel get the same string as both their map key and their
        // channel path, so the prefix match in onMessage lines up with the key.
        mHandlers.put("/service/push/v2/bethistory", new BetHistoryChannel(webSocketManager, "/service/push/v2/bethistory"));
        mHandlers.put("/service/push/v2/cashout/info", new CashOutChannel(webSocketManager, "/service/push/v2/cashout/info"));
        mHandlers.put("/service/push/v2/cashout/operations", new CashoutSubscription(webSocketManager));
        mHandlers.put("/v1/systemmessage/android/", new SystemMessageSubscription(webSocketManager));
        mHandlers.put("/service/push/v1/betplacement", new BetPlacementChannel(webSocketManager));
    }

    /**
     * Forwards to the SystemMessageSubscription registered under the system message path.
     */
    @Override
    public void subscribeSystemMessages(ChannelCallback<List<SystemMessage>> callback) {
        ((SystemMessageSubscription) mHandlers.get("/v1/systemmessage/android/")).subscribeSystemMessages(callback);
    }

    /**
     * Calls addCallback once for each requested channel type, with the same listener, client id
     * and events; an empty set adds nothing.
     */
    @Override
    public synchronized void subscribe(PushMessageListener listener, Set<PushChannelType> channelType, String clientId, String... events) {
        ChannelDescriptor eventChannel = mHandlers.get("/push/event/v1/");
        for (PushChannelType type : channelType) {
            ((EventSubscription) eventChannel).addCallback(listener, type, clientId, events);
        }
    }

    @Override
    public synchronized void onDisconnected(ConnectionParams params) {
        for (ChannelDescriptor channels : mHandlers.values()) {
            // Only descriptors whose connection type matches receive the event, so channels on
            // another connection type keep their connected state.
            if (params.getConnectionType().equals(channels.getType())) {
                channels.onDisconnected(params);
            }
        }
    }

    /**
     * Adds a bet history callback; handleMarketUpdate removes it again.
     */
    @Override
    public void handleEventUpdate(ChannelCallback<List<Bet>> betCallback) {
        ((BetHistoryChannel) mHandlers.get("/service/push/v2/bethistory")).addBetHistoryCallback(betCallback);
    }

    /**
     * Removes a bet history callback that was added through handleEventUpdate.
     */
    @Override
    public void handleMarketUpdate(ChannelCallback<List<Bet>> betCallback) {
        if (mHandlers.containsKey("/service/push/v2/bethistory")) {
            ((BetHistoryChannel) mHandlers.get("/service/push/v2/bethistory")).removeBetHistoryCallback(betCallback);
        }
    }

    @Override
    public synchronized void onConnected(ConnectionParams params) {
        for (ChannelDescriptor channels : mHandlers.values()) {
            if (params.getConnectionType().equals(channels.getType())) {
                channels.onConnected(params);
            }
        }
    }

    /**
     * Adds a bet placement callback; handleStatisticsUpdate removes it again.
     */
    @Override
    public void handleSelectionUpdate(ChannelCallback<BetResponse> betPlacementCallback) {
        ((BetPlacementChannel) mHandlers.get("/service/push/v1/betplacement")).addBetPlacementCallback(betPlacementCallback);
    }

    /**
     * Removes a bet placement callback that was added through handleSelectionUpdate.
     */
    @Override
    public void handleStatisticsUpdate(ChannelCallback<BetResponse> betPlacementCallback) {
        ((BetPlacementChannel) mHandlers.get("/service/push/v1/betplacement")).removeBetPlacementCallback(betPlacementCallback);
    }

    /**
     * Removes a cash-out info callback that was added through handleBetHistoryUpdate.
     */
    @Override
    public void handleLiveSummaryUpdate(ChannelCallback<CashOutInfo> cashOutCallback) {
        if (mHandlers.containsKey("/service/push/v2/cashout/info")) {
            ((CashOutChannel) mHandlers.get("/service/push/v2/cashout/info")).removeCashOutInfoCallback(cashOutCallback);
        }
    }

    /**
     * Removes a cash-out operations callback that was added through handleCashoutInfoUpdate.
     */
    @Override
    public void handlePrepacksUpdate(ChannelCallback<CashOutResponse> cashOutCallback) {
        ((CashoutSubscription) mHandlers.get("/service/push/v2/cashout/operations")).removeCallback(cashOutCallback);
    }

    @Override
    public void handleCashoutInfoUpdate(ChannelCallback<CashOutResponse> cashOutCallback) {
        ((CashoutSubscription) mHandlers.get("/service/push/v2/cashout/operations")).addCallback(cashOutCallback);
    }

    /**
     * Adds a cash-out info callback to CashOutChannel; handleLiveSummaryUpdate removes it again.
     */
    @Override
    public void handleBetHistoryUpdate(ChannelCallback<CashOutInfo> cashOutCallback) {
        ((CashOutChannel) mHandlers.get("/service/push/v2/cashout/info")).addCashOutInfoCallback(cashOutCallback);
    }

    @Override
    public void unsubscribeSystemMessages(ChannelCallback<List<SystemMessage>> callback) {
        ((SystemMessageSubscription) mHandlers.get("/v1/systemmessage/android/")).unsubscribeSystemMessages(callback);
    }

    @Override
    public void onMessage(ClientSessionChannel source, Message message) {
        for (ChannelDescriptor channelDescriptor : mHandlers.values()) {
            // Matches by prefix: a source id of "/service/push/v2/bethistory", or any id that
            // begins with it, reaches BetHistoryChannel. Every matching descriptor gets the
            // message, and an id that matches none is dropped.
            if (source.getId().startsWith(channelDescriptor.getChannelPath())) {
                channelDescriptor.onMessage(source, message);
            }
        }
    }

    /**
     * Mirrors subscribe by calling removeCallback once for each channel type.
     */
    @Override
    public synchronized void unsubscribe(PushMessageListener listener, Set<PushChannelType> channelType, String clientId, String... events) {
        ChannelDescriptor eventChannel = mHandlers.get("/push/event/v1/");
        for (PushChannelType type : channelType) {
            ((EventSubscription) eventChannel).removeCallback(listener, type, clientId, events);
        }
    }
}
