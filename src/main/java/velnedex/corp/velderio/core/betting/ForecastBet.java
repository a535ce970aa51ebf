/*
 * Models forecast and tricast race bets, where each chosen selection carries a cast position,
 * either a fixed place or ANY. ForecastBetBuilder takes a map from Selection to position, copies
 * it into a CastMap keyed by selection id and sorts the selections by position. From that map it
 * derives the bet's HTML title, its market name, its number of combinations and an id that does
 * not depend on insertion order. The builder must run build before the ForecastBet constructor,
 * which reads those derived fields through the builder's static getters. toBean then copies each
 * selection's cast position onto the request bean.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.TextFormatter;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.Participant;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.OddsFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class ForecastBet extends Bet2 {
    /**
     * Position codes stored as CastMap values. ANY (0) marks a selection with no fixed place, and
     * build reads it as a combination bet rather than a straight one.
     */
    public final static int FIRST = 1;
    public final static int SECOND = 2;
    public final static int THIRD = 3;
    public final static int ANY = 0;

    /**
     * The same CastMap instance that the builder filled, keyed by selection id and read by toBean.
     */
    private final Map<String, Integer> mCastMap;
    private final String mId;
    private final String mTitle;
    /**
     * Number of combinations computed in build: 1 for a straight bet, and countCombinations for an
     * ANY bet. It is returned as the leg count.
     */
    private final int mCount;

    /**
     * Multiplies the last two integers up to selCount for a forecast, or the last three for a
     * tricast, giving n(n-1) or n(n-1)(n-2). Three forecast selections give 2*3=6, and four
     * tricast selections give 2*3*4=24. With two forecast selections the loop runs 1..2, giving 2.
     * Fewer selections than the bet needs make the range reach 0, so the product is 0.
     */
    public static int countCombinations(int selCount, boolean isForecast) {
        int startFrom = selCount - (isForecast ? 2 : 3) + 1;
        int result = 1;
        for (int i = startFrom; i <= selCount; i++) {
            result *= i;
        }
        return result;
    }

    @Override
    public String getCurrentId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public BetRequest.BetSelection toBean(BetSelection selection, @NotNull OddsFormatter.OddsFormat oddsFormat, boolean shortest) {
        BetRequest.BetSelection bet = super.toBean(selection, oddsFormat, shortest);
        // The position is looked up by the selection's id, so every selection in the state list
        // needs an entry in the cast map.
        bet.raceCastPosition = mCastMap.get(selection.id);
        return bet;
    }

    @Override
    public List<BetRequest.BetSelection> toBeans(OddsFormatter.OddsFormat oddsFormat, boolean shortest) {
        List<BetRequest.BetSelection> beans = new ArrayList<>();
        // One bean per entry of the inherited state list, in that list's order.
        for (BetSelection selection : mStateList) {
            beans.add(toBean(selection, oddsFormat, shortest));
        }
        return beans;
    }

    @Override
    public int getLegCount() {
        return mCount;
    }

    /**
     * A TreeMap ordered by String.compareTo on selection id. Iteration, and therefore buildKey and
     * the first value read in build, follows id order and not the order of insertion.
     */
    public static class CastMap extends TreeMap<String, Integer> {

        public CastMap() {
            super(String::compareTo);
        }

        /**
         * Joins the entries as id#position separated by '_' and then encodes the string. Ids "a"→1
         * and "b"→2 give "a#1_b#2" before encoding. An empty map encodes an empty string.
         */
        public String buildKey() {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> entry : entrySet()) {
                sb.append(entry.getKey()).append("#").append(entry.getValue()).append("_");
            }
            // Drops the '_' that follows the last entry.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return TextFormatter.encode(sb.toString());
        }
    }

    public static class ForecastBetBuilder extends BetBuilder {

        private final Map<Selection, Integer> castMapSource;
        private CastMap castMapResult;
        private String id;
        private String title;
        private String marketName;
        private int count;

        public ForecastBetBuilder(Event event, BetSelection2 betSelection, Map<Selection, Integer> castMap) {
            // The first key of the source map becomes the base selection passed to the superclass.
            // An empty map makes iterator().next() throw NoSuchElementException.
            super(event, betSelection, castMap.keySet().iterator().next());
            this.castMapSource = castMap;
        }

        /**
         * Forecast and tricast bets report none of these features. Every has… override down to
         * hasBog returns false whatever the context.
         */
        @Override
        public boolean hasTwoUp(ClientContext clientContext) {
            return false;
        }

        @Override
        public boolean hasBigFish(ClientContext clientContext) {
            return false;
        }

        @Override
        public boolean hasVar(ClientContext clientContext) {
            return false;
        }

        @Override
        public boolean hasSubPayout(ClientContext clientContext) {
            return false;
        }

        @Override
        public boolean hasExtraPlaces(ClientContext clientContext, Event event) {
            return false;
        }

        @Override
        public boolean hasBog(ClientContext clientContext, Event event) {
            return false;
        }

        @Override
        public String getMarketName(ClientContext clientContext) {
            // Null until build has run, because build is the only method that assigns it.
            return marketName;
        }

        /**
         * Needs castMapResult, so it works only during or after build. Fixed places sort ascending
         * (FIRST before THIRD gives 1-3=-2). An ANY selection sorts ahead of a fixed one because
         * its value is 0.
         */
        public final int compareCastPositions(Selection o1, Selection o2) {
            int first = castMapResult.get(o1.getId());
            int second = castMapResult.get(o2.getId());
            // When both selections are ANY they are ordered by ascending jersey number. A missing
            // participant or missing racing data makes the pair compare equal.
            if (first == ANY && second == ANY) {
                Participant p1 = event.getParticipant(o1.getParticipantId());
                Participant p2 = event.getParticipant(o2.getParticipantId());
                if (p1 != null && p2 != null) {
                    if (p1.getRacingData() == null || p2.getRacingData() == null) {
                        return 0;
                    }
                    return p1.getRacingData().getJerseyNumber() - p2.getRacingData()
                            .getJerseyNumber();
                }
                return 0;
            }
            return first - second;
        }

        @Override
        public String getBetId(ClientContext clientContext, Bet2 self) {
            return id;
        }

        @Override
        public Bet2 build(ClientContext clientContext) {
            // The superclass build runs first; castMapResult and selections must be ready before
            // the sort and the title loop below.
            super.build(clientContext);
            castMapResult = new CastMap();
            Iterator<Map.Entry<Selection, Integer>> iterator = castMapSource.entrySet().iterator();
            for (int i = 0; i < castMapSource.size(); i++) {
                Map.Entry<Selection, Integer> castEntry = iterator.next();
                castMapResult.put(castEntry.getKey().getId(), castEntry.getValue());
                // The first entry is the one the constructor gave to the superclass, so it is not
                // added to selections here. Each later entry is added. All entries go into
                // castMapResult.
                if (i > 0) {
                    this.selections.add(castEntry.getKey());
                }
            }

            // Sorting makes the title list selections in place order, then by jersey number when
            // all are ANY.
            Collections.sort(selections, this::compareCastPositions);

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selections.size(); i++) {
                Selection selection = selections.get(i);
                String castText = "";
                int castItem = castMapResult.get(selection.getId());
                // ANY and any value outside 1..3 leave castText empty, so the line shows only the
                // selection name.
                if (castItem > ANY) {
                    switch (castItem) {
                        case FIRST:
                            castText = clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_TRICAST_1ST);
                            break;
                        case SECOND:
                            castText = clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_TRICAST_2ND);
                            break;
                        case THIRD:
                            castText = clientContext.getTextProvider().getEnumText(UiStringKey.HORSE_TRICAST_3RD);
                            break;
                    }
                }
                // The bold tags are written even when castText is empty. The space goes in only
                // when there is a place label. Lines are joined with <br>, so a straight forecast
                // reads "<b>1st</b> A<br><b>2nd</b> B".
                stringBuilder.append("<b>").append(castText).append("</b>");
                if (!castText.isEmpty()) {
                    stringBuilder.append(" ");
                }
                stringBuilder.append(selection.getName());
                if (i + 1 < selections.size()) {
                    stringBuilder.append("<br>");
                }
            }
            // Bet type 1 means forecast, and any other type is treated as tricast.
            boolean isForecast = this.type == 1;
            // The kind of bet is chosen from the value of the entry with the smallest selection
            // id. ANY means a combination bet; any fixed place means a straight bet.
            if (castMapResult.values().iterator().next() == ANY) {
                if (isForecast) {
                    count = countCombinations(castMapResult.size(), true);
                    // Two ANY forecast selections give 2 combinations, which is shown as a reverse
                    // forecast. Three give 6, shown through the {n} combination text.
                    if (count == 2) {
                        marketName = clientContext.getTextProvider()
                                .getEnumText(UiStringKey.HORSE_REVERSE_FORECAST);
                    } else {
                        marketName = clientContext.getTextProvider()
                                .getEnumText(UiStringKey.HORSE_COMBINATION_FORECAST)
                                .replace("{n}", String.valueOf(count));
                    }
                } else {
                    count = countCombinations(castMapResult.size(), false);
                    marketName = clientContext.getTextProvider()
                            .getEnumText(UiStringKey.HORSE_COMBINATION_TRICAST)
                            .replace("{n}", String.valueOf(count));
                }
            } else {
                // A straight forecast or tricast is a single combination.
                count = 1;
                marketName = clientContext.getTextProvider()
                        .getEnumText(isForecast ? UiStringKey.HORSE_STRAIGHT_FORECAST : UiStringKey.HORSE_STRAIGHT_TRICAST);
            }
            title = stringBuilder.toString();
            // Uses the prefix "forecast_" or "tricast_" followed by the encoded cast key. Because
            // of the key, the same selections and positions give the same id in any order.
            id = (isForecast ? "forecast" : "tricast") + "_" + castMapResult.buildKey();
            // All derived fields are assigned above, before the constructor reads them through the
            // static getters.
            return new ForecastBet(clientContext, this);
        }

        /**
         * Accessors that let the ForecastBet constructor read the builder's private results. They
         * hold values only after build.
         */
        public static int getCount(ForecastBetBuilder builder) {
            return builder.count;
        }

        public static CastMap getCastMapResult(ForecastBetBuilder builder) {
            return builder.castMapResult;
        }

        public static String getTitle(ForecastBetBuilder builder) {
            return builder.title;
        }

        public static String getId(ForecastBetBuilder builder) {
            return builder.id;
        }
    }

    public ForecastBet(ClientContext clientContext, ForecastBetBuilder builder) {
        super(clientContext, builder);
        mCastMap = ForecastBetBuilder.getCastMapResult(builder);
        mId = ForecastBetBuilder.getId(builder);
        mTitle = ForecastBetBuilder.getTitle(builder);
        mCount = ForecastBetBuilder.getCount(builder);

        // Every selection carries FORECAST_CANNOT_BE_COMBINED, whatever else is on the jalvedor.
        CollectionUtils.forEachItem(mStateList, s -> s.addError(BetError.FORECAST_CANNOT_BE_COMBINED));
    }
}
