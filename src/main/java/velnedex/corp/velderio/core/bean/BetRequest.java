/*
 * Models a bet placement request whose public fields are written to JSON under their
 * SerializedName names, plus the reply the server sends back. Builder.build reads the betting
 * manager from the client context and works out odds, possible winnings, bet count and request
 * type from the placement mode, then fills a new BetRequest; transient fields hold client-side
 * data. BetResponse.fromJson streams a reply into a BetResponse, and applyResponse or markFailed
 * attach it to the request under the request's monitor. Those two methods replace or fail a stored
 * response only while its status is null or PENDING, and a failed response they handle is left
 * with at least one error message.
 */
package velnedex.corp.velderio.core.bean;

import app.analytics.AnalyticsEventHub;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import bonus.BonusInfo;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.betting.BetErrorReason;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.OddsMatchData;
import velnedex.corp.velderio.core.betting.ProfitBoostData;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserCurrency;

import app.json.JsonStreamParser;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The constructor is private, so instances come only from Builder.build. Gson leaves out the
 * transient fields, so they never reach the request body.
 */
public class BetRequest {

    /**
     * Copied from the builder's BetStake in build, which means a builder must have a stake set
     * before build is called.
     */
    @SerializedName("stake")
    public BigDecimal amount;
    /**
     * Filled in build from each pick's Bet2.toBeans output. applyResponse also walks this
     * collection to copy market and event ids onto response selections whose selectionId matches.
     */
    @SerializedName("selections")
    public Collection<BetSelection> bets;
    @SerializedName("currency")
    public String currency;
    @SerializedName("freeBet")
    public FreeBet freeBet;
    @SerializedName("insurance")
    private Insurance insurance;
    /**
     * Set only in SYSTEM mode for fold types. It holds the fold type's mTypeName, while type
     * itself becomes SYSTEM.
     */
    @SerializedName("systemType")
    public String systemType;
    /**
     * Taken from the betting manager's event ids in ACCA mode only.
     */
    @SerializedName("prepackIds")
    private List<String> prepackIds;
    @SerializedName("lang")
    public String lang;
    @SerializedName("type")
    public String type;
    /**
     * Written by Builder.applyNumberOfBets. Each-way picks or each-way slips count twice here.
     */
    @SerializedName("numberOfBets")
    private int numberOfBets;
    @SerializedName("oddsMatch")
    private OddsMatchData oddsMatchData;
    /**
     * Upper-cased metricName of the odds format passed to the Builder.
     */
    @SerializedName("oddsFormat")
    public String oddsType;
    /**
     * Set to a fresh random UUID on every build, so two requests built from the same Builder still
     * have different refs.
     */
    @SerializedName("ref")
    public String ref;
    @SerializedName("profitBoost")
    private ProfitBoost profitBoost;
    /**
     * Set only in ACCA mode when the betting manager returns a non-empty selection collection. Its
     * element type is the top-level bean class BetSelection, not the nested BetSelection declared
     * below.
     */
    @SerializedName("selectionGroups")
    public List<velnedex.corp.velderio.core.bean.BetSelection> selectionsGroups;

    /**
     * A display string set on the builder takes priority. Otherwise build formats it from
     * totalOdds, and starting-price or race-cast slips get SP.
     */
    @SerializedName("displayTotalOdds")
    public String displayTotalOdds;
    /**
     * MINUS_ONE is stored here, and in possibleWinnings, for starting-price or race-cast slips
     * whose odds are not fixed when the bet is placed.
     */
    @SerializedName("totalOdds")
    public BigDecimal totalOdds;
    /**
     * Sum of the rounded each-way amount (zero when not each way) and the rounded win amount. See
     * the worked example in build.
     */
    @SerializedName("possibleWinnings")
    public BigDecimal possibleWinnings;
    /**
     * Null unless the builder was set to each way. On the starting-price path it is also null for
     * a race cast that has no starting-price odds.
     */
    @SerializedName("eachWayPossibleWinnings")
    public BigDecimal eachWayPossibleWinnings;
    @SerializedName("eachWayTotalOdds")
    public BigDecimal eachWayTotalOdds;

    /**
     * Id of the current Bet2 for forecast and tricast singles. It is null for every other request.
     */
    private transient String mRaceCastId;
    /**
     * Read and replaced under this object's monitor by markFailed and applyResponse. It stays null
     * until the first response or failure arrives.
     */
    private transient BetResponse mResponse;
    private transient BetType2 mBetType;
    private transient List<Bet2> mBetPickList;
    private transient BetType mBetPlacementMode;
    /**
     * Copied from the builder's latch flag. It only tells callers that odds and winnings hold the
     * MINUS_ONE markers.
     */
    private transient boolean hasStartingPriceOdds;
    private transient String mCurrencySymbol;
    /**
     * Set only for SYSTEM fold types, from the betting manager's hasPendingPicks at build time.
     */
    private transient boolean hideToReturn;

    /**
     * These package-visible static setters write the private and transient fields from the nested
     * Builder. Private state therefore has no public instance setters.
     */
    static void setHasStartingPriceOdds(final BetRequest slip, final boolean hasStartingPriceOdds) {
        slip.hasStartingPriceOdds = hasStartingPriceOdds;
    }

    static void setHideToReturn(final BetRequest jalvedor, final boolean hideToReturn) {
        jalvedor.hideToReturn = hideToReturn;
    }

    static void setInsurance(final BetRequest jalvedor, final Insurance insurance) {
        jalvedor.insurance = insurance;
    }

    static void setBetPickList(final BetRequest req, final List<Bet2> pickList) {
        req.mBetPickList = pickList;
    }

    static void setBetPlacementMode(final BetRequest req, final BetType betType) {
        req.mBetPlacementMode = betType;
    }

    static void setBetType(final BetRequest req, final BetType2 betType) {
        req.mBetType = betType;
    }

    static void setCurrencySymbol(final BetRequest req, final String currencySymbol) {
        req.mCurrencySymbol = currencySymbol;
    }

    static void setRaceCastId(final BetRequest req, final String raceCastId) {
        req.mRaceCastId = raceCastId;
    }

    static void setNumberOfBets(final BetRequest req, final int count) {
        req.numberOfBets = count;
    }

    static void setOddsMatchData(final BetRequest req, final OddsMatchData data) {
        req.oddsMatchData = data;
    }

    static void setPrepackIds(final BetRequest req, final List<String> prepackIds) {
        req.prepackIds = prepackIds;
    }

