/*
 * Web page view of a casino game, with game controls that receive balance text, reality check
 * prompts and reload requests.
 */
package velnedex.corp.velderio.core.web.casino;

import velnedex.corp.velderio.core.web.WebPageView;
import velnedex.corp.velderio.core.web.casino.lobby.LobbySessionListener;

public interface CasinoGameView extends WebPageView {
    GameControls getGameControls();
    interface GameControls extends LobbySessionListener {

        void setSessionToken(String balanceRepresentation);

        void showRealityCheck();

        void reload();
    }
}
