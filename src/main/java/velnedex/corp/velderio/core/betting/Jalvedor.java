/*
 * Keeps a bet slip as an ordered, synchronized map of Bet2 entries and, for each of SINGLE, ACCA
 * and SYSTEM, a BetPlacementSummary of errors, returns and stakes. Adding goes through
 * addBetsToSlip and removing through removeBets; both update the cast counters and prepack
 * bookkeeping, bump the shared revision counter, call recalculate and run updateJalvedorState,
 * which moves the slip between EMPTY, QUICK and REGULAR and may switch the mode. recalculate
 * builds a calculation request and posts it to the client task queue. applyBetsResult drops any
 * result whose revision is no longer current, stores the rest and rebuilds the current mode's
 * summary through refreshState and buildModeData. A periodic task repeats the request when odds
 * move, and the login, settings, balance, config, bonus and user-info callbacks feed the same
 * refresh and recalculation paths.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;
import app.permission.Tuples;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.BetRequest;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bean.BetSelection;
import velnedex.corp.velderio.core.betting.view.StakeView2;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.data.ListItemMevSelection;
import velnedex.corp.velderio.core.data.ColumnSource;
import velnedex.corp.velderio.core.data.VelderioConstants;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.data.user.Balance;

import app.analytics.AnalyticsEventHub;
import bonus.BonusCash;
import bonus.BonusInfo;
import org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;

public class Jalvedor implements JalveDor,
        LoginManager.LoginListener,
        UserDataManager.SettingsListener,
        UserDataManager.BalanceListener,
        AppConfigManager.AppConfigListener,
        ColumnSource.BonusChangeListener,
        UserDataManager.UserInfoListener {
    /**
     * Passed to scheduleTask as both the initial delay and the period of the periodic odds check,
     * in whatever unit the task queue uses.
     */
    private static final int USER_ACTION_DELAY = 5000;

    /**
     * Counts changes that make an in-flight calculation out of date. calculateBets captures its
     * value, and applyBetsResult ignores any result whose revision differs from the current one.
     * Every path that changes what is sent for calculation must increment it before calling
     * recalculate, or an older response could overwrite newer data.
     */
    private final AtomicInteger revision = new AtomicInteger(0);

    /**
     * Holds odds per bet id as last seen by the periodic task. It is concurrent because
     * startCalculatePeriodicTask writes it on the caller's thread and the task writes it from the
     * queue.
     */
    private final Map<String, BigDecimal> mLastCalculateBetsCheckOdds = new ConcurrentHashMap<>();
    private final ClientContext mClient;
    private final JalvedorState mJalvedorSession;
    /**
     * Maps bet ids to bets. Insertion order is slip order. The map is synchronized, but iterating
     * its views still needs a lock on the map itself, as getBets, findBet and containsBet take.
     */
    private final Map<String, Bet2> mBets;
    private final JalvedorEventDispatcher mObservableDelegate;
    /**
     * Holds one summary per BetType, seeded for the three modes in the constructor. refreshState
     * replaces only the entry for the current mode, so the other entries keep whatever they last
     * held.
     */
    private final Map<BetType, BetPlacementSummary> mModesData;
    private final BetPlacement mBetPlacement;
    private final JalvedorBetManager mMaxStakePropagation;
    private final SystemBetHelper mXFoldSpecial;
    private final JalvedorChangeHandler mEventMessagesHandler;

    /**
     * Holds the last bonus map from onBonusesChanged. An equal map arriving again skips
     * recalculation, and onLoginStarted empties it.
     */
    private Map<String, BonusInfo> mUserEvdeNix = new HashMap<>();
    private UserSettings mSettings;
    /**
     * Pairs a tip id with the selection ids it was added with. findBetTipId reports the tip only
     * while the slip holds exactly that set of selections.
     */
    private Pair<String, Set<String>> mBetTipId;
    /**
     * Slip state; after construction, only updateModeForState assigns it.
     */
    private JalvedorState2 mState;
    private UserSettings.OddsAcceptance mOddsAcceptance;
    /**
     * Latest calculation result. applyBetsResult replaces it only when the revision still matches,
     * and refreshBets(true) resets it.
     */
    private JalvedorState3 mCalculateBetsData;

    /**
     * Pairs each bet-builder group built locally with its repriced counterpart from the last
     * result. The second element stays null until a result for that group arrives.
     */
    private List<Pair<BetSelection, BetSelection>> mSelectionGroupsData = Collections.emptyList();

    private AsyncTask<Boolean> mCalculateBetsPeriodicTask;

    /**
     * Maps each prepack id to the selection ids added with it. removeEmptyPrepacks drops entries
     * that no longer cover the whole slip.
     */
    private final Map<String/*prepackId*/, List<String/*selectionId*/>> mPrepackIds = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Bet ids are removed from this set when their bet is removed, or reset while it had an
     * attached booster.
     */
    private Set<String> mSinglePuDroppedByUser;

    /**
     * Set by attachView; cleared whenever refreshBets is called with true.
     */
    private BoostType mSelectedPromotionType = null;
    /**
     * Counts selected cast bets. addBetsToSlip and selectBet raise it; resetBet and removeBets
     * lower it.
     */
    private int mCastBetsPickedCount;
    /**
     * Counts cast bets in the slip. supportsMode and updateModeForState subtract it from the slip
     * size for multi-bet modes.
     */
    private int mCastBetsCount;

    private OddsFormatter.OddsFormat mOddsFormat;
    /**
     * Starts true; combined with the result's isHigherOddsDisabled flag wherever higher odds are
     * decided.
     */
    private boolean mXFoldsUseHigherOdds;
    /**
     * Receives changed bets from notifyOddsChanged when it is not null.
     */
    private JalvedorChangeHandler.OddsListener mOddsChangesListener;

    /**
     * Wires the helpers together. The change handler receives this instance plus refreshState and
     * notifyOddsChanged as callbacks. The slip starts EMPTY, with an empty summary for each of the
     * three modes and a result stamped with revision 0.
     */
    public Jalvedor(ClientContext client) {
        mClient = client;
        mJalvedorSession = new JalvedorState(client);
        mState = JalvedorState2.EMPTY;
        mOddsAcceptance = UserSettings.DEFAULT_ODDS_ACCEPTANCE;
        mBets = Collections.synchronizedMap(new LinkedHashMap<>(30));
        mCalculateBetsData = new JalvedorState3(revision.get());
        mObservableDelegate = new JalvedorEventDispatcher();
        mBetPlacement = new BetPlacement(client);
        mEventMessagesHandler = new JalvedorChangeHandler(client, this, this::refreshState, this::notifyOddsChanged);
        mSinglePuDroppedByUser = new HashSet<>();
        mModesData = new EnumMap<>(BetType.class);
        mModesData.put(BetType.SINGLE, new BetPlacementSummary(BetType.SINGLE));
        mModesData.put(BetType.ACCA, new BetPlacementSummary(BetType.ACCA));
        mModesData.put(BetType.SYSTEM, new BetPlacementSummary(BetType.SYSTEM));
        mMaxStakePropagation = new JalvedorBetManager(client);
        mXFoldSpecial = new SystemBetHelper(this);
        mXFoldsUseHigherOdds = true;
    }

    /**
     * Keeps a prepack only when its list has as many ids as the slip has distinct selection ids
     * and all of them are in the slip. Example: with slip {a,b,c}, prepack [a,b] is dropped (2 ≠
     * 3) and [a,b,c] is kept. The id set is built before the lock is taken on mPrepackIds.
     */
    public final void removeEmptyPrepacks() {
        Set<String> selectionIds = new HashSet<>(CollectionUtils.mapAll(mBets.values(), input -> input.getSelection().id));
        synchronized (mPrepackIds) {
            Iterator<Map.Entry<String, List<String>>> iterator = mPrepackIds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> prepack = iterator.next();
                if (prepack.getValue().size() == selectionIds.size() &&
                        selectionIds.containsAll(prepack.getValue())) {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    /**
     * Reads the listener field once into a local so the null check and the call see the same
     * object. The max-stake check on the changed bets runs whether or not a listener is set.
     */
    public final void notifyOddsChanged(List<Bet2> changedBets) {
        JalvedorChangeHandler.OddsListener listener = mOddsChangesListener;
        if (listener != null) {
            listener.onOddsChanged(changedBets);
        }
        mMaxStakePropagation.checkResults(this, changedBets);
    }

    /**
     * Groups bets by eventID, keeping both the order in which events first appear and the order of
     * bets within each group. Example: [A(e1), B(e2), C(e1)] gives e1:[A,C], e2:[B].
     */
    public static LinkedHashMap<String, List<Bet2>> groupByEvent(Collection<Bet2> collection) {
        LinkedHashMap<String, List<Bet2>> result = new LinkedHashMap<>();
        for (Bet2 bet : collection) {
            List<Bet2> betSelections = CollectionUtils.getOrCompute(result, bet.eventID, s -> new ArrayList<>());
            betSelections.add(bet);
        }
        return result;
    }

    /**
     * True when at least one event has two or more bets and that group's first bet belongs to a
     * bet-builder event. Any event with a single bet is ignored, so an empty or one-bet collection
     * gives false.
     */
    public static boolean hasGroupedEventBets(Collection<Bet2> collection) {
        LinkedHashMap<String, List<Bet2>> betsGroupedByEvent = Jalvedor.groupByEvent(collection);
        return CollectionUtils.findFirst(betsGroupedByEvent.values(),
                input -> input.size() > 1 &&
                        input.get(0).getEvent().hasBetBuilder()) != null;
    }

    /**
     * True only for a non-empty collection whose first bet has a non-empty eventID and in which
     * every bet shares that id and belongs to a bet-builder event. A single bet on a bet-builder
     * event gives true; an empty collection or null gives false.
     */
    public static boolean isSingleEventOnly(Collection<Bet2> bets) {
        boolean result = false;
        if (bets != null && !bets.isEmpty()) {
            Bet2 bet1 = bets.iterator().next();
            if (!StringUtils.isEmpty(bet1.eventID)) {
                result = true;
                for (Bet2 bet : bets) {
                    if (!(bet1.eventID.equals(bet.eventID) &&
                            bet.getEvent().hasBetBuilder())) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the stake first, then clears the max-stake results for that type, so the summary
     * rebuilt by refreshState does not reuse checks made for the old stake.
     */
    @Override
    public void setSystemStake(BetType2 type, BetStake extraStake) {
        mBetPlacement.setSystemStake(type, extraStake);
        mMaxStakePropagation.clearSystemResults(this, type);
        mXFoldSpecial.refreshHideMaxReturn();

        refreshState();
    }

    @Override
    public int getCountFor(BetType type) {
        return mJalvedorSession.getMaxJalvedorSize(type);
    }

    @Override
    public BigDecimal getMinStake() {
        return mJalvedorSession.getMinStake();
    }

    @Override
    public boolean isPlaceable2() {
        return mJalvedorSession.isEnableMultiples();
    }

    @Override
    public String getBetId() {
        return mJalvedorSession.getJalvedorSessionId();
    }

    /**
     * Uses the same rule that buildModeData applies for useHigherOdds.
     */
    public boolean isUsingHigherOdds() {
        return mXFoldsUseHigherOdds && !mCalculateBetsData.isHigherOddsDisabled();
    }

    @Override
    public boolean isValid() {
        return mCalculateBetsData.isActive();
    }

    @Override
    public String getSelectionId() {
        return mBetPlacement.getFreeBetId();
    }

    public BigDecimal getMinSystemStake() {
        return mJalvedorSession.getMinSystemStake();
    }

    @Override
    public BigDecimal getDefaultStake() {
        return mJalvedorSession.getDefaultStake();
    }

    /**
     * An active price boost rules out each-way, whatever isEachWayAllowed would say.
     */
    @Override
    public boolean canUseEachWay() {
        if (BetBoost.Companion.isPriceBoostActive(this,
                mCalculateBetsData))
            return false;
        return isEachWayAllowed();
    }

    @Override
    public BetType[] getSupportedModes() {
        return BetPlacementUtils.getSupportedModes(this);
    }

    /**
     * Returns every prepack id only when the union of all prepack selections equals the slip's
     * selection ids exactly; otherwise returns an empty list. Example: slip {a,b} with prepacks
     * P1=[a] and P2=[b] gives [P1,P2]; slip {a,b,c} gives [].
     */
    @Override
    public List<String> getPrepackIds() {
        Set<String> selectionIds = new HashSet<>(CollectionUtils.mapAll(getBets(), input -> input.getSelection().id));
        Set<String> prepackSelectionIds = new HashSet<>();
        synchronized (mPrepackIds) {
            for (List<String> selections : mPrepackIds.values()) {
                prepackSelectionIds.addAll(selections);
            }
            return selectionIds.equals(prepackSelectionIds) ? new ArrayList<>(mPrepackIds.keySet()) : Collections.emptyList();
        }
    }

    /**
     * Compares the slip's selection id set with the set stored alongside the tip id. Example: tip
     * stored with {a,b} and slip {a,b} returns the tip id; slip {a,b,c} returns null.
     */
    public String findBetTipId() {
        Set<String> ids = new HashSet<>(CollectionUtils.mapAll(getBets(), input -> input.getSelection().id));
        Pair<String, Set<String>> betTipId = mBetTipId;
        return betTipId != null && betTipId.getSecond().equals(ids) ? mBetTipId.getFirst() : null;
    }

    /**
     * The mode recorded in the session by setMode takes precedence; when none is recorded, the
     * placement's current mode is used.
     */
    public BetType getPreferredMode() {
        BetType modeForState = mJalvedorSession.getUserMode();
        return modeForState == null ? getMode() : modeForState;
    }

    /**
     * True as soon as any bet is at starting price; false for an empty collection.
     */
    @Override
    public boolean isAnyBlocked(Collection<Bet2> bets) {
        return CollectionUtils.findFirst(bets, Bet2::isStartingPrice) != null;
    }

    @Override
    public Tuples.Pair2 createValidatedBet(Event event,
                                            Market market,
                                            Selection selection,
                                            BetSelection2 extraData,
                                            String brandCode) {
        return BetPlacementHelper.resolveBet(this, event, market, selection,
                extraData, brandCode);
    }

    public boolean hasPickedCastBets() {
        return mCastBetsPickedCount > 0;
    }

    @Override
    public Collection<String> getFreeBetIds(String id) {
        return mCalculateBetsData.getSingleFreeBetIds(id);
    }

    @Override
    public boolean isPlacingBets() {
        return mBetPlacement.hasCurrentHandler();
    }

    @Override
    public JalvedorState2 state() {
        return mState;
    }

    @Override
    public int size() {
        return mBets.size();
    }

    /**
     * The current mode's BetType.filter decides which slip bets count as its bets; the result is
     * built from a fresh snapshot.
     */
    @Override
    public List<Bet2> getModeBets() {
        return getMode().filter(getBets());
    }

    /**
     * Splits the slip by eachWayRequired. If no bet requires each-way, nothing changes. If every
     * other bet offers each-way, or there are no other bets, acca and system each-way are switched
     * on and the required bets lose EW_EXTRA_CANNOT_BE_COMBINED and are selected. Otherwise every
     * required bet is marked. Example: A requires each-way and B offers it, so A is selected; if B
     * did not offer it, A would be marked.
     */
    public final void rebalanceEachWay() {
        List<Bet2> eachWayEnabled = new ArrayList<>();
        List<Bet2> withoutEachWay = new ArrayList<>();

        for (Bet2 bet : getBets()) {
            if (bet.eachWayRequired) {
                eachWayEnabled.add(bet);
            } else {
                withoutEachWay.add(bet);
            }
        }

        if (eachWayEnabled.isEmpty()) {
            return;
        }

        if (withoutEachWay.isEmpty() ||
                CollectionUtils.findFirst(withoutEachWay, input -> !input.isEachWayAvailable()) == null) {
            mBetPlacement.setAccaEWChecked(true);
            mBetPlacement.setEachWayFlags(true, BetType2.values());
            CollectionUtils.forEachItem(eachWayEnabled, input -> {
                input.removeError(BetError.EW_EXTRA_CANNOT_BE_COMBINED);
                input.setSelected(true);
            });
        } else {
            CollectionUtils.forEachItem(eachWayEnabled, this::markEachWayExtra);
        }
    }

    /**
     * Flags the bet as not combinable. It stays selected only in SINGLE mode, where it is placed
     * on its own.
     */
    public final void markEachWayExtra(Bet2 bet) {
        bet.addError(BetError.EW_EXTRA_CANNOT_BE_COMBINED);
        bet.setSelected(getMode() == BetType.SINGLE);
    }

    /**
     * A direct key hit is checked first. Otherwise the values are scanned, under the map lock, for
     * a bet of the given type that holds the id as one of its selections, such as an alternative
     * selection.
     */
    @Override
    public boolean containsBet(int group, String id) {
        if (mBets.containsKey(id)) {
            return true;
        }
        synchronized (mBets) {
            return CollectionUtils.findFirst(mBets.values(),
                    input -> input.getType() == group &&
                            input.hasSelection(id)) != null;
        }
    }

    /**
     * Returns false when given no bets or while a placement is running. Ids already in the slip
     * are skipped. A new bet whose id is an alternative of an existing switchable bet switches
     * that bet instead of being added. The remaining bets are added as one batch, or the whole
     * batch is refused when it would exceed the ACCA maximum. Returns true only when at least one
     * bet was added.
     */
    @Override
    public boolean addBets(Bet2... newBets) {
        if (newBets.length != 0 &&
                !isPlacingBets()) {
            Map<String/*id*/, Bet2> betsToAdd = new LinkedHashMap<>(newBets.length);
            // Runs before updateBetTipId, which clears the slip when every new bet is a tip, so
            // the slip size read on the next line already reflects that clearing.
            initJalvedorIfEmpty();
            updateBetTipId(newBets);
            // Read once before the loop, so every new bet in a batch added to an empty slip gets
            // the default stake, not only the first.
            int betsSize = mBets.size();

            for (Bet2 newBet : newBets) {
                if (!mBets.containsKey(newBet.getId())) {
                    if (betsSize == 0) {
                        newBet.setStake(new BetStake(getDefaultStake(), false));
                        newBet.resetStakes();
                    }
                    // bets of type 3 carry an alternative selection
                    Bet2 matching = findBet(input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP &&
                            input.hasSelection(newBet.getId()));

                    // Alternative switching happens here, inside the loop, so it has already taken
                    // effect even if the size check below later refuses the batch.
                    if (matching != null) {
                        if (!matching.isSelected()) {
                            selectBet(matching, false);
                        }
                        switchToAlternative(newBet.getId());
                    } else {
                        betsToAdd.put(newBet.getId(), newBet);
                    }
                }
            }
            if (betsToAdd.isEmpty()) {
                return false;
            }
            // Example: with a maximum of 20, a slip of 18 and 3 new bets gives 21 > 20, so
            // observers are told the maximum was reached and none of the three is added.
            int max = mJalvedorSession.getMaxJalvedorSize(BetType.ACCA);
            if (betsToAdd.size() + mBets.size() > max) {
                mObservableDelegate.notifyMaxSelectionsReached();
                return false;
            }

            // The prepack is recorded from every passed bet, including ones skipped above, and
            // only when more than one bet is passed and all carry a prepack id; the first bet's id
            // names it.
            List<Bet2> list = Arrays.asList(newBets);
            if (newBets.length > 1 &&
                    CollectionUtils.allMatch(list, input -> input.extraData.getPrepackId() != null)) {
                String prepackId = list.get(0).extraData.getPrepackId();
                List<String> selectionIds = CollectionUtils.mapAll(list,
                        bet -> bet.getSelection().id);
                mPrepackIds.put(prepackId, selectionIds);
            }
            // The bets go into the map before addBetsToSlip runs, because that method reads the
            // slip size to work out the previous size and state.
            mBets.putAll(betsToAdd);
            addBetsToSlip(betsToAdd.values().toArray(new Bet2[0]));

            return true;
        }

        return false;
    }

    /**
     * Returns (added, changed). A selection already in the slip, directly or through its related
     * selection, is removed and reported as (false, result of remove). Otherwise a bet is built,
     * of type 3 when a related selection exists and type 0 when not, and passed to addBets. With
     * no primary selection or no market, the result is (false, false).
     */
    @Override
    public Tuples.Pair2<Boolean, Boolean> toggleSelection(ListItemMevSelection<?> selection) {
        Selection primSelection = selection.getSelection();
        if (primSelection != null) {
            String selectionId = primSelection.getId();

            if (mBets.containsKey(selectionId)) {
                return new Tuples.Pair2<>(Boolean.FALSE,
                        remove(selectionId));
            }
            if (selection.getRelatedSelection() != null) {
                Selection secondSelection = selection.getRelatedSelection();
                if (mBets.containsKey(secondSelection.getId())) {
                    return new Tuples.Pair2<>(Boolean.FALSE,
                            remove(secondSelection.getId()));
                }
            }

            Market market = selection.getMarket();
            if (market != null) {
                Selection secondSelection = selection.getRelatedSelection();
                int type = secondSelection == null ? 0 : 3;
                Bet2 bet = new Bet2.BetBuilder(selection.getEvent(),
                        type,
                        selection.getBetSource(),
                        primSelection,
                        secondSelection)
                        .setMarket(market)
                        .setMarketGroupId(selection.getMarketGroupId())
                        .build(mClient);
                return new Tuples.Pair2<>(Boolean.TRUE,
                        addBets(bet));
            }
        }
        return new Tuples.Pair2<>(Boolean.FALSE,
                Boolean.FALSE);
    }

    /**
     * Returns false while placing, when the slip already holds the ACCA maximum, or when betOffer
     * is already a key. When betOffer is an alternative of an existing switchable bet, that bet is
     * selected if needed and switched, and false is still returned. Unlike toggleSelection, the
     * new bet is stored under betOffer, not under its selection id.
     */
    @Override
    public boolean createBet(Event event,
                             Market market,
                             Selection primarySelection,
                             String betOffer,
                             BetSelection2 extraData,
                             String reqTag,
                             Selection... selections) {
        if (!isPlacingBets()) {
            if (mBets.size() >= mJalvedorSession.getMaxJalvedorSize(BetType.ACCA)) {
                mObservableDelegate.notifyMaxSelectionsReached();
                return false;
            }
            // Bet2 already exists
            if (mBets.containsKey(betOffer)) {
                return false;
            }
            initJalvedorIfEmpty();
            Bet2 existing = findBet(input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP
                    && input.hasSelection(betOffer));
            if (existing != null) {
                if (!existing.isSelected()) {
                    selectBet(existing, false);
                }
                switchToAlternative(betOffer);
                return false;
            }

            // Add new bet
            Bet2 bet = new Bet2.BetBuilder(event,
                    extraData,
                    primarySelection,
                    selections)
                    .setMarket(market)
                    .setMarketGroupId(reqTag)
                    .setStake(new BetStake(getDefaultStake(), false))
                    .build(mClient);
            // May clear the slip if this is a tip bet, so a tip replaces the existing bets before
            // the put.
            updateBetTipId(bet);

            mBets.put(betOffer, bet);
            addBetsToSlip(bet);
            return true;
        }
        return false;
    }

    /**
     * When every given bet carries a tip id, remembers the first bet's tip id with the set of all
     * their selection ids, then empties mBets so the tip's bets become the whole slip. Otherwise
     * nothing changes.
     */
    public final void updateBetTipId(Bet2... newBets) {
        List<Bet2> bets = Arrays.asList(newBets);

        // This is possible only for Tips
        if (CollectionUtils.allMatch(bets, input -> input.extraData.getBetTipId() != null)) {
            String tipId = bets.get(0).extraData.getBetTipId();
            List<String> selectionIds = CollectionUtils.mapAll(bets,
                    bet -> bet.getSelection().id);
            mBetTipId = new Pair<>(tipId, new HashSet<>(selectionIds));

            mBets.clear();
        }
    }

    /**
     * New cast bets raise both cast counters, because they arrive selected; other bets refresh the
     * system selections. After the per-bet and batch notifications, the steps are: clear acca
     * each-way, prune prepacks, rebalance each-way, drop acca and system max-stake results, update
     * state and mode, bump the revision, recalculate and subscribe to event updates. The revision
     * is bumped before recalculate so the request carries the new value and any earlier pending
     * result is discarded.
     */
    public final void addBetsToSlip(Bet2... bets) {
        for (Bet2 bet : bets) {
            if (bet.isCast()) {
                mCastBetsCount++;
                mCastBetsPickedCount++;
            } else {
                mXFoldSpecial.refreshSystemSelections();
            }
            mObservableDelegate.notifyBetAdded(bet);
        }
        mObservableDelegate.notifyBetsAdded(bets);
        mBetPlacement.clearAccaEachWay();
        removeEmptyPrepacks();
        rebalanceEachWay();

        mMaxStakePropagation.clearAccaAndSystemResults(this);
        int newSize = mBets.size();
        // Callers have already put the bets into mBets. Example: 2 bets before and 3 added gives
        // newSize 5 and prevSize 2.
        int prevSize = newSize - bets.length;
        AnalyticsEventHub.IMPL.onBetsAccepted(bets, getMode(), mState, newSize);
        updateJalvedorState(newSize, prevSize);
        revision.incrementAndGet();
        recalculate();
        mEventMessagesHandler.scheduleUpdate(bets);
    }

    /**
     * Computes the state the bets call for. If the state is unchanged and the session has been
     * marked as performed, a REGULAR slip in ACCA or SYSTEM mode that no longer supports its bet
     * count steps down to the highest supported lower mode. Any other case goes through
     * updateModeForState. A null from setMode means the mode did not change, and no mode
     * notification is sent then.
     */
    public final synchronized void updateJalvedorState(int newSize, int prevSize) {
        BetType currentMode = getMode();
        BetType newMode = null;
        JalvedorState2 state = mState;
        Collection<Bet2> bets = getBets();
        JalvedorState2 updatedState = state.next(bets);
        if (state == updatedState &&
                mJalvedorSession.isSessionPerformed()) {
            if (state == JalvedorState2.REGULAR) {
                switch (currentMode) {
                    case SYSTEM:
                    case ACCA: {
                        if (!supportsMode(currentMode)) {
                            BetType[] supportedModes = getSupportedModes();

                            // Walks downward by ordinal, indexing the supported-modes array with
                            // each lower ordinal and taking the first mode that supportsMode
                            // accepts.
                            for (int i = currentMode.ordinal() - 1; i >= 0; i--) {
                                BetType candidateMode = supportedModes[i];

                                if (supportsMode(candidateMode)) {
                                    newMode = mBetPlacement.setMode(candidateMode);
                                    break;
                                }
                            }
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        } else {
            newMode = updateModeForState(updatedState,
                    bets);
        }
        refreshState();
        mObservableDelegate.notifySizeChanged(this,
                newSize,
                prevSize);
        if (newMode != null) {
            mObservableDelegate.notifyModeChanged(currentMode,
                    newMode, newSize);
        }
    }

    /**
     * Assigns the new state first so that calls made below already see it. In REGULAR, the user's
     * bet-type setting is followed, but it is forced to MULTI when the slip matches a tip or every
     * bet comes from a tips widget. mSettings must already have been set by applySettings or
     * onSettingsChanged. QUICK forces SINGLE; EMPTY forces SINGLE, resets the placement and stops
     * the periodic task. The state-change notification is sent even when the state is unchanged.
     */
    public final BetType updateModeForState(JalvedorState2 newState,
                                                     Collection<Bet2> bets) {
        BetType newMode = null;
        JalvedorState2 prevState = mState;
        mState = newState;
        switch (newState) {
            case REGULAR: {
                UserSettings.BetType betType = mSettings.getBetType();
                if (findBetTipId() != null ||
                        CollectionUtils.allMatch(bets,
                                input -> input.extraData.getBetSource() == WidgetType.TIPS ||
                                        input.extraData.getBetSource() == WidgetType.TIPS_PRICE_MATCHED ||
                                        input.extraData.getBetSource() == WidgetType.TIPS_BETTER_ODDS)) {
                    betType = UserSettings.BetType.MULTI;
                }
                switch (betType) {
                    case SINGLE: {
                        // Two or more bets that all belong to one bet-builder event go to ACCA
                        // even under a SINGLE preference.
                        if (bets.size() >= 2 &&
                                Jalvedor.isSingleEventOnly(bets)) {
                            newMode = mBetPlacement.setMode(BetType.ACCA);
                        } else {
                            newMode = mBetPlacement.setMode(BetType.SINGLE);
                        }
                    }
                    break;
                    case MULTI:
                        // Cast bets do not count toward an acca. Example: 5 bets with 2 cast gives
                        // 3, which is then compared with the ACCA minimum. The switch also depends
                        // on the session's consumeSwitchToAcca returning true.
                        int accaCount = bets.size() - mCastBetsCount;
                        if (accaCount >= BetType.ACCA.mMinNumber &&
                                mJalvedorSession.consumeSwitchToAcca()) {
                            newMode = mBetPlacement.setMode(BetType.ACCA);
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case QUICK:
                newMode = mBetPlacement.setMode(BetType.SINGLE);
                break;
            case EMPTY:
                newMode = mBetPlacement.setMode(BetType.SINGLE);
                mBetPlacement.resetAll();
                stopCalculatePeriodicTask();
                break;
            default:
                break;
        }
        mObservableDelegate.notifyStateChanged(mState, prevState);

        return newMode;
    }

    @Override
    public Tuples.Pair2 addBet(Event runner,
                                Market market,
                                Selection selection,
                                BetSelection2 extraData) {
        return BetPlacementHelper.validateBet(this, runner, market,
                selection, extraData);
    }

    /**
     * Replaces the bet stored under betId with a bet on the sourceId selection of the given
     * market. The old bet's extraData is kept and the old bet is linked to the new one. The
     * entries are copied, the slot is swapped and the map is cleared and refilled, so the bet
     * keeps its position but now sits under the new selection's id. All of this runs under the map
     * lock, so other synchronized-map calls wait until the refill is done. Returns false when the
     * market lacks the selection or betId is not in the slip.
     */
    @Override
    public boolean addSelectionWithOdds(String betId,
                                    Event event,
                                    Market market,
                                    String sourceId,
                                    BetSelection2 sourceExtraData) {
        Selection replacingSelection = market.findSelectionById(sourceId);
        if (replacingSelection == null) {
            return false;
        }

        synchronized (mBets) {
            Set<Map.Entry<String, Bet2>> entries = mBets.entrySet();
            int idx = CollectionUtils.indexOfFirst(entries,
                    input -> input.getKey().equals(betId));

            if (idx == -1) {
                return false;
            }

            List<Map.Entry<String, Bet2>> newEntries = new ArrayList<>(entries);
            Bet2 oldbet = newEntries.get(idx).getValue();

            Bet2 newBet = new Bet2.BetBuilder(event,
                    oldbet.extraData,
                    replacingSelection)
                    .setOldBet(oldbet)
                    .build(mClient);

            newEntries.set(idx, new AbstractMap.SimpleEntry<>(replacingSelection.getId(), newBet));
            mBets.clear();
            CollectionUtils.forEachItem(newEntries, this::putBetEntry);
            // A move to another event changes the event subscriptions; within the same event the
            // bet is only flagged SELECTION_REPLACED, which submit clears.
            if (!oldbet.eventID.equals(newBet.eventID)) {
                mEventMessagesHandler.scheduleRemoval(oldbet);
                mEventMessagesHandler.scheduleUpdate(newBet);
            } else {
                newBet.addError(BetError.SELECTION_REPLACED);
            }
        }
        mXFoldSpecial.refreshSystemSelections();
        refreshState();

        revision.incrementAndGet();
        recalculate();

        return true;
    }

    /**
     * Passes a copy of the keys, because removeSelections removes from mBets while iterating the
     * ids. Returns false while a placement is running.
     */
    @Override
    public boolean clear() {
        return removeSelections(new ArrayList<>(mBets.keySet()));
    }

    /**
     * Returns a snapshot list, so callers can iterate while the slip changes. The Bet2 objects
     * themselves are shared with the slip.
     */
    @Override
    public Collection<Bet2> getBets() {
        synchronized (mBets) {
            return new ArrayList<>(mBets.values());
        }
    }

    /**
     * Strips FREE_BET_REMOVED_ON_LOGOUT from every bet, and then from the ACCA summary. The array
     * lets the lambda report a change. Returns true if any bet or the summary changed.
     */
    public final boolean removeEvdeNixOnLogout() {
        final boolean[] changed = {false};
        CollectionUtils.forEachMatching(getBets(),
                input -> input.removeError(BetError.FREE_BET_REMOVED_ON_LOGOUT),
                input -> changed[0] = true);
        boolean wasRemoved = removeFreeBetErrorForMode(BetType.ACCA);
        return changed[0] | wasRemoved;
    }

    /**
     * Only ACCA is handled; other modes return false. The emptiness check comes first because
     * EnumSet.copyOf rejects an empty collection that is not itself an EnumSet. The error set is
     * replaced by a new unmodifiable copy, never edited in place.
     */
    public final boolean removeFreeBetErrorForMode(BetType betType) {
        boolean changed = false;
        switch (betType) {
            case ACCA: {
                BetPlacementSummary data = mModesData.get(BetType.ACCA);
                if (!data.mErrors.isEmpty()) {
                    Set<BetError> errors = EnumSet.copyOf(data.mErrors);
                    if (errors.remove(BetError.FREE_BET_REMOVED_ON_LOGOUT)) {
                        data.mErrors = Collections.unmodifiableSet(errors);
                        changed = true;
                    }
                }
            }
            break;
            default:
                break;
        }
        return changed;
    }

    /**
     * A null selection means the current mode's bets.
     */
    public void placeBets(Map<String, BetRequest> requests, List<Bet2> selection) {
        mBetPlacement.placeBet(mClient, selection == null ? getModeBets() : selection, requests);
    }

    /**
     * Results and the summary are refreshed only when setSystemEWFlag reports that the flag
     * actually changed.
     */
    @Override
    public void setSystemEachWay(BetType2 betType, boolean value) {
        if (mBetPlacement.setSystemEWFlag(betType, value)) {
            mMaxStakePropagation.clearResultsFor(this, BetType.SYSTEM,
                    betType, null);
            refreshState();
        }
    }

    /**
     * Only FREE_BET_REMOVED_ON_LOGOUT is handled. The summary is refreshed when the first bet with
     * this id actually had that error removed.
     */
    @Override
    public void putRequest(String id, BetError error) {
        if (BetError.FREE_BET_REMOVED_ON_LOGOUT == error) {
            CollectionUtils.consumeFirstMatching(getBets(),
                    input -> input.getId().equals(id) &&
                            input.removeError(error),
                    this::onBetRemovedRefresh);
        }
    }

    @Override
    public void addRequest(BetError error) {
        if (BetError.FREE_BET_REMOVED_ON_LOGOUT == error &&
                removeFreeBetErrorForMode(BetType.ACCA)) {
            refreshState();
        }
    }

    @Override
    public boolean isAccaEachWay() {
        return mBetPlacement.isAccaEWChecked();
    }

    @Override
    public void attachView(BoostType type) {
        mSelectedPromotionType = type;
        refreshState();
    }

    @Override
    public BoostType getView() {
        return mSelectedPromotionType;
    }

    /**
     * Runs only when an app config exists and its maxStakeOneTap feature is enabled for this
     * client.
     */
    @Override
    public void updateBets(BetType betType,
                              List<Bet2> bets,
                              Map<String, BetRequest> reqData) {
        AppConfig config = mClient.getAppConfigManager().getAppConfig();
        if (ObjectUtils.nonNull(config) &&
                config.features.maxStakeOneTap.isEnabled(mClient)) {
            mMaxStakePropagation.populateBets(betType, bets,
                    reqData, this);
        }
    }

    /**
     * Lists one free bet id per bet that has a free bet, in slip order.
     */
    public List<String> getSelectedFreeBetIds() {
        List<String> result = new ArrayList<>();
        for (Bet2 bet : getBets()) {
            if (bet.hasFreeBet()) {
                result.add(bet.getFreeBetInfo().getFreeBetId());
            }
        }
        return result;
    }

    /**
     * Acts once: becoming busy while a recalculation is pending after the confirmation page clears
     * that flag and recalculates. A false value is ignored.
     */
    @Override
    public void setBusy(boolean value) {
        if (value && mBetPlacement.isUpdateCalcBetsAfterConfirmationPage()) {
            mBetPlacement.setUpdateCalcBetsAfterConfirmationPage(false);
            recalculate();
        }
    }

    @Override
    public String buildKey(BetType2 type,
                           Collection<Bet2> selections) {
        return JalvedorRestrictions.buildSelectionKey(this, type, selections);
    }

    /**
     * Runs only when the result is active and contains every slip bet's selection id. In SINGLE, a
     * bet whose free bet is no longer offered for its selection has it detached. In ACCA, a set
     * acca free bet that is not among the offered ids is dropped; the ids come from the your-bet
     * list when bet-builder groups exist, else from the acca list. removePick acts according to
     * the placement's current mode, not the betType argument.
     */
    public final void validateSelections(BetType betType,
                                         JalvedorState3 availability) {
        if (availability.isActive()) {
            boolean missing = false;
            for (Bet2 pick : getBets()) {
                if (!availability.containsSelection(pick.getSelection().id)) {
                    missing = true;
                    break;
                }
            }
            if (!missing) {
                switch (betType) {
                    case SINGLE: {
                        for (Bet2 bet : getBets()) {
                            velnedex.corp.velderio.core.betting.BetSelection.FreeBetInfo freeBet = bet.getFreeBetInfo();
                            if (bet.hasFreeBet() &&
                                    freeBet != null &&
                                    !CollectionUtils.any(availability.getSingleFreeBetIds(bet.getSelection().id),
                                            input -> input.equals(freeBet.getFreeBetId()))) {
                                removePick(bet.getSelection().id);
                            }
                        }
                    }
                    break;
                    case ACCA: {
                        String accaFreeBetId = getSelectionId();
                        if (!StringUtils.isEmpty(accaFreeBetId)) {
                            List<String> pickIds = new ArrayList<>();
                            CollectionUtils.forEachItem(getModeBets(),
                                    input -> pickIds.add(input.getId()));
                            Collection<String> availableEvdeNix = hasGroupedEventBets(getModeBets())
                                    ? availability.getYourBetFreeBetIds(pickIds)
                                    : availability.getAccaFreeBetIds(pickIds);
                            if (!CollectionUtils.any(availableEvdeNix, input -> input.equals(accaFreeBetId))) {
                                removePick(null);
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * In SINGLE, detaches the free bet of the bet with this id, if that bet exists. In ACCA the id
     * is ignored and the combo stake is reset. Other modes do nothing.
     */
    @Override
    public void removePick(String id) {
        switch (mBetPlacement.getMode()) {
            case SINGLE: {
                Bet2 removed = mBets.get(id);
                if (removed != null) {
                    mBetPlacement.detachFreeBet(removed);
                    mObservableDelegate.notifyFreeBetChanged();
                }
            }
            break;
            case ACCA: {
                mBetPlacement.resetStakeCombo();
                mObservableDelegate.notifyFreeBetChanged();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean isEachWay(BetType2 type) {
        return mBetPlacement.isSystemEWFlag(type);
    }

    @Override
    public boolean containsPick(BetType2 type) {
        return isEachWay(type);
    }

    @Override
    public boolean isSubmitting() {
        return isAccaEachWay();
    }

    @Override
    public boolean isReadyToPlace() {
        return isAccaEachWay();
    }

    @Override
    public boolean isBusy() {
        return mBetPlacement.isUpdateCalcBetsAfterConfirmationPage();
    }

    @Override
    public BetStake getBalanceFor(BetType2 mode) {
        return getSystemStake(mode);
    }

    @Override
    public void updateBalance(BetType2 mode, BetStake balance) {
        setSystemStake(mode, balance);
    }

    @Override
    public BigDecimal getTotalStake() {
        return getMinStake();
    }

    @Override
    public void setGroupSelected(String groupId, boolean value) {
        setSelected(groupId, value);
    }

    @Override
    public boolean hasPendingChanges() {
        return SelectionChecks.hasAnySelection(this);
    }

    /**
     * Follow-up work runs only when replaceWithAlternative actually switched a bet. Max-stake
     * results for the mode are cleared and the revision is bumped before recalculating, because
     * the priced selection changed.
     */
    @Override
    public boolean switchToAlternative(String id) {
        if (replaceWithAlternative(id)) {
            mMaxStakePropagation.clearResults(this, mBetPlacement.getMode());
            mXFoldSpecial.refreshSystemSelections();
            revision.incrementAndGet();
            refreshState();
            recalculate();
            return true;
        }

        return false;
    }

    /**
     * The summary is rebuilt on every call. Recalculation happens only when the new map is not
     * equal to the stored one, and the passed map is then kept by reference.
     */
    @Override
    public void onBonusesChanged(Map<String, BonusInfo> bets) {
        refreshState();
        if (!mUserEvdeNix.equals(bets)) {
            mUserEvdeNix = bets;
            revision.incrementAndGet();
            recalculate();
        }
    }

    @Override
    public Set<BetError> getRestrictions() {
        return getRestrictionsFor(getMode());
    }

    @Override
    public boolean registerObserver(JalvedorObservable.JalvedorObserver observer) {
        return mObservableDelegate.registerObserver(observer);
    }

    @Override
    public boolean unregisterObserver(JalvedorObservable.JalvedorObserver observer) {
        return mObservableDelegate.unregisterObserver(observer);
    }

    @Override
    public boolean addListener(BetListenerRegistry.BetStateListener listener) {
        return mBetPlacement.addListener(listener);
    }

    @Override
    public boolean removeListener(BetListenerRegistry.BetStateListener listener) {
        return mBetPlacement.removeListener(listener);
    }

    /**
     * In REGULAR the stake goes to the mode's bets. In QUICK it goes to the first mode bet, so
     * that list must not be empty there. In EMPTY nothing happens and the summary is not
     * refreshed.
     */
    @Override
    public void setStake(BetStake stake) {
        List<Bet2> picks = getModeBets();
        switch (mState) {
            case REGULAR: {
                applyStakeToBets(picks, stake);
            }
            break;
            case QUICK: {
                Bet2 singleBet = picks.iterator().next();
                singleBet.setStake(stake);
                activateBet(singleBet);
            }
            break;
            case EMPTY:
                return;
            default:
                break;
        }
        refreshState();
    }

    /**
     * When the mode has no bets, picks is filled from the whole slip (every bet in SINGLE,
     * non-cast bets otherwise), and those bets are selected as they are staked. Bets staked with a
     * free bet keep their stake. Acca each-way is cleared only if such a selection happened. The
     * picks list is added to in place, so it must be mutable.
     */
    public final void applyStakeToBets(List<Bet2> picks, BetStake currentAmount) {
        boolean shouldBuildNewSlip = picks.isEmpty();
        boolean hasChanged = false;
        if (shouldBuildNewSlip) {
            final BetType currentMode = mBetPlacement.getMode();
            CollectionUtils.filterInto(getBets(),
                    picks,
                    input -> {
                        if (currentMode == BetType.SINGLE) {
                            return true;
                        } else if (!input.isCast()) {
                            return true;
                        }
                        return false;
                    });
        }
        for (Bet2 pick : picks) {
            if (!pick.getStake().isFreeBet()) {
                pick.setStake(currentAmount);
                activateBet(pick);
                if (shouldBuildNewSlip) {
                    hasChanged = true;
                    selectBet(pick, false);
                }
            }
        }
        if (hasChanged) {
            mBetPlacement.clearAccaEachWay();
        }
        recalcBetsData();
    }

    /**
     * Sets the amount on both the committed and the temporary stake of each bet found by key or by
     * a contained selection, and drops its single max-stake result. Unknown ids are skipped, and
     * the summary is refreshed once at the end.
     */
    @Override
    public void placeBet(BigDecimal stake, String... ids) {
        boolean modelChanged = false;
        for (String id : ids) {
            Bet2 bet = mBets.get(id);
            if (bet == null) {
                bet = findBet(input -> input.hasSelection(id) ||
                        input.hasSelection(id));
            }
            if (bet != null) {
                bet.setStake(bet.getCommittedStake().withStake(stake));
                bet.setTempStake(bet.getTempStake().withStake(stake));
                mMaxStakePropagation.removeSingleResult(this,
                        bet.betID);
                modelChanged = true;
            }
        }
        if (modelChanged) {
            refreshState();
        }
    }

    @Override
    public BetStake getComboStake() {
        return mBetPlacement.getStakeComboValue();
    }

    /**
     * Changes nothing when the state is already current or the new state cannot apply to the bets.
     * The mode-change notification is sent here directly; updateModeForState only sends the state
     * notification.
     */
    @Override
    public boolean setState(JalvedorState2 mode) {
        boolean result = false;
        if (mState != mode) {
            Collection<Bet2> selection = getBets();
            if (mode.canApply(selection)) {
                BetType prevMode = getMode();
                BetType currentMode = updateModeForState(mode, selection);

                if (currentMode != null) {
                    mObservableDelegate.notifyModeChanged(prevMode,
                            currentMode, selection.size());
                }
                refreshState();

                result = true;
            }
        }

        return result;
    }

    /**
     * Looks up by key first, then removes the first bet holding the id as a selection. Returns
     * false while placing or when no bet matches.
     */
    @Override
    public boolean remove(String id) {
        if (!isPlacingBets()) {
            Bet2 bet = mBets.remove(id);
            if (bet == null) {
                Bet2 matchingBet = CollectionUtils.findFirst(mBets.values(),
                        input -> input.hasSelection(id));
                if (matchingBet != null) {
                    bet = mBets.remove(matchingBet.getId());
                }
            }
            if (bet != null) {
                removeBets(bet);
                return true;
            }
        }
        return false;
    }

    /**
     * When the bet's stake differs from its committed stake, activateBet runs, which calls
     * resetStakes and selects the bet. Otherwise an unselected bet is only selected. The summary
     * is refreshed only when one of these happened.
     */
    @Override
    public void confirmStake(String id) {
        Bet2 bet = mBets.get(id);
        if (bet == null) {
            bet = findBet(input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP &&
                    input.hasSelection(id));
        }
        if (bet != null) {
            if (!bet.getCommittedStake().equals(bet.getStake())) {
                activateBet(bet);
                refreshState();
            } else if (!bet.isSelected()) {
                selectBet(bet, false);
                refreshState();
            }
        }
    }

    /**
     * Selects the bet without applying defaults, so the stake just set on it is kept, and drops
     * its single max-stake result.
     */
    public final void activateBet(Bet2 bet) {
        bet.resetStakes();
        if (!bet.isSelected()) {
            selectBet(bet, false);
        }
        mMaxStakePropagation.removeSingleResult(this, bet.betID);
    }

    /**
     * Requires the user to be allowed each-way. The negated consumeFirstMatching result makes this
     * false as soon as one mode bet has no each-way data or has each-way unavailable.
     */
    @Override
    public boolean isEachWayAllowed() {
        if (!mClient.getUserDataManager().isEachWayAllowed()) {
            return false;
        }

        return !CollectionUtils.consumeFirstMatching(getModeBets(),
                input -> input.getEachWay() == null || !input.getEachWay().isAvailable,
                input -> {
                });
    }

    /**
     * Synchronized with updateJalvedorState so mode switches do not interleave. The session
     * records the mode only when the placement accepts it. After each-way is rebalanced, a full
     * revision-bumping recalculation happens only when shouldRefreshOnModeChange says the each-way
     * flags sent for calculation differ; otherwise only combo prevention and the summary are
     * updated.
     */
    @Override
    public synchronized boolean setMode(BetType mode) {
        BetType currMode = mBetPlacement.getMode();
        BetType newMode = mBetPlacement.setMode(mode);
        if (newMode != null) {
            mJalvedorSession.setUserMode(mode);
            rebalanceEachWay();
            if (shouldRefreshOnModeChange(currMode, mode)) {
                revision.incrementAndGet();
                refreshState();
                recalculate();
            } else {
                recalcBetsData();
                refreshState();
            }
            return true;
        }
        return false;
    }

    @Override
    public void setEachWay(String id, boolean value) {
        BetType mode = mBetPlacement.getMode();
        String selectionId = null;
        boolean modelChanged = false;
        // The ^ binds tighter than &&, so the free bet is re-attached only when the each-way flag
        // actually flips and the bet has a free bet. If the store has no bonus with that id, the
        // free bet is left as it is. SYSTEM mode changes nothing.
        switch (mode) {
            case SINGLE: {
                Bet2 bet = mBets.get(id);
                if (bet != null) {
                    selectionId = bet.betID;
                    if (bet.isEachWay() ^ value &&
                            bet.hasFreeBet()) {
                        String bonusId = bet.getFreeBetInfo().getFreeBetId();
                        BonusInfo bonus = mClient.getStore().findBet(bonusId);
                        if (bonus != null) {
                            bet.setFreeBet(bonus, value);
                        }
                    }

                    modelChanged = bet.setEachWayChecked(value);
                }
            }
            break;
            case ACCA:
                mBetPlacement.updateFreeBetStake(value);
                modelChanged = mBetPlacement.setAccaEWChecked(value);
                break;
            default:
                break;
        }
        // refreshBets(false) keeps the current result and promotion type while the new request is
        // made.
        if (modelChanged) {
            revision.incrementAndGet();
            refreshBets(false);
            mMaxStakePropagation.clearResultsFor(this, mode, null, selectionId);

            refreshState();
        }
    }

    /**
     * Does nothing when the id is absent or the selection state already matches. Selecting applies
     * the default stake and clears acca each-way; deselecting goes through resetBet.
     */
    @Override
    public void setSelected(String groupId, boolean value) {
        if (mBets.containsKey(groupId)) {
            Bet2 bet = mBets.get(groupId);
            if (bet.isSelected() ^ value) {
                if (value) {
                    selectBet(bet, true);
                    mBetPlacement.clearAccaEachWay();
                } else {
                    resetBet(bet);
                }
                recalcBetsData();
                refreshState();
            }
        }
    }

    /**
     * Seeds the combo stake from the default stake and copies the odds settings, without
     * refreshing or recalculating.
     */
    public void applySettings(UserSettings settings) {
        mSettings = settings;
        mBetPlacement.setStakeCombo(StakeView2.NO_STAKE.withStake(settings.getDefaultStake()));
        mOddsAcceptance = mSettings.getOddsAcceptance();
        mOddsFormat = mSettings.getOddsFormat();
    }

    public void setOrigin(String origin) {
        mJalvedorSession.setDeeplinkSessionId(origin);
    }

    /**
     * Stores the combo stake and resets the acca max-stake results. If the mode has no bets, every
     * non-cast bet is selected with defaults applied, which also sets its own stake to the
     * default.
     */
    @Override
    public void setAccaStake(BetStake value) {
        mBetPlacement.setStakeCombo(value);
        mMaxStakePropagation.resetAccaResults(this);
        List<Bet2> selection = getModeBets();
        if (getModeBets().isEmpty()) {
            CollectionUtils.filterInto(getBets(),
                    selection,
                    input -> !input.isCast());
            for (Bet2 input : selection) {
                selectBet(input, true);
            }
            mBetPlacement.clearAccaEachWay();
            recalcBetsData();
        }
        refreshState();
    }

    public void validateWithUser(Set<BetError> errors, LoginManager loginManager, GatewayUserInfo userInfo, BrandFeatures brandFeatures) {
        JalvedorRestrictions.updateRestrictions(this, errors, loginManager, userInfo, brandFeatures);
    }

    public void applyPlacementLimits(boolean loggedIn, BigDecimal totalStake, Set<BetError> errors, BigDecimal cash) {
        JalvedorRestrictions.updateInsufficientFunds(this, loggedIn, totalStake, errors, cash);
    }

    public void applyOddsAcceptance(UserSettings.OddsAcceptance acceptance, OddsTracker.OddsTrend trend, Set<BetError> errors) {
        JalvedorRestrictions.updateOddsChanged(this, acceptance, trend, errors);
    }

    @Override
    public boolean hasAnyRestriction(BetError... errors) {
        return SelectionChecks.containsAnySelection(this, errors);
    }

    @Override
    public Map<BetType2, BetType2.BetTypeData> getSystemBetTypes() {
        return mModesData.get(BetType.SYSTEM).mBetTypesData;
    }

    /**
     * Runs refreshState on a background task; the returned string is only a placeholder result.
     */
    @Override
    public void invalidate() {
        new AsyncTask<String>(mClient) {
            @Override
            public String doInBackground() {
                Jalvedor.this.refreshState();
                return "";
            }
        }.execute();
    }

    /** The stake of the combined bet, which an ACCA placement stakes. */
    @Override
    public BetStake getBalance() {
        return getComboStake();
    }

    /**
     * Returns the committed stake shared by every non-suspended bet without a free bet, or
     * NO_STAKE if those bets differ or there are none. Example: stakes [5, 5, free bet, suspended
     * 10] give 5; [5, 10] gives NO_STAKE. A bet whose stake equals NO_STAKE is treated as not yet
     * seen, so [NO_STAKE, 5] gives 5.
     */
    @Override
    public BetStake getSingleStake() {
        BetStake snapshot = StakeView2.NO_STAKE;
        for (Bet2 bet : getBets()) {
            if (bet.isSuspended()) {
                continue;
            }
            BetStake stake = bet.getCommittedStake();
            if (stake.isFreeBet()) {
                continue;
            }
            if (snapshot.equals(StakeView2.NO_STAKE)) {
                snapshot = stake;
            } else if (!snapshot.equals(stake)) {
                return StakeView2.NO_STAKE;
            }
        }
        return snapshot;
    }

    @Override
    public BetType getMode() {
        return mBetPlacement.getMode();
    }

    @Override
    public BigDecimal getStake(boolean freeBet) {
        return mBetPlacement.calculateTotalStake(this, freeBet);
    }

    /**
     * Schedules event updates for every bet currently in the slip.
     */
    public void subscribeToEvents() {
        mEventMessagesHandler.scheduleUpdate(getBets().toArray(new Bet2[0]));
    }

    /**
     * Despite its name, this schedules removal of the event subscriptions for all bets in the
     * slip.
     */
    @Override
    public void refreshView() {
        Collection<Bet2> picksData = getBets();
        Bet2[] removedBets = picksData.toArray(new Bet2[0]);
        mEventMessagesHandler.scheduleRemoval(removedBets);
    }

    public final void onBetRemovedRefresh(Bet2 bet) {
        refreshState();
    }

    /**
     * Returns false when the id is already a key. Otherwise finds the first switchable bet holding
     * the id, makes that selection current and rebuilds the map with the bet in the same position
     * under its getId() after the switch. The index equals the found bet's position because it is
     * incremented before each check.
     */
    public final boolean replaceWithAlternative(String selectionId) {
        if (mBets.containsKey(selectionId)) {
            return false;
        }

        synchronized (mBets) {
            Set<Map.Entry<String, Bet2>> entrySet = mBets.entrySet();
            int index = -1;
            Bet2 found = null;
            for (Map.Entry<String, Bet2> entry : entrySet) {
                index++;
                Bet2 bet = entry.getValue();
                if (bet.getType() == Bet2.TYPE_SWITCHABLE_SP &&
                        bet.hasSelection(selectionId)) {
                    found = bet;
                    break;
                }
            }

            if (index != -1 &&
                    found != null) {
                List<Map.Entry<String, Bet2>> newEntries = new ArrayList<>(entrySet);

                found.makeCurrent(mClient, selectionId);
                newEntries.set(index, new AbstractMap.SimpleEntry<>(found.getId(), found));

                mBets.clear();
                CollectionUtils.forEachItem(newEntries, this::restoreBetEntry);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public BigDecimal getMaxWinnings() {
        return mBetPlacement.getMaxNetWinnings();
    }

    /**
     * Unknown ids are ignored. removeBets runs even when nothing was removed, so the state update
     * and notifications still happen. Returns true unless a placement is running.
     */
    @Override
    public boolean removeSelections(Collection<String> ids) {
        if (!isPlacingBets()) {
            int size = ids.size();
            List<Bet2> bets = new ArrayList<>(size);
            for (String id : ids) {
                Bet2 bet = mBets.remove(id);
                if (bet != null) {
                    bets.add(bet);
                }
            }
            removeBets(bets.toArray(new Bet2[bets.size()]));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The one-element array lets lambdas report that a bet was deselected.
     */
    public final void deselectBet(boolean[] flags,
                                  Bet2 bet) {
        resetBet(bet);
        flags[0] = true;
    }

    /**
     * Counts the system free bet ids in the current result. In SYSTEM mode with at least one, the
     * result is kept (refreshBets(false)); otherwise it is reset along with the promotion type.
     * Example: SYSTEM with 2 such ids keeps the data; ACCA always resets it.
     */
    @Override
    public void recalculate() {
        AtomicInteger counter = new AtomicInteger();
        mCalculateBetsData.forEachSystemEvdeNix(input -> counter.addAndGet(input.size()));
        refreshBets(!(mBetPlacement.getMode() == BetType.SYSTEM && counter.get() > 0));
    }

    @Override
    public boolean hasSystemBetType(BetType2 betType) {
        return betType != null && mModesData.get(BetType.SYSTEM).mBetTypesData.containsKey(betType);
    }

    @Override
    public boolean deselectUnavailable() {
        final boolean[] changed = {false};
        CollectionUtils.forEachMatching(getModeBets(),
                input -> input.isSelected() &&
                        input.isSuspended(),
                input -> deselectBet(changed, input));
        if (changed[0]) {
            refreshState();
        }
        return changed[0];
    }

    @Override
    public boolean removeInvalidSelections() {
        // Removes mode bets carrying an expiry or not-allowed error. Each one's source is set to
        // NONE and its origin to JALVEDOR before removal.
        Set<String> ids = new LinkedHashSet<>();
        CollectionUtils.forEachMatching(getModeBets(),
                input -> input.hasErrors(BetError.SELECTION_EXPIRED,
                        BetError.EVENT_EXPIRED,
                        BetError.SELECTION_SP_NOT_ALLOWED,
                        BetError.SELECTION_EW_NOT_ALLOWED),
                input -> {
                    input.extraData.setBetSource(WidgetType.NONE);
                    input.extraData.setPage(BetSelection2.SelectionPage.JALVEDOR);
                    ids.add(input.getId());
                });
        // Returns false, and removes nothing, while a placement is running.
        return removeSelections(ids);
    }

    @Override
    public BigDecimal getTotalReturns(boolean effective) {
        // The money the current mode places, which the funds check compares with the balance.
        return getStake(effective);
    }

    @Override
    public Set<BetError> getRestrictionsFor(BetType mode) {
        // Returns null for a BetType without a summary entry.
        return mModesData.get(mode).mErrors;
    }

    @Override
    public BetPlacementSummary getModeData(BetType type) {
        // A null type means the current mode.
        BetType betType = type == null ? getMode() : type;
        return mModesData.get(betType);
    }

    /**
     * SINGLE uses the plain minimum stake. A system type uses the plain minimum when it has one
     * line and the system minimum otherwise. A type missing from the system data gives
     * INVALID_STAKE. Example: a type with 4 lines gets getMinSystemStake().
     */
    @Override
    public BigDecimal getMinStakeFor(BetType2 type) {
        BigDecimal stake = VelderioConstants.INVALID_STAKE;
        if (type == BetType2.SINGLE) {
            stake = getMinStake();
        } else {
            BetType2.BetTypeData data = mModesData.get(BetType.SYSTEM).mBetTypesData.get(type);
            if (data != null) {
                stake = data.getLines() == 1 ? getMinStake() : getMinSystemStake();
            }
        }
        return stake;
    }

    @Override
    public void markChanged() {
        // updateJalvedorState only tries the step-down to a supported mode once the session is
        // marked as performed.
        mJalvedorSession.setSessionPerformed(true);
    }

    /**
     * Deselects the bet, clears its messages and sets its stake to INVALID_STAKE. An attached
     * booster is detached and the bet leaves mSinglePuDroppedByUser. A cast bet lowers the picked
     * count, and each-way is switched off on the bet and for the acca. The revision is bumped
     * before recalculate so results computed for the old selection are dropped.
     */
    public final void resetBet(Bet2 bet) {
        bet.setSelected(false);
        bet.getMessages().clear();
        bet.setStake(new BetStake(VelderioConstants.INVALID_STAKE, false));
        if (!bet.getAttachedBoosterId().isEmpty()) {
            bet.setAttachedBoosterId("");
            mSinglePuDroppedByUser.remove(bet.getId());
        }
        if (bet.isCast()) {
            mCastBetsPickedCount--;
        }

        bet.setEachWayChecked(false);

        mBetPlacement.clearAccaEachWay();
        mMaxStakePropagation.clearResultsForBet(this, bet.betID);

        revision.incrementAndGet();
        recalculate();
        if (!bet.isCast()) {
            mXFoldSpecial.refreshSystemSelections();
        }
    }

    /**
     * applyDefaults puts the default stake on the bet. Each call for a cast bet raises the picked
     * count, so the callers shown check isSelected before calling. Only non-cast bets affect the
     * system selections.
     */
    public final void selectBet(Bet2 bet, boolean applyDefaults) {
        bet.setSelected(true);

        if (applyDefaults) {
            resetToDefaults(bet);
        }
        if (bet.isCast()) {
            mCastBetsPickedCount++;
        }

        bet.setEachWayChecked(false);

        revision.incrementAndGet();
        recalculate();
        if (!bet.isCast()) {
            mXFoldSpecial.refreshSystemSelections();
        }
    }

    /**
     * Reports whether the default stake differed from the bet's previous stake.
     */
    public final boolean resetToDefaults(Bet2 bet) {
        BetStake defaultStake = new BetStake(getDefaultStake(), false);
        boolean changed = !defaultStake.equals(bet.getStake());
        bet.setStake(defaultStake);
        return changed;
    }

    /**
     * A true argument discards the current result and promotion type before the new request. The
     * periodic odds check is always restarted, so its baseline is the odds at this moment.
     */
    public final void refreshBets(boolean removed) {
        if (removed) {
            mCalculateBetsData.reset();
            mSelectedPromotionType = null;
        }
        calculateBets(getModeBets());

        startCalculatePeriodicTask();
    }

    /**
     * Builds and posts a calculation request for the given bets, leaving cast bets out. With none
     * left, the groups are cleared and no request is sent, so mCalculateBetsData keeps its last
     * value. The revision is captured now, before posting. The tip id goes only to the request for
     * the active mode. A SYSTEM request is added only when multiples are enabled.
     */
    public final void calculateBets(Collection<Bet2> bets) {
        Map<String, Bet2> betsMap = new LinkedHashMap<>();
        CollectionUtils.forEachMatching(bets,
                input -> !input.isCast(),
                input -> betsMap.put(input.getId(), input)
        );

        if (betsMap.isEmpty()) {
            mSelectionGroupsData = Collections.emptyList();
            return;
        }
        int revisionCounter = revision.get();
        OddsFormatter.OddsFormat format = mClient.getUserDataManager().getSettings().getOddsFormat();

        BetType betType = getMode();
        String betTipId = findBetTipId();
        Map<BetType, JalvedorState3.BetTypeRequest> betTypeRequestMap = new HashMap<>();
        betTypeRequestMap.put(BetType.SINGLE, new JalvedorState3.BetTypeRequest(betType == BetType.SINGLE ? betTipId : null));
        betTypeRequestMap.put(BetType.ACCA, new JalvedorState3.BetTypeRequest(betType == BetType.ACCA ? betTipId : null, new ArrayList<>(getPrepackIds()), Collections.emptySet()));

        if (isPlaceable2()) {
            betTypeRequestMap.put(BetType.SYSTEM, new JalvedorState3.BetTypeRequest());
        }

        // Each-way flags follow the mode: each bet's own flag in SINGLE, the acca flag for every
        // bet in ACCA, false in SYSTEM.
        Map<String, Boolean> eachWayFlags = new LinkedHashMap<>();
        if (betType == BetType.SINGLE) {
            for (String id : betsMap.keySet()) {
                eachWayFlags.put(id, betsMap.get(id).isEachWay());
            }
        } else if (betType == BetType.ACCA) {
            for (String id : betsMap.keySet()) {
                eachWayFlags.put(id, mBetPlacement.isAccaEWChecked());
            }
        } else {
            for (String id : betsMap.keySet()) {
                eachWayFlags.put(id, Boolean.FALSE);
            }
        }

        List<BetSelection> betSelections = new ArrayList<>();
        // When bet-builder groups exist, each bet-builder event becomes one selection holding all
        // its ids and the odds last repriced for that group, and each bet on another event becomes
        // its own selection with its current odds. Ids are the list positions. Example: A and B on
        // bet-builder event e1 plus C on e2 gives 0:[A,B] and 1:[C].
        if (hasGroupedEventBets(betsMap.values())) {
            LinkedHashMap<String, List<Bet2>> groupedBets = groupByEvent(betsMap.values());
            for (Map.Entry<String, List<Bet2>> entry : groupedBets.entrySet()) {
                if (entry.getValue().get(0).getEvent().hasBetBuilder()) {
                    List<String> selectionsIds = CollectionUtils.mapAll(entry.getValue(),
                            selectionInput -> selectionInput.getSelection().id);
                    BetSelection betSelection = BetSelection.Companion.findBySelectionIds(getBets2(),
                            selectionsIds);
                    BigDecimal groupOdds = null;
                    if (betSelection != null) {
                        groupOdds = betSelection.getOdds();
                    }
                    betSelections.add(new BetSelection(betSelections.size(), selectionsIds, groupOdds, null, null));
                } else {
                    for (Bet2 input : entry.getValue()) {
                        betSelections.add(new BetSelection(betSelections.size(), Collections.singletonList(input.getSelection().id), input.getOddsState().current.value, null, null));
                    }
                }
            }
        }

        List<Pair<BetSelection, BetSelection>> selectionGroupsData = Collections.synchronizedList(CollectionUtils.mapAll(betSelections, selectionInput -> new Pair<BetSelection, BetSelection>(selectionInput, null)));
        // With groups present, the ACCA request is replaced by a YOUR_BET request carrying the tip
        // id and prepack ids.
        if (!betSelections.isEmpty()) {
            betTypeRequestMap.remove(BetType.ACCA);
            List<String> prepackIds = new ArrayList<>(getPrepackIds());
            betTypeRequestMap.put(BetType.YOUR_BET, new JalvedorState3.BetTypeRequest(betType == BetType.ACCA ? betTipId : null, prepackIds, Collections.emptySet()));
        }
        // The request runs on the client task queue, so the caller does not wait for the response.
        mClient.getTaskQueue().post(() ->
                applyBetsResult(revisionCounter,
                        betSelections,
                        eachWayFlags,
                        betTypeRequestMap,
                        format,
                        selectionGroupsData)
        );
    }

    /**
     * The revision is checked three times: before the request, after the response (together with
     * the result's own revision) and just before storing. A slip change at any point makes the
     * result be dropped, and an early return also skips the refresh at the end. An HttpException
     * is logged, and the refresh at the end still runs with the old data. Any other throwable
     * refreshes if still current and is then rethrown.
     */
    public final void applyBetsResult(int revision,
                                      List<BetSelection> betSelections,
                                      Map<String, Boolean> eachWayFlags,
                                      Map<BetType, JalvedorState3.BetTypeRequest> betTypeRequestMap,
                                      OddsFormatter.OddsFormat format,
                                      List<Pair<BetSelection, BetSelection>> selectionGroupsData) {
        try {
            try {
                if (revision != this.revision.get()) {
                    return;
                }
                List<BetSelection> requestSelections = betSelections.isEmpty() ? null : betSelections;
                JalvedorState3 betsState = mClient.getUserData().placeBet(revision, eachWayFlags, requestSelections, betTypeRequestMap, format, null);

                if (betsState == null ||
                        betsState.getRevision() != revision ||
                        revision != this.revision.get()) {
                    return;
                }

                List<Pair<BetSelection, BetSelection>> selectionGroupsDataNew = new ArrayList<>();
                for (Pair<BetSelection, BetSelection> groupData : selectionGroupsData) {
                    BetSelection groupDataFirst = groupData.getFirst();
                    // Groups are matched by the index ids assigned in calculateBets. The trend
                    // compares each group's previous odds with its repriced odds and is stored on
                    // the repriced group.
                    BetSelection repricedSelectionData = CollectionUtils.findFirst(betsState.getSelectionGroups(),
                            input -> input.getId() == groupDataFirst.getId());
                    if (repricedSelectionData != null &&
                            groupDataFirst.getOdds() != null) {
                        OddsTracker.OddsTrend trend = OddsTracker.OddsTrend.compareTrend(groupDataFirst.getOdds(),
                                repricedSelectionData.getOdds());
                        repricedSelectionData.setOddsTrend(trend);
                    }
                    selectionGroupsDataNew.add(new Pair<>(groupDataFirst, repricedSelectionData));
                }

                if (revision != this.revision.get()) {
                    return;
                }

                mCalculateBetsData = betsState;
                mSelectionGroupsData = Collections.synchronizedList(selectionGroupsDataNew);
            } catch (HttpException e) {
                LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
            }
        } catch (Throwable e) {
            if (revision == this.revision.get()) {
                recalcBetsData();
                refreshState();
            }
            throw e;
        }
        if (revision == this.revision.get()) {
            recalcBetsData();
            refreshState();
        }
    }

    /**
     * Does nothing when no task is scheduled. Otherwise the task is taken off the queue, cancelled
     * and forgotten, so a later start begins fresh.
     */
    private void stopCalculatePeriodicTask() {
        if (mCalculateBetsPeriodicTask != null) {
            mClient.getTaskQueue().stop(mCalculateBetsPeriodicTask.getTaskId());
            mCalculateBetsPeriodicTask.cancel();
            mCalculateBetsPeriodicTask = null;
        }
    }

    /**
     * Restarts the odds check. The old task is stopped and the baseline is reset to the mode bets'
     * current odds. Each run bumps the revision and recalculates when any mode bet's odds differ
     * from the baseline or have none recorded, then records the odds of all slip bets. compareTo
     * is used, so 2.50 against 2.5 does not count as a change, while 2.5 to 2.75 does.
     */
    public final void startCalculatePeriodicTask() {
        stopCalculatePeriodicTask();
        mLastCalculateBetsCheckOdds.clear();

        // Store current odds
        CollectionUtils.forEachItem(getModeBets(),
                this::storeOddsCheck);

        mCalculateBetsPeriodicTask = new AsyncTask<Boolean>(mClient, "comboPreventionPeriodic") {
            public final boolean isOddsChanged(Bet2 input) {
                BigDecimal odds = mLastCalculateBetsCheckOdds.get(input.getId());
                return odds == null || input.getOddsState().current.value.compareTo(odds) != 0;
            }

            public final void storeOdds(Bet2 selection) {
                mLastCalculateBetsCheckOdds.put(selection.getId(), selection.getOddsState().current.value);
            }

            @Override
            public Boolean doInBackground() throws Exception {
                boolean priceRefreshed = CollectionUtils.consumeFirstMatching(Jalvedor.this.getModeBets(),
                        input -> isOddsChanged(input),
                        input -> {
                        });

                if (priceRefreshed) {
                    revision.incrementAndGet();
                    // Calls calculateBets directly, not refreshBets, so this task keeps running
                    // rather than being restarted from inside itself.
                    calculateBets(Jalvedor.this.getModeBets());
                }
                CollectionUtils.forEachItem(Jalvedor.this.getBets(),
                        this::storeOdds);

                return priceRefreshed;
            }
        };

        mClient.getTaskQueue().scheduleTask(mCalculateBetsPeriodicTask,
                USER_ACTION_DELAY,
                USER_ACTION_DELAY);
    }

    public final void storeOddsCheck(Bet2 bet) {
        mLastCalculateBetsCheckOdds.put(bet.getId(), bet.getOddsState().current.value);
    }

    /**
     * Decides whether a mode change alters the each-way flags sent for calculation, considering
     * only non-cast bets. Example: SINGLE to ACCA with acca each-way on and 3 regular bets, 2 of
     * them each-way, gives 3 ≠ 2, so true. From SYSTEM, whose flags are all false, the answer
     * depends only on the flags of the target mode.
     */
    public final boolean shouldRefreshOnModeChange(BetType curModeType,
                                                   BetType newModeType) {
        Collection<Bet2> regularBets = new ArrayList<>();
        CollectionUtils.forEachMatching(mBets.values(),
                input -> !input.isCast(),
                regularBets::add);
        if (curModeType != BetType.SINGLE &&
                curModeType != BetType.ACCA) {
            if (newModeType == BetType.ACCA) {
                return mBetPlacement.isAccaEWChecked();
            } else if (newModeType == BetType.SINGLE) {
                Collection<Bet2> eachWay = new ArrayList<>();
                CollectionUtils.forEachMatching(regularBets,
                        Bet2::isEachWay, eachWay::add);
                return !eachWay.isEmpty();
            } else {
                return false;
            }
        } else {
            Collection<Bet2> eachWay = new ArrayList<>();
            CollectionUtils.forEachMatching(regularBets,
                    Bet2::isEachWay, eachWay::add);
            if (newModeType == BetType.SINGLE ||
                    newModeType == BetType.ACCA) {
                if (mBetPlacement.isAccaEWChecked()) {
                    return regularBets.size() != eachWay.size();
                } else {
                    return !eachWay.isEmpty();
                }
            } else if (curModeType == BetType.SINGLE) {
                return !eachWay.isEmpty();
            } else {
                return mBetPlacement.isAccaEWChecked();
            }
        }
    }

    /**
     * Synchronized so summaries are built one at a time. Only the current mode's entry is
     * replaced.
     */
    public final synchronized void refreshState() {
        BetType type = mBetPlacement.getMode();
        BetPlacementSummary data = buildModeData(type);
        mModesData.put(type, data);
        mObservableDelegate.notifyDataChanged();
    }

    /**
     * Used as a method reference when addSelectionWithOdds refills the map.
     */
    public final void putBetEntry(Map.Entry<String, Bet2> entry) {
        mBets.put(entry.getKey(), entry.getValue());
    }

    /**
     * Used as a method reference when replaceWithAlternative refills the map.
     */
    public final void restoreBetEntry(Map.Entry<String, Bet2> entry) {
        mBets.put(entry.getKey(), entry.getValue());
    }

    /**
     * Expects the bets to be out of mBets already, so the sizes read here are post-removal. For
     * each bet, cast bets adjust the counters (the picked count only if the bet was selected),
     * while other bets leave the result's combos and refresh the system selections. Every
     * remaining bet forgets the removed id in its combo-prevented ids. A non-empty slip
     * recalculates; an empty one clears the session id. Example: removing 1 of 4 gives betsSize 3
     * and a previous size of 4.
     */
    public final void removeBets(Bet2... bets) {
        AnalyticsEventHub.IMPL.onBetsRejected(bets,
                mBetPlacement.getMode(), mState, mBets.size());
        for (Bet2 bet : bets) {
            String id = bet.getId();
            mSinglePuDroppedByUser.remove(id);
            if (bet.isCast()) {
                mCastBetsCount--;
                if (bet.isSelected()) {
                    mCastBetsPickedCount--;
                }
            } else {
                mCalculateBetsData.removeBetFromCombos(bet.getId());
                mXFoldSpecial.refreshSystemSelections();
            }
            mMaxStakePropagation.clearResultsForBet(this, bet.betID);
            CollectionUtils.forEachMatching(getBets(),
                    input -> true,
                    input -> input.getComboPreventedIds().remove(id)
            );
            mCalculateBetsData.updateComboPrevention(this);
            mObservableDelegate.notifyBetRemoved(bet);
        }
        int betsSize = mBets.size();
        removeEmptyPrepacks();
        if (betsSize > 0) {
            revision.incrementAndGet();
            recalculate();
        } else {
            mJalvedorSession.clearJalvedorSessionId();
        }
        mBetPlacement.clearFreeBetOnPlace(bets);

        rebalanceEachWay();
        updateJalvedorState(betsSize, bets.length + betsSize);

        mEventMessagesHandler.scheduleRemoval(bets);
    }

    /**
     * Sends no new request; recomputes combo prevention from the stored result and notifies
     * observers.
     */
    public final void recalcBetsData() {
        mCalculateBetsData.updateComboPrevention(this);
        mObservableDelegate.notifyCalculationChanged();
    }

    /**
     * Acts only in EMPTY: starts a new session, restores its user mode and replaces the combo
     * stake with the default. That stake is flagged as a free bet when an acca free bet id is set.
     */
    public final void initJalvedorIfEmpty() {
        if (mState == JalvedorState2.EMPTY) {
            mJalvedorSession.resetSession();
            mBetPlacement.setMode(mJalvedorSession.getUserMode());
            mBetPlacement.resetStakeCombo();
            mBetPlacement.setStakeCombo(new BetStake(getDefaultStake(),
                    !StringUtils.isEmpty(getSelectionId())));
        }
    }

    /**
     * Refreshes first, then forgets bonuses and cancels any placement in progress.
     */
    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason reason,
            LoginManager.GatewayErrorCode gatewayErrorCode) {
        refreshState();
        mUserEvdeNix.clear();
        mBetPlacement.cancelOnLogout();
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState formState, LoginErrors.LoginErrorType errorType, Exception exception) {

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType loginErrorType) {
        LoginHelper.notifyListener(this, loginErrorType);
    }

    @Override
    public void onLoginCancelled() {

    }

    /**
     * Recalculates for the logged-in user, then refreshes only if logout free-bet errors were
     * actually removed.
     */
    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession loginSession) {
        recalculate();
        if (removeEvdeNixOnLogout()) {
            refreshState();
        }
    }

    @Override
    public synchronized void onAppConfigChanged(AppConfig oldAppConfig, AppConfig newAppConfig) {
        initJalvedorIfEmpty();
    }

    @Override
    public ClientContext getContext() {
        return mClient;
    }

    /**
     * Rebuilds a mode's summary from the stored result. EMPTY gives a blank summary. Otherwise the
     * steps are: build the stakes, mark starting-price and each-way errors on bets, check ACCA
     * bet-builder groups, compute per-pick winnings and stake errors, then total returns and
     * boost, and compare them with the maximum winnings. Pick-count, stake, bonus, boost, funds
     * and user checks follow. All of them write into one error set, which becomes the summary's
     * errors.
     */
    public BetPlacementSummary buildModeData(BetType betType) {
        JalvedorState3 availability = mCalculateBetsData;
        switch (mState) {
            case EMPTY:
                return new BetPlacementSummary(betType);
            default: {
                LoginManager loginManager = mClient.getLoginManager();
                boolean loggedIn = loginManager.isLoggedIn();
                Collection<Bet2> regularBets = getBets();
                List<Bet2> currentSelections = betType.filter(regularBets);
                int selectionsCount = currentSelections.size();
                BigDecimal maxWinnings = mBetPlacement.getMaxNetWinnings();
                boolean hasMaxWinnings = maxWinnings != null;
                boolean useHigherOdds = mXFoldsUseHigherOdds && !availability.isHigherOddsDisabled();
                BigDecimal minStake = getMinStake();
                BigDecimal minSystemStake = getMinSystemStake();
                Set<BetError> summaryErrors = EnumSet.noneOf(BetError.class);

                // buildStakes receives the same error set as the rest of this method.
                Map<BetType2, BetType2.BetTypeData> modeStakes = mBetPlacement.buildStakes(betType,
                        regularBets,
                        currentSelections,
                        selectionsCount,
                        minStake,
                        minSystemStake,
                        availability,
                        summaryErrors,
                        loggedIn,
                        useHigherOdds);
                BetStake comboStake = mBetPlacement.getStakeComboValue();
                AppConfig config = mClient.getAppConfigManager().getAppConfig();
                BigDecimal totalReturns = BigDecimal.ZERO;
                if (!mClient.getUserDataManager().isStartingPriceAllowed()) {
                    CollectionUtils.forEachMatching(getModeBets(),
                            input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP &&
                                    input.isStartingPrice(),
                            input -> input.addError(BetError.SELECTION_SP_NOT_ALLOWED));
                } else {
                    CollectionUtils.forEachMatching(getModeBets(),
                            input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP &&
                                    input.isStartingPrice(),
                            input -> input.removeError(BetError.SELECTION_SP_NOT_ALLOWED));
                }
                // When each-way is not allowed for the user, each-way bets are flagged and acca
                // each-way is switched off.
                if (!mClient.getUserDataManager().isEachWayAllowed()) {
                    CollectionUtils.forEachMatching(getModeBets(),
                            Bet2::isEachWay,
                            input -> input.addError(BetError.SELECTION_EW_NOT_ALLOWED));
                    mBetPlacement.clearAccaEachWay();
                } else {
                    CollectionUtils.forEachMatching(getModeBets(),
                            Bet2::isEachWay,
                            input -> input.removeError(BetError.SELECTION_EW_NOT_ALLOWED));
                }
                // Example: a configured maximum of 0 or less means groups larger than 6 are
                // refused, and a group of 7 adds MAX_SELECTIONS_REACHED. With an active result, a
                // group without repriced odds adds COMBO_PREVENTION, and in ACCA placement mode
                // the bets of priced groups lose it. An inactive result blocks the bet-builder
                // acca altogether.
                if (betType == BetType.ACCA) {
                    if (!mSelectionGroupsData.isEmpty()) {
                        int maxCountBetBuilderBets = config.features.betBuilder.maxCountBetBuilderBets;
                        int maxGroupSize = maxCountBetBuilderBets <= 0 ? 6 : maxCountBetBuilderBets;
                        if (CollectionUtils.findFirst(mSelectionGroupsData,
                                input -> input.getFirst().getSelections().size() > maxGroupSize) != null) {
                            summaryErrors.add(BetError.MAX_SELECTIONS_REACHED);
                        }
                        if (availability.isActive()) {
                            for (Pair<BetSelection, BetSelection> dataPair : mSelectionGroupsData) {
                                BetSelection localData = dataPair.getFirst();
                                BetSelection velderioData = dataPair.getSecond();
                                if (velderioData == null ||
                                        velderioData.getOdds() == null) {
                                    summaryErrors.add(BetError.COMBO_PREVENTION);
                                } else {
                                    if (mBetPlacement.getMode() == BetType.ACCA) {
                                        for (String id : localData.getSelections()) {
                                            Bet2 bet = findBet(input -> input.getSelection().id.equals(id));
                                            if (bet != null) {
                                                bet.removeError(BetError.COMBO_PREVENTION);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            summaryErrors.add(BetError.COMBO_PREVENTION);
                        }
                    }
                    // An acca boost is blocked while the stored result is inactive or its revision
                    // lags behind the current one.
                    if (BetBoost.Companion.findBestBoost(this, availability, summaryErrors) instanceof BetBoost.AccaBoost &&
                            (revision.get() != availability.getRevision() ||
                                    !availability.isActive())) {
                        summaryErrors.add(BetError.COMBO_PREVENTION);
                    }
                }

                // May detach free bets before the stakes below are read.
                validateSelections(betType, availability);
                boolean skipMaxWinnings = false;
                boolean noStakeSet = true;
                for (int i = 0; i < selectionsCount; i++) {
                    Bet2 pick = currentSelections.get(i);
                    if (pick.getStake().isValidStake()) {
                        noStakeSet = false;
                    }
                    // Single returns are odds × stake plus the each-way return, passed through
                    // toDisplayValue. A free-bet stake is not returned, so it is subtracted, twice
                    // with each-way. Example: odds 3.0 and stake 10 give 30, or 20 as a free bet.
                    // Picks with an invalid stake, or that are suspended, expired or at starting
                    // price, get MINUS_ONE and add nothing.
                    if (betType == BetType.SINGLE) {
                        BetStake stake = pick.getStake();
                        BigDecimal stakeAmount = stake.getStake();
                        if (stake.isValidStake() &&
                                !pick.isSuspended() &&
                                !pick.isExpired() &&
                                !pick.isStartingPrice()) {
                            BigDecimal zero = BigDecimal.ZERO;
                            BetBoost boost = BetBoost.Companion.findSelectionBoost(this,
                                    availability,
                                    pick.getSelection().id);
                            BigDecimal winnings = pick.getOddsOrDefault(mClient).value.multiply(stakeAmount);
                            BigDecimal eachWayWinnings = pick.isEachWay() ? pick.calculateReturnFor(boost) : zero;
                            BigDecimal possibleWinnings = zero.add(OddsFormatter.toDisplayValue(winnings, mClient))
                                    .add(OddsFormatter.toDisplayValue(eachWayWinnings, mClient));
                            if (stake.isFreeBet()) {
                                // free bet stakes are not returned
                                possibleWinnings = possibleWinnings.subtract(stakeAmount);
                                if (pick.isEachWay()) {
                                    possibleWinnings = possibleWinnings.subtract(stakeAmount);
                                }
                            }

                            pick.setPossibleWinnings(possibleWinnings);

                            if (!pick.isCast() &&
                                    pick.isPicked()) {
                                totalReturns = totalReturns.add(pick.getPossibleWinnings());
                            }
                        } else {
                            pick.setPossibleWinnings(VelderioConstants.MINUS_ONE);
                        }
                    }
                    // Once any pick is cast or unpicked, the maximum-winnings check is skipped for
                    // the whole mode.
                    if (hasMaxWinnings) {
                        skipMaxWinnings = skipMaxWinnings ||
                                (pick.isCast() || !pick.isPicked());
                    }
                    switch (betType) {
                        case SINGLE: {
                            BigDecimal pickStake = pick.getStake().getStake();
                            if (pickStake.compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                                pick.removeError(BetError.NO_STAKE);
                                if (pickStake.compareTo(minStake) < 0) {
                                    pick.addError(BetError.INVALID_MINIMUM_STAKE);
                                } else {
                                    pick.removeError(BetError.INVALID_MINIMUM_STAKE);
                                }
                            } else {
                                pick.removeError(BetError.INVALID_MINIMUM_STAKE);
                                pick.addError(BetError.NO_STAKE);
                            }
                        }
                        break;
                        case SYSTEM:
                            pick.removeError(BetError.NO_STAKE);
                            pick.removeError(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                            break;
                        default:
                            break;
                    }

                    // Marks odds-change errors on each non-cast pick according to the user's
                    // acceptance setting, before the pick's errors are added to the summary.
                    if (!pick.isCast()) {
                        applyOddsAcceptance(mOddsAcceptance,
                                pick.getOddsState().getTrend(), pick.getErrorsSet());
                    }
                    // Infer error state
                    summaryErrors.addAll(pick.getErrorsFor(betType));
                }
                // Dropped from the summary only; the picks keep them.
                summaryErrors.remove(BetError.PRICE_BOOST_DISABLED_WITH_FREE_BET);
                summaryErrors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
                BigDecimal boostWinnings = BigDecimal.ZERO;
                switch (betType) {
                    // Sums returns over system types with a stake above INVALID_STAKE. The SINGLE
                    // type adds each wager's returns, the ACCA type also sets the boost
                    // difference, and other types add their own returns.
                    case SYSTEM: {
                        BigDecimal systemWinnings = boostWinnings;
                        BigDecimal systemBoost = boostWinnings;
                        for (Map.Entry<BetType2, BetType2.BetTypeData> entry : modeStakes.entrySet()) {
                            BetType2.BetTypeData data = entry.getValue();
                            BetStake stake = data.stake;
                            if (stake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                                if (entry.getKey() == BetType2.SINGLE) {
                                    for (BetType2.BetTypeData wager : data.wagers) {
                                        systemWinnings = systemWinnings.add(OddsFormatter.toDisplayValue(
                                                wager.possibleWinnings.add(wager.ewPossibleWinnings), mClient));
                                    }
                                    continue;
                                }
                                if (entry.getKey() == BetType2.ACCA) {
                                    systemWinnings = OddsFormatter.toDisplayValue(systemWinnings.add(data.possibleWinnings)
                                            .add(data.ewPossibleWinnings), mClient);
                                    BetBoost boost = BetBoost.Companion.createAccaBoostFromTypes(this, availability, modeStakes, summaryErrors);
                                    if (boost instanceof BetBoost.AccaBoost) {
                                        BetBoost.AccaBoost boosted = (BetBoost.AccaBoost) boost;
                                        systemBoost = boosted.getData().getHasBoost()
                                                ? boosted.getData().calculateWinningsDifference(this, availability, stake,
                                                isEachWay(BetType2.ACCA), systemWinnings)
                                                : BigDecimal.ZERO;
                                    }
                                    continue;
                                }
                                systemWinnings = OddsFormatter.toDisplayValue(systemWinnings.add(data.possibleWinnings)
                                        .add(data.ewPossibleWinnings), mClient);
                            }
                        }
                        totalReturns = new BigDecimal(OddsFormatter.format(systemWinnings));
                        boostWinnings = systemBoost;
                    }
                    break;
                    case ACCA: {
                        totalReturns = new BigDecimal(betType.getTotalReturns(this));
                        BetBoost boost = BetBoost.Companion.findBestBoost(this, availability, summaryErrors);
                        if (boost instanceof BetBoost.AccaBoost) {
                            BetBoost.AccaBoost boosted = (BetBoost.AccaBoost) boost;
                            if (boosted.getData().getHasBoost()) {
                                boostWinnings = boosted.getData().calculateWinningsDifference(this, availability,
                                        comboStake,
                                        isAccaEachWay(),
                                        totalReturns);
                            }
                        }
                    }
                    break;
                    default:
                        // Reached for SINGLE; clears the pick messages.
                        CollectionUtils.forEachItem(currentSelections, input -> input.getMessages().clear());
                        break;
                }

                // flag when the returns including the boost go above the allowed winnings
                BigDecimal allReturns = totalReturns.add(boostWinnings);
                // Example: returns 900 plus a boost of 150 against a maximum of 1000 gives 1050 >
                // 1000, so POSSIBLE_WINNINGS_EXCEEDS is added. The EXTRA variant is removed either
                // way.
                if (hasMaxWinnings &&
                        !skipMaxWinnings &&
                        allReturns.compareTo(maxWinnings) > 0) {
                    summaryErrors.add(BetError.POSSIBLE_WINNINGS_EXCEEDS);
                    summaryErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA);
                } else {
                    summaryErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS);
                    summaryErrors.remove(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA);
                }

                mMaxStakePropagation.updateMaxStakeError(this, betType, summaryErrors, currentSelections);

                // Check the mode specific errors
                switch (betType) {
                    // SYSTEM reports combo prevention under its own error.
                    case SYSTEM:
                        if (summaryErrors.contains(BetError.COMBO_PREVENTION)) {
                            summaryErrors.remove(BetError.COMBO_PREVENTION);
                            summaryErrors.add(BetError.COMBO_PREVENTION_SYSTEM);
                        }
                        break;
                    default:
                        break;
                }
                // A result of -1 means too few picks and 1 means too many; any other value adds
                // nothing.
                int result = betType.checkPickCount(this, selectionsCount);
                if (result != -1) {
                    if (result == 1) {
                        summaryErrors.add(betType == BetType.SINGLE ? BetError.WRONG_PICKS_MAX_NUMBER_SINGLE : BetError.WRONG_PICKS_MAX_NUMBER);
                    }
                } else {
                    summaryErrors.add(BetError.WRONG_PICKS_MIN_NUMBER);
                }
                BigDecimal totalStake;
                switch (betType) {
                    case SINGLE:
                        if (noStakeSet) {
                            summaryErrors.add(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                        } else {
                            summaryErrors.remove(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                        }
                        totalStake = null;
                        break;
                    // Each system type staked above INVALID_STAKE either adds
                    // INVALID_MINIMUM_STAKE for being below its own minimum, or adds stake ×
                    // combinations, doubled with each-way. Example: stake 2 with 4 combinations
                    // and each-way adds 16. The per-type sum starts at INVALID_STAKE and is
                    // compared with the system minimum.
                    case SYSTEM: {
                        totalStake = BigDecimal.ZERO;
                        BigDecimal stakesSum = VelderioConstants.INVALID_STAKE;
                        for (Map.Entry<BetType2, BetType2.BetTypeData> entry : modeStakes.entrySet()) {
                            BetType2.BetTypeData betTypeData = entry.getValue();
                            BetStake wrappedStake = entry.getValue().stake;
                            BigDecimal typeMinStake = betTypeData.minStake;
                            if (wrappedStake.getStake().compareTo(VelderioConstants.INVALID_STAKE) > 0) {
                                if (wrappedStake.getStake().compareTo(typeMinStake) < 0) {
                                    summaryErrors.add(BetError.INVALID_MINIMUM_STAKE);
                                } else {
                                    stakesSum = stakesSum.add(wrappedStake.getStake());
                                    BigDecimal stake = wrappedStake.getStake().multiply(BigDecimal.valueOf(betTypeData.combinations.size()));
                                    if (isEachWay(entry.getKey())) {
                                        stake = stake.multiply(BigDecimal.valueOf(2L));
                                    }
                                    totalStake = totalStake.add(stake);
                                }
                            }
                        }
                        if (stakesSum.compareTo(minSystemStake) < 0) {
                            summaryErrors.add(BetError.INVALID_MINIMUM_STAKE);
                        }
                        summaryErrors.remove(BetError.NO_STAKE);
                        summaryErrors.remove(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                        break;
                    }
                    case ACCA:
                        summaryErrors.remove(BetError.NO_STAKE);
                        // An ACCA with no combo stake blocks placement rather than reporting a
                        // minimum-stake error.
                        if (comboStake.getStake().compareTo(VelderioConstants.INVALID_STAKE) == 0) {
                            summaryErrors.add(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                            summaryErrors.remove(BetError.INVALID_MINIMUM_STAKE);
                        } else if (comboStake.getStake().compareTo(minStake) < 0) {
                            summaryErrors.remove(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                            summaryErrors.add(BetError.INVALID_MINIMUM_STAKE);
                        } else {
                            summaryErrors.remove(BetError.NO_STAKE);
                            summaryErrors.remove(BetError.NO_STAKE_BLOCK_BET_PLACEMENT);
                        }
                        totalStake = null;
                        break;
                    default:
                        totalStake = null;
                        break;
                }
                // Need to apply restrictions on bet types
                computeBonusRestrictions(summaryErrors,
                        betType,
                        totalStake,
                        modeStakes);
                BetBoost.Companion.validateBoostErrors(this,
                        availability,
                        summaryErrors);
                applyPlacementLimits(loggedIn,
                        totalStake,
                        summaryErrors,
                        mClient.getUserDataManager().getBalance().getCash());
                validateWithUser(summaryErrors,
                        loginManager,
                        mClient.getUserDataManager().getUserInfo(),
                        mClient.getBrandConfig().getFeatures());
                // Zero means no limit applies, either because none is set or because the check was
                // skipped.
                BigDecimal winningsLimit = !hasMaxWinnings ||
                        skipMaxWinnings ? BigDecimal.ZERO : maxWinnings;
                return new BetPlacementSummary(betType,
                        totalReturns,
                        winningsLimit,
                        allReturns,
                        summaryErrors,
                        mModesData.get(betType).getBetPlacementResults(),
                        modeStakes);
            }
        }
    }

    /**
     * The six bonus errors are cleared first so results from an earlier pass do not linger, and
     * nothing more is checked under combo prevention. Limits use -1 for none; without bonus funds
     * and a SPORT bonus every limit stays -1 and no limit check runs. BONUS_FUNDS_USAGE is added
     * when the stake exceeds cash but not total cash. Example: cash 10, total 25 and stake 15 add
     * it.
     */
    public final void computeBonusRestrictions(Set<BetError> errors,
                                               BetType mode,
                                               BigDecimal totalStake,
                                               Map<BetType2, BetType2.BetTypeData> stakes) {
        errors.remove(BetError.BONUS_RESTRICTION_MIN_ODDS_SINGLE);
        errors.remove(BetError.BONUS_RESTRICTION_MAX_ODDS_SINGLE);
        errors.remove(BetError.BONUS_RESTRICTION_MIN_ODDS_MULTI);
        errors.remove(BetError.BONUS_RESTRICTION_MAX_ODDS_MULTI);
        errors.remove(BetError.BONUS_RESTRICTION_MAX_STAKE);
        errors.remove(BetError.BONUS_RESTRICTION_MIN_STAKE);
        if (errors.contains(BetError.COMBO_PREVENTION)) {
            return;
        }
        BigDecimal stakeToCheck = totalStake == null ? getStake(false) : totalStake;
        // -1 stands for "no limit"
        BigDecimal noLimit = BigDecimal.ONE.negate();
        BigDecimal minOdds = noLimit;
        BigDecimal minStake = noLimit;
        Balance balance = getContext().getUserDataManager().getBalance();
        boolean hasBonusFunds = balance.hasBonusCash();
        errors.remove(BetError.BONUS_FUNDS_USAGE);
        BonusCash sportBonus = CollectionUtils.findFirst(getContext().getStore().getSettledBets(),
                input -> "SPORT".equalsIgnoreCase(input.getBonusType()));
        BigDecimal maxOdds;
        BigDecimal maxStake;
        if (hasBonusFunds && sportBonus != null) {
            if (stakeToCheck.compareTo(balance.getCash()) > 0 &&
                    stakeToCheck.compareTo(balance.getTotalCash()) <= 0) {
                errors.add(BetError.BONUS_FUNDS_USAGE);
            }
            minOdds = sportBonus.getRestrictions().getOddsRestriction().getMinOdds();
            maxOdds = sportBonus.getRestrictions().getOddsRestriction().getMaxOdds();
            minStake = sportBonus.getRestrictions().getStakeRestriction().getMinStake();
            maxStake = sportBonus.getRestrictions().getStakeRestriction().getMaxStake();
        } else {
            maxOdds = minOdds;
            maxStake = minStake;
        }
        boolean hasMinOdds = minOdds.compareTo(noLimit) > 0;
        boolean hasMaxOdds = maxOdds.compareTo(noLimit) > 0;
        boolean hasMinStake = minStake.compareTo(noLimit) > 0;
        boolean hasMaxStake = maxStake.compareTo(noLimit) > 0;
        switch (mode) {
            // Odds checks are skipped when every bet is cast or at starting price. Each kind of
            // error is added at most once. A bet's stake is committed × legs, plus one more
            // committed stake with each-way. Example: 2 × 3 legs with each-way gives 8. Zero
            // stakes do not trigger the minimum.
            case SINGLE: {
                boolean allExcluded = CollectionUtils.allMatch(getBets(), input -> input.isCast() || input.isStartingPrice());
                if (hasMinOdds && !allExcluded) {
                    BigDecimal limit = minOdds;
                    CollectionUtils.consumeFirstMatching(getBets(),
                            input -> input.getOddsState().current.value.compareTo(limit) < 0
                                    || input.isEachWay() && input.getEachWayOdds().value.compareTo(limit) < 0,
                            input -> errors.add(BetError.BONUS_RESTRICTION_MIN_ODDS_SINGLE));
                }
                if (hasMaxOdds && !allExcluded) {
                    BigDecimal limit = maxOdds;
                    CollectionUtils.consumeFirstMatching(getBets(),
                            input -> input.getOddsState().current.value.compareTo(limit) > 0
                                    || input.isEachWay() && input.getEachWayOdds().value.compareTo(limit) > 0,
                            input -> errors.add(BetError.BONUS_RESTRICTION_MAX_ODDS_SINGLE));
                }
                if (hasMinStake) {
                    BigDecimal limit = minStake;
                    CollectionUtils.consumeFirstMatching(getBets(), input -> {
                        BigDecimal betStake = input.getCommittedStake().getStake().multiply(BigDecimal.valueOf(input.getLegCount()))
                                .add(input.isEachWay() ? input.getCommittedStake().getStake() : BigDecimal.valueOf(0L));
                        return betStake.compareTo(BigDecimal.ZERO) > 0 && betStake.compareTo(limit) < 0;
                    }, input -> errors.add(BetError.BONUS_RESTRICTION_MIN_STAKE));
                }
                if (hasMaxStake) {
                    BigDecimal limit = maxStake;
                    CollectionUtils.consumeFirstMatching(getBets(),
                            input -> input.getCommittedStake().getStake().multiply(BigDecimal.valueOf(input.getLegCount()))
                                    .add(input.isEachWay() ? input.getCommittedStake().getStake() : BigDecimal.valueOf(0L))
                                    .compareTo(limit) > 0,
                            input -> errors.add(BetError.BONUS_RESTRICTION_MAX_STAKE));
                }
                break;
            }
            // Each staked type is measured as its stake, times its lines unless it is SINGLE, and
            // doubled with each-way. Odds exclusion for the SINGLE type needs every bet cast or at
            // starting price; other types are excluded by any such bet. Wagers are checked one by
            // one when present, otherwise the type's total odds. The break on an aggregate failure
            // ends the loop over all types.
            case SYSTEM: {
                boolean anyExcluded = CollectionUtils.any(getBets(), input -> input.isCast() || input.isStartingPrice());
                boolean allExcluded = CollectionUtils.allMatch(getBets(), input -> input.isCast() || input.isStartingPrice());
                for (Map.Entry<BetType2, BetType2.BetTypeData> entry : stakes.entrySet()) {
                    BetType2.BetTypeData data = entry.getValue();
                    BigDecimal zero = BigDecimal.ZERO;
                    if (data.stake.getStake().compareTo(zero) > 0) {
                        BigDecimal lines = BigDecimal.valueOf(data.getLines());
                        BigDecimal entryStake;
                        if (entry.getKey() == BetType2.SINGLE) {
                            entryStake = data.stake.getStake();
                        } else {
                            entryStake = data.stake.getStake().multiply(lines);
                        }
                        if (isEachWay(entry.getKey())) {
                            entryStake = entryStake.multiply(BigDecimal.valueOf(2L));
                        }
                        if (hasMinStake && entryStake.compareTo(minStake) < 0) {
                            errors.add(BetError.BONUS_RESTRICTION_MIN_STAKE);
                        }
                        if (hasMaxStake && entryStake.compareTo(maxStake) > 0) {
                            errors.add(BetError.BONUS_RESTRICTION_MAX_STAKE);
                        }
                    }
                    boolean excluded = entry.getKey() == BetType2.SINGLE ? allExcluded : anyExcluded;
                    if (hasMinOdds && !excluded && data.stake.getStake().compareTo(zero) > 0) {
                        if (!data.wagers.isEmpty()) {
                            for (BetType2.BetTypeData wager : data.wagers) {
                                if (wager.totalOdds.compareTo(minOdds) < 0
                                        || isEachWay(entry.getKey()) && wager.ewTotalOdds.compareTo(minOdds) < 0) {
                                    errors.add(BetError.BONUS_RESTRICTION_MIN_ODDS_MULTI);
                                    break;
                                }
                            }
                            continue;
                        }
                        if (data.totalOdds.compareTo(minOdds) < 0
                                || isEachWay(entry.getKey())
                                && data.ewTotalOdds.compareTo(minOdds) < 0) {
                            errors.add(BetError.BONUS_RESTRICTION_MIN_ODDS_MULTI);
                            break;
                        }
                    }
                }
                for (Map.Entry<BetType2, BetType2.BetTypeData> entry : stakes.entrySet()) {
                    BetType2.BetTypeData data = entry.getValue();
                    boolean excluded = entry.getKey() == BetType2.SINGLE ? allExcluded : anyExcluded;
                    if (!hasMaxOdds || excluded || data.stake.getStake().compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                    if (!data.wagers.isEmpty()) {
                        for (BetType2.BetTypeData wager : data.wagers) {
                            if (wager.totalOdds.compareTo(maxOdds) > 0
                                    || isEachWay(entry.getKey()) && wager.ewTotalOdds.compareTo(maxOdds) > 0) {
                                errors.add(BetError.BONUS_RESTRICTION_MAX_ODDS_MULTI);
                                break;
                            }
                        }
                        continue;
                    }
                    if (data.totalOdds.compareTo(maxOdds) > 0
                            || isEachWay(entry.getKey())
                            && data.ewTotalOdds.compareTo(maxOdds) > 0) {
                        errors.add(BetError.BONUS_RESTRICTION_MAX_ODDS_MULTI);
                        break;
                    }
                }
                errors.remove(BetError.FREE_BET_REMOVED_ON_LOGOUT);
                return;
            }
            case ACCA: {
                // Odds checks are skipped if any bet is cast or at starting price. Each-way total
                // odds of zero mean there is no each-way part. Zero stakes do not trigger the
                // minimum.
                boolean anyExcluded = CollectionUtils.any(getBets(), input -> input.isCast() || input.isStartingPrice());
                BigDecimal totalOdds = BetType.getTotalOdds(this, false, true);
                BigDecimal eachWayTotalOdds = BetType.getEachWayTotalOdds(this, isAccaEachWay());
                if (hasMinOdds && !anyExcluded && (totalOdds.compareTo(minOdds) < 0
                        || eachWayTotalOdds.compareTo(BigDecimal.ZERO) != 0 && eachWayTotalOdds.compareTo(minOdds) < 0)) {
                    errors.add(BetError.BONUS_RESTRICTION_MIN_ODDS_MULTI);
                }
                if (hasMaxOdds && !anyExcluded && (totalOdds.compareTo(maxOdds) > 0
                        || eachWayTotalOdds.compareTo(BigDecimal.ZERO) != 0 && eachWayTotalOdds.compareTo(maxOdds) > 0)) {
                    errors.add(BetError.BONUS_RESTRICTION_MAX_ODDS_MULTI);
                }
                BigDecimal accaStake = getStake(getComboStake().isFreeBet());
                if (hasMinStake && accaStake.compareTo(BigDecimal.ZERO) > 0 && accaStake.compareTo(minStake) < 0) {
                    errors.add(BetError.BONUS_RESTRICTION_MIN_STAKE);
                }
                if (hasMaxStake && accaStake.compareTo(maxStake) > 0) {
                    errors.add(BetError.BONUS_RESTRICTION_MAX_STAKE);
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public JalvedorState3 getCalculateBetsData() {
        return mCalculateBetsData;
    }

    @Override
    public JalvedorState3 getSummary() {
        return mCalculateBetsData;
    }

    /**
     * Changes to odds acceptance, odds format, default stake or the stake list cause a refresh. A
     * null old settings object counts as changed. A format change also bumps the revision and
     * recalculates when the mode has bets, because calculateBets sends the odds format with each
     * request.
     */
    @Override
    public void onSettingsChanged(UserSettings oldSettings, UserSettings newSettings) {
        mSettings = newSettings;
        boolean changed = false;
        boolean isFormatChanged = false;
        boolean updateStake = false;
        boolean isStakeChanged = false;

        UserSettings.OddsAcceptance oddsAcceptance = newSettings.getOddsAcceptance();
        if (mOddsAcceptance != oddsAcceptance) {
            mOddsAcceptance = oddsAcceptance;
            changed = true;
        }
        OddsFormatter.OddsFormat format = newSettings.getOddsFormat();
        if (mOddsFormat != format) {
            isFormatChanged = true;
        }
        mOddsFormat = format;
        if (oldSettings == null ||
                newSettings.getDefaultStake().compareTo(oldSettings.getDefaultStake()) != 0) {
            updateStake = true;
        }

        if (oldSettings == null ||
                !Arrays.equals(newSettings.getStakes(), oldSettings.getStakes())) {
            isStakeChanged = true;
        }

        if (updateStake ||
                isStakeChanged) {
            changed = true;
        } else if (isFormatChanged) {
            changed = true;
        }

        if (changed) {
            refreshState();
        }

        if (isFormatChanged) {
            if (!getModeBets().isEmpty()) {
                revision.incrementAndGet();
                recalculate();
            }
        }
    }

    @Override
    public void onSettingsUpdated(UserSettings settings) {

    }

    @Override
    public void onBalanceChanged(Balance balance) {
        initJalvedorIfEmpty();
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldUserInfo, GatewayUserInfo newUserInfo) {
        refreshState();
    }

    @Override
    public Bet2 getBet(String id) {
        return mBets.get(id);
    }

    /**
     * Checks keys first, then scans under the map lock for a bet holding the id as one of its
     * selections.
     */
    @Override
    public boolean contains(String id) {
        if (mBets.containsKey(id)) {
            return true;
        }

        synchronized (mBets) {
            return CollectionUtils.findFirst(mBets.values(),
                    input -> input.hasSelection(id)) != null;
        }
    }

    @Override
    public int getSelectionCount() {
        // Counts bet-builder groups from the last calculateBets, not bets.
        return mSelectionGroupsData.size();
    }

    /**
     * Returns only groups that have a repriced counterpart, in group order.
     */
    @Override
    public Collection<BetSelection> getBets2() {
        List<BetSelection> betSelectionsData = new ArrayList<>();
        for (Pair<BetSelection, BetSelection> groupData : mSelectionGroupsData) {
            if (groupData.getSecond() != null) {
                betSelectionsData.add(groupData.getSecond());
            }
        }
        return betSelectionsData;
    }

    @Override
    public Collection<String> getAvailableFreeBetIds(Collection<String> ids) {
        // Bet2-builder groups use the your-bet free bets; other slips use the acca free bets.
        if (hasGroupedEventBets(getModeBets())) {
            return mCalculateBetsData.getYourBetFreeBetIds(ids);
        } else {
            return mCalculateBetsData.getAccaFreeBetIds(ids);
        }
    }

    @Override
    public boolean hasPendingPicks() {
        return mXFoldSpecial.hasMultiFoldStakes();
    }

    /**
     * In SINGLE the free bet is attached to the bet; results are dropped and observers told only
     * if it took. In ACCA any existing acca free bet is first removed through removePick, which
     * resets the combo stake, then the new one is applied to the mode bets. Other modes do
     * nothing.
     */
    @Override
    public void replacePick(String id, String freeBetId) {
        switch (mBetPlacement.getMode()) {
            case SINGLE: {
                Bet2 bet = mBets.get(id);
                if (bet != null) {
                    mBetPlacement.attachFreeBet(bet, freeBetId);
                    if (bet.hasFreeBet()) {
                        mMaxStakePropagation.removeSingleBetResult(this, bet.betID);
                        mObservableDelegate.notifyFreeBetChanged();
                    }

                    refreshState();
                }
            }
            break;
            case ACCA: {
                if (!StringUtils.isEmpty(getSelectionId())) {
                    removePick(getSelectionId());
                    mObservableDelegate.notifyFreeBetChanged();
                }
                mBetPlacement.applyFreeBet(freeBetId, getModeBets());
                if (!StringUtils.isEmpty(getSelectionId())) {
                    mMaxStakePropagation.clearAccaResults(this);
                    mObservableDelegate.notifyFreeBetChanged();
                }
                refreshState();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean hasRestriction(BetError error) {
        return BetPlacementUtils.isBlockingError(this, error);
    }

    /**
     * Cast bets are excluded from the count for every mode but SINGLE. Example: 5 bets with 2 cast
     * give a count of 3 for ACCA. SYSTEM also needs multiples enabled.
     */
    @Override
    public boolean supportsMode(BetType mode) {
        int size = size();
        int count = mode != BetType.SINGLE ? size - getCastBetCount() : size;
        boolean supported = mode.checkCount(getCountFor(mode), count) != -1;
        if (mode == BetType.SYSTEM) {
            return supported && mJalvedorSession.isEnableMultiples();
        }
        return supported;
    }

    @Override
    public boolean isModeBlocked(BetType mode) {
        return SelectionChecks.hasSelectionFor(this, mode);
    }

    /**
     * Falls back to a switchable bet holding the id. The summary is refreshed only when the stake
     * actually changes.
     */
    @Override
    public void putWarning(String id, BetStake stake) {
        Bet2 bet = mBets.get(id);
        if (bet == null) {
            bet = findBet(input -> input.getType() == Bet2.TYPE_SWITCHABLE_SP && input.hasSelection(id));
        }
        if (bet != null && !bet.getStake().equals(stake)) {
            bet.setStake(stake);
            refreshState();
        }
    }

    /**
     * Nothing is placed when the mode is blocked. In SINGLE only bets with a valid committed stake
     * and no NO_STAKE error are sent. When the summary shows ODDS_CHANGED under HIGHER or NOT
     * acceptance, each bet with an odds trend gets a new baseline and loses that error. The
     * replaced-selection flag and handicap trend are cleared before placing.
     */
    @Override
    public void submit(BetType mode) {
        if (isModeBlocked(mode)) {
            return;
        }
        BetPlacementSummary data = mModesData.get(mode);
        List<Bet2> bets = getModeBets();
        if (mode == BetType.SINGLE) {
            bets = CollectionUtils.filterInto(bets, new ArrayList<>(),
                    input -> input.getCommittedStake().isValidStake() && !input.hasErrors(BetError.NO_STAKE));
        }
        if (data.mErrors.contains(BetError.ODDS_CHANGED)) {
            switch (mOddsAcceptance) {
                case HIGHER:
                case NOT:
                    for (Bet2 bet : bets) {
                        if (bet.getOddsState().getTrend() != OddsTracker.OddsTrend.NONE) {
                            bet.getOddsState().resetBaseline();
                            bet.removeError(BetError.ODDS_CHANGED);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        for (Bet2 bet : bets) {
            bet.removeError(BetError.SELECTION_REPLACED);
            bet.setHcpTrend(OddsTracker.OddsTrend.NONE);
        }
        placeBets(null, bets);
    }

    @Override
    public Bet2 findBet(CollectionUtils.ItemPredicate<Bet2> predicate) {
        // Holds the map lock while iterating the values, as iteration over a synchronized map's
        // views requires.
        synchronized (mBets) {
            return CollectionUtils.findFirst(mBets.values(), predicate);
        }
    }

    @Override
    public BetStake getSystemStake(BetType2 type) {
        return mBetPlacement.getSystemStake(type);
    }

    @Override
    public JalvedorState3.BetTypeData getCalculateResult(BetType mode) {
        return mCalculateBetsData.getBetDetails(mode);
    }

    public int getCastBetCount() {
        return mCastBetsCount;
    }

    @Override
    public List<Bet2> getSelections() {
        return new ArrayList<>(getBets());
    }

    @Override
    public Bet2 getSelectionById(String id) {
        return getBet(id);
    }

    @Override
    public boolean containsSelection(String id) {
        return contains(id);
    }

    @Override
    public Bet2 findSelection(CollectionUtils.ItemPredicate<Bet2> predicate) {
        return findBet(predicate);
    }

    @Override
    public BetPlacementSummary getSummaryFor(BetType mode) {
        return getModeData(mode);
    }

    @Override
    public BetPlacementSummary getModeState(BetType mode) {
        return getModeData(mode);
    }

    @Override
    public Map<BetType2, BetType2.BetTypeData> getPickStates() {
        return getSystemBetTypes();
    }

    @Override
    public boolean isModeAvailable(BetType mode) {
        return supportsMode(mode);
    }

    @Override
    public void setBetMode(BetType mode) {
        setMode(mode);
    }

    @Override
    public BetType getMode2() {
        return getMode();
    }

    @Override
    public void clearJalvedor() {
        clear();
    }

    @Override
    public boolean isEmpty2() {
        return size() == 0;
    }

    @Override
    public void removeSelection(String id) {
        remove(id);
    }

    @Override
    public BigDecimal getMaxReturn() {
        return getMaxWinnings();
    }

    /** The keys of the slip's bets, in slip order. */
    @Override
    public List<String> getPickIds() {
        synchronized (mBets) {
            return new ArrayList<>(mBets.keySet());
        }
    }

    /** The events of the slip's bets, each once, in slip order. */
    @Override
    public List<String> getEventIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (Bet2 bet : getBets()) {
            ids.add(bet.eventID);
        }
        return new ArrayList<>(ids);
    }
}
