package velnedex.corp.velderio.core.web.casino;

/**
 * Output for in-house games: status, currency, login time and lobby reload.
 */
public interface CasinoGameOutput extends InHouseGamesView {

    void setStatus(int gameStatus);

    void setCurrency(String currency);

    void setLoginTime(String loginTime);

    void reloadLobby();
}