    static void setProfitBoost(final BetRequest req, final ProfitBoost profitBoost) {
        req.profitBoost = profitBoost;
    }

    /**
     * Forces a stored response into FAILED, creating an empty response first if none has arrived.
     * A response that already ended SUCCEEDED or FAILED is left as it is. localizeErrors then adds
     * a generic error when the error list is empty, so the UI always has text to show.
     */
    public synchronized void markFailed(final TextProvider textProvider) {
        if (mResponse == null) {
            mResponse = new BetResponse();
        }
        // A status of null means nothing was parsed (for example, an unknown status string). It is
        // treated like PENDING, so it can still be overwritten.
        if (BetResponse.getStatus(mResponse) == null || mResponse.getStatus() == BetResponse.ResponseStatus.PENDING) {
            BetResponse.setStatus(mResponse, BetResponse.ResponseStatus.FAILED);
            localizeErrors(mResponse, textProvider);
        }
    }

    /**
     * Takes a new response only while the stored one is absent, has no status, or is PENDING. Once
     * a response is final, later replies are ignored. The whole check-and-replace runs under the
     * monitor, so a concurrent markFailed cannot interleave with it.
     */
    public synchronized void applyResponse(BetResponse response, TextProvider textProvider) {
        if (mResponse == null || BetResponse.getStatus(mResponse) == null || BetResponse.getStatus(mResponse) == BetResponse.ResponseStatus.PENDING) {
            mResponse = response;
            // Response selections carry only id, odds and display odds, as parsed in fromJson.
            // Each one is matched to the request selection with the same selectionId, and that
            // selection's marketId and eventId are copied across. The first match wins, because of
            // the break.
            if (BetResponse.getSelections(mResponse) != null && !BetResponse.getSelections(mResponse).isEmpty()) {
                for (int i = 0; i < BetResponse.getSelections(mResponse).size(); i++) {
                    BetSelection betSelection = (BetSelection) BetResponse.getSelections(mResponse).get(i);
                    for (BetSelection jalveDorSelection : bets) {
                        if (jalveDorSelection.selectionId.equals(betSelection.selectionId)) {
                            betSelection.marketId = jalveDorSelection.marketId;
                            betSelection.eventId = jalveDorSelection.eventId;
                            break;
                        }
                    }
                }
            }
            // Runs on the newly stored response, which is the same object as mResponse at this
            // point.
            localizeErrors(response, textProvider);
        }
    }

    /**
     * Changes the response only when it is FAILED. An empty error list gets one UNKNOWN_REASON
     * error with the general summary text. Otherwise each error whose message is empty gets that
     * same text, while existing messages and types are kept.
     */
    public final void localizeErrors(final BetResponse response, final TextProvider textProvider) {
        if (response.getStatus() == BetResponse.ResponseStatus.FAILED) {
            if (BetResponse.getErrors(response).isEmpty()) {
                BetResponse.getErrors(response).add(new BetResponse.BetError(BetErrorReason.UNKNOWN_REASON.mTypeName,
                        textProvider.getEnumText(UiStringKey.SUMMARY_GENERAL_ERROR)));
            } else {
                // The static getErrors returns a raw List, so it is cast back to BetError elements
                // here. This is the live list, and every change lands in the response itself.
                for (BetResponse.BetError betError : (List<BetResponse.BetError>) BetResponse.getErrors(response)) {
                    if (StringUtils.isEmpty(betError.message)) {
                        betError.message = textProvider.getEnumText(UiStringKey.SUMMARY_GENERAL_ERROR);
                    }
                }
            }
        }
    }

    /**
     * Acts only when a response is already stored; a first response passed here is dropped. A
     * PENDING reply only refreshes the stored delay. Any other status goes through applyResponse,
     * which still honours the rule that only null or PENDING responses are replaced.
     */
    @Deprecated
    public void handleResponse(BetResponse response, ClientContext context) {
        if (mResponse != null) {
            if (response.getStatus() == BetResponse.ResponseStatus.PENDING) {
                // isStillPending can itself turn the stored response into FAILED with a timeout
                // error. In that case the delay is not copied.
                if (mResponse.isStillPending(context)) {
                    BetResponse.setDelay(mResponse, BetResponse.getDelay(response));
                }
            } else {
                applyResponse(response, context.getTextProvider());
            }
        }
    }

    public List<Bet2> getBetPickList() {
        return mBetPickList;
    }

    public BetType getBetPlacementMode() {
        return mBetPlacementMode;
    }

    /**
     * Builds a new list on every call, with one summary per request selection, in the collection's
     * order. Later changes to the list do not touch bets.
     */
    public List<SelectionSummary> getSelectionSummaries() {
        List<SelectionSummary> list = new ArrayList<>();
        for (BetSelection selection : bets) {
            list.add(new SelectionSummary(selection));
        }
        return list;
    }

