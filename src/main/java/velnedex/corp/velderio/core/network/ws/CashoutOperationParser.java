/*
 * Maps the text of the inner "operation" field to a PushOperation via fromJsonName and stores it
 * on the CashoutMessage owned by the enclosing CashoutDataParser.
 */
package velnedex.corp.velderio.core.network.ws;

import app.json.JsonStreamParser;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class CashoutOperationParser extends JsonStreamParser.FieldReader {
    final CashoutDataParser dataParser;

    public CashoutOperationParser(CashoutDataParser dataParser, String operation) {
        super(operation);
        this.dataParser = dataParser;

    }

    @Override
    public void readValue(JsonParser parser) throws IOException {
        dataParser.messageData.operation = PushMessageHandler.PushOperation.fromJsonName(parser.getText());
    }
}
