/*
 * Holds one coupon: an id, name, display settings and a tree of ColumnSource groups whose leaves
 * carry Event objects, plus price boosts, prepacks and specials. parse builds an instance from a
 * streamed JSON object with one field reader per key. Each reader either sets a scalar or appends
 * to the event tree, so several event-bearing keys in one payload all land in the same list, in
 * arrival order. Event queries flatten that tree through ColumnSource.collectEvents, while
 * setEvents, markRemoved and updateFrom replace or clear it in place. Equality and hashing use the
 * id alone.
 */
package velnedex.corp.velderio.core.bean;

import app.json.JsonStreamParser;
import app.permission.CollectionUtils;
import app.permission.CollectionUtils.ItemPredicate;
import app.permission.Tuples;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList;
import velnedex.corp.velderio.core.data.parser.EventsParser;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Iterating a coupon walks its top-level ColumnSource groups, and the Labelled label is the id.
 */
public class Coupon implements Labelled, Iterable<ColumnSource> {

    /**
     * Fallback for getDefaultShownEvents when the payload gives no positive count.
     */
    private static final int DEFAULT_COLLAPSED_COUPON_EVENTS_COUNT = 10;

    /**
     * Kinds of coupon content. parseName is matched, ignoring case, against the JSON contentType
     * value, and MARKET_MOVER is matched by the plural MARKET_MOVERS.
     */
    public enum ContentType {
        OFFER("OFFER"),
        USER_FAVOURITES("USER_FAVOURITES"),
        MARKET_MOVER("MARKET_MOVERS"),
        PRICE_BOOSTS("PRICE_BOOSTS");

        public final String parseName;

        ContentType(String parseName) {
            this.parseName = parseName;
        }

        /**
         * Builds a fresh array on each call, so a caller may change it without affecting others.
         */
        public static ContentType[] allValues() {
            return new ContentType[] {OFFER, USER_FAVOURITES, MARKET_MOVER, PRICE_BOOSTS};
        }

        /**
         * Returns null when no parseName matches, including for a null argument, since
         * equalsIgnoreCase is false for null.
         */
        public static ContentType fromParseName(String parseName) {
            for (ContentType betBuilderMode : values()) {
                if (betBuilderMode.parseName.equalsIgnoreCase(parseName)) {
                    return betBuilderMode;
                }
            }
            return null;
        }
    }

    /**
     * Stays -1 unless the payload or the constructor supplies a position.
     */
    private int betBuilderEasyPickPosition = -1;
    private int defaultShownEvents;
    private boolean isAZ;
    private final List<Event> specials = new ArrayList<>();
    private final List<String> priceBoostIds = new ArrayList<>();
    private List<PriceBoost> priceBoosts = new CopyOnWriteArrayList<>();
    /**
     * Stays OFFER when the payload has no contentType or an unknown one.
     */
    private ContentType contentType = ContentType.OFFER;
    /**
     * Top-level event tree. Because it is copy-on-write, an iterator taken by updateEvents or a
     * caller sees a fixed snapshot even if setEvents or markRemoved runs meanwhile.
     */
    private final List<ColumnSource> mEventsData = new CopyOnWriteArrayList<>();
    private List<JalveDor> prePacks = new CopyOnWriteArrayList<>();
    private String id;
    private String name;
    private String imageUrl;
    private boolean isRemoved;

    private Coupon() {
    }

    /**
     * Copies the given groups into the event list rather than keeping the caller's list object.
     */
    public Coupon(String id, String name, int betBuilderEasyPickPosition, ContentType contentType, List<ColumnSource> columnSources) {
        this.id = id;
        this.name = name;
        this.betBuilderEasyPickPosition = betBuilderEasyPickPosition;
        this.contentType = contentType;
        this.mEventsData.addAll(columnSources);
    }

