package velnedex.corp.velderio.core.data;

import account.AccountData;

import com.fasterxml.jackson.core.JsonParser;

import app.json.JsonStreamParser;

/**
 * Stream parser that builds AccountData from the response, using the owning task's client context.
 */
public class GatewayImpl$63$a extends JsonStreamParser<AccountData> {
    final GatewayImpl$63 owner;

    public GatewayImpl$63$a(GatewayImpl$63 gatewayImpl$63, JsonStreamParser.ParseListener parseListener) {
        super(parseListener);
        owner = gatewayImpl$63;
    }

    @Override
    public AccountData parseContent(JsonParser jsonParser) {
        return new AccountData(GatewayImpl$63.getContext(owner), jsonParser);
    }
}
