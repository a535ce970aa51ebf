/*
 * Embeds the promotions web page in the lobby. The constructor places the browser wrapper into the
 * promotionsScrollView container and removes whatever was there. The presenter is a PromotionsPage
 * for the PROMOTIONS page. createBrowser builds a JsBrowser with that presenter as its callback
 * and wraps it in an AppMessageSender, which getBridge returns. showLoading and applyFilters
 * trigger loading, while reload and destroy go straight to the wrapper.
 */
package app.dialogs;

import web.bridge.AppMessageSender;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.lobby.LobbyScreen;
import velnedex.corp.velderio.core.lobby.LobbyView2;
import velnedex.corp.velderio.core.web.WebBrowser;
import velnedex.corp.velderio.core.web.PromotionsPage;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.WebPageUtils;

import java.util.Map;

import app.ui.JsBrowser;

public class PromotionsWebFragment extends BrowserScreen<PromotionsPage, LobbyScreen, JsBrowser>
        implements LobbyScreen, LobbyView2 {
    public WebBrowser.JsBridge webController;

    public PromotionsWebFragment(BaseFragment parent, ViewGroup parentView) {
        super(parent, parentView);
        FrameLayout promotionsScrollView = (FrameLayout) parentView.findViewById(R.id.promotionsScrollView);
        // Clearing the container first leaves this wrapper as its only child.
        promotionsScrollView.removeAllViews();
        promotionsScrollView.addView(wrapper, 0);
    }

    @NonNull
    @Override
    public PromotionsPage createPresenter() {
        return new PromotionsPage(VelderioClient.getInstance(), WebPage2.PROMOTIONS);
    }

    @Override
    public JsBrowser createBrowser(BaseFragment parent) {
        JsBrowser browser = new JsBrowser(parent.getActivity()).setCallback(presenter);
        // The bridge is null until createBrowser has run, so getBridge returns null before that.
        webController = new AppMessageSender(browser);
        return browser;
    }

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
    public WebBrowser.JsBridge getBridge() {
        return webController;
    }

    /**
     * Embedded in the lobby without a toolbar of its own, like setTitle and setBackEnabled.
     */
    @Override
    public void updateToolbar() {
    }

    @Override
    public void applyFilters(Map<String, String> data) {
        // Any change of filters only asks the presenter to load the first URL if it still needs
        // one. The filter data itself is not used.
        presenter.loadInitialUrlIfNeeded(this);
    }

    @Override
    public void showLoading() {
        loadIfNeeded();
    }

    @Override
    public WebPage2 getPageType() {
        return WebPage2.PROMOTIONS;
    }

    @Override
    public void onDestroyView() {
        wrapper.destroy();
    }
}
