/*
 * Builds the summary shown after a bet slip is placed, from the placed bets and their requests
 * keyed by id. The final buildSummary method is a template: subclasses supply the slip id, legs,
 * result sections and placement lines, and this class scans the requests for failures and splits
 * the picks into succeeded and failed sets. Static helpers build per-bet and per-selection
 * summaries and choose which profit boost applies. formatAmounts turns one request's stake and
 * winnings into display strings, adding a taxed return for horse racing picks when the brand
 * feature is on.
 */
package velnedex.corp.velderio.core.betting.data.bet_placement_summary;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse.ResponseStatus;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetErrorReason;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.JalvedorPresenter4;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PlacementSummaryFactory {

    protected static final int MIN_COLLAPSE_LEGS_COUNT = 6;

    public String getGeneralErrorMessage(ClientContext clientContext)
    {
        // Resolved through the context's text provider on each call, so it follows the client's
        // current texts.
        return clientContext.getTextProvider().getEnumText(UiStringKey.SUMMARY_GENERAL_ERROR);
    }

    public static String formatLegLabel(int legIndex, String position)
    {
        // For example, leg 3 with position "2" gives "3 @ 2".
        return String.valueOf(legIndex) + " " + "@" + " " + position;
    }

    public static boolean hasEachWayTerms(BetRequest betRequest) {
        // A request counts as each way when either each-way value is set, and not each way only
        // when both are null.
        return betRequest.eachWayTotalOdds != null || betRequest.eachWayPossibleWinnings != null;
    }

    public static BetPlacementSummaryData.Selection createBetSummary(final ClientContext clientContext, final String ccyCode, final Bet2 bet, BetRequest betRequest, BetType betPlacementMode) {
        // A succeeded response's boost replaces the requested one; a missing, failed or other
        // response keeps the boost from the request itself.
        final BetRequest.ProfitBoost profitBoost = betRequest.getResponse() != null && betRequest.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.SUCCEEDED ? betRequest.getResponse().getProfitBoost() : betRequest.getProfitBoost();

        // The boost is passed only for single placement, or for a system request whose bet type is
        // single. The last argument is still true whenever any boost exists, even when the boost
        // is withheld. The constructor gets the request's own placement mode, while the boost test
        // uses the parameter.
        BetPlacementSummaryData.Selection summary = new BetPlacementSummaryData.Selection(
                clientContext,
                ccyCode,
                bet,
                null,
                betRequest.getBetPlacementMode(),
                (betPlacementMode == BetType.SINGLE ||
                        (betRequest.getBetPlacementMode() == BetType.SYSTEM && betRequest.getBetType() == BetType2.SINGLE)) ? profitBoost : null, profitBoost != null);
        summary.setEachWay(hasEachWayTerms(betRequest));
        return summary;
    }

    /**
     * Creates a summary for a selected bet placement summary
     *
     * @param ccyCode       current code currency
     * @param selection     selected bet
     * @param bet           bet data
     * @param betPlacementMode bet type
     * @param raceCastId    race cast id
     * @return a configured new summary for the provided selected bet.
     */
     public static BetPlacementSummaryData.Selection createSelectionSummary(final ClientContext clientContext, final String ccyCode, final BetRequest.BetSelection selection, final Bet2 bet, BetType betPlacementMode, String raceCastId, BetRequest betRequest) {
        final BetRequest.ProfitBoost profitBoost = betRequest.getResponse() != null && betRequest.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.SUCCEEDED ? betRequest.getResponse().getProfitBoost() : betRequest.getProfitBoost();

        BetPlacementSummaryData.Selection summary = new BetPlacementSummaryData.Selection(
                clientContext,
                ccyCode,
                bet,
                selection,
                betPlacementMode,
                (betPlacementMode == BetType.SINGLE ||
                        (betRequest.getBetPlacementMode() == BetType.SYSTEM && betRequest.getBetType() == BetType2.SINGLE)) ? profitBoost : null, profitBoost != null);

        // The race cast id becomes the summary's bet id and may be null.
        summary.setBetId(raceCastId);
        summary.setEachWay(hasEachWayTerms(betRequest));
        return summary;
    }

    public static boolean anyFailed(List<BetPlacementSummaryData.SectionData> sections)
    {
        // Returns at the first section with success false, so an empty list gives false.
        for (BetPlacementSummaryData.SectionData section: sections)
        {
            if (!section.success)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isEventInPlay(final ClientContext clientContext, BetRequest.BetSelection selection) {
        // An event id not found in the context's events counts as not in play rather than failing.
        final Event event = clientContext.getEvents().getEventById(selection.eventId);
        return event != null && (event.isLive() || event.isInPlay());
    }

    public abstract String getSlipId(Map<String, BetRequest> betRequestMap);

    /**
     * buildSummary calls this after the error scan and passes the result straight into the
     * summary.
     */
    public abstract List<BetSummary> buildPlacementLines(ClientContext clientContext, List<Bet2> bets, Map<String, BetRequest> betRequestMap, BetType betPlacementMode);

    /**
     * The success flag of each returned section decides whether buildSummary scans the requests
     * for errors.
     */
    public abstract List<BetPlacementSummaryData.SectionData> buildResults(ClientContext clientContext, List<Bet2> bets, Map<String, BetRequest> betRequestMap, BetType betPlacementMode);

    public abstract List<BetPlacementSummaryData.SystemSummaryInfo> buildLegs(ClientContext clientContext, Map<String, BetRequest> batchById);

    /**
     * Legs and slip id are built first, then results. The results must come before the error scan
     * because anyFailed gates it. Placement lines and pick sets are built last, in the constructor
     * call.
     */
    public final BetPlacementSummaryData buildSummary(final ClientContext clientContext, List<Bet2> bets, Map<String, BetRequest> betRequestMap, BetType betPlacementMode) {
        final List<BetPlacementSummaryData.SystemSummaryInfo> legs = buildLegs(clientContext, betRequestMap);
        final BetPlacementSummaryData.SummaryInfo info = new BetPlacementSummaryData.SummaryInfo(getSlipId(betRequestMap), legs, bets.size());
        // The ordered set keeps the first-seen order of messages and drops repeats, while
        // internalErrors keeps every reason. For example, two requests without a response add the
        // general message once but UNKNOWN_REASON twice.
        final Set<String> uiErrors = new LinkedHashSet<>();
        final List<BetErrorReason> internalErrors = new ArrayList<>();
        final List<BetPlacementSummaryData.SectionData> results = buildResults(clientContext, bets, betRequestMap, betPlacementMode);
        final boolean anyFailed = anyFailed(results);
        int failedCount = 0;

        if (anyFailed) {
            for (final BetRequest betRequest : betRequestMap.values()) {
                // A request with no response is counted as failed with the general message, since
                // there is no status to check.
                if (betRequest.getResponse() == null) {
                    uiErrors.add(getGeneralErrorMessage(clientContext));
                    internalErrors.add(BetErrorReason.UNKNOWN_REASON);
                    failedCount++;
                    continue;
                }
                if (betRequest.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.FAILED) {
                    failedCount++;
                    // A failed response with a null or empty error list still yields one general
                    // message and one UNKNOWN_REASON.
                    if (CollectionUtils.isNullOrEmpty(betRequest.getResponse().getErrors())) {
                        uiErrors.add(getGeneralErrorMessage(clientContext));
                        internalErrors.add(BetErrorReason.UNKNOWN_REASON);
                        continue;
                    }
                    for (final BetRequest.BetResponse.BetError betError : betRequest.getResponse().getErrors()) {
                        uiErrors.add(betError.message);
                        internalErrors.add(BetErrorReason.fromTypeName(betError.type));
                    }
                } else {
                    // Every response that is not FAILED adds an empty string, which the set keeps
                    // only once.
                    uiErrors.add("");
                }
            }
        }

        // failedCount counts requests, not sections: those with no response plus those with a
        // FAILED status. The error summary exists only when some section failed.
        BetPlacementSummaryData.ErrorSummary error = anyFailed ? new BetPlacementSummaryData.ErrorSummary(betRequestMap.size(), failedCount, internalErrors) : null;

        return new BetPlacementSummaryData(betRequestMap, buildPlacementLines(clientContext, bets, betRequestMap, betPlacementMode), info, results, uiErrors, buildSelectionSets(clientContext, betRequestMap, betPlacementMode), betPlacementMode, error);
    }

    /**
     * Calculates the taxed return for a given response.
     *
     * @param response The response object containing the possible winnings.
     * @param freeBet  The free bet status.
     * @return The calculated taxed return, or null if it's not applicable.
     */
    public final BigDecimal calculateTaxedReturn(final BetRequest.BetResponse response, final boolean freeBet) {
        // The response and its possible winnings must be non-null here.
        final BigDecimal possibleWinnings = response.getPossibleWinnings();
        // Winnings of zero or less skip the tax calculation and give null.
        final BigDecimal taxedReturn = possibleWinnings.compareTo(BigDecimal.ZERO) > 0
                ? JalvedorPresenter4.calculateTaxReturn(possibleWinnings, response.getTotalStake().getStake(), freeBet)
                : null;
        // A computed return at or below the constant minimum is also reported as null.
        return taxedReturn != null && taxedReturn.compareTo(VelderioConstants.MIN_TAX_RETURN_AMOUNT) > 0
                ? taxedReturn
                : null;
    }

    public BetSummary.StakeInfo formatAmounts(final BetRequest betRequest, ClientContext clientContext) {

        // The currency symbol is the value passed as the currency code to every format call below.
        final String currencyCode = betRequest.getCurrencySymbol();
        BigDecimal totalStake;
        String singleStakeAmount;
        String possibleWinningsAmount;
        final String totalStakeAmount;
        final String stakeAmount;
        final BetRequest.BetResponse response = betRequest.getResponse();
        // Any freeBet value, whatever it holds, marks the bet as free for the tax calculation.
        final boolean freeBet = betRequest.freeBet != null;

        // Formatted from the per-bet amount before the branches below decide whether it is kept.
        singleStakeAmount = DecimalUtils.formatMoneyWith(clientContext, currencyCode, betRequest.amount, DecimalUtils::formatDecimal);

        if (response != null && response.getStatus() == ResponseStatus.SUCCEEDED) {
            // The numeric total stake returned later comes from the response when it succeeded,
            // otherwise from the request amount.
            totalStake = response.getTotalStake().getStake();
        } else {
            totalStake = betRequest.amount;
        }

        // With several bets the total is the response stake after success, or else the amount
        // times the bet count, such as 2.50 times 4 bets giving 10.00. The two branches use
        // different format calls, and stakeAmount stays null.
        if (betRequest.getNumberOfBets() > 1) {
            if (response != null && response.getStatus() == ResponseStatus.SUCCEEDED) {
                totalStake = response.getTotalStake().getStake();
                totalStakeAmount = DecimalUtils.formatMoneyWith(clientContext, currencyCode, totalStake, DecimalUtils::formatDecimal);
            } else {
                totalStake = betRequest.amount.multiply(new BigDecimal(betRequest.getNumberOfBets()));
                totalStakeAmount = DecimalUtils.formatMoney(clientContext, currencyCode, totalStake);
            }
            stakeAmount = null;
        } else {
            // a single bet shows only its own stake
            stakeAmount = singleStakeAmount;
            // For a single bet the per-bet and total strings are null, and only stakeAmount is
            // filled.
            singleStakeAmount = null;
            totalStakeAmount = null;
        }

        if (response != null && response.getStatus() == ResponseStatus.SUCCEEDED) {
            // Winnings of zero or less are shown as "-".
            if (response.getPossibleWinnings().compareTo(BigDecimal.ZERO) > 0) {
                possibleWinningsAmount = DecimalUtils.formatMoney(clientContext, currencyCode, response.getPossibleWinnings());
            } else {
                possibleWinningsAmount = "-";
            }
        } else {
            // If the comparison throws, the raw requested winnings are formatted instead, without
            // the "-" substitution.
            try {
                if (betRequest.possibleWinnings.compareTo(BigDecimal.ZERO) > 0) {
                    possibleWinningsAmount = DecimalUtils.formatMoney(clientContext, currencyCode, betRequest.possibleWinnings);
                } else {
                    possibleWinningsAmount = "-";
                }
            } catch (Exception ignore) {
                possibleWinningsAmount = DecimalUtils.formatMoney(clientContext, currencyCode, betRequest.possibleWinnings);
            }
        }

        // Make sure we have selected at least 1 horse racing pick
        List<Bet2> betList = new ArrayList<>();
        boolean showTaxedReturn = false;
        boolean shouldShowTaxedReturn = false;
        String formattedTaxedReturnAmount = null;

        // The taxed return is worked out only with the tax scratch feature on and a succeeded
        // response. Otherwise both flags stay false and the amount stays null.
        if (clientContext.getBrandConfig().getFeatures().isTaxScratchEnabled() && response != null && response.getStatus() == ResponseStatus.SUCCEEDED) {
            final Map<String, String> errorTypeById = new HashMap<>();
            // A later error for the same selection id overwrites the earlier type.
            for (final BetResponse.BetError betError : response.getErrors()) {
                errorTypeById.put(betError.selectionId, betError.type);
            }

            // Keeps horse racing picks whose state id has no error type recorded in the response.
            CollectionUtils.filterInto(betRequest.getBetPickList(), betList, bet -> bet.sport == SportType.HORSE_RACING && errorTypeById.get(bet.getState().id) == null);
            showTaxedReturn = !betList.isEmpty();

            if (showTaxedReturn) {
                final BigDecimal taxedReturn = calculateTaxedReturn(response, freeBet);

                formattedTaxedReturnAmount = taxedReturn != null
                        ? DecimalUtils.formatMoney(clientContext, currencyCode, taxedReturn)
                        : null;
                // Shown only when the winnings text is not "-" and a taxed return was computed.
                shouldShowTaxedReturn = !Objects.equals(possibleWinningsAmount, "-") && taxedReturn != null;
            }
        }

        // A TaxedReturnInfo is always attached, even when the feature is off, so readers need not
        // handle a missing one.
        return new BetSummary.StakeInfo(totalStake, stakeAmount, singleStakeAmount, totalStakeAmount, possibleWinningsAmount, new BetSummary.TaxedReturnInfo(showTaxedReturn, formattedTaxedReturnAmount, shouldShowTaxedReturn));
    }

    public BetPlacementSummaryData.PicksData buildSelectionSets(final ClientContext clientContext, Map<String, BetRequest> betRequestMap, BetType betPlacementMode) {

        Set<BetPlacementSummaryData.PicksData.Pick> successfully = new HashSet<>();
        Set<BetPlacementSummaryData.PicksData.Pick> errorPicks = new HashSet<>();

        for (BetRequest betRequest : betRequestMap.values()) {
            BetRequest.BetResponse response = betRequest.getResponse();
            // Any non-null status other than FAILED counts as success here.
            if (response != null && response.getStatus() != BetResponse.ResponseStatus.FAILED) {
                // A race cast becomes one pick keyed by its race cast id, using the event of the
                // first returned selection (or of the request's first selection when none is
                // returned) and never marked in play.
                if (betRequest.getRaceCastId() != null) {
                    successfully.add(new BetPlacementSummaryData.PicksData.Pick(betRequest.type, betRequest.getRaceCastId(), false, CollectionUtils.isNullOrEmpty(response.getSelections()) ? betRequest.bets.iterator().next().eventId : response.getSelections().get(0).eventId));
                } else if (response.getSelections() != null) {
                    for(BetRequest.BetSelection betSelection : response.getSelections()) {
                        successfully.add(new BetPlacementSummaryData.PicksData.Pick(betRequest.type, betSelection.selectionId, isEventInPlay(clientContext, betSelection), betSelection.eventId));
                    }
                }
            } else {
                if (betRequest.getRaceCastId() != null) {
                    // The pick takes the event of the first requested selection, so the request's
                    // bets must not be empty.
                    errorPicks.add(new BetPlacementSummaryData.PicksData.Pick(betRequest.type, betRequest.getRaceCastId(), false, betRequest.bets.iterator().next().eventId));
                } else { //if error => save actual picks
                    for (BetRequest.BetSelection selection : betRequest.bets) {
                        // Each requested selection gets its own in-play lookup, unlike race casts,
                        // which are never marked in play.
                        errorPicks.add(new BetPlacementSummaryData.PicksData.Pick(betRequest.type, selection.selectionId, isEventInPlay(clientContext, selection), selection.eventId));
                    }
                }
            }
        }
        // Picks are held in hash sets, so their order is not kept.
        return new BetPlacementSummaryData.PicksData(successfully, errorPicks);
    }
}
