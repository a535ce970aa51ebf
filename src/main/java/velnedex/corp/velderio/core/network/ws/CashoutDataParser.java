/*
 * Reads the nested "data" object of a cashout push message by handing its "type", "operation" and
 * "data" fields to three readers. Each reader writes into this parser's messageData, so one
 * CashoutMessage collects the whole result.
 */
package velnedex.corp.velderio.core.network.ws;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class CashoutDataParser extends JsonStreamParser.FieldReader {
    final CashoutSubscription subscription;
    final CashoutSubscription.CashoutMessage messageData;

    public CashoutDataParser(CashoutSubscription subscription, String fieldName, CashoutSubscription.CashoutMessage messageData) {
        super(fieldName);
        this.subscription = subscription;
        this.messageData = messageData;
    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        JsonStreamParser.readFields(parser,
                new CashoutTypeParser(this, "type"),
                new CashoutOperationParser(this, "operation"),
                new CashoutPayloadParser(this, "data")
        );
    }
}
