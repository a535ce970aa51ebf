/*
 * Keeps the bet slip's placement state (current mode, combo stake, per-system-type stakes and
 * each-way flags, and the free bet slip) and turns it into stake, odds and return figures and into
 * placement requests. buildStakes and buildSystemStakes compute the per-type odds, returns and
 * maximums from the picks, while the free bet handler adjusts the combo stake. placeBet builds or
 * takes the requests, validates them, installs a PlacementResponseHandler as the current handler
 * and starts a background task. Results arrive through the task, push messages or a timeout; the
 * handler then reports analytics, updates the jalvedor and resets stakes and flags. Registered
 * listeners are told of mode changes, refreshes and summary updates.
 */
package velnedex.corp.velderio.core.betting;

import app.analytics.AnalyticsEventHub;
import bonus.BonusInfo;
import app.analytics.events.ApiBridge;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.betting.BetListenerRegistry.BetStateListener;
import velnedex.corp.velderio.core.betting.BetType2.BetTypeData;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserCurrency;
import velnedex.corp.velderio.core.network.http.BetPlacementException;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import app.permission.CollectionUtils;
import app.permission.Tuples;

/**
 * Handles placing bets, handles free bet, handles each way, bet type switching
 */
public class BetPlacement {
    /**
     * Context used for store, jalvedor and currency rounding lookups; every placement handler
     * reaches it through this instance.
     */
    private final ClientContext clientContext;

    /**
     * Active bet mode, SINGLE at first; it supplies the request builder and summary builder used
     * at placement and the stake calculations.
     */
    private BetType mMode;
    /**
     * Whether each way is ticked for the acca; while true, a free bet on the combo is staked at
     * half its amount.
     */
    private boolean mAccaEWChecked;
    /**
     * Stake of the combo (acca) bet; starts as NO_STAKE and is replaced through the free bet
     * handler, the free bet amount or setStakeCombo.
     */
    private BetStake mStakeCombo;

    /**
     * CopyOnWriteArraySet lets a listener add or remove listeners while a notification loop
     * iterates, and adding the same listener twice has no effect.
     */
    private final Set<BetStateListener> mListeners;
    /**
     * Holds a stake for every BetType2 value from construction on; reset entries hold NO_STAKE
     * carrying INVALID_STAKE.
     */
    private final Map<BetType2, BetStake> mAllSystemTypesStakes;
    /**
     * Holds an each-way flag for every BetType2 value from construction on, so isSystemEWFlag
     * always finds a key to unbox.
     */
    private final Map<BetType2, Boolean> mAllSystemTypesEWFlags;

    /**
     * Non-null from the moment placeBet installs a handler until that handler reports success or
     * error; clearing it is what stops a second outcome from being processed.
     */
    private AbsBetPlacementHandler currentHandler;

    /**
     * Set when placeBet starts; the handler subtracts it from the current time to report how long
     * the placement took.
     */
    private long mPlaceBetTimeStamp;

    /**
     * All free bet work on the slip goes through this single handler, created once in the
     * constructor.
     */
    private final JalvedorController mFreeBetHandler;

    /**
     * Set to true by updateRequests whenever a placement result is applied; only read here through
     * its getter.
     */
    private boolean updateCalcBetsAfterConfirmationPage;
    private BigDecimal mMaxNetWinnings;

    /**
     * The maps must be created before resetAllSystemStakes and setAllEachWayFlags fill them with
     * an entry for every BetType2 value.
     */
    public BetPlacement(ClientContext clientContext) {
        this.clientContext = clientContext;
        mStakeCombo = StakeView2.NO_STAKE;
        mMode = BetType.SINGLE;

        mListeners = new CopyOnWriteArraySet<>();
        mAllSystemTypesStakes = new EnumMap<>(BetType2.class);
        mAllSystemTypesEWFlags = new EnumMap<>(BetType2.class);

        resetAllSystemStakes();

        setAllEachWayFlags(false);

        mFreeBetHandler = new AccaFreeBetHandler(clientContext);
    }


    public boolean isUpdateCalcBetsAfterConfirmationPage() {
        return updateCalcBetsAfterConfirmationPage;
    }

    public BigDecimal getMaxNetWinnings() {
        return mMaxNetWinnings;
    }

    /**
     * Recomputes the combo free bet stake when the each-way choice flips. It acts only when
     * newState differs from mAccaEWChecked and never changes that flag, so it has to run before
     * setAccaEWChecked. Example: a free bet of 10.567 truncates to 10.56 and ticking each way
     * halves it to 5.28; 10.55 halves to 5.27 because DOWN truncates.
     */
    public void updateFreeBetStake(boolean newState) {
        if (newState ^ mAccaEWChecked) {
            String slipId = mFreeBetHandler.getSlipId();
            // Without a free bet slip there is nothing to rescale, and the combo stake is left
            // untouched.
            if (StringUtils.isEmpty(slipId)) {
                return;
            }
            BonusInfo bonusInfo = clientContext.getStore().findBet(slipId);

            // When the store has no bonus for the slip id, the combo stake also stays as it was.
            if (bonusInfo != null) {
                BigDecimal newValue = bonusInfo.getAmount().setScale(2, RoundingMode.DOWN);
                if (newState) {
                    // divide with only a RoundingMode keeps the dividend's scale of 2, so the half
                    // is truncated to whole cents.
                    newValue = newValue.divide(new BigDecimal(2), RoundingMode.DOWN);
                }
                mStakeCombo = new BetStake(newValue, true);
            }
        }
    }

