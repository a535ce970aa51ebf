/*
 * Puts the browser of the superclass's wrapper into promotionsScrollView and makes a
 * CasinoLobbyPresenter for the page type that getPageType returns. The JsBrowser made in
 * createBrowser sends page messages to the presenter, and a LobbyMessageSender on the same browser
 * sends values to the page. Actions the page asks for come back through the sender into this view
 * and its presenter. A subclass changes the page by overriding getPageType alone, since
 * createPresenter reads it.
 */
package lobbyviews;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.Map;

import app.dialogs.BaseFragment;
import app.dialogs.BrowserScreen;
import app.dialogs.CasinoGameFragment;
import app.ui.JsBrowser;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.lobby.LobbyView2;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.WebPageUtils;
import velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyPresenter;

/**
 * The casino lobby tab: the casino lobby web page of WebPage2.CASINO in a JsBrowser inside
 * promotionsScrollView, driven by CasinoLobbyPresenter; the presenter talks to the page through
 * getLobbyActions.
 */
public class CasinoLobbyView extends BrowserScreen<CasinoLobbyPresenter, velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyView, JsBrowser>
        implements velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyView, LobbyView2 {
    /**
     * Set in createBrowser together with the browser, and null until then; getLobbyActions returns
     * this object.
     */
    public CasinoLobbyActions lobbyActions;

    public CasinoLobbyView(BaseFragment parent, ViewGroup parentView) {
        super(parent, parentView);
        // Earlier children of the frame are removed, so the frame shows only this lobby's wrapper.
        FrameLayout promotionsScrollView = parentView.findViewById(R.id.promotionsScrollView);
        promotionsScrollView.removeAllViews();
        promotionsScrollView.addView(wrapper, 0);
    }

    @NonNull
    @Override
    public CasinoLobbyPresenter createPresenter() {
        // getPageType is read here, so LiveCasinoLobbyView's override makes this a LIVE_CASINO
        // presenter.
        return new CasinoLobbyPresenter(VelderioClient.getInstance(), getPageType());
    }

    @Override
    public JsBrowser createBrowser(BaseFragment parent) {
        // The presenter is the browser's callback, so page messages reach it; the sender wraps the
        // same browser to send messages the other way.
        JsBrowser browser = new JsBrowser(parent.getActivity()).setCallback(presenter);
        lobbyActions = new LobbyMessageSender(browser);
        return browser;
    }

    @Override
    public CasinoLobbyActions getLobbyActions() {
        return lobbyActions;
    }

    @Override
    public WebPage2 getPageType() {
        return WebPage2.CASINO;
    }

    /**
     * Refresh leaves the loaded page as it is; reload and applyFilters are the calls that load it
     * again.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void reload() {
        wrapper.reload();
    }

    @Override
    public void showContent() {
        WebPageUtils.apply(this);
    }

    @Override
    public void showLoading() {
        loadIfNeeded();
    }

    @Override
    public void applyFilters(Map<String, String> data) {
        // The filter map is not passed on: any filter change reloads the whole lobby through the
        // presenter.
        presenter.reloadLobby(this);
    }

    @Override
    public void onDestroyView() {
        // The wrapper is destroyed along with the view.
        wrapper.destroy();
    }

    /**
     * Posts the session values to the lobby page the way the game page gets them, and carries out
     * the lobby's own actions on this view.
     */
    public class LobbyMessageSender extends CasinoGameFragment.GameMessageSender implements CasinoLobbyActions {

        public LobbyMessageSender(WebView webView) {
            super(webView);
        }

        @Override
        public void reloadLobby() {
            presenter.reloadLobby(CasinoLobbyView.this);
        }

        @Override
        public void clearSession() {
            setToken("");
        }

        @Override
        public void onGameOpened() {
            // Opening a game from the lobby pauses this lobby's browser.
            CasinoLobbyView.this.onPauseBrowser();
        }

        @Override
        public void hideLoading() {
            hideProgress();
        }

        @Override
        public void refreshBalance() {
            VelderioClient.getInstance().getUserDataManager().refreshBalance();
        }

        @Override
        public void setLoading(boolean value) {
            // The two cases differ: true pauses the web view, false hides the progress indicator.
            if (value) {
                pauseWebView();
            } else {
                hideProgress();
            }
        }

        @Override
        public void showError() {
            CasinoLobbyView.this.showError();
        }

        @Override
        public void showLobby() {
            // The page's request goes the same way as the presenter's, through showContent.
            showContent();
        }
    }
}
