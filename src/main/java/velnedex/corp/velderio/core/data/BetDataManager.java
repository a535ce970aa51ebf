/*
 * Declares a store of bet and bonus records: listener registration for bonus changes and offers,
 * save and load calls, queries returning bonus collections, lookups by market id or Bet2
 * selection, and place, submit, remove and cancel operations by id. Extending
 * UserDataManager.UserInfoListener makes every implementation a user-info listener as well. No
 * behaviour or call order is fixed here; both are left to implementations.
 */
package velnedex.corp.velderio.core.data;

import bonus.BonusCash;
import bonus.BonusInfo;
import bonus.FreeSpin;
import bonus.FreeSpinsBonus;
import bonus.MegaBoxBonus;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.data.user.UserDataManager;

import java.util.Collection;
import java.util.List;

public interface BetDataManager extends UserDataManager.UserInfoListener {
    void addListener(ColumnSource.BonusChangeListener listener);

    void removeListener(ColumnSource.BonusChangeListener listener);

    void save();

    void load();

    boolean hasPendingBets();

    Collection<MegaBoxBonus> getOpenBets();

    Collection<FreeSpinsBonus> getSelectedBets();

    Collection<BonusCash> getSettledBets();

    Collection<BonusInfo> getBets();

    BonusInfo findBet(String marketId);

    List<BonusInfo> getBetsForSelection(Bet2 event, String selectionId);

    List<BonusInfo> getBetsForSelections(Collection<Bet2> events, String oldSelectionId);

    void clearAll();

    void addBonusOfferListener(ColumnSource.BonusOfferListener handler);

    void placeBet(String offerId, String stake, boolean isSharedBet, PhaseTimer timer);

    void submitBet(String offerId, ColumnSource.OfferStatus selected, PhaseTimer timer);

    boolean removeBonusOfferListener(ColumnSource.BonusOfferListener listener);

    void refresh();

    void removeBet(String betId);

    void cancelBet(String betId);

    Collection<FreeSpin> getCoupons();
}
