/*
 * Turns one bet object from a bet-history JSON feed into a Bet, then answers display and
 * eligibility questions about it. BetBuilder.parseFrom walks a streaming Jackson parser over the
 * object and hands nested objects to the Selection, CashOut, Insurance, BestOddsGuaranteed,
 * EarlySettlement and RaceResult parsers. build() then creates the Bet and resets the builder for
 * the next object. The Bet constructor derives potential returns, which may be hidden for some
 * system bets, and, when a brand flag is on, a formatted tax return. After that only cashOut can
 * change, through setCashOut or CashOut.changeState.
 */
package velnedex.corp.velderio.core.my_bets.data;

import app.milenia.MileNiaManager;
import app.json.JsonStreamParser.FieldReader;
import app.permission.CollectionUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.EarlySettlementType;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventStatus;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.betting.BetCategories;
import velnedex.corp.velderio.core.betting.JalvedorPresenter4;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.OddsMatchData;
import velnedex.corp.velderio.core.betting.ProfitBoostData;
import velnedex.corp.velderio.core.betting.SystemBetHelper;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.single_event.data.SelectionType;

import java.util.Collections;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static app.json.JsonStreamParser.readFields;
import static app.permission.CollectionUtils.allMatch;
import static app.permission.CollectionUtils.consumeFirstMatching;
import static app.permission.CollectionUtils.filterInto;
import static app.permission.CollectionUtils.findFirst;
import static app.permission.CollectionUtils.forEachItem;

/**
 * Every field of a Bet is copied from a BetBuilder in the constructor, so a Bet is normally
 * obtained from BetBuilder.parseFrom or build rather than assembled by hand.
 */
public class Bet {
    private final ClientContext clientContext;

    private final List<String> notifications;

    /**
     * Taken from the "jalvedorId" JSON field; it stays the empty string set by BetBuilder.reset
     * when the feed omits it.
     */
    private final String jalvedorId;
    /**
     * Unmodifiable views over the builder's lists; reset gives the builder fresh lists, so parsing
     * a later bet leaves these untouched.
     */
    private final List<Selection> selections;
    /**
     * When this list is non-empty, its size rather than the size of selections is used as the
     * selection count (see getSelectionCount).
     */
    private final List<BetSelection> selectionGroups;
    /**
     * Both dates are epoch milliseconds produced by OddsFormatter.parseDate, and stay 0 when the
     * feed has no such field.
     */
    private final long placementDate;
    private final long settlementDate;

    private final BetType betType;
    /**
     * Read from "systemType"; getDescription shows it in place of betType for SYSTEM bets, and
     * computePotentialReturns uses it to decide whether returns are hidden.
     */
    private final BetType2 systemBetType;

    /**
     * Two separate statuses: status (SettlementStatus, for example UNSETTLED or SETTLED) selects
     * between potential and actual returns, while settlementStatus (BetStatus, for example OPEN,
     * WON or LOST) is the outcome.
     */
    private final SettlementStatus status;
    private final BetStatus settlementStatus;

    private final String displayOdds;

    /**
     * Value returned by BetBuilder.computePotentialReturns, so for some system bets it is
     * SystemBetHelper.HIDE_RETURNS_VALUE rather than the parsed amount.
     */
    private final BigDecimal potentialReturns;
    /**
     * Both stakes default to VelderioConstants.INVALID_STAKE when the feed omits them.
     */
    private final BigDecimal totalStake;
    private final BigDecimal unitStake;
    private final boolean isEachWay;

    /**
     * Both default to BigDecimal.ZERO, which hasFreeBet and getDisplayReturns depend on when the
     * fields are absent.
     */
    private final BigDecimal returns;
    private final BigDecimal freeBetAmount;

    private final ProfitBoostData profitBoostData;
    private final OddsMatchData oddsMatchData;
    private final Insurance insurance;

    private final int numberOfBets;

    /**
     * Comes from the bet's "currency" code when present, otherwise from the brand default chosen
     * in BetBuilder.reset.
     */
    private final Currency currency;
    /**
     * Null when the feed carries no cash-out object; this is the only field that a setter replaces
     * after construction.
     */
    private CashOut cashOut;
    /**
     * Formatted text set only in the constructor, when tax scratch applies and calculateTax
     * returns a value; otherwise it stays null, and hasTaxToReturn checks for that.
     */
    private String taxAmountToReturn;
    /**
     * True only when the tax-scratch feature applies to this outcome and at least one selection is
     * horse racing.
     */
    private final boolean showTaxScratch;

    public enum CashOutState {
        ACTIVE,
        READY_TO_CASH_OUT,
        IN_PROGRESS,
        PENDING,
        SUCCEEDED,
        SUSPENDED,
        DISABLED,
        FAILED;

        /**
         * A new array is built on every call, so callers may change it without affecting one
         * another.
         */
        public static CashOutState[] allStates() {
            return new CashOutState[]{ACTIVE, READY_TO_CASH_OUT, IN_PROGRESS, PENDING, SUCCEEDED, SUSPENDED, DISABLED, FAILED};
        }
        /**
         * Maps a feed status string to a state. An empty id gives DISABLED and "ENABLED" gives
         * ACTIVE. PENDING, SUCCEEDED, SUSPENDED and FAILED pass through by name, and an unknown
         * name gives FAILED. The remaining constant names (ACTIVE, READY_TO_CASH_OUT, IN_PROGRESS,
         * DISABLED) give DISABLED. Examples: "SUSPENDED" gives SUSPENDED, "IN_PROGRESS" gives
         * DISABLED, and "XYZ" gives FAILED.
         */
        public static CashOutState parseState(String id) {
            if (!StringUtils.isEmpty(id)) {
                if ("ENABLED".equals(id)) return ACTIVE;
                // FAILED is the starting value, so when valueOf throws for an unknown name the
                // swallowed exception leaves FAILED, which the switch then returns.
                CashOutState state = FAILED;
                try {
                    state = CashOutState.valueOf(id);
                } catch (Exception e) {}
                // Only these four parsed states are kept; any other constant falls out of the
                // switch and reaches the DISABLED return.
                switch (state) {
                    case PENDING:
                    case SUCCEEDED:
                    case SUSPENDED:
                    case FAILED:
                        return state;
                }
            }
            return DISABLED;
        }
    }

    /**
     * A cash-out offer for a bet. The no-argument constructor is private and is only called by
     * BetBuilder.parseCashOut, which fills the fields directly.
     */
    public static class CashOut {
        private String betId;
        private String jalvedorId;
        private Boolean cashOutEnabled;
        private BigDecimal amount;
        private CashOutState state;

        private CashOut() {
        }

        /**
         * Copies the ids, enabled flag and amount from the given info and takes the state from the
         * caller rather than from the info.
         */
        public CashOut(CashOutInfo info, CashOutState state) {
            betId = info.betId;
            jalvedorId = info.jalvedorId;
            cashOutEnabled = info.cashOutEnabled;
            amount = info.amount;
            this.state = state;
        }

        public String getBetId() {
            return betId;
        }

        public String getJalvedorId() {
            return jalvedorId;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public CashOutState getState() {
            return state;
        }

        /**
         * An explicit cashOutEnabled flag wins. Without one, the offer counts as enabled when it
         * has a state other than DISABLED; for example, a null flag with SUSPENDED gives true.
         */
        public boolean isEnabled() {
            if (cashOutEnabled == null) {
                return state != null && state != CashOutState.DISABLED;
            }
            return cashOutEnabled;
        }

        /**
         * Offers from parseCashOut always carry a state, so this is true only for offers built
         * with a null state and no enabling flag.
         */
        public boolean isInactive() {
            return !isEnabled() && state == null;
        }

        /**
         * Lets the cash-out flow move an existing offer to a new state without replacing the
         * CashOut held by the Bet.
         */
        public void changeState(CashOutState state) {
            this.state = state;
        }
    }

    /**
     * Checks the raw state rather than isEnabled, so an offer with cashOutEnabled false but a
     * SUSPENDED state still passes when the bet outcome is OPEN.
     */
    public boolean canCashOutNow() {
        return settlementStatus == BetStatus.OPEN && cashOut != null && cashOut.state != null
                && cashOut.state != CashOutState.DISABLED;
    }

    public String getJalvedorId() {
        return jalvedorId;
    }

