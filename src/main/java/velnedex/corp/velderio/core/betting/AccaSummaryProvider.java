/*
 * Builds the one accumulator bet request for the current slip state held in jalveDor. It takes the
 * first ACCA combination summary for the selections and settles the total odds. It then picks at
 * most one boost payload, looks up insurance and a free bet, and passes all of it to
 * BetRequest.Builder. The result is a one-entry map keyed by the built request's ref.
 */
package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.data.user.UserCurrency;
import bonus.BonusInfo;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AccaSummaryProvider implements BetMapFactory {
    @Override
    public Map<String, BetRequest> createBets(JalveDor jalveDor, String betId, UserCurrency userCurrency, OddsFormatter.OddsFormat oddsFormat) {
        ProfitBoostData profitBoostData;
        OddsMatchData oddsMatchData;
        List<Bet2> selections = jalveDor.getSelections();
        BetType2 betType2 = BetType2.ACCA;
        // Only the first summary is used. iterator().next() throws NoSuchElementException when
        // none comes back, and the cast requires that element to be a BetCombination.Summary. The
        // each-way flag here is isSubmitting(), the same value later given to setEachWay.
        BetCombination.Summary summary = (BetCombination.Summary) betType2.getCombinationSummaries(betType2, selections, jalveDor.isSubmitting(), false, jalveDor.getContext()).iterator().next();
        // Each-way odds times the stake go to setEwPossibleWinnings, while the plain summary
        // each-way odds go to setEwTotalOdds. For example, each-way odds 3.5 and stake 2 give 7.0.
        BigDecimal ewTotalOdds = summary.ewTotalOdds.multiply(jalveDor.getBalance().getStake());
        // With grouped event bets among the selections, the total is recomputed through
        // BetType.ACCA.calculateTotalOdds with true. Otherwise the summary's own total is used.
        BigDecimal totalOdds = Jalvedor.hasGroupedEventBets(jalveDor.getSelections()) ? BetType.ACCA.calculateTotalOdds(jalveDor, true) : summary.totalOdds;
        // A null boost matches no instanceof test, so it ends in the last branch with both
        // payloads null.
        BetBoost boost = BetBoost.Companion.findBestBoost(jalveDor, jalveDor.getSummary(), jalveDor.getRestrictionsFor(BetType.ACCA));
        // At most one of the two boost payloads is set. An AccaBoost counts only when it has a
        // boost, and its profit boost is sent as profit boost data.
        if (boost instanceof BetBoost.PriceBoost) {
            profitBoostData = ((BetBoost.PriceBoost) boost).getData();
            oddsMatchData = null;
        } else if ((boost instanceof BetBoost.AccaBoost) && ((BetBoost.AccaBoost) boost).getData().getHasBoost()) {
            BetBoost.AccaBoost accaBoost = (BetBoost.AccaBoost) boost;
            profitBoostData = accaBoost.getData().getProfitBoost();
            oddsMatchData = null;
        } else if (boost instanceof BetBoost.OddsMatchBoost) {
            oddsMatchData = ((BetBoost.OddsMatchBoost) boost).getData();
            profitBoostData = null;
        } else if (boost instanceof BetBoost.WinningBoost) {
            // A WinningBoost also fills the profit boost data, through getBoost rather than
            // getData.
            profitBoostData = ((BetBoost.WinningBoost) boost).getBoost();
            oddsMatchData = null;
        } else {
            profitBoostData = null;
            oddsMatchData = null;
        }
        BetCategories categories = BetCategories.Companion.fromJalveDor(jalveDor);
        // The id needs both categories and an offer, but the amount needs only categories. An
        // amount can therefore be sent with a null id.
        String insuranceId = (categories == null || categories.getOffer() == null) ? null : categories.getOffer().getId();
        BigDecimal insuranceAmount = categories != null ? categories.getAmount(jalveDor) : null;
        // The free bet is looked up by selection id in the context store and passed on as found.
        BonusInfo bonusInfo = jalveDor.getContext().getStore().findBet(jalveDor.getSelectionId());
        // The whole balance object is passed as stake, and starting-price odds are flagged when
        // any selection is blocked. build then uses the same context that supplied the summaries.
        BetRequest build = new BetRequest.Builder(BetType.ACCA, betType2, betId, userCurrency, oddsFormat)
                .setStake(jalveDor.getBalance()).setHasStartingPriceOdds(jalveDor.isAnyBlocked(selections)).setPicks(selections).setEachWay(jalveDor.isSubmitting()).setTotalOdds(totalOdds)
                .setEwTotalOdds(summary.ewTotalOdds).setEwPossibleWinnings(ewTotalOdds).setFreeBet(bonusInfo).setProfitBoostData(profitBoostData).setOddsMatchData(oddsMatchData).setInsurance(insuranceId, insuranceAmount)
                .build(jalveDor.getContext());
        // The map from singletonMap cannot be modified by callers.
        return Collections.singletonMap(build.ref, build);
    }

}
