/*
 * Parses the body through a SportCategoriesReader handed to JsonStreamParser.readFields. The
 * reader appends to the list created in parseBody and obtains the client context through the
 * static getContext.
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
public class SportCategoriesParser extends HeaderResultParser<List<ColumnSource>> {
    final GatewayImpl owner;

    public SportCategoriesParser(GatewayImpl gatewayImpl, ClientContext clientContext, JsonStreamParser.ParseListener parseListener) {
        super(clientContext, parseListener);
        owner = gatewayImpl;
    }

    /**
     * Lets the reader reach this parser's inherited mContext when it parses each category.
     */
    public static ClientContext getContext(SportCategoriesParser sportCategoriesParser) {
        return sportCategoriesParser.mContext;
    }

    @Override
    public List<ColumnSource> parseBody(JsonParser jsonParser) throws IOException {
        // Created empty and only ever filled by the reader, so a response with an empty array
        // returns an empty list.
        ArrayList<ColumnSource> categories = new ArrayList<>();
        JsonStreamParser.readFields(jsonParser, new SportCategoriesReader(this, "categories", categories));
        return categories;
    }
}
