/*
 * Models one node of a category tree (a sport, country, competition or other grouping) and builds
 * the tree from a streaming Jackson parser. parse reads one JSON object and calls itself for
 * nested children and parent categories. After reading, it fills in the sport and event group type
 * from related nodes and links each event to the nodes that hold it. The static helpers walk the
 * tree by recursion over getChildren() to count events, find a node by id, collect events, stamp
 * times and resolve market filters. Two nodes are equal when their ids match, whatever their
 * contents.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenCounts;
import velnedex.corp.velderio.core.data.Country;
import velnedex.corp.velderio.core.data.SportType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;

public class ColumnSource implements Labelled, Rankable {
    public static String COUPON_QUERY_RESULT_LIST_ID = "eventListQueryResult";

    /**
     * Filled from "childs" by parse or replaced by setChildren; every recursive helper descends
     * through this list.
     */
    private List<ColumnSource> children = new ArrayList<>();
    /**
     * Filled from "parentCategories"; parse only reads it to inherit a sport when this node's own
     * id gives none.
     */
    private List<ColumnSource> parents = new ArrayList<>();
    private List<Event> events = new ArrayList<>();
    private List<EventGroup> eventGroups = new ArrayList<>();
    /**
     * Keyed by filter id in arrival order; parse stores each id with a null value, and
     * applyMarketFilters later swaps in the real filter or drops the id.
     */
    private Map<String, MarketFilter> marketFilters = new LinkedHashMap<>();
    private Counters counters = new Counters();
    /**
     * Set from the id during parsing, then possibly replaced by a parent's sport or pushed down
     * from an enclosing sport node.
     */
    private SportType sport = SportType.UNKNOWN;
    private String type;
    /**
     * Holds the count sent as "childsCount" and is not checked against children.size(); only
     * setChildren ties the two together.
     */
    private int childsCount;
    private String id;
    /**
     * Derived from the raw type string through NodeType.fromName, so unknown strings become OTHER.
     */
    private NodeType mType = NodeType.OTHER;
    private String name;
    private String countryCode;
    private Country country;
    private String countryName;
    private EventGroupType eventGroupType;
    private SportCategoryType sportType;
    private ValtaRenCounts navigationData;
    private String iconUrl;
    /**
     * A null value means the node is not featured; see isFeatured.
     */
    private Integer featuredRank;

    /**
     * Every other field keeps its initial value: empty lists and map, zero counters, UNKNOWN sport
     * and OTHER node type. parse passes a null id and sets it when the "id" field arrives.
     */
    public ColumnSource(String id) {
        this.id = id;
    }

    // Links the events of the first node that has any to that node and to its direct parent.
    public static void attachEvents(ColumnSource maybeCol, List<ColumnSource> colParents) {
        // A node that holds events ends the descent, so events on its own children are not linked
        // by this call.
        if (!maybeCol.getEvents().isEmpty()) {
            for (Event ev : maybeCol.events) {
                if (colParents != null)
                    for (ColumnSource parent : colParents) ev.addCategory(parent, 0);
                ev.addCategory(maybeCol, 0);
            }
        } else {
            // A fresh list holding only maybeCol is passed down, so each event receives its
            // immediate holder and that holder's direct parent, never the full chain above.
            List<ColumnSource> parents = new ArrayList<>();
            parents.add(maybeCol);
            for (ColumnSource sub : maybeCol.getChildren()) {
                attachEvents(sub, parents);
            }
        }
    }

    /**
     * Needs nodes whose marketFilters still hold the ids from parsing; marketFilters is the lookup
     * table of resolved filters by id, and the walk continues into children whatever happens to
     * the parent.
     */
    public static void applyMarketFilters(Collection<ColumnSource> sources, Map<String, MarketFilter> marketFilters) {
        CollectionUtils.forEachItem(sources, (item) -> {
            // A node with no in-play event among its own events loses every market filter;
            // children are still handled on their own merits.
            if (item.hasInPlayEvents()) {
                // Replace or remove market-filters added to source reference.
                CollectionUtils.forEachItem(item.getMarketFilterIds(), (filterId) -> {
                    MarketFilter mf = marketFilters.get(filterId);
                    if (mf == null) item.removeMarketFilter(filterId);
                    else item.addMarketFilter(mf);
                });
            } else item.marketFilters.clear();
            if (!item.getChildren().isEmpty()) applyMarketFilters(item.getChildren(), marketFilters);
        });
    }

    /**
     * Expects the parser to sit on the object's START_OBJECT token, and leaves it on the matching
     * END_OBJECT. Each iteration reads a field name, steps onto its value and advances once more
     * to the next name.
     */
    public static ColumnSource parse(ClientContext context, JsonParser p) throws IOException {
        JsonToken token = p.nextToken();
        ColumnSource cs = new ColumnSource((String) null);
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = p.getCurrentName();
            // Moves from the field name onto its value, so every case below starts on the value
            // token.
            p.nextToken();

            switch (fieldName) {
                case "childs":
                    // A JSON null leaves the list empty; otherwise each nextToken lands on an
                    // element's START_OBJECT, which the nested parse consumes through its
                    // END_OBJECT.
                    if (p.currentToken() != JsonToken.VALUE_NULL)
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            cs.children.add(parse(context, p));
                        }
                break;
                case "parentCategories":
                    if (p.currentToken() != JsonToken.VALUE_NULL)
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            cs.parents.add(parse(context, p));
                        }
                break;
                case "events":
                    if (p.currentToken() != JsonToken.VALUE_NULL)
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            // Null array entries are skipped rather than parsed.
                            if (p.currentToken() == JsonToken.VALUE_NULL) continue;
                            cs.events.add(Event.parse(context, p));
                        }
                break;
                case "eventGroups":
                    if (p.currentToken() != JsonToken.VALUE_NULL)
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            if (p.currentToken() == JsonToken.VALUE_NULL) continue;
                            cs.eventGroups.add(new EventGroup(p));
                        }
                break;
                case "id":
                    cs.id = p.getValueAsString();
                    // The sport follows the category id; it may still be replaced after the loop
                    // if it comes out UNKNOWN.
                    cs.sport = SportType.fromCategoryId(cs.id);
                break;
                case "name":
                    cs.name = p.getValueAsString();
                break;
                case "countryCode":
                    cs.countryCode = p.getValueAsString();
                    cs.country = Country.fromId(cs.countryCode);
                break;
                case "countryName":
                    cs.countryName = p.getValueAsString();
                break;
                case "sportType":
                    // An unknown string maps to null; a JSON null makes the string switch in
                    // fromValue throw NullPointerException.
                    cs.sportType = SportCategoryType.fromValue(p.getValueAsString());
                break;
                case "eventGroupType":
                    cs.eventGroupType = EventGroupType.fromValue(p.getValueAsString());
                break;
                case "type":
                    cs.type = p.getValueAsString();
                    cs.mType = NodeType.fromName(cs.type);
                break;
                case "childsCount":
                    // Stored as sent; it is not recomputed from the parsed children.
                    cs.childsCount = p.getValueAsInt();
                break;
                case "featuredRank":
                    cs.featuredRank = p.getValueAsInt();
                break;
                case "marketFilterIds":
                    if (p.currentToken() != JsonToken.VALUE_NULL)
                        while (p.nextToken() != JsonToken.END_ARRAY) {
                            // The null value marks an unresolved id until applyMarketFilters runs.
                            cs.marketFilters.put(p.getValueAsString(), null);
                        }
                break;
                case "counters":
                    cs.counters = new Counters(p);
                break;
                case "iconUrl":
                    cs.iconUrl = p.getValueAsString();
                break;
                case "navigation":
                    cs.navigationData = ValtaRenCounts.ValtaRenCountsParser.parse(p);
                break;
                default:
                    // Skips a whole nested object or array for unknown fields; for a scalar it
                    // leaves the parser where it is, so the next nextToken still reaches the
                    // following field name.
                    p.skipChildren();
                break;
            }

            // Reaches the next field name, or END_OBJECT which ends the loop.
            token = p.nextToken();
        }
        // Without a known sport of its own, take the one of the first parent that is a sport.
        if (cs.sport == SportType.UNKNOWN && cs.parents != null) {
            for (int i = 0; i < cs.parents.size(); i++) {
                ColumnSource parent = cs.parents.get(i);
                if (parent.getNodeType() == NodeType.SPORT) {
                    // Parent nodes were fully parsed earlier in the loop, so their sport is
                    // already settled; only the first SPORT parent in list order counts.
                    cs.sport = parent.sport;
                    break;
                }
            }
        }
        if (cs.getNodeType() == NodeType.SPORT) {
            // Overwrites each direct child's own sport, even one it read from its own id;
            // grandchildren keep whatever their own parse gave them.
            CollectionUtils.forEachItem(cs.children, (child) -> child.sport = cs.sport);
        }
        if (cs.eventGroupType != null) {
            // Only direct children are updated, and children were parsed first, so deeper nodes
            // keep the value set when their own parse ran.
            CollectionUtils.forEachItem(cs.children, (child) -> child.eventGroupType = cs.eventGroupType);
        }
        // Every nested parse call runs this for its own subtree first, so event linking repeats at
        // each enclosing level as parsing unwinds.
        attachEvents(cs, null);
        return cs;
    }

    /**
     * Starts a new group whenever an event's league differs from the previous event's, comparing
     * by id. Events ordered by leagues A, A, B, A give three groups holding 2, 1 and 1 events, so
     * a league recurs when its events are not adjacent.
     */
    public static List<ColumnSource> groupEventsByLeague(ColumnSource input) {
        List<ColumnSource> sources = new ArrayList<>();
        ColumnSource currentLeague = null;
        for (Event ev : input.events) {
            ColumnSource league = ev.getCategory(NodeType.LEAGUE);
            if (!league.equals(currentLeague)) {
                // The copy constructor shares every list with the league node; setEvents then
                // gives the copy its own list, so adding events leaves the league's list
                // untouched.
                currentLeague = new ColumnSource(league);
                currentLeague.setEvents(new ArrayList<>());
                sources.add(currentLeague);
            }
            currentLeague.events.add(ev);
        }
        return sources;
    }

    /**
     * Only the events collectEvents returns are stamped, that is, those on the nearest levels that
     * hold any, not every event in the subtree.
     */
    public static void updateEventTimes(Iterable<ColumnSource> iterable, long timestamp) {
        for (ColumnSource cs : iterable) {
            EventUtils.applyTimestamp(collectEvents(cs), timestamp);
        }
    }

    /**
     * Adds visible events from every level of the tree, unlike collectEvents, which stops at the
     * first level that has events.
     */
    public static int countEvents(Collection<ColumnSource> columns) {
        int count = 0;
        for (ColumnSource cs : columns) {
            count += EventUtils.filterVisible(cs.events).size();
            count += countEvents(cs.getChildren());
        }
        return count;
    }

    public static int countOpenEvents(Collection<ColumnSource> columns) {
        int count = 0;
        for (ColumnSource cs : columns) {
            // Counts events that are open and not finished, summed over all levels the same way as
            // countEvents.
            count += EventUtils.filterEvents(cs.events, ((ev) -> !ev.isFinished() && ev.isOpen())).size();
            count += countOpenEvents(cs.getChildren());
        }
        return count;
    }

    public static int countInplayEvents(Collection<ColumnSource> columns) {
        int count = 0;
        for (ColumnSource cs : columns) {
            // Counts events that are in play, on every level.
            count += EventUtils.filterEvents(cs.events, Event::isInPlay).size();
            count += countInplayEvents(cs.getChildren());
        }
        return count;
    }

    /**
     * Depth-first and pre-order: a node is tested before its children, and the first match in that
     * order is returned, or null when none matches.
     */
    public static ColumnSource findById(List<ColumnSource> columns, String id) {
        for (ColumnSource cs : columns) {
            if (ObjectUtils.equal(cs.getId(), id)) return cs;
            ColumnSource found = findById(cs.getChildren(), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns a node's events if it has any, otherwise the concatenation of its children's results
     * in child order; a leaf with no events yields an empty list.
     */
    public static Collection<Event> collectEvents(ColumnSource column) {
        List<Event> list = new ArrayList<>();
        if (!column.getEvents().isEmpty()) {
            // This is the node's own list, not a copy, so changes to the result change the node.
            return column.getEvents();
        } else
            for (ColumnSource c : column.getChildren()) list.addAll(collectEvents(c));
        return list;
    }

    /**
     * A copy in insertion order, so callers can change the map while iterating it.
     */
    public Collection<String> getMarketFilterIds() {
        return new ArrayList<>(marketFilters.keySet());
    }

    /**
     * A copy in insertion order; entries are null for ids that applyMarketFilters has not yet
     * resolved.
     */
    public List<MarketFilter> getMarketFilters() {
        return new ArrayList<>(marketFilters.values());
    }

    public String getName() {
        return name;
    }

    public ValtaRenCounts getNavigationData() {
        return navigationData;
    }

    /**
     * Counts not-started plus in-play outright events; finished ones are left out, as in the other
     * section counts.
     */
    public int getOutrightCount() {
        return Counters.Section.getCount(Counters.getOutright(counters));
    }

    public int getPriceBoostCount() {
        return Counters.getPriceBoosts(counters);
    }

    public int getRegularCount() {
        return Counters.Section.getCount(Counters.getRegular(counters));
    }

    public int getSpecialCount() {
        return Counters.Section.getCount(Counters.getSpecials(counters));
    }

    public SportType getSport() {
        return sport;
    }

    public NodeType getNodeType() {
        return mType;
    }

    /**
     * True only for a rank above zero; a missing or zero rank means not featured.
     */
    public boolean isFeatured() {
        return featuredRank != null && featuredRank > 0;
    }

    /**
     * Looks only at this node's own events, not at its children's.
     */
    public boolean hasInPlayEvents() {
        return CollectionUtils.consumeFirstMatching(events, Event::isInPlay, (e) -> {});
    }

    public boolean isExpandable() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public void removeMarketFilter(String filterId) {
        marketFilters.remove(filterId);
    }

    /**
     * Keeps childsCount equal to the new list's size.
     */
    public void setChildren(List<ColumnSource> children) {
        this.children = children;
        this.childsCount = children.size();
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setNodeType(NodeType nodeType) {
        this.mType = nodeType;
    }

    /**
     * Shallow copy: lists, map, counters and navigation data are shared with other, so changes to
     * one node's collections show in both.
     */
    public ColumnSource(ColumnSource other) {
        this.children = other.children;
        this.parents = other.parents;
        this.events = other.events;
        this.eventGroups = other.eventGroups;
        this.marketFilters = other.marketFilters;
        this.counters = other.counters;
        this.navigationData = other.navigationData;
        this.eventGroupType = other.eventGroupType;
        this.id = other.id;
        this.name = other.name;
        this.type = other.type;
        this.countryCode = other.countryCode;
        this.countryName = other.countryName;
        this.featuredRank = other.featuredRank;
        this.country = other.country;
        this.sport = other.sport;
        this.mType = other.mType;
        this.sportType = other.sportType;
        this.iconUrl = other.iconUrl;
        this.childsCount = other.childsCount;
    }

    /**
     * Only LEAGUE nodes qualify, and only the first event in list order is checked.
     */
    public boolean hasLiveFirstEvent() {
        return mType == NodeType.LEAGUE && !events.isEmpty() && events.get(0).isLive();
    }

    @Override
    public String getLabel() {
        return getId();
    }

    @Override
    public Integer getRank() {
        return featuredRank;
    }

    @Override
    public boolean equals(Object other) {
        // Only the id decides equality; children, events and every other field are ignored.
        return other instanceof ColumnSource && ObjectUtils.equal(((ColumnSource) other).getId(), id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to agree with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public void addMarketFilter(MarketFilter filter) {
        // Keyed by the filter's own id, so a filter replaces any entry already stored under that
        // id while the LinkedHashMap keeps that entry's position.
        marketFilters.put(filter.getId(), filter);
    }

    public MarketFilter findMarketFilter(CollectionUtils.ItemPredicate<MarketFilter> matcher) {
        // The values searched may still include null placeholders for ids not yet resolved.
        return CollectionUtils.findFirst(marketFilters.values(), matcher);
    }

    public int getBetBuilderCount() {
        return Counters.getBetBuilder(counters);
    }

    public CategoryType getEntityType() {
        return CategoryType.CATEGORY;
    }

    public List<ColumnSource> getChildren() {
        return children;
    }

    public Country getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public EventGroupType getEventGroupType() {
        return eventGroupType;
    }

    public List<Event> getEvents() {
        return events;
    }

    public int getTotalCount() {
        return counters.getTotal();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getTotalInPlay() {
        return Counters.getTotalInPlay(counters);
    }

    public MarketFilter getMarketFilter(String id) {
        // A null id returns null without a map lookup.
        if (id == null) return null;
        return marketFilters.get(id);
    }

    public enum SportCategoryType {
        H2H, OUTRIGHT;

        public static SportCategoryType[] all() {
            return new SportCategoryType[]{H2H, OUTRIGHT};
        }

        public static SportCategoryType fromValue(String value) {
            // Unknown strings give null; a null argument throws NullPointerException from the
            // string switch.
            switch (value) {
                case "H2H": return H2H;
                case "OUTRIGHT": return OUTRIGHT;
                default: return null;
            }
        }
    }

    /**
     * Event counts for a node, split into regular, special and outright sections plus totals. The
     * two data constructors build from numbers or JSON and, like the no-argument one, leave all
     * three sections non-null.
     */
    public static class Counters {
        /**
         * Only stored here; none of the shown getters read it.
         */
        private final int preMatchEventsCount;
        private int totalInPlay;
        private Section regular;
        private Section specials;
        private Section outright;
        private int priceBoosts;
        private int linkedBoostOutrights;
        private int betBuilder;

        public Counters() {
            this(0, 0, 0, 0);
        }

        public static int getBetBuilder(Counters counters) {
            return counters.betBuilder;
        }

        public static Section getOutright(Counters counters) {
            return counters.outright;
        }

        public static int getPriceBoosts(Counters counters) {
            return counters.priceBoosts;
        }

        public static Section getRegular(Counters counters) {
            return counters.regular;
        }

        public static Section getSpecials(Counters counters) {
            return counters.specials;
        }

        public static int getTotalInPlay(Counters counters) {
            return counters.totalInPlay;
        }

        /**
         * Sums the active counts of the three sections; regular 3+1, specials 0+2 and outright 1+0
         * give 7, with finished events excluded.
         */
        public int getTotal() {
            return Section.getCount(regular) +
                Section.getCount(specials) +
                Section.getCount(outright);
        }

        /**
         * Counts for one kind of event by state; the private no-argument form is an all-zero
         * section.
         */
        public static class Section {
            private int notStarted;
            private int inPlay;
            private int finished;

            private Section() {
                this(0, 0, 0);
            }

            public Section(int notStarted, int inPlay, int finished) {
                this.notStarted = notStarted;
                this.inPlay = inPlay;
                this.finished = finished;
            }

            /**
             * Reads a JSON object starting on its START_OBJECT token; fields that are missing stay
             * 0 and unknown ones are skipped.
             */
            public Section(JsonParser p) throws IOException {
                JsonToken token = p.nextToken();
                while (token != JsonToken.END_OBJECT && token != null) {
                    String fieldName = p.getCurrentName();
                    p.nextToken();

                    switch (fieldName) {
                        case "notStarted":
                            notStarted = p.getValueAsInt();
                        break;
                        case "inplay":
                            inPlay = p.getValueAsInt();
                        break;
                        case "finished":
                            finished = p.getValueAsInt();
                        break;
                        default:
                            p.skipChildren();
                        break;
                    }
                    token = p.nextToken();
                }
            }

            public static int getNotStarted(Section section) {
                return section.notStarted;
            }

            public static int getCount(Section section) {
                return section.getActiveCount();
            }

            /**
             * Active means not finished: notStarted 2, inPlay 1 and finished 5 give 3.
             */
            public final int getActiveCount() {
                return notStarted + inPlay;
            }
        }

        public Counters(int totalInPlay, int preMatchEventsCount, int priceBoosts, int betBuilder) {
            this.totalInPlay = totalInPlay;
            this.preMatchEventsCount = preMatchEventsCount;
            this.priceBoosts = priceBoosts;
            this.betBuilder = betBuilder;
            // Only the regular section carries numbers here: Counters(3, 5, 0, 0) gives notStarted
            // 5 and inPlay 3, so getTotal returns 8.
            this.regular = new Section(preMatchEventsCount, totalInPlay, 0);
            this.specials = new Section();
            this.outright = new Section();
        }

        public Counters(JsonParser p) throws IOException {
            JsonToken token = p.nextToken();
            // -1 marks that "totalNotStarted" did not appear; a sent value of 0 still counts as
            // present.
            int notStartedCount = -1;
            while (token != JsonToken.END_OBJECT && token != null) {
                String fieldName = p.getCurrentName();
                p.nextToken();

                switch (fieldName) {
                    case "totalInplay":
                        totalInPlay = p.getValueAsInt();
                    break;
                    case "totalNotStarted":
                        notStartedCount = p.getValueAsInt();
                    break;
                    case "regular":
                        regular = new Section(p);
                    break;
                    case "special":
                        specials = new Section(p);
                    break;
                    case "outright":
                        outright = new Section(p);
                    break;
                    case "priceBoosts":
                        priceBoosts = p.getValueAsInt();
                    break;
                    case "linkedBoostOutrights":
                        linkedBoostOutrights = p.getValueAsInt();
                    break;
                    case "betBuilder":
                        betBuilder = p.getValueAsInt();
                    break;
                    default:
                        p.skipChildren();
                    break;
                }
                token = p.nextToken();
            }

            // Missing sections become empty ones, so the static getters never return a null
            // section.
            if (regular == null) regular = new Section();
            if (specials == null) specials = new Section();
            if (outright == null) outright = new Section();
            // Without "totalNotStarted" the sections' notStarted values are summed: regular 4,
            // special 1 and outright 2 give 7.
            if (notStartedCount > -1) preMatchEventsCount = notStartedCount;
            else preMatchEventsCount =
                Section.getNotStarted(regular) + Section.getNotStarted(specials) + Section.getNotStarted(outright);
        }
    }

    public enum EventGroupType {
        H2H, OUTRIGHT;

        public static EventGroupType[] all() {
            return new EventGroupType[]{H2H, OUTRIGHT};
        }

        public static EventGroupType fromValue(@NotNull String type){
            // The annotation does not stop a null argument, which makes this switch throw
            // NullPointerException; unknown strings return null.
            switch (type){
                case "H2H": return H2H;
                case "OUTRIGHT": return OUTRIGHT;
            }
            return null;
        }
    }

    public enum NodeType {
        COUNTRY("Country"),
        SPORT("Sport"),
        LEAGUE("Competition"),
        OTHER("");

        /**
         * The string used on the wire for this type, matched by fromName; LEAGUE is sent as
         * "Competition".
         */
        public final String name;

        NodeType(String name) {
            this.name = name;
        }

        public static NodeType[] all() {
            // Builds a new array on each call, so callers may change it freely.
            return new NodeType[]{COUNTRY, SPORT, LEAGUE, OTHER};
        }

        public static NodeType fromName(String name) {
            for (NodeType nt : values()) {
                // The first type whose wire string matches is returned; any unmatched string falls
                // back to OTHER.
                if (ObjectUtils.equal(nt.name, name)) return nt;
            }
            return OTHER;
        }
    }
}
