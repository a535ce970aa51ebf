/*
 * Parses the in-play highlights response into categories and market filters, each kept by id in
 * insertion order. parseBody walks the top-level object, collecting categories and filters from
 * "inplayHighlights" and a numeric version from "header". It then applies the filters to the
 * categories and updates event times with that version. onResult lets the base parser handle the
 * response, then updates event times again using the response's version.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.MarketFilter;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class InplayHighlights {

    /**
     * Keyed by category id. A repeated id replaces the earlier value but keeps its first position.
     */
    private final Map<String, ColumnSource> categories;
    private final Map<String, MarketFilter> marketFilters;

    /**
     * Private, so only the nested parser builds instances.
     */
    private InplayHighlights() {
        this.categories = new LinkedHashMap<>();
        this.marketFilters = new LinkedHashMap<>();
    }

    public Map<String, ColumnSource> getCategories() {
        return categories;
    }

    public static class InplayHighlightsParser extends HeaderResultParser<InplayHighlights> {

        public InplayHighlightsParser(final ClientContext context) {
            super(context, null);
        }

        @Override
        public void onResult(final ApiResponse<InplayHighlights> response) {
            super.onResult(response);
            if (response.data != null) {
                final Collection<ColumnSource> categories = response.data.categories.values();
                // Runs after the base handling and uses response.version for the update.
                ColumnSource.updateEventTimes(categories, response.version);
            }
        }

        @Override
        public InplayHighlights parseBody(final JsonParser jp) throws IOException {
            final InplayHighlights data = new InplayHighlights();
            long version = 0;
            JsonToken token = jp.nextToken();
            // Each step starts on a field name: the name is read, then the parser moves to its
            // value.
            while ((token != JsonToken.END_OBJECT) && (token != null)) {
                String key = jp.getCurrentName();
                jp.nextToken();

                if (key.equals("inplayHighlights")) {
                    String state;
                    // Each step here lands on a field name. For categories and marketFilters, the
                    // next read moves onto the array start, and each element is then parsed by its
                    // own parse method.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        state = jp.getCurrentName();

                        if ("categories".equalsIgnoreCase(state)) {
                            jp.nextToken();
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                final ColumnSource category = ColumnSource.parse(mContext, jp);
                                data.categories.put(category.getId(), category);
                            }
                        } else if ("marketFilters".equalsIgnoreCase(state)) {
                            jp.nextToken();
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                final MarketFilter marketFilter = MarketFilter.parse(jp);
                                data.marketFilters.put(marketFilter.getId(), marketFilter);
                            }
                        } else {
                            jp.skipChildren();
                        }
                    }
                    jp.skipChildren();
                } else if (key.equals("header")) {
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String state = jp.getCurrentName();

                        if ("version".equalsIgnoreCase(state)) {
                            jp.nextToken();
                            // The version arrives as text and must parse as a long. A missing
                            // version field leaves 0, and non-numeric text throws
                            // NumberFormatException.
                            version = Long.parseLong(jp.getValueAsString());
                        } else {
                            jp.skipChildren();
                        }
                    }

                } else {
                    jp.skipChildren();
                }

                token = jp.nextToken();
            }
            // Filters are applied to every category before event times are updated with the header
            // version.
            ColumnSource.applyMarketFilters(data.categories.values(), data.marketFilters);
            ColumnSource.updateEventTimes(data.categories.values(), version);

            return data;
        }
    }
}
