/*
 * Defines the view contract driven by CasinoLobbyPresenter: a web page exposing lobby actions for
 * reload, session, loading, balance and error display.
 */
package velnedex.corp.velderio.core.web.casino.lobby;

import velnedex.corp.velderio.core.web.WebPage;

public interface CasinoLobbyView extends WebPage {
    interface CasinoLobbyActions extends LobbySessionListener {
        void reloadLobby();

        void clearSession();

        void onGameOpened();

        void hideLoading();

        void refreshBalance();

        void setLoading(boolean value);

        void showError();

        void showLobby();
    }

    CasinoLobbyActions getLobbyActions();
}
