package velnedex.corp.velderio.core.web.casino;

/**
 * Output for in-house games: height, page url, script to run and lobby reload.
 */
public interface CasinoGameOutput extends InHouseGamesView {

    void setWidgetHeight(int height);

    void openWidget(String url);

    void runScript(String script);

    void reloadLobby();
}
