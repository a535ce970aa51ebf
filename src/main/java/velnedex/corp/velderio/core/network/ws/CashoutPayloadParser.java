/*
 * Parses the inner "data" payload of a cashout push into a CashOutResponse with
 * CashOutResponse.CashOutResponseParser. The parser is built with the client context reached
 * through the subscription's WebSocketManager, and the result is stored on the shared
 * CashoutMessage.
 */
package velnedex.corp.velderio.core.network.ws;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.my_bets.data.CashOutResponse;

import java.io.IOException;

public class CashoutPayloadParser extends JsonStreamParser.FieldReader {
    final CashoutDataParser dataParser;

    public CashoutPayloadParser(CashoutDataParser dataParser, String data) {
        super(data);
        this.dataParser = dataParser;

    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        dataParser.messageData.data = new CashOutResponse.CashOutResponseParser(CashoutSubscription.getWebSocketManager(dataParser.subscription).getContext())
                .parseBody(parser);
    }
}
