/*
 * Builds the placement-confirmation view for an accumulator by reading only the first request in
 * the given map and choosing response data when placement succeeded and request data otherwise.
 * buildPlacementLines turns that request into exactly one BetSummary whose picks are bet-builder
 * groups, placed selections or unplaced bet summaries, gathering boost types and x-up market items
 * from them as it goes. buildResults produces a flat single section of selection summaries, and
 * getSlipId exposes the jalvedor id of a successful placement. The factory helpers inherited from
 * PlacementSummaryFactory do the per-selection formatting.
 */
package velnedex.corp.velderio.core.betting.data.bet_placement_summary;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.OddsMatchData;
import velnedex.corp.velderio.core.betting.Promotion;
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a single {@link BetSummary} of type ACCA from the first {@link BetRequest}.
 */
public class AccaPlacementSummary extends PlacementSummaryFactory {

    /**
     * Reads the first value of the map, so an empty map throws NoSuchElementException from the
     * iterator; callers must pass at least one request.
     */
    @Override
    public String getSlipId(Map<String, BetRequest> betRequests) {
        BetRequest.BetResponse response = betRequests.values().iterator().next().getResponse();
        if (response != null && response.getStatus() == BetRequest.BetResponse.ResponseStatus.SUCCEEDED && response.getJalvedorId() != null) {
            return response.getJalvedorId();
        }
        // An empty string, not null, is returned when there is no response, placement did not
        // succeed, or no jalvedor id came back.
        return "";
    }

    @Override
    public List<BetPlacementSummaryData.SystemSummaryInfo> buildLegs(ClientContext context, Map<String, BetRequest> betRequests) {
        return null;
    }

