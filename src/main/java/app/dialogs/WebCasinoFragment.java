/*
 * Hosts a PICK6 web widget inside a scrolling browser fragment. The presenter calls openWidget to
 * create a Browser, load the URL and add it to the vertical container made in wrapInLayout. The
 * page reports back through JsBridge, exposed to JavaScript as "Android", which passes each
 * message to the presenter. setWidgetHeight, runScript and the lifecycle hooks act on the most
 * recently opened browser, and releaseWebView destroys the browsers in the container. The drawer
 * is disabled from onViewCreated until onDetach.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.CasinoGameOutput;
import velnedex.corp.velderio.core.web.casino.Pick6WidgetPresenter;

import navigation.NavigationDrawerHost;

/**
* Pick 6 widget.
*/
public class WebCasinoFragment extends ScrollBrowserFragment<Pick6WidgetPresenter, CasinoGameOutput> implements CasinoGameOutput {

    public LinearLayout webContainer;

    public Browser browser;

    public class JsBridge {
        @JavascriptInterface
        public void call(String message) {
            presenter.dispatchMessage(message);
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        if (browser instanceof LoadingWebView) {
            ((LoadingWebView)browser).hideSpinner();
        }
    }

    @Override
    public void setWidgetHeight(int height) {
        // Posted so the resize runs on the browser's UI thread; the height is in dp until
        // applyHeight converts it.
        browser.post(() -> applyHeight(height));
    }

    @Override
    public void openWidget(String url) {
        // Every call makes a new browser. Earlier ones stay in the container, and only the field
        // moves to the newest.
        Browser webView = new Browser(getActivity());
        webView.addJavascriptInterface(new JsBridge(), "Android");
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes the page load from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.loadUrl(url);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webContainer.addView(webView, layoutParams);
        browser = webView;
    }

    @Override
    public void runScript(String script) {
        // Needs openWidget to have run first, since browser is only assigned there.
        browser.evaluateJavascript(script, null);
    }

    @Override
    public void reloadLobby() {
        // Only hides the current browser; nothing is reloaded here.
        if (browser != null) {
            browser.setVisibility(View.GONE);
        }
    }

    @Override
    public void releaseWebView() {
        super.releaseWebView();
        if (webContainer != null) {
            // Destroys the other Browser children first, skipping the current browser and the base
            // class's getBrowser(); the current one is destroyed just after.
            for (int i = 0; i < webContainer.getChildCount(); i++) {
                View child = webContainer.getChildAt(i);
                if (child instanceof Browser && child != browser && child != getBrowser()) {
                    ((Browser) child).destroy();
                }
            }
        }
        if (browser != null) {
            browser.destroy();
        }
    }

    @Override
    public String getTitleText() {
        return getString(StringRes.pick6_title);
    }

    @Override
    public PageType getType() {
        return PageType.PICK6;
    }

    @NonNull
    @Override
    public Pick6WidgetPresenter createPresenter(ClientContext hub) {
        return new Pick6WidgetPresenter(hub);
    }

    @Override
    public void pauseWebView() {
        super.pauseWebView();
        // The spinner is shown on pause and hidden again in hideProgress.
        if (browser instanceof LoadingWebView) {
            ((LoadingWebView)browser).showSpinner();
        }
    }

    @Override
    public ViewGroup wrapInLayout(ViewGroup container) {
        // Kept in a field so openWidget can stack browsers into it vertically.
        webContainer = new LinearLayout(container.getContext());
        webContainer.setOrientation(LinearLayout.VERTICAL);
        webContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webContainer;
    }

    @Override
    public void onDetach() {
        NavigationDrawerHost.setNavigationEnabled(getActivity(), true);
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause and resume on to a LoadingWebView browser.
        if (browser instanceof LoadingWebView) {
            ((LoadingWebView) browser).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browser instanceof LoadingWebView) {
            ((LoadingWebView) browser).onResume();
        }
    }

    /**
     * Converts dp to pixels with the display density, truncating the result: 300 at density 2.75
     * gives 825 px. The layout params come from the addView in openWidget.
     */
    public final void applyHeight(int height) {
        ViewGroup.LayoutParams layoutParams = browser.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (height * browser.getResources().getDisplayMetrics().density);
        browser.requestLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NavigationDrawerHost.setNavigationEnabled(getActivity(), false);
    }
}