    public BetType2 getBetType() {
        return mBetType;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public OddsMatchData getOddsMatchData() {
        return oddsMatchData;
    }

    public List<String> getPrepackIds() {
        return prepackIds;
    }

    public ProfitBoost getProfitBoost() {
        return profitBoost;
    }

    public String getRaceCastId() {
        return mRaceCastId;
    }

    public BetResponse getResponse() {
        return mResponse;
    }

    public boolean getHasStartingPriceOdds() {
        return hasStartingPriceOdds;
    }

    public boolean getHideToReturn() {
        return hideToReturn;
    }

    public int getNumberOfBets() {
        return numberOfBets;
    }

    private BetRequest() {
        // This ensures it cannot be instantiated directly, it must be
        // via the factory method.  See Builder for details.
    }

    /**
     * Free-bet block of the request body. It copies the bonus id and amount from the BonusInfo at
     * construction and keeps no reference to it.
     */
    public static class FreeBet {

        @SerializedName("id")
        public String id;

        @SerializedName("amount")
        public BigDecimal amount;

        public FreeBet(BonusInfo bonusInfo) {
            this.id = bonusInfo.getBonusId();
            this.amount = bonusInfo.getAmount();
        }
    }

    /**
     * Collects slip data and turns it into a BetRequest in build. The five constructor arguments
     * are required. The stake must also be set, because build reads it on every path; the other
     * setters are optional.
     */
    public static class Builder {

        // Mandatory arguments
        private final BetType mode;
        private final String lang;
        private final UserCurrency currency;
        private final OddsFormatter.OddsFormat oddsType;
        private final BetType2 type;

        // Optional arguments
        private String insuranceId;
        private BonusInfo freeBet;
        private BetStake stake;
        /**
         * Defaults to an empty list, so loops over picks run zero times when none are set. SINGLE
         * mode still reads the first pick and needs at least one.
         */
        private List<Bet2> picks = Collections.emptyList();
        /**
         * Boxed so that null means "not set". applyNumberOfBets then derives the count from the
         * bet type, and writes the derived value back into this field.
         */
        private Integer numberOfBets;
        private String displayTotalOdds;
        private BigDecimal totalOdds;
        private BigDecimal possibleWinnings;
        private BigDecimal insuranceFreeBetAmount;
        /**
         * The each-way amounts default to zero, so an each-way request with no each-way values set
         * still adds zero rather than failing.
         */
        private BigDecimal ewPossibleWinnings = BigDecimal.ZERO;
        private BigDecimal ewTotalOdds = BigDecimal.ZERO;
        /**
         * These flags only latch on: their setters ignore false, so once set true they stay true
         * for this builder.
         */
        private boolean isRaceCast;
        private boolean hasStartingPriceOdds;
        private boolean eachWay;
        OddsMatchData oddsMatchData;
        ProfitBoostData profitBoostData;

        /**
         * Stores the placement mode (mode), the bet type used for odds and system naming (type),
         * the language, the currency and the odds format. None of them is checked for null here.
         */
        public Builder(final BetType mode, final BetType2 type, final String lang, final UserCurrency currency, final OddsFormatter.OddsFormat oddsFormat) {
            this.mode = mode;
            this.lang = lang;
            this.currency = currency;
            this.oddsType = oddsFormat;
            this.type = type;
        }

        /**
         * Builds a request from the current builder state and the betting manager in the context.
         * Starting-price or race-cast slips get marker odds. Otherwise odds and winnings are taken
         * from the builder, or computed by the mode or bet type, then adjusted for profit boost
         * and rounded. Next come the selections, the bet count, and the type string chosen by
         * mode. Computed totalOdds, possibleWinnings and numberOfBets are written back into
         * builder fields, so a second build on the same builder reuses them instead of
         * recomputing.
         */
        public BetRequest build(final ClientContext context) {
            final JalveDor jalveDor = context.getBettingManager();
            // Whether the manager says the slip is ready to place. It is passed into the bet
            // type's winnings and odds calculations.
            final boolean slipFree = jalveDor.isReadyToPlace();
            final BetRequest req = new BetRequest();
            req.ref = UUID.randomUUID().toString();
            req.lang = this.lang;
            setBetType(req, type);
            setBetPickList(req, picks);
            setBetPlacementMode(req, mode);
            // The symbol is kept only on the client, while the currency code goes into the request
            // body.
            setCurrencySymbol(req, currency.getCurrencySymbol());
            req.currency = this.currency.getCurrencyCode();
            req.amount = stake.getStake();
            req.oddsType = oddsType.metricName.toUpperCase();
            BetRequest.setHasStartingPriceOdds(req, hasStartingPriceOdds);

            context.getAppConfigManager().getConfig();
            // A starting-price slip or a race cast skips every odds and winnings calculation,
            // including profit boost and odds match. Its odds are shown as SP.
            if (hasStartingPriceOdds || isRaceCast) {
                req.displayTotalOdds = "SP";
                req.totalOdds = VelderioConstants.MINUS_ONE;
                req.possibleWinnings = VelderioConstants.MINUS_ONE;
                // Each-way markers are set only when the slip is each way and has starting-price
                // odds. A race cast without starting-price odds leaves both null.
                req.eachWayTotalOdds = eachWay && hasStartingPriceOdds ? req.totalOdds : null;
                req.eachWayPossibleWinnings = eachWay && hasStartingPriceOdds ? req.possibleWinnings : null;
            } else {
                // YOUR_BET always takes odds and winnings from the mode's own calculation over the
                // betting manager. This overrides any values set on the builder.
                if (mode == BetType.YOUR_BET) {
                    possibleWinnings = new BigDecimal(mode.getPossibleWinnings(jalveDor));
                    totalOdds = mode.getTotalOdds(context.getBettingManager(), true);
                } else {
                    // For an ACCA whose manager has selection groups, the mode's calculation
                    // replaces any preset winnings. That value is computed without the free-bet
                    // deduction below.
                    if (mode == BetType.ACCA && !jalveDor.getBets2().isEmpty()) {
                        possibleWinnings = mode.calculatePossibleWinnings(jalveDor, stake, false);
                    }
                    // Builder values are used as given when set. Otherwise the bet type computes
                    // them from the picks and stake.
                    if (possibleWinnings == null) {
                        possibleWinnings = type.calculatePossibleWinnings(type, picks, stake, slipFree, context);
                        // A free bet's stake is not returned with the winnings, so it is
                        // subtracted once, and once more for each way. For example, computed
                        // winnings of 25 with a free stake of 5 become 20, or 15 when each way.
                        if (stake.isFreeBet()) {
                            possibleWinnings = possibleWinnings.subtract(stake.getStake());
                            if (eachWay) {
                                possibleWinnings = possibleWinnings.subtract(stake.getStake());
                            }
                        }
                    }
                    if (totalOdds == null) {
                        totalOdds = type.calculateTotalOdds(type, picks, slipFree, context);
                    }
                }
                // Boost odds come from the boost data's trueOddsBoosted when present. Otherwise
                // they are derived from totalOdds, and in that case the display text is
                // reformatted using the user's odds format setting instead of the builder's
                // format.
                if (profitBoostData != null) {
                    BigDecimal profitBoostedOdds = profitBoostData.getTrueOddsBoosted() == null ? null : profitBoostData.getTrueOddsBoosted();
                    String displayOddsBoosted = profitBoostData.toBoostInfo(context).getFormat(oddsType);
                    // Boosted odds are totalOdds plus (totalOdds minus ONE) times percentage
                    // divided by ONE_HUNDRED. Taking those constants as 1 and 100, odds of 3.00
                    // with a 20 percent boost give 3.00 + 2.00 × 0.20 = 3.40.
                    if (totalOdds != null && profitBoostedOdds == null) {
                        profitBoostedOdds = totalOdds
                                .add(totalOdds.subtract(VelderioConstants.ONE).multiply((profitBoostData.getPercentage().divide(VelderioConstants.ONE_HUNDRED))));
                        displayOddsBoosted = OddsFormatter.formatOdds(context, context.getUserDataManager().getSettings().getOddsFormat(), profitBoostedOdds);
                    }
                    if (profitBoostedOdds != null) {
                        // A ProfitBoost is attached only when boosted odds could be found. With no
                        // trueOddsBoosted and no totalOdds, the request carries no boost, and
                        // winnings keep their unboosted value.
                        setProfitBoost(req, new ProfitBoost(profitBoostData.getId(), profitBoostData.getPercentage(), profitBoostedOdds,
                                displayOddsBoosted, profitBoostData.getTags().toArray(new String[0])));
                        // Boosted winnings are boosted odds times the stake, replacing every
                        // earlier value including the free-bet deduction. For example, 3.40 × a
                        // stake of 10 gives 34.
                        possibleWinnings = profitBoostedOdds.multiply(stake.getStake());
                    }
                }
                if (oddsMatchData != null) {
                    BetRequest.setOddsMatchData(req, oddsMatchData);
                }
                req.displayTotalOdds = displayTotalOdds != null ? displayTotalOdds : OddsFormatter.formatTotalOdds(context, oddsType, totalOdds);
                // Each part is rounded on its own before adding, and the rounded win part is
                // written back to the builder field. For example, an each-way part of 12.345 and a
                // win part of 20.004 could round to 12.35 and 20.00, giving 32.35, depending on
                // the rounding OddsFormatter applies.
                req.possibleWinnings = OddsFormatter.roundAmount(eachWay ? ewPossibleWinnings : BigDecimal.ZERO, context)
                        .add(possibleWinnings = OddsFormatter.roundAmount(possibleWinnings, context));
                req.totalOdds = totalOdds;
                req.eachWayPossibleWinnings = eachWay ? OddsFormatter.roundAmount(ewPossibleWinnings, context) : null;
                // When each way, the each-way odds are taken as given by the builder. They are not
                // computed here.
                req.eachWayTotalOdds = eachWay ? ewTotalOdds : null;
            }
            // Built after the odds work, so the selections appear in the same order as the picks;
            // each pick can add several beans.
            req.bets = new ArrayList<>();
            for (Bet2 bet : picks) {
                req.bets.addAll(bet.toBeans(oddsType, eachWay));
            }
            // Needs req only as a target. The count comes from builder state, so it can run at any
            // point after picks and mode are known.
            applyNumberOfBets(req);
            // Picks the request type string, and optional extras such as free bet, insurance and
            // prepack ids, by placement mode. Only SINGLE, ACCA and YOUR_BET attach the free bet.
            switch (mode) {
                case SINGLE:
                    // SINGLE reads only the first pick. An empty pick list would throw
                    // IndexOutOfBoundsException here.
                    Bet2 bet = picks.get(0);
                    // Pick type 1 maps to forecast and 2 to tricast. Both keep the pick's current
                    // id as the race-cast id; any other value is a plain single.
                    switch (bet.getType()) {
                        case 1:
                            req.type = "forecast";
                            setRaceCastId(req, bet.getCurrentId());
                            break;
                        case 2:
                            req.type = "tricast";
                            setRaceCastId(req, bet.getCurrentId());
                            break;
                        default:
                            req.type = "single";
                    }
                    if (this.freeBet != null) {
                        req.freeBet = new FreeBet(this.freeBet);
                    }
                    break;
                case ACCA:
                    // A non-empty collection from the betting manager turns the combo into a
                    // YOURBET request carrying a copy of those groups.
                    final Collection<velnedex.corp.velderio.core.bean.BetSelection> betSelections = jalveDor.getBets2();
                    if (!betSelections.isEmpty()) {
                        req.selectionsGroups = new ArrayList<>(betSelections);
                        req.type = "YOURBET";
                    } else {
                        req.type = "combo";
                    }
                    setPrepackIds(req, jalveDor.getEventIds());
                    if (this.freeBet != null) {
                        req.freeBet = new FreeBet(this.freeBet);
                    }
                    // Insurance is attached only with a non-empty id. The free-bet amount travels
                    // with it but is transient, so only the id is sent.
                    if (this.insuranceId != null && !insuranceId.isEmpty()) {
                        BetRequest.setInsurance(req, new Insurance(this.insuranceId, this.insuranceFreeBetAmount));
                    }
                    break;
                case YOUR_BET:
                    req.type = this.type.mTypeName;
                    if (this.freeBet != null) {
                        req.freeBet = new FreeBet(this.freeBet);
                    }
                    break;
                // SYSTEM mode uses the bet type to choose between a plain request and a system
                // request.
                case SYSTEM:
                    switch (this.type) {
                        case SINGLE:
                        case ACCA:
                            req.type = this.type.mTypeName;
                            // SINGLE and ACCA types return early with the upper-cased type name.
                            // They skip the systemType field and the shared upper-casing below.
                            req.type = req.type.toUpperCase();

                            return req;
                        case TWO_FOLDS:
                        case THREE_FOLDS:
                        case FOUR_FOLDS:
                        case FIVE_FOLDS:
                        case SIX_FOLDS:
                        case SEVEN_FOLDS:
                            // Fold types record whether the manager still has pending picks, then
                            // fall through to the default branch. Both lead to a system request.
                            setHideToReturn(req, jalveDor.hasPendingPicks());
                        default:
                            break;
                    }
                    req.type = "system";
                    // systemType keeps mTypeName exactly as given; only req.type is upper-cased
                    // below.
                    req.systemType = this.type.mTypeName;
                    break;
            }
            // Every request type string reaching this point is upper-cased, so for example
            // forecast becomes FORECAST and system becomes SYSTEM.
            req.type = req.type.toUpperCase();

            return req;
        }

        /**
         * SINGLE sums leg counts over every pick and doubles each pick that is marked each way.
         * Other modes use the builder's count, or ask the bet type for the count for this many
         * picks, and double it when the whole slip is each way.
         */
        public final void applyNumberOfBets(final BetRequest req) {
            switch (mode) {
                case SINGLE: {
                    // Example: an each-way pick with 1 leg and a plain pick with 2 legs give 2 × 1
                    // + 2 = 4 bets.
                    int numberOfBets = 0;
                    for (Bet2 bet : picks) {
                        final boolean isEachWay = bet.isEachWayChecked();
                        numberOfBets = (isEachWay ? 2 * bet.getLegCount() : bet.getLegCount()) + numberOfBets;
                    }

                    BetRequest.setNumberOfBets(req, numberOfBets);
                    break;
                }
                default:
                    // The derived count is stored back into the builder, so later calls keep this
                    // value even if picks change. Example: a count of 3 for 3 picks becomes 6 when
                    // each way.
                    if (numberOfBets == null) {
                        numberOfBets = type.getNumberOfBets(picks.size());
                    }

                    BetRequest.setNumberOfBets(req, eachWay ? 2 * numberOfBets : numberOfBets);
                    break;
            }
        }

        public Builder setDisplayTotalOdds(String displayTotalOdds) {
            this.displayTotalOdds = displayTotalOdds;
            return this;
        }

        public Builder setEachWay(boolean eachWay) {
            this.eachWay = eachWay;
            return this;
        }

        public Builder setEwPossibleWinnings(BigDecimal ewPossibleWinnings) {
            this.ewPossibleWinnings = ewPossibleWinnings;
            return this;
        }

        public Builder setEwTotalOdds(BigDecimal ewTotalOdds) {
            this.ewTotalOdds = ewTotalOdds;
            return this;
        }

        public Builder setFreeBet(BonusInfo freeBet) {
            this.freeBet = freeBet;
            return this;
        }

        /**
         * Passing false never clears the flag once true, so the builder cannot switch back from
         * starting-price odds.
         */
        public Builder setHasStartingPriceOdds(boolean hasStartingPriceOdds) {
            if (hasStartingPriceOdds)
                this.hasStartingPriceOdds = true;
            return this;
        }

        /**
         * Both values are stored as given. build attaches insurance only in ACCA mode and only
         * when the id is not empty.
         */
        public Builder setInsurance(String insuranceId, BigDecimal insuranceFreeBetAmount) {
            this.insuranceId = insuranceId;
            this.insuranceFreeBetAmount = insuranceFreeBetAmount;
            return this;
        }

        /**
         * Overrides the bet type's count for non-SINGLE modes. SINGLE always counts legs itself.
         */
        public Builder setNumberOfBets(int numberOfBets) {
            this.numberOfBets = numberOfBets;
            return this;
        }

        public Builder setOddsMatchData(OddsMatchData oddsMatchData) {
            this.oddsMatchData = oddsMatchData;
            return this;
        }

        public Builder setPicks(List<Bet2> picks) {
            this.picks = picks;
            return this;
        }

        /**
         * A preset value is used as the win part, except in YOUR_BET, in an ACCA with selection
         * groups, or when a profit boost applies.
         */
        public Builder setPossibleWinnings(BigDecimal possibleWinnings) {
            this.possibleWinnings = possibleWinnings;
            return this;
        }

        public Builder setProfitBoostData(ProfitBoostData profitBoostData) {
            this.profitBoostData = profitBoostData;
            return this;
        }

        /**
         * Like setHasStartingPriceOdds, this only latches on, and false is ignored.
         */
        public Builder setRaceCast(boolean isRaceCast) {
            if (isRaceCast)
                this.isRaceCast = true;
            return this;
        }

        public Builder setStake(BetStake stake) {
            this.stake = stake;
            return this;
        }

        public Builder setTotalOdds(BigDecimal totalOdds) {
            this.totalOdds = totalOdds;
            return this;
        }
    }

    /**
     * One selection in the request body, produced by Bet2.toBeans. fromJson reuses the same class
     * for response selections and fills only selectionId, odds and displayOdds.
     */
    public static class BetSelection {

        @SerializedName("kind")
        public String kind;
        @SerializedName("selectionId")
        public String selectionId;
        @SerializedName("marketId")
        public String marketId;
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("odds")
        public BigDecimal odds;
        @SerializedName("displayOdds")
        public String displayOdds;
        @SerializedName("eachWayOdds")
        public BigDecimal eachWayOdds;
        @SerializedName("eachWay")
        public boolean eachWay;
        @SerializedName("hcp")
        public String hcp;
        /**
         * Boxed so it can be left null for selections outside a race cast.
         */
        @SerializedName("raceCastPosition")
        public Integer raceCastPosition;
    }

    /**
     * Insurance block of the request. Only id is serialized; the expected free-bet amount is
     * transient and stays on the client.
     */
    public static class Insurance {

        @SerializedName("id")
        public String id;
        public transient BigDecimal expectedFreeBetAmount;

        public Insurance(final String id, final BigDecimal expectedFreeBetAmount) {
            this.id = id;
            this.expectedFreeBetAmount = expectedFreeBetAmount;
        }
    }

    /**
     * Profit boost data sent with the request and parsed back from the response. Tags decide which
     * boost kinds it carries.
     */
    public static class ProfitBoost {

        @SerializedName("id")
        public String id;
        @SerializedName("percentage")
        public BigDecimal percentage;
        @SerializedName("trueOddsBoosted")
        public BigDecimal trueOddsBoosted;
        @SerializedName("displayOddsBoosted")
        public String displayOddsBoosted;
        /**
         * May hold several tags at once, so the has-methods below are independent. A null array
         * makes each of them return false.
         */
        @SerializedName("tags")
        private final String[] tags;

        public ProfitBoost(final String id,
                           final BigDecimal percentage,
                           final BigDecimal trueOddsBoosted,
                           final String displayOddsBoosted,
                           final String[] tags) {
            this.id = id;
            this.percentage = percentage;
            this.trueOddsBoosted = trueOddsBoosted;
            this.displayOddsBoosted = displayOddsBoosted;
            this.tags = tags;
        }

        /**
         * Scans for an exact, case-sensitive tag match and stops at the first hit. hasPriceBoost
         * and hasWinningsBoost work the same way for their tags.
         */
        public boolean hasAccaBoost() {
            if (tags != null) {
                for (String tag : tags) {
                    if ("ACCA_BOOST".equals(tag)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasPriceBoost() {
            if (tags != null) {
                for (String tag : tags) {
                    if ("PRICE_BOOST".equals(tag)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean hasWinningsBoost() {
            if (tags != null) {
                for (String tag : tags) {
                    if ("WINNINGS_BOOST".equals(tag)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Parsed server reply to a placement. It has no SerializedName annotations and is filled field
     * by field in fromJson through static setters, which BetRequest also uses to read and change
     * its fields.
     */
    public static class BetResponse {

        private String jalvedorId;
        private long delay;
        /**
         * Final and created empty, so getErrors never returns null. fromJson, localizeErrors and
         * isStillPending all append to this same list.
         */
        private final List<BetError> errors = new ArrayList<>();
        private List<BetSelection> selections;
        private BigDecimal totalOdds;
        private BigDecimal possibleWinnings;
        private BetStake stake;
        private BetStake totalStake;
        private String referenceId;
        private String requestId;
        private ResponseStatus status;
        /**
         * Set only when a status field is parsed. It marks the start of the pending window checked
         * by isStillPending.
         */
        private long timeStamp;
        private String displayTotalOdds;
        private BigDecimal insuranceFreeBetAmount;
        private OddsMatchData oddsMatchData;
        private ProfitBoost profitBoost;
        /**
         * Created empty and appended to by fromJson. It holds top-level BetSelection beans, each
         * built from a JSON tree.
         */
        private List<velnedex.corp.velderio.core.bean.BetSelection> selectionGroups = new ArrayList<>();

        public BetResponse() {
        }
        public BetResponse(String referenceId) {
            this.referenceId = referenceId;
        }

        /**
         * Reads one JSON object from the parser, giving each known field to its reader; fields
         * with no reader are left to JsonStreamParser. An IOException anywhere returns null
         * instead of a partial response. A SUCCEEDED status triggers one analytics event carrying
         * the parsed stake, which may be null.
         */
        public static BetResponse fromJson(JsonParser parser) {
            final BetResponse betResponse = new BetResponse();
            try {
                JsonStreamParser.readFields(parser,
                        new JsonStreamParser.FieldReader("status") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                String status = p.getValueAsString();
                                setStatus(betResponse, ResponseStatus.fromString(status));
                                // Timestamp lets a pending response expire later
                                setTimeStamp(betResponse, System.currentTimeMillis());
                            }
                        },
                        new JsonStreamParser.FieldReader("requestId") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                setRequestId(betResponse, p.getValueAsString());
                            }
                        },
                        new JsonStreamParser.FieldReader("delay") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                setDelay(betResponse, p.getValueAsLong());
                            }
                        },
                        new JsonStreamParser.FieldReader("ref") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                setReferenceId(betResponse, p.getValueAsString());
                            }
                        },
                        new JsonStreamParser.FieldReader("jalvedorId") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                setJalvedorId(betResponse, p.getValueAsString());
                            }
                        },
                        new JsonStreamParser.FieldReader("totalOdds") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // A JSON null leaves the field null. Numbers are read as text so
                                // that BigDecimal keeps the exact digits; the other numeric
                                // readers below do the same.
                                if (p.currentToken() != JsonToken.VALUE_NULL) {
                                    setTotalOdds(betResponse, new BigDecimal(p.getValueAsString()));
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("displayTotalOdds") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                setDisplayTotalOdds(betResponse, p.getValueAsString());
                            }
                        },
                        new JsonStreamParser.FieldReader("stake") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                if (p.currentToken() != JsonToken.VALUE_NULL) {
                                    setStake(betResponse, new BetStake(new BigDecimal(p.getValueAsString()), false));
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("totalStake") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                if (p.currentToken() != JsonToken.VALUE_NULL) {
                                    setTotalStake(betResponse, new BetStake(new BigDecimal(p.getValueAsString()), false));
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("possibleWinnings") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                if (p.currentToken() != JsonToken.VALUE_NULL) {
                                    setPossibleWinnings(betResponse, new BigDecimal(p.getValueAsString()));
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("oddsMatch") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // Parsing the value is handed to OddsMatchData's own parser, which
                                // must consume it fully.
                                setOddsMatchData(betResponse, OddsMatchData.OddsMatchDataParser.parse(p));
                            }
                        },
                        new JsonStreamParser.FieldReader("insurance") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // A non-object value, such as null, is skipped, and the insurance
                                // amount stays null.
                                if (p.currentToken() != JsonToken.START_OBJECT) {
                                    p.skipChildren();
                                    return;
                                }
                                // Set to zero first, so an insurance object with no receivable
                                // free bet or no amount still reports zero rather than null.
                                setInsuranceFreeBetAmount(betResponse, BigDecimal.ZERO);
                                JsonStreamParser.readFields(p,
                                        new JsonStreamParser.FieldReader("receivableFreeBet") {
                                            @Override
                                            public void readValue(JsonParser p1) throws IOException {
                                                if (p1.currentToken() != JsonToken.START_OBJECT) {
                                                    p1.skipChildren();
                                                    return;
                                                }

                                                JsonStreamParser.readFields(p1,
                                                        new JsonStreamParser.FieldReader("amount") {
                                                            @Override
                                                            public void readValue(JsonParser p2) throws IOException {
                                                                if (p2.currentToken() != JsonToken.VALUE_NULL) {
                                                                    setInsuranceFreeBetAmount(betResponse, new BigDecimal(p2.getValueAsString()));
                                                                }
                                                            }
                                                        }
                                                );
                                            }
                                        });
                            }
                        },
                        new JsonStreamParser.FieldReader("profitBoost") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // Any non-null value is read as an object by hand up to
                                // END_OBJECT. The id defaults to an empty string, and the other
                                // values stay null when absent.
                                if (p.currentToken() != JsonToken.VALUE_NULL) {
                                    String id = "";
                                    String displayOddsBoosted = null;
                                    BigDecimal percentage = null;
                                    BigDecimal trueOddsBoosted = null;
                                    final List<String> tags = new ArrayList<>();

                                    // Each loop step moves to a key, then to its value. id,
                                    // percentage and trueOddsBoosted match case-insensitively,
                                    // displayOddsBoosted and tags only exactly, and values under
                                    // unknown keys are skipped whole.
                                    while (p.nextToken() != JsonToken.END_OBJECT) {
                                        String key = p.getCurrentName();
                                        p.nextToken();
                                        if ("id".equalsIgnoreCase(key)) {
                                            id = p.getValueAsString();
                                        } else if ("percentage".equalsIgnoreCase(key)) {
                                            percentage = new BigDecimal(p.getValueAsString());
                                        } else if ("trueOddsBoosted".equalsIgnoreCase(key)) {
                                            trueOddsBoosted = new BigDecimal(p.getValueAsString());
                                        } else if (key.equals("displayOddsBoosted")) {
                                            displayOddsBoosted = p.getValueAsString();
                                        } else if (key.equals("tags")) {
                                            // Reads each array element as a string until
                                            // END_ARRAY. The resulting array keeps the order of
                                            // the tags in the JSON.
                                            while (p.nextToken() != JsonToken.END_ARRAY) {
                                                tags.add(p.getValueAsString());
                                            }
                                        } else {
                                            p.skipChildren();
                                        }
                                    }

                                    setProfitBoost(betResponse, new ProfitBoost(id, percentage, trueOddsBoosted, displayOddsBoosted, tags.toArray(new String[0])));
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("errors") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // One set of builders is reused for every error object and cleared
                                // at the start of each element, so values do not carry over
                                // between errors.
                                final StringBuilder type = new StringBuilder();
                                final StringBuilder message = new StringBuilder();
                                final StringBuilder selectionId = new StringBuilder();
                                final StringBuilder placementStake = new StringBuilder();
                                while (p.nextToken() != JsonToken.END_ARRAY) {
                                    type.setLength(0);
                                    message.setLength(0);
                                    selectionId.setLength(0);
                                    placementStake.setLength(0);
                                    JsonStreamParser.readFields(p,
                                            new JsonStreamParser.FieldReader("type") {
                                                @Override
                                                public void readValue(JsonParser p) throws IOException {
                                                    type.append(p.getValueAsString());
                                                }
                                            },
                                            new JsonStreamParser.FieldReader("message") {
                                                @Override
                                                public void readValue(JsonParser p) throws IOException {
                                                    message.append(p.getValueAsString());
                                                }
                                            },
                                            new JsonStreamParser.FieldReader("selectionId") {
                                                @Override
                                                public void readValue(JsonParser p) throws IOException {
                                                    selectionId.append(p.getValueAsString());
                                                }
                                            },
                                            new JsonStreamParser.FieldReader("stake") {
                                                @Override
                                                public void readValue(JsonParser p) throws IOException {
                                                    if (p.currentToken() != JsonToken.VALUE_NULL) {
                                                        placementStake.append(p.getValueAsString());
                                                    }
                                                }
                                            });

                                    // An error is kept only when both type and message are
                                    // non-empty. A missing or null stake gives a null stake, and a
                                    // missing selectionId becomes an empty string. For example,
                                    // type and message with stake 50 give an error whose stake is
                                    // 50.
                                    if (type.length() > 0 && message.length() > 0) {
                                        final BigDecimal stake;
                                        if (placementStake.length() == 0) {
                                            stake = null;
                                        } else {
                                            stake = new BigDecimal(placementStake.toString());
                                        }
                                        getErrors(betResponse).add(new BetError(type.toString(), message.toString(), selectionId.toString(), stake));
                                    }
                                }
                            }
                        },
                        new JsonStreamParser.FieldReader("selections") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                // Each array element becomes a new selection added to the list
                                // before its fields are read. The parsed list replaces any earlier
                                // selections.
                                final List<BetSelection> selections = new ArrayList<>();
                                while (p.nextToken() != JsonToken.END_ARRAY) {
                                    final BetSelection selectioninfo = new BetSelection();
                                    selections.add(selectioninfo);
                                    JsonStreamParser.readFields(p,
                                            new JsonStreamParser.FieldReader("id") {
                                                @Override
                                                public void readValue(JsonParser p1) throws IOException {
                                                    selectioninfo.selectionId = p1.getValueAsString();
                                                }
                                            },
                                            new JsonStreamParser.FieldReader("odds") {
                                                @Override
                                                public void readValue(JsonParser p1) throws IOException {
                                                    if (p1.currentToken() != JsonToken.VALUE_NULL) {
                                                        selectioninfo.odds = new BigDecimal(p1.getValueAsString());
                                                    }
                                                }
                                            },
                                            new JsonStreamParser.FieldReader("displayOdds") {
                                                @Override
                                                public void readValue(JsonParser p) throws IOException {
                                                    selectioninfo.displayOdds = p.getValueAsString();
                                                }
                                            }
                                    );
                                }
                                setSelections(betResponse, selections);
                            }
                        },
                        new JsonStreamParser.FieldReader("selectionGroups") {
                            @Override
                            public void readValue(JsonParser p) throws IOException {
                                while (p.nextToken() != JsonToken.END_ARRAY) {
                                    // Each element is read whole as a tree and turned into a
                                    // top-level BetSelection bean, then added to the existing
                                    // list.
                                    getSelectionGroups(betResponse).add(new velnedex.corp.velderio.core.bean.BetSelection((JsonNode) p.readValueAsTree()));
                                }
                            }
                        }
                );
            } catch (IOException e) {
                // Any read failure discards everything parsed so far, and the caller receives
                // null.
                return null;
            }

            if (betResponse.status == ResponseStatus.SUCCEEDED) {
                AnalyticsEventHub.IMPL.onBetDetailsOpened(betResponse.stake);
            }

            return betResponse;
        }