    /**
     * Attaches a free bet to the combo. The handler's new slip becomes the stake first; if the
     * store knows the bonus, its amount truncated to cents, and halved when acca each way is on,
     * replaces it.
     */
    public void applyFreeBet(String slipId, List<Bet2> bets) {
        mStakeCombo = mFreeBetHandler.createSlip(slipId, bets);
        BonusInfo bonusInfo = clientContext.getStore().findBet(slipId);
        if (bonusInfo != null) {
            BigDecimal newValue = bonusInfo.getAmount().setScale(2, RoundingMode.DOWN);
            if (mAccaEWChecked) {
                newValue = newValue.divide(new BigDecimal(2), RoundingMode.DOWN);
            }
            mStakeCombo = new BetStake(newValue, true);
        }
    }

    /**
     * Falls back to whatever slip the free bet handler currently holds.
     */
    public void resetStakeCombo() {
        mStakeCombo = mFreeBetHandler.getCurrentSlip();
    }

    /**
     * Sends a logout through the current handler's error path with CANCELLED status; with no
     * placement in flight it does nothing.
     */
    public void cancelOnLogout() {
        if (currentHandler != null) {
            currentHandler.onError(AsyncTask.TaskStatus.CANCELLED, new Exception("User logged out"));
        }
    }

    /**
     * The picked bets are not read; clearing acca each way restores the full free bet stake and
     * clears every each-way flag.
     */
    public void clearFreeBetOnPlace(Bet2... pickedBets) {
        clearAccaEachWay();
    }

    public void attachFreeBet(Bet2 bet, String id) {
        mFreeBetHandler.setSelectionNote(bet, id);
    }

    public void detachFreeBet(Bet2 bet) {
        mFreeBetHandler.updateSelection(bet, BetSelection.FreeBetInfo.FreeBetState.DETACHED_BY_USER);
    }

