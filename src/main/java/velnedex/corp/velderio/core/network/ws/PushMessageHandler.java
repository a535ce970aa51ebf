/*
 * Defines the push message contract. It holds channel path constants, an operation enum and a
 * channel type enum that translate JSON names and build channel paths, and callback types for
 * delivering updates. A handler is at once a CometD message listener, a system message listener
 * and a connection callback. It offers subscribe and unsubscribe for event listeners by channel
 * type, plus methods that register typed update callbacks.
 */
package velnedex.corp.velderio.core.network.ws;

import java.util.List;
import java.util.Set;

import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;
import velnedex.corp.velderio.core.my_bets.data.Bet;
import velnedex.corp.velderio.core.my_bets.data.CashOutInfo;
import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;

import org.cometd.bayeux.client.ClientSessionChannel.MessageListener;

public interface PushMessageHandler extends MessageListener, SystemMessageListener, ConnectionCallback {
    /**
     * Path segments that follow the event id in event channels, as used by the PushChannelType
     * formats below.
     */
    String CHANNEL_PATH_DETAILS = "details";
    String CHANNEL_PATH_ATTRIBUTES = "attributes";
    String CHANNEL_PATH_FULL_DETAILS = "fulldetails";
    String CHANNEL_PATH_MARKETS = "markets";
    String CHANNEL_PATH_SCOREBOARD = "sb/full";
    String CHANNEL_PATH_STATS = "stats";
    String CHANNEL_PATH_LIVE_SUMMARY = "livesummary";
    String CHANNEL_PATH_PREPACKS = "prepacks";
    String CHANNEL_PATH_NEXT_RACE = "nextrace";
    String CHANNEL_PATH_SELECTION = "selection";
    // Channel prefixes
    String CHANNEL_PREFIX_EVENT = "/push/event/v1/";
    String CHANNEL_PREFIX_CASHOUT_RESULT = "/service/push/v2/cashout/operations";
    String CHANNEL_PREFIX_CASHOUT_INFO_V2 = "/service/push/v2/cashout/info";
    String CHANNEL_PREFIX_BET_HISTORY_V2 = "/service/push/v2/bethistory";
    String CHANNEL_PREFIX_BETPLACEMENT = "/service/push/v1/betplacement";
    String CHANNEL_PREFIX_SYSTEM_MESSAGES = "/v1/systemmessage/android/";

    /**
     * Each operation carries the name it has in push JSON.
     */
    enum PushOperation {
        INITIAL("Initial"),
        ADD("Add"),
        UPDATE("Update"),
        REPLACED_BY("ReplacedBy"),
        REMOVE("Remove"),
        DO_NOTHING("");

        final String text;

        PushOperation(String text) {
            this.text = text;
        }

        /**
         * Matching ignores case. A null or unmatched name yields DO_NOTHING, which
         * PushEventMessage treats as invalid.
         */
        public static PushOperation fromJsonName(String name) {
            for (PushOperation operation : PushOperation.values()) {
                if (operation.text.equalsIgnoreCase(name)) {
                    return operation;
                }
            }
            return DO_NOTHING;
        }
    }

