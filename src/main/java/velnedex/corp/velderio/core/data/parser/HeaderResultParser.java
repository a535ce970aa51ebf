/*
 * Parses responses that open with an optional header object holding a version, followed by the
 * payload. parseContent steps onto the first token and runs parseHeaderResult with parseBody as
 * the value parser. It throws JsonParseException when the built response carries a nonzero
 * resultCode, and otherwise passes the response to onResult and returns its data. The static
 * helpers read category and market filter arrays from the same streaming parser.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonParseException;
import app.json.JsonStreamParser;
import app.permission.Tuples;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.MarketFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class HeaderResultParser<T> extends JsonStreamParser<T> {
    protected final ClientContext mContext;

    public HeaderResultParser(ClientContext mContext, ParseListener listener) {
        super(listener);
        this.mContext = mContext;
    }

    /**
     * Field names match ignoring case, and any other field goes to skipChildren(). The pair holds market
     * filters first and categories second.
     */
    public static Tuples.Pair2<List<MarketFilter>, List<ColumnSource>> parseCategoriesAndFilters(final JsonParser jp, ClientContext context) throws IOException {
        String currentName = null;
        List<ColumnSource> categories = new ArrayList<>();
        List<MarketFilter> marketFilters = new ArrayList<>();

        // Expects jp on the object's START_OBJECT, so each nextToken here lands on a field name; a
        // repeated categories or marketFilters field appends to the same list instead of replacing
        // it.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            currentName = jp.getCurrentName();
            jp.nextToken(); // advance to value

            if ("categories".equalsIgnoreCase(currentName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // ColumnSource.parse and MarketFilter.parse are relied on to stop on the last
                    // token of their element, since the next nextToken must reach the following
                    // element or END_ARRAY.
                    ColumnSource category = ColumnSource.parse(context, jp);
                    categories.add(category);
                }
            } else if ("marketFilters".equalsIgnoreCase(currentName)) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    MarketFilter marketFilter = MarketFilter.parse(jp);
                    marketFilters.add(marketFilter);
                }
            } else {
                // skipChildren passes over a whole nested object or array and does nothing for a
                // scalar, which is already fully read.
                jp.skipChildren(); // for unknown tokens
            }
        }
        return Tuples.pair(marketFilters, categories);
    }

    /**
     * Only the first field is tested for "header", and inside it only "version" is read. The value
     * that follows goes to valueParser, or to skipChildren() when valueParser is null. An empty object or a
     * null first token builds a response with nothing set.
     */
    public static <P> ApiResponse<P> parseHeaderResult(final JsonParser jp, ValueParser<P> valueParser) throws IOException {
        String currentName;
        ApiResponse.ApiResponseBuilder<P> builder = new ApiResponse.ApiResponseBuilder<>();
        JsonToken token = jp.nextToken();
        if (token != JsonToken.END_OBJECT && token != null) {

            if ("header".equalsIgnoreCase(jp.getCurrentName())) {
                jp.nextToken(); //START_OBJECT
                token = jp.nextToken();
                while (token != JsonToken.END_OBJECT && token != null) {
                    currentName = jp.getCurrentName();
                    jp.nextToken(); // advance to value
                    switch (currentName) {
                        case "version":
                            String valueStr = jp.getValueAsString();
                            try {
                                // A version of "42" sets 42; a value such as "4.2" or a null
                                // string makes parseLong throw, and the version stays unset.
                                builder.setVersion(Long.parseLong(valueStr));
                            } catch (Exception e) {
                                //ignore
                            }
                            break;
                        default:
                            jp.skipChildren();
                            // for unknown tokens
                            break;
                    }
                    token = jp.nextToken();
                }
            }

            // valueParser starts from the header's END_OBJECT when a header was read, or from the
            // first field name when it was not, so it has to advance the parser itself.
            if (valueParser == null) {
                jp.skipChildren();
            } else {
                P data = valueParser.parse(jp);
                builder.setData(data);
            }
        }
        return builder.build();
    }

    public static ColumnSource parseFirstCategory(final ClientContext ctx, final JsonParser jp) throws IOException {
        List<ColumnSource> list = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            list.add(ColumnSource.parse(ctx, jp));
        }
        // The whole array is parsed even though only the first element is kept, so the parser ends
        // on END_ARRAY; an empty array gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    public interface ValueParser<P> {
        P parse(JsonParser p) throws IOException;
    }

    public abstract T parseBody(JsonParser p) throws IOException;

    /**
     * Hook run only after a zero resultCode, before the data is returned; the default does
     * nothing.
     */
    public void onResult(ApiResponse<T> resultApiResponse) {

    }

    @Override
    public final T parseContent(JsonParser jp) throws IOException, JsonParseException {
        jp.nextToken();
        final ApiResponse<T> apiResponse = parseHeaderResult(jp, this::parseBody);

        if (apiResponse.resultCode != 0) {
            throw new JsonParseException(apiResponse.resultCode, apiResponse.resultMessage, apiResponse.resultErrorType);
        }

        onResult(apiResponse);

        return apiResponse.data;
    }
}
