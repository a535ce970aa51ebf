/*
 * Models the market groups of an event, each typed by a MarketGroupType parsed from its JSON
 * string, with static helpers that decide which markets belong to which group and which groups
 * remain. A market belongs to a group when it is not removed and either lists the group's id, or
 * lists no group at all while the group is of type OTHER. filterMarkets applies that rule starting
 * from a group id, and removeUnmatchedGroups applies it starting from each group. sortGroups first
 * prunes the groups with that rule and then orders them by rank.
 */
package velnedex.corp.velderio.core.bean;

import app.permission.CollectionUtils;

import com.fasterxml.jackson.core.JsonParser;

import velnedex.corp.velderio.core.single_event.data.list.SevMarketsPresenter;

import java.util.Collections;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MarketGroup extends BaseItem<MarketGroup.MarketGroupType> {

    /**
     * Every jsonField equals its constant's name, so fromJsonField accepts any letter case of that
     * name.
     */
    public enum MarketGroupType {
        YOURBET("YOURBET"),
        AZ("AZ"),
        OTHER("OTHER"),
        MAIN("MAIN"),
        FORECAST("FORECAST"),
        TRICAST("TRICAST"),
        PLACE_ONLY_2("PLACE_ONLY_2"),
        PLACE_ONLY_3("PLACE_ONLY_3"),
        BETTING_WITHOUT("BETTING_WITHOUT"),
        BETTING_WITHOUT_2("BETTING_WITHOUT_2"),
        MATCH_BETTING("MATCH_BETTING"),
        SPECIALS("SPECIALS"),
        RACE_RESULT("RACE_RESULT"),
        EW_EXTRA("EW_EXTRA"),
        LSM_SEV("LSM_SEV"),
        PLAYERS("PLAYERS");

        private final String jsonField;

        MarketGroupType(String jsonField) {
            this.jsonField = jsonField;
        }

        public static MarketGroupType[] getAll() {
            return new MarketGroupType[]{YOURBET, AZ, OTHER, MAIN, FORECAST, TRICAST, PLACE_ONLY_2, PLACE_ONLY_3, BETTING_WITHOUT,
                    BETTING_WITHOUT_2, MATCH_BETTING, SPECIALS, RACE_RESULT, EW_EXTRA, LSM_SEV, PLAYERS};
        }

        /**
         * Upper-cases the input before an exact comparison, so "main" gives MAIN. An unknown
         * string gives null, and a null input throws NullPointerException.
         */
        public static MarketGroupType fromJsonField(String jsonField) {
            for (MarketGroupType type : values()) {
                if (type.jsonField.equals(jsonField.toUpperCase())) {
                    return type;
                }
            }

            return null;
        }
    }

    /**
     * A null groupType returns event.getMarkets() unfiltered, removed markets included; otherwise
     * the matching markets are collected into a new list.
     */
    public static List<Market> filterMarkets(final Event event, final String groupType) {
        if (groupType == null) {
            return event.getMarkets();
        } else {
            // Computed once before filtering; SevMarketsPresenter decides whether groupType names
            // this event's OTHER group, which then also collects markets that list no group.
            final boolean isMarketGroupOther = SevMarketsPresenter.Companion.isMarketGroupType(event, groupType, MarketGroupType.OTHER);
            return CollectionUtils.filterInto(event.getMarkets(), new ArrayList<Market>(),
                    market -> !market.isRemoved()
                            && (market.getMarketGroupIds().contains(groupType)
                            || (market.getMarketGroupIds().isEmpty() && isMarketGroupOther)));
        }
    }

    /**
     * True only for AZ, OTHER and YOURBET.
     */
    public static boolean isNonRacing(MarketGroupType marketGroupType) {
        return (marketGroupType == MarketGroupType.AZ ||
                marketGroupType == MarketGroupType.OTHER ||
                marketGroupType == MarketGroupType.YOURBET);
    }

    /**
     * Removes groups in place through the iterator, so the caller's list is changed.
     */
    public static void removeUnmatchedGroups(List<MarketGroup> marketGroupList, List<Market> markets) {
        Iterator<MarketGroup> iterator = marketGroupList.iterator();
        while (iterator.hasNext()) {
            final MarketGroup marketGroup = iterator.next();
            // AZ and YOURBET groups are kept whether or not any market names them.
            if (marketGroup.getType() == MarketGroupType.AZ || marketGroup.getType() == MarketGroupType.YOURBET) {
                continue;
            }

            //If there is a market who has a market group id list that contains this market group name
            //Or if it does not, and this market group is the "Other" group we must keep the group
            //In the list of market groups. Otherwise remove it.
            CollectionUtils.runIfNoneMatch(markets,
                    market -> !market.isRemoved()
                            && (market.getMarketGroupIds().contains(marketGroup.getId())
                            || (market.getMarketGroupIds().isEmpty() && marketGroup.getType() == MarketGroupType.OTHER)),
                    () -> iterator.remove()
            );
        }
    }

    /**
     * Drops the groups no live market belongs to, as removeUnmatchedGroups does, and orders the
     * rest by rank.
     */
    public static void sortGroups(List<MarketGroup> marketGroupList, List<Market> markets) {
        removeUnmatchedGroups(marketGroupList, markets);
        // Collections.sort is stable, so groups with equal ranks keep their order from the pruned
        // list.
        Collections.sort(marketGroupList, (left, right) -> Integer.compare(left.getRank(), right.getRank()));
    }

    /**
     * The A-Z group lists every market of the event, so its markets start collapsed.
     */
    public static boolean isCollapsedByDefault(MarketGroupType marketGroupType) {
        return marketGroupType == MarketGroupType.AZ;
    }

    /**
     * An unmodifiable set that leaves out YOURBET, AZ, OTHER, LSM_SEV and PLAYERS.
     */
    public static final Set<MarketGroupType> RACING_MARKET_GROUPS = Collections.unmodifiableSet(EnumSet.of(
            MarketGroupType.MAIN,
            MarketGroupType.FORECAST,
            MarketGroupType.TRICAST,
            MarketGroupType.PLACE_ONLY_2,
            MarketGroupType.PLACE_ONLY_3,
            MarketGroupType.MATCH_BETTING,
            MarketGroupType.BETTING_WITHOUT,
            MarketGroupType.BETTING_WITHOUT_2,
            MarketGroupType.SPECIALS,
            MarketGroupType.RACE_RESULT,
            MarketGroupType.EW_EXTRA
            ));

    public MarketGroup(JsonParser parser) throws IOException {
        super(parser);
    }

    @Override
    public MarketGroupType parseType(String type) {
        // Lets BaseItem turn the JSON type string into an enum value; an unknown string gives a
        // null type.
        return MarketGroupType.fromJsonField(type);
    }

    /**
     * Copies id, name, rank, type and badge text from the other group.
     */
    public void copyFrom(MarketGroup marketGroup) {
        this.mId = marketGroup.mId;
        this.mName = marketGroup.mName;
        this.mRank = marketGroup.mRank;
        this.mType = marketGroup.mType;
        this.mBadgeText = marketGroup.mBadgeText;
    }

}
