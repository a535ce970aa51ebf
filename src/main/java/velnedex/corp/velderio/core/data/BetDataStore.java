/*
 * Declares a keyed store for ValtaRenState and Bet items plus a single lobby WidgetList; as a
 * LoginManager.LoginListener it also receives that listener's callbacks.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenState;
import velnedex.corp.velderio.core.lobby.sports.WidgetList;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.my_bets.data.Bet;

public interface BetDataStore extends LoginManager.LoginListener {
    void putValtaRenItem(String key, ValtaRenState valtaRenState);
    ValtaRenState getValtaRenItem(String key);
    WidgetList getLobbyState();
    void setLobbyState(WidgetList sportsWidget);
    Bet getEvtaVioItem(String key);
    void saveBet(Bet bet);
}
