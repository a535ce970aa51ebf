/*
 * Stores the text of the top-level "channel" field of a cashout push message on the shared
 * CashoutMessage that CashoutSubscription.handleMessage fills in; the subscription reference is
 * kept but not read here.
 */
package velnedex.corp.velderio.core.network.ws;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class CashoutChannelParser extends JsonStreamParser.FieldReader {
    final CashoutSubscription subscription;
    final CashoutSubscription.CashoutMessage messageData;
    public CashoutChannelParser(CashoutSubscription subscription, String fieldName, CashoutSubscription.CashoutMessage messageData) {
        super(fieldName);
        this.subscription = subscription;
        this.messageData = messageData;
    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        messageData.channel = parser.getText();
    }
}
