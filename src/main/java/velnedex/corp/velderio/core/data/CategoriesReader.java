/*
 * Acts as the field callback that CategoriesParser hands to JsonStreamParser.readFields, and
 * parses each entry with the client context fetched from that parser.
 */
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
public class CategoriesReader extends JsonStreamParser.FieldReader {
    final CategoriesParser owner;
    final List categories;

    public CategoriesReader(CategoriesParser categoriesParser, String fieldName, List categories) {
        super(fieldName);
        owner = categoriesParser;
        this.categories = categories;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Each nextToken lands on the next element's first token or on the closing bracket, so an
        // empty array leaves the list untouched.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            categories.add(ColumnSource.parse(CategoriesParser.getContext(owner), jsonParser));
        }
    }
}
