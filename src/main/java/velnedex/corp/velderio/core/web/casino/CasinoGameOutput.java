package velnedex.corp.velderio.core.web.casino;

/**
 * Output for in-house games: height, page url, script to run and lobby reload.
 */
public interface CasinoGameOutput extends InHouseGamesView {

    void setStatus(int height);

    void setCurrency(String url);

    void setLoginTime(String script);

    void reloadLobby();
}