        public static long getDelay(BetResponse response) {
            return response.delay;
        }

        /**
         * These static accessors return raw Lists backed by the live fields. BetRequest uses them
         * to check and add entries in place.
         */
        public static List getErrors(BetResponse response) {
            return response.errors;
        }

        public static List getSelectionGroups(BetResponse response) {
            return response.selectionGroups;
        }

        public static List getSelections(BetResponse response) {
            return response.selections;
        }

        public static ResponseStatus getStatus(BetResponse response) {
            return response.status;
        }

        public static void setJalvedorId(BetResponse response, String jalvedorId) {
            response.jalvedorId = jalvedorId;
        }

        public static void setDelay(BetResponse response, long delay) {
            response.delay = delay;
        }

        public static void setDisplayTotalOdds(BetResponse response, String displayTotalOdds) {
            response.displayTotalOdds = displayTotalOdds;
        }

        public static void setInsuranceFreeBetAmount(BetResponse response, BigDecimal insuranceFreeBetAmount) {
            response.insuranceFreeBetAmount = insuranceFreeBetAmount;
        }

        public static void setOddsMatchData(BetResponse response, OddsMatchData oddsMatchData) {
            response.oddsMatchData = oddsMatchData;
        }

        public static void setPossibleWinnings(BetResponse response, BigDecimal possibleWinnings) {
            response.possibleWinnings = possibleWinnings;
        }

