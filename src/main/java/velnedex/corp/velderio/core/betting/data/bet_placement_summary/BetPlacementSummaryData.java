/*
 * Holds the outcome of a bet placement for display: the requests by key, summary items, sections
 * of picks grouped by success, the success and failure pick sets, and an error summary. The nested
 * types are mostly plain holders filled by the caller through constructors and setters. A few
 * methods derive flags from them. ErrorSummary picks a header text key from its error types and
 * counts. isMaxStakeOneTapEligible combines app config, placement mode, the first request's
 * response and the pick sets. PicksData works out the ids of picks that succeeded and did not also
 * fail.
 */
package velnedex.corp.velderio.core.betting.data.bet_placement_summary;

import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.HashCodes;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetErrorReason;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorSelection;
import velnedex.corp.velderio.core.data.SportType;

import app.permission.CollectionUtils;
import app.version.ToStringHelper;
import model.BaseBean;

import java.util.Collections;
import java.util.Objects;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Every field is final, but the collections are stored as given, so their contents can still
 * change through the references the caller keeps.
 */
public class BetPlacementSummaryData {
    public final List<BetSummary> data;
    public final SummaryInfo summaryInfo;
    public final List<SectionData> sectionDataList;
    public final PicksData picksData;
    public final BetType mode;
    public final Set<String> errors;
    public final ErrorSummary errorMessage;

    /**
     * Keyed by a string id. isMaxStakeOneTapEligible only reads the first value in this map's
     * iteration order.
     */
    public final Map<String, BetRequest> requests;

    public BetPlacementSummaryData(Map<String, BetRequest> requests, List<BetSummary> data, SummaryInfo summaryInfo,
                                   List<SectionData> sectionDataList, Set<String> errors, PicksData picksData, BetType mode, ErrorSummary errorMessage
    ) {
        this.requests = requests;
        this.data = data;
        this.summaryInfo = summaryInfo;
        this.sectionDataList = sectionDataList;
        this.picksData = picksData;
        this.mode = mode;
        this.errors = errors;
        this.errorMessage = errorMessage;
    }

    /**
     * Failure counts for one placement, plus the reasons reported. The counts stay mutable while
     * the reason list is read-only.
     */
    public static class ErrorSummary {
        public final List<BetErrorReason> errorTypes;
        public int betsCount;
        public int failBetsCount;

        public ErrorSummary(int betsCount, int failBetsCount, List<BetErrorReason> errorReason) {
            this.betsCount = betsCount;
            this.failBetsCount = failBetsCount;
            // An unmodifiable view over the caller's list, so later changes to that list still
            // show here; a null list fails at construction.
            this.errorTypes = Collections.unmodifiableList(errorReason);
        }

        /**
         * A one-element array carries the count because the lambda cannot assign a local variable.
         * The result is true when at least one reason is UNKNOWN_REASON, and false for an empty
         * list.
         */
        public boolean hasGeneralError() {
            final int[] counter = {0};
            CollectionUtils.forEachMatching(errorTypes, it -> it == BetErrorReason.UNKNOWN_REASON, it -> {
                counter[0]++;
            });
            return counter[0] > 0;
        }

        /**
         * The checks run in priority order: general error, then all bets failed, then spending
         * control, then several failures versus one. With betsCount 3 and no unknown reason:
         * failBetsCount 3 gives SEVERAL_BETS_ONE_ERROR; 2 without eligibility gives
         * SEVERAL_ERRORS; 1 gives ONE_ERROR.
         */
        public UiStringKey getSectionHeader(boolean isSpendingControlEligible) {

            if (hasGeneralError()) {
                return UiStringKey.SUMMARY_SECTION_HEADER_GENERAL_ERROR;
            }

            // Also true when both counts are 0, which falls into the SEVERAL_BETS_ONE_ERROR
            // branch.
            if (failBetsCount == betsCount) {
                return betsCount == 1 ? UiStringKey.SUMMARY_SECTION_HEADER_ONE_BET_ONE_ERROR : UiStringKey.SUMMARY_SECTION_HEADER_SEVERAL_BETS_ONE_ERROR;
            }

            // Reached only on partial failure, so spending control outranks the per-count messages
            // but never the all-failed one.
            if (isSpendingControlEligible) {
                return UiStringKey.SUMMARY_SECTION_HEADER_SPENDING_CONTROL_ERROR;
            }

            if (failBetsCount > 1) {
                return UiStringKey.SUMMARY_HEADER_GENERAL_MESSAGE_FOR_SEVERAL_ERRORS;
            }

            return UiStringKey.SUMMARY_HEADER_GENERAL_MESSAGE_FOR_ONE_ERROR;
        }
    }

