/*
 * Maps the text of the inner "type" field to a PushChannelType via fromJsonName and stores it on
 * the CashoutMessage owned by the enclosing CashoutDataParser.
 */
package velnedex.corp.velderio.core.network.ws;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class CashoutTypeParser extends JsonStreamParser.FieldReader {
    final CashoutDataParser dataParser;

    public CashoutTypeParser(CashoutDataParser dataParser, String type) {
        super(type);
        this.dataParser = dataParser;
    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        dataParser.messageData.type = PushMessageHandler.PushChannelType.fromJsonName(parser.getText());
    }
}