    /**
     * Expects the parser on a JSON object; readFields hands each field to the reader with the same
     * key. The coupon is returned even when keys are missing, so unset fields keep their defaults:
     * null strings, zero defaultShownEvents and the OFFER content type.
     */
    public static Coupon parse(ClientContext context, JsonParser parser) throws IOException {
        Coupon coupon = new Coupon();
        JsonStreamParser.readFields(parser,
                new JsonStreamParser.FieldReader("id") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        coupon.id = parser.getValueAsString();
                    }
                },
                new JsonStreamParser.FieldReader("betBuilderEasyPickPosition") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        coupon.betBuilderEasyPickPosition = parser.getValueAsInt();
                    }
                },
                new JsonStreamParser.FieldReader("name") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        coupon.name = parser.getValueAsString();
                    }
                },
                new JsonStreamParser.FieldReader("defaultShownEvents") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        coupon.defaultShownEvents = parser.getValueAsInt();
                    }
                },
                new JsonStreamParser.FieldReader("groups") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // Reads items until END_ARRAY, so the parser must sit on the array start.
                        // isAZ is true only if one group string equals "az" exactly: ["top","az"]
                        // gives true and ["AZ"] gives false.
                        List<String> keyWords = new ArrayList<>();
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            keyWords.add(parser.getValueAsString());
                        }
                        coupon.isAZ = keyWords.contains("az");
                    }
                },
                new JsonStreamParser.FieldReader("eventsTree") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        Tuples.Pair2<List<MarketFilter>, List<ColumnSource>> result =
                                HeaderResultParser.parseCategoriesAndFilters(parser, context);
                        // Filters are indexed by id so applyMarketFilters can look them up per
                        // group; a later filter with a repeated id replaces the earlier one in the
                        // map.
                        Map<String, MarketFilter> id2FilterMap = new HashMap<>();
                        CollectionUtils.forEachItem(result.first, marketFilter -> id2FilterMap.put(marketFilter.getId(), marketFilter));
                        ColumnSource.applyMarketFilters(result.second, id2FilterMap);
                        coupon.mEventsData.addAll(result.second);
                    }
                },
                new JsonStreamParser.FieldReader("eventListQueryResult") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        ArrayList<Event> events = new ArrayList<>();
                        EventsParser.parseEvents(context, parser, events);

                        // The flat event list is wrapped as a group with a single child, giving it
                        // the same nested shape as eventsTree groups so collectEvents can walk it.
                        ColumnSource mainGroup = new ColumnSource("eventListQueryResult_sport");
                        ColumnSource internalSportType = new ColumnSource(ColumnSource.COUPON_QUERY_RESULT_LIST_ID);
                        internalSportType.setEvents(events);
                        List<ColumnSource> allItems = Collections.singletonList(internalSportType);
                        mainGroup.setChildren(allItems);

                        coupon.mEventsData.add(mainGroup);
                    }
                },
                new JsonStreamParser.FieldReader("events") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        List<Event> events = new ArrayList<>();
                        EventsParser.parseEvents(context, parser, events);

                        // Same wrapping as eventListQueryResult, under a different group id; the
                        // result is appended, not substituted.
                        ColumnSource mainGroup = new ColumnSource("events_sport");
                        ColumnSource internalSportType = new ColumnSource(ColumnSource.COUPON_QUERY_RESULT_LIST_ID);
                        internalSportType.setEvents(events);
                        List<ColumnSource> allItems = Collections.singletonList(internalSportType);
                        mainGroup.setChildren(allItems);

                        coupon.mEventsData.add(mainGroup);
                    }
                },
                new JsonStreamParser.FieldReader("specials") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // Each array element is parsed as a full Event. Specials are kept apart
                        // from the event tree, so the event queries below do not return them.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            coupon.specials.add(Event.parse(context, parser));
                        }
                    }
                },
                new JsonStreamParser.FieldReader("imageUrl") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        coupon.imageUrl = parser.getValueAsString();
                    }
                },
                new JsonStreamParser.FieldReader("priceBoosts") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            coupon.priceBoosts.add(new PriceBoost(context, parser));
                        }
                    }
                },
                new JsonStreamParser.FieldReader("prepacks") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            // Each element becomes a JalveDor built from the parser while it is
                            // positioned on that element.
                            coupon.prePacks.add(new JalveDor(context, parser));
                        }
                    }
                },
                new JsonStreamParser.FieldReader("contentType") {
                    @Override
                    public void readValue(JsonParser parser) throws IOException {
                        // Matches case-insensitively like fromParseName, but an unmatched value
                        // keeps the current type instead of setting null.
                        String contentTypeValue = parser.getValueAsString();
                        for (ContentType value : ContentType.values()) {
                            if (value.parseName.equalsIgnoreCase(contentTypeValue)) {
                                coupon.contentType = value;
                                break;
                            }
                        }
                    }
                }
        );
        return coupon;
    }

    /**
     * Returns the live internal list, so changes made by the caller alter this coupon.
     */
    public List<ColumnSource> getEvents() {
        return mEventsData;
    }

    public List<JalveDor> getPrePacks() {
        return prePacks;
    }

    public List<PriceBoost> getPriceBoosts() {
        return priceBoosts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getBetBuilderEasyPickPosition() {
        return betBuilderEasyPickPosition;
    }

    public int getDefaultShownEvents() {
        // Non-positive counts fall back to the default: 0 gives 10, 4 gives 4.
        return (defaultShownEvents > 0) ? defaultShownEvents : DEFAULT_COLLAPSED_COUPON_EVENTS_COUNT;
    }

    public List<Event> getAllEvents() {
        // Passing Integer.MAX_VALUE lets the loop in filterEvents run through every event.
        return getEventsLimited(Integer.MAX_VALUE);
    }

    public List<Event> getEventsLimited(int limit) {
        // Only null entries are dropped.
        return filterEvents(limit, item -> item != null);
    }

    /**
     * Flattens each top-level group with collectEvents in list order, keeps matching events, and
     * stops as soon as the kept count equals limit. For example, limit 3 over A, null, B, C, D
     * with the non-null filter gives A, B, C.
     */
    public List<Event> filterEvents(int limit, ItemPredicate<Event> filter) {
        List<Event> tmpList = new ArrayList<>();
        CollectionUtils.forEachItem(mEventsData, item -> tmpList.addAll(ColumnSource.collectEvents(item)));

        List<Event> result = new ArrayList<>();
        for (Event event : tmpList) {
            if (!filter.test(event)) {
                continue;
            }
            result.add(event);
            if (result.size() == limit) {
                break;
            }
        }
        return result;
    }

    public int countEvents() {
        return ColumnSource.countEvents(mEventsData);
    }

    public int countOpenEvents() {
        return ColumnSource.countOpenEvents(mEventsData);
    }

    @Override
    public String getLabel() {
        return getId();
    }

    @Override
    public Iterator<ColumnSource> iterator() {
        return mEventsData.iterator();
    }

    /**
     * Tests top-level groups only, not their children.
     */
    public ColumnSource findEvent(ItemPredicate<ColumnSource> predicate) {
        return CollectionUtils.findFirst(mEventsData, predicate);
    }

    /**
     * Walks every event in the tree and resets the version of each market, but only for events
     * whose sport type is versioned; events of other sports are left untouched.
     */
    public void updateEvents() {
        for (ColumnSource item : this) {
            for (Event event : ColumnSource.collectEvents(item)) {
                if (event.getSportType().isVersioned()) {
                    for (Market market : event.getMarkets()) {
                        market.resetVersion();
                    }
                }
            }
        }
    }

    /**
     * Clears the event tree as well as flagging removal, so event queries on a removed coupon come
     * back empty.
     */
    public void markRemoved() {
        isRemoved = true;
        mEventsData.clear();
    }

    /**
     * Fills this coupon with the same ColumnSource objects held by the other coupon, so both share
     * those group instances.
     */
    public void copyEventsFrom(Coupon mainCoupon) {
        setEvents(mainCoupon.mEventsData);
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    @Override
    public boolean equals(Object obj) {
        // Coupons are equal when their ids are equal, whatever their names or events; hashCode
        // agrees by hashing the id.
        return obj instanceof Coupon && ((Coupon) obj).id.equals(this.id);
    }

    /**
     * Does nothing when the list carries no coupon. Otherwise it takes that coupon's events and
     * name but keeps this coupon's id, content type and other fields.
     */
    public void updateFrom(CouponList data) {
        if (data.getCoupon() != null) {
            setEvents(data.getCoupon().getEvents());
            name = data.getCoupon().name;
        }
    }

    /**
     * Replaces the contents in place, keeping the same list object that getEvents and iterator
     * hand out.
     */
    public void setEvents(List<ColumnSource> newEvents) {
        mEventsData.clear();
        mEventsData.addAll(newEvents);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
