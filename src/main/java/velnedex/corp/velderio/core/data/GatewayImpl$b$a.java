package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.bean.Category;

import java.io.IOException;
import java.util.List;

import app.json.JsonStreamParser;

/**
 * Reads the "categories" array and appends each parsed Category to the caller's list in order.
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
        while (jsonParser.A1() != JsonToken.END_ARRAY) {
            categories.add(Category.parse(GatewayImpl$b.getContext(owner), jsonParser));
        }
    }
}
