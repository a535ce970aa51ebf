/*
 * Turns a header-wrapped response into a list of ColumnSource. parseBody hands a CategoriesReader
 * to JsonStreamParser.readFields, and the reader fills the list created here, reading the client
 * context back through getContext.
 */
package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonStreamParser;

/**
 * Parses a header-wrapped response whose body holds a "categories" array into a list of ColumnSource.
 */
public class CategoriesParser extends HeaderResultParser<List<ColumnSource>> {
    final GatewayImpl owner;

    public CategoriesParser(GatewayImpl gatewayImpl, ClientContext clientContext, JsonStreamParser.ParseListener parseListener) {
        super(clientContext, parseListener);
        owner = gatewayImpl;
    }

    /**
     * Static accessor that lets CategoriesReader reach this parser's inherited mContext when it
     * parses each entry.
     */
    public static ClientContext getContext(CategoriesParser categoriesParser) {
        return categoriesParser.mContext;
    }

    @Override
    public List<ColumnSource> parseBody(JsonParser jsonParser) throws IOException {
        // Starts empty and is filled only by the reader, so an empty array gives an empty list
        // rather than null.
        ArrayList<ColumnSource> categories = new ArrayList<>();
        JsonStreamParser.readFields(jsonParser, new CategoriesReader(this, "categories", categories));
        return categories;
    }
}
