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
public class GatewayImpl$a$a extends JsonStreamParser.FieldReader {
    final GatewayImpl$a owner;
    final List categories;

    public GatewayImpl$a$a(GatewayImpl$a gatewayImpl$a, String str, List list) {
        super(str);
        owner = gatewayImpl$a;
        categories = list;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Stops at END_ARRAY, so an empty array leaves the list unchanged.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            categories.add(ColumnSource.parse(GatewayImpl$a.getContext(owner), jsonParser));
        }
    }
}