    /**
     * Starts a placement and returns whether it was started. With null requests they are built by
     * the current mode's request builder from the device language, the balance currency and the
     * odds format. Failed validation returns false before any handler is set or request is sent.
     */
    public boolean placeBet(ClientContext context, List<Bet2> pickedBets, Map<String, BetRequest> requestsInternal) {
        mPlaceBetTimeStamp = System.currentTimeMillis();

        final JalveDor jalvedor = context.getJalvedor();

        if (requestsInternal == null) {
            final String lang = Locale.getDefault().getLanguage();
            final UserCurrency userCurrency = context.getUserDataManager().getBalance().getCurrency();
            final DecimalUtils.OddsFormat oddsFormat = context.getUserDataManager().getSettings().getOddsFormat();
            requestsInternal = mMode.mRequestBuilder.createBets(jalvedor, lang, userCurrency, oddsFormat);
        }

        // Validation runs on built and passed-in requests alike, so an empty map is refused here.
        if (!validateRequests(requestsInternal)) {
            return false;
        }

        // The handler captures the jalvedor state and the mode now, so a later mode change does
        // not alter how this placement's results are summarised.
        final PlacementResponseHandler placementCallback = new PlacementResponseHandler(
                context,
                pickedBets,
                requestsInternal,
                context.getJalvedor().state(),
                mMode);
        // currentHandler is set before listeners get onRefresh, so hasCurrentHandler is true
        // during that refresh.
        currentHandler = placementCallback;
        for (BetStateListener listener : mListeners) {
            listener.onRefresh();
        }

        // The task sends the requests in the background; placementCallback gets the task's outcome
        // as its listener and push responses through handleSelectionUpdate.
        new BetPlacementTask(context, requestsInternal) {

            @Override
            protected AsyncTask doInBackground() throws Exception {
                // The push handler is registered before super.doInBackground() sends the requests, so a
                // response that arrives right after sending has a handler.
                context.getWebSocketClient().getMessageHandler().handleSelectionUpdate(placementCallback);
                return super.doInBackground();
            }

        }.setListener(placementCallback).start();

        return true;
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeListener(BetStateListener listener) {
        return mListeners.remove(listener);
    }

    public boolean isAccaEWChecked() {
        return mAccaEWChecked;
    }

    /**
     * Returns true only when the flag changed; setting the current value is a no-op returning
     * false.
     */
    public boolean setAccaEWChecked(boolean checked) {
        if (checked ^ mAccaEWChecked) {
            mAccaEWChecked = checked;
            return true;
        } else {
            return false;
        }
    }

    public void setUpdateCalcBetsAfterConfirmationPage(boolean updateCalcBetsAfterConfirmationPage) {
        this.updateCalcBetsAfterConfirmationPage = updateCalcBetsAfterConfirmationPage;
    }

    public void setMaxNetWinnings(BigDecimal maxNetWinnings) {
        mMaxNetWinnings = maxNetWinnings;
    }

    public void resetEachWayFlags() {
        setAllEachWayFlags(false);
    }

    /**
     * Every system stake goes back to the invalid-stake sentinel and every each-way flag to false;
     * the mode and the combo stake are left as they are.
     */
    public void resetAll() {
        resetAllSystemStakes();
        setAllEachWayFlags(false);
    }

    /**
     * Returns false when the listener is already registered.
     */
    public boolean addListener(BetStateListener listener) {
        return mListeners.add(listener);
    }

    /**
     * Notifies listeners and returns the new mode only when it differs from the current one; an
     * unchanged mode returns null with no notification.
     */
    public BetType setMode(BetType mode) {
        final BetType currMode = mMode;
        if (currMode != mode) {
            mMode = mode;

            for (BetStateListener listener : mListeners) {
                listener.onModeChanged(mMode);
            }
            return mode;
        }
        return null;
    }

    public void setStakeCombo(BetStake value) {
        mStakeCombo = value;
    }


    /**
     * Changes a flag only while the mode is SYSTEM and only when the value differs; returns
     * whether it changed.
     */
    public boolean setSystemEWFlag(BetType2 key, boolean checked) {
        if (mMode == BetType.SYSTEM && isSystemEWFlag(key) ^ checked) {
            mAllSystemTypesEWFlags.put(key, checked);
            return true;
        }
        return false;
    }

    /**
     * Replaces the stake for one type; buildSystemStakes reads it for every combination of that
     * type.
     */
    public void setSystemStake(BetType2 key, BetStake value) {
        mAllSystemTypesStakes.put(key, value);
    }

    public BetStake getStakeComboValue() {
        return mStakeCombo;
    }

    /**
     * Both stake calculations delegate to the current mode, so the same picks give different
     * figures after a mode switch.
     */
    public BigDecimal calculateTotalStake(JalveDor pickedBets, boolean isTotal) {
        return mMode.calculateTotalStake(pickedBets, isTotal);
    }

    public BigDecimal calculateEachWayStake(JalveDor pickedBets, boolean isMax) {
        return mMode.calculateEachWayStake(pickedBets, isMax);
    }

    /**
     * Rejects the whole map if any request has an unknown type or a bet count outside its
     * BetType2's mMinNumber to mMaxNumber range, both ends inclusive; an empty map is rejected
     * too. The type is compared lowercased, so "Combo" maps to ACCA.
     */
    public final boolean validateRequests(Map<String, BetRequest> requestsInternal) {
        for (BetRequest request : requestsInternal.values()) {
            // Number of picks validation:
            BetType2 type = null;
            switch (request.type.toLowerCase()) {
                case "yourbet":
                    type = BetType2.YOURBET;
                    break;
                case "combo":
                    type = BetType2.ACCA;
                    break;
                case "system":
                    // System requests map through their systemType; a value it does not recognise
                    // gives null and fails the check below.
                    type = BetType2.fromSystemType(request.systemType);
                    break;
                case "forecast":
                // Forecast and tricast requests are checked against the pick limits of SINGLE.
                case "tricast":
                case "single":
                    type = BetType2.SINGLE;
                    break;
            }
            if (type == null || type.mMaxNumber < request.bets.size() || type.mMinNumber > request.bets.size()) {
                return false;
            }
        }
        return !requestsInternal.isEmpty();
    }

    /**
     * Builds the stake table for a mode. SINGLE only enables or disables free bets on the singles
     * and returns null; ACCA returns one entry; SYSTEM returns one entry per applicable type; any
     * other mode returns null.
     */
    public Map<BetType2, BetTypeData> buildStakes(BetType mode, Collection<Bet2> singles, List<Bet2> picks, int foldsNumber,
                                                  BigDecimal resMax, BigDecimal totalMax, JalvedorState3 state,
                                                  Set<BetError> errors, boolean includesForecastOrTricast,
                                                  boolean addSelectionStakeAsReturnMax) {
        switch (mode) {
            case SINGLE:
                mFreeBetHandler.setBetsEnabled(singles, includesForecastOrTricast);
                break;

            case ACCA:
                // The free bet handler may replace the combo stake and add to errors before the
                // acca entry is built from that stake.
                mStakeCombo = mFreeBetHandler.validateBets(picks, mStakeCombo, errors, includesForecastOrTricast);

                BigDecimal accaTotal = BetCombination.ACCA.calculateStake(BetType2.ACCA, picks, false, clientContext);
                // The acca has a single combination holding all picks in pick order, with
                // duplicates dropped by the LinkedHashSet; each-way odds and both returns are zero
                // here, and the returned map cannot be modified.
                return Collections.singletonMap(BetType2.ACCA, new BetTypeData(
                        Collections.<BetTypeData>emptyList(),
                        Collections.singletonList(new LinkedHashSet<>(picks)),
                        foldsNumber,
                        accaTotal,
                        BigDecimal.ZERO,
                        BigDecimal.ZERO,
                        BigDecimal.ZERO,
                        mStakeCombo,
                        resMax));
            case SYSTEM:
                return buildSystemStakes(picks, foldsNumber, resMax, totalMax, state, addSelectionStakeAsReturnMax);
        }
        return null;
    }

    /**
     * Returns one BetTypeData per applicable type, in the order getApplicableBetTypes yields them,
     * kept by the LinkedHashMap. Types with no combinations, or whose combinations are all
     * prevented by state, are left out. Each type uses its own stored stake and each-way flag.
     */
    public final Map<BetType2, BetTypeData> buildSystemStakes(List<Bet2> picks, int foldsNumber,
                                                               BigDecimal resMax, BigDecimal totalMax,
                                                               JalvedorState3 state, boolean addSelectionStakeAsReturnMax) {
        Map<BetType2, BetTypeData> res = new LinkedHashMap<>();

        for (BetType2 key : getApplicableBetTypes(picks)) {
            Collection<BetCombination.Entry> sysCombinations = key.getCombinations(picks, isSystemEWFlag(key), addSelectionStakeAsReturnMax, clientContext);
            if (sysCombinations.isEmpty()) continue;

            // Every key holds a stake from construction on, so this is non-null unless
            // setSystemStake stored null.
            BetStake stake = mAllSystemTypesStakes.get(key);
            BigDecimal sysM = stake.getStake();
            BigDecimal sysMOdds = BigDecimal.ZERO;
            List<BetTypeData> subItems = new ArrayList<>(sysCombinations.size());

            // systemCombinations keeps only the combinations the state allows, while the odds and
            // returns below are summed over sysCombinations, prevented ones included.
            List<Set<Bet2>> systemCombinations = new ArrayList<>();
            for (BetCombination.Entry entry : sysCombinations) {
                if (!state.isComboPrevented(entry.combination))
                    systemCombinations.add(entry.combination);
            }

            // Skip types whose combinations are all prevented
            if (systemCombinations.isEmpty()) {
                continue;
            }

            BigDecimal totalOdds;
            BigDecimal sysEWMOdds;
            BigDecimal sysRM;
            BigDecimal sysERM;
            switch (key) {
                // Singles: each combination gets its own sub-item. True boosted odds replace the
                // plain odds when the boost has them; returns are rounded for the currency before
                // summing, while the sub-item keeps the unrounded value. Example: stake 2 on odds
                // 1.5 and 3.0 gives 3.00 + 6.00 = 9.00.
                case SINGLE:
                    sysRM = BigDecimal.ZERO;
                    sysERM = BigDecimal.ZERO;
                    for (BetCombination.Entry e : sysCombinations) {
                        final BetBoost boost = e.boost;
                        final BigDecimal totalOddsBoosted;
                        if (boost != null && boost.getTrueOddsBoosted() != null) {
                            totalOddsBoosted = boost.getTrueOddsBoosted();
                        } else {
                            totalOddsBoosted = e.totalOdds;
                        }
                        // Each-way odds go through calculateBoostedReturn with the same boost,
                        // which may be null.
                        final BigDecimal ewTotalOddsBoosted = BetSelection.calculateBoostedReturn(boost, e.ewTotalOdds);
                        BigDecimal t = totalOddsBoosted.multiply(sysM);
                        BigDecimal ew = ewTotalOddsBoosted.multiply(sysM);

                        sysRM = sysRM.add(DecimalUtils.roundForCurrency(t, clientContext));
                        sysERM = sysERM.add(DecimalUtils.roundForCurrency(ew, clientContext));

                        subItems.add(new BetTypeData(
                                Collections.<BetTypeData>emptyList(),
                                Collections.singletonList(e.combination),
                                1,
                                e.totalOdds,
                                t,
                                e.ewTotalOdds,
                                ew,
                                stake,
                                resMax));
                    }

                    // For singles the type's total odds and each-way odds stay zero; only the
                    // returns are summed.
                    totalOdds = BigDecimal.ZERO;
                    sysEWMOdds = BigDecimal.ZERO;
                    break;
                // Fixed-fold types: the odds of all combinations are summed and multiplied once by
                // the stake, with no currency rounding. Example: three doubles at 2, 3 and 6 with
                // stake 1 give total odds 11 and a return of 11.
                case TWO_FOLDS:
                case THREE_FOLDS:
                case FOUR_FOLDS:
                case FIVE_FOLDS:
                case SIX_FOLDS:
                case SEVEN_FOLDS:
                    sysEWMOdds = BigDecimal.ZERO;

                    for (BetCombination.Entry e : sysCombinations) {
                        sysMOdds = sysMOdds.add(e.totalOdds);
                        sysEWMOdds = sysEWMOdds.add(e.ewTotalOdds);
                    }
                    sysRM = sysMOdds.multiply(sysM);
                    sysERM = sysEWMOdds.multiply(sysM);
                    totalOdds = sysMOdds;
                    break;
                // Full-cover types mix fold sizes, so combinations are first grouped by size; both
                // branches below add every pair, so the totals are sums over all combinations.
                default:
                    Map<Integer, List<OddsPair>> fancyOddsMap = new HashMap<Integer, List<OddsPair>>();

                    for (BetCombination.Entry entry : sysCombinations) {
                        Integer foldSize = entry.combination.size();
                        List<OddsPair> listToUpdate = fancyOddsMap.get(foldSize);
                        if (listToUpdate == null) {
                            listToUpdate = new ArrayList<OddsPair>();
                            fancyOddsMap.put(foldSize, listToUpdate);
                        }
                        listToUpdate.add(new OddsPair(entry.totalOdds, entry.ewTotalOdds));
                    }
                    BigDecimal totalSysOdds = BigDecimal.ZERO;
                    BigDecimal totalSysEWOdds = BigDecimal.ZERO;

                    for (Map.Entry<Integer, List<OddsPair>> oddsEntry : fancyOddsMap.entrySet()) {
                        Integer key_ = oddsEntry.getKey();
                        List<OddsPair> value = oddsEntry.getValue();
                        if (key_ != 1) {
                            BigDecimal accumulatedPerFoldRegSum = BigDecimal.ZERO;
                            BigDecimal accumulatedPerFoldEwSum = BigDecimal.ZERO;
                            for (OddsPair oPair : value) {
                                accumulatedPerFoldRegSum = accumulatedPerFoldRegSum.add(oPair.odds);
                                accumulatedPerFoldEwSum = accumulatedPerFoldEwSum.add(oPair.ewOdds);
                            }
                            totalSysOdds = totalSysOdds.add(accumulatedPerFoldRegSum);
                            totalSysEWOdds = totalSysEWOdds.add(accumulatedPerFoldEwSum);
                        } else {
                            for (OddsPair oPair : value) {
                                totalSysOdds = totalSysOdds.add(oPair.odds);
                                totalSysEWOdds = totalSysEWOdds.add(oPair.ewOdds);
                            }
                        }
                    }
                    // sysMOdds is still zero on this branch, so totalOdds and sysEWMOdds equal the
                    // summed odds, and sysRM and sysERM equal the currency-rounded returns.
                    BigDecimal finalTotal = totalSysOdds.multiply(sysM);
                    BigDecimal finalEw = totalSysEWOdds.multiply(sysM);
                    totalOdds = sysMOdds.add(totalSysOdds);
                    sysEWMOdds = sysMOdds.add(totalSysEWOdds);
                    sysRM = sysMOdds.add(DecimalUtils.roundForCurrency(finalTotal, clientContext));
                    sysERM = sysMOdds.add(DecimalUtils.roundForCurrency(finalEw, clientContext));
                    // A single sub-item holds all allowed combinations; its maximum is resMax when
                    // only one is left and totalMax otherwise.
                    subItems.add(new BetTypeData(
                            Collections.<BetTypeData>emptyList(),
                            systemCombinations,
                            foldsNumber,
                            totalSysOdds,
                            finalTotal,
                            totalSysEWOdds,
                            finalEw,
                            stake,
                            systemCombinations.size() == 1 ? resMax : totalMax));
                    break;
            }
            // SINGLE and ACCA always use resMax; other types use resMax only when just one allowed
            // combination remains.
            BigDecimal resultingMax;
            switch (key) {
                case SINGLE:
                case ACCA:
                    resultingMax = resMax;
                    break;
                default:
                    resultingMax = systemCombinations.size() == 1 ? resMax : totalMax;
                    break;
            }
            BetTypeData betTypeData = new BetTypeData(
                    subItems,
                    systemCombinations,
                    foldsNumber,
                    totalOdds,
                    sysRM,
                    sysEWMOdds,
                    sysERM,
                    stake,
                    resultingMax);
            res.put(key, betTypeData);
        }
        return res;
    }

    /**
     * When acca each way was on and a free bet slip exists, the combo stake returns to the full
     * free bet amount, undoing the halving; then acca each way and all per-type each-way flags are
     * cleared.
     */
    public void clearAccaEachWay() {
        if (mAccaEWChecked) {
            String slipId = mFreeBetHandler.getSlipId();
            if (!StringUtils.isEmpty(slipId)) {
                BonusInfo b = clientContext.getStore().findBet(slipId);
                if (b != null) {
                    BigDecimal newValue = b.getAmount().setScale(2, RoundingMode.DOWN);
                    mStakeCombo = new BetStake(newValue, true);
                }
            }
        }
        mAccaEWChecked = false;
        resetEachWayFlags();
    }

    /**
     * Lists the bet types offered for a number of picks, in display order. Example: 3 picks give
     * ACCA, PATENT, TRIXIE, TWO_FOLDS and SINGLE; 0 picks or more than 8 fall to ACCA and SINGLE.
     */
    public final Collection<BetType2> getBetTypesForFolds(int foldsNumber) {
        switch (foldsNumber) {
            case 1:
                return BetType2.of(BetType2.SINGLE);
            case 2:
                return BetType2.of(BetType2.ACCA, BetType2.SINGLE);
            case 3:
                return BetType2.of(BetType2.ACCA, BetType2.PATENT, BetType2.TRIXIE, BetType2.TWO_FOLDS, BetType2.SINGLE);
            case 4:
                return BetType2.of(BetType2.ACCA, BetType2.LUCKY_15, BetType2.YANKEE, BetType2.THREE_FOLDS, BetType2.TWO_FOLDS, BetType2.SINGLE);
            case 5:
                return BetType2.of(BetType2.ACCA, BetType2.LUCKY_31, BetType2.CANADIAN, BetType2.FOUR_FOLDS, BetType2.THREE_FOLDS, BetType2.TWO_FOLDS, BetType2.SINGLE);
            case 6:
                return BetType2.of(BetType2.ACCA, BetType2.LUCKY_63, BetType2.HEINZ, BetType2.FIVE_FOLDS, BetType2.FOUR_FOLDS, BetType2.THREE_FOLDS, BetType2.TWO_FOLDS, BetType2.SINGLE);
            case 7:
                return BetType2.of(BetType2.ACCA, BetType2.SUPER_HEINZ, BetType2.SIX_FOLDS, BetType2.FIVE_FOLDS, BetType2.FOUR_FOLDS, BetType2.THREE_FOLDS, BetType2.TWO_FOLDS, BetType2.SINGLE);
            case 8:
                return BetType2.of(BetType2.ACCA, BetType2.GOLIATH, BetType2.SEVEN_FOLDS, BetType2.SIX_FOLDS, BetType2.FIVE_FOLDS, BetType2.FOUR_FOLDS, BetType2.THREE_FOLDS, BetType2.TWO_FOLDS, BetType2.SINGLE);
            default:
                return BetType2.of(BetType2.ACCA, BetType2.SINGLE);
        }
    }

    /**
     * When any pick has combo-prevented ids, only multi-pick types are kept. SINGLE is then
     * dropped whenever there are more picks than the jalvedor's count for SINGLE.
     */
    public final Collection<BetType2> getApplicableBetTypes(List<Bet2> picks) {
        Collection<BetType2> applicableTypes = getBetTypesForFolds(picks.size());
        if (CollectionUtils.any(picks, new CollectionUtils.ItemPredicate<Bet2>() {
            @Override
            public boolean test(Bet2 bet) {
                return !bet.getComboPreventedIds().isEmpty();
            }
        })) {
            // The filtered types go into a new ArrayList, and that list is what the rest of the
            // method works on.
            applicableTypes = CollectionUtils.filterInto(applicableTypes, new ArrayList<BetType2>(), new CollectionUtils.ItemPredicate<BetType2>() {
                @Override
                public boolean test(BetType2 element) {
                    return ((element.isMultiPick()));
                }
            });
        }
        if (picks.size() > clientContext.getJalvedor().getCountFor(BetType.SINGLE)) {
            // Note: Remove single type when there are more picks than singles allow
            applicableTypes.remove(BetType2.SINGLE);
        }
        return applicableTypes;
    }

    public final void resetAllSystemStakes() {
        setSystemStakes(BetType2.values());
    }

    public final void setAllEachWayFlags(boolean checked) {
        setEachWayFlags(checked, BetType2.values());
    }

    /**
     * One sentinel stake, NO_STAKE carrying INVALID_STAKE, is built per call and shared by every
     * key passed.
     */
    public void setSystemStakes(BetType2... keys) {
        BetStake BETS_STAKE_INIT_VALUE = StakeView2.NO_STAKE.withStake(VelderioConstants.INVALID_STAKE);
        for (BetType2 key : keys) {
            mAllSystemTypesStakes.put(key, BETS_STAKE_INIT_VALUE);
        }
    }

    /**
     * Only the keys passed are changed; other types keep their flags.
     */
    public void setEachWayFlags(boolean checked, BetType2... keys) {
        for (BetType2 key : keys) {
            mAllSystemTypesEWFlags.put(key, checked);
        }
    }

    public String getFreeBetId() {
        return mFreeBetHandler.getSlipId();
    }

    public BetType getMode() {
        return mMode;
    }

    /**
     * Unboxes the stored flag; the constructor fills every BetType2 key, so a value is found
     * unless a null was stored.
     */
    public boolean isSystemEWFlag(BetType2 key) {
        return mAllSystemTypesEWFlags.get(key);
    }

    public BetStake getSystemStake(BetType2 key) {
        return mAllSystemTypesStakes.get(key);
    }

    public boolean hasCurrentHandler() {
        return currentHandler != null;
    }

    /**
     * Regular and each-way odds of one combination, grouped by fold size in buildSystemStakes.
     */
    public static class OddsPair {

        public BigDecimal odds;
        public BigDecimal ewOdds;

        public OddsPair(BigDecimal odds, BigDecimal ewOdds) {
            this.odds = odds;
            this.ewOdds = ewOdds;
        }
    }

    /**
     * Tracks one placement and receives the task outcome, push responses and a timeout. Whichever
     * outcome arrives first while a handler is current clears currentHandler and cancels the
     * timer, then reports analytics, notifies listeners and hands itself to
     * handleStatisticsUpdate.
     */
    public class PlacementResponseHandler extends AbsBetPlacementHandler implements PushMessageHandler.ChannelCallback<BetRequest.BetResponse> {

        private final BetType mode;
        private final JalveDor jalvedor;
        private final Timer timer;
        private final JalvedorState2 jalvedorState;

        public PlacementResponseHandler(ClientContext context, List<Bet2> bets,
                                        Map<String, BetRequest> requests, JalvedorState2 jalvedorState,
                                        BetType mode) {
            super(context, bets, requests);
            this.mode = mode;
            this.jalvedor = context.getJalvedor();
            this.jalvedorState = jalvedorState;
            // Fail the requests still pending when the timeout elapses
            timer = new Timer();
            // The timeout starts when the handler is built in placeBet, before the task runs. On
            // the Timer's own thread it marks as failed every request that has no response or a
            // PENDING one, then calls finish().
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CollectionUtils.forEachMatching(requests.values(), new CollectionUtils.ItemPredicate<BetRequest>() {
                        @Override
                        public boolean test(BetRequest element) {
                            return element.getResponse() == null
                                    || element.getResponse() != null && element.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.PENDING;
                        }
                    }, new CollectionUtils.ItemConsumer<BetRequest>() {
                        @Override
                        public void accept(BetRequest element) {
                            element.markFailed(context.getTextProvider());
                        }
                    });
                    finish();
                }
            }, context.getAppConfigManager().getConfig().features.jalvedor.getTimeout());
        }

        /**
         * The summary is built by the mode captured at placement time, not the current one.
         */
        @Override
        public BetPlacementSummaryData createSummary() {
            return mode.mSummaryBuilder.buildSummary(context, pickedBets, requests, mode);
        }

        /**
         * Acts only while a handler is current; clearing it and cancelling the timer first means a
         * late timeout or second outcome finds nothing to do. requestCount is the number of
         * requests carried by a BetPlacementException, and 0 otherwise.
         */
        @Override
        public void onPlacementError(BetPlacementSummaryData summary, AsyncTask.TaskStatus status, Exception e) {
            if (BetPlacement.this.hasCurrentHandler()) {
                currentHandler = null;

                timer.cancel();

                int requestCount = 0;
                if (e instanceof BetPlacementException) {
                    Map<String, BetRequest> failedRequests = ((BetPlacementException) e).getRequests();
                    if (failedRequests != null) {
                        requestCount = failedRequests.size();
                    }
                    List<BetRequest.BetResponse.BetError> errors = new ArrayList<>();
                    // A BetPlacementException is reported with one general error of type "-1" and
                    // the localised general-error text.
                    errors.add(new BetRequest.BetResponse.BetError("-1", context.getTextProvider().getEnumText(UiStringKey.JALVEDOR_ERROR_GENERAL)));
                    long timeToRequest = System.currentTimeMillis() - mPlaceBetTimeStamp;
                    AnalyticsEventHub.IMPL.onBetsRefreshed(requests.values(), errors, timeToRequest);
                    for (Map.Entry<String, BetRequest> entry : summary.requests.entrySet()) {
                        AnalyticsEventHub.IMPL.onBetsUpdated(jalvedor.getBets(), mode, entry.getValue(), errors);
                    }
                } else if (e instanceof HttpException) {
                    // An HttpException is reported with its pair as error type and message; other
                    // exceptions send no analytics here.
                    final android.util.Pair<String, String> errorPair = ((HttpException) e).getPair();
                    List<BetRequest.BetResponse.BetError> errors = Collections.singletonList(new BetRequest.BetResponse.BetError(errorPair.first, errorPair.second));
                    for (Map.Entry<String, BetRequest> entry : summary.requests.entrySet()) {
                        AnalyticsEventHub.IMPL.onBetsUpdated(jalvedor.getBets(), mode, entry.getValue(), errors);
                    }
                }

                // Listeners still get the summary on error, with requestCount telling how many
                // requests the exception carried.
                for (BetStateListener listener : mListeners) {
                    listener.onSummaryUpdated(summary, jalvedorState, requestCount);
                }
                context.getWebSocketClient().getMessageHandler().handleStatisticsUpdate(this);
            }
        }

        /**
         * Same guard as onPlacementError. Reports placement and submission analytics, then one
         * sendRequest event for each error of each FAILED response.
         */
        @Override
        public void onPlacementSuccess(List<Bet2> bets, Map<String, BetRequest> requests,
                                       BetPlacementSummaryData summary) {
            if (BetPlacement.this.hasCurrentHandler()) {

                currentHandler = null;

                timer.cancel();

                long timeToRequest = System.currentTimeMillis() - mPlaceBetTimeStamp;
                AnalyticsEventHub.IMPL.onBetsPlaced(requests.values(), jalvedorState, summary, timeToRequest);
                AnalyticsEventHub.IMPL.onBetsSubmitted(bets, mode, jalvedorState, summary);

                // Send analytics event showing errors here
                for (BetRequest request : requests.values()) {
                    BetRequest.BetResponse response = request.getResponse();
                    if (response != null && response.getStatus() == BetRequest.BetResponse.ResponseStatus.FAILED) {
                        for (BetRequest.BetResponse.BetError error : response.getErrors()) {
                            AnalyticsEventHub.IMPL.sendRequest(error.type, error.message,
                                    ApiBridge.Endpoint.PLACEBET);
                        }
                    }
                }

                // The jalvedor is updated and invalidated before listeners are told, so they read
                // the new state.
                jalvedor.updateBets(mode, bets, requests);
                jalvedor.invalidate();

                // Listeners receive the count of all requests, failed ones included.
                for (BetStateListener listener : mListeners) {
                    listener.onSummaryUpdated(summary, jalvedorState, requests.size());
                }

                context.getWebSocketClient().getMessageHandler().handleStatisticsUpdate(this);
            }
        }

        @Override
        public void startStatusTasks(String transactionId, Collection<BetRequest> requests) {
        }

        /**
         * Resets slip state after a result according to the summary's mode, and first marks that
         * calculations need updating after the confirmation page.
         */
        @Override
        public void updateRequests(Map<String, BetRequest> requests, BetPlacementSummaryData summary) {

            setUpdateCalcBetsAfterConfirmationPage(true);
            final BetType betType = summary.mode;
            switch (betType) {
                case SINGLE:
                    // SINGLE: each successful pick loses its free bet and each way; a
                    // FREEBET_EXPIRED error detaches the free bet from the first selection of that
                    // request.
                    CollectionUtils.forEachItem(summary.picksData.successPicks, new CollectionUtils.ItemConsumer<BetPlacementSummaryData.PicksData.Pick>() {
                        @Override
                        public void accept(BetPlacementSummaryData.PicksData.Pick element) {
                            detachPickedBet(element);
                        }
                    });
                    for (BetRequest requestInternal : requests.values()) {
                        final BetRequest.BetResponse response = requestInternal.getResponse();
                        if (response != null) {
                            for (BetRequest.BetResponse.BetError error : response.getErrors()) {
                                final BetErrorReason errorReason = BetErrorReason.fromTypeName(error.type);
                                if (errorReason == BetErrorReason.FREEBET_EXPIRED) {
                                    // Note: Expired Free Bet shouldn't be used into the placement
                                    mFreeBetHandler.updateSelectionById(
                                            // First bet of the request
                                            requestInternal.bets.iterator().next().selectionId,
                                            BetSelection.FreeBetInfo.FreeBetState.DETACHED_FREEBET_EXPIRED);
                                }
                            }
                        }
                    }
                    break;

                // ACCA: acca each way is unticked after a successful first section unless some
                // picked bet requires each way.
                case ACCA:
                    final List<BetPlacementSummaryData.SectionData> sectionDataList = summary.sectionDataList;
                    if (!CollectionUtils.isNullOrEmpty(sectionDataList)) {
                        final List<Bet2> pickedBets = this.pickedBets;
                        if (sectionDataList.get(0).success && mAccaEWChecked
                                // Check that no picked bet requires each way
                                && CollectionUtils.findFirst(pickedBets, new CollectionUtils.ItemPredicate<Bet2>() {
                            @Override
                            public boolean test(Bet2 element) {
                                return element.eachWayRequired;
                            }
                        }) == null) {
                            // Clear each way  checkbox
                            setAccaEWChecked(false);
                        }
                    }
                    // Apply the free bet handler to the stake combo when picks succeeded
                    // or a free bet has expired
                    if (summary.hasSuccessPicks()) {
                        setStakeCombo(mFreeBetHandler.applyFilter(mStakeCombo));
                    } else {
                        // With no successful picks the filter runs once per FREEBET_EXPIRED error,
                        // so two such errors apply it twice.
                        for (BetRequest requestInternal : requests.values()) {
                            if (requestInternal.getResponse() != null) {
                                for (BetRequest.BetResponse.BetError error : requestInternal.getResponse().getErrors()) {
                                    final BetErrorReason errorReason = BetErrorReason.fromTypeName(error.type);
                                    if (errorReason == BetErrorReason.FREEBET_EXPIRED) {
                                        setStakeCombo(mFreeBetHandler.applyFilter(mStakeCombo));
                                    }
                                }
                            }
                        }
                    }

                    break;
                // SYSTEM: only the types of successful sections get their stakes reset to the
                // sentinel and each way cleared; failed sections keep what was entered.
                case SYSTEM:
                    final List<BetPlacementSummaryData.SectionData> sectionDataList2 = summary.sectionDataList;
                    if (!CollectionUtils.isNullOrEmpty(sectionDataList2)) {
                        CollectionUtils.forEachMatching(sectionDataList2,
                                new CollectionUtils.ItemPredicate<BetPlacementSummaryData.SectionData>() {
                                    @Override
                                    public boolean test(BetPlacementSummaryData.SectionData section) {
                                        return section.success;
                                    }
                                },
                                new CollectionUtils.ItemConsumer<BetPlacementSummaryData.SectionData>() {
                                    @Override
                                    public void accept(BetPlacementSummaryData.SectionData section) {
                                        clearSystemStakes(section);
                                    }
                                });
                    }

                    break;
            }
        }


        /**
         * Marks the free bet as detached by the user and unchecks each way on the jalvedor
         * selection, if present.
         */
        public final void detachPickedBet(BetPlacementSummaryData.PicksData.Pick pick) {
            // Detach the free bet and uncheck each way
            mFreeBetHandler.updateSelectionById(pick.getId(),
                    BetSelection.FreeBetInfo.FreeBetState.DETACHED_BY_USER);
            // The selection may no longer be on the jalvedor, so each way is only changed when it
            // is still present and ticked.
            Bet2 pickedBet = jalvedor.getSelectionById(pick.getId());
            if (pickedBet != null && pickedBet.isEachWayChecked()) {
                pickedBet.setEachWayChecked(false);
            }
        }

        /**
         * Resets the stake and each-way flag of every system type listed in the section.
         */
        public final void clearSystemStakes(BetPlacementSummaryData.SectionData section) {
            final BetType2[] keys = section.systemTypes.keySet().toArray(new BetType2[0]);
            setSystemStakes(keys);
            setEachWayFlags(false, keys);
        }

        /**
         * Applies a push response to the request with the same reference id, then calls finish()
         * once no request is pending, meaning none lacks a response or has status PENDING.
         */
        @Override
        public void onMessage(PushMessageHandler.PushChannelType pushChannelType, PushMessageHandler.PushOperation pushOperation,
                              BetRequest.BetResponse betResponse) {
            // apply updates to requests
            requests.get(betResponse.getReferenceId()).applyResponse(betResponse, context.getTextProvider());
            List<BetRequest> pendingRequests = CollectionUtils.filterInto(requests.values(),
                    new ArrayList<BetRequest>(),
                    new CollectionUtils.ItemPredicate<BetRequest>() {
                        @Override
                        public boolean test(BetRequest element) {
                            return element.getResponse() == null
                                    || element.getResponse() != null && element.getResponse().getStatus() == BetRequest.BetResponse.ResponseStatus.PENDING;
                        }
                    }
            );
            if (pendingRequests.isEmpty()) {
                finish();
            }
        }
    }
}
