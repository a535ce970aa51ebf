/*
 * Holds the main stake and the system stake, paired with its bet type, that are being edited, and
 * checks stakes against a minimum stake and maximum winnings. Each check returns null when the
 * stake passes or equals the no-stake or invalid marker. Otherwise it returns the error paired
 * with optional template values for its message. validateMainStake passes the stored main stake to
 * validateStake, while validateSystemStake checks a given system stake using the per-type data and
 * maximum winnings from a placement summary.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.Tuples;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.VelderioConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class JalvedorEditor extends BasePresenter<JalveDorView> {

    /**
     * Null until set, and while it is null validateMainStake returns null without checking.
     */
    private BetStake mCurrentEditingMainStake;
    private Tuples.Pair2<BetType2, BetStake> mCurrentEditingSystemStake;

    public JalvedorEditor(ClientContext clientContext) {
        super(clientContext);
    }

    public BetStake getCurrentEditingMainStake() {
        return mCurrentEditingMainStake;
    }

    public Tuples.Pair2<BetType2, BetStake> getCurrentEditingSystemStake() {
        return mCurrentEditingSystemStake;
    }

    @Nullable
    public Map.Entry<BetError, Map<String, String>> validateMainStake(BetErrorPresenter presenter,
                                                                     JalveDor jalveDor,
                                                                     BigDecimal minimumStake,
                                                                     BetType betType,
                                                                     Collection<Bet2> selections,
                                                                     boolean cleanup) {

        if (mCurrentEditingMainStake == null) {
            return null;
        }
        return validateStake(
                presenter,
                mCurrentEditingMainStake,
                jalveDor,
                minimumStake,
                betType,
                selections,
                cleanup);
    }

    @Nullable
    public Map.Entry<BetError, Map<String, String>> validateSystemStake(JalveDor jalveDor,
                                                                       BetErrorPresenter presenter,
                                                                       BetPlacementSummary placeBetSummary,
                                                                       Tuples.Pair2<BetType2, BetStake> incompatibleDetail) {

        // Types with no data in the summary are not checked.
        BetType2.BetTypeData data = placeBetSummary.mBetTypesData.get(incompatibleDetail.first);
        if (data != null) {
            BetType2 type = incompatibleDetail.first;
            final BetStake betStake = incompatibleDetail.second;
            BigDecimal newTotalStake = betStake.getStake();
            // Stakes equal to the no-stake or invalid markers skip every check.
            if (newTotalStake.compareTo(StakeView2.NO_STAKE.getStake()) != 0 && newTotalStake.compareTo(VelderioConstants.INVALID_STAKE) != 0) {
                if (newTotalStake.compareTo(data.minStake) < 0) {
                    // The minimum is passed under the {amount} placeholder as a formatted amount.
                    return new AbstractMap.SimpleEntry<>(
                            BetError.INVALID_MINIMUM_STAKE,
                            presenter.singleEntryMap("{amount}", DecimalUtils.formatAmount(data.minStake)));
                } else {
                    final BigDecimal maxWinnings = placeBetSummary.mMaxPossibleWinnings;
                    // A zero or negative maximum means no winnings cap is applied.
                    if (maxWinnings.compareTo(BigDecimal.ZERO) > 0) {
                        // Each-way total odds are used when the slip contains a pick of this type.
                        BigDecimal totalOdds = jalveDor.containsPick(type) ? data.ewTotalOdds : data.totalOdds;
                        if (totalOdds.multiply(betStake.getStake()).compareTo(maxWinnings) > 0) {
                            // This is the highest stake whose winnings stay below the cap,
                            // truncated to two decimals; for example, a cap of 100 at odds of 4
                            // gives 99 / 4 = 24.75.
                            BigDecimal maxStake = maxWinnings.subtract(BigDecimal.ONE).divide(totalOdds, 2, RoundingMode.DOWN);
                            // If even that stake, after withStake, is under the minimum, no
                            // allowed stake exists; otherwise the entered stake is simply too
                            // high.
                            if (betStake.withStake(maxStake).getStake().compareTo(data.minStake) < 0) {
                                return new AbstractMap.SimpleEntry<>(BetError.MAX_STAKE_LOWER_MINIMUM, null);
                            } else {
                                return new AbstractMap.SimpleEntry<>(BetError.STAKE_TOO_HIGH, null);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public Map.Entry<BetError, Map<String, String>> validateStake(BetErrorPresenter presenter,
                                                                 BetStake betStake,
                                                                 JalveDor jalveDor,
                                                                 BigDecimal minimumStake,
                                                                 BetType betType,
                                                                 Collection<Bet2> selections,
                                                                 boolean cleanup) {
        BigDecimal newTotalStake = betStake.getStake();
        if (newTotalStake.compareTo(StakeView2.NO_STAKE.getStake()) != 0 && newTotalStake.compareTo(VelderioConstants.INVALID_STAKE) != 0) {
            // The minimum is checked first, so a stake below it never reaches the winnings check.
            if (newTotalStake.compareTo(minimumStake) < 0) {
                return new AbstractMap.SimpleEntry<>(
                        BetError.INVALID_MINIMUM_STAKE,
                        presenter.singleEntryMap("{amount}", DecimalUtils.formatAmount(minimumStake)));
            }

            // Only ACCA, SINGLE and YOUR_BET are checked against maximum winnings; other types
            // pass once they reach the minimum.
            switch (betType) {
                case ACCA:
                case SINGLE:
                case YOUR_BET:
                    final BigDecimal maximumWinnings = jalveDor.getSummaryFor(betType).mMaxPossibleWinnings;
                    if (maximumWinnings.compareTo(BigDecimal.ZERO) > 0) {
                        final BigDecimal currentWinnings = betType.getPossibleWinnings(jalveDor, betStake, false);

                        if (currentWinnings.compareTo(maximumWinnings) > 0) {
                            // This uses the same truncated formula as the system check; for
                            // example, a cap of 50.50 at odds of 2.5 gives 49.50 / 2.5 = 19.80.
                            BigDecimal maxStake = maximumWinnings.subtract(BigDecimal.ONE).divide(betType.getTotalOdds(jalveDor, true), 2, RoundingMode.DOWN);
                            if (betStake.withStake(maxStake).getStake().compareTo(minimumStake) < 0) {
                                return new AbstractMap.SimpleEntry<>(BetError.MAX_STAKE_LOWER_MINIMUM, null);
                            } else {
                                return new AbstractMap.SimpleEntry<>(BetError.STAKE_TOO_HIGH, null);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    public void setCurrentEditingSystemStake(Tuples.Pair2<BetType2, BetStake> systemStake) {
        mCurrentEditingSystemStake = systemStake;
    }

    public void setCurrentEditingMainStake(BetStake currentEditingMainStake) {
        mCurrentEditingMainStake = currentEditingMainStake;
    }
}
