/*
 * Drives a betting-slip view (the jalvedor) from slip state. refreshBettingData caches the mode,
 * bets, picked bets and errors. renderState then rebuilds the pick items, recomputes the errors,
 * footer, bet-placement details, keyboard, place-bet button and horse tax, in that order. Stake
 * input from the keyboard or the quick-stake buttons passes through applyStakeInput and
 * applyStakeToJalvedor into JalvedorEditor and the jalvedor; a non-null mEditingPick sends input
 * to one pick instead. The inner ErrorReflector timer shows the first general error and can hold a
 * removed-free-bet error for ten seconds before it refreshes. Subclasses supply the close-keyboard
 * action, pick-error storage and the bet-placement update.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.Tuples;

import app.analytics.AnalyticsEventHub;

import bonus.BonusInfo;

import velnedex.corp.velderio.core.BasePresenter.ViewAction;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.betting.view.JalveDorAdvancedView;
import velnedex.corp.velderio.core.betting.view.JalveDorItemState;
import velnedex.corp.velderio.core.betting.view.JalveDorView;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemDataBetBuilderPick;
import velnedex.corp.velderio.core.data.Odds;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.FreeBetContext;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.keyboard.KeyboardListener;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.login.base.post_login.PageRequest;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs;
import velnedex.corp.velderio.core.web.WebPage2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Abstract presenter, generic over the view type, that listens for keyboard, bet-state, settings
 * and bet-builder pick callbacks. Nearly every method reads fields cached by refreshBettingData,
 * so that method must have run first; onViewBound calls it before the view is used.
 */
