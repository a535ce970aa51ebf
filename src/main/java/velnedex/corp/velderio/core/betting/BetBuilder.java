/*
 * Turns the jalvedor's per-type pick states into a map of bet requests keyed by each request's
 * ref. It walks every pick-state entry and skips any whose stake does not exceed INVALID_STAKE.
 * For the rest it builds requests by bet type: one per wager for singles, one accumulator request
 * over all selections carrying any profit boost, and for other types either one request per
 * combination of the largest size or one request over all selections. Every request is built as
 * BetType.SYSTEM with the jalvedor's context.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.betting.BetType2.BetTypeData;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserCurrency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link BetMapFactory} implementation to create the desired bet map from current jalvedor state
 */
public class BetBuilder implements BetMapFactory {
    @Override
    public Map<String, BetRequest> createBets(JalveDor jalvedor, String refPrefix, UserCurrency currency, OddsFormatter.OddsFormat oddsFormat) {
        // The full selection list feeds the accumulator request and the single-combination branch;
        // other branches use per-wager combinations instead.
        List<Bet2> bets = jalvedor.getSelections();
        // Insertion order follows the pick-state iteration; a later request with an already used
        // ref replaces the earlier one.
        final Map<String, BetRequest> res = new LinkedHashMap<>();

        // Computed once for the whole set, then combined with a per-request check, so a request is
        // flagged only when the set itself has a blocked pick.
        final boolean isAnyStartingPriceOnThisSet = jalvedor.isAnyBlocked(bets);

        final Map<BetType2, BetTypeData> typePicks = jalvedor.getPickStates();

        for (Map.Entry<BetType2, BetTypeData> picks : typePicks.entrySet()) {
            final BetTypeData pd = picks.getValue();

            // Strictly greater, so a stake equal to INVALID_STAKE builds nothing for this type.
            if (pd.stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                final BetType2 betType = picks.getKey();
                final boolean eachWayCheck = jalvedor.containsPick(betType);
                ProfitBoostData profitBoostData = null;

                // The default branch comes first, but SINGLE and ACCA still match their own cases;
                // every other type falls into default.
                switch (betType) {
                    default:
                        // More than one combination entry means the type spans several combination
                        // sizes, so requests are built per combination rather than over all
                        // selections.
                        if (betType.mCombinations.length > 1) {
                            for (BetTypeData data : pd.wagers) {
                                // Only combinations matching the last entry's size produce
                                // requests; for example, with a last entry of size 3, a two-pick
                                // combination is skipped.
                                final int comboSize = betType.mCombinations[betType.mCombinations.length - 1].getSize();
                                for (Set<Bet2> combination : data.combinations) {
                                    if (combination.size() == comboSize) {
                                        final BetRequest request = new BetRequest.Builder(BetType.SYSTEM, betType, refPrefix, currency, oddsFormat)
                                                .setPicks(new ArrayList<>(combination))
                                                .setStake(pd.stake)
                                                .setNumberOfBets(data.getNumberOfBets())
                                                .setTotalOdds(data.totalOdds)
                                                .setPossibleWinnings(data.possibleWinnings)
                                                .setHasStartingPriceOdds(isAnyStartingPriceOnThisSet && jalvedor.isAnyBlocked(combination))
                                                .setEachWay(eachWayCheck)
                                                .setEwTotalOdds(data.ewTotalOdds)
                                                .setEwPossibleWinnings(data.ewPossibleWinnings)
                                                .build(jalvedor.getContext());
                                        res.put(request.ref, request);
                                    }
                                }
                            }
                        } else {
                            // A single combination entry gives one request over a copy of all
                            // selections, using this type's own totals rather than per-wager ones.
                            final BetRequest request = new BetRequest.Builder(BetType.SYSTEM, betType, refPrefix, currency, oddsFormat)
                                    .setPicks(new ArrayList<>(bets))
                                    .setStake(pd.stake)
                                    .setNumberOfBets(pd.getNumberOfBets())
                                    .setTotalOdds(pd.totalOdds)
                                    .setPossibleWinnings(pd.possibleWinnings)
                                    .setHasStartingPriceOdds(isAnyStartingPriceOnThisSet && jalvedor.isAnyBlocked(bets))
                                    .setEachWay(eachWayCheck)
                                    .setEwTotalOdds(pd.ewTotalOdds)
                                    .setEwPossibleWinnings(pd.ewPossibleWinnings)
                                    .build(jalvedor.getContext());
                            res.put(request.ref, request);
                        }
                        break;
                    case SINGLE:
                        for (BetTypeData data : pd.wagers) {
                            // Takes the first pick of the wager's first combination, so an empty
                            // wager would throw NoSuchElementException here.
                            final Bet2 pick = data.combinations.iterator().next().iterator().next();
                            final List<Bet2> singlePicks = Collections.singletonList(pick);

                            Bet2 singleBet = pick;
                            // The boost is looked up by the pick's current id; only a PriceBoost
                            // supplies profit data, any other result leaves it null.
                            BetBoost selectionBoost = BetBoost.Companion.findSelectionBoost(jalvedor, jalvedor.getSummary(), singleBet.getCurrentId());
                            final ProfitBoostData profitData = selectionBoost instanceof BetBoost.PriceBoost ? ((BetBoost.PriceBoost) selectionBoost).getData() : null;
                            final BetRequest request = new BetRequest.Builder(BetType.SYSTEM, BetType2.SINGLE, refPrefix, currency, oddsFormat)
                                    .setPicks(singlePicks)
                                    .setStake(pd.stake)
                                    .setTotalOdds(data.totalOdds)
                                    .setPossibleWinnings(data.possibleWinnings)
                                    .setProfitBoostData(profitData)
                                    .setHasStartingPriceOdds(isAnyStartingPriceOnThisSet && singleBet.isStartingPrice())
                                    .setEachWay(eachWayCheck)
                                    .setEwTotalOdds(data.ewTotalOdds)
                                    .setEwPossibleWinnings(data.ewPossibleWinnings)
                                    .setDisplayTotalOdds(pick.getOddsState().current.getFormat(oddsFormat))
                                    .build(jalvedor.getContext());
                            res.put(request.ref, request);
                        }
                        break;
                    case ACCA:
                        // The boost is derived from all type picks and the SYSTEM restrictions,
                        // not just the accumulator entry.
                        final BetBoost boostModel = BetBoost.Companion.createAccaBoostFromTypes(jalvedor, jalvedor.getSummary(), typePicks, jalvedor.getRestrictionsFor(BetType.SYSTEM));
                        if (boostModel instanceof BetBoost.AccaBoost) {
                            // Boost data is attached only when the boost reports hasBoost;
                            // otherwise it stays null.
                            profitBoostData = ((BetBoost.AccaBoost) boostModel).getData().getHasBoost() ? ((BetBoost.AccaBoost) boostModel).getData().getProfitBoost() : null;
                        }
                        // The selection list is passed as is here, while the other branches wrap
                        // picks in a new list or a singleton.
                        final BetRequest br = new BetRequest.Builder(BetType.SYSTEM, BetType2.ACCA, refPrefix, currency, oddsFormat)
                                .setPicks(bets)
                                .setStake(pd.stake)
                                .setTotalOdds(pd.totalOdds)
                                .setPossibleWinnings(pd.possibleWinnings)
                                .setHasStartingPriceOdds(isAnyStartingPriceOnThisSet)
                                .setEachWay(eachWayCheck)
                                .setEwTotalOdds(pd.ewTotalOdds)
                                .setEwPossibleWinnings(pd.ewPossibleWinnings)
                                .setProfitBoostData(profitBoostData)
                                .build(jalvedor.getContext());
                        res.put(br.ref, br);
                        break;
                }
            }
        }

        return res;
    }
}