    /**
     * False when the config is missing or the feature is off. Otherwise the answer comes from the
     * first request's response and whether it reports a limited stake. Other modes always return
     * false.
     */
    public boolean isMaxStakeOneTapEligible(ClientContext clientContext) {
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        if (appConfig != null && appConfig.features.maxStakeOneTap.isEligible(clientContext)) {
            if (mode == BetType.SINGLE) {
                // A single bet qualifies only when there is exactly one request and at least one
                // pick failed.
                if (requests.size() == 1 && hasFailedPicks()) {
                    BetRequest.BetResponse response = requests.values().iterator().next().getResponse();
                    return response != null && response.hasLimitedStake();
                }
            } else if (mode == BetType.ACCA || mode == BetType.YOUR_BET) {
                // Accumulator and your-bet qualify when no pick succeeded, which includes a null
                // picksData. At least one request must exist, or next() throws.
                if (!hasSuccessPicks()) {
                    BetRequest.BetResponse response = requests.values().iterator().next().getResponse();
                    return response != null && response.hasLimitedStake();
                }
            }
        }

        return false;
    }

    /**
     * A null picksData counts as having no failed picks; the same holds for success picks below.
     */
    public boolean hasFailedPicks() {
        return picksData != null && !picksData.failedPicks.isEmpty();
    }

    public boolean hasSuccessPicks() {
        return picksData != null && !picksData.successPicks.isEmpty();
    }

    /**
     * Leaves out data, requests and errorMessage, and adds the two derived pick flags.
     */
    @Override
    public String toString() {
        return "BetPlacementSummaryData{summaryInfo=" + summaryInfo + ", sectionDataList=" + sectionDataList
                + ", errors=" + errors + ", picksData=" + picksData + ", mode=" + mode
                + ", hasSuccessfulBet=" + hasSuccessPicks() + ", hasFailedBet=" + hasFailedPicks() + "}";
    }

    /**
     * A group of picks that share one success state. systemTypes maps a system bet type to an
     * integer per type.
     */
    public static class SectionData {
        public final boolean success;
        public final List<Selection> picks;
        public final Map<BetType2, Integer> systemTypes;
        /**
         * Stays null until setPrepackIds is called; it is not part of either constructor.
         */
        private List<String> prepackIds;

        public SectionData(boolean success, List<Selection> picks) {
            // Defaults systemTypes to an empty LinkedHashMap, which keeps insertion order when
            // iterated.
            this(success, picks, new LinkedHashMap<>());
        }

        public List<String> getPrepackIds() {
            return prepackIds;
        }

        public void setPrepackIds(List<String> prepackIds) {
            this.prepackIds = prepackIds;
        }

        public SectionData(boolean success, List<Selection> picks, Map<BetType2, Integer> systemTypes) {
            this.success = success;
            this.picks = picks;
            this.systemTypes = systemTypes;
        }
    }

    /**
     * Top-level identifiers of the placement, with one entry per system type placed.
     */
    public static class SummaryInfo {
        public final String betId;
        public final List<SystemSummaryInfo> systemSummaryInfoList;
        public final int picksCount;

        public SummaryInfo(String betId, List<SystemSummaryInfo> systemSummaryInfoList, int picksCount) {
            this.betId = betId;
            this.systemSummaryInfoList = systemSummaryInfoList;
            this.picksCount = picksCount;
        }

        @Override
        public String toString() {
            return "SummaryInfo{" +
                    ", betId='" + betId + '\'' +
                    ", systemSummaryInfoList=" + systemSummaryInfoList +
                    '}';
        }
    }

