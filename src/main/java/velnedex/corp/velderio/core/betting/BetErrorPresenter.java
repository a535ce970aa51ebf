/*
 * Turns bet errors into betslip view updates and into placeholder maps for error messages.
 * setErrors replaces the shared sorted error set and records the user's currency.
 * buildErrorMessages then walks that set under the same lock, drops errors that do not apply to
 * the current state or bet type, and fills placeholder values for the rest. showError drives the
 * view for one error and sends an analytics event for stake and winnings errors only when their
 * error, type, stake and odds tuple changes. mCurrency is set only by setErrors, so setErrors
 * should run before buildErrorMessages needs the SYSTEM minimum stake text.
 */
package velnedex.corp.velderio.core.betting;

import app.analytics.AnalyticsEventHub;
import app.permission.CollectionUtils;
import app.version.ToStringHelper;
import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.bean.AppConfig;

import bonus.BonusCash;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import model.BaseBean;

/**
 * Holds two pieces of state: the current error set, and the last stake error already reported to
 * analytics.
 */
public class BetErrorPresenter extends BasePresenter<JalveDorView>
{
    /**
     * Field initializers run after super(ctx) returns, so mClientContext from BasePresenter is
     * already set when this is read.
     */
    private final UserDataManager mUserDataManager = mClientContext.getUserDataManager();

    /**
     * BetError is an enum, so the TreeSet keeps errors in declaration order and holds each one
     * once. The set is also the lock shared by setErrors and buildErrorMessages.
     */
    private final TreeSet<BetError> mErrors = new TreeSet<>();

    /**
     * Written by setErrors and read only by the SYSTEM branch of INVALID_MINIMUM_STAKE in
     * buildErrorMessages.
     */
    String mCurrency;

    /**
     * Value tuple that lets showError tell whether an identical stake or winnings error was
     * already sent to analytics.
     */
    public static final class TrackedError extends BaseBean
    {
        private final BetError error;
        private final BetType mode;
        private final BetStake stake;
        private final Odds totalOdds;

        public TrackedError(BetError error, BetType mode, BetStake stake, Odds totalOdds)
        {
            this.error = error;
            this.mode = mode;
            this.stake = stake;
            this.totalOdds = totalOdds;
        }

        /**
         * Returns false for null or any other type. As a result, the first tracked error never
         * equals a null mTrackedErrorData and is always reported.
         */
        private boolean fieldsEqual(Object o)
        {
            if (o instanceof TrackedError)
            {
                TrackedError other = (TrackedError) o;
                if (Objects.equals(error, other.error) && Objects.equals(mode, other.mode) && Objects.equals(stake, other.stake)
                        && Objects.equals(totalOdds, other.totalOdds))
                {
                    return true;
                }
            }
            return false;
        }

        private Object[] fieldValues()
        {
            return new Object[]{error, mode, stake, totalOdds};
        }

        @Override
        public final boolean equals(Object o)
        {
            return fieldsEqual(o);
        }

        @Override
        public final int hashCode()
        {
            // Hashes the same four fields that equality compares, so equal instances hash alike.
            return HashUtils.combine(error, mode, stake, totalOdds);
        }

        @Override
        public final String toString()
        {
            // The name list matches the order of fieldValues.
            return ToStringHelper.format(fieldValues(), TrackedError.class, "error;mode;stake;totalOdds");
        }
    }

    /**
     * Last error tuple sent to analytics, or null when nothing is tracked. showError,
     * clearTrackedError and any untracked error reset or replace it.
     */
    private TrackedError mTrackedErrorData;

    public BetErrorPresenter(ClientContext ctx)
    {
        super(ctx);
    }

