package velnedex.corp.velderio.core.web.casino.lobby;

import mvp.BaseView;

public interface CasinoLobbyView extends BaseView {
    /**
     * Lobby operations this presenter calls, always from inside posted or locked view actions.
     */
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
