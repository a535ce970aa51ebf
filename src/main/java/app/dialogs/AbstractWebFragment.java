/*
 * Base fragment for portal web pages shown in a JsBrowser. The presenter's portal path (a WebPage2
 * value) drives three things: whether the page needs authentication and so can be closed, whether
 * the deposit header background is applied on start, and which chrome client handles pop-up
 * windows. The browser reports strings back to the presenter through its callback. Every page gets
 * a back-style header with BACK and CLOSE actions.
 */
package app.dialogs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tabs.HeaderView.HeaderAction;
import app.ui.JsBrowser;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.ui.header.BackFragmentHeaderView;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.web.PopupWindowHandler;
import velnedex.corp.velderio.client.web.SportsWebChromeClient;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.PortalWebPage;
import velnedex.corp.velderio.core.web.WebView2;
import velnedex.corp.velderio.core.web.WebPage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The presenter must also implement WebView2.StringCallback; createBrowser casts it and fails with
 * ClassCastException otherwise.
 */
public abstract class AbstractWebFragment<P extends PortalWebPage<V>, V extends WebPage> extends BrowserFragment<P, V, JsBrowser>
        implements WebPage {

    /**
     * The unchecked cast holds only when the concrete subclass also implements V.
     */
    @NonNull
    @Override
    public V getPresenterView() {
        //noinspection unchecked
        return (V) this;
    }

    @Override
    public JsBrowser createBrowser() {
        return new JsBrowser(getActivity()).setCallback((WebView2.StringCallback) presenter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag defaults to false, so the layer type is changed only when the caller passes
        // embedded_in_container as true.
        if (getBooleanArgument("embedded_in_container", false)) {
            browser.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public boolean isCloseable() {
        // A page can be closed exactly when its portal path needs authentication.
        return isAuthRequired();
    }

    @Override
    public void reload() {
        // The cache is cleared first, with true so disk files go as well, so the reload fetches
        // the page again instead of reusing cached content.
        browser.clearCache(true);
        browser.reload();
    }

    @Override
    public PageType getType() {
        return PageType.PORTAL_BROWSER;
    }

    @Override
    public void onStart() {
        // The deposit background is set before the base class handles page start.
        if (presenter.getPortalPath() == WebPage2.DEPOSIT_FUNDS) {
            setBackgroundResId(Colors.deposit_header);
        }
        super.onStart();
    }

    public boolean isAuthRequired() {
        return presenter.getPortalPath().needAuth;
    }

    @Override
    public WebPage2 getPageType() {
        return presenter.getPortalPath();
    }

    @Override
    public SportsWebChromeClient createChromeClient() {
        switch (presenter.getPortalPath()) {
            case DEPOSIT_FUNDS:
                // For the deposit page, windows the page opens are hosted in the container, and
                // after each successful creation the progress indicator is shown only if the
                // handler now holds a web view.
                return new PopupWindowHandler(this, container) {
                    @Override
                    public boolean onCreateWindow(@NotNull WebView view, boolean isDialog, boolean isUserGesture, @NotNull Message resultMsg) {
                        boolean created = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                        if (created) {
                            AbstractWebFragment.this.setProgressVisible(this.hasWebView());
                        }
                        return created;
                    }
                };
            default:
                return super.createChromeClient();
        }
    }

    @Override
    public List<HeaderAction> headerButtons() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<HeaderAction> result = new ArrayList<>();
        result.add(HeaderAction.BACK);
        result.add(HeaderAction.CLOSE);
        return result;
    }

    @Override
    public MainFragmentHeaderView createHeader() {
        return new BackFragmentHeaderView(getActivity());
    }
}