    @Override
    public List<BetSummary> buildPlacementLines(ClientContext context, List<Bet2> bets, Map<String, BetRequest> betRequests, BetType betType) {

        // The config may be null; the insurance and confirmation-option lookups below both check
        // for that before use.
        AppConfig config = context.getAppConfigManager().getAppConfig();
        // Like getSlipId, this has no guard for an empty map, unlike buildResults, which returns
        // early.
        BetRequest betRequest = betRequests.values().iterator().next();
        // True when the request carries no selection groups (null or empty); the whole
        // pick-building branch below switches on it.
        boolean singlesAconvertedToSelectionsGroup = CollectionUtils.isNullOrEmpty(betRequest.selectionsGroups);

        BetRequest.BetResponse betResponse = betRequest.getResponse();
        boolean success = betResponse != null && betResponse.getStatus() == BetRequest.BetResponse.ResponseStatus.SUCCEEDED;

        // On success the profit boost and odds-match data come from the response; on failure or
        // with no response they fall back to what was requested.
        BetRequest.ProfitBoost profitBoost = (betResponse != null && success) ? betResponse.getProfitBoost() : betRequest.getProfitBoost();
        OddsMatchData oddsMatching = betResponse != null && success ? betResponse.getOddsMatchData() : betRequest.getOddsMatchData();

        String errorMessage = null;
        String outcomeStr = null;
        BigDecimal totalStake = BigDecimal.ZERO;
        String jalvedorId = null;
        if (success) {
            outcomeStr = betResponse.getDisplayTotalOdds();
            if (betResponse.getTotalOdds() != null) {
                totalStake = betResponse.getTotalOdds();
            }
            jalvedorId = betResponse.getJalvedorId();
        } else {
            // Starts from the general error text and is replaced by the first response error's
            // message only when the response exists and lists errors.
            errorMessage = getGeneralErrorMessage(context);
            if (betResponse != null && !betResponse.getErrors().isEmpty()) {
                errorMessage = betResponse.getErrors().iterator().next().message;
            }
            outcomeStr = betRequest.displayTotalOdds;
            totalStake = betRequest.totalOdds != null ? betRequest.totalOdds : BigDecimal.ZERO;
        }

        final String boostedOdds;
        boolean hasPriceBoost = false;
        // When there is no usable price boost, boostedOdds just repeats the plain display odds, so
        // both odds fields are always filled with the same value in that case.
        if (profitBoost != null && profitBoost.displayOddsBoosted != null && profitBoost.hasPriceBoost()) {
            boostedOdds = profitBoost.displayOddsBoosted;
            hasPriceBoost = true;
        } else {
            boostedOdds = outcomeStr;
        }

        // holds both pick builders and placed selection summaries
        List picks = new ArrayList<>();
        Set<BoostType> boosts = EnumSet.noneOf(BoostType.class);
        List<AppConfig.Features2.Markets.MarketItem> xUpMarketItems = new ArrayList<>();
        // Seeds the boost set from active jalvedor promotions other than insurance, mapped to
        // their promotion type; insurance is added separately below only when an amount is
        // resolved.
        boosts.addAll(CollectionUtils.mapAll(CollectionUtils.filterInto(Promotion.Companion.getJalvedorPromotions(context.getBettingManager()), new ArrayList<>(), (b) -> b.isActive() && !(b instanceof Promotion.Insurance)), (promotion) -> promotion.getPromotionType(context)));

        final BigDecimal insuranceFreeBetAmount;
        // Resolves the insurance amount: off or no config gives null; on success it is the
        // response amount; on failure it is the request's expected free bet amount, or zero if
        // that is null, or null if the request has no insurance at all.
        if (config != null && config.features.insurance.isEnabled(context)) {
            if (success) {
                insuranceFreeBetAmount = betResponse.getInsuranceFreeBetAmount();
            } else {
                if (betRequest.getInsurance() != null) {
                    BigDecimal expectedFreeBetAmount = betRequest.getInsurance().expectedFreeBetAmount;
                    insuranceFreeBetAmount = expectedFreeBetAmount != null ? expectedFreeBetAmount : BigDecimal.ZERO;
                } else {
                    insuranceFreeBetAmount = null;
                }
            }
        } else {
            insuranceFreeBetAmount = null;
        }

        // A zero amount still counts as insurance here; only null leaves INSURANCE out of the
        // boost set.
        if (insuranceFreeBetAmount != null) {
            boosts.add(BoostType.INSURANCE);
        }

        if (!singlesAconvertedToSelectionsGroup) {
            for (int i = 0; i < betRequest.selectionsGroups.size(); i++) {
                BetSelection betSelectionsGroup = betRequest.selectionsGroups.get(i);
                if (success) {
                    // prefer the matching group from the response, fall back to the requested one
                    BetSelection matchingGroup = BetSelection.Companion.findBySelectionIds(betResponse.getSelectionGroups(), betSelectionsGroup.getSelections());
                    if (matchingGroup != null) {
                        betSelectionsGroup = matchingGroup;
                    }
                }
                BetSelection finalBetSelectionsGroup = betSelectionsGroup;
                // Groups with two or more selections become bet-builder picks; single-selection
                // groups become ordinary selection summaries, placed or unplaced.
                if (betSelectionsGroup.getSelections().size() > 1) {
                    // Keeps the bets whose state id appears in this group, preserving the order of
                    // the bets list.
                    List<Bet2> filtered = CollectionUtils.filterInto(bets, new ArrayList<>(), (b) -> finalBetSelectionsGroup.getSelections().contains(b.getState().id));
                    // These copies exist only so the lambda below can add to the shared boost set
                    // and x-up list; the additions land in the same collections used for the
                    // summary.
                    List<AppConfig.Features2.Markets.MarketItem> finalXUpMarketItems = xUpMarketItems;
                    Set<BoostType> finalBoosts = boosts;
                    List<BetDataPickBetBuilder.Leg> legs = CollectionUtils.mapAll(filtered, (bet) -> {
                        finalBoosts.addAll(BetFeature.Companion.toBoostTypes(bet.betPromotionTypes));
                        // The x-up item is added even when it is null, so the list can hold null
                        // entries.
                        finalXUpMarketItems.add(bet.xUpItem);
                        return new BetDataPickBetBuilder.Leg(bet.getState().id, bet.getTitle(), null, bet.marketName,
                                bet.marketType, bet.marketID, BetStatus.OPEN,
                                null, bet.betPromotionTypes,
                                bet.xUpItem != null ? bet.xUpItem.scoreLead : null, null);
                    });
                    // Event id, name and sport come from the first matching bet; with no match
                    // they become empty strings and SportType.UNKNOWN.
                    String eventId = filtered.isEmpty() ? "" : filtered.get(0).eventID;
                    String eventName = filtered.isEmpty() ? "" : filtered.get(0).eventName;
                    String totalOdds = betSelectionsGroup.getDisplayOdds();
                    String oddsBoosted = null;
                    BigDecimal profitBoostPercentage = BigDecimal.ZERO;
                    // Boosted odds sit on the pick only when the request has exactly one group;
                    // with two groups each pick gets null odds and zero percentage, and the boost
                    // moves to the summary level instead.
                    if (profitBoost != null && profitBoost.displayOddsBoosted != null && profitBoost.percentage != null && profitBoost.hasPriceBoost() && betRequest.selectionsGroups.size() == 1) {
                        oddsBoosted = profitBoost.displayOddsBoosted;
                        profitBoostPercentage = profitBoost.percentage;
                    }
                    // On failure jalvedorId is null, so the id reads "bb_null". The boolean after
                    // profitBoostPercentage is true only for the last group.
                    picks.add(new BetDataPickBetBuilder("bb_" + jalvedorId, eventId, filtered.isEmpty() ? SportType.UNKNOWN : filtered.get(0).sport, eventName, legs, totalOdds, oddsBoosted, profitBoostPercentage, i == betRequest.selectionsGroups.size() - 1, false, true, BetStatus.OPEN, false));
                } else if (success) {
                    // Looks up both the response selection and the bet by the group's only
                    // selection id; if either is missing the group adds no pick.
                    String selectionId = betSelectionsGroup.getSelections().get(0);
                    BetRequest.BetSelection resultSelection = CollectionUtils.findFirst(betResponse.getSelections(), r -> r.selectionId.equals(selectionId));
                    Bet2 bet = CollectionUtils.findFirst(bets, b -> b.getState().id.equals(selectionId));
                    if (bet != null && resultSelection != null) {
                        BetPlacementSummaryData.Selection placedSelection = createSelectionSummary(context,
                                resultSelection.selectionId, resultSelection, bet, betType, null, betRequest);
                        boosts.addAll(BetFeature.Companion.toBoostTypes(placedSelection.betPromotionTypes));
                        xUpMarketItems.add(placedSelection.xUpItem);
                        picks.add(placedSelection);
                    }
                } else {
                    // On failure the pick is built from the requested bet, found by the same
                    // selection id.
                    String selectionId = betSelectionsGroup.getSelections().get(0);
                    Bet2 bet = CollectionUtils.findFirst(bets, b -> b.getState().id.equals(selectionId));
                    if (bet != null) {
                        picks.add(createBetSummary(context, bet.betID, bet, betRequest, betType));
                    }
                }
            }
        } else {
            if (success) {
                // Response selections and bets are paired by index, so bets must have at least as
                // many entries as the response has selections, in the same order, or bets.get
                // throws.
                for (int i = 0; i < betResponse.getSelections().size(); i++) {
                    BetRequest.BetSelection selection = betResponse.getSelections().get(i);
                    Bet2 bet = bets.get(i);
                    BetPlacementSummaryData.Selection placedSelection = createSelectionSummary(context,
                            selection.selectionId, selection, bet, betType, null, betRequest);
                    boosts.addAll(BetFeature.Companion.toBoostTypes(placedSelection.betPromotionTypes));
                    xUpMarketItems.add(placedSelection.xUpItem);
                    picks.add(placedSelection);
                }
            } else {
                // Unplaced bets are all summarised from the request, with no boost or x-up
                // collection.
                for (Bet2 bet : bets) {
                    picks.add(createBetSummary(context, bet.betID, bet, betRequest, betType));
                }
            }
        }

        BigDecimal profitBoostPercentage = null;
        BigDecimal profitBoostTrueOdds = null;
        // Summary-level boost values are set with no groups or with more than one group; with
        // exactly one group they stay null because the single pick already carries them.
        if (profitBoost != null && (singlesAconvertedToSelectionsGroup || betRequest.selectionsGroups.size() > 1)) {
            profitBoostPercentage = profitBoost.percentage;
            profitBoostTrueOdds = profitBoost.trueOddsBoosted;
        }
        // Counts groups when present, otherwise the request's bets; for example three requested
        // bets with no groups gives 3.
        int selectionsGroupsSize = !singlesAconvertedToSelectionsGroup ? betRequest.selectionsGroups.size() : betRequest.bets.size();

        boolean hasFreeBet = betRequest.freeBet != null;

        boolean hasEachWaysTerms = hasEachWayTerms(betRequest);

        AppConfig.JalvedorConfirmation.ConfirmationOptions confirmationOptions;
        if (config != null) {
            confirmationOptions = config.features.jalvedorConfirmation.getOptions(context, AppConfig.JalvedorConfirmation.ConfirmationOptions.class);
        } else {
            confirmationOptions = null;
        }
        // Collapsing needs success, six or more bets and the config option; five bets never
        // collapse, whatever the option says.
        boolean collapsed = success && bets.size() >= 6 && confirmationOptions != null && confirmationOptions.collapsed;
        // The profit-boost flag is true only for a percentage above zero, so a null or zero
        // percentage gives false; possible winnings are read from any response, failed or not, and
        // are zero without one.
        BetSummary betSummary = new BetSummary(jalvedorId, betRequest.ref, null, BetType2.ACCA, errorMessage, outcomeStr, boostedOdds, totalStake, formatAmounts(betRequest, context), hasFreeBet, hasEachWaysTerms, hasPriceBoost, profitBoostPercentage, profitBoostPercentage != null && profitBoostPercentage.compareTo(BigDecimal.ZERO) > 0, profitBoostTrueOdds, oddsMatching, profitBoost, betResponse != null ? betResponse.getPossibleWinnings() : BigDecimal.ZERO, selectionsGroupsSize, picks, boosts, BetFeature.xUpItemsFor(xUpMarketItems), collapsed);
        // Set after construction; null when insurance is off or the failed request had no
        // insurance.
        betSummary.setInsuranceAmount(insuranceFreeBetAmount);
        // Always a one-element list, whatever the number of groups or bets.
        return Collections.singletonList(betSummary);
    }