public abstract class JalvedorPresenter4<V extends JalveDorView> extends JalvedorBasePresenter<V> implements KeyboardListener,
        BetListenerRegistry.BetStateListener,
        UserDataManager.SettingsListener,
        ListItemDataBetBuilderPick.BetBuilderPickCallback {

    /**
     * Holds the in-progress main stake (single or acca) and the in-progress system stake with its
     * bet type. When present, these values take precedence over the stakes stored on mJalvedor,
     * both when stake input is applied and when the view is drawn.
     */
    final JalvedorEditor mStakePresenter;
    private final BetCodeRetrievePresenter mBetCodePresenter;

    // Picks
    final Map<String, BetError> mPickErrors = new ConcurrentHashMap<>();

    // Errors
    protected final ViewAction<V> mCloseKeyboard = createCloseKeyboardAction();
    /**
     * Builds and shows error messages. refreshBettingData hands it the current error set,
     * refreshErrors asks it for the main error map, and ErrorReflector routes displayed errors
     * through it.
     */
    private final BetErrorPresenter mBettingPresenterDelegate;
    /**
     * Replaced with a new instance in onViewBound and cancelled by clearErrorReflectors on unbind.
     * refreshErrors calls it unconditionally, so refreshErrors throws NullPointerException if it
     * runs before the first bind.
     */
    protected ErrorReflector mGeneralErrorReflector;
    /**
     * Plain Timer created and cancelled together with mGeneralErrorReflector. A cancelled Timer
     * cannot schedule again, which is why a fresh one is made on each bind.
     */
    protected Timer mPicksErrorReflector;
    // Jalvedor state
    Collection<Bet2> mBets;
    /**
     * The bets that the current mode's filterPicked keeps from mBets. It feeds the leg counts, the
     * price checks, stake validation and the place-bet enabled state.
     */
    List<Bet2> mPickedBets;
    /**
     * Snapshot of mJalvedor.state(). It chooses whether refreshErrors validates stakes (REGULAR
     * only) and how suspension errors map to a footer state.
     */
    JalvedorState2 mJalvedorState;
    String mCurrency;
    /**
     * Written by buildPickItems. It is true only in SINGLE mode, when at least one picked,
     * non-expired bet exists and every such bet has a free-bet stake. In every other mode it ends
     * up false.
     */
    boolean mAllPickedWithFreeBet;
    /**
     * Picked bets that are expired, counted by buildPickItems; an expired bet is never also
     * counted as suspended. updateFooter shows this number for REMOVE_EXPIRED.
     */
    private int mExpiredCount;
    /**
     * Picked, non-expired, suspended bets counted by buildPickItems. updateFooter shows this
     * number for DESELECT and REMOVE_SUSPENDED.
     */
    private int mSuspendedCount;
    /**
     * Unmodifiable, enum-ordered copy of the last error map built by refreshErrors. It starts as
     * an empty map, not null.
     */
    private Map<BetError, Map<String, String>> mGeneralErrorsData = Collections.emptyMap();
    boolean mEmptyFooter; // flag to indicate if footer must be hidden for selected jalvedor item state
    /**
     * The pick whose own stake is being edited. editPick sets it and clearEditingPick resets it.
     * While it is non-null, stake input, accept enabling and error validation are all directed at
     * this one pick.
     */
    protected Selection mEditingPick;
    /**
     * Pick items grouped by groupBets at the end of buildPickItems. It starts empty, not null.
     */
    List<Selection> displayPicks = Collections.emptyList();
    /**
     * Null when no taxable horse-racing picks exist or when the computed tax does not exceed
     * MIN_TAX_RETURN_AMOUNT. It is refreshed only while the tax feature is enabled, and
     * showHorseTaxInfo formats whatever value was last stored.
     */
    BigDecimal mHorseTaxAmount = null; // horse race tax info

    /**
     * Each helper is created once per presenter and shares the same client context. All three are
     * final, so they outlive view bind and unbind cycles.
     */
    public JalvedorPresenter4(ClientContext clientContext) {
        super(clientContext);
        mBettingPresenterDelegate = new BetErrorPresenter(clientContext);
        mStakePresenter = new JalvedorEditor(clientContext);
        mBetCodePresenter = new BetCodeRetrievePresenter(clientContext);
    }

    /**
     * Returns the first collected state in JalveDorItemState declaration order, because an EnumSet
     * iterates in that order. READY is always in the set, so READY wins unless a state declared
     * before it was added. Reordering the enum constants changes which state the footer shows.
     */
    public static JalveDorItemState resolveSubmitState(Set<BetError> errors, JalvedorState2 jalvedorState, BetType betMode) {
        // No errors means READY at once, without building the set.
        if (errors.isEmpty()) {
            return JalveDorItemState.READY;
        }

        Set<JalveDorItemState> states = EnumSet.of(JalveDorItemState.READY);
        for (BetError error : errors) {
            switch (error) {

                case NO_STAKE_BLOCK_BET_PLACEMENT:
                case MAX_STAKE_LOWER_MINIMUM:
                case STAKE_TOO_HIGH:
                case POSSIBLE_WINNINGS_EXCEEDS:
                case POSSIBLE_WINNINGS_EXCEEDS_EXTRA:
                case WRONG_PICKS_MIN_NUMBER:
                case WRONG_PICKS_MAX_NUMBER:
                case WRONG_PICKS_MAX_NUMBER_SINGLE:
                case MAX_SELECTIONS_REACHED:
                case INVALID_MINIMUM_STAKE:
                case BET_PLACEMENT_DISABLED:
                case BET_PLACEMENT_DISABLED_KYC:
                case LOGICAL_RESTRICTION_WAGER_BLOCK:
                case LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE:
                case LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK:
                    states.add(JalveDorItemState.NOT_READY);
                    break;

                case INSUFFICIENT_FUNDS:
                    // When both the insufficient-funds and bonus-funds-usage errors are present,
                    // no INSUFFICIENT_FUNDS state is added, so a bonus funds message is not
                    // overridden by the generic funds state.
                    if (!errors.contains(BetError.BONUS_FUNDS_USAGE)) { // skipped while a bonus funds error is present
                        states.add(JalveDorItemState.INSUFFICIENT_FUNDS);
                    }
                    break;

                case EVENT_EXPIRED:
                case SELECTION_EXPIRED:
                case SELECTION_EW_NOT_ALLOWED:
                case SELECTION_SP_NOT_ALLOWED:
                    states.add(JalveDorItemState.REMOVE_EXPIRED);
                    break;

                case SELECTION_SUSPENDED:
                case MARKET_SUSPENDED:
                case EVENT_SUSPENDED:
                    // QUICK and REGULAR are the only states handled here. In any other jalvedor
                    // state, suspension errors add nothing.
                    switch (jalvedorState) {
                        case QUICK:
                            states.add(JalveDorItemState.NOT_READY);
                            break;
                        case REGULAR:
                            states.add(JalveDorItemState.DESELECT);
                            break;
                    }
                    break;

                case ODDS_CHANGED:
                    states.add(JalveDorItemState.ACCEPT_ODDS);
                    break;

                case SELECTION_REPLACED:
                    states.add(JalveDorItemState.ACCEPT);
                    break;

                // READY is already in the set, so in SYSTEM mode combo prevention leaves the
                // result unchanged. In every other mode it contributes NOT_READY.
                case COMBO_PREVENTION:
                    if (BetType.SYSTEM == betMode) {
                        states.add(JalveDorItemState.READY);
                    } else {
                        states.add(JalveDorItemState.NOT_READY);
                    }
                    break;

                default:
                    break;
            }
        }

        // Example: errors ODDS_CHANGED and INSUFFICIENT_FUNDS give the set {READY, ACCEPT_ODDS,
        // INSUFFICIENT_FUNDS}. The result is whichever of those three is declared first in
        // JalveDorItemState, because iteration follows declaration order.
        return states.iterator().next();
    }

    /**
     * Formats the amount with DecimalUtils.formatOdds in the user's odds format, not with a
     * currency formatter, so the text follows the odds display setting.
     */
    public static String formatStake(ClientContext clientContext, BigDecimal stake) {
        DecimalUtils.OddsFormat oddsFormat = clientContext.getUserDataManager().getSettings().getOddsFormat();
        return DecimalUtils.formatOdds(clientContext, oddsFormat, stake);
    }

    /**
     * The tax base is the whole return when useReturn is set, otherwise the return minus the
     * stake; the base is multiplied by TAX_RETURN_PERCENT and rounded half-up to two decimals.
     * Example: a return of 12.50 on a stake of 5 with useReturn false taxes 7.50.
     * calculateTaxAmount passes the free-bet flag as useReturn, so the whole return is taxed when
     * the stake was free.
     */
    public static BigDecimal calculateTaxReturn(BigDecimal sourceReturn, BigDecimal totalStake, boolean useReturn) {
        BigDecimal base = useReturn ? sourceReturn : sourceReturn.subtract(totalStake);
        return base.multiply(VelderioConstants.TAX_RETURN_PERCENT)
                .setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * A pick being edited takes precedence, and the jalvedor-level stake is then left untouched.
     */
    public void applyStakeToJalvedor(JalveDorView jalvedorView, BigDecimal stakeValue) {
        if (mEditingPick != null) {
            applyEditedStake(jalvedorView.getInputView(), mEditingPick);
            return;
        }

        // Only SINGLE, ACCA and SYSTEM write a stake. Any other mode leaves the jalvedor unchanged
        // and records no analytics.
        switch (mBettingData.mMode) {
            case SINGLE: {
                // Starting from the editor's stake keeps its flags, such as free bet; withStake
                // replaces only the amount, and NO_STAKE is the fallback template.
                BetStake betStake = mStakePresenter.getCurrentEditingMainStake();
                if (betStake == null) {
                    betStake = StakeView2.NO_STAKE;
                }
                BetStake stake = betStake.withStake(stakeValue);
                // SINGLE stores the stake without normalizeStake, so a free-bet flag survives here
                // even for an invalid amount. ACCA and SYSTEM drop it.
                mJalvedor.setStake(stake);
                AnalyticsEventHub.IMPL.onStakeAmountChanged(stake.getStake());
                break;
            }
            case ACCA: {
                BetStake betStake = mStakePresenter.getCurrentEditingMainStake();
                if (betStake == null) {
                    betStake = StakeView2.NO_STAKE;
                }

                BetStake stake = betStake.withStake(stakeValue);
                // normalizeStake clears the free-bet flag when the amount is at or below
                // INVALID_STAKE. An emptied acca stake therefore stops counting as a free bet.
                stake = normalizeStake(stake);
                mJalvedor.setAccaStake(stake);
                AnalyticsEventHub.IMPL.onStakeAmountChanged(stake.getStake());
                break;
            }
            case SYSTEM: {
                // In SYSTEM mode the view must be a JalveDorAdvancedView, or the cast throws.
                JalveDorAdvancedView jalveDorAdvancedView = (JalveDorAdvancedView) jalvedorView;
                BetType2 betParameter = jalveDorAdvancedView.getPresenterState();
                // A null bet type means the advanced view has no system type selected, and nothing
                // is written.
                if (betParameter != null) {
                    Tuples.Pair2<BetType2, BetStake> pair = mStakePresenter.getCurrentEditingSystemStake();
                    // The editor's pending system stake wins whenever it has a stake. Otherwise
                    // the stake already stored for the view's current bet type is used.
                    BetStake betStake = (pair != null && pair.second != null) ?
                            pair.second : mJalvedor.getSystemStake(jalveDorAdvancedView.getPresenterState());
                    if (betStake == null) {
                        betStake = StakeView2.NO_STAKE;
                    }
                    BetStake stake = betStake.withStake(stakeValue);
                    stake = normalizeStake(stake);
                    mJalvedor.setSystemStake(betParameter, stake);
                    AnalyticsEventHub.IMPL.onStakeAmountChanged(stake.getStake());
                }
                break;
            }
        }
    }

    /**
     * Builds one currency-formatted label per configured quick stake, then posts
     * applyReturnOptions to the view under the view lock. The label key is chosen from the mode
     * and the slip size.
     */
    public final void showReturnOptions(String title,
                                        String possibleAmountText,
                                        String possibleAmount,
                                        String valueShortageText) {
        UiStringKey optionsKey = UiStringKey.MAX_RETURN;
        BetType mode = mBettingData.mMode;
        // "To return" wording applies to an acca or a jalvedor holding exactly one single. Other
        // cases show the maximum return.
        if (mode == BetType.ACCA || (mode == BetType.SINGLE && mJalvedor.size() == 1)) {
            optionsKey = UiStringKey.TO_RETURN;
        }

        String currency = mClientContext.getUserDataManager().getCurrencyCode();
        BigDecimal[] quickFill = mClientContext.getUserDataManager().getSettings().getStakes();
        // The options array has the same length as the settings stakes, so an empty stake list
        // shows no options.
        String[] returnOptions = new String[quickFill.length];
        for (int i = 0; i < quickFill.length; i++) {
            returnOptions[i] = DecimalUtils.formatCurrencyText(mClientContext,
                    currency,
                    DecimalUtils.formatAmount(quickFill[i]));
        }

        // Copied into an effectively final local so the lambda can capture it.
        UiStringKey finalOptionsKey = optionsKey;
        final JalvedorPresenter4 presenter = this;
        postViewLockedAction(jalvedorView -> presenter.applyReturnOptions(finalOptionsKey,
                title,
                possibleAmountText,
                returnOptions,
                valueShortageText,
                jalvedorView));
    }

    /**
     * An error already stored in mPickErrors for this id wins. Otherwise the bet's first error for
     * the mode is returned, and only FREE_BET_REMOVED_ON_LOGOUT is also passed to the subclass's
     * setPickError; other errors are returned without being recorded.
     */
    public final BetError getPickError(BetType mBettingMode, Bet2 selection, String selectionId) {
        BetError error = mPickErrors.get(selectionId);
        if (error != null) {
            return error;
        }
        error = selection.getFirstError(mBettingMode);
        if (error != null) {
            switch (error) {
                case FREE_BET_REMOVED_ON_LOGOUT:
                    setPickError(selectionId, error);
                    break;
                default:
                    break;
            }
        }
        return error;
    }

    /**
     * Returns null here. The method is not final, so subclasses can supply per-error data;
     * buildPickItems passes the result straight into each JalvedorItem.
     */
    public Map<BetError, Map<String, String>> getPickErrorData(BetError error, Bet2 selection) {
        return null;
    }

    /**
     * Reads the errors and mode from the argument but the jalvedor state from the cached
     * mJalvedorState field.
     */
    public JalveDorItemState getSubmitState(BetPlacementSummary mBettingData) {
        return resolveSubmitState(mBettingData.mErrors, mJalvedorState, mBettingData.mMode);
    }

    /**
     * Computes, per mode, the stake to show, the count and odds texts and whether stake input is
     * enabled, then pushes them to the view in one showBetDetails call. SYSTEM and other modes
     * keep the defaults: NO_STAKE, empty texts, details hidden and input enabled.
     */
    public void updateBetPlacementView(JalveDorView view) {
        boolean showBetDetails = false;
        boolean stakeInputState = true;
        String selectionsCount = null;
        String combinationsCountText = "";
        String selectionsCountText = "";
        String reward = "";
        BigDecimal minBetAmount;
        BetStake stake = StakeView2.NO_STAKE;
        switch (mBettingData.mMode) {
            case SINGLE: {
                // Precedence for the displayed stake is the editor's stake, then the stored single
                // stake, then NO_STAKE.
                stake = mStakePresenter.getCurrentEditingMainStake();
                if (stake == null) {
                    stake = mJalvedor.getSingleStake();
                    if (stake == null) {
                        stake = StakeView2.NO_STAKE;
                    }
                }

                boolean readyForBetPlacement = true;
                int bets = 0;
                // The count adds legs, not picks, so a multi-leg pick adds more than one. The same
                // number fills both the combinations text and the selections text.
                for (Bet2 bet : mPickedBets) {
                    bets += bet.getLegCount();
                    if (!bet.hasPrice(mClientContext)) {
                        readyForBetPlacement = false;
                    }
                }
                showBetDetails = true;
                combinationsCountText = mClientContext.getTextProvider().getEnumText(UiStringKey.JALVEDOR_SYSTEM_COMBINATION_COUNT)
                        .replace("{bets_count}", String.valueOf(bets));
                selectionsCountText = mClientContext.getTextProvider().getEnumText(UiStringKey.N_SELECTIONS)
                        .replace("{numberOfSelections}", String.valueOf(bets));
                reward = mClientContext.getTextProvider().getEnumText(BetType.SINGLE);
                // Input stays enabled when every picked bet has a price, when all picks use free
                // bets, or when the too-few-picks error is present with at least one pick.
                stakeInputState = readyForBetPlacement
                        || mAllPickedWithFreeBet
                        || (mBettingData.mErrors.contains(BetError.WRONG_PICKS_MIN_NUMBER) && !mPickedBets.isEmpty());
                break;
            }
            case ACCA: {
                stake = mStakePresenter.getCurrentEditingMainStake();
                if (stake == null) {
                    // With the too-few-picks error and nothing in the editor, a non-free-bet stake
                    // at INVALID_STAKE is shown instead of the stored combo stake.
                    if (mBettingData.mErrors.contains(BetError.WRONG_PICKS_MIN_NUMBER)) {
                        stake = new BetStake(VelderioConstants.INVALID_STAKE, false);
                    } else {
                        stake = mJalvedor.getComboStake();
                    }
                    if (stake == null) {
                        stake = StakeView2.NO_STAKE;
                    }
                }

                // An invalid amount is shown as NO_STAKE's amount, but the stake's other flags,
                // such as free bet, are kept.
                if (!stake.isValidStake()) {
                    stake = stake.withStake(StakeView2.NO_STAKE.getStake());
                }
                // A picks count of zero from the jalvedor falls back to the number of picked bets.
                int picks = mJalvedor.getSelectionCount() == 0 ? mPickedBets.size() : mJalvedor.getSelectionCount();
                reward = mClientContext.getTextProvider().getString(picks);
                selectionsCount = null;
                BetBoost bonus = BetBoost.Companion.findBestBoost(mJalvedor,
                        mJalvedor.getSummary(),
                        mJalvedor.getRestrictions());
                // Boost data comes from a price boost or a winning boost. Any other boost kind, or
                // no boost, gives null.
                ProfitBoostData profitBoostData = bonus instanceof BetBoost.PriceBoost
                        ? ((BetBoost.PriceBoost) bonus).getData()
                        : bonus instanceof BetBoost.WinningBoost
                        ? ((BetBoost.WinningBoost) bonus).getBoost()
                        : null;

                // Only a boost with tags makes selectionsCount carry odds from
                // BetType.calculateOdds; otherwise it stays null.
                String returnText = profitBoostData != null && profitBoostData.hasTags()
                        ? profitBoostData.getDisplayOdds(mClientContext)
                        : null;
                if (returnText != null) {
                    selectionsCount = DecimalUtils.formatOdds(mClientContext, mClientContext.getUserDataManager().getSettings().getOddsFormat(),
                            BetType.calculateOdds(mJalvedor, false, true));
                }
                combinationsCountText = getTotalOdds();
                // getTotalOdds returns "-" when no total can be shown, and that case gets its own
                // label instead of "- total odds".
                selectionsCountText = "-".equals(combinationsCountText)
                        ? mClientContext.getTextProvider().getEnumText(UiStringKey.NO_TOTAL_ODDS)
                        : String.format("%s %s", combinationsCountText, mClientContext.getTextProvider().getEnumText(UiStringKey.TOTAL_ODDS));

                stakeInputState = true;
                // The loop stops at the first unpriced pick. That pick disables input unless the
                // stake is a free bet or the too-few-picks error applies with picks present.
                for (Bet2 bet : mPickedBets) {
                    if (!bet.hasPrice(mClientContext)) {
                        stakeInputState = false;
                        if (stake.isFreeBet() || (mBettingData.mErrors.contains(BetError.WRONG_PICKS_MIN_NUMBER) && !mPickedBets.isEmpty())) {
                            stakeInputState = true;
                        }
                        break;
                    }
                }
                showBetDetails = true;
                break;
            }
        }

        // An ACCA free-bet stake keeps accept enabled and uses the stake as the minimum amount
        // when it is positive. Other enabled cases enable accept only when no single pick is being
        // edited, with a minimum of zero.
        if (stakeInputState) {
            if (mBettingData.mMode == BetType.ACCA && stake.isFreeBet()) {
                view.setAcceptEnabled(true);
                minBetAmount = stake.getStake().compareTo(BigDecimal.ZERO) > 0
                        ? stake.getStake()
                        : BigDecimal.ZERO;
            } else {
                view.setAcceptEnabled(mEditingPick == null);
                minBetAmount = BigDecimal.ZERO;
            }
        } else {
            // With input disabled, accept is off and the minimum amount is the stake when
            // positive, otherwise zero.
            minBetAmount = stake.getStake().compareTo(BigDecimal.ZERO) > 0 ? stake.getStake() : BigDecimal.ZERO;
            view.setAcceptEnabled(false);
        }
        view.showBetDetails(reward, selectionsCount, combinationsCountText, selectionsCountText, minBetAmount, stake.isFreeBet(), showBetDetails, stakeInputState);
    }

    public void setPickEachWay(String selectionId, boolean eachWay) {
        mJalvedor.setEachWay(selectionId, eachWay);
    }

    /**
     * Returns null outside ACCA. In ACCA it runs the same best-boost lookup that
     * updateBetPlacementView and buildPickItems use.
     */
    public BetBoost getAccaBonus() {
        return mBettingData.mMode == BetType.ACCA
                ? BetBoost.Companion.findBestBoost(mJalvedor,
                mJalvedor.getSummary(),
                mJalvedor.getRestrictions())
                : null;
    }

    /**
     * The accept control is enabled only when the bet-code feature is available and at least one
     * bet is picked. renderState calls this after onBetPlacementChanged and handleKeyboardInput.
     */
    public void updatePlaceBetEnabled(V jalveDorView) {
        jalveDorView.setAcceptEnabled(hasBetCode() && hasPickedBets());
    }

    /**
     * The reflectors are created before refreshBettingData, showReturnOptions and
     * super.onViewBound, so any error refresh triggered from there finds a fresh, uncancelled
     * timer.
     */
    @Override
    public void onViewBound(V view) {
        // create new reflectors for the view
        mGeneralErrorReflector = new ErrorReflector();
        mPicksErrorReflector = new Timer();
        // The quick-stake buttons take the user's quick stakes; the slip's update then fills the
        // titles.
        refreshBettingData();
        // The titles and texts are null at this point; only the option labels and the title key
        // carry values.
        showReturnOptions(null, null, null, null);
        super.onViewBound(view);
        mBetCodePresenter.onViewAttached(view);
    }

    /**
     * On unbind, both timers are cancelled and stored pick errors are dropped. If the view is
     * closing or hidden while its keyboard is still open, the presenter registers itself as a
     * keyboard listener again.
     */
    @Override
    public void onViewUnbound(V jalveDorView) {
        super.onViewUnbound(jalveDorView);
        clearErrorReflectors();
        if ((isClosing() || !jalveDorView.isVisible())
                && jalveDorView.getKeyboardListener() == KeyboardView.KeyboardState.OPENED) {
            // keep listening to the keyboard while it stays open
            attachKeyboard(jalveDorView);
        }
        mBetCodePresenter.onViewDetached(jalveDorView);
    }

    /**
     * Example: a free-bet stake whose amount equals INVALID_STAKE comes back with the free-bet
     * flag cleared; any amount above INVALID_STAKE is returned unchanged.
     */
    public final BetStake normalizeStake(BetStake betStake) {
        return betStake.getStake().compareTo(VelderioConstants.INVALID_STAKE) <= 0 && betStake.isFreeBet()
                ? betStake.withFreeBet(false)
                : betStake;
    }

    /**
     * Acts only while the keyboard is opening or opened. A missing input view or any other
     * keyboard state leaves the view untouched.
     */
    public final void handleKeyboardInput(V view) {
        KeyboardView keyboardView = view.getInputView();
        if (keyboardView == null) {
            return;
        }

        switch (keyboardView.getState()) {
            case OPENING:
            case OPENED: {
                String stakeInput = keyboardView.getEnteredText();
                BigDecimal stakeValue = parseStake(stakeInput);
                showStakeInput(view, stakeInput, stakeValue);
                break;
            }
        }
    }

    /**
     * parseStake returns INVALID_STAKE for empty text, so the first accept-state argument is true
     * exactly when the parsed value equals that constant, for example when the field is empty.
     */
    public final void showStakeInput(V view, String stakeInput, BigDecimal stakeValue) {
        view.setSubtitle(stakeInput);
        view.setStakeInputVisible(true);
        view.setAcceptState(stakeValue.compareTo(VelderioConstants.INVALID_STAKE) == 0, false);
    }

    /**
     * With no picks, the stored single or combo stake gets the default amount. With picks, the
     * stored stake is returned only when it is above INVALID_STAKE, otherwise NO_STAKE. SYSTEM and
     * other modes always get NO_STAKE.
     */
    public final BetStake getCurrentStake() {
        if (mPickedBets.size() == 0) {
            switch (mBettingData.mMode) {
                case SINGLE:
                    return mJalvedor.getSingleStake().withStake(mJalvedor.getDefaultStake());
                case ACCA:
                    return mJalvedor.getComboStake().withStake(mJalvedor.getDefaultStake());
            }
        } else {
            switch (mBettingData.mMode) {
                case SINGLE:
                    BetStake mainStake = mJalvedor.getSingleStake();
                    return mainStake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0
                            ? mainStake
                            : StakeView2.NO_STAKE;
                case ACCA:
                    BetStake stake = mJalvedor.getComboStake();
                    return stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0
                            ? stake
                            : StakeView2.NO_STAKE;
            }
        }

        return StakeView2.NO_STAKE;
    }

    /**
     * Builds one JalvedorItem for every bet in mBets, picked or not, while counting expired and
     * suspended picks and the free-bet flag. It stores the counters in fields and then groups the
     * items into displayPicks; updateFooter depends on those counters.
     */
    public final void buildPickItems() {
        List<JalvedorItem> jalvedorItems = new ArrayList<>();
        Boolean allPickedWithFreeBet = null;
        int expired = 0;
        int suspended = 0;
        for (Bet2 bet : mBets) {
            String id = bet.getCurrentId();
            BetStake betStake = bet.getStake();
            BigDecimal stake = betStake.getStake();
            String pickStake = formatPickStake(mBettingData.mMode, stake, bet.isPicked());
            boolean isExpired = bet.isExpired();
            // Only picked bets are counted, and an expired bet is never also counted as suspended.
            if (bet.isPicked()) {
                if (isExpired) {
                    expired++;
                } else if (bet.isSuspended()) {
                    suspended++;
                }
            }

            String reward;
            Selection.FreeBetData freeBetData;
            Selection.EachWayData eachWayData;
            switch (mBettingData.mMode) {
                case SINGLE:
                    if (bet.isPicked() && !isExpired) {
                        if (allPickedWithFreeBet == null) {
                            allPickedWithFreeBet = true;
                        }
                        allPickedWithFreeBet = allPickedWithFreeBet & betStake.isFreeBet();
                    }

                    if (bet.isPicked()) {
                        // Each-way data is built only for picked bets that are not forecast or
                        // tricast and have no live value. The checkbox also needs each way to be
                        // available, the bet to be neither expired nor suspended, and the user to
                        // be allowed each way.
                        if (!bet.isForecastOrTricast() && bet.getLiveValue(mClientContext) == null) {
                            boolean isEachWayCheckboxVisible = bet.getEachWay() != null
                                    && bet.getEachWay().isAvailable
                                    && !bet.isExpired()
                                    && !bet.isSuspended()
                                    && mClientContext.getUserDataManager().isEachWayAllowed();
                            Market market = bet.getEvent().getMarket(bet.marketID);
                            // A market missing from the event gives null each-way terms instead of
                            // failing.
                            Market.EachWay ewTerms = market == null ? null : market.getEachWay();
                            eachWayData = new Selection.EachWayData(ewTerms,
                                    bet.getEachWay(),
                                    bet.eachWayRequired,
                                    bet.isEachWay(), isEachWayCheckboxVisible);
                        } else {
                            eachWayData = null;
                        }

                        String betId = bet.getEvent().getId();
                        // Lists the free bets usable for this selection. The item receives all
                        // their ids, plus the one whose id matches the bet's attached free bet, if
                        // any.
                        List<BonusInfo> evdeNix = mClientContext.getStore().getBetsForSelection(bet, bet.getFreeBetInfo().getFreeBetId());
                        freeBetData = new Selection.FreeBetData(CollectionUtils.mapAll(evdeNix, BonusInfo::getBonusId),
                                CollectionUtils.findFirst(evdeNix, bonus -> bonus.getBonusId().equals(bet.getFreeBetInfo().getFreeBetId())));
                    } else {
                        freeBetData = null;
                        eachWayData = null;
                    }

                    BigDecimal profit = bet.getPossibleWinnings();
                    // A return is shown only for picked bets with known winnings outside the QUICK
                    // state. It shows "-" when the bet is suspended, expired, at starting price or
                    // has a non-positive return, and null hides the value.
                    if (profit != null
                            && bet.isPicked()
                            && mJalvedor.state() != JalvedorState2.QUICK) {
                        reward = !bet.isSuspended()
                                && !isExpired
                                && !bet.isStartingPrice()
                                && profit.compareTo(BigDecimal.ZERO) > 0
                                ? DecimalUtils.formatCurrencyWith(mClientContext, mCurrency, profit, DecimalUtils::formatDecimal)
                                : "-";
                    } else {
                        reward = null;
                    }
                    break;
                default:
                    reward = null;
                    freeBetData = null;
                    eachWayData = null;
                    break;
            }

            String pickTitle = getOddsText(bet);
            String pickSubtitle = getSingleOddsText(bet);
            BigDecimal priceBoost = bet.getLiveValue(mClientContext);
            BetBoost boost;
            // In ACCA every item gets the best boost for the whole slip. Other modes look up a
            // boost for each selection.
            if (mBettingData.mMode == BetType.ACCA) {
                boost = BetBoost.Companion.findBestBoost(mJalvedor,
                        mJalvedor.getSummary(),
                        mJalvedor.getRestrictions());
            } else {
                boost = BetBoost.Companion.findSelectionBoost(mJalvedor,
                        mJalvedor.getSummary(),
                        bet.getSelection().id);
            }
            boolean noBoost = boost == null;
            BetError error = getPickError(mBettingData.mMode, bet, id);
            Map<BetError, Map<String, String>> errorData = getPickErrorData(error, bet);
            Map labels = getSelectionExtras(bet.getFirstMessage());
            // The session tracker is touched once per bet on each rebuild.
            mClientContext.getSessionTracker().touch();

            JalvedorItem selectionPlacement = new JalvedorItem(mBettingData.mMode,
                    bet,
                    pickStake,
                    pickTitle,
                    pickSubtitle,
                    priceBoost,
                    reward,
                    error,
                    errorData,
                    labels,
                    freeBetData,
                    eachWayData,
                    mJalvedor.getDefaultStake(),
                    bet.getReplacedByHistory(), noBoost,
                    mClientContext);

            jalvedorItems.add(selectionPlacement);
        }
        // Counters are written only after the loop, so other methods never see partly built
        // values.
        mAllPickedWithFreeBet = allPickedWithFreeBet != null && allPickedWithFreeBet;
        mExpiredCount = expired;
        mSuspendedCount = suspended;
        displayPicks = groupBets(jalvedorItems);
    }

    /**
     * This base version always hides the keyboard; it is not final, so subclasses may change it.
     */
    public void updateKeyboardVisibility(V view) {
        view.hideKeyboard();
    }

    /**
     * The mode and picked flag are ignored here; every stake is formatted the same way.
     */
    public String formatPickStake(BetType mode, BigDecimal stake, boolean picked) {
        return DecimalUtils.formatStake(stake);
    }

    /**
     * A total is shown only for a slip with exactly one bet in the current mode, or for an ACCA,
     * and only with no suspension restriction. For total odds of 1 or more, a non-ACCA returns the
     * picked bet's odds unless it is SP or forecast. An ACCA returns "-" if any picked bet is SP,
     * otherwise the formatted total. For total odds below 1, a SINGLE whose picked bet is SP
     * returns "SP". Every other path gives "-".
     */
    public final String getTotalOdds() {
        if ((mJalvedor.getModeBets().size() == 1 || mJalvedor.getMode() == BetType.ACCA) && !mJalvedor.hasAnyRestriction(BetError.EVENT_SUSPENDED, BetError.MARKET_SUSPENDED, BetError.SELECTION_SUSPENDED)) {
            if (mJalvedor.getMode().getTotalOdds(mJalvedor, true).compareTo(BigDecimal.ONE) >= 0) {
                if (mJalvedor.getMode() != BetType.ACCA) {
                    Bet2 bet = mJalvedor.findBet(Bet2::isPicked);
                    if (bet != null && !bet.isStartingPrice() && !bet.isForecastOrTricast()) {
                        return bet.getOddsOrDefault(mClientContext).getFormat(mClientContext.getUserDataManager().getSettings().getOddsFormat());
                    }
                } else {
                    return mJalvedor.findBet(b -> b.isPicked() && b.isStartingPrice()) != null ? "-" : mJalvedor.getMode().formatTotalOdds(mJalvedor);
                }
            } else if (mJalvedor.getMode() == BetType.SINGLE) {
                Bet2 bet = mJalvedor.findBet(Bet2::isPicked);
                if (bet != null && bet.isStartingPrice()) {
                    return "SP";
                }
            }
        }

        return "-";
    }

    /**
     * Picks the footer state from the current errors and marks the footer empty for
     * REMOVE_EXPIRED, DESELECT, REMOVE_SUSPENDED and NOT_READY. The counts shown come from the
     * last buildPickItems run, so that must happen first, as it does in renderState.
     */
    public void updateFooter(V view) {
        JalveDorItemState selectedState = getSubmitState(mBettingData);
        int invalidItemsCount = 0;
        switch (selectedState) {
            case REMOVE_EXPIRED:
                invalidItemsCount = mExpiredCount;
                mEmptyFooter = true;
                break;
            case DESELECT:
            case REMOVE_SUSPENDED:
                invalidItemsCount = mSuspendedCount;
                mEmptyFooter = true;
                break;
            case NOT_READY:
                mEmptyFooter = true;
                break;
            default:
                mEmptyFooter = false;
                break;
        }

        view.showItemState(selectedState,
                invalidItemsCount,
                mBettingData.mMode == BetType.SYSTEM);
    }

    /**
     * Every condition must hold: the SINGLE or SYSTEM mode is not blocked when active, no picked
     * bet is blocked, there is no suspension restriction, and the system combo check passes.
     */
    public boolean isBetPlaceable() {

        return !(mJalvedor.isModeBlocked(BetType.SINGLE) && mBettingData.mMode == BetType.SINGLE)
                && !mJalvedor.isAnyBlocked(mPickedBets)
                && !(mJalvedor.isModeBlocked(BetType.SYSTEM) && mBettingData.mMode == BetType.SYSTEM)
                && !mJalvedor.hasAnyRestriction(BetError.EVENT_SUSPENDED, BetError.MARKET_SUSPENDED, BetError.SELECTION_SUSPENDED)
                && isSystemComboValid();
    }

    /**
     * Applies only in SYSTEM mode when some bet has combo-prevented ids. Then placement needs
     * exactly one bet type with a valid stake, and it must be SINGLE. Example: stakes on both
     * singles and doubles give false; a stake on singles alone gives true.
     */
    public final boolean isSystemComboValid() {
        if (mBettingData.mMode == BetType.SYSTEM
                && CollectionUtils.any(mJalvedor.getModeBets(),
                bet -> !bet.getComboPreventedIds().isEmpty())) {
            List<Map.Entry<BetType2, BetType2.BetTypeData>> validEntries = CollectionUtils.filterInto(mJalvedor.getSystemBetTypes().entrySet(),
                    new ArrayList<>(),
                    typeEntry -> typeEntry.getValue().stake.isValidStake());
            return validEntries.size() == 1
                    && validEntries.get(0).getKey() == BetType2.SINGLE;
        }
        return true;
    }

    /**
     * Runs only when the tax feature is enabled. The first flag shows the tax row when any taxable
     * pick exists; the second marks it placeable only when the bet is placeable and a tax amount
     * was computed.
     */
    public final void updateHorseTax(V view) {
        if (mClientContext.getBrandConfig().getFeatures().isTaxScratchEnabled()) {
            List<Bet2> taxableBets = new ArrayList<>();
            Set<BetError> horseErrors = EnumSet.of(BetError.SELECTION_EXPIRED, BetError.SELECTION_SUSPENDED, BetError.COMBO_PREVENTION, BetError.FORECAST_CANNOT_BE_COMBINED);
            CollectionUtils.filterInto(mBets, taxableBets, bet -> isHorseRacingPick(horseErrors, bet));
            mHorseTaxAmount = calculateTaxAmount(taxableBets);
            view.showHorseTax(!taxableBets.isEmpty(), isBetPlaceable() && mHorseTaxAmount != null);
        }
    }

    /**
     * Taxable picks are picked horse-racing bets with none of the given blocking errors for the
     * current mode. A forecast or tricast qualifies only in SINGLE mode.
     */
    public final boolean isHorseRacingPick(Set<BetError> horseErrors, Bet2 horseRacingPick) {
        List<BetError> combinationErrors = new ArrayList<>();

        CollectionUtils.filterInto(horseRacingPick.getErrorsFor(mJalvedor.getMode()), combinationErrors, horseErrors::contains);

        return horseRacingPick.isPicked()
                && (!horseRacingPick.isForecastOrTricast() || mJalvedor.getMode() == BetType.SINGLE)
                && horseRacingPick.sport == SportType.HORSE_RACING
                && combinationErrors.isEmpty();
    }

    public final void updateBalance(JalveDorView view) {
        view.setBalance(mClientContext.getUserDataManager().getBalance());
    }

    @Override
    public void onRefresh() {
        final JalvedorPresenter4 presenter = this;
        // Balance updates are posted instead of run at once, so they apply when a view is
        // available.
        postViewCallback(presenter::updateBalance);
    }

    @Override
    public void onViewReady(V view) {
        super.onViewReady(view);
        // Analytics here fire after super.onViewReady with the slip size and the cached mode and
        // state.
        AnalyticsEventHub.IMPL.onStakeChanged(mBets.size());
        AnalyticsEventHub.IMPL.dispatchBetSettled(mBettingData.mMode, mJalvedorState);
    }

    @Override
    public void onKeyboardOpened(KeyboardView keyboardView) {
        KeyboardListener.super.onKeyboardOpened(keyboardView);
    }

    public void attachKeyboard(V jalvedorView) {
        jalvedorView.getInputView().addKeyboardListener(this);
    }

    public void trackJalvedorNavigation(PageType page) {
        AnalyticsEventHub.IMPL.onStakeChanged(mBets.size());
        AnalyticsEventHub.IMPL.onJalveDorChanged(page);
    }

    @Override
    public void onKeyboardClosed(KeyboardView keyboardView) {
        KeyboardListener.super.onKeyboardClosed(keyboardView);
    }

    @Override
    public void onTextChanged(String text) {
        KeyboardListener.super.onTextChanged(text);
    }

    @Override
    public void onStakeConfirmed(KeyboardView keyboardView, BigDecimal value) {
        KeyboardListener.super.onStakeConfirmed(keyboardView, value);
    }

    public void openDepositFunds(V jalvedorView) {
        jalvedorView.getNavigation().openWebPage(WebPage2.DEPOSIT_FUNDS);
    }

    /**
     * The entered text is read before the keyboard closes. Only a single pick has its stake
     * confirmed and shown on the view, but the editing pick is cleared in every case, which also
     * posts a bet-placement refresh.
     */
    public void applyEditedStake(KeyboardView keyboard, Selection selection) {
        final String inputStr = keyboard.getEnteredText();
        keyboard.close();
        AnalyticsEventHub.IMPL.onStakeAmountChanged(parseStake(inputStr));
        if (selection.isSingle()) {
            mJalvedor.confirmStake(selection.getId());
            postViewLockedAction(bView -> bView.showPickStake(inputStr, selection.getId()));
        }
        clearEditingPick();
    }

    /**
     * With a pick being edited, the input is stored on that pick as a warning and the method
     * returns without calling updateView. Otherwise the mode decides how the stake reaches the
     * editor and the jalvedor, and the view is updated at the end.
     */
    public final void applyStakeInput(String input, JalveDorView jalvedorView) {
        BigDecimal stakeValue = parseStake(input);
        if (mEditingPick != null) {
            Bet2 editingBet = mJalvedor.getBet(mEditingPick.getId());
            if (editingBet == null) {
                // When the id does not match a bet directly, the switchable-SP bet that holds this
                // selection is used.
                editingBet = mJalvedor.findBet(this::isEditedPick);
            }

            // The stake template is the bet's own stake, or the selection's getMarket() value when
            // no bet is found. The stored warning stake is always marked as not a free bet.
            BetStake betStake = editingBet == null ? mEditingPick.getMarket() : editingBet.getStake();
            mJalvedor.putWarning(mEditingPick.getId(), new BetStake(betStake.withStake(stakeValue).getStake(), false));
            showStakeInput((V) jalvedorView, input, stakeValue);
            return;
        }

        switch (mBettingData.mMode) {
            case SINGLE:
                BetStake mainStake = mStakePresenter.getCurrentEditingMainStake();
                if (mainStake == null) {
                    mainStake = StakeView2.NO_STAKE;
                }

                BetStake single = mainStake.withStake(stakeValue);
                // SINGLE writes the stake to the editor and to the jalvedor directly. ACCA and
                // SYSTEM record the edit and then go through applyStakeToJalvedor, which reads it
                // back.
                mStakePresenter.setCurrentEditingMainStake(single);
                mJalvedor.setStake(single);
                break;
            case ACCA: {
                BetStake accaStake = mStakePresenter.getCurrentEditingMainStake();
                if (accaStake == null) {
                    accaStake = StakeView2.NO_STAKE;
                }
                // The editor is updated before applyStakeToJalvedor runs, because that method
                // reads the editor's stake back as its template.
                mStakePresenter.setCurrentEditingMainStake(accaStake.withStake(stakeValue));
                applyStakeToJalvedor(jalvedorView, stakeValue);
                break;
            }
            case SYSTEM: {
                Tuples.Pair2<BetType2, BetStake> pair = mStakePresenter.getCurrentEditingSystemStake();
                JalveDorAdvancedView advancedView = (JalveDorAdvancedView) jalvedorView;

                BetStake betStake = pair != null && pair.second != null ?
                        pair.second : mJalvedor.getSystemStake(advancedView.getPresenterState());
                if (betStake == null) {
                    betStake = StakeView2.NO_STAKE;
                }
                BetStake stake = betStake.withStake(stakeValue);
                // The editor's pair is keyed by the bet type the advanced view currently shows, so
                // switching types starts from that type's stored stake.
                mStakePresenter.setCurrentEditingSystemStake(Tuples.pair(advancedView.getPresenterState(), stake));

                applyStakeToJalvedor(jalvedorView, stakeValue);
                break;
            }
        }
        updateView();
    }

    /**
     * Only the options title goes through the text provider. The other strings are set as given,
     * nulls included.
     */
    public final void applyReturnOptions(UiStringKey titleKey, String title, String possibleAmountText, String[] returnOptions, String valueShortageText, JalveDorView view) {
        view.setReturnOptionsTitle(mClientContext.getTextProvider().getEnumText(titleKey));
        view.setReturnTitle(title);
        view.setPossibleAmountText(possibleAmountText);
        view.showOptions(returnOptions);
        view.setValueShortageText(valueShortageText);
    }

    public void openFreeBetDetails(JalveDorView view, Selection pick) {
        // pick must be a JalvedorItem, or the cast throws. The view is closed before navigating.
        JalvedorItem jalvedorItem = (JalvedorItem) pick;
        view.closeThen(null);
        // No attached free bet gives a null id, which is passed on to openFreeBet.
        String freeBetId = jalvedorItem.freeBetData != null && jalvedorItem.freeBetData.getAttachedFreeBet() != null
                ? jalvedorItem.freeBetData.getAttachedFreeBet().getBonusId()
                : null;
        view.getNavigation().openFreeBet(freeBetId, pick.getId(), FreeBetContext.REGULAR);
    }

    public void openFreeBetByIds(JalveDorView view, String freeBetId, String pickId) {
        view.closeThen(null);
        view.getNavigation().openFreeBet(freeBetId, pickId, FreeBetContext.REGULAR);
    }

    /**
     * The view is closed before the pick is removed. invalidate is then called on the jalvedor
     * after the removal.
     */
    public void removePickFromJalvedor(JalveDorView view, Selection pick) {
        JalvedorItem item = (JalvedorItem) pick;
        view.closeThen(null);
        mJalvedor.removePick(item.getId());
        mJalvedor.invalidate();
    }

    /**
     * Returns at once while the editor holds a main stake. Otherwise it shows the current stored
     * stake. When a keyboard and an edited pick exist, it first applies the edit, then seeds the
     * editor with that stake, or clears the editor for a free-bet stake, and refreshes the
     * placement view.
     */
    public void confirmStakeEntry(JalveDorView view, KeyboardView keyboard) {
        if (mStakePresenter.getCurrentEditingMainStake() != null) {
            return;
        }

        BetStake betStake = getCurrentStake();
        if (keyboard != null
                && mEditingPick != null) {
            applyEditedStake(keyboard, mEditingPick);
            if (betStake.isFreeBet()) {
                mStakePresenter.setCurrentEditingMainStake(null);
            } else {
                mStakePresenter.setCurrentEditingMainStake(betStake);
            }

            updateBetPlacementView(view);
        }
        AnalyticsEventHub.IMPL.onBetCashedOut(betStake, mBettingData.mMode);
        view.showStake(betStake);
    }

    /**
     * index must be within the configured stakes array, otherwise ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public void applyQuickStake(JalveDorView view, int index) {
        BigDecimal stakeValue = mClientContext.getUserDataManager().getSettings().getStakes()[index];
        // In ACCA, a non-empty getSelectionId() leads to removePick(null) before the amount is
        // applied; calculateTaxAmount reads the same value as the acca free-bet flag.
        if (mBettingData.mMode == BetType.ACCA
                && !StringUtils.isEmpty(mJalvedor.getSelectionId())) {
            mJalvedor.removePick(null);
        }

        KeyboardView keyboard = view.getInputView();
        // With a keyboard shown, the amount goes through the keyboard text. Otherwise it goes
        // straight to the jalvedor.
        if (keyboard != null) {
            keyboard.setText(DecimalUtils.toInputString(stakeValue));
        } else {
            applyStakeToJalvedor(view, stakeValue);
        }
    }

    /**
     * Gathers stake warnings for the mode and the edited pick, merges them with the delegate's
     * main errors, and shows the first one. Stake errors are dropped under combo prevention and
     * while the keyboard is open.
     */
    public final void refreshErrors() {
        // TreeMap orders keys by BetError declaration order, so the entry shown at the end is the
        // lowest-declared error, not the first one added.
        final Map<BetError, Map<String, String>> errors = new TreeMap<>();
        BigDecimal totalStake;
        // Stake validation runs only in the REGULAR state. Any other state just takes the total
        // stake.
        switch (mJalvedorState) {
            case REGULAR:
                switch (mBettingData.mMode) {
                    case SYSTEM: {
                        Tuples.Pair2<BetType2, BetStake> pair = mStakePresenter.getCurrentEditingSystemStake();
                        // With no system stake being edited, only the total is used and nothing is
                        // validated. Otherwise the total is the balance for the edited bet type,
                        // and that stake is validated.
                        if (pair == null) {
                            totalStake = mJalvedor.getTotalStake();
                        } else {
                            totalStake = mJalvedor.getBalanceFor(pair.first).getStake();
                            Map.Entry<BetError, Map<String, String>> stakeWarning = mStakePresenter.validateSystemStake(mJalvedor,
                                    mBettingPresenterDelegate, mBettingData, pair);
                            if (stakeWarning != null) {
                                errors.put(stakeWarning.getKey(), stakeWarning.getValue());
                            }
                        }
                        break;
                    }
                    default: {
                        totalStake = mJalvedor.getTotalStake();

                        // The each-way flag is passed only in ACCA mode; SINGLE always validates
                        // as not each-way.
                        Map.Entry<BetError, Map<String, String>> error = mStakePresenter.validateMainStake(mBettingPresenterDelegate,
                                mJalvedor,
                                totalStake,
                                mBettingData.mMode,
                                mPickedBets,
                                mBettingData.mMode == BetType.ACCA && mJalvedor.isAccaEachWay());
                        if (error != null) {
                            errors.put(error.getKey(), error.getValue());
                        }
                        break;
                    }
                }
                break;
            default:
                totalStake = mJalvedor.getTotalStake();
                break;
        }

        // The edited pick is validated on its own as a SINGLE against the same total stake.
        if (mEditingPick != null) {
            Bet2 editedBet = mJalvedor.getBet(mEditingPick.getId());
            if (editedBet != null) {
                Map.Entry<BetError, Map<String, String>> stakeWarning = mStakePresenter.validateStake(mBettingPresenterDelegate,
                        editedBet.getStake(),
                        mJalvedor,
                        totalStake,
                        BetType.SINGLE,
                        Collections.singleton(editedBet),
                        editedBet.isEachWay());
                if (stakeWarning != null) {
                    errors.put(stakeWarning.getKey(), stakeWarning.getValue());
                }
            }
        }

        Map<BetError, Map<String, String>> mainJalvedorErrors = mBettingPresenterDelegate.buildErrorMessages(mJalvedorState,
                mBettingData.mMode,
                totalStake,
                mJalvedor.getCountFor(mBettingData.mMode),
                mCurrency);

        // Under combo prevention, stake errors are removed from both maps before they are merged.
        if (mBettingData.mErrors.contains(BetError.COMBO_PREVENTION)) {
            removeStakeErrors(errors);
            removeStakeErrors(mainJalvedorErrors);
        }

        //handle main jalvedor errors
        JalveDorView view = getView();
        if (view != null) {
            switch (mBettingData.mMode) {
                case SINGLE:
                case ACCA:
                case SYSTEM: {
                    // While the keyboard is opening or open, main stake errors are hidden so they
                    // do not appear during typing.
                    switch (view.getKeyboardListener()) {
                        case OPENED:
                        case OPENING:
                            removeStakeErrors(mainJalvedorErrors);
                            break;
                        default:
                            switch (mBettingData.mMode) {
                                case SINGLE:
                                    // A winnings-exceeded error in SINGLE triggers a fresh stake
                                    // check. STAKE_TOO_HIGH or MAX_STAKE_LOWER_MINIMUM replaces
                                    // the winnings error; any other result is added next to it.
                                    if (mainJalvedorErrors.containsKey(BetError.POSSIBLE_WINNINGS_EXCEEDS)) {
                                        Map.Entry<BetError, Map<String, String>> error = mStakePresenter.validateStake(mBettingPresenterDelegate,
                                                mJalvedor.getSingleStake(),
                                                mJalvedor,
                                                totalStake,
                                                mBettingData.mMode,
                                                mPickedBets,
                                                false);
                                        if (error != null) {
                                            BetError betError = error.getKey();
                                            if (betError == BetError.STAKE_TOO_HIGH || betError == BetError.MAX_STAKE_LOWER_MINIMUM) {
                                                mainJalvedorErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS);
                                            }
                                            mainJalvedorErrors.put(betError, error.getValue());
                                        }
                                    }
                                    break;
                                case ACCA: {
                                    BetStake betStake = mJalvedor.getComboStake();
                                    if (mainJalvedorErrors.containsKey(BetError.POSSIBLE_WINNINGS_EXCEEDS)) {
                                        Map.Entry<BetError, Map<String, String>> error = mStakePresenter.validateStake(mBettingPresenterDelegate,
                                                betStake,
                                                mJalvedor,
                                                totalStake,
                                                mBettingData.mMode,
                                                mPickedBets,
                                                mJalvedor.isAccaEachWay());

                                        if (error != null) {
                                            BetError betError = error.getKey();
                                            if (betError == BetError.STAKE_TOO_HIGH || betError == BetError.MAX_STAKE_LOWER_MINIMUM) {
                                                mainJalvedorErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS);
                                            }
                                            mainJalvedorErrors.put(betError, error.getValue());
                                        }
                                    }

                                    // The extra winnings error is replaced by
                                    // MAX_STAKE_LOWER_MINIMUM only for a too-high or below-minimum
                                    // result, and only when the total stake equals the combo
                                    // stake. Example: a total of 10 with a combo stake of 10 swaps
                                    // them; a total of 20 keeps the original.
                                    if (mainJalvedorErrors.containsKey(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA)) {
                                        Map.Entry<BetError, Map<String, String>> error = mStakePresenter.validateStake(mBettingPresenterDelegate,
                                                betStake,
                                                mJalvedor,
                                                totalStake,
                                                mBettingData.mMode,
                                                mPickedBets,
                                                mJalvedor.isAccaEachWay());
                                        if (error != null) {
                                            BetError betError = error.getKey();
                                            if ((betError == BetError.STAKE_TOO_HIGH || betError == BetError.MAX_STAKE_LOWER_MINIMUM)
                                                    && totalStake.compareTo(betStake.getStake()) == 0) {
                                                mainJalvedorErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA);
                                                mainJalvedorErrors.put(BetError.MAX_STAKE_LOWER_MINIMUM, error.getValue());
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                    }
                    break;
                }
            }
        }

        // Entries from the main jalvedor overwrite any editing-pick or mode warning with the same
        // key, so the main error's data wins.
        errors.putAll(mainJalvedorErrors);
        // A sorted, unmodifiable copy is stored, so later changes to the local map do not reach
        // mGeneralErrorsData.
        mGeneralErrorsData = Collections.unmodifiableMap(new TreeMap<>(errors));
        // No errors hides the banner. hideError itself does nothing while a timed error is
        // pending.
        if (errors.isEmpty()) {
            mGeneralErrorReflector.hideError();
            return;
        }

        Map.Entry<BetError, Map<String, String>> errorEntry = errors.entrySet().iterator().next();
        mGeneralErrorReflector.showError(errorEntry.getKey(), errorEntry.getValue());
    }

    /**
     * A logged-in user gets the settings page after the view closes. Otherwise login opens with a
     * request for the settings sheet.
     */
    public void openJalvedorSettings2(V jalvedorView) {
        if (mClientContext.isLoggedIn()) {
            jalvedorView.closeThen(() -> jalvedorView.getNavigation().openJalvedorSettings());
        } else {
            jalvedorView.getNavigation().openLogin(new PageRequest(PageType.JALVEDOR_SETTINGS_BOTTOM_SHEET));
        }
    }

    /**
     * Every bet's source and page are reset before the bets are cleared, and the size is captured
     * first so that analytics gets the count from before clearing.
     */
    public void clearJalvedor() {
        int jalvedorSize = mJalvedor.size();
        CollectionUtils.forEachItem(mJalvedor.getBets(), b -> {
            b.extraData.setBetSource(WidgetType.NONE);
            b.extraData.setPage(BetSelection2.SelectionPage.JALVEDOR);
        });
        mJalvedor.clear();
        AnalyticsEventHub.IMPL.onOddsChanged(mBettingData.mMode, jalvedorSize);
    }

    @Override
    public void onSettingsUpdated(UserSettings oldSettings) {
        UserDataManager.SettingsListener.super.onSettingsUpdated(oldSettings);
    }

    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {
        UserDataManager.SettingsListener.super.onSettingsChanged(oldSettings, newSettings);
    }

    /**
     * Summary updates do nothing here; refreshes reach the view through other paths.
     */
    @Override
    public void onSummaryUpdated(BetPlacementSummaryData betPlacementSummaryData, JalvedorState2 state, int pickedBetsCount) {}

    public abstract void onBetPlacementChanged(V view);

    /**
     * Posts the footer texts to the view: total returns, total stake and the boosted returns
     * (null when there is no boost).
     */
    public final void setFooterValues(String returns, String stake, String boostReturns) {
        postViewAction(view -> view.setFooterValues(returns, stake, boostReturns));
    }

    /**
     * The editing pick is cleared before the close action is posted, so stake input goes back to
     * the slip-level stake.
     */
    public void closeKeyboard() {
        clearEditingPick();
        postViewLockedAction(mCloseKeyboard);
    }

    public void resetUiState() {
        // Clears the pending-update flag that onPickClicked sets, then reapplies the jalvedor's
        // current state.
        mIsUiUpdateBeforeCloseNeeded = false;
        handleStateChange(mJalvedor.state());
    }

    /**
     * Errors are recomputed right after the pick is stored, so validation for the edited pick
     * appears at once.
     */
    public void editPick(JalveDorView view, Selection selection) {
        // save pick to edit
        mEditingPick = selection;
        refreshErrors();
        updateBetPlacementView(view);
    }

    public void openSelectionPage(Selection selection) {
        // Returns without navigating when the selection's getPrice() equals
        // BetError.EVENT_EXPIRED.
        if (selection.getPrice() == BetError.EVENT_EXPIRED) {
            return;
        }
        // Navigation runs as a locked view action: the view closes first, then the event page
        // opens with the view type as its source page.
        runViewLockedAction("openSEVFromJalvedor", 2, betPlacementView -> {
            betPlacementView.closeThen(null);
            ValtaRenActions.Companion.openEventId(betPlacementView.getNavigation(), selection.getEvent().getId(), SportType.UNKNOWN,
                    SingleEventArgs.Companion.createForSourcePage(betPlacementView.getType().name()));
        });
    }

    public void openBetCodeEntry(V view) {
        JalvedorRequest request = new JalvedorRequest(mClientContext, true);
        mBetCodePresenter.handleRetrievedBetCode(request, PageType.JALVEDOR);
    }

    public boolean hasBetCode() {
        return mBetCodePresenter.hasBetCodeFeature();
    }

    public boolean hasPickedBets() {
        return !mPickedBets.isEmpty();
    }

    /**
     * Removing a pick goes through the same path as clicking it, which also sets
     * mIsUiUpdateBeforeCloseNeeded.
     */
    public void removeSelection(JalveDorView view, Selection pick) {
        onPickClicked(pick.getId());
    }

    /**
     * A refresh is posted only when a pick was actually being edited. Calling this with nothing
     * selected does nothing.
     */
    public void clearEditingPick() {
        if (mEditingPick != null) {
            mEditingPick = null;
            postViewCallback(JalvedorPresenter4.this::updateBetPlacementView);
        }
    }

    @Override
    public void onPickClicked(@NotNull String id) {
        mIsUiUpdateBeforeCloseNeeded = true;
        mJalvedor.remove(id);
    }

    public abstract ViewAction<V> createCloseKeyboardAction();

    public abstract void setPickError(String selectionId, BetError error);


    /**
     * These static helpers let ErrorReflector reach presenter members. The three notify methods
     * all post the action the same way; the inner class picks one according to its purpose.
     */
    public static ClientContext getClientContext(JalvedorPresenter4 jalvedorPresenter) {
        return jalvedorPresenter.mClientContext;
    }

    public static BetErrorPresenter getBettingPresenterDelegate(JalvedorPresenter4 jalvedorPresenter) {
        return jalvedorPresenter.mBettingPresenterDelegate;
    }

    public static boolean notifyViewActionDismiss(JalvedorPresenter4 jalvedorPresenter, ViewAction<JalveDorView> refreshAction) {
        return jalvedorPresenter.postViewAction(refreshAction);
    }

    public static boolean notifyViewActionRefresh(JalvedorPresenter4 jalvedorPresenter, ViewAction<JalveDorView> refreshAction) {
        return jalvedorPresenter.postViewAction(refreshAction);
    }

    public static boolean notifyViewAction(JalvedorPresenter4 jalvedorPresenter, ViewAction<JalveDorView> action) {
        return jalvedorPresenter.postViewAction(action);
    }

    /**
     * Empty text yields INVALID_STAKE. Any other text goes to DecimalUtils.parseDecimal, and null
     * input throws NullPointerException.
     */
    public BigDecimal parseStake(String inputStr) {
        if (!inputStr.isEmpty()) {
            return DecimalUtils.parseDecimal(inputStr);
        }
        return VelderioConstants.INVALID_STAKE;
    }

    /**
     * Computes whether a boost preview applies and its largest amount, then runs renderState on
     * the view right away. With no view bound, nothing happens.
     */
    @Override
    public void updateView() {
        JalveDorView view = getView();
        if (view == null) {
            return;
        }

        // update acca bonus
        final BetBoost bonus = getAccaBonus();
        // Outside SINGLE, the acca boost alone decides availability, and its boosted value is the
        // preview amount.
        boolean aggregatedBonusAvailable = bonus != null && bonus.calculateBoostedValue(mClientContext) != null;
        BigDecimal maxBonusAmount = aggregatedBonusAvailable && bonus.calculateBoostedValue(mClientContext) != null
                ? bonus.calculateBoostedValue(mClientContext)
                : BigDecimal.ZERO;

        if (mBettingData.mMode == BetType.SINGLE) {
            // In SINGLE, every bet needs an available boost and the largest value wins. Example:
            // boosts of 2, 5 and 3 give availability with 5; if the second bet has no boost,
            // availability is false and the loop stops.
            for (Bet2 p : mBets) {
                BetBoost pickBonus = BetBoost.Companion.findSelectionBoost(mJalvedor,
                        mJalvedor.getSummary(),
                        p.getSelection().id);
                if (pickBonus != null && pickBonus.calculateBoostedValue(mClientContext) != null) {
                    aggregatedBonusAvailable = true;
                    if (pickBonus.calculateBoostedValue(mClientContext) != null
                            && maxBonusAmount.compareTo(pickBonus.calculateBoostedValue(mClientContext)) < 0) {
                        maxBonusAmount = pickBonus.calculateBoostedValue(mClientContext);
                    }
                } else {
                    // One bet without an available boost turns the bonus off for the whole
                    // jalvedor.
                    aggregatedBonusAvailable = false;
                    break;
                }
            }
        }

        final boolean bonusAvailable = aggregatedBonusAvailable;
        final BigDecimal previewBonusAmount = maxBonusAmount;
        view.runNow(() -> renderState(view, bonusAvailable, previewBonusAmount));
    }

    /**
     * While bets are being placed, only the balance is refreshed and the rest of the jalvedor is
     * left as it is.
     */
    public final void renderState(JalveDorView view, boolean bonusAvailable, BigDecimal previewBonusAmount) {
        if (mJalvedor.isPlacingBets()) {
            view.setBalance(mUserDataManager
                    .getBalance());
            return;
        }

        // The pending system-stake edit is checked against the jalvedor's current bet types before
        // anything else is drawn.
        Tuples.Pair2<BetType2, BetStake> pair = mStakePresenter.getCurrentEditingSystemStake();
        // reset system stake editing
        if (pair != null) {
            BetType2 type = pair.first;
            // Drops the in-progress system stake when its bet type no longer exists on the
            // jalvedor.
            if (!mJalvedor.hasSystemBetType(type)) {
                mStakePresenter.setCurrentEditingSystemStake(null);
            }
        }


        view.setMaxWin(bonusAvailable, previewBonusAmount);

        // buildPickItems runs first because it sets the expired and suspended counts that
        // updateFooter reads and the free-bet flag used by updateBetPlacementView.
        buildPickItems();
        refreshErrors();
        updateFooter((V) view);
        onBetPlacementChanged((V) view);
        updateKeyboardVisibility((V) view);
        handleKeyboardInput((V) view);
        updatePlaceBetEnabled((V) view);
        updateHorseTax((V) view);
    }

    /**
     * Formats whatever amount updateHorseTax last stored in the user's currency and opens the info
     * sheet under the view lock.
     */
    public void showHorseTaxInfo() {
        String formattedAmount = DecimalUtils.formatCurrencyAmount(mClientContext,
                mClientContext.getUserDataManager().getCurrencyCode(),
                mHorseTaxAmount);

        postViewLockedAction(jalveDorView -> jalveDorView.getNavigation().showHorseTaxInfo(formattedAmount));
    }

    @Override
    public void registerJalvedorObserver() {
        // Registers on the jalvedor and on user settings; unregisterJalvedorObserver undoes the
        // same two registrations.
        super.registerJalvedorObserver();
        mJalvedor.addListener(this);
        mUserDataManager.addSettingsListener(this);
    }

    @Override
    public void unregisterJalvedorObserver() {
        super.unregisterJalvedorObserver();
        mJalvedor.removeListener(this);
        mUserDataManager.removeSettingsListener(this);
    }

    /**
     * Reads mEditingPick without a null check. It is only called from applyStakeInput, inside a
     * branch where that field is non-null.
     */
    public final boolean isEditedPick(Bet2 p) {
        return p.getType() == Bet2.TYPE_SWITCHABLE_SP
                && p.hasSelection(mEditingPick.getId());
    }

    /**
     * Timer that shows one general error at a time. While its scheduled task is pending, showError
     * and hideError both do nothing, so a timed error cannot be replaced or dismissed early.
     */
    public final class ErrorReflector extends Timer {

        private BetError currentError;

        private TimerTask currentTask;

        /**
         * Acts only when the given error is the one currently held. It then restores the accepting
         * view and cancels any pending task.
         */
        public void clearError(BetError error) {
            if (currentError == error) {
                currentError = null;
                notifyViewActionRefresh(JalvedorPresenter4.this, JalveDorView::showAccepting);

                if (currentTask != null) {
                    currentTask.cancel();
                    currentTask = null;
                }
            }
        }

        /**
         * isAcca is read when the posted action runs, not when it was built.
         */
        public final void dispatchError(AtomicBoolean isAcca,
                                        BetError error,
                                        Map<String, String> data,
                                        BetType mode,
                                        BetStake stake,
                                        Odds odds,
                                        Collection<Bet2> betList,
                                        JalveDorView view) {
            getBettingPresenterDelegate(JalvedorPresenter4.this).showError(
                    view,
                    isAcca.get(),
                    error,
                    data,
                    mode,
                    stake,
                    odds,
                    betList);
        }

        /**
         * Clears the delegate's tracked error and restores the accepting view, but only when no
         * timed error is pending.
         */
        public void hideError() {
            if (currentTask == null) {
                getBettingPresenterDelegate(JalvedorPresenter4.this).clearTrackedError();
                notifyViewActionDismiss(JalvedorPresenter4.this, JalveDorView::showAccepting);
            }
        }

        public void showError(BetError error, Map<String, String> data) {
            if (currentTask == null) {
                AtomicBoolean isAcca = new AtomicBoolean(false);
                switch (error) {
                    case FREE_BET_REMOVED_ON_LOGOUT:
                        // The removed-free-bet error is held for 10 seconds. When the task fires,
                        // it clears itself and posts a data refresh and a view update.
                        long delay = TimeUnit.SECONDS.toMillis(10);
                        currentError = error;
                        schedule(currentTask = new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's thread, not the UI thread. refreshData
                                // and updateView are therefore posted as a view action.
                                currentTask = null;
                                currentError = null;
                                // Cancelling the task keeps this one-shot TimerTask from running
                                // again.
                                cancel();
                                notifyViewAction(JalvedorPresenter4.this, view -> {
                                    refreshBettingData();
                                    updateView();
                                });
                            }

                        }, delay);

                        // The error is also recorded on the jalvedor through addRequest when it is
                        // scheduled.
                        mJalvedor.addRequest(error);
                        break;

                    case STAKE_TOO_HIGH:
                    case MAX_STAKE_EXCEEDED_ON_BETPLACEMENT:
                        // For stake-limit errors, isAcca is true in ACCA mode and in SINGLE mode
                        // only with exactly one picked bet.
                        switch (mBettingData.mMode) {
                            case SINGLE:
                                isAcca.set(mPickedBets.size() == 1);
                                break;
                            case ACCA:
                                isAcca.set(true);
                                break;
                            default:
                                isAcca.set(false);
                                break;
                        }
                        break;
                }

                BetType mode = mBettingData.mMode;
                BetStake stake = null;
                Odds multiplier = null;
                Collection<Bet2> selections = null;
                // Stake-related errors get extra context: the single stake (null when at or below
                // INVALID_STAKE), or the combo stake with the total odds, plus a copy of the
                // picked bets that keeps their order.
                switch (error) {
                    case MAX_STAKE_LOWER_MINIMUM:
                    case STAKE_TOO_HIGH:
                    case POSSIBLE_WINNINGS_EXCEEDS:
                    case POSSIBLE_WINNINGS_EXCEEDS_EXTRA:
                    case MAX_STAKE_EXCEEDED_ON_BETPLACEMENT:
                        switch (mode) {
                            case SINGLE: {
                                stake = mJalvedor.getSingleStake();
                                stake = stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) <= 0 ? null : stake;
                                selections = new LinkedHashSet<>(mPickedBets);
                                break;
                            }
                            case ACCA: {
                                stake = mJalvedor.getComboStake();
                                multiplier = new Odds(getClientContext(JalvedorPresenter4.this), mode.getTotalOdds(mJalvedor, true));
                                selections = new LinkedHashSet<>(mPickedBets);
                                break;
                            }
                        }
                        break;
                }

                // Copied into effectively final locals so the posted lambda can capture them.
                BetStake betStake = stake;
                Odds odds = multiplier;
                Collection<Bet2> betList = selections;

                notifyViewAction(JalvedorPresenter4.this, view -> dispatchError(isAcca,
                        error,
                        data,
                        mode,
                        betStake,
                        odds,
                        betList, view));
            }
        }
    }

    /**
     * Cancelled timers cannot be scheduled again, so onViewBound creates new ones; stored pick
     * errors are dropped at the same moment.
     */
    public final void clearErrorReflectors() {
        cancelTimers(mGeneralErrorReflector, mPicksErrorReflector);
        mPickErrors.clear();
    }

    /**
     * The same six stake-related keys are removed each time; refreshErrors calls this under combo
     * prevention and while the keyboard is open.
     */
    public final void removeStakeErrors(Map<BetError, Map<String, String>> errors) {
        errors.remove(BetError.STAKE_TOO_HIGH);
        errors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS);
        errors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA);
        errors.remove(BetError.INVALID_MINIMUM_STAKE);
        errors.remove(BetError.MAX_STAKE_LOWER_MINIMUM);
        errors.remove(BetError.NO_STAKE);
    }

    /**
     * Sums the tax on the returns of the given horse-racing picks, computed per mode. No picks
     * give null, and a result not above MIN_TAX_RETURN_AMOUNT also gives null.
     */
    public final BigDecimal calculateTaxAmount(List<Bet2> horseRacingPicks) {
        if (horseRacingPicks.isEmpty()) {
            return null;
        }

        BigDecimal taxReturn = BigDecimal.ZERO;
        BetPlacementSummary betTypeData = mJalvedor.getSummaryFor(mJalvedor.getMode());
        switch (mJalvedor.getMode()) {
            case SINGLE: {
                for (Bet2 bet : horseRacingPicks) {
                    BigDecimal returnAmount = bet.getPossibleWinnings();
                    BigDecimal stakeAmount = bet.getCommittedStake().getStake();
                    // Each-way doubles the stake. Example: a return of 15 on an each-way stake of
                    // 5 gives a base of 15 - 10 = 5.
                    if (bet.isEachWay()) {
                        stakeAmount = stakeAmount.multiply(BigDecimal.valueOf(2));
                    }

                    if (returnAmount != null
                            && returnAmount.compareTo(BigDecimal.ZERO) > 0
                            && stakeAmount != null) {
                        taxReturn = taxReturn.add(calculateTaxReturn(returnAmount,
                                stakeAmount,
                                bet.hasFreeBet()));
                    }
                }
            }
            break;
            case ACCA: {
                // For an acca, the whole slip's potential return and stake are taxed once, and a
                // non-empty selection id makes the whole return taxable.
                BigDecimal potentialReturn = betTypeData.mTotalPossibleWinnings;
                BigDecimal stakeAmount = mJalvedor.getStake(false);
                boolean isFreeBet = !StringUtils.isEmpty(mJalvedor.getSelectionId());
                if (potentialReturn.compareTo(BigDecimal.ZERO) > 0) {
                    taxReturn = calculateTaxReturn(potentialReturn, stakeAmount, isFreeBet);
                }
            }
            break;
            case SYSTEM: {
                BigDecimal potentialReturn = betTypeData.mPossibleWinnings;
                if (potentialReturn.compareTo(BigDecimal.ZERO) > 0) {
                    Map<BetType2, BetType2.BetTypeData> validTypesData = new HashMap<>();

                    //find types with valid stake per subbet
                    for (Map.Entry<BetType2, BetType2.BetTypeData> entry : betTypeData.mBetTypesData.entrySet()) {
                        BetType2.BetTypeData storedTypeData = entry.getValue();
                        if (storedTypeData.stake.getStake().compareTo(storedTypeData.minStake) >= 0) {
                            validTypesData.put(entry.getKey(), entry.getValue());
                        }
                    }

                    BetType2.BetTypeData mainTypeData = validTypesData.get(BetType2.SINGLE);
                    // only singles
                    if (validTypesData.size() == 1
                            && mainTypeData != null) {
                        taxReturn = BigDecimal.ZERO;
                        for (Bet2 p : horseRacingPicks) {
                            BigDecimal singleAmount = BigDecimal.ZERO;
                            for (BetType2.BetTypeData subBet : mainTypeData.wagers) {
                                // Each single wager is read as holding one combination with one
                                // leg, so the first leg identifies the pick.
                                Bet2 bet = subBet.combinations.iterator().next().iterator().next();
                                if (p.getCurrentId().equals(bet.getCurrentId())) {
                                    singleAmount = singleAmount.add(DecimalUtils.roundAmount(subBet.possibleWinnings.add(subBet.ewPossibleWinnings), mClientContext));
                                }
                            }
                            BigDecimal stake = mainTypeData.stake.getStake();
                            if (mJalvedor.isEachWay(BetType2.SINGLE)) {
                                stake = stake.multiply(BigDecimal.valueOf(2));
                            }

                            if (singleAmount.compareTo(BigDecimal.ZERO) > 0) {
                                taxReturn = taxReturn.add(calculateTaxReturn(singleAmount, stake, false));
                            }
                        }
                    } else { // other than singles, full balance
                        BigDecimal totalStake = BigDecimal.ZERO;
                        for (Map.Entry<BetType2, BetType2.BetTypeData> entry : validTypesData.entrySet()) {
                            BetType2 type = entry.getKey();
                            BetType2.BetTypeData typeData = entry.getValue();
                            BigDecimal stake = typeData.stake.getStake();
                            BigDecimal min = typeData.minStake;
                            if (stake.compareTo(min) >= 0) {
                                // Each type's stake is multiplied by its line count and doubled
                                // for each-way. Example: 2 on 6 lines each-way adds 24 to the
                                // total stake.
                                BigDecimal newStake = stake.multiply(BigDecimal.valueOf(typeData.getLines()));
                                if (mJalvedor.isEachWay(type)) {
                                    newStake = newStake.multiply(BigDecimal.valueOf(2));
                                }
                                totalStake = totalStake.add(newStake);
                            }
                        }

                        taxReturn = calculateTaxReturn(potentialReturn, totalStake, false);
                    }
                }
            }
            break;
        }

        // Amounts at or below the minimum are reported as null, which hides the tax as unplaceable
        // in updateHorseTax.
        return taxReturn.compareTo(VelderioConstants.MIN_TAX_RETURN_AMOUNT) > 0 ? taxReturn : null;
    }

    public void updateStakeInput(String stakeInput) {
        final JalvedorPresenter4 presenter = this;
        // The stake text is applied later as a locked view action, not at once.
        postViewLockedAction(jalveDorView -> presenter.applyStakeInput(stakeInput, jalveDorView));
    }

    /**
     * Placement runs through the checks in order and returns at the first one that applies:
     * keyboard animating, expired or disallowed selections, suspensions, then login. Only after
     * all of them are the edited stake confirmed and the bet submitted.
     */
    public final void placeBet(V view) {
        KeyboardView.KeyboardState keyboardState = view.getKeyboardListener();
        if (keyboardState == KeyboardView.KeyboardState.OPENING
                || keyboardState == KeyboardView.KeyboardState.CLOSING) {
            return;
        }

        // Expired or disallowed selections are removed and the method returns, so placing needs a
        // second press.
        if (mJalvedor.hasAnyRestriction(BetError.SELECTION_EXPIRED,
                BetError.EVENT_EXPIRED,
                BetError.SELECTION_SP_NOT_ALLOWED,
                BetError.SELECTION_EW_NOT_ALLOWED)) {
            if (mJalvedor.removeInvalidSelections()) {
                mJalvedor.invalidate();
            }
            return;
        }

        if (mJalvedor.hasAnyRestriction(BetError.EVENT_SUSPENDED,
                BetError.MARKET_SUSPENDED,
                BetError.SELECTION_SUSPENDED)) {
            // Suspended selections are deselected, and the method returns without submitting.
            mJalvedor.deselectUnavailable();
            return;
        }

        // Without an active session, the quick jalvedor commits the stake of the pick being edited
        // first, so it is not lost across login.
        if (!mClientContext.getLoginManager().isLoggedIn()) {
            mCloseKeyboard.apply(view);
            switch (mJalvedorState) {
                case QUICK:
                    if (mEditingPick != null) {
                        mJalvedor.confirmStake(mEditingPick.getId());
                    }
                    break;
                default:
                    break;
            }
            view.getNavigation().openLogin();
            return;
        }

        // The keyboard closes before submission so that no stake input is still in progress.
        mCloseKeyboard.apply(view);
        switch (mBettingData.mMode) {
            case SINGLE: {
                if (mEditingPick != null) {
                    mJalvedor.confirmStake(mEditingPick.getId());
                }
            }
            // falls through
            case ACCA:
            case SYSTEM: {
                // Submission uses the cached mode; ACCA and SYSTEM submit without confirming a
                // pick stake.
                mJalvedor.submit(mBettingData.mMode);
                break;
            }
        }

        // Analytics is recorded after submit, with the picked bets cached before submission.
        AnalyticsEventHub.IMPL.onBetSettledDetails(mJalvedorState, mBettingData.mMode, mPickedBets);
    }

    /**
     * For a switchable-SP bet with more than one state id, it switches to the first id that
     * differs from the selection's. Example: ids [a, b] with selection a switch to b; a single id
     * changes nothing.
     */
    public void openSystemSelection(Selection selection) {
        Bet2 bet = mJalvedor.getBet(selection.getId());
        if (bet != null
                && bet.getType() == Bet2.TYPE_SWITCHABLE_SP) {
            String[] ids = bet.getStateIds();
            if (ids.length > 1) {
                for (String id : ids) {
                    if (!id.equals(selection.getId())) {
                        mJalvedor.switchToAlternative(id);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each timer is cancelled and purged. A null entry throws NullPointerException, which can
     * happen before the first onViewBound.
     */
    public final void cancelTimers(Timer... timers) {
        for (Timer timer : timers) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void refreshBettingData() {
        // super.refreshBettingData runs first because the fields below read mBettingData.mMode and
        // mBettingData.mErrors.
        super.refreshBettingData();
        // Every cached field is refreshed from the jalvedor here; mPickedBets depends on the mode
        // set by the super call.
        mJalvedorState = mJalvedor.state();
        mBets = mJalvedor.getBets();
        mPickedBets = mBettingData.mMode.filterPicked(mBets);
        mCurrency = mUserDataManager.getCurrencyCode();
        mBettingPresenterDelegate.setErrors(mBettingData.mErrors);

        // remove pick errors if pick was removed
        for (String id : mPickErrors.keySet()) {
            // Removing entries while iterating over the key set works because ConcurrentHashMap's
            // key-set iterator is weakly consistent and does not throw
            // ConcurrentModificationException.
            if (!mJalvedor.contains(id)) {
                mPickErrors.remove(id);
            }
        }
    }
}
