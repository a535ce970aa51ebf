/*
 * Holds one betting market of an event: its id, type, tags, group ranks, each-way terms and an
 * ordered list of selections. A market can only be built through the static parse method, which
 * reads one JSON object from a streaming Jackson parser and then derives the market-group ids from
 * the group ranks, so hasMarketGroup and getRank answer from the same data. Selection changes come
 * in through addSelection, replaceSelection and updateSelections, which lock the instance, as do
 * the methods that search, walk, sort or copy the selection list. The static mark methods decide
 * which selections carry the most-even-odds flag, either by pairing selections on the same
 * handicap or by taking the pair SelectionMatcher finds.
 */
package velnedex.corp.velderio.core.bean;

import app.permission.CollectionUtils;
import app.permission.Tuples;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.VelderioConstants;


import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class Market implements Labelled {
    public static final String   TAG_SPREAD           = "SPREAD";
    public static final String   TAG_LINKED_BOOST     = "LINKED_BOOST";
    public static final String   TAG_LINKED_OUTRIGHT  = "LINKED_OUTRIGHT";
    public static final String   TAG_LINKED_SPECIAL   = "LINKED_SPECIAL";
    public static final String   TAG_EARLY_SETTLEMENT = "EARLY_SETTLEMENT";
    public static final String   TAG_EACH_WAY_REQUIRED= "EACH_WAY_REQUIRED";
    public static final String   TAG_BET_BUILDER      = "BET_BUILDER";

    /**
     * Type values that isWinningMarketTemplate accepts; the comparison ignores case.
     */
    private static final String[] mWinningMarketTemplates = {
            "1001159858",
            "1001558122"
    };

    /**
     * Filled from the groupRanks array; parse derives mMarketGroupIds from it, and copyFrom makes
     * both lists shared by reference with the source market.
     */
    private List<RankedGroup>       mGroupRanks           = new ArrayList<>();
    private List<String>            mMarketGroupIds       = new ArrayList<>();
    private String                  mId;
    private String                  mName;
    private String                  mEventId;
    private String                  mType;
    private String                  participantMapping;
    private String                  periodType;
    private String                  playerMapping;
    private long                    mVersion;
    private long                    mLayoutId             = -1;
    private boolean                 mSuspended;
    private EachWay                 mEachWay;
    private boolean mTop;
    private String mExtraInfo;
    private MarketKind mMarketKind;
    private boolean isRemoved;

    /**
     * Accessed under this instance's monitor by the synchronized methods; it is final, so the list
     * object that the lock protects is never swapped, only its contents.
     */
    private final List<Selection> mSelections           = new ArrayList<>();
    private       List<String>    mTags                 = new ArrayList<>();

    private Market() {}

    /**
     * A linear search over the template list. A null marketType throws NullPointerException on the
     * first comparison, and isWinningMarket passes mType, which stays null when the JSON had no
     * type field.
     */
    public static boolean isWinningMarketTemplate(String marketType) {
        for (String mWinningMarketTemplate : mWinningMarketTemplates) {
            if (marketType.equalsIgnoreCase(mWinningMarketTemplate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The marketKind JSON value is matched against parseName ignoring case, so "ou" and "OU" both
     * give OVER_UNDER.
     */
    public enum MarketKind {
        OVER_UNDER("OU"),
        EXACTLY("EXACTLY")
        ;

        public final String parseName;

        MarketKind(String parseName) {
            this.parseName = parseName;
        }

        public static MarketKind[] getAll() {
            return new MarketKind[] {OVER_UNDER, EXACTLY};
        }
    }

    /**
     * Each-way terms, kept as raw strings; parseEachWay leaves a field as the empty string when
     * the object does not contain it.
     */
    public static class EachWay {
        public final String odds;
        public final String place;

        public EachWay(String odds, String place) {
            this.odds = odds;
            this.place = place;
        }

        /**
         * Expects the parser on the START_OBJECT of the eachWay value and returns with it on the
         * matching END_OBJECT, so Market.parse can continue with its next field. Field names other
         * than odds and place are passed over.
         */
        public static EachWay parseEachWay(JsonParser parser) throws IOException {
            JsonToken token = parser.nextToken();
            String odds = "";
            String place = "";

            while (token != JsonToken.END_OBJECT && token != null) {
                String fieldName = parser.getCurrentName();
                // Moves from the field name onto its value, so getValueAsString reads the value
                // rather than the name.
                parser.nextToken();

                switch (fieldName) {
                    case "odds":
                        odds = parser.getValueAsString();
                        break;
                    case "place":
                        place = parser.getValueAsString();
                        break;
                }

                token = parser.nextToken();
            }

            return new EachWay(odds, place);
        }
    }

    /**
     * Builds a market from one JSON object. Fields not listed in the switch are passed to skipChildren() in
     * the default branch. A field that never appears keeps its default: layoutId -1, version 0,
     * and null for the strings, eachWay and marketKind.
     */
    public static Market parse(ClientContext context, JsonParser parser, boolean optimized) throws IOException {
        Market item = new Market();
        // From the START_OBJECT the caller leaves the parser on, this moves to the first
        // FIELD_NAME, or to END_OBJECT for an empty object, which returns a market with every
        // default.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            // Each case reads the current value token, so the parser has to be moved past the
            // field name first.
            parser.nextToken();
            switch (fieldName) {
                case "id":
                    item.mId = parser.getValueAsString();
                    break;
                case "name":
                    item.mName = parser.getValueAsString();
                    break;
                case "type":
                    // A JSON null type becomes the empty string, so getLabel and isWinningMarket
                    // see "" for a type field that is present but null.
                    item.mType = parser.getValueAsString() == null ? "" : parser.getValueAsString();
                    break;
                case "version":
                    // In optimized mode the version is skipped and stays 0; skipChildren on a
                    // scalar leaves the parser where it is, and the nextToken at the end of the
                    // loop moves on.
                    if (!optimized) {
                        item.mVersion = parser.getValueAsLong();
                    } else {
                        parser.skipChildren();
                    }
                    break;
                case "eventId":
                    item.mEventId = parser.getValueAsString();
                    break;
                case "participantMapping":
                    item.participantMapping = parser.getValueAsString();
                    break;
                case "periodType":
                    item.periodType = parser.getValueAsString();
                    break;
                case "suspended":
                    item.mSuspended = parser.getBooleanValue();
                    break;
                case "extraInfo":
                    item.mExtraInfo = parser.getValueAsString();
                    break;
                case "tags":
                    // A null tags value leaves the list empty. Otherwise each array element's
                    // string value is appended in order, and duplicates are kept.
                    if (parser.currentToken() != JsonToken.VALUE_NULL) {
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            item.mTags.add(parser.getValueAsString());
                        }
                    }
                    break;
                case "eachWay":
                    item.mEachWay = EachWay.parseEachWay(parser);
                    break;
                case "groupRanks":
                    // Each array element is handed to RankedGroup.parse along with the key
                    // "marketGroupId"; the ranks keep their JSON order.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        item.mGroupRanks.add(RankedGroup.parse(parser, "marketGroupId"));
                    }
                    break;
                case "playerMapping":
                    item.playerMapping = parser.getValueAsString();
                    break;
                case "marketKind":
                    // An unknown value leaves mMarketKind null. The inner break leaves only the
                    // for loop, and the break after it ends the case.
                    for (MarketKind marketKind : MarketKind.values()) {
                        if (marketKind.parseName.equalsIgnoreCase(parser.getValueAsString())) {
                            item.mMarketKind = marketKind;
                            break;
                        }
                    }
                    break;
                case "selections":
                    // Selections are appended in array order, which becomes the initial display
                    // order until sortSelections or updateSelections changes it.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        item.mSelections.add(Selection.parse(context, parser));
                    }
                    break;
                case "top":
                    item.mTop = parser.getBooleanValue();
                    break;
                case "layoutId":
                    item.mLayoutId = parser.getValueAsLong();
                    break;
                default:
                    parser.skipChildren();
            }
            // Moves to the next FIELD_NAME; the loop ends on the object's END_OBJECT or, on
            // truncated input, on null.
            token = parser.nextToken();
        }

        // The ids are derived only after the whole object has been read, so groupRanks may appear
        // anywhere in the JSON. The ids follow the rank list's order and repeat if a group
        // repeats.
        for (RankedGroup group : item.mGroupRanks) {
            item.mMarketGroupIds.add(group.groupId);
        }

        return item;
    }

    /**
     * Selections are grouped by their handicap string, and only groups of exactly two are scored,
     * by the absolute difference of their odds. For example, handicap 1.5 with odds 1.90 and 1.95
     * scores 0.05, and 2.5 with odds 1.50 and 2.60 scores 1.10, so 1.5 wins when both pairs are
     * fully available. Ties keep the first pair seen in HashMap iteration order, which is not
     * defined.
     */
    public static void markClosestPairs(Market market, boolean requireClosestPair) {
        Map<String, List<Selection>> groupedByHcp = new HashMap<>();

        // getSelectionsArray is a snapshot taken under the lock, so flags can be set later without
        // holding the monitor. Selections without a handicap string take no part.
        for (Selection selection : market.getSelectionsArray()) {
            if (selection.getHcpValueString() != null) {
                List<Selection> selections = CollectionUtils.getOrCompute(groupedByHcp, selection.getHcpValueString(), k -> new ArrayList<>());
                selections.add(selection);
            }
        }

        String closestHcp = null;
        // A pair whose second value is null means no partly available pair has been scored yet;
        // the first comparison in the loop relies on that.
        Tuples.Pair2<String, BigDecimal> smallestDiff = new Tuples.Pair2<>(null, null);
        BigDecimal evenMin = null;

        for (Map.Entry<String, List<Selection>> entry : groupedByHcp.entrySet()) {
            List<Selection> selections = entry.getValue();

            if (selections.size() == 2) {
                BigDecimal diff = selections.get(0).getOdds().value.subtract(selections.get(1).getOdds().value).abs();

                // This is the fallback candidate: the smallest difference among pairs where at
                // least one side is still available.
                if (!selections.get(0).isUnavailable() || !selections.get(1).isUnavailable()) {
                    if (smallestDiff.second == null || diff.compareTo(smallestDiff.second) < 0) {
                        smallestDiff = new Tuples.Pair2<>(entry.getKey(), diff);
                    }
                }

                // This is the preferred candidate: the smallest difference among pairs where both
                // sides are available.
                if (!selections.get(0).isUnavailable() && !selections.get(1).isUnavailable()) {
                    if (evenMin == null || diff.compareTo(evenMin) < 0) {
                        evenMin = diff;
                        closestHcp = entry.getKey();
                    }
                }
            }
        }

        // The fallback is used only when requireClosestPair is set. If no pair had any side
        // available, smallestDiff.first is still null and nothing is marked.
        if (closestHcp == null && requireClosestPair) {
            closestHcp = smallestDiff.first;
        }

        // When no handicap is chosen, the existing flags are left as they were. Otherwise every
        // selection is set, true only when its handicap string equals the chosen one.
        if (closestHcp != null) {
            for (Selection selection : market.getSelectionsArray()) {
                selection.setMostEvenOdds(selection.getHcpValueString() != null && selection.getHcpValueString().equals(closestHcp));
            }
        }
    }

    /**
     * The strategy is chosen by whether any selection has a negative handicap value. For example,
     * handicaps -1.5 and +1.5 take markPairFromRange, while 0.5 and 1.5 alone take
     * markClosestPairs.
     */
    public static void markSelections(Market market, boolean requireClosestPair) {
        Selection firstRange = CollectionUtils.findFirst(market.copySelections(), s -> s.getHcpValue() != null && s.getHcpValue().compareTo(BigDecimal.ZERO) < 0);

        if (firstRange == null) {
            markClosestPairs(market, requireClosestPair);
        } else {
            markPairFromRange(market, requireClosestPair);
        }
    }

    /**
     * When the matcher returns a pair, every flag is cleared first and then set on the pair's
     * non-null members. A null result leaves all flags untouched.
     */
    public static void markPairFromRange(Market market, boolean requireClosestPair) {
        Pair<Selection, Selection> closestPair = SelectionMatcher.INSTANCE.findClosestPair(market.copySelections());

        if (closestPair != null) {
            for (Selection selection : market.getSelectionsArray()) {
                selection.setMostEvenOdds(false);
            }

            if (closestPair.getFirst() != null) {
                closestPair.getFirst().setMostEvenOdds(true);
            }

            if (closestPair.getSecond() != null) {
                closestPair.getSecond().setMostEvenOdds(true);
            }
        }
    }

    public String getType() {
        return mType;
    }

    public long getVersion() {
        return mVersion;
    }

    /**
     * An exact, case-sensitive match against the tags read from JSON.
     */
    public boolean hasTag(String tag) {
        return mTags.contains(tag);
    }

    /**
     * True when every selection is unavailable, and also when the market has no selections at all.
     */
    public synchronized boolean areAllSelectionsSettled() {
        for (Selection selection : mSelections) {
            if (!selection.isUnavailable()) {
                return false;
            }
        }

        return true;
    }

    public boolean isRemovedOrSuspended() {
        return isRemoved() || isSuspended();
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isSuspended() {
        return mSuspended;
    }

    public boolean isTop() {
        return mTop;
    }

    public boolean isWinningMarket() {
        return isWinningMarketTemplate(mType);
    }

    public synchronized void forEachSelection(CollectionUtils.ItemConsumer<Selection> consumer) {
        CollectionUtils.forEachItem(mSelections, consumer);
    }

    /**
     * Remove one selection from this market
     * @param removedSelection selection to be removed
     */
    public synchronized void removeSelection(final Selection removedSelection) {
        // Matches by getId rather than equals and removes only the first selection with that id; a
        // null argument does nothing.
        if (removedSelection != null) {
            for (Iterator<Selection> iterator = mSelections.iterator(); iterator.hasNext();) {
                if (iterator.next().getId().equals(removedSelection.getId())) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public void resetVersion() {
        mVersion = 0;
    }

    public void setLayoutId(long layoutId) {
        mLayoutId = layoutId;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    /**
     * Sorts in place under the lock, so the new order stays until later adds or updates append to
     * it.
     */
    public synchronized void sortSelections(Comparator<Selection> comparator) {
        Collections.sort(mSelections, comparator);
    }

    /**
     * Copies only the name, group ranks, group ids, suspension and each-way terms; the id, type,
     * tags, version, layout, kind and selections stay this market's own. The two lists are shared
     * by reference, not copied.
     */
    public void copyFrom(Market market) {
        this.mName = market.mName;
        this.mGroupRanks = market.mGroupRanks;
        this.mMarketGroupIds = market.mMarketGroupIds;
        this.mSuspended = market.mSuspended;
        this.mEachWay = market.mEachWay;
    }

    /**
     * Replaces a selection in Current MARKET with a new Selection {@code newSelection}
     * Current and new selection is identified by its {@link Selection#getId()} identifier.
     * The {@code updateSequence} property of new selection is compared with exiting selection
     * Only, if newSelcetion's updateSequence is greater than Existing Selection sequence the replacement is done.
     * Note: If {@link Event.EventStatus#isSequenceReset()} is true, it indicates the seqeunce number will be reset.
     * and the replacement is done in any case.
     * @param newSelection  Selection to be replaced with,
     * @param eventStatus current event status
     * @return  true the new subscription is accepted and its replaced, false otherwise
     */
    public final synchronized boolean replaceSelection(final Selection newSelection,
            Event.EventStatus eventStatus) {
        if (newSelection != null) {
            // Selections are matched by id. When the first match is not newer, the loop goes on to
            // later entries, and the method returns false if none of them is accepted. For
            // example, a current version of 5 rejects a new version of 5 and accepts 6, unless the
            // sequence was reset.
            for (int i = 0; i < mSelections.size(); i++) {
                Selection currentSelection = mSelections.get(i);
                if (!currentSelection.getId().equals(newSelection.getId())) {
                    continue;
                }

                // if eventStatus has been resetUpdateSequence allow any subscribe selection
                if (eventStatus.isSequenceReset() || (newSelection.getVersion() > currentSelection.getVersion())) {
                    // The outgoing selection's odds value is handed to the new one before the
                    // swap, because after set the old object is no longer reachable through the
                    // list.
                    newSelection.setPreviousDisplayedOddsValue(currentSelection.getOdds().value);
                    mSelections.set(i, newSelection);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Makes the list mirror updatedSelections. Selections whose id is absent are dropped, the ones
     * that remain take the new data while keeping their object and position, and new ones are
     * appended in update order. For example, [A, B, C] updated with [C', D] becomes [C holding C'
     * data, D].
     */
    public synchronized void updateSelections(List<Selection> updatedSelections) {
        List<Selection> newSelections = new ArrayList<>();

        // Iterates from the end so remove(i) never shifts an index that is still to be visited.
        for (int i = mSelections.size() - 1; i >= 0; i--) {
            Selection item = mSelections.get(i);
            if (Selection.findById(updatedSelections, item.getId()) == null) {
                mSelections.remove(i);
            }
        }

        for (Selection updatedSelection : updatedSelections) {
            Selection currentSelection = findSelectionById(updatedSelection.getId());
            if (currentSelection == null) {
                newSelections.add(updatedSelection);
            } else {
                currentSelection.copyFrom(updatedSelection);
            }
        }

        // New selections are buffered and appended after the loop, so findSelectionById inside the
        // loop only sees selections that existed before the update.
        mSelections.addAll(newSelections);
    }

    @Override
    public String getLabel() {
        return getType();
    }

    public synchronized void addSelection(Selection newSelection, Event.EventStatus eventStatus) {
        if (newSelection != null) {
            // contains relies on Selection.equals, while replaceSelection matches by id. When the
            // selection is already present, the version rule of replaceSelection decides, and its
            // boolean result is dropped.
            if (!mSelections.contains(newSelection)) {
                mSelections.add(newSelection);
            } else {
                // replace only if the new selection is newer or the sequence was reset
                replaceSelection(newSelection, eventStatus);
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality rests on the id alone, so selections and other fields are ignored; a market
        // parsed without an id throws NullPointerException here and in hashCode.
        return obj instanceof Market && mId.equals(((Market)obj).mId);
    }

    public boolean hasMarketGroup(String groupId) {
        return mMarketGroupIds.contains(groupId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    public synchronized boolean hasSelectionMatching(CollectionUtils.ItemPredicate<Selection> predicate) {
        return CollectionUtils.findFirst(mSelections, predicate) != null;
    }

    public synchronized <C extends Collection<Selection>> C filterSelections(C target, CollectionUtils.ItemPredicate<Selection> pred) {
        return CollectionUtils.filterInto(mSelections, target, pred);
    }

    /**
     * Returns the rank of the first entry with that group id, or the default rank constant when
     * this market has no rank for the group.
     */
    public int getRank(String marketGroupId) {
        for (RankedGroup group : mGroupRanks) {
            if (group.groupId.equals(marketGroupId)) {
                return group.rank;
            }
        }

        return VelderioConstants.MARKET_DEFAULT_RANK_VALUE;
    }

    public synchronized
    Selection findSelection(CollectionUtils.ItemPredicate<Selection> predicate) {
        return CollectionUtils.findFirst(mSelections, predicate);
    }

    public synchronized
    Selection findSelectionById(String id) {
        return Selection.findById(mSelections, id);
    }

    public EachWay getEachWay() {
        return mEachWay;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public List<RankedGroup> getGroupRanks() {
        return mGroupRanks;
    }

    public String getId() {
        return mId;
    }

    public long getLayoutId() {
        return mLayoutId;
    }

    /**
     * A read-only view; MarketGroup.filterMarkets and removeUnmatchedGroups test group membership
     * through it.
     */
    public List<String> getMarketGroupIds() {
        return Collections.unmodifiableList(mMarketGroupIds);
    }

    public String getName() {
        return mName;
    }

    public String getParticipantMapping() {
        return participantMapping;
    }

    public String getPeriodType() {
        return periodType;
    }

    public synchronized List<Selection> findSelectionsMatching(MarketFilter pick) {
        return SelectionMatcher.INSTANCE.filterSelections(mSelections, pick);
    }

    /**
     * Used by the mark methods so they can change selection flags after the lock is released.
     */
    public synchronized Selection[] getSelectionsArray() {
        return mSelections.toArray(new Selection[0]);
    }

    public int getSelectionCount() {
        return mSelections.size();
    }

    public synchronized List<Selection> copySelections() {
        return new ArrayList<>(mSelections);
    }

    /**
     * The market's selections, as a snapshot taken under the lock like copySelections.
     */
    public List<Selection> getSelections() {
        return copySelections();
    }

    /**
     * Same locked snapshot as getSelections and copySelections.
     */
    public List<Selection> getSelectionsList() {
        return copySelections();
    }
}
