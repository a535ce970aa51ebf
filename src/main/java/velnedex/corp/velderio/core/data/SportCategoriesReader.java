/*
 * The field callback for SportCategoriesParser: readFields calls readValue on the "categories"
 * field, and each entry is parsed with the context fetched from the owning parser.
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
public class SportCategoriesReader extends JsonStreamParser.FieldReader {
    final SportCategoriesParser owner;
    final List categories;

    public SportCategoriesReader(SportCategoriesParser sportCategoriesParser, String fieldName, List categories) {
        super(fieldName);
        owner = sportCategoriesParser;
        this.categories = categories;
    }

    @Override
    public void readValue(JsonParser jsonParser) throws IOException {
        // Starts on the array's opening token; each nextToken then reaches an element or the
        // closing bracket, so an empty array adds nothing.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            categories.add(ColumnSource.parse(SportCategoriesParser.getContext(owner), jsonParser));
        }
    }
}
