/*
 * Describes a market filter read from JSON: an id and name from the base item, the selection names
 * and market types it lists, and the handicap options. parse fills it through JsonStreamParser
 * field readers, each of which writes straight into the filter's lists or flags through the static
 * accessors. Every selection name and market type is stored twice, once as a plain string and once
 * inside a small holder object. isHcpFilterApplied combines the options, so a fixed handicap
 * filter only counts while most-even-odds is off.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonStreamParser;

import velnedex.corp.velderio.core.StringUtils;

import java.util.Objects;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketFilter extends BaseItem.SimpleItem implements Serializable {

    /**
     * The handicap to filter on; null until parse sees filterByHcp, where a JSON null becomes the
     * empty string.
     */
    private String filterByHcp;
    private boolean mostEvenOdds;
    private boolean useHcpValue;

    /**
     * Names of selections to keep.
     */
    private List<String> mSelectionNames = new ArrayList<>();

    /**
     * Names of selections to keep
     */
    private List<FilterSelectionName> mSelectionNamesObjects = new ArrayList<>();

    /**
     * Market templates of this filter
     */
    private List<FilterMarket> mMarkets = new ArrayList<>();

    /**
     * Market types of this filter
     */
    private List<String> mTypes = new ArrayList<>();

    /**
     * Starts with an empty id and name, which parse overwrites when those fields appear.
     */
    public MarketFilter(){
        this("","");
    }

    public MarketFilter(String id, String name) {
        super(id, name, false);
    }

    public List<String> getSelectionNames() {
        return mSelectionNames;
    }

    public List<String> getTypes() {
        return mTypes;
    }

    public boolean isMostEvenOdds() {
        return mostEvenOdds;
    }

    public boolean isUseHcpValue() {
        return useHcpValue;
    }

    public String getFilterByHcp() {
        return filterByHcp;
    }

    public boolean isHcpFilterApplied() {
        // For example, mostEvenOdds false with filterByHcp "1.5" gives true, mostEvenOdds true
        // gives false whatever the handicap, and an empty handicap gives false.
        return !isMostEvenOdds() && !StringUtils.isEmpty(getFilterByHcp());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarketFilter that = (MarketFilter) o;
        // Only the id, types and selection names count, and the list comparisons are
        // order-sensitive; the name, flags and handicap are ignored. hashCode uses the same three
        // fields, so equal filters hash equally.
        return Objects.equals(mId, that.mId) && Objects.equals(mTypes, that.mTypes) &&
               Objects.equals(mSelectionNames, that.mSelectionNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mTypes, mSelectionNames);
    }

    public static MarketFilter parse(JsonParser parser) throws IOException {
        MarketFilter filter = new MarketFilter();
        // Each FieldReader is given the JSON field name it handles and writes its value into the
        // filter that was just created.
        JsonStreamParser.readFields(parser,
                new JsonStreamParser.FieldReader("name") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        filter.mName = p.getValueAsString();
                    }
                },
                new JsonStreamParser.FieldReader("id") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        filter.mId = p.getValueAsString();
                    }
                },
                new JsonStreamParser.FieldReader("selectionNames") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        // Each element of selectionNames is an object whose name goes into both
                        // the holder and the string list. An element without a name adds a holder
                        // with a null name but no string, so the two lists can differ in length.
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            final FilterSelectionName selectionName = new FilterSelectionName();
                            JsonStreamParser.readFields(p,
                                    new JsonStreamParser.FieldReader("name") {
                                        @Override
                                        public void readValue(JsonParser p) throws IOException {
                                            selectionName.name = p.getValueAsString();
                                            selectionNamesOf(filter).add(p.getValueAsString());
                                        }
                                    });
                            selectionNameObjectsOf(filter).add(selectionName);
                        }
                    }
                },
                new JsonStreamParser.FieldReader("markets") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        // The same dual storage applies to markets: each element's type goes into
                        // a FilterMarket holder and into mTypes.
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            final FilterMarket market = new FilterMarket();
                            JsonStreamParser.readFields(p,
                                    new JsonStreamParser.FieldReader("type") {
                                        @Override
                                        public void readValue(JsonParser p) throws IOException {
                                            market.type  = p.getValueAsString();
                                            // A null type stays null in the holder but becomes the
                                            // empty string in mTypes.
                                            typesOf(filter).add(p.getValueAsString() == null ? "" : p.getValueAsString());
                                        }
                                    });
                            marketsOf(filter).add(market);
                        }
                    }
                },
                new JsonStreamParser.FieldReader("useHcpValue") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        // A value that cannot be read as a boolean leaves the flag false.
                        MarketFilter.setUseHcpValue(filter, p.getValueAsBoolean(false));
                    }
                },
                new JsonStreamParser.FieldReader("useMostEvenOdds") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        MarketFilter.setMostEvenOdds(filter, p.getValueAsBoolean(false));
                    }
                },
                new JsonStreamParser.FieldReader("filterByHcp") {
                    @Override
                    public void readValue(JsonParser p) throws IOException {
                        // getValueAsString("") stores the empty string for a JSON null, and
                        // isHcpFilterApplied then treats it as no handicap.
                        MarketFilter.setFilterByHcp(filter, p.getValueAsString(""));
                    }
                }
        );
        return filter;
    }

    /**
     * These static accessors let the anonymous readers in parse write to private fields. The lists
     * are returned live, so adding to them changes the filter and its equals and hashCode.
     */
    public static List<FilterMarket> marketsOf(MarketFilter e){
        return e.mMarkets;
    }

    public static List<String> typesOf(MarketFilter e){
        return e.mTypes;
    }

    public static List<String> selectionNamesOf(MarketFilter e){
        return e.mSelectionNames;
    }

    public static List<FilterSelectionName> selectionNameObjectsOf(MarketFilter e){
        return e.mSelectionNamesObjects;
    }

    public static void setUseHcpValue(MarketFilter e, boolean useHcpValue) {
        e.useHcpValue = useHcpValue;
    }

    public static void setMostEvenOdds(MarketFilter e, boolean mostEvenOdds) {
        e.mostEvenOdds = mostEvenOdds;
    }

    public static void setFilterByHcp(MarketFilter e, String filterByHcp) {
        e.filterByHcp = filterByHcp;
    }

    /**
     * Holder for one selectionNames entry; its field is package-private and set only by parse.
     */
    public static class FilterSelectionName implements Serializable {
        String name;
    }

    /**
     * Holder for one markets entry; its type may be null where mTypes holds the empty string
     * instead.
     */
    public static class FilterMarket implements Serializable {
        String type;
    }
}
