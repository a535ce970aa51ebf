package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.data.BetStake;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Contract for a bet slip: its picks, bet modes, blocked picks and placement state.
 */
public interface JalveDor extends JalvedorPlacementState, JalvedorHost {
    String getBetId();

    JalvedorState2 state();

    boolean isStateAllowed(JalvedorState2 state);

    List<String> getPickIds();

    Map<BetType2, BetType2.BetTypeData> getPickStates();

    void addRequest(BetError error);

    boolean hasPendingPicks();

    void removePick(String str);

    JalvedorState3 getSummary();

    boolean isReadyToPlace();

    /**
     * Takes a stake amount followed by any number of string arguments.
     */
    void placeBet(BigDecimal bigDecimal, String... strArr);

    void attachView(BoostType BoostType);

    BoostType getView();

    boolean isPlaceable2();

    boolean isSubmitting();

    boolean isBusy();

    void reset();

    void putRequest(String str, BetError betError);

    boolean isValid();

    void putWarning(String str, BetStake betStake);

    boolean isPickBlocked(BetType2 betType2);

    /**
     * Interface fields are implicitly static and final, but the array contents are not. Every user
     * shares this one array, so writing into it changes it everywhere.
     */
    public static final BetType[] SUPPORTED_MODES = new BetType[]{BetType.SINGLE, BetType.ACCA, BetType.SYSTEM};

    boolean isEmpty2();

    void setPickBlocked(BetType2 betType2, boolean z);

    boolean isAnyBlocked(Collection<Bet2> collection);

    void replacePick(String str, String str2);

    JalvedorState3.BetType getModeLabel(BetType BetType);

    BetType getMode2();

    void setWarnings(BetStake betStake);

    boolean supportsMode(BetType BetType);

    boolean containsPick(BetType2 betType2);

    void setBusy(boolean z);

    BetType[] getSupportedModes();

    BetPlacementSummary getModeState(BetType BetType);

    void setSelected(String str, boolean z);

    void clearPicks();

    void removeSelection(String str);

    void removeGroup(String str);

    void setGroupSelected(String str, boolean z);

    List<String> getEventIds();

    Collection<String> filterPickIds(Collection<String> collection);

    Collection<String> getPickErrors(String str);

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

    void setAccaStake(BetStake value);

    BetStake getComboStake();

    JalvedorState3 getCalculateBetsData();
}
