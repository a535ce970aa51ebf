package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.bean.ColumnSource;

import java.io.IOException;
import java.util.List;

import app.json.JsonStreamParser;

/**
 * Reads the "categories" array and appends each parsed ColumnSource to the caller's list in order.
 */
public class GatewayImpl$b$a extends JsonStreamParser.FieldReader {
    final GatewayImpl$b owner;
    final List categories;

    public GatewayImpl$b$a(GatewayImpl$b gatewayImpl$b, String str, List list) {
        super(str);
        owner = gatewayImpl$b;
        categories = list;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Stops at END_ARRAY, so an empty array adds nothing to the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            categories.add(ColumnSource.parse(GatewayImpl$b.getContext(owner), jsonParser));
        }
    }
}