    /**
     * Each type pairs a JSON name with a format string for its channel path. Event types take the
     * event id and, where present, market and selection ids as positional arguments.
     */
    enum PushChannelType {
        FULL_DETAILS("?", "/push/event/v1/%s/" + CHANNEL_PATH_FULL_DETAILS),
        EVENT("event", "/push/event/v1/%s/" + CHANNEL_PATH_DETAILS),
        ATTRIBUTES("eventAttributes", "/push/event/v1/%s/" + CHANNEL_PATH_ATTRIBUTES),
        /**
         * Example: getChannelPath("12", "34") gives "/push/event/v1/12/markets/34".
         */
        MARKET("market", "/push/event/v1/%1$s/" + CHANNEL_PATH_MARKETS + "/%2$s"),
        /**
         * Shares the JSON name "market" with MARKET. Since fromJsonName returns the first match in
         * declaration order, "market" always resolves to MARKET.
         */
        MARKETS("market", "/push/event/v1/%s/" + CHANNEL_PATH_MARKETS),
        SCOREBOARD("scoreboard", "/push/event/v1/%s/" + CHANNEL_PATH_SCOREBOARD),
        STATISTIC("statistics", "/push/event/v1/%s/" + CHANNEL_PATH_STATS),
        /**
         * Takes event, market and selection ids in that order. PushEventMessage parses this same
         * layout back into ids.
         */
        SELECTION("selection", "/push/event/v1/%1$s/" + CHANNEL_PATH_MARKETS + "/%2$s/" + CHANNEL_PATH_SELECTION + "/%3$s"),
        LIVE_SUMMARY("liveSummary", "/push/event/v1/%s/" + CHANNEL_PATH_LIVE_SUMMARY),
        PREPACKS("prepack", "/push/event/v1/%s/" + CHANNEL_PATH_PREPACKS),
        /**
         * The betting and system types use plain prefixes without placeholders, so any arguments
         * passed to getChannelPath are ignored.
         */
        CASHOUT_INFO_V2("CashoutInfo", CHANNEL_PREFIX_CASHOUT_INFO_V2),
        CASHOUT_RESULT("CashoutOperations", CHANNEL_PREFIX_CASHOUT_RESULT),
        BET_HISTORY_V2("bethistory", CHANNEL_PREFIX_BET_HISTORY_V2),
        SYSTEM_MESSAGE("systemMessage", CHANNEL_PREFIX_SYSTEM_MESSAGES),
        BETPLACEMENT("betplacement", CHANNEL_PREFIX_BETPLACEMENT),
        UNDEFINED("", "");

        final String jsonName;
        private final String channelName;

        PushChannelType(String jsonName, String channelName) {
            this.jsonName = jsonName;
            this.channelName = channelName;
        }

        /**
         * Case-insensitive, first declared match wins. A null or unmatched name yields UNDEFINED.
         */
        public static PushChannelType fromJsonName(String name) {
            for (PushChannelType channelType : PushChannelType.values()) {
                if (channelType.jsonName.equalsIgnoreCase(name)) {
                    return channelType;
                }
            }
            return UNDEFINED;
        }

        /**
         * Prefix match, so any sub-path of the bet history, cash-out info, cash-out result or bet
         * placement channels counts. The argument must not be null.
         */
        public static boolean isBettingChannel(String subscription) {
            return subscription.startsWith(BET_HISTORY_V2.getChannelPath()) ||
                   subscription.startsWith(CASHOUT_INFO_V2.getChannelPath()) ||
                   subscription.startsWith(CASHOUT_RESULT.getChannelPath()) ||
                   subscription.startsWith(BETPLACEMENT.getChannelPath());
        }

        /**
         * Too few arguments for a format's placeholders makes String.format throw
         * MissingFormatArgumentException.
         */
        public String getChannelPath(String... args) {
            return String.format(channelName, args);
        }
    }

    interface PushMessageListener {
        void accept(PushEventMessage eventMessage);
    }

    interface ChannelCallback<T> {
        void onMessage(PushChannelType type, PushOperation operation, T model);
    }

    /**
     * A channel that knows its connection type and path and receives both its messages and
     * connection events.
     */
    interface ChannelDescriptor extends MessageListener, ConnectionCallback {
        WebSocketManager.ConnectionType getType();
        String getChannelPath();
    }

    void subscribe(PushMessageListener listener, Set<PushChannelType> channelTypes, String clientId, String... events);

    void handleEventUpdate(ChannelCallback<List<Bet>> callback);

    void handleMarketUpdate(ChannelCallback<List<Bet>> callback);

    void handleSelectionUpdate(ChannelCallback<BetResponse> callback);

    void handleStatisticsUpdate(ChannelCallback<BetResponse> callback);

    void handleLiveSummaryUpdate(ChannelCallback<CashOutInfo> callback);

    void handlePrepacksUpdate(ChannelCallback<CashOutResponse> callback);

    void handleCashoutInfoUpdate(ChannelCallback<CashOutResponse> callback);

    void handleBetHistoryUpdate(ChannelCallback<CashOutInfo> callback);

    void unsubscribe(PushMessageListener listener, Set<PushChannelType> channelTypes, String clientId, String... events);
}
