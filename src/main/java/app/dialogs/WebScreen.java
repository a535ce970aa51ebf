/*
 * Generic web page fragment: the presenter is built for the page parsed from the "path" argument,
 * and the browser is created with an AppMessageSender bridge, which getBridge returns.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import app.ui.JsBrowser;
import web.bridge.AppMessageSender;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.WebBrowser;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.WebPortalPresenter;

/**
 * The screen with the {@link AbstractWebFragment}.
 */
public class WebScreen<P extends WebPortalPresenter<V>, V extends WebBrowser> extends AbstractWebFragment<P, V> implements WebBrowser {

    public WebBrowser.JsBridge webCallback;

    @NonNull
    @Override
    public P createPresenter(ClientContext context) {
        final WebPage2 page = WebPage2.fromPath(getStringArgument("path"));
        // The object built here is always a plain WebPortalPresenter, so a subclass that uses
        // another presenter type must override this method, as HistoryWebScreen does.
        return (P) new WebPortalPresenter<>(context, page);
    }

    @Override
    public JsBrowser createBrowser() {
        final JsBrowser browser = super.createBrowser();
        webCallback = new AppMessageSender(browser);
        browser.getWebViewClient().setUseEmptyFavicon(true);
        // Progress follows shouldHandleBack, so a subclass that returns false there gets a browser
        // with progress turned off.
        browser.setProgressEnabled(shouldHandleBack());
        return browser;
    }

    @Override
    public WebBrowser.JsBridge getBridge() {
        // Null until createBrowser has run.
        return webCallback;
    }

}
