/*
 * Turns a map of placed bet requests, with their responses, into the data shown after placement:
 * one summary line per request, grouped success and failure sections, and per-type stake and
 * return rows. Each builder walks placements.values() in the map's iteration order. It pairs
 * request or response selections with the supplied Bet2 list, either by id or, for singles in
 * buildResults, by position. The response status decides whether figures come from the response
 * (SUCCEEDED) or from the request (anything else, including no response). The methods keep no
 * state between calls, so they can be called in any order.
 */
package velnedex.corp.velderio.core.betting.data.bet_placement_summary;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BetFeature;
import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.AppConfig.JalvedorConfirmation.Config;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse;
import velnedex.corp.velderio.core.bean.BetRequest.BetResponse.ResponseStatus;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData.SectionData;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData.SystemSummaryInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BetSummaryBuilder extends PlacementSummaryFactory {

    @Override
    public String getSlipId(Map<String, BetRequest> betRequestMap) {
        return null;
    }

    /**
     * A request with no system type is ACCA only when its type is "combo" in any letter case, so
     * "COMBO" gives ACCA; any other type, null included, gives SINGLE. A request with a system
     * type is mapped by BetType2.fromSystemType.
     */
    public static BetType2 resolveBetType(BetRequest betRequest) {
        String systemType = betRequest.systemType;
        BetType2 result;
        if (systemType == null) {
            if ("combo".equalsIgnoreCase(betRequest.type)) {
                result = BetType2.ACCA;
            } else {
                result = BetType2.SINGLE;
            }
        } else {
            result = BetType2.fromSystemType(systemType);
        }
        return result;
    }

    @Override
    public List<BetSummary> buildPlacementLines(ClientContext context,
                                                List<Bet2> bets,
                                                Map<String, BetRequest> placements,
                                                BetType betType) {
        List<BetSummary> betSummaryList = new ArrayList<>();

        for (BetRequest betRequest : placements.values()) {
            // Only accumulators show combined display odds; every other type starts with an empty
            // string, which singles later replace with their first selection's odds.
            String displayOdds = betRequest.getBetType() == BetType2.ACCA ? betRequest.displayTotalOdds : "";
            BigDecimal totalOdds = betRequest.totalOdds;
            List<BetPlacementSummaryData.Selection> selections = new ArrayList<>();

            BetResponse response = betRequest.getResponse();

            String slipId = response == null ? null : response.getJalvedorId();
            // Any status other than SUCCEEDED, or a missing response, sends the request down the
            // failure path below.
            boolean betRequestSucceeded = response != null && response.getStatus() == ResponseStatus.SUCCEEDED;

            Set<BoostType> appliedBoosts = EnumSet.noneOf(BoostType.class);
            List<AppConfig.Features2.Markets.MarketItem> marketItems = new ArrayList<>();
            String message = null;
            if (betRequestSucceeded) {
                // On success the response's selections are used. Each one is matched to a bet
                // whose state id equals the selection id, and selections with no matching bet are
                // left out.
                for (BetRequest.BetSelection selection : response.getSelections()) {
                    Bet2 bet = CollectionUtils.findFirst(bets, bet2 -> bet2.getState().id.equals(selection.selectionId));
                    if (bet != null) {
                        BetPlacementSummaryData.Selection betSummary = createSelectionSummary(
                                context,
                                betRequest.ref + "_" + selection.selectionId,
                                selection,
                                bet,
                                betType,
                                null,
                                betRequest);
                        // Boost types and xUp market items are gathered from every matched
                        // selection so the whole line carries them.
                        appliedBoosts.addAll(BetFeature.Companion.toBoostTypes(betSummary.betPromotionTypes));
                        marketItems.add(betSummary.xUpItem);
                        selections.add(betSummary);
                    }
                }
            } else {
                // On failure the request's own selection summaries are used instead, and the
                // summary key is built from the bet's betID rather than the selection id.
                for (BetRequest.SelectionSummary selection : betRequest.getSelectionSummaries()) {
                    Bet2 bet = CollectionUtils.findFirst(bets, bet2 -> bet2.getState().id.equals(selection.selectionId));
                    if (bet != null) {
                        selections.add(createBetSummary(context, betRequest.ref + "_" + bet.betID, bet, betRequest, betType));
                    }
                }
                // The first response error wins; when there is no response or its error list is
                // empty, the general error text is used.
                if (response != null && !response.getErrors().isEmpty()) {
                    message = response.getErrors().get(0).message;
                } else {
                    message = getGeneralErrorMessage(context);
                }
            }

            boolean boostedOddsShown = false;
            String odds = displayOdds;
            // A single takes its odds from its first selection, using boosted odds when present.
            // For example, boosted "5/2" over plain "2/1" shows "5/2", while totalOdds is replaced
            // by that selection's original odds value.
            if (betRequest.getBetType() == BetType2.SINGLE && !selections.isEmpty()) {
                boostedOddsShown = selections.get(0).boostedOdds != null;
                odds = boostedOddsShown ? selections.get(0).boostedOdds : selections.get(0).odds;
                totalOdds = selections.get(0).originalOddsValue;
            }

            BigDecimal betBoostValue = BigDecimal.ZERO;
            BigDecimal betBoostStake = null;

            // A successful request reports the boost the response confirmed; otherwise the boost
            // attached to the request is shown.
            BetRequest.ProfitBoost profitBoost = betRequestSucceeded ? response.getProfitBoost() : betRequest.getProfitBoost();
            if (profitBoost != null && betRequest.getBetType() == BetType2.ACCA) {
                betBoostValue = profitBoost.percentage;
                betBoostStake = profitBoost.trueOddsBoosted;

                // Only one boost type is recorded, checked in the order price, winnings, acca.
                if (profitBoost.hasPriceBoost()) {
                    appliedBoosts.add(BoostType.PRICE_BOOST);
                } else if (profitBoost.hasWinningsBoost()) {
                    appliedBoosts.add(BoostType.WINNING_BOOST);
                } else if (profitBoost.hasAccaBoost()) {
                    appliedBoosts.add(BoostType.ACCA_BOOST);
                }
            }
            AppConfig appConfig = context.getAppConfigManager().getAppConfig();
            Config config = null;
            // With no app config, config stays null and the line is never collapsed.
            if (appConfig != null) {
                config = appConfig.features.jalvedorConfirmation.getConfig(
                        context,
                        Config.class
                );
            }

            // The threshold counts the whole bets list, not this request's selections. Five bets
            // never collapse; six or more collapse only on success with the collapsed flag set.
            boolean collapse = betRequestSucceeded && bets.size() >= 6 && config != null && config.collapsed;

            // The boost-present flag is true only for a positive percentage, and the null check
            // covers a boost whose percentage is null. Possible winnings fall back to zero when
            // there is no response.
            BetSummary betSummary = new BetSummary(
                    slipId,
                    betRequest.ref,
                    null,
                    betRequest.getBetType(),
                    message,
                    displayOdds,
                    odds,
                    totalOdds,
                    formatAmounts(betRequest, context),
                    betRequest.freeBet != null,
                    hasEachWayTerms(betRequest),
                    boostedOddsShown,
                    betBoostValue,
                    betBoostValue != null && betBoostValue.compareTo(BigDecimal.ZERO) > 0,
                    betBoostStake,
                    null,
                    profitBoost,
                    response != null ? response.getPossibleWinnings() : BigDecimal.ZERO,
                    betRequest.bets.size(),
                    selections,
                    appliedBoosts,
                    BetFeature.xUpItemsFor(marketItems), collapse);

            betSummaryList.add(betSummary);
        }

        return betSummaryList;
    }

    @Override
    public List<SectionData> buildResults(ClientContext context,
                                          List<Bet2> bets,
                                          Map<String, BetRequest> placements,
                                          BetType betType) {
        List<SectionData> sectionDataList = new ArrayList<>();

        // These counters record how many requests of each type succeeded or failed, keeping the
        // order in which each type was first seen.
        Map<BetType2, Integer> successGroups = new LinkedHashMap<>();
        Map<BetType2, Integer> failGroups = new LinkedHashMap<>();
        // Single-bet selections and multi-leg selections are collected apart, each keyed by
        // selection id, and merged after the loop.
        Map<String, BetPlacementSummaryData.Selection> eachWaySelectionsMap = new LinkedHashMap<>();
        Map<String, BetPlacementSummaryData.Selection> selectionsMap = new LinkedHashMap<>();
        int failedBetsCount = 0;
        // betIndex pairs singles with bets by position. It advances for failed singles too, so
        // later singles stay aligned with the bets list.
        int betIndex = 0;


        for (BetRequest betRequest : placements.values()) {
            BetType2 betType2 = resolveBetType(betRequest);
            BetResponse response = betRequest.getResponse();
            if (response != null && response.getStatus() == ResponseStatus.SUCCEEDED) {
                if (betType2 == BetType2.SINGLE) {
                    // The index is clamped to the last bet, so with 3 bets an index of 5 picks
                    // bets.get(2). The bets list must be non-empty when any single succeeds.
                    Bet2 bet = bets.get(Math.min(betIndex, bets.size() - 1));
                    // Only the first response selection of a single is summarised.
                    BetRequest.BetSelection betSelection = response.getSelections().get(0);
                    BetPlacementSummaryData.Selection selection = createSelectionSummary(
                            context,
                            betRequest.ref + "_" + betSelection.selectionId,
                            betSelection,
                            bet,
                            betType,
                            null, betRequest);
                    eachWaySelectionsMap.put(selection.selectionId, selection);
                    betIndex++;
                } else {
                    for (BetRequest.BetSelection selection : response.getSelections()) {
                        String currentId = selection.selectionId;
                        Bet2 bet = null;
                        // No break here: if several bets share the current id, the last one in the
                        // list is used.
                        for (Bet2 bet2 : bets) {
                            if (currentId.equals(bet2.getCurrentId())) {
                                bet = bet2;
                            }
                        }
                        if (bet != null) {
                            BetPlacementSummaryData.Selection betSelection = createSelectionSummary(
                                    context,
                                    betRequest.ref + "_" + selection.selectionId,
                                    selection,
                                    bet,
                                    betType,
                                    null, betRequest);
                            // Once an each-way version of a selection is stored it is kept. A
                            // later multiple that repeats the same selection only replaces a
                            // non-each-way entry.
                            if (selectionsMap.containsKey(currentId) && selectionsMap.get(currentId).isEachWay())
                                betSelection = selectionsMap.get(currentId);
                            selectionsMap.put(currentId, betSelection);
                        }
                    }
                }
                // A missing count starts at zero, so the first success of a type stores 1.
                Integer value = successGroups.get(betType2);
                if (value == null) {
                    value = 0;
                }
                successGroups.put(betType2, ++value);

            } else {
                // Failed singles still move betIndex forward so positional matching stays in step.
                ++failedBetsCount;
                if (betType2 == BetType2.SINGLE) {
                    betIndex++;
                }
                Integer value = failGroups.get(betType2);
                if (value == null) {
                    value = 0;
                }
                failGroups.put(betType2, ++value);
            }
        }

        List<BetPlacementSummaryData.Selection> selections = new ArrayList<>(selectionsMap.values());
        // If there are more single selections than multi-leg ones, the singles list is used whole.
        // For example, singles {A,B,C} against multiples {A,B} shows A, B, C. Otherwise the
        // multi-leg list is kept, and each-way singles replace the entries with the same id in
        // place.
        if (!eachWaySelectionsMap.isEmpty()) {
            if (eachWaySelectionsMap.size() > selectionsMap.size()) {
                selections = new ArrayList<>(eachWaySelectionsMap.values());
            } else {
                for (int i = 0; i < selections.size(); i++) {
                    BetPlacementSummaryData.Selection selection = selections.get(i);
                    BetPlacementSummaryData.Selection betSelection = eachWaySelectionsMap.get(selection.selectionId);
                    if (betSelection != null && betSelection.isEachWay())
                        selections.set(i, betSelection);
                }
            }
        }

        // The success section needs at least one matched selection, so successful requests whose
        // selections matched no bet add no success section despite being counted.
        if (!selections.isEmpty()) {
            sectionDataList.add(new SectionData(true, selections, successGroups));
        }
        if (failedBetsCount > 0) {
            // The failure section carries only the per-type counts, with no selections.
            sectionDataList.add(new SectionData(false, null, failGroups));
        }

        return sectionDataList;
    }

    @Override
    public List<SystemSummaryInfo> buildLegs(ClientContext context,
                                             Map<String, BetRequest> betRequestMap) {
        List<SystemSummaryInfo> summaries = new ArrayList<>();
        BigDecimal totalMaxReturnBD = BigDecimal.ZERO;
        int singlesCount = 0;
        int singlesId = -1;

        List<String> singlesIds = new ArrayList<>();
        BigDecimal singleStake = null;
        BigDecimal stakeSum = BigDecimal.ZERO;

        boolean containsStartingPrice = false;
        String currencySymbol = null;
        int index = 0;
        boolean singleEachWay = false;
        for (BetRequest betRequest : betRequestMap.values()) {
            // Both values stick once found: any starting-price request turns the flag on for all
            // later rows, and the first non-null currency symbol is used throughout.
            if (!containsStartingPrice) {
                containsStartingPrice = betRequest.getHasStartingPriceOdds();
            }
            if (currencySymbol == null) {
                currencySymbol = betRequest.getCurrencySymbol();
            }
            BetResponse response = betRequest.getResponse();
            // The leg count comes from the confirmed selections on success, otherwise from the
            // bets on the request.
            int selections = response != null && response.getStatus() == ResponseStatus.SUCCEEDED ? response.getSelections().size() : betRequest.bets.size();
            boolean eachWay = hasEachWayTerms(betRequest);
            BetType2 type = resolveBetType(betRequest);
            // Singles are counted before the success check, so failed singles are included in
            // singlesCount.
            if (type == BetType2.SINGLE)
                singlesCount++;
            // Failed requests add no row and do not advance index.
            if (response == null || response.getStatus() != ResponseStatus.SUCCEEDED)
                continue;

            BigDecimal totalStakeCurrency = response.getTotalStake().getStake();
            BigDecimal stakeCurrency = response.getStake().getStake();
            if (type == BetType2.SINGLE) {
                stakeSum = stakeSum.add(totalStakeCurrency);
                // singleStake holds the stake shared by every successful single, and drops to zero
                // once two differ. Stakes 5, 5 keep 5; 5, 10 give zero, which later singles cannot
                // undo. BigDecimal.equals also compares scale, so 5.0 and 5.00 count as different.
                if (singleStake == null || singleStake.equals(stakeCurrency)) {
                    singleStake = stakeCurrency;
                } else {
                    singleStake = BigDecimal.ZERO;
                }
                BigDecimal possibleWinnings = response.getPossibleWinnings();
                totalMaxReturnBD = totalMaxReturnBD.add(possibleWinnings);
                singlesIds.add(response.getJalvedorId());
                // The first successful single fixes where the combined singles row is inserted and
                // whose each-way flag it carries. Every earlier successful request added a row, so
                // this position is always a valid insert point.
                if (singlesId < 0) {
                    singlesId = index;
                    singleEachWay = eachWay;
                }
            } else {
                String stake = currencySymbol + OddsFormatter.format(totalStakeCurrency);
                // A free-bet string appears only when the total stake is larger than the stake.
                String freeBetString = totalStakeCurrency.compareTo(stakeCurrency) > 0 ? currencySymbol + OddsFormatter.format(stakeCurrency) : null;
                // Returns show "-" when any request seen so far had starting-price odds, or when
                // this request hides its return.
                String possibleWinnings = !containsStartingPrice && !betRequest.getHideToReturn() ? currencySymbol + OddsFormatter.formatSigned(response.getPossibleWinnings()) : "-";
                String accaTypeValue = type == BetType2.ACCA ? formatLegLabel(selections, response.getDisplayTotalOdds()) : null;
                UiStringKey stakeTitle = stakeType(false);
                UiStringKey winningsTitle = returnType(type, selections);

                // Each-way bets count each pick twice, so 8 bets are shown as 4.
                int numberOfBets = hasEachWayTerms(betRequest) ? betRequest.getNumberOfBets() / 2 : betRequest.getNumberOfBets();
                List<String> betIds = new ArrayList<>();
                betIds.add(response.getJalvedorId());
                summaries.add(new SystemSummaryInfo(
                        type,
                        accaTypeValue,
                        stakeTitle,
                        winningsTitle,
                        stake,
                        freeBetString,
                        possibleWinnings,
                        numberOfBets,
                        selections,
                        eachWay,
                        betIds));
            }
            // Only successful requests advance index, singles included, so it matches positions in
            // summaries once all singles collapse into one row.
            index++;
        }
        // This branch runs only when at least one single succeeded.
        if (singlesCount > 0 && singlesId >= 0) {
            if (summaries.isEmpty()) {
                // With only singles, a shorter row is built from UiStringKey.MAX_RETURN, the
                // number of successful singles, 1, the first single's each-way flag and the single
                // ids.
                summaries.add(
                        singlesId,
                        new SystemSummaryInfo(
                                BetType2.SINGLE,
                                null,
                                UiStringKey.MAX_RETURN,
                                null,
                                null,
                                null,
                                singlesIds.size(),
                                1,
                                singleEachWay, singlesIds));
            } else {
                String stakeString = currencySymbol + OddsFormatter.format(stakeSum);
                // The per-single stake is shown only when all singles shared a non-zero stake and
                // the summed total is larger. For example, three singles of 2 sum to 6 and show 2
                // as well.
                String totalStakeString = singleStake != null && !singleStake.equals(BigDecimal.ZERO) && stakeSum.compareTo(singleStake) > 0 ? currencySymbol + OddsFormatter.format(singleStake) : null;
                // Unlike the other rows, the hide-return flag is not checked here; only
                // starting-price odds hide the total.
                String possibleWinnings = !containsStartingPrice ? currencySymbol + OddsFormatter.formatSigned(totalMaxReturnBD) : "-";

                UiStringKey stakeTitle = stakeType(false);
                summaries.add(singlesId, new SystemSummaryInfo(
                        BetType2.SINGLE,
                        stakeTitle,
                        UiStringKey.MAX_RETURN,
                        stakeString,
                        totalStakeString,
                        possibleWinnings,
                        singlesIds.size(),
                        1,
                        singleEachWay, singlesIds));
            }
        } else if (summaries.size() == 1) {
            // With no successful singles and exactly one other row, that row is rebuilt with its
            // stake title and its stake, free-bet and winnings strings set to null, keeping its
            // type, label, return title, counts and ids.
            SystemSummaryInfo summaryInfo = summaries.get(0);
            summaries.clear();
            summaries.add(new SystemSummaryInfo(
                    summaryInfo.systemTypeId,
                    summaryInfo.accaTypeValue,
                    null,
                    summaryInfo.possibleWinningsTitleId,
                    null,
                    null,
                    null,
                    summaryInfo.numberOfBets,
                    summaryInfo.picksCount,
                    summaryInfo.eachWay, summaryInfo.betIds));
        }

        return summaries;
    }

    /**
     * Every caller in this class passes false, so they all receive STAKE.
     */
    public final UiStringKey stakeType(boolean isFreeBetUsed) {
        return isFreeBetUsed ? UiStringKey.STAKE_FREE_BET : UiStringKey.STAKE;
    }

    /**
     * ACCA, and THREE_FOLDS with exactly 3 picks, fall under "to return". THREE_FOLDS with any
     * other pick count falls through the switch to MAX_RETURN, as does every other type.
     */
    public final UiStringKey returnType(BetType2 betType, int picks) {
        switch (betType) {
            case ACCA:
                return UiStringKey.TO_RETURN;
            case THREE_FOLDS:
                if (picks == 3) {
                    return UiStringKey.TO_RETURN;
                }
        }
        return UiStringKey.MAX_RETURN;
    }

}
