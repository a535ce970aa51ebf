/*
 * Holds cash-out info callbacks and subscribes this descriptor to its comet channel through the
 * WebSocketManager while callbacks exist and the connection is up. onMessage posts
 * handleCashOutData to the context task queue, and that method calls parseCashOutMessage.
 * parseCashOutMessage reads the envelope with JsonStreamParser field readers and keeps the inner
 * data as a tree. Only a CASHOUT_INFO_V2 UPDATE that has data passes that tree to
 * parseCashOutInfo, which builds the CashOutInfo handed to the callbacks. Any other message yields
 * null and no callback runs.
 */
package velnedex.corp.velderio.core.network.ws;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.concurrent.CopyOnWriteArraySet;
import velnedex.corp.velderio.core.my_bets.data.CashOutInfo;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelCallback;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.ChannelDescriptor;
import velnedex.corp.velderio.core.network.ws.WebSocketManager.ConnectionParams;
import app.json.JsonStreamParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.cometd.bayeux.client.ClientSessionChannel;
import app.permission.CollectionUtils;
import org.cometd.bayeux.Message;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.TreeNode;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Channel descriptor implementation to monitor cashout messages.
 */
public class CashOutChannel implements ChannelDescriptor {
    /**
     * Null until the first addCashOutInfoCallback; every reader checks for null.
     */
    private Set<ChannelCallback<CashOutInfo>> mCallbacks;
    private final WebSocketManager mWebSocketManager;
    private final Logger mLogger;
    private final JsonFactory mJsonFactory;
    /**
     * Set by onConnected and cleared by onDisconnected; add and remove subscribe or unsubscribe
     * only while it is true.
     */
    private final AtomicBoolean isConnected;
    private final String channelPrefix;

    /**
     * Constructor.
     *
     * @param webSocketManager instance of {@link WebSocketManager} to subscribe for the changes.
     * @param channelName      path of the channel handled by this descriptor.
     */
    public CashOutChannel(WebSocketManager webSocketManager, String channelName) {
        mLogger = LoggerFactory.getLogger(getClass().getCanonicalName());
        mWebSocketManager = webSocketManager;
        mJsonFactory = new JsonFactory(new ObjectMapper());
        isConnected = new AtomicBoolean();
        channelPrefix = channelName;
    }