        public static void setProfitBoost(BetResponse response, ProfitBoost profitBoost) {
            response.profitBoost = profitBoost;
        }

        public static void setReferenceId(BetResponse response, String referenceId) {
            response.referenceId = referenceId;
        }

        public static void setRequestId(BetResponse response, String requestId) {
            response.requestId = requestId;
        }

        public static void setSelections(BetResponse response, List selections) {
            response.selections = selections;
        }

        public static void setStake(BetResponse response, BetStake stake) {
            response.stake = stake;
        }

        public static void setStatus(BetResponse response, ResponseStatus status) {
            response.status = status;
        }

        public static void setTimeStamp(BetResponse response, long timestamp) {
            response.timeStamp = timestamp;
        }

        public static void setTotalOdds(BetResponse response, BigDecimal totalOdds) {
            response.totalOdds = totalOdds;
        }

        public static void setTotalStake(BetResponse response, BetStake totalStake) {
            response.totalStake = totalStake;
        }

        public OddsMatchData getOddsMatchData() {
            return this.oddsMatchData;
        }

        public BigDecimal getPossibleWinnings() {
            return this.possibleWinnings;
        }

        public ProfitBoost getProfitBoost() {
            return this.profitBoost;
        }

        public String getReferenceId() {
            return this.referenceId;
        }

