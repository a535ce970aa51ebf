/*
 * Models one in-play listing: categories keyed by id, sections keyed by label, the current
 * category id and a banner. InPlayResponseParser reads a single JSON object into these fields.
 * Once the whole object is read, it applies market filters and event refresh times to the
 * categories, and for a "Streaming" request it reorders them favourites first before building the
 * response. mergeHighlights can later fold highlight data into the categories and reset the
 * Highlights section's count; it replaces mCategories with a new map rather than editing the old
 * one.
 */
package velnedex.corp.velderio.core.in_play;

import app.json.JsonStreamParser;
import app.permission.CollectionUtils;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BaseItem;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.MarketFilter;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.bet_browser.LinkListUtils;
import velnedex.corp.velderio.core.data.user.InplayHighlights;
import velnedex.corp.velderio.core.lobby.sports.SportsCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InPlayResponse {
    protected Event mNextRace;
    /**
     * Keyed by ColumnSource id; the parser fills it in JSON order, and mergeHighlights swaps in a
     * new map.
     */
    protected Map<String, ColumnSource> mCategories;
    /**
     * Keyed by section label in insertion order; a later section with the same label replaces the
     * earlier value but keeps the earlier position.
     */
    protected Map<String, SportsCategory> mSections;
    protected String mCurrentCategoryId;
    protected SportsRibbonLink mBanner;

    /**
     * The categories map is stored as passed, not copied, so the parser's LinkedHashMap becomes
     * mCategories directly.
     */
    public InPlayResponse(Map<String, ColumnSource> categories, Collection<SportsCategory> sections, String currentCategoryId, SportsRibbonLink banner) {
        mCategories = categories;
        mSections = new LinkedHashMap<String, SportsCategory>();
        CollectionUtils.forEachItem(sections, section -> addInitialSection(section));

        mCurrentCategoryId = currentCategoryId;
        mBanner = banner;
    }

    public static JsonStreamParser<InPlayResponse> createParser(final ClientContext context, final String requestedCategoryId, JsonStreamParser.ParseListener listener) {
        return new InPlayResponseParser(context, requestedCategoryId, listener);
    }

    /**
     * Rebuilds the section map. Highlight data is merged only when the current category is
     * "Highlights", in any case, and a section labelled exactly "Highlights" exists. Only the
     * category map is copied; the highlight ColumnSource objects themselves get new children and
     * events.
     */
    public void mergeHighlights(ClientContext ctx, final InplayHighlights highlights) {
        // The values are copied out first because clearing the map would also empty its live
        // values view.
        List<SportsCategory> existingSections = new ArrayList<SportsCategory>(mSections.values());
        mSections.clear();

        CollectionUtils.forEachItem(existingSections, section -> addSection(section));

        if ("Highlights".equalsIgnoreCase(mCurrentCategoryId) && mSections.containsKey("Highlights")) {
            // Works on a copy so mCategories is only replaced at the end; with no highlight data
            // this copy is what gets counted and stored.
            Map<String, ColumnSource> newCategories = new LinkedHashMap<>(mCategories);
            final Map<String, ColumnSource> highlightCategories = (highlights != null ? highlights.getCategories() : Collections.<String, ColumnSource>emptyMap());
            if (highlights != null && !CollectionUtils.isNullOrEmptyMap(highlightCategories)) {
                // This copy becomes the result, so highlight categories come first in their own
                // order and in-play-only categories are appended after them. For example,
                // highlights {A, B} and in-play {B, C} give A, B, C, with only B merged.
                Map<String, ColumnSource> highlightChildCategories = new LinkedHashMap<>(highlightCategories);

                for (Map.Entry<String, ColumnSource> ehighlight : highlightChildCategories.entrySet()) {
                    // A highlight category with no in-play counterpart is left as it is but still
                    // stays in the result.
                    ColumnSource inplaycategory = newCategories.get(ehighlight.getKey());
                    if (inplaycategory == null) {
                        continue;
                    }
                    // This list belongs to the highlight category and is edited in place below.
                    List<ColumnSource> children = ehighlight.getValue().getChildren();

                    for (final ColumnSource child : children) {
                        for (ColumnSource childhighlight : inplaycategory.getChildren()) {
                            if (childhighlight.getId().equals(child.getId())) {


                                // Ordering by start time, then name, also defines duplicates: two
                                // events with equal start time and name collapse to one. The
                                // highlight child's events are added first, so on a tie its event
                                // is kept. For example, highlight {A@1000} plus in-play {A@1000,
                                // B@900} gives [B, A].
                                Set<Event> set = new java.util.TreeSet<Event>(new Comparator<Event>() {


                                    @Override


                                    public int compare(Event event1, Event event2) {


                                        int ret = Long.compare(event1.getStartTime(), event2.getStartTime());


                                        if (ret == 0) {


                                            return (event1.getName().compareTo(event2.getName()));


                                        }


                                        return ret;


                                    }


                                });
                                set.addAll(child.getEvents());
                                set.addAll(childhighlight.getEvents());
                                // The merged, time-ordered list replaces the highlight child's
                                // events; the in-play child is not changed.
                                child.setEvents(new ArrayList<Event>(set));

                            }
                        }
                    }


                    // In-play children whose id is absent from the highlight children are appended
                    // to the end of that list.
                    for (ColumnSource child : inplaycategory.getChildren()) {
                        CollectionUtils.runIfNoneMatch(children, c -> child.getId().equals(c.getId()), () -> children.add(child));
                    }
                    ehighlight.getValue().setChildren(children);
                }

                // Categories present only in the in-play data are added after the highlight ones,
                // keeping their in-play order.
                for (Map.Entry<String, ColumnSource> cat : newCategories.entrySet()) {
                    if (!highlightChildCategories.containsKey(cat.getKey())) {
                        highlightChildCategories.put(cat.getKey(), cat.getValue());
                    }
                }


                newCategories = highlightChildCategories;
            }

            final int countEvents = ColumnSource.countOpenEvents(newCategories.values());
            // Cannot be null here, because the enclosing condition already checked that the
            // Highlights key exists.
            final SportsCategory section = mSections.get("Highlights");
            section.setCount(countEvents);
            mCategories = newCategories;
        }
    }

    public Map<String, ColumnSource> getCategories() {
        return mCategories;
    }

    public String getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    public Map<String, SportsCategory> getSections() {
        return mSections;
    }

    public final void addSection(SportsCategory section) {
        mSections.put(section.getLabel(), section);
    }

    public final void addInitialSection(SportsCategory section) {
        mSections.put(section.getLabel(), section);
    }

    /**
     * Builds an InPlayResponse from one JSON object. Unknown keys are passed to skipChildren().
     */
    public static class InPlayResponseParser extends JsonStreamParser<InPlayResponse> {
        /**
         * Passed on to ColumnSource, SportsRibbonLink and the favourites ordering.
         */
        private final ClientContext context;
        /**
         * Only decides whether the Streaming reordering runs; the response's current id comes from
         * the JSON instead.
         */
        private final String requestedCategoryId;

        public InPlayResponseParser(ClientContext context, String requestedCategoryId, ParseListener listener) {
            super(listener);
            this.context = context;
            this.requestedCategoryId = requestedCategoryId;
        }

        @Override
        public InPlayResponse parseContent(JsonParser parser) throws IOException {
            // Usually the object's opening token; the loop below moves from it to the first field
            // name.
            JsonToken token = parser.nextToken();
            final Map<String, ColumnSource> categories = new LinkedHashMap<String, ColumnSource>();
            final List<SportsCategory> sections = new ArrayList<SportsCategory>();
            final Map<String, MarketFilter> marketFilters = new LinkedHashMap<String, MarketFilter>();
            // Stays empty when the JSON has no categoryId.
            String category_id = "";
            // Stays 0 when no header version is present, and is then passed as 0 to
            // updateEventTimes.
            long eventsRefreshTimeMs = 0;
            SportsRibbonLink banner = null;
            while (token != JsonToken.END_OBJECT && token != null) {
                final String key = parser.getCurrentName();
                parser.nextToken();
                // No name means the loop is on the opening token; the nextToken above already
                // reached the first field name, so only the token variable is refreshed.
                if (key == null) {
                    token = parser.currentToken();
                    continue;
                }
                switch (key) {
                    case "sections":
                        // The earlier nextToken put the parser on the array's start; each pass
                        // moves to an element, and SportsCategory.parse consumes it.
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            final SportsCategory category = SportsCategory.parse(parser);
                            sections.add(category);
                        }
                        break;
                    case "header":
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            final String key2 = parser.getCurrentName();
                            if ("version".equalsIgnoreCase(key2)) {
                                parser.nextToken();
                                // Long.parseLong throws NumberFormatException if the version text
                                // is not a whole number.
                                eventsRefreshTimeMs = Long.parseLong(parser.getText());
                            } else {
                                parser.skipChildren();
                            }
                        }
                        break;
                    case "inplayEvents":
                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            final String key2 = parser.getCurrentName();
                            if ("categories".equalsIgnoreCase(key2)) {
                                // Steps onto the array start; each following token opens one
                                // category object.
                                parser.nextToken();
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    final ColumnSource category = ColumnSource.parse(context, parser);
                                    // A repeated id replaces the earlier category while keeping
                                    // its original position.
                                    categories.put(category.getId(), category);
                                }
                            } else if ("marketFilters".equalsIgnoreCase(key2)) {
                                parser.nextToken();
                                while (parser.nextToken() != JsonToken.END_ARRAY) {
                                    final MarketFilter marketFilter = MarketFilter.parse(parser);
                                    marketFilters.put(marketFilter.getId(), marketFilter);
                                }
                            } else {
                                parser.skipChildren();
                            }
                        }
                        break;
                    case "categoryId":
                        category_id = parser.getText();
                        break;
                    case "banner":
                        banner = SportsRibbonLink.parse(parser, context);
                        break;
                    default:
                        parser.skipChildren();
                        break;
                }
                // Moves to the next field name or to END_OBJECT, which ends the loop; a null token
                // at end of input also ends it.
                token = parser.nextToken();
            }
            // Filters and times are applied only after the whole object is read, so the result
            // does not depend on whether header, categories or marketFilters came first.
            ColumnSource.applyMarketFilters(categories.values(), marketFilters);
            ColumnSource.updateEventTimes(categories.values(), eventsRefreshTimeMs);

            // Unlike the Highlights check in mergeHighlights, this comparison is case-sensitive.
            if ("Streaming".equals(requestedCategoryId)) {
                final List<ColumnSource> list = LinkListUtils.getFavouritesFirst(context, new ArrayList<ColumnSource>(categories.values()));
                // The map is cleared and refilled so its iteration order follows the
                // favourites-first list.
                categories.clear();
                for (ColumnSource category : list) {
                    categories.put(category.getId(), category);
                }
            }
            return new InPlayResponse(categories, sections, category_id, banner);
        }
    }
}