    /**
     * Handle cash out response data from WS.
     */
    private void handleCashOutData(Message message) {
        try {
            mLogger.debug("on cashout data received " + message);

            CashOutMessage cashOutMessage = parseCashOutMessage(message.getJSON());
            // Callbacks are skipped when parseCashOutMessage returns null for a message that is
            // not a CASHOUT_INFO_V2 UPDATE with data, and when no callback was ever added.
            if (cashOutMessage != null && mCallbacks != null) {
                for (ChannelCallback<CashOutInfo> callback : mCallbacks) {
                    callback.onMessage(cashOutMessage.type, cashOutMessage.operation, cashOutMessage.cashOutInformation);
                }
            }

        } catch (Exception e) {
            // Parse failures, such as a non-numeric amount, end here with a log entry and no
            // callback.
            mLogger.error("onMessage()", e);
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelPath() {
        return channelPrefix;
    }

    @Override
    public void onDisconnected(ConnectionParams params) {
        isConnected.set(false);
    }

    @Override
    public void onConnected(ConnectionParams params) {
        isConnected.set(true);
        // Covers both a set that was never created and one emptied by removals.
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }
        mLogger.debug("Started subscribing after connection");
        mWebSocketManager.subscribeCometChannel(params.getConnectionType(), getChannelPath(), this);
        mLogger.debug("Finished subscribing after connection");
    }

    @Override
    public WebSocketManager.ConnectionType getType() {
        return ChannelConnectionMapper.toConnectionType(this);
    }

    /**
     * Remove registered callback for cashout changes.
     *
     * @param betCallback callback to remove.
     */
    public synchronized void removeCashOutInfoCallback(ChannelCallback<CashOutInfo> betCallback) {
        mLogger.debug("removeCallback() " + betCallback.toString());
        if (CollectionUtils.isNullOrEmpty(mCallbacks)) {
            return;
        }

        mCallbacks.remove(betCallback);
        // Unsubscribes only when the last callback is removed while connected.
        if (mCallbacks.isEmpty() && isConnected.get()) {
            mLogger.debug("Unsubscribing on remove callback");
            mWebSocketManager.unsubscribeCometChannel(getType(), getChannelPath(), this);
        }
    }

    /**
     * Register new callback for cashout changes.
     *
     * @param betChangeCallback callback to receive the updates.
     */
    public synchronized void addCashOutInfoCallback(ChannelCallback<CashOutInfo> betChangeCallback) {
        mLogger.debug("addCallback() " + betChangeCallback.toString());
        // The set is created on the first add; before that every reader sees null.
        if (mCallbacks == null) {
            mCallbacks = new CopyOnWriteArraySet<>();
        }

        // Subscribes only when the set goes from zero to one callback while connected; when
        // offline, onConnected subscribes later.
        if (mCallbacks.add(betChangeCallback) && mCallbacks.size() == 1 && isConnected.get()) {
            mLogger.debug("Subscribing on add callback");
            mWebSocketManager.subscribeCometChannel(getType(), getChannelPath(), this);
        }
    }

    @Override
    public void onMessage(ClientSessionChannel source, Message message) {
        // Parsing runs on the context task queue instead of inside the CometD listener call.
        mWebSocketManager.getContext().getTaskQueue().post(() -> handleCashOutData(message));
    }

    public final CashOutMessage parseCashOutMessage(String json) throws IOException {
        JsonParser parser = mJsonFactory.createParser(json);
        // readValueAsTree in the "data" reader below needs a codec on this parser.
        parser.setCodec(new ObjectMapper());
        // Moves onto the opening START_OBJECT before readFields walks the top-level fields.
        parser.nextToken();
        final CashOutChannel.CashOutMessage messageData = new CashOutChannel.CashOutMessage();
        JsonStreamParser.readFields(parser,
                new JsonStreamParser.FieldReader("channel") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        messageData.channel = parser.getText();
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
                                        // The inner data is kept as a tree because it is
                                        // interpreted only once type and operation are known, and
                                        // those may come after it in the stream.
                                        messageData.dataNode = parser.readValueAsTree();
                                    }
                                }
                        );
                    }
                }
        );

        // For example, type CASHOUT_INFO_V2 with operation UPDATE and a data value is parsed. The
        // same type with any other operation, or without a data field, returns null.
        if (messageData.type == PushMessageHandler.PushChannelType.CASHOUT_INFO_V2
                && messageData.operation == PushMessageHandler.PushOperation.UPDATE
                && messageData.dataNode != null) {
            // traverse gives a fresh parser over the stored tree; it gets its own codec and is
            // moved onto the first token before parseCashOutInfo reads its fields.
            parser = messageData.dataNode.traverse();
            parser.setCodec(new ObjectMapper());
            parser.nextToken();
            parseCashOutInfo(messageData, parser);
            return messageData;
        }
        return null;
    }

    public final void parseCashOutInfo(final CashOutMessage messageData, JsonParser parser) throws IOException {
        final CashOutInfo cashOutInfo = new CashOutInfo();
        JsonStreamParser.readFields(parser,
                new JsonStreamParser.FieldReader("betId") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        cashOutInfo.betId = parser.getText();
                    }
                },
                new JsonStreamParser.FieldReader("jalvedorId") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        cashOutInfo.jalvedorId = parser.getText();
                    }
                },
                new JsonStreamParser.FieldReader("cashOutEnabled") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // getValueAsBoolean falls back to false for values Jackson cannot read as
                        // a boolean, instead of failing.
                        cashOutInfo.cashOutEnabled = parser.getValueAsBoolean(false);
                    }
                },
                new JsonStreamParser.FieldReader("partialCashOutEnabled") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        cashOutInfo.partialCashOutEnabled = parser.getValueAsBoolean(false);
                    }
                },
                new JsonStreamParser.FieldReader("fullReturn") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // fullReturn and amount both write amount, so when both are present the
                        // value read last is kept. getDecimalValue throws on a non-numeric token,
                        // which aborts the whole message.
                        cashOutInfo.amount = parser.getDecimalValue();
                    }
                },
                new JsonStreamParser.FieldReader("amount") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        cashOutInfo.amount = parser.getDecimalValue();
                    }
                },
                new JsonStreamParser.FieldReader("cashOutStatus") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // cashOutStatus and status both set cashOutStatus through
                        // CashOutStatus.parse, so the one read last is kept.
                        cashOutInfo.cashOutStatus = CashOutInfo.CashOutStatus.parse(parser.getText());
                    }
                },
                new JsonStreamParser.FieldReader("status") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        cashOutInfo.cashOutStatus = CashOutInfo.CashOutStatus.parse(parser.getText());
                    }
                }
        );
        // Attached only after every field is read; an exception above leaves cashOutInformation
        // unset.
        messageData.cashOutInformation = cashOutInfo;
    }

    /**
     * Holds the envelope fields and the raw inner data tree during parsing; callbacks receive only
     * type, operation and cashOutInformation.
     */
    public static class CashOutMessage {
        String channel;
        PushMessageHandler.PushChannelType type;
        PushMessageHandler.PushOperation operation;
        TreeNode dataNode;
        public CashOutInfo cashOutInformation;
    }
}