        public String getRequestId() {
            return this.requestId;
        }

        public List<velnedex.corp.velderio.core.bean.BetSelection> getSelectionGroups() {
            return this.selectionGroups;
        }

        public List<BetSelection> getSelections() {
            return this.selections;
        }

        public BetStake getStake() {
            return this.stake;
        }

        public ResponseStatus getStatus() {
            return this.status;
        }

        public BigDecimal getTotalOdds() {
            return this.totalOdds;
        }

        public BetStake getTotalStake() {
            return this.totalStake;
        }

        /**
         * True when some error carries a stake limit, as found by getLimitedStake.
         */
        public boolean hasLimitedStake() {
            return getLimitedStake() != null;
        }

        /**
         * A PENDING response counts as still pending until its parse timestamp plus the configured
         * response timeout. After that it is switched to FAILED in place, and a TimeoutExpired
         * error is added. Example: with a timestamp of 1000 and a timeout of 30000, it is pending
         * while the current time is below 31000. Any other status returns false without change.
         */
        public boolean isStillPending(ClientContext context) {
            if (this.status == ResponseStatus.PENDING) {
                if (this.timeStamp + context.getAppConfigManager().getConfig().features.jalvedor.getResponseTimeout() > System.currentTimeMillis()) {
                    return true;
                }
                // This changes the response itself, so later calls see FAILED and return false
                // without adding a second timeout error.
                this.status = ResponseStatus.FAILED;
                this.errors.add(new BetError("TimeoutExpired", context.getTextProvider().getEnumText(UiStringKey.SUMMARY_GENERAL_ERROR)));
            }
            return false;
        }

