/*
 * Interface for a bet slip's state and operations, extending JalvedorPlacementState and
 * JalvedorHost. It covers picks and selections, bet modes given as BetType and system bet types
 * given as BetType2 keys mapped to BetTypeData, stakes, each-way flags, free bet ids, errors and
 * warnings keyed by id, and placement and submission. Only SUPPORTED_MODES carries a value; every
 * other member is abstract and left to implementations.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.data.BetStake;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface JalveDor extends JalvedorPlacementState, JalvedorHost {
    String getBetId();

    JalvedorState2 state();

    boolean setState(JalvedorState2 mode);

    List<String> getPickIds();

    Map<BetType2, BetType2.BetTypeData> getPickStates();

    void addRequest(BetError error);

    boolean hasPendingPicks();

    void removePick(String id);

    JalvedorState3 getSummary();

    boolean isReadyToPlace();

    /**
     * With no ids the varargs parameter is an empty array.
     */
    void placeBet(BigDecimal stake, String... ids);

    void attachView(BoostType BoostType);

    BoostType getView();

    boolean isPlaceable2();

    boolean isSubmitting();

    boolean isBusy();

    void recalculate();

    void putRequest(String id, BetError error);

    boolean isValid();

    void putWarning(String id, BetStake stake);

    boolean hasSystemBetType(BetType2 betType);

    /**
     * Lists the single, acca and system modes in that order.
     */
    public static final BetType[] SUPPORTED_MODES = new BetType[]{BetType.SINGLE, BetType.ACCA, BetType.SYSTEM};

    boolean isEmpty2();

    void setSystemEachWay(BetType2 betType, boolean value);

    boolean isAnyBlocked(Collection<Bet2> bets);

    void replacePick(String id, String freeBetId);

    JalvedorState3.BetTypeData getCalculateResult(BetType mode);

    BetType getMode2();

    boolean setMode(BetType mode);

    List<String> getPrepackIds();

    List<Bet2> getModeBets();

    void submit(BetType mode);

    boolean deselectUnavailable();

    boolean isPlacingBets();

    void setAccaStake(BetStake value);

    boolean supportsMode(BetType BetType);

    boolean containsPick(BetType2 betType2);

    void setBusy(boolean value);

    BetType[] getSupportedModes();

    BetPlacementSummary getModeState(BetType BetType);

    void setSelected(String groupId, boolean value);

    void markChanged();

    void removeSelection(String id);

    void confirmStake(String id);

    boolean switchToAlternative(String id);

    void setGroupSelected(String groupId, boolean value);

    List<String> getEventIds();

    Collection<String> getAvailableFreeBetIds(Collection<String> ids);

    Collection<String> getFreeBetIds(String id);

    /** The free bet ids attached to the slip's bets, as a new list. */
    List<String> getSelectedFreeBetIds();

    Bet2 findBet(CollectionUtils.ItemPredicate<Bet2> predicate);

    Bet2 getBet(String id);

    BigDecimal getDefaultStake();

    BigDecimal getMinStakeFor(BetType2 type);

    BetPlacementSummary getModeData(BetType type);

    Map<BetType2, BetType2.BetTypeData> getSystemBetTypes();

    BetStake getSystemStake(BetType2 type);

    void setSystemStake(BetType2 type, BetStake stake);

    boolean isAccaEachWay();

    boolean isEachWay(BetType2 type);

    void setEachWay(String id, boolean value);

    BetStake getComboStake();

    BetStake getSingleStake();

    JalvedorState3 getCalculateBetsData();

    boolean isModeBlocked(BetType mode);
}