    /**
     * Amounts are kept as display-ready strings. The UiStringKey fields choose the labels shown
     * beside stake and winnings.
     */
    public static class SystemSummaryInfo {
        public final BetType2 systemTypeId;
        public final String accaTypeValue;
        public final String stake;
        public final String unitStake;
        public final String possibleWinnings;
        public final List<String> betIds;
        public final UiStringKey stakeTitleId;
        public final UiStringKey possibleWinningsTitleId;
        public final int numberOfBets;
        public final int picksCount;
        public final boolean eachWay;

        public SystemSummaryInfo(
                BetType2 systemTypeId,
                UiStringKey stakeTitleId,
                UiStringKey possibleWinningsTitleId,
                String stake,
                String unitStake,
                String possibleWinnings,
                int numberOfBets,
                int picksCount,
                boolean eachWay,
                List<String> betIds
        ) {
            // Delegates with a null accaTypeValue.
            this(systemTypeId, null, stakeTitleId, possibleWinningsTitleId, stake, unitStake, possibleWinnings, numberOfBets, picksCount, eachWay, betIds);
        }

        public SystemSummaryInfo(BetType2 systemTypeId,
                                 String accaTypeValue,
                                 UiStringKey stakeTitleId,
                                 UiStringKey possibleWinningsTitleId,
                                 String stake,
                                 String unitStake,
                                 String possibleWinnings,
                                 int numberOfBets,
                                 int picksCount,
                                 boolean eachWay,
                                 List<String> betIds
        ) {
            this.systemTypeId = systemTypeId;
            this.accaTypeValue = accaTypeValue;
            this.stake = stake;
            this.unitStake = unitStake;
            this.possibleWinnings = possibleWinnings;
            this.betIds = betIds;
            this.stakeTitleId = stakeTitleId;
            this.possibleWinningsTitleId = possibleWinningsTitleId;
            this.numberOfBets = numberOfBets;
            this.picksCount = picksCount;
            this.eachWay = eachWay;
        }
    }

    /**
     * A single pick as shown in the summary. The constructor derives display odds, boost, each-way
     * terms, race-cast places and promotion types from the bet. Stake, winnings, bet id and
     * failure state are set afterwards through setters.
     */
    public static class Selection extends JalvedorSelection implements BetSummary.BetSummaryItem {
        public final String itemId;
        public final boolean live;
        public final boolean isRaceCast;
        public final String odds;
        public final BigDecimal originalOddsValue;
        public final String boostedOdds;
        public final BigDecimal boostPercentage;
        public final BigDecimal trueOddsBoosted;
        public final String eventId;
        public final SportType sport;
        public final String sportCategoryId;
        public final String ewOdds;
        public final String ewPlace;
        public final String ewTerms;
        public final boolean isOutright;
        public BetType betPlacementMode;
        private boolean isLastLeg;

        private String betId;
        private String stake;
        private String possibleWinnings;

        private boolean isFailed;
        private String errorMessage;

        private final Map<String, Integer> raceCastPlaces = new LinkedHashMap<>();
        private boolean eachWay;
        private boolean freeBet;
        private final boolean isRacing;

        public final Set<BetFeature> betPromotionTypes;

        public final AppConfig.Features2.Markets.MarketItem xUpItem;