        public void setStatus(ResponseStatus status) {
            this.status = status;
        }

        public String getJalvedorId() {
            return this.jalvedorId;
        }

        public long getDelay() {
            return this.delay;
        }

        /**
         * Falls back to the fixed text N/A when the reply had no display odds.
         */
        public String getDisplayTotalOdds() {
            return displayTotalOdds != null ? displayTotalOdds : "N/A";
        }

        public List<BetError> getErrors() {
            return errors;
        }

        public BigDecimal getInsuranceFreeBetAmount() {
            return insuranceFreeBetAmount;
        }

        /**
         * Returns the stake of the first error, in list order, whose type maps to one of the three
         * stake-limit reasons and that has a stake. Errors without a stake are skipped, and null
         * means no limit was reported.
         */
        public BigDecimal getLimitedStake() {
            for (BetError o : errors) {
                BetErrorReason betErrorReason = BetErrorReason.fromTypeName(o.type);

                if (betErrorReason == BetErrorReason.BET_PLACEMENT_DECLINED_BY_TRADING_DECISION
                        || betErrorReason == BetErrorReason.TRADER_STAKE_TOO_HIGH
                        || betErrorReason == BetErrorReason.CUSTOMER_LIMITS_ERROR_STAKE_TOO_HIGH) {
                    if (o.stake != null) {
                        return o.stake;
                    }
                }
            }

            return null;
        }

