/*
 * Hosts a plain browser page driven by a WebPagePresenter, with a URL filter that answers false
 * for every URI.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.web.NavigationPolicy;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebView2;

import java.net.URI;

public class WebViewFragment extends BrowserFragment<WebPagePresenter<WebView2>, WebView2, Browser> {

    @Override
    public Browser createBrowser() {
        Browser browser = new Browser(getActivity());
        browser.getWebViewClient().setUrlFilter(new NavigationPolicy() {
            @Override
            public boolean shouldOverrideUri(@NonNull URI uri) {
                // No URI is reported for overriding, whatever its scheme or host.
                return false;
            }
        });
        return browser;
    }

    @NonNull
    @Override
    public WebPagePresenter<WebView2> createPresenter(ClientContext clientContext) {
        return new WebPagePresenter<>(clientContext);
    }

    @NonNull
    @Override
    public WebView2 getPresenterView() {
        // Compiles only because BrowserFragment makes this fragment a WebView2.
        return this;
    }

}