        public Selection(ClientContext clientSession, String itemId,
                         Bet2 bet,
                         BetRequest.BetSelection matchedBetSelection,
                         BetType betPlacementMode, BetRequest.ProfitBoost boost, boolean excludeBog) {
            super(bet, clientSession);
            this.itemId = itemId;
            final Event event = bet.getEvent();

            this.live = bet.isInPlay();
            this.isRaceCast = bet.isForecastOrTricast();
            String oddsStr;
            // Odds text by case: a starting-price bet shows the localized starting-price title. A
            // forecast or tricast shows nothing. Otherwise it uses the matched request selection's
            // displayOdds, or, when that is absent, the current odds in the user's chosen format.
            if (bet.isSpKind()) {
                oddsStr = clientSession.getTextProvider().getEnumText(UiStringKey.JALVEDOR_STARTING_PRICE_TITLE);
            } else if (bet.isForecastOrTricast()) {
                // race casts show no odds, only the finishing position of each selection
                oddsStr = "";
                // Beans are built in UK format only to read positions. A repeated selection id
                // overwrites the earlier position but keeps its first place in iteration order.
                final List<BetRequest.BetSelection> beans = bet.toBeans(OddsFormatter.OddsFormat.UK, false);
                for (BetRequest.BetSelection sel : beans) {
                    raceCastPlaces.put(sel.selectionId, sel.raceCastPosition);
                }
            } else {
                if (matchedBetSelection != null) {
                    oddsStr = matchedBetSelection.displayOdds;
                } else {
                    oddsStr = bet.getOddsState().getCurrent().getFormat(clientSession.getUserDataManager().getSettings().getOddsFormat());
                }
            }
            this.odds = oddsStr;
            // Taken from the current odds in every case, including starting-price and race-cast
            // bets whose displayed odds text differs.
            this.originalOddsValue = bet.getOddsState().getCurrent().value;
            // A boost counts only when both it and its trueOddsBoosted are non-null. Without one,
            // boostPercentage is ZERO rather than null, while the other two boost fields are null.
            if (boost != null && boost.trueOddsBoosted != null) {
                this.boostedOdds = boost.displayOddsBoosted;
                this.boostPercentage = boost.percentage;
                this.trueOddsBoosted = boost.trueOddsBoosted;
            } else {
                this.trueOddsBoosted = null;
                this.boostPercentage = BigDecimal.ZERO;
                this.boostedOdds = null;
            }

            this.eventId = bet.eventID;
            this.sport = bet.sport;
            // The category id comes from the event's SPORT node, not from the bet's sport value.
            this.sportCategoryId = event.getNodeOfType(ColumnSource.NodeType.SPORT).getId();
            // marketName, marketAdditionalInfo and eventName are inherited fields, set here from
            // the bet.
            this.marketName = bet.marketName;
            this.marketAdditionalInfo = bet.marketAdditionalInfo;
            this.eventName = bet.eventName;
            final Market market = bet.getEvent().getMarket(bet.marketID);
            // Each-way terms come from the market of this bet. The localized template's {odds} and
            // {place} are replaced. With odds "1/4" and place "3", a template "{odds} {place}
            // places" yields "EW 1/4 3 places".
            if(market != null && market.getEachWay() != null) {
                this.ewOdds = market.getEachWay().odds;
                this.ewPlace = market.getEachWay().place;
                this.ewTerms = "EW " + clientSession.getTextProvider().getEnumText(UiStringKey.EACH_WAY_TERMS)
                    .replace("{odds}", ewOdds).replace("{place}", ewPlace);
            } else {
                // Without each-way data the odds and place are empty strings, but ewTerms is null,
                // so callers must check ewTerms separately.
                this.ewOdds = "";
                this.ewPlace = "";
                this.ewTerms = null;
            }

            this.isOutright = event.isOutright();
            this.betPlacementMode = betPlacementMode;
            // Racing if either the bet's sport or the event's sport is a race.
            this.isRacing = bet.sport.isRace() || event.getSport().isRace();
            // Copies the bet's promotion types into a new HashSet. It drops BOG only when
            // excludeBog is true, and keeps every other type.
            this.betPromotionTypes = CollectionUtils.filterInto(bet.betPromotionTypes, new HashSet<>(), betPromotionType -> {
                return betPromotionType != BetFeature.BOG || !excludeBog;
            });
            this.xUpItem = bet.xUpItem;
        }

        @Override
        public @NotNull String getEventId() {
            return eventId;
        }

        @Override
        public @NotNull String getSelectionId() {
            // selectionId is inherited from JalvedorSelection.
            return selectionId;
        }

        @Override
        public @NotNull SportType getSport() {
            return sport;
        }

        @Override
        public @NotNull BetSummary.BetSummaryItemType getSummaryType() {
            return BetSummary.BetSummaryItemType.SELECTION;
        }

        public boolean isLastLeg() {
            return isLastLeg;
        }

        public void setLastLeg(boolean isLastLeg) {
            this.isLastLeg = isLastLeg;
        }

        public void setBetId(String betId) {
            this.betId = betId;
        }