    @Override
    public List<BetPlacementSummaryData.SectionData> buildResults(ClientContext context, List<Bet2> bets, Map<String, BetRequest> betRequests, BetType betType) {

        List<BetPlacementSummaryData.SectionData> sections = new ArrayList<>();
        // An empty map yields an empty section list rather than an exception.
        if (betRequests.isEmpty()) {
            return sections;
        }
        List<BetPlacementSummaryData.Selection> selections = new ArrayList<>();

        BetRequest betRequest = betRequests.values().iterator().next();
        BetRequest.BetResponse response = betRequest.getResponse();
        if (response != null && response.getStatus() == BetRequest.BetResponse.ResponseStatus.SUCCEEDED) {
            // Same index pairing as in buildPlacementLines: bets must cover every response
            // selection in order.
            for (int i = 0, selectionsSize = response.getSelections().size(); i < selectionsSize; i++) {
                BetRequest.BetSelection selection = response.getSelections().get(i);
                Bet2 bet = bets.get(i);
                selections.add(createSelectionSummary(context,
                        selection.selectionId, selection, bet, betType, null, betRequest));
            }
            // The true flag marks this as the successful section; prepack ids are attached only
            // here, not to the failed section built below.
            BetPlacementSummaryData.SectionData sectionData = new BetPlacementSummaryData.SectionData(true, selections);
            sectionData.setPrepackIds(betRequest.getPrepackIds());
            sections.add(sectionData);
        } else {
            for (Bet2 bet : bets) {
                // On failure, or with no response at all, every bet is summarised from the request
                // in a section flagged false.
                selections.add(createBetSummary(context, bet.betID, bet, betRequest, betType));
            }
            sections.add(new BetPlacementSummaryData.SectionData(false, selections));
        }
        return sections;
    }
}
