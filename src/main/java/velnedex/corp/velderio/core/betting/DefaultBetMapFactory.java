/*
 * Builds one SINGLE bet request for each slip selection that has a valid stake and no
 * missing-stake error, keyed by the request's ref and kept in selection order. For each selection
 * it looks up the attached free bet in the store, finds any boost for the selection, and passes
 * the odds, returns and boost data to the request builder.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import bonus.BonusInfo;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.user.UserCurrency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultBetMapFactory implements BetMapFactory {

    @Override
    public Map<String, BetRequest> createBets(JalveDor jalveDor, String sessionId, UserCurrency currency, DecimalUtils.OddsFormat oddsFormat) {
        // Selections with an invalid stake or a NO_STAKE error are filtered out first, so they
        // never produce a request.
        Collection<Bet2> selections = CollectionUtils.filterInto(
                jalveDor.getSelections(),
                new ArrayList<Bet2>(jalveDor.size()),
                selection -> selection.getStake().isValidStake() && !selection.hasErrors(BetError.NO_STAKE));

        // LinkedHashMap keeps requests in slip order; a later request with the same ref overwrites
        // the earlier one.
        Map<String, BetRequest> result = new LinkedHashMap<>();
        for (Bet2 selection : selections) {
            List<Bet2> picks = Collections.singletonList(selection);
            String displayTotalOdds = selection.getOddsState().current.getFormat(oddsFormat);
            // Null when the selection has no free bet or the store cannot find the attached id.
            BonusInfo freeBet = selection.hasFreeBet() ? jalveDor.getContext().getStore().findBet(selection.getFreeBetInfo().getAttachedFreeBetId()) : null;
            OddsMatchData oddsMatchData = null;
            ProfitBoostData profitBoostData = null;

            // At most one of profitBoostData and oddsMatchData is set, depending on the kind of
            // boost; any other boost, or none, leaves both null.
            BetBoost boostData = BetBoost.Companion.findSelectionBoost(jalveDor, jalveDor.getSummary(), selection.getCurrentId());
            if (boostData instanceof BetBoost.PriceBoost) {
                BetBoost.PriceBoost priceBoost = ((BetBoost.PriceBoost) boostData);
                profitBoostData = priceBoost.getData();
            } else if (boostData instanceof BetBoost.OddsMatchBoost) {
                BetBoost.OddsMatchBoost priceBoost = ((BetBoost.OddsMatchBoost) boostData);
                oddsMatchData = priceBoost.getData();
            }

            // The slip-based return feeds the each-way total odds, and the boost-aware return
            // feeds the possible winnings.
            BigDecimal odds = selection.calculateReturn(jalveDor);
            BigDecimal positiveWinnings = selection.calculateReturnFor(boostData);

            BetRequest bet =
                    new BetRequest.Builder(BetType.SINGLE, BetType2.SINGLE, sessionId, currency, oddsFormat)
                            .setPicks(picks)
                            .setHasStartingPriceOdds(selection.isSpKind())
                            .setRaceCast(selection.isForecastOrTricast())
                            .setStake(selection.getTempStake())
                            .setEachWay(selection.isEachWayChecked())
                            .setEwTotalOdds(odds)
                            .setEwPossibleWinnings(positiveWinnings)
                            .setFreeBet(freeBet)
                            .setProfitBoostData(profitBoostData)
                            .setOddsMatchData(oddsMatchData)
                            .setDisplayTotalOdds(displayTotalOdds)
                            .build(jalveDor.getContext());
            result.put(bet.ref, bet);
        }
        return result;
    }
}