    /**
     * Builds a new mutable map on each call, so callers may add entries without affecting other
     * results.
     */
    public Map<String, String> singleEntryMap(final String key, final String value)
    {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Reads the placement summary for the bet type and formats the max stake of its first result
     * with the currency code. SINGLE uses it only for MAX_STAKE_EXCEEDED_ON_BETPLACEMENT, while
     * ACCA uses it for any error. Any other type, an empty or null result map, or a null max stake
     * gives null, which buildErrorMessages stores as the error's params.
     */
    public final Map<String, String> maxStakeParams(final BetType type, final BetError betError, final String currencyCode)
    {
        final BetPlacementSummary summary = mClientContext.getBettingManager().getSummaryFor(type);
        switch (type)
        {
            case SINGLE:
            {
                final Map<String, Bet> aSingle = summary.getResultsFor(BetType2.SINGLE);
                if (aSingle != null && !aSingle.isEmpty() && betError == BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT)
                {
                    // Only the first value in the map's iteration order is consulted, even when
                    // several singles are present.
                    BigDecimal value = aSingle.values().iterator().next().getMaxStake();
                    if (value != null)
                    {
                        return singleEntryMap("{max_stake_value_with_currency}", DecimalUtils.formatWithCurrency(mClientContext, currencyCode, value));
                    }
                }
                break;
            }
            case ACCA:
            {
                final Map<String, Bet> acca = summary.getResultsFor(BetType2.ACCA);
                if (acca != null && !acca.isEmpty())
                {
                    final Bet bet = acca.values().iterator().next();
                    // Checks the entry itself for null, unlike the SINGLE branch, before reading
                    // its max stake.
                    if (bet != null && bet.getMaxStake() != null)
                    {
                        return singleEntryMap("{max_stake_value_with_currency}", DecimalUtils.formatWithCurrency(mClientContext, currencyCode, bet.getMaxStake()));
                    }
                }
                break;
            }
        }

        return null;
    }

    public void clearTrackedError()
    {
        mTrackedErrorData = null;
    }

    /**
     * Clear and addAll happen under the lock, so buildErrorMessages never iterates a half-replaced
     * set. errors must not be null.
     */
    public void setErrors(final Set<BetError> errors)
    {
        synchronized (mErrors)
        {
            mErrors.clear();
            mErrors.addAll(errors);
        }
        // The currency is refreshed on every call, after the set is replaced and outside the lock.
        mCurrency = mUserDataManager.getCurrencyCode();
    }

    /**
     * Order of work: showBet first, then analytics deduplication, then a view call sequence
     * specific to the error. showLoading comes last for every error except ODDS_CHANGED, which
     * decides on loading itself.
     */
    public void showError(final JalveDorView view,
                          final boolean allowNotReady,
                          final BetError betError,
                          final Map<String, String> data,
                          final BetType type,
                          final BetStake totalStake,
                          final Odds totalOdds,
                          final Collection<Bet2> selections)
    {
        view.showBet(betError, data, type);
        switch (betError)
        {
            case STAKE_TOO_HIGH:
            case POSSIBLE_WINNINGS_EXCEEDS:
            case POSSIBLE_WINNINGS_EXCEEDS_EXTRA:
            case MAX_STAKE_LOWER_MINIMUM:
            {
                // Example: STAKE_TOO_HIGH shown twice with the same type, stake and odds sends one
                // event. A changed stake builds an unequal tuple and sends another.
                final TrackedError trackedError = new TrackedError(betError, type, totalStake, totalOdds);
                if (!trackedError.equals(mTrackedErrorData))
                {
                    AnalyticsEventHub.IMPL.onJalveDorSummary(type, totalStake, totalOdds, selections, view.getType());
                    mTrackedErrorData = trackedError;
                }
                break;
            }
            default:
                // Any other error clears the tracked tuple, so a stake error that returns
                // afterwards is reported again even if unchanged.
                mTrackedErrorData = null;
                break;
        }

        switch (betError)
        {
            case STAKE_TOO_HIGH:
            {
                if (data != null)
                {
                    // An empty or missing "{X}" value ends with showEmpty and skips refreshBets. A
                    // non-empty value, or null data, refreshes bets instead.
                    if (StringUtils.isEmpty(data.get("{X}")))
                    {
                        view.showRemoveExpired();
                        view.showNoBets();
                        view.showInsufficientFunds();
                        view.hideBoost();
                        view.hideKeyboard();
                        view.showBoost();
                        view.showEmpty();
                    }
                    else
                    {
                        view.showInsufficientFunds();
                        view.showRemoveExpired();
                        view.showNoBets();
                        view.refreshBets();
                        view.hideBoost();
                        view.hideKeyboard();
                        view.showBoost();
                    }
                }
                else
                {
                    view.showInsufficientFunds();
                    view.showRemoveExpired();
                    view.showNoBets();
                    view.refreshBets();
                    view.hideBoost();
                    view.hideKeyboard();
                    view.showBoost();
                }
                break;
            }
            case SELECTION_REPLACED:
            {
                view.showRemoveExpired();
                view.showInsufficientFunds();
                view.refreshBets();
                view.hideBoost();
                view.hideKeyboard();
                view.showNoBets();
                view.showBoost();
                break;
            }
            case ODDS_CHANGED:
            {
                view.showRemoveExpired();
                view.showInsufficientFunds();
                view.refreshBets();
                view.hideBoost();
                view.hideKeyboard();
                view.showBoost();
                // Logged-in users get showLoading and showRemoveSuspended here. That explains why
                // the final showLoading check excludes ODDS_CHANGED. Logged-out users get
                // showNoBets and showSuspended instead.
                if (mClientContext.getLoginManager().isLoggedIn())
                {
                    view.showLoading();
                    view.showRemoveSuspended();
                }
                else
                {
                    view.showNoBets();
                    view.showSuspended();
                }
                break;
            }
            case BET_PLACEMENT_DISABLED:
            {
                view.showInsufficientFunds();
                view.refreshBets();
                view.showNoBets();
                view.hideKeyboard();
                view.showBoost();
                mClientContext.getLoginManager();
                // When the brand feature is on, the selection is cleared and the detail view
                // receives the enum name under "error_key".
                if (mClientContext.getBrandConfig().getFeatures().isFeatureEnabled(mClientContext))
                {
                    view.clearSelection();
                    view.showErrorDetail("error_key", betError.name());
                }
                break;
            }
            case BET_PLACEMENT_DISABLED_KYC:
                view.showRemoveExpired();
                view.showInsufficientFunds();
                view.refreshBets();
                view.hideBoost();
                view.showNoBets();
                view.showBoost();
                view.showAccepted();
                break;
            case MAX_STAKE_EXCEEDED_ON_BETPLACEMENT:
                // showNotReady is used only when data holds a non-empty
                // "{max_stake_value_with_currency}" and allowNotReady is true. Every other
                // combination, including null data, shows insufficient funds.
                if (data != null)
                {
                    if (StringUtils.isEmpty(data.get("{max_stake_value_with_currency}")))
                    {
                        view.showInsufficientFunds();
                    }
                    else if (allowNotReady)
                    {
                        view.showNotReady();
                    }
                    else
                    {
                        view.showInsufficientFunds();
                    }
                }
                else
                {
                    view.showInsufficientFunds();
                }
                view.showNoBets();
                view.showRemoveExpired();
                view.hideBoost();
                view.hideKeyboard();
                view.showBoost();
                view.refreshBets();
                break;
            case LOGICAL_RESTRICTION_WAGER_BLOCK:
                view.showInsufficientFunds();
                view.showRemoveExpired();
                view.refreshBets();
                view.showNoBets();
                view.hideKeyboard();
                view.showBoost();
                // The same feature check as BET_PLACEMENT_DISABLED. When it is off, the boost is
                // hidden instead of the selection being cleared.
                if (mClientContext.getBrandConfig().getFeatures().isFeatureEnabled(mClientContext))
                {
                    view.clearSelection();
                    view.showErrorDetail("error_key", betError.name());
                }
                else
                {
                    view.hideBoost();
                }
                break;

            case LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK:
                view.showInsufficientFunds();
                view.showRemoveExpired();
                view.refreshBets();
                view.showNoBets();
                view.hideKeyboard();
                view.hideBoost();

                // A null config is treated like a disabled casino feature and falls through to
                // showBoost.
                final AppConfig cfg = mClientContext.getAppConfigManager().getConfig();
                if (cfg != null && cfg.features.casino.isEnabled(mClientContext))
                {
                    view.showProgress();
                }
                else
                {
                    view.showBoost();
                }
                break;

            default:
                view.showRemoveExpired();
                view.showNoBets();
                view.showInsufficientFunds();
                view.refreshBets();
                view.hideBoost();
                view.hideKeyboard();
                view.showBoost();
                break;
        }

        // ODDS_CHANGED is excluded because its own branch already called showLoading when the user
        // is logged in.
        if (betError != BetError.ODDS_CHANGED)
        {
            view.showLoading();
        }
    }

    /**
     * Builds one entry per error still in mErrors after filtering. Each entry maps to its
     * placeholder values, or to null when the message needs none or a value could not be found.
     * Errors skipped with continue are absent from the result. The TreeMap keeps enum order,
     * matching mErrors.
     */
    public final Map<BetError, Map<String, String>> buildErrorMessages(final JalvedorState2 jalvedorState,
                                                           final BetType betType,
                                                           final BigDecimal totalStake,
                                                           final int selectedCount,
                                                           final String currency)
    {
        final Map<BetError, Map<String, String>> errorMap = new TreeMap<>();

        synchronized (mErrors)
        {
            for (BetError error : mErrors)
            {
                Map<String, String> errorParams = null;

                switch (error)
                {
                    case SELECTION_EXPIRED:
                    case EVENT_EXPIRED:
                    case MARKET_SUSPENDED:
                    case EVENT_SUSPENDED:
                    case SELECTION_SUSPENDED:
                        // Expiry and suspension errors are kept only for YOUR_BET or a non-REGULAR
                        // state. In the regular slip with any other type they are dropped.
                        if (betType == BetType.YOUR_BET || jalvedorState != JalvedorState2.REGULAR)
                        {
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    // COMBO_PREVENTION never reaches the result, and neither does
                    // MAX_SELECTIONS_REACHED below.
                    case COMBO_PREVENTION:
                        continue;
                    case SELECTION_REPLACED:
                        // A replaced selection is reported only in the QUICK state.
                        if (jalvedorState == JalvedorState2.QUICK)
                        {
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    case FREE_BET_REMOVED_ON_LOGOUT:
                        // In the REGULAR state, SINGLE and SYSTEM drop this error. Every other
                        // state and type keeps it with null params, because the inner switch has
                        // no default.
                        if (jalvedorState == JalvedorState2.REGULAR)
                        {
                            switch (betType)
                            {
                                case SINGLE:
                                case SYSTEM:
                                    continue;
                            }
                        }
                        break;
                    case WRONG_PICKS_MAX_NUMBER:
                        // The maximum shown is selectedCount as passed by the caller.
                        errorParams = singleEntryMap("{maximum_bets}", DecimalUtils.formatCount(selectedCount));
                        break;
                    case MAX_SELECTIONS_REACHED:
                        continue;
                    case WRONG_PICKS_MIN_NUMBER:
                        // SYSTEM takes its minimum from BetType2.SINGLE. Every other type uses its
                        // own mMinNumber.
                        final int minPicks = betType != BetType.SYSTEM ? betType.mMinNumber : BetType2.SINGLE.mMinNumber;
                        errorParams = singleEntryMap("{minimum_bets}", DecimalUtils.formatCount(minPicks));
                        break;
                    case INVALID_MINIMUM_STAKE:
                        if (errorMap.containsKey(error)) continue;
                        BigDecimal minStake;
                        // Bet types not listed here leave errorParams null, and the error is still
                        // added.
                        switch (betType)
                        {
                            case ACCA:
                            case SINGLE:
                            case YOUR_BET:
                                // Formats totalStake as a plain amount without a currency, unlike
                                // the SYSTEM branch.
                                minStake = totalStake;
                                errorParams = singleEntryMap("{amount}", DecimalUtils.formatAmount(minStake));
                                break;
                            case SYSTEM:
                                // Sums the stakes of all system bet types, starting from
                                // INVALID_STAKE. minStake starts as totalStake and is replaced by
                                // the minimum of any type whose stake is above INVALID_STAKE but
                                // below that minimum. The last such type in iteration order wins.
                                // Example: a stake of 0.50 with a minimum of 1.00 sets minStake to
                                // 1.00, while a stake of 2.00 with a minimum of 1.00 leaves it
                                // unchanged.
                                BigDecimal stakeSum = VelderioConstants.INVALID_STAKE;
                                minStake = totalStake;
                                for (Map.Entry<BetType2, BetType2.BetTypeData> entry : mClientContext.getBettingManager().getSystemBetTypes().entrySet())
                                {
                                    final BetType2.BetTypeData data = entry.getValue();
                                    final BetStake betStake = data.stake;
                                    stakeSum = stakeSum.add(betStake.getStake());

                                    if (betStake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0
                                            && betStake.getStake().compareTo(data.minStake) < 0)
                                    {
                                        minStake = data.minStake;
                                    }
                                }

                                // If no stake pushes the sum above INVALID_STAKE, the error is
                                // dropped entirely. Otherwise the amount is formatted with
                                // mCurrency from setErrors.
                                if (stakeSum.compareTo(VelderioConstants.INVALID_STAKE) > 0)
                                {
                                    final String stake = DecimalUtils.formatAmount(minStake);
                                    errorParams = singleEntryMap("{amount}", DecimalUtils.formatCurrencyWithCode(mClientContext, mCurrency, stake));
                                }
                                else
                                {
                                    continue;
                                }
                        }
                        break;
                    case WRONG_PICKS_MAX_NUMBER_SINGLE:
                        // Reuses selectedCount as the singles maximum, the same way
                        // WRONG_PICKS_MAX_NUMBER does.
                        errorParams = singleEntryMap("{maxCountSingles}", DecimalUtils.formatCount(selectedCount));
                        break;
                    case MAX_STAKE_EXCEEDED_ON_BETPLACEMENT:
                        // Can be null; see maxStakeParams for when that happens.
                        errorParams = maxStakeParams(betType, error, currency);
                        break;
                    case BONUS_RESTRICTION_MIN_ODDS_SINGLE:
                    case BONUS_RESTRICTION_MIN_ODDS_MULTI:
                    {
                        // Uses the first settled bet whose bonus type equals "SPORT", ignoring
                        // case. If there is none, params stay null but the error is still listed.
                        final BonusCash bc = CollectionUtils.findFirst(mClientContext.getStore().getSettledBets(), b -> "SPORT".equalsIgnoreCase(b.getBonusType()));
                        if (bc != null)
                        {
                            errorParams = singleEntryMap("{value}", DecimalUtils.formatAmount(bc.getRestrictions().getOddsRestriction().getMinOdds()));
                        }
                        break;
                    }
                    case BONUS_RESTRICTION_MAX_ODDS_SINGLE:
                    case BONUS_RESTRICTION_MAX_ODDS_MULTI:
                    {
                        final BonusCash bc = CollectionUtils.findFirst(mClientContext.getStore().getSettledBets(), b -> "SPORT".equalsIgnoreCase(b.getBonusType()));
                        if (bc != null)
                        {
                            // Odds limits are formatted as plain amounts. Stake limits below are
                            // formatted with the caller's currency.
                            errorParams = singleEntryMap("{value}", DecimalUtils.formatAmount(bc.getRestrictions().getOddsRestriction().getMaxOdds()));
                        }
                        break;
                    }
                    case BONUS_RESTRICTION_MAX_STAKE:
                    {
                        final BonusCash bc = CollectionUtils.findFirst(mClientContext.getStore().getSettledBets(), b -> "SPORT".equalsIgnoreCase(b.getBonusType()));
                        if (bc != null)
                        {
                            // Uses the currency argument, not mCurrency, unlike the SYSTEM minimum
                            // stake branch.
                            errorParams = singleEntryMap("{value}", DecimalUtils.formatWithCurrency(mClientContext, currency, bc.getRestrictions().getStakeRestriction().getMaxStake()));
                        }
                        break;
                    }
                    case BONUS_RESTRICTION_MIN_STAKE:
                    {
                        final BonusCash bc = CollectionUtils.findFirst(mClientContext.getStore().getSettledBets(), b -> "SPORT".equalsIgnoreCase(b.getBonusType()));
                        if (bc != null)
                        {
                            errorParams = singleEntryMap("{value}", DecimalUtils.formatWithCurrency(mClientContext, currency, bc.getRestrictions().getStakeRestriction().getMinStake()));
                        }
                        break;
                    }

                }
                // Errors that were not skipped are added even when errorParams is null, so a null
                // value means no placeholders rather than a missing error.
                errorMap.put(error, errorParams);
            }
        }

        return errorMap;
    }
}