        public String getBetId() {
            return betId;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setFailed(boolean failed) {
            isFailed = failed;
        }

        /**
         * Returns the live map. It is empty unless the bet is a forecast or tricast.
         */
        public Map<String, Integer> getRaceCastPlaces() {
            return raceCastPlaces;
        }

        public void setPossibleWinnings(String possibleWinnings) {
            this.possibleWinnings = possibleWinnings;
        }

        public void setEachWay(boolean eachWay) {
            this.eachWay = eachWay;
        }

        public boolean isEachWay() {
            return eachWay;
        }

        public void setStake(String stake) {
            this.stake = stake;
        }

        public void setFreeBet(boolean freeBet) {
            this.freeBet = freeBet;
        }

        public boolean isFreeBet() {
            return freeBet;
        }

        public boolean isRacing() {
            return isRacing;
        }
    }

    /**
     * Picks split by placement result. A pick can appear in both sets, which getUniquePickIds
     * takes into account.
     */
    public static class PicksData {
        public final Set<Pick> successPicks;
        public final Set<Pick> failedPicks;

        public PicksData(Set<Pick> successPicks, Set<Pick> failedPicks) {
            this.successPicks = successPicks;
            this.failedPicks = failedPicks;
        }

        /**
         * Compares by id alone, not full Pick equality. For successes {A, B} and failures {B}, it
         * returns {A}. With no failures it returns every success id. When both sets are empty it
         * returns an empty set. With only failures it returns null, so callers must check for
         * null.
         */
        public Set<String> getUniquePickIds() {
            if (this.failedPicks.isEmpty()) {
                Set<String> pickIds = new HashSet<>();
                for (Pick pick: successPicks) {
                    pickIds.add(Pick.idOf(pick));
                }
                return pickIds;
            } else if (!this.successPicks.isEmpty()) {
                Set<String> pickIds = new HashSet<>();
                for (Pick pick: successPicks) {
                    boolean isDuplicate = false;
                    // A linear scan of failed picks for each success pick; the cost grows with the
                    // product of the two set sizes.
                    for (Pick storedPick: failedPicks) {
                        String storedPickId = Pick.idOf(storedPick);
                        if (storedPickId.equals(Pick.idOf(pick))) {
                            isDuplicate = true;
                            break;
                        }
                    }

                    if (!isDuplicate) {
                        pickIds.add(Pick.idOf(pick));
                    }
                }
                return pickIds;
            } else {
                // only failed picks
                return null;
            }
        }

        /**
         * Value type for one pick. Equality and hash cover all four fields, while idOf and
         * getUniquePickIds use only the id. Two picks can be distinct set members yet share an id.
         */
        public static final class Pick extends BaseBean {
            private final String type;
            private final String id;
            private final boolean isOutrightOrSpecial;
            private final String eventId;

            public Pick(String type, String id, boolean isOutrightOrSpecial, String eventId) {
                this.type = type;
                this.id = id;
                this.isOutrightOrSpecial = isOutrightOrSpecial;
                this.eventId = eventId;
            }

            private Object[] getValues() {
                return new Object[] {type, id, isOutrightOrSpecial, eventId};
            }

            /**
             * Compares the boolean first, then the three nullable fields through Objects.equals,
             * so null fields compare equal to null.
             */
            private boolean isEqualTo(Object obj) {
                if (obj instanceof Pick) {
                    Pick that = (Pick) obj;
                    return this.isOutrightOrSpecial == that.isOutrightOrSpecial &&
                            Objects.equals(this.type, that.type) &&
                            Objects.equals(this.id, that.id) &&
                            Objects.equals(this.eventId, that.eventId);
                }

                return false;
            }

            public static String idOf(Pick pick) {
                return pick.id;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            /**
             * Final, and kept consistent with hashCode over the same four fields, so Pick is
             * usable in the HashSet-backed pick sets.
             */
            @Override
            public final boolean equals(Object obj) {
                return isEqualTo(obj);
            }

            @Override
            public final int hashCode() {
                return HashCodes.combineHash(isOutrightOrSpecial, type, id, eventId);
            }

            @Override
            public final String toString() {
                // The field-name string lists the same order as getValues; the two must change
                // together.
                return ToStringHelper.format(getValues(), Pick.class, "type;id;isOutrightOrSpecial;eventId");
            }
        }
    }
}