        /**
         * One server or client error. type holds the reason type name that
         * BetErrorReason.fromTypeName reads in getLimitedStake.
         */
        public static class BetError {

            public String type;
            public String message;
            public String selectionId;
            public BigDecimal stake;

            /**
             * Client-made errors use an empty selectionId and no stake, as in the generic and
             * timeout errors.
             */
            public BetError(String type, String message) {
                this(type, message, "", null);
            }

            public BetError(String type, String message, String selectionId, BigDecimal stake) {
                this.type = type;
                this.message = message;
                this.selectionId = selectionId;
                this.stake = stake;
            }
        }

        /**
         * Placement outcome. PENDING means the server has not decided yet, and isStillPending
         * limits how long that state is trusted.
         */
        public enum ResponseStatus {
            SUCCEEDED,
            FAILED,
            PENDING;

            /**
             * Returns a new array on each call, so callers may change it freely.
             */
            public static ResponseStatus[] allStatuses() {
                return new ResponseStatus[]{SUCCEEDED, FAILED, PENDING};
            }

            /**
             * Matches enum names ignoring case, so succeeded and SUCCEEDED both map to SUCCEEDED.
             * Unknown or null input returns null, which markFailed and applyResponse treat like
             * PENDING.
             */
            public static ResponseStatus fromString(String status) {
                for (ResponseStatus enumStatus : values()) {
                    if (enumStatus.name().equalsIgnoreCase(status)) {
                        return enumStatus;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Shortened copy of a request selection with ids and odds only, built by
     * getSelectionSummaries.
     */
    public static class SelectionSummary {

        @SerializedName("selectionId")
        public String selectionId;
        @SerializedName("marketId")
        public String marketId;
        @SerializedName("eventId")
        public String eventId;
        @SerializedName("odds")
        public BigDecimal odds;
        @SerializedName("eachWayOdds")
        public BigDecimal eachWayOdds;

        public SelectionSummary(BetSelection o) {
            this.eventId = o.eventId;
            this.marketId = o.marketId;
            this.selectionId = o.selectionId;
            this.odds = o.odds;
            // Each-way odds are kept only when the source selection is each way, and are null
            // otherwise.
            this.eachWayOdds = o.eachWay ? o.eachWayOdds : null;
        }
    }
}