    /**
     * Looks the event up in the client context's event store; an unknown event id makes the
     * selection ineligible.
     */
    public final boolean isSelectionEligible(ClientContext clientContext, String eventId, final long time) {
        Event event = clientContext.getEvtaVio().getEvent(eventId);
        if (event != null) {
            final SportType sportType = event.getSportType();
            // Despite its name, this flag holds the event's live-eligibility, not any odds-match
            // data.
            final boolean oddsMatch = event.isLiveEligible();
            final boolean isOutright = sportType.isOutrightOnly();
            final boolean isLiveRaceOrVirtual = sportType.isRace() || sportType.isVirtual();
            final boolean isInplay = EventStatus.INPLAY.equals(event.getStatus());
            // All conditions must hold: the time is within the event's window; betting is open or
            // the event is in play; the event is not suspended; and the sport is neither a race
            // nor virtual. In addition, an outright must be live-eligible and in play, and a
            // non-outright must not be live-eligible. Example: an open, unsuspended, non-outright
            // match inside the window that is not live-eligible passes, but the same match when
            // live-eligible fails.
            return EventUtils.isWithinWindow(time, event.getStartTime())
                    && (!event.isBettingClosed() || isInplay)
                    && !event.isSuspended()
                    && !isLiveRaceOrVirtual
                    && ((isOutright && oddsMatch && isInplay) || (!isOutright && !oddsMatch));
        }
        return false;
    }

    /**
     * Needs an UNSETTLED bet and MileNia enabled for the given context; the cash-out offer itself
     * is not checked here.
     */
    public boolean isCashOutPossible(ClientContext clientContext) {
        return (status == SettlementStatus.UNSETTLED)
                && MileNiaManager.INSTANCE.isMileNiaEnabled(clientContext);
    }

    /**
     * One leg of a bet, filled by its JSON constructor. Leg fields that the feed omits stay null,
     * false or their declared defaults.
     */
    public static class Selection {
        private String eventId;
        private String displayOdds;
        private long eventStartTime;
        private String eventDisplayName;
        private String selectionId;
        private String playerId;
        private String participantId;
        private String selectionDisplayName;
        private String marketId;
        private String marketDisplayName;
        private SportType sport;
        private String sportName;
        private String leagueId;
        private String leagueName;
        private String marketExtraInfo;
        private String eachWayOdds;
        private String eachWayPlaces;
        private SettlementStatus status;
        /**
         * Starts as UNDEFINED instead of null, so countSettledSelections counts a leg with no
         * settlementStatus as settled.
         */
        private BetStatus settlementStatus = BetStatus.UNDEFINED;
        private boolean inplay;
        private String rule4Deduction;
        private boolean doubleWinner;
        private BestOddsGuaranteed bogData;
        private EarlySettlement earlySettlementData;
        /**
         * -1 means the leg has no cast position; the JSON reader also falls back to -1 when the
         * value is not an integer.
         */
        private int castBetPosition = -1;
        private List<RaceResult> raceResultData;
        private String eventType;
        private Event.EventCategory.ExtraPlaces extraPlaces;
        private String outcomeType;
        private String hcp;
        private String marketTypeId;
        private Set<String> notCombinableWith;

