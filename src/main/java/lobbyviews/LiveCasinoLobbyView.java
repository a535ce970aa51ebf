package lobbyviews;

import android.view.ViewGroup;

import app.dialogs.BaseFragment;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * The live casino lobby tab: the casino lobby of WebPage2.LIVE_CASINO.
 */
public class LiveCasinoLobbyView extends CasinoLobbyView {

    public LiveCasinoLobbyView(BaseFragment parent, ViewGroup parentView) {
        super(parent, parentView);
    }

    @Override
    public WebPage2 getPageType() {
        return WebPage2.LIVE_CASINO;
    }
}