        /**
         * The parser must be positioned on the leg's object. Each FieldReader handles one JSON key
         * and stores its value in the matching field.
         */
        public Selection(JsonParser parser) throws IOException {
            // Defaults are set before reading so that a leg without raceResult, extraPlaces or
            // notCombinableWith has empty collections and zero extra places instead of nulls.
            this.raceResultData = Collections.emptyList();
            this.extraPlaces = new Event.EventCategory.ExtraPlaces(0, 0);
            this.notCombinableWith = Collections.emptySet();
            readFields(parser,
                    new FieldReader("displayOdds") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            displayOdds = parser.getText();
                        }
                    },
                    new FieldReader("selectionDisplayName") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            selectionDisplayName = parser.getText();
                        }
                    },
                    new FieldReader("marketDisplayName") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            marketDisplayName = parser.getText();
                        }
                    },
                    new FieldReader("marketExtraInfo") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            marketExtraInfo = parser.getText();
                        }
                    },
                    new FieldReader("eventId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            eventId = parser.getText();
                        }
                    },
                    new FieldReader("participantId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            participantId = parser.getText();
                        }
                    },
                    new FieldReader("eventType") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            eventType = parser.getText();
                        }
                    },
                    new FieldReader("eventDisplayName") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            eventDisplayName = parser.getText();
                        }
                    },
                    new FieldReader("sportId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // getBogData, isBogEligible and isResultAvailable dereference sport
                            // without a check, so a leg used with them needs a sportId that
                            // resolves.
                            sport = SportType.fromCategoryId(parser.getText());
                        }
                    },
                    new FieldReader("sportName") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            sportName = parser.getText();
                        }
                    },
                    new FieldReader("leagueId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            leagueId = parser.getText();
                        }
                    },
                    new FieldReader("leagueName") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            leagueName = parser.getText();
                        }
                    },
                    new FieldReader("eachWayOdds") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            eachWayOdds = parser.getText();
                        }
                    },
                    new FieldReader("inplay") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            inplay = parser.getBooleanValue();
                        }
                    },
                    new FieldReader("eachWayPlaces") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            eachWayPlaces = parser.getText();
                        }
                    },
                    new FieldReader("rule4Deduction") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            rule4Deduction = parser.getText();
                        }
                    },
                    new FieldReader("status") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            status = SettlementStatus.fromJsonName(parser.getText());
                        }
                    },
                    new FieldReader("settlementStatus") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            settlementStatus = BetStatus.fromJsonName(parser.getText());
                        }
                    },
                    new FieldReader("bestOddsGuaranteed") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            bogData = BestOddsGuaranteed.parse(parser);
                        }
                    },
                    new FieldReader("earlySettlement") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            earlySettlementData = EarlySettlement.parse(parser);
                        }
                    },
                    new FieldReader("castBetPosition") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // Jackson's getValueAsInt returns the supplied -1 when the token
                            // cannot be converted to an int.
                            castBetPosition = parser.getValueAsInt(-1);
                        }
                    },
                    new FieldReader("raceResult") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // Replaces the empty default list. The loop reads one object per
                            // element until END_ARRAY, and RaceResult.parse consumes each object
                            // through its END_OBJECT.
                            raceResultData = new ArrayList<>();
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                raceResultData.add(RaceResult.parse(parser));
                            }
                        }
                    },
                    new FieldReader("extraPlaces") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // A JSON null leaves both counts at 0. An object has its original and
                            // enhanced integers read; for example {"original":3,"enhanced":4}
                            // gives ExtraPlaces(3, 4).
                            int original = 0;
                            int enhanced = 0;
                            if (parser.currentToken() != JsonToken.VALUE_NULL) {
                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    final String field = parser.getCurrentName();
                                    // move from the field name to its value
                                    parser.nextToken();
                                    switch (field) {
                                        case "original":
                                            original = parser.getIntValue();
                                            break;
                                        case "enhanced":
                                            enhanced = parser.getIntValue();
                                            break;
                                        default:
                                            // Skips the whole value of an unknown key, nested
                                            // structures included, so the next token read is the
                                            // next field name.
                                            parser.skipChildren();
                                    }
                                }
                            }
                            extraPlaces = new Event.EventCategory.ExtraPlaces(original, enhanced);
                        }
                    },
                    new FieldReader("notCombinableWith") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // The set drops duplicate ids, and it is wrapped so that the leg's
                            // notCombinableWith cannot be changed through the getter.
                            Set<String> set = new HashSet<>();
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                set.add(parser.getText());
                            }
                            notCombinableWith = Collections.unmodifiableSet(set);
                        }
                    },
                    new FieldReader("selectionId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            selectionId = parser.getText();
                        }
                    },
                    new FieldReader("marketId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            marketId = parser.getText();
                        }
                    },
                    new FieldReader("hcp") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            hcp = parser.getText();
                        }
                    },
                    new FieldReader("playerId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            playerId = parser.getText();
                        }
                    },
                    new FieldReader("outcomeType") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            outcomeType = parser.getText();
                        }
                    },
                    new FieldReader("marketTypeId") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            marketTypeId = parser.getText();
                        }
                    },
                    new FieldReader("eventStartTime") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            // Parses with the default locale; text that does not match the format
                            // leaves eventStartTime at 0, which isSelectionInPlay then compares as
                            // the epoch.
                            DateFormat format = new SimpleDateFormat(OddsFormatter.EVENT_START_TIME_FORMAT_GW, Locale.getDefault());
                            try {
                                eventStartTime = format.parse(parser.getText()).getTime();
                            } catch (ParseException e) {
                                eventStartTime = 0;
                            }
                        }
                    },
                    new FieldReader("doubleWinner") {
                        @Override
                        public void readValue(JsonParser parser) throws IOException {
                            doubleWinner = parser.getBooleanValue();
                        }
                    }
            );
        }

        /**
         * Race legs always qualify. Virtual legs qualify only while their event is known and open
         * for live betting, and every other sport returns false.
         */
        public boolean isBogEligible(ClientContext context) {
            final Event event = context.getEvtaVio().getEvent(eventId);
            return sport.isRace() || (sport.isVirtual() && event != null && event.isLiveBettingOpen());
        }

        public boolean isDoubleResultAvailable(ClientContext context) {
            // Requires a horse-racing leg flagged doubleWinner in the feed and the brand's
            // double-result feature to be enabled.
            return (sport == SportType.HORSE_RACING && doubleWinner) && context.getBrandConfig().getFeatures().isDoubleResultEnabled();
        }

        /**
         * Walks the features in getAvailableTypes order and returns the first that fits.
         * DOUBLE_RESULT is taken when available, BOG only when the guaranteed odds differ, and
         * X_UP is never taken inside the loop. Any other feature needs early settlement applied
         * and a matching settlementType. Example: with SUB_PAYOUT and VAR available, applied, and
         * type "VAR", SUB_PAYOUT mismatches and VAR is returned.
         */
        public BoostType getSettlementType(final ClientContext context, final Bet bet) {
            BoostType type = null;
            // The loop iterates over a copy of the converted feature list.
            for (BoostType candidate : new ArrayList<>(BetFeature.Companion.toBoostTypes(getAvailableTypes(context, bet)))) {
                if (candidate == BoostType.DOUBLE_RESULT && isDoubleResultAvailable(context)) {
                    type = candidate;
                    break;
                }
                if (candidate == BoostType.BOG) {
                    if (isBogOddsDifferent(context, bet)) {
                        type = candidate;
                        break;
                    }
                    continue;
                }
                // X_UP is left to the score-lead fallback below; every other candidate needs
                // early-settlement data that was applied in settlement.
                if (candidate == BoostType.X_UP
                        || earlySettlementData == null
                        || !earlySettlementData.isAppliedInSettlement()) {
                    continue;
                }
                final String settlementType = earlySettlementData.settlementType;
                final boolean typeMismatch;
                // A null settlementType mismatches SUB_PAYOUT but matches VAR, TWO_UP and
                // BIG_FISH, because those three checks require a non-null type before reporting a
                // mismatch.
                if (candidate == BoostType.SUB_PAYOUT) {
                    typeMismatch = !EarlySettlement.TYPE_SUB.equalsIgnoreCase(settlementType);
                } else if (candidate == BoostType.VAR) {
                    typeMismatch = !EarlySettlement.TYPE_VAR.equalsIgnoreCase(settlementType) && settlementType != null;
                } else if (candidate == BoostType.TWO_UP) {
                    typeMismatch = !EarlySettlement.TYPE_2UP.equalsIgnoreCase(settlementType) && settlementType != null;
                } else {
                    // Either spelling, "BIGFISH" or "BIG_FISH", matches. A candidate outside the
                    // four named kinds is never a mismatch here.
                    typeMismatch = candidate == BoostType.BIG_FISH
                            && !EarlySettlement.TYPE_BIGFISH.equalsIgnoreCase(settlementType)
                            && !EarlySettlement.TYPE_BIG_FISH.equalsIgnoreCase(settlementType)
                            && settlementType != null;
                }
                if (!typeMismatch) {
                    type = candidate;
                    break;
                }
            }

            // fall back to the score lead up rule
            if (type == null && findScoreLeadUp(context) != null) {
                // X_UP is returned only when nothing else was chosen, a score-lead market item
                // exists, and the early settlement was both a placement condition and applied.
                if (earlySettlementData != null && earlySettlementData.isPlacementCondition() && earlySettlementData.isAppliedInSettlement()) {
                    type = BoostType.X_UP;
                }
            }
            return type;
        }

        /**
         * Returns null for a TIE outcome, for a missing app config, or when the markets feature is
         * unavailable. Otherwise it returns the first upList item, in list order, that has a
         * non-empty scoreLead and matches this leg's marketTypeId.
         */
        public AppConfig.Features2.Markets.MarketItem findScoreLeadUp(final ClientContext clientContext) {
            // opt out, selection is TIE
            if (SelectionType.parseSelectionType(outcomeType) == SelectionType.TIE) {
                return null;
            }
            AppConfig appConfig = clientContext.getAppConfigManager().getConfig();
            if (appConfig == null) return null;
            AppConfig.Features2.Markets marketsDisplayParameters = appConfig.getMarkets();
            if (!marketsDisplayParameters.isAvailable(clientContext)) return null;

            for (AppConfig.Features2.Markets.MarketItem item : marketsDisplayParameters.upList) {
                if (!item.scoreLead.isEmpty() && item.matches(marketTypeId)) {
                    return (item);
                }
            }
            return null;
        }

        /**
         * Needs early-settlement data marked as a placement condition, available two-up rules, and
         * a view config that allows TWO_UP for this league, market type and in-play flag. TIE
         * outcomes are excluded first.
         */
        public boolean isTwoUpAvailable(ClientContext clientContext) {
            AppConfig appConfig = clientContext.getAppConfigManager().getConfig();
            if (appConfig == null) return false;
            // opt out for tie
            if (SelectionType.parseSelectionType(outcomeType) == SelectionType.TIE) {
                return false;
            }
            return (earlySettlementData != null &&
                    earlySettlementData.isPlacementCondition() &&
                    appConfig.getTwoUpRules().isAvailable(clientContext) &&
                    clientContext.getViewConfig().isEarlySettlementAllowed(leagueId, marketTypeId, inplay, EarlySettlementType.TWO_UP));
        }

        /**
         * Same structure as the two-up check, but availability comes from the big-fish feature for
         * this leg's sport, and TIE outcomes are not excluded.
         */
        public boolean isBigFishAvailable(ClientContext clientContext) {
            AppConfig appConfig = clientContext.getAppConfigManager().getConfig();
            return (earlySettlementData != null &&
                    earlySettlementData.isPlacementCondition() &&
                    appConfig != null &&
                    appConfig.features.bigFish.isAvailableFor(clientContext, sport) &&
                    clientContext.getViewConfig().isEarlySettlementAllowed(leagueId, marketTypeId, inplay, EarlySettlementType.BIG_FISH));
        }

        /**
         * Same pattern with the VAR rules and EarlySettlementType.VAR; the appConfig null check
         * comes before any use of the config.
         */
        public boolean isVarAvailable(ClientContext clientContext) {
            AppConfig appConfig = clientContext.getAppConfigManager().getConfig();
            return (earlySettlementData != null &&
                    earlySettlementData.isPlacementCondition() &&
                    appConfig != null &&
                    appConfig.getVarRules().isAvailable(clientContext) &&
                    clientContext.getViewConfig().isEarlySettlementAllowed(
                            leagueId,
                            marketTypeId,
                            inplay,
                            EarlySettlementType.VAR));
        }

        /**
         * Same pattern with the sub-payout rules and EarlySettlementType.SUB_PAYOUT.
         */
        public boolean isSubPayoutAvailable(ClientContext clientContext) {
            AppConfig appConfig = clientContext.getAppConfigManager().getConfig();
            return (earlySettlementData != null &&
                    earlySettlementData.isPlacementCondition() &&
                    appConfig != null &&
                    appConfig.getSubPayoutRules().isAvailable(clientContext) &&
                    clientContext.getViewConfig().isEarlySettlementAllowed(
                            leagueId,
                            marketTypeId,
                            inplay,
                            EarlySettlementType.SUB_PAYOUT));
        }

        public boolean isBogAvailable(ClientContext clientContext, Bet bet) {
            // BOG type can be showed only if the bet doesn't contain ProfitBoostData
            final BestOddsGuaranteed bog = getBogData();
            // Because getBogData returns null for non-race legs, only race legs can pass. An
            // unsettled bet additionally needs tax returns enabled for the user.
            return bog != null && bog.isPlacementCondition()
                    && bet.profitBoostData == null
                    && (bet.status == SettlementStatus.SETTLED
                        || clientContext.getUserDataManager().isTaxReturnsEnabled());
        }

        /**
         * Adds two checks to isBogAvailable: BOG was applied in settlement, and the original odds
         * are non-empty and differ from the shown odds. For example, original "5/1" against
         * displayed "6/1" gives true.
         */
        public boolean isBogOddsDifferent(ClientContext clientContext, Bet bet) {
            final BestOddsGuaranteed bog = getBogData();
            return bog != null && isBogAvailable(clientContext, bet)
                    && bog.isAppliedInSettlement()
                    && !StringUtils.isEmpty(bog.getOriginalDisplayOdds())
                    && !bog.getOriginalDisplayOdds().equals(getDisplayOdds());
        }

        /**
         * The order of additions matters, because getSettlementType picks the first fitting
         * feature: BOG, SUB_PAYOUT, VAR, TWO_UP, X_UP, BIG_FISH, DOUBLE_RESULT.
         */
        public List<BetFeature> getAvailableTypes(final ClientContext context, final Bet bet) {
            List<BetFeature> result = new ArrayList<>();
            if (isBogAvailable(context, bet)) result.add(BetFeature.BOG);
            if (isSubPayoutAvailable(context)) result.add(BetFeature.SUB_PAYOUT);
            if (isVarAvailable(context)) result.add(BetFeature.VAR);
            if (isTwoUpAvailable(context)) result.add(BetFeature.TWO_UP);
            // special case for scoreLeadUp: always shown on open bets
            if (findScoreLeadUp(context) != null) {
                // On a bet that is not OPEN, X_UP is listed only if the early settlement was a
                // placement condition.
                if (bet.settlementStatus != BetStatus.OPEN) {
                    if (earlySettlementData != null && earlySettlementData.isPlacementCondition()) {
                        result.add(BetFeature.X_UP);
                    }
                }
                else {
                    result.add(BetFeature.X_UP);
                }
            }
            if (isBigFishAvailable(context)) result.add(BetFeature.BIG_FISH);
            if (isDoubleResultAvailable(context)) result.add(BetFeature.DOUBLE_RESULT);
            return result;
        }

        public BestOddsGuaranteed getBogData() {
            // Hides BOG data on non-race legs, so every BOG check on a leg applies only to races.
            return sport.isRace() ? bogData : null;
        }

        public int getCastBetPosition() {
            return castBetPosition;
        }

        public String getDisplayOdds() {
            return displayOdds;
        }

        public String getEachWayOdds() {
            return eachWayOdds;
        }

        public String getEachWayPlaces() {
            return eachWayPlaces;
        }

        public EarlySettlement getEarlySettlementData() {
            return earlySettlementData;
        }

        public String getEventDisplayName() {
            return eventDisplayName;
        }

        public String getEventId() {
            return eventId;
        }

        public long getEventStartTime() {
            return eventStartTime;
        }

        public String getEachWayTerms(ClientContext clientContext) {
            String terms;
            // Terms are produced only when both the each-way odds and the places are present.
            if(getEachWayOdds() == null || getEachWayPlaces() == null) {
                terms = null;
            } else {
                // The whole "1/{odds}" token, "1/" included, is replaced by eachWayOdds, and
                // "{place}" by eachWayPlaces. The result is wrapped in parentheses and ends with a
                // space.
                terms = "(" + clientContext.getTextProvider().getEnumText(UiStringKey.EACH_WAY_TERMS)
                        .replace("1/{odds}", getEachWayOdds())
                        .replace("{place}", getEachWayPlaces()) + ") ";
            }
            return terms;
        }

        public String getHcp() {
            return hcp;
        }

        public String getLeagueId() {
            return leagueId;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getMarketDisplayName() {
            return marketDisplayName;
        }

        public String getMarketExtraInfo() {
            return marketExtraInfo;
        }

        public String getMarketId() {
            return marketId;
        }

        public String getMarketTypeId() {
            return marketTypeId;
        }

        public Set<String> getNotCombinableWith() {
            return notCombinableWith;
        }

        /**
         * For race legs with BOG data this returns the original odds, which may be null; otherwise
         * it returns the displayed odds.
         */
        public String getEffectiveOdds() {
            final BestOddsGuaranteed bog = getBogData();
            return bog == null ? getDisplayOdds() : bog.getOriginalDisplayOdds();
        }

        public String getOutcomeType() {
            return outcomeType;
        }

        public String getParticipantId() {
            return participantId;
        }

        public String getPlayerId() {
            return playerId;
        }
        
        public List<RaceResult> getRaceResultData() {
            return raceResultData;
        }

        public String getFirstParticipant() {
            // Returns "" when there are no race results, otherwise the participant of the first
            // result in feed order.
            return raceResultData.isEmpty() ? "" : raceResultData.get(0).getParticipant();
        }

        public String getRule4Deduction() {
            return rule4Deduction;
        }

        public String getSelectionDisplayName() {
            return selectionDisplayName;
        }

        public String getSelectionId() {
            return selectionId;
        }

        public BetStatus getSettlementStatus() {
            return settlementStatus;
        }

        public SportType getSport() {
            return sport;
        }

        public String getSportName() {
            return sportName;
        }

        public SettlementStatus getStatus() {
            return status;
        }

        public boolean isInplay() {
            return inplay;
        }

        public boolean isMultiParticipant() {
            // Compares eventType, ignoring case, with the MULTI_PARTICIPANT constant name; a null
            // eventType gives false.
            return Event.MarketParticipantKind.MULTI_PARTICIPANT.name().equalsIgnoreCase(eventType);
        }

        public boolean isResultAvailable() {
            // A result exists only on a race leg that has left OPEN and carries at least one race
            // result.
            return this.getSettlementStatus() != BetStatus.OPEN && this.sport.isRace() && !raceResultData.isEmpty();
        }

        public boolean hasExtraPlaces() {
            // Delegates to ExtraPlaces.getKind; a leg without extraPlaces data is checked against
            // the ExtraPlaces(0, 0) default.
            return extraPlaces.getKind() != Event.EventCategory.ExtraPlacesKind.NONE;
        }
    }

    /**
     * Best-odds-guaranteed terms for a leg; flags stay false and the odds null when their keys are
     * absent.
     */
    public static class BestOddsGuaranteed {
        private boolean mPlacementCondition;
        private boolean mAppliedInSettlement;
        private String mOriginalDisplayOdds;

        public boolean isPlacementCondition() {
            return mPlacementCondition;
        }

        public boolean isAppliedInSettlement() {
            return mAppliedInSettlement;
        }

        public String getOriginalDisplayOdds() {
            return mOriginalDisplayOdds;
        }

        /**
         * Expects the parser on START_OBJECT. Each pass reads a field name, steps to its value,
         * stores a known key or skips an unknown one. It stops at END_OBJECT, or at a null token
         * at the end of input, leaving the parser on the closing token.
         */
        public static BestOddsGuaranteed parse(JsonParser parser) throws IOException {
            BestOddsGuaranteed bestOdds = new BestOddsGuaranteed();
            for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = parser.nextToken()) {
                final String field = parser.getCurrentName();
                parser.nextToken();
                switch (field) {
                    case "placementCondition": {
                        bestOdds.mPlacementCondition = parser.getBooleanValue();
                        break;
                    }
                    case "appliedInSettlement": {
                        bestOdds.mAppliedInSettlement = parser.getBooleanValue();
                        break;
                    }
                    case "originalDisplayOdds": {
                        bestOdds.mOriginalDisplayOdds = parser.getText();
                        break;
                    }
                    default: {
                        parser.skipChildren();
                    }
                }
            }
            return bestOdds;
        }
    }

    /**
     * One finishing position of a race; every value is kept as raw text from the feed.
     */
    public static class RaceResult  {
        private String position;
        private String participant;
        private String startingPrice;

        public String getPosition() {
            return position;
        }

        public String getParticipant() {
            return participant;
        }

        public String getStartingPrice() {
            return startingPrice;
        }

        /**
         * Uses the same field loop as BestOddsGuaranteed.parse; position and starting price are
         * not converted to numbers.
         */
        public static RaceResult parse(JsonParser parser) throws IOException {
            RaceResult result = new RaceResult();
            for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = parser.nextToken()) {
                final String field = parser.getCurrentName();
                parser.nextToken();
                switch (field) {
                    case "position": {
                        result.position = parser.getText();
                        break;
                    }
                    case "participant": {
                        result.participant = parser.getText();
                        break;
                    }
                    case "startingPrice": {
                        result.startingPrice = parser.getText();
                        break;
                    }
                    default: {
                        parser.skipChildren();
                    }
                }
            }
            return result;
        }
    }

    /**
     * Early-settlement terms for a leg. The TYPE constants are the settlementType values that
     * getSettlementType compares without regard to case.
     */
    public static class EarlySettlement  {
        public static String TYPE_2UP = "2UP";
        public static String TYPE_VAR = "VAR";
        public static String TYPE_SUB = "SUB";
        public static String TYPE_BIGFISH = "BIGFISH";
        public static String TYPE_BIG_FISH = "BIG_FISH";
        private boolean mPlacementCondition;
        private boolean mAppliedInSettlement;
        private String settlementType;

        public boolean isPlacementCondition() {
            return mPlacementCondition;
        }

        public boolean isAppliedInSettlement() {
            return mAppliedInSettlement;
        }

        /**
         * Same field loop as the other nested parsers; settlementType stays null when absent,
         * which getSettlementType treats as a match for VAR, TWO_UP and BIG_FISH.
         */
        public static EarlySettlement parse(JsonParser parser) throws IOException {
            EarlySettlement earlySettlement = new EarlySettlement();
            for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = parser.nextToken()) {
                final String field = parser.getCurrentName();
                parser.nextToken();
                switch (field) {
                    case "placementCondition": {
                        earlySettlement.mPlacementCondition = parser.getBooleanValue();
                        break;
                    }
                    case "appliedInSettlement": {
                        earlySettlement.mAppliedInSettlement = parser.getBooleanValue();
                        break;
                    }
                    case "settlementType": {
                        earlySettlement.settlementType = parser.getText();
                        break;
                    }
                    default: {
                        parser.skipChildren();
                    }
                }
            }
            return earlySettlement;
        }
    }

    /**
     * Copies the builder's current values, so the builder must be fully filled before this runs;
     * BetBuilder.build then resets it.
     */
    public Bet(ClientContext clientContext, BetBuilder builder) {
        this.clientContext = clientContext;
        jalvedorId = builder.jalvedorId;
        selections = Collections.unmodifiableList(builder.selections);
        selectionGroups = Collections.unmodifiableList(builder.selectionsGroups);
        notifications = builder.notifications;
        placementDate = builder.placementDate;
        settlementDate = builder.settlementDate;

        betType = builder.betType;
        systemBetType = builder.systemBetType;

        status = builder.status;
        settlementStatus = builder.settlementStatus;

        displayOdds = builder.displayOdds;
        // Computed from the builder's selections and systemBetType, which is why selections have
        // to be parsed before build is called.
        potentialReturns = builder.computePotentialReturns();
        totalStake = builder.totalStake;
        unitStake = builder.unitStake;
        isEachWay = builder.isEachWay;

        returns = builder.returns;
        freeBetAmount = builder.freeBetAmount;
        profitBoostData = builder.profitBoostData;
        oddsMatchData = builder.oddsMatchData;
        insurance = builder.insurance;

        numberOfBets = builder.numberOfBets;

        currency = builder.currency;
        cashOut = builder.cashOut;

        // Tax scratch is considered only when the brand enables it and the outcome is not LOST,
        // CANCELED, CASHED_OUT or NON_RUNNER; any other outcome, OPEN included, qualifies.
        if (clientContext.getBrandConfig().getFeatures().isTaxScratchEnabled()
                && this.settlementStatus != BetStatus.LOST
                && this.settlementStatus != BetStatus.CANCELED
                && this.settlementStatus != BetStatus.CASHED_OUT
                && this.settlementStatus != BetStatus.NON_RUNNER) {
            // Looking for a horse racing selection
            List<Selection> racingSelection = new ArrayList<>();
            filterInto(selections, racingSelection, selection -> selection.getSport() == SportType.HORSE_RACING);
            // calculateTax reads selections, status, returns, potentialReturns, totalStake and
            // freeBetAmount, so it must stay after all of them are assigned above.
            final BigDecimal taxReturn = calculateTax();
            if (taxReturn != null) {
                // Formatted with the user's currency code, not with this bet's currency field.
                this.taxAmountToReturn = OddsFormatter.format(clientContext, clientContext.getUserDataManager().getCurrencyCode(), taxReturn);
            }
            // The badge depends only on a horse-racing leg being present, even when no tax amount
            // cleared the minimum.
            this.showTaxScratch = !racingSelection.isEmpty();
        } else {
            showTaxScratch = false;
        }
    }

    /**
     * Insurance outcome of a bet; freeBetAmount is null when no receivable free bet amount was
     * sent.
     */
    public static class Insurance {
        public final boolean appliedInSettlement;
        public final BigDecimal freeBetAmount;

        public Insurance(boolean appliedInSettlement, BigDecimal freeBetAmount) {
            this.appliedInSettlement = appliedInSettlement;
            this.freeBetAmount = freeBetAmount;
        }

        /**
         * Example: {"appliedInSettlement":true,"receivableFreeBet":{"amount":"5.00"}} gives
         * Insurance(true, 5.00). A non-boolean appliedInSettlement reads as false.
         */
        public static Insurance parse(JsonParser parser) throws IOException {
            boolean isInsuranceApplied = false;
            BigDecimal freeBetAmount = null;

            for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = parser.nextToken()) {
                final String field = parser.getCurrentName();
                parser.nextToken();

                switch (field) {
                    case "appliedInSettlement": {
                        isInsuranceApplied = parser.getValueAsBoolean(false);
                        break;
                    }
                    case "receivableFreeBet": {
                        // Only an object is searched for "amount"; any other value, null included,
                        // is skipped and leaves freeBetAmount null.
                        if (parser.currentToken() == JsonToken.START_OBJECT) {
                            for (JsonToken innerToken = parser.nextToken(); innerToken != JsonToken.END_OBJECT && innerToken != null; innerToken = parser.nextToken()) {
                                final String name = parser.getCurrentName();
                                parser.nextToken();
                                // A JSON null amount is skipped rather than turned into a
                                // BigDecimal, which would fail on the text "null".
                                if ("amount".equals(name) && parser.currentToken() != JsonToken.VALUE_NULL) {
                                    freeBetAmount = new BigDecimal(parser.getText());
                                } else {
                                    parser.skipChildren();
                                }
                            }
                        } else {
                            parser.skipChildren();
                        }
                        break;
                    }
                    default: {
                        parser.skipChildren();
                    }
                }
            }

            return new Insurance(isInsuranceApplied, freeBetAmount);
        }
    }

    /**
     * A reusable parser and builder. Its package-private fields are read directly by the Bet
     * constructor, and each parseFrom or build ends with reset, ready for the next bet object.
     */
    public static class BetBuilder {
        private final ClientContext mClient;

        String jalvedorId;
        List<Selection> selections;
        List<BetSelection> selectionsGroups;
        List<String> notifications;

        long placementDate;
        long settlementDate;

        BetType betType;
        BetType2 systemBetType;

        SettlementStatus status;
        BetStatus settlementStatus;

        String displayOdds;

        double amountToWin;
        BigDecimal potentialReturns;
        BigDecimal totalStake;

        BigDecimal unitStake;

        boolean isEachWay;

        BigDecimal returns;
        BigDecimal freeBetAmount;

        ProfitBoostData profitBoostData = null;
        OddsMatchData oddsMatchData = null;

        Insurance insurance = null;

        int numberOfBets;

        Currency currency;
        CashOut cashOut;

        /**
         * Calls reset straight away, so the defaults, including the brand currency, are in place
         * before any parsing.
         */
        public BetBuilder(ClientContext clientContext) {
            mClient = clientContext;
            reset();
        }

        /**
         * "fullReturn" and "amount" both write amount, so whichever comes later in the object
         * wins. After the loop the state is never null.
         */
        public static CashOut parseCashOut(JsonParser parser) throws IOException {
            CashOut cashOut = new CashOut();
            for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = parser.nextToken()) {
                final String field = parser.getCurrentName();
                parser.nextToken();
                switch (field) {
                    case "betId": {
                        cashOut.betId = parser.getText();
                        break;
                    }
                    case "jalvedorId": {
                        cashOut.jalvedorId = parser.getText();
                        break;
                    }
                    case "cashOutEnabled": {
                        cashOut.cashOutEnabled = parser.getValueAsBoolean(false);
                        break;
                    }
                    case "fullReturn":
                    case "amount": {
                        cashOut.amount = new BigDecimal(parser.getText());
                        break;
                    }
                    case "status": {
                        cashOut.state = CashOutState.parseState(parser.getText());
                        break;
                    }
                    default: {
                        parser.skipChildren();
                    }
                }
            }
            // An explicit true flag forces ACTIVE over any parsed status; for example
            // {"cashOutEnabled":true,"status":"SUSPENDED"} gives ACTIVE. With no status at all the
            // state becomes DISABLED.
            if (cashOut.cashOutEnabled != null && cashOut.cashOutEnabled) {
                cashOut.state = CashOutState.ACTIVE;
            } else if (cashOut.state == null) {
                cashOut.state = CashOutState.DISABLED;
            }
            return cashOut;
        }

        /**
         * Reset comes after construction: the Bet keeps the old lists, and the builder starts
         * again with new, empty ones.
         */
        public Bet build() {
            final Bet bet = new Bet(mClient, this);
            reset();
            return bet;
        }

        /**
         * For a system type other than YOURBET, ACCA or SINGLE, returns are hidden when at least
         * one leg's sport is not a specific system sport and at least one leg shares its marketId
         * with another leg. Example: two legs in market M with different selection ids, one of a
         * non-specific sport, give HIDE_RETURNS_VALUE. Otherwise the parsed potentialReturns is
         * returned.
         */
        public final BigDecimal computePotentialReturns() {
            if (systemBetType != null) {
                if (!(systemBetType == BetType2.YOURBET || systemBetType == BetType2.ACCA || systemBetType == BetType2.SINGLE)) {
                    if (findFirst(selections, sel -> !SystemBetHelper.isSpecificSystemSportId(sel.getSport().sportId)) != null) {
                        final Collection<Selection> filteredSelections = new ArrayList<>();
                        // Only whether the collection ends up empty matters; the same leg may be
                        // added more than once.
                        forEachItem(selections, sel -> addMatchingSelection(filteredSelections, sel));
                        if (!filteredSelections.isEmpty()) {
                            return SystemBetHelper.HIDE_RETURNS_VALUE;
                        }
                    }
                }
            }
            return potentialReturns;
        }

        /**
         * Adds the first other leg in the same market, which means a different selectionId with
         * the same marketId, when one exists.
         */
        public final void addMatchingSelection(Collection<Selection> filteredSelections, Selection sel) {
            // another selection of the same market
            Selection toAdd = findFirst(selections, other -> other.getMarketId().equals(sel.getMarketId()) && !sel.getSelectionId().equals(other.getSelectionId()));
            if (toAdd != null) {
                filteredSelections.add(toAdd);
            }
        }

        /**
         * Restores every default before the next bet. The new lists matter, because the previous
         * Bet still wraps the old ones.
         */
        public void reset() {
            jalvedorId = "";
            selections = new ArrayList<>();
            selectionsGroups = new ArrayList<>();
            notifications = new ArrayList<>();

            placementDate = 0L;
            settlementDate = 0L;

            betType = null;
            systemBetType = null;

            status = null;
            settlementStatus = null;

            displayOdds = "";
            potentialReturns = BigDecimal.ZERO;
            amountToWin = 0.0d;

            returns = BigDecimal.ZERO;
            freeBetAmount = BigDecimal.ZERO;

            // INVALID_STAKE marks a stake the feed did not send, as distinct from a real zero
            // stake.
            totalStake = VelderioConstants.INVALID_STAKE;
            unitStake = VelderioConstants.INVALID_STAKE;
            numberOfBets = 0;

            isEachWay = false;

            // Currency.getInstance throws IllegalArgumentException for a string that is not an ISO
            // 4217 code, so the brand setting has to yield one.
            currency = Currency.getInstance(mClient.getBrandConfig().getSettings().getFormattedName(mClient));

            cashOut = null;

            insurance = null;
        }

        /**
         * Expects the parser on the bet's START_OBJECT. Known keys fill builder fields, unknown
         * ones are skipped whole, and the result is returned through build, which also resets the
         * builder.
         */
        public Bet parseFrom(ClientContext uiContext, JsonParser myBetParser) throws IOException {
            for (JsonToken token = myBetParser.nextToken(); token != JsonToken.END_OBJECT && token != null; token = myBetParser.nextToken()) {
                String field = myBetParser.getCurrentName();
                myBetParser.nextToken();
                switch (field) {
                    case "jalvedorId": {
                        jalvedorId = myBetParser.getText();
                        break;
                    }
                    case "selections": {
                        // Each array element is read by the Selection constructor until END_ARRAY.
                        while (myBetParser.nextToken() != JsonToken.END_ARRAY) {
                            selections.add(new Selection(myBetParser));
                        }
                        break;
                    }
                    case "alerts": {
                        // Only the "notifications" array inside "alerts" is kept; the other alert
                        // keys are skipped.
                        for (JsonToken alertToken = myBetParser.nextToken(); alertToken != JsonToken.END_OBJECT && alertToken != null; alertToken = myBetParser.nextToken()) {
                            final String alertField = myBetParser.getCurrentName();
                            myBetParser.nextToken();
                            switch (alertField) {
                                case "notifications": {
                                    while (myBetParser.nextToken() != JsonToken.END_ARRAY) {
                                        this.notifications.add(myBetParser.getText());
                                    }
                                    break;
                                }
                                default: {
                                    myBetParser.skipChildren();
                                }
                            }
                        }
                        break;
                    }
                    case "type": {
                        this.betType = BetType.fromName(myBetParser.getText());
                        break;
                    }
                    case "currency": {
                        // Replaces the brand default currency from reset; an invalid code throws
                        // from Currency.getInstance.
                        this.currency = Currency.getInstance(myBetParser.getText());
                        break;
                    }
                    case "freeBetAmount": {
                        // Money values are built from the token text, which keeps the decimal
                        // digits exactly as the feed wrote them.
                        this.freeBetAmount = new BigDecimal(myBetParser.getText());
                        break;
                    }
                    case "settlementStatus": {
                        this.settlementStatus = BetStatus.fromJsonName(myBetParser.getText());
                        break;
                    }
                    case "totalStake": {
                        this.totalStake = new BigDecimal(myBetParser.getText());
                        break;
                    }
                    case "isEachWay": {
                        this.isEachWay = myBetParser.getBooleanValue();
                        break;
                    }
                    case "unitStake": {
                        this.unitStake = new BigDecimal(myBetParser.getText());
                        break;
                    }
                    case "status": {
                        this.status = SettlementStatus.fromJsonName(myBetParser.getText());
                        break;
                    }
                    case "systemType": {
                        this.systemBetType = BetType2.fromName(myBetParser.getText());
                        break;
                    }
                    case "profitBoost": {
                        // Every boost key is optional. Defaults of zero, an empty tag list and
                        // null boosted odds stand in for absent keys, and the integer percentage
                        // becomes a BigDecimal.
                        BigDecimal trueOddsBoosted = BigDecimal.ZERO;
                        int percentage = 0;
                        List<String> tags = new ArrayList<>();
                        BigDecimal winningAmount = BigDecimal.ZERO;
                        BigDecimal potentialAmount = BigDecimal.ZERO;
                        String displayOddsBoosted = null;
                        for (JsonToken boostToken = myBetParser.nextToken(); boostToken != JsonToken.END_OBJECT && boostToken != null; boostToken = myBetParser.nextToken()) {
                            String boostField = myBetParser.getCurrentName();
                            myBetParser.nextToken();
                            switch (boostField) {
                                case "winningAmount": {
                                    winningAmount = new BigDecimal(myBetParser.getText());
                                    break;
                                }
                                case "potentialAmount": {
                                    potentialAmount = new BigDecimal(myBetParser.getText());
                                    break;
                                }
                                case "trueOddsBoosted": {
                                    trueOddsBoosted = new BigDecimal(myBetParser.getText());
                                    break;
                                }
                                case "percentage": {
                                    percentage = myBetParser.getIntValue();
                                    break;
                                }
                                case "tags": {
                                    while (myBetParser.nextToken() != JsonToken.END_ARRAY) {
                                        tags.add(myBetParser.getText());
                                    }
                                    break;
                                }
                                case "displayOddsBoosted": {
                                    displayOddsBoosted = myBetParser.getText();
                                    break;
                                }
                                default: {
                                    myBetParser.skipChildren();
                                }
                            }
                        }
                        // The first two ProfitBoostData arguments are passed as empty strings
                        // because the feed's boost object supplies no values for them.
                        this.profitBoostData = new ProfitBoostData("", "", new BigDecimal(percentage), trueOddsBoosted, displayOddsBoosted, tags, winningAmount, potentialAmount);
                        break;
                    }
                    // Both spellings of the key are accepted and parsed the same way.
                    case "cashOut":
                    case "cashout": {
                        this.cashOut = parseCashOut(myBetParser);
                        break;
                    }
                    case "displayOdds": {
                        this.displayOdds = myBetParser.getText();
                        break;
                    }
                    case "returns": {
                        this.returns = new BigDecimal(myBetParser.getText());
                        break;
                    }
                    case "numberOfBets": {
                        this.numberOfBets = myBetParser.getIntValue();
                        break;
                    }
                    case "settlementDate": {
                        // Both dates go through OddsFormatter.parseDate and are stored as epoch
                        // milliseconds.
                        this.settlementDate = OddsFormatter.parseDate(myBetParser.getText()).getTime();
                        break;
                    }
                    case "placementDate": {
                        this.placementDate = OddsFormatter.parseDate(myBetParser.getText()).getTime();
                        break;
                    }
                    case "potentialReturns": {
                        this.potentialReturns = new BigDecimal(myBetParser.getText());
                        break;
                    }
                    case "oddsMatch": {
                        this.oddsMatchData = OddsMatchData.OddsMatchDataParser.parse(myBetParser);
                        break;
                    }
                    case "amountToWin": {
                        this.amountToWin = myBetParser.getDoubleValue();
                        break;
                    }
                    case "insurance": {
                        // Only an object is parsed; a null or scalar value is skipped and
                        // insurance stays null.
                        if (myBetParser.currentToken() == JsonToken.START_OBJECT) {
                            this.insurance = Insurance.parse(myBetParser);
                        } else {
                            myBetParser.skipChildren();
                        }
                        break;
                    }
                    case "selectionGroups": {
                        while (myBetParser.nextToken() != JsonToken.END_ARRAY) {
                            // Each group element is read as a whole JSON tree before being handed
                            // to the BetSelection constructor.
                            selectionsGroups.add(new BetSelection(myBetParser.readValueAsTree()));
                        }
                        break;
                    }

                    default: {
                        myBetParser.skipChildren();
                    }
                }
            }
            // Builds the Bet from the collected fields and resets the builder.
            return build();
        }
    }

    public BetType getBetType() {
        return betType;
    }
    public BetType2 getSystemBetType() {
        return systemBetType;
    }
    public List<Selection> getSelections() {
        return selections;
    }
    public List<BetSelection> getSelectionGroups() {
        return selectionGroups;
    }
    public String getDisplayOdds() {
        return displayOdds;
    }
    public long getPlacementDate() {
        return placementDate;
    }
    public long getSettlementDate() {
        return settlementDate;
    }
    public BigDecimal getTotalStake() {
        return totalStake;
    }
    public BigDecimal getUnitStake() {
        return unitStake;
    }
    public BigDecimal getPotentialReturns() {
        return potentialReturns;
    }
    public BigDecimal getReturns() {
        return returns;
    }
    /**
     * An UNSETTLED bet shows potential returns. Otherwise the result is zero for a LOST outcome or
     * zero returns, and the actual returns in every other case; for example, settled WON with
     * returns 12.50 gives 12.50, and LOST with returns 3 gives 0.
     */
    public BigDecimal getDisplayReturns() {
        BigDecimal result;
        if(getStatus() == SettlementStatus.UNSETTLED) {
            result = this.getPotentialReturns();
        } else {
            result = getSettlementStatus() == BetStatus.LOST || getReturns().compareTo(BigDecimal.ZERO) == 0
                    ? BigDecimal.ZERO
                    : this.getReturns();
        }

        return result;
    }
    public int getNumberOfBets() {
        return numberOfBets;
    }
    /**
     * Formats this bet's own currency through the brand settings.
     */
    public String formatCurrency(ClientContext clientContext) {
        return clientContext.getBrandConfig().getSettings().formatCurrency(currency);
    }
    public BetStatus getSettlementStatus() {
        return settlementStatus;
    }
    public boolean isEachWay() {
        return isEachWay;
    }

    public List<String> getNotifications() {
        return notifications;
    }
    public BigDecimal getFreeBetAmount() {
        return freeBetAmount;
    }

    /**
     * compareTo rather than equals, so 0 and 0.00 both count as no free bet.
     */
    public boolean hasFreeBet() {
        return getFreeBetAmount().compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * True when any leg is ineligible, or when every leg's event is missing from the store or
     * closed for betting.
     */
    public boolean hasUnresolvedSelection(final ClientContext clientContext, final long currentTime) {
        final boolean hasUnavailableSelection = consumeFirstMatching(selections,
                            item -> isSelectionIneligible(clientContext, currentTime, item), item -> {});
        return hasUnavailableSelection || allMatch(selections, item -> {
            final Event event = clientContext.getEvtaVio().getEvent(item.getEventId());
            return event == null || event.isBettingClosed();
        });
    }

    /**
     * True when at least one leg passes isSelectionEligible at the given time; the consumer passed
     * in does nothing.
     */
    public boolean hasEligibleSelection(final ClientContext clientContext, final long currentTime) {
        return consumeFirstMatching(selections,
                            item -> matchesSelectionFilter(clientContext, currentTime, item), item -> {});
    }

    /**
     * True when an unsettled selection is in play: its event is in play, or the selection is
     * marked in play, or its event started less than endDelay ago.
     */
    public boolean isInPlay(final ClientContext clientContext, final long endDelay) {
        // The current time is read once, so every leg is tested against the same instant.
        final long now = System.currentTimeMillis();
        return findFirst(selections, item -> item.getStatus() == SettlementStatus.UNSETTLED
                && isSelectionInPlay(clientContext, item, now, endDelay)) != null;
    }

    /**
     * True when the bet has an unsettled selection and none of them is in play yet.
     */
    public boolean isPreMatch(final ClientContext clientContext, final long endDelay) {
        return findFirst(selections, item -> item.getStatus() == SettlementStatus.UNSETTLED) != null
                && !isInPlay(clientContext, endDelay);
    }

    /**
     * In play when the event is in play, the leg is flagged inplay, or the current time falls
     * inside the window that starts at the leg's start time and lasts endDelay. Example: a start
     * at 10:00 with a 2-hour delay counts from 10:00 up to, but not including, 12:00.
     */
    private static boolean isSelectionInPlay(final ClientContext clientContext, final Selection item, final long now, final long endDelay) {
        final Event event = clientContext.getEvtaVio().getEvent(item.getEventId());
        return (event != null && event.isInPlay()) || item.isInplay()
                || (item.getEventStartTime() <= now && now < item.getEventStartTime() + endDelay);
    }

    public boolean hasBettingPromotions(final ClientContext clientContext) {
        // Builds the promotion list item for this bet and only checks whether any promotions
        // resulted.
        return !ListItemBettingPromotions.Companion.create(clientContext, this, false).getPromotions().isEmpty();
    }

    /**
     * With tags, the boost is active only for a price boost. Without tags, the boost decides from
     * whether this is a SINGLE bet and how many selection groups there are, a null list counting
     * as 0.
     */
    public boolean isProfitBoostActive() {
        if (profitBoostData != null) {
            final int numSelections = selectionGroups == null ? 0 : selectionGroups.size();
            return profitBoostData.hasTags() ? profitBoostData.isPriceBoost() : profitBoostData.isSingleBet(betType == BetType.SINGLE, numSelections);
        }
        return false;
    }

    public boolean hasWinningsBoost() {
        return profitBoostData != null && profitBoostData.isWinningsBoost();
    }

    public boolean showsTaxScratch() {
        return showTaxScratch;
    }

    public boolean isWon() {return settlementStatus == BetStatus.WON;}
    public boolean isLost() {return settlementStatus == BetStatus.LOST;}

    /**
     * Plain negation of isSelectionEligible, shaped to fit the predicate used by
     * hasUnresolvedSelection.
     */
    public final boolean isSelectionIneligible(final ClientContext clientContext, final long currentTime, final Selection item) {
        return !isSelectionEligible(clientContext, item.getEventId(), currentTime);
    }
    public final boolean matchesSelectionFilter(final ClientContext clientContext, final long currentTime, final Selection item) {
        return isSelectionEligible(clientContext, item.getEventId(), currentTime);
    }

    public SettlementStatus getStatus() {
        return status;
    }

    /**
     * A dead heat is found on the bet's own outcome or on any leg that is PLACE_DEAD_HEAT or
     * WON_DEAD_HEAT.
     */
    public boolean isDeadHeat() {
        return settlementStatus == BetStatus.PLACE_DEAD_HEAT
                || settlementStatus == BetStatus.WON_DEAD_HEAT
                || findFirst(selections, sel -> (sel.getSettlementStatus() == BetStatus.PLACE_DEAD_HEAT) || sel.getSettlementStatus() == BetStatus.WON_DEAD_HEAT) != null;
    }

    public boolean isCombinable() {
        // True for forecast or tricast bets that are not straight, for SYSTEM bets, and for any
        // each-way bet.
        return (betType.isForecastOrTricast() && !betType.isStraight()) || betType == BetType.SYSTEM || isEachWay();
    }

    public OddsMatchData getOddsMatchData() {
        return oddsMatchData;
    }
    public ProfitBoostData getProfitBoostData() {
        return profitBoostData;
    }
    public CashOut getCashOut() {
        return cashOut;
    }
    public void setCashOut(CashOut cashOut) {
        this.cashOut = cashOut;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    /**
     * Returns the boost percentage, or zero without a boost; isProfitBoostEligible needs it to be
     * above zero.
     */
    public BigDecimal getBoostAmount() {return profitBoostData == null ? BigDecimal.ZERO : profitBoostData.getPercentage();}

    public String getBoostedDisplayOdds() {
        return profitBoostData == null ? null : profitBoostData.getDisplayOddsBoosted();
    }

    /**
     * Applies the same test as isProfitBoostActive. While that test holds, the boosted odds
     * replace the plain displayOdds, even when they are null.
     */
    public String getActualDisplayOdds() {
        if (profitBoostData != null) {
            final int numSelections = selectionGroups == null ? 0 : selectionGroups.size();
            if (profitBoostData.hasTags() ? profitBoostData.isPriceBoost() : profitBoostData.isSingleBet(betType == BetType.SINGLE, numSelections)) {
                return profitBoostData.getDisplayOddsBoosted();
            }
        }
        return displayOdds;
    }

    public boolean isOpenSystemBet() {
        return getSettlementStatus() == BetStatus.OPEN && getBetType() == BetType.SYSTEM;
    }

    /**
     * A leg with a non-empty rule 4 deduction counts as uncombinable.
     */
    public boolean hasUncombinableSelection() {
        return CollectionUtils.findFirst(selections, item -> !StringUtils.isEmpty(item.getRule4Deduction())) != null;
    }

    public String getDescription(ClientContext clientContext) {
        String odds = "";

        // SINGLE, ACCA and the default branch add an each-way prefix: the localized "each way"
        // text, then a space, then the lowercased name. ACCA and YOURBET with groups look their
        // text up by the selection count.
        switch (getBetType()) {
            case SINGLE:
                odds = clientContext.getTextProvider().getEnumText(getBetType());
                if (isEachWay()) {
                    odds = clientContext.getTextProvider().getEnumText(UiStringKey.EACH_WAY) + " " + odds.toLowerCase();
                }
                break;
            case ACCA:
                odds = clientContext.getTextProvider().getString(getSelectionCount());
                if (isEachWay()) {
                    odds = clientContext.getTextProvider().getEnumText(UiStringKey.EACH_WAY) + " " + odds.toLowerCase();
                }
                break;
            case YOURBET:
                // A YOURBET without selection groups shows the plain YOURBET name instead of a
                // count-based text.
                if (selectionGroups.isEmpty()) {
                    odds = clientContext.getTextProvider().getEnumText(BetType.YOURBET);
                } else {
                    odds = clientContext.getTextProvider().getString(getSelectionCount());
                }
                break;
            case STRAIGHTFORECAST:
            case REVERSEFORECAST:
            case STRAIGHTTRICAST:
            case COMBINATIONFORECAST:
            case COMBINATIONTRICAST:
                odds = clientContext.getTextProvider().getEnumText(getBetType());
                break;
            default:
                // A SYSTEM bet shows its system subtype, for example the text for the BetType2
                // value, rather than the generic SYSTEM name.
                odds = clientContext.getTextProvider().getEnumText(getBetType() == BetType.SYSTEM ? getSystemBetType() : getBetType());
                if (isEachWay()) {
                    odds = clientContext.getTextProvider().getEnumText(UiStringKey.EACH_WAY) + " " + odds.toLowerCase();
                }
                break;
        }
        return odds;
    }

    public JalvedorRequest.JalveDor toBetBean() {
        // The request type is looked up from the bet type's name, so the two enums must share
        // names for this lookup to succeed.
        final JalvedorRequest.JalveDorType mode = JalvedorRequest.JalveDorType.fromName(getBetType().name);
        final List<JalvedorRequest.JalvedorSelection> legs = new ArrayList<>();
        for (Selection selection : getSelections()) {
            // Each-way per leg: in COMBO mode the bet's own isEachWay flag is used for every leg;
            // in any other mode a leg is each-way when it has each-way odds.
            legs.add(new JalvedorRequest.JalvedorSelection(selection.getSelectionId(), selection.getCastBetPosition(),
                    mode != JalvedorRequest.JalveDorType.COMBO ? selection.getEachWayOdds() != null : isEachWay(),
                    selection.getEventId()));
        }
        return new JalvedorRequest.JalveDor(mode, legs, null);
    }

    public boolean isProfitBoostEligible() {
        // Boosted means either tags with an acca boost, or no tags and not a single-bet boost; a
        // null group list counts as 0 groups.
        final boolean isBoosted = profitBoostData != null && (profitBoostData.hasTags() ? profitBoostData.isAccaBoost() : !profitBoostData.isSingleBet(betType == BetType.SINGLE, getSelectionGroups() == null ? 0 : getSelectionGroups().size()));
        final boolean isRewardAmountAvailable = getBoostAmount().compareTo(BigDecimal.ZERO) > 0;
        // A settled bet is eligible only if it was WON. An unsettled bet needs just the boost and
        // a positive reward percentage.
        if (getStatus() == SettlementStatus.SETTLED) {
            return getSettlementStatus() == BetStatus.WON && isBoosted && isRewardAmountAvailable;
        } else {
            return isBoosted && isRewardAmountAvailable;
        }
    }

    public final int getSelectionCount() {
        // Example: a bet builder with two groups of three legs counts 2, and a bet with no groups
        // and four legs counts 4.
        return selectionGroups.isEmpty() ? selections.size() : selectionGroups.size();
    }
    public int countSettledSelections() {
        int result = 0;
        for (Selection selection : selections) {
            // Every leg whose status is not OPEN is counted, so UNDEFINED legs count as settled
            // too.
            if (selection.getSettlementStatus() != BetStatus.OPEN) {
                result++;
            }
        }
        return result;
    }
    public List<Selection> filterSelections(final CollectionUtils.ItemPredicate<Selection> predicate) {
        // Returns a new list each time, so callers may change it freely.
        return filterInto(selections, new ArrayList<>(), predicate);
    }

    public String getTaxAmountToReturn() {
        return taxAmountToReturn;
    }

    /**
     * A tax return is considered only when the bet has a horse-racing leg and positive display
     * returns. It is kept only if strictly greater than MIN_TAX_RETURN_AMOUNT; otherwise null is
     * returned.
     */
    public final BigDecimal calculateTax() {
        // Looking for a horse racing selection
        List<Selection> racingSelection = new ArrayList<>();
        filterInto(selections, racingSelection, selection -> selection.getSport() == SportType.HORSE_RACING);
        BigDecimal taxReturn = null;
        if (!racingSelection.isEmpty()) {
            final BigDecimal displayReturns = getDisplayReturns();
            if (displayReturns.compareTo(BigDecimal.ZERO) > 0) {
                // The free-bet flag passes through to the tax calculation, which may treat
                // free-bet stakes differently.
                taxReturn = JalvedorPresenter4.calculateTaxReturn(displayReturns, totalStake, hasFreeBet());
            }
        }
        return taxReturn != null && taxReturn.compareTo(VelderioConstants.MIN_TAX_RETURN_AMOUNT) > 0 ? taxReturn : null;
    }

    /**
     * Needs both positive display returns now and a tax amount formatted at construction.
     */
    public boolean hasTaxToReturn() { return getDisplayReturns().compareTo(BigDecimal.ZERO) > 0 && this.taxAmountToReturn != null; }
    public boolean hasSingleSelectionGroup() {
        return getSelectionGroups() != null && getSelectionGroups().size() == 1;
    }

    /**
     * Unsettled bets subtract the boost's potential amount and show "-" when the result is not
     * positive. Settled bets subtract the winnings amount and are formatted even when that gives
     * zero or less. Example: unsettled potential returns of 20 with a potential boost of 2 gives
     * 18; potential returns of 0 give "-".
     */
    public String formatReturns(ClientContext clientContext) {
        BigDecimal rawReturns = getDisplayReturns();
        BigDecimal returnsToDisplay;
        if (getStatus() == SettlementStatus.UNSETTLED) {
            if (profitBoostData != null && profitBoostData.isWinningsBoost() && profitBoostData.getPotentialAmount() != null && rawReturns.compareTo(BigDecimal.ZERO) > 0) {
                returnsToDisplay = rawReturns.subtract(profitBoostData.getPotentialAmount());
            } else {
                returnsToDisplay = rawReturns;
            }
            if (returnsToDisplay.compareTo(BigDecimal.ZERO) <= 0) {
                return "-";
            }
        } else {
            if (profitBoostData != null && profitBoostData.isWinningsBoost() && profitBoostData.getWinningsAmount() != null && rawReturns.compareTo(BigDecimal.ZERO) > 0) {
                returnsToDisplay = rawReturns.subtract(profitBoostData.getWinningsAmount());
            } else {
                returnsToDisplay = rawReturns;
            }
        }
        return OddsFormatter.format(clientContext, formatCurrency(clientContext), returnsToDisplay);
    }

    public String formatOddsMatchReturns(ClientContext clientContext) {
        // An odds-match bet shows only the extra amount: for example, possible winnings of 25
        // against potential returns of 20 gives 5. This amount uses the user's currency code, not
        // the bet's.
        if (oddsMatchData != null && oddsMatchData.getPossibleWinnings() != null) {
            final BigDecimal finalDisplayReturns = oddsMatchData.getPossibleWinnings().subtract(potentialReturns);
            return OddsFormatter.format(clientContext, clientContext.getUserDataManager().getCurrencyCode(), finalDisplayReturns);
        }
        // Without odds-match data, a winnings boost shows its potential amount while the bet is
        // unsettled and has one, and its winnings amount otherwise. Null is returned when neither
        // applies.
        if (profitBoostData != null && profitBoostData.isWinningsBoost()) {
            final BigDecimal finalDisplayReturns;
            if (getStatus() == SettlementStatus.UNSETTLED && profitBoostData.getPotentialAmount() != null) {
                finalDisplayReturns = profitBoostData.getPotentialAmount();
            } else {
                finalDisplayReturns = profitBoostData.getWinningsAmount();
            }
            return OddsFormatter.format(clientContext, clientContext.getUserDataManager().getCurrencyCode(), finalDisplayReturns);
        }
        return null;
    }

    public BetCategories.Category getBetCategory() {
        // Any group holding more than one leg makes this a bet builder; an empty group list, or
        // groups of single legs, gives ACCA.
        return findFirst(selectionGroups, selection -> selection.getSelections().size() > 1) != null
                ? BetCategories.Category.BET_BUILDER
                : BetCategories.Category.ACCA;
    }
}
