/*
 * Hosts a casino game in a full-screen, black WebView with the header hidden. The presenter
 * switches between the game and a centred progress spinner through pauseWebView and hideProgress.
 * Page scripts reach the presenter through JsBridge, registered as "Android". The native side
 * talks back through GameMessageSender, which posts JSON messages to window.parent. Every URL the
 * page loads goes to presenter.handleUrl before the base navigation policy sees it.
 */
package app.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import resources.ResourceUtils;
import web.bridge.AppMessageSender;
import web.bridge.BaseWebJsProxy;
import velnedex.corp.velderio.core.web.WebBrowser;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.ui.view.ProgressView;
import velnedex.corp.velderio.client.web.LoadingWebView;
import velnedex.corp.velderio.client.web.NavigationPolicy;
import velnedex.corp.velderio.client.web.SportsWebChromeClient;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebView2;
import velnedex.corp.velderio.core.web.casino.CasinoGamePresenter;
import velnedex.corp.velderio.core.web.casino.CasinoGameView;

public class CasinoGameFragment extends BrowserFragment<CasinoGamePresenter, CasinoGameView, Browser> implements CasinoGameView {

    /**
     * Created in onViewCreated, so pauseWebView and hideProgress must not run before the view
     * exists. Those two methods swap visibility between this spinner and the browser.
     */
    public ProgressView progressView;
    /**
     * Assigned only in createBrowser and wrapped around that browser, so getGameControls returns
     * null until the browser has been built.
     */
    public GameControls gameMessenger;

    @Override
    public boolean onBackRequested() {
        // The base handling still runs, but back is always reported as handled.
        super.onBackRequested();
        return true;
    }

    @Override
    public int browserId() {
        return ResourceIds3.casino_browser;
    }

    public boolean isBrowserFullscreen() {
        return true;
    }

    public boolean hasNativeBackButton() {
        return true;
    }

    @Override
    public void addBrowserTo(ViewGroup contentFrame) {
        super.addBrowserTo(contentFrame);
        // Paints the frame black like the browser and drops the top margin so the game starts at
        // the top edge. The cast requires the frame's layout params to be MarginLayoutParams.
        contentFrame.setBackgroundColor(Color.BLACK);
        ((ViewGroup.MarginLayoutParams) contentFrame.getLayoutParams()).topMargin = 0;
    }

    @Override
    public SportsWebChromeClient createChromeClient() {
        return new SportsWebChromeClient(this) {
            @Override
            public NavigationPolicy createNavigationPolicy(LoadingWebView web) {
                return new SportsWebChromeClient.SportsWebViewClient() {

                    @Override
                    public boolean shouldOverrideUrl(@NonNull String url) {
                        // The presenter sees each URL first. The base policy is asked only when
                        // the presenter returns false, because || stops at the first true.
                        return presenter.handleUrl(CasinoGameFragment.this, url) || super.shouldOverrideUrl(url);
                    }

                    @Override
                    public void openInNewWindow(String returnUrl) {
                        // A page asking for a new window gets a separate full-screen page, opened
                        // through the navigation holder, instead of a second WebView window.
                        NavigationHolder.getInstance().getScreenTarget().createPage(returnUrl, PageType.LayerType.FULLSCREEN);
                    }
                };
            }
        };
    }

    @Override
    public Browser createBrowser() {
        Browser webView = new Browser(getActivity()) {
            @Override
            public void init(Context context, AttributeSet attrs, int defStyle) {
                super.init(context, attrs, defStyle);
                enableFocusOnTouch();
                setBackgroundColor(Color.BLACK);
                // Page scripts call JsBridge.call as Android.call(...). It is registered inside
                // init, so it belongs to this one browser instance.
                addJavascriptInterface(new JsBridge(), "Android");
            }
        };
        gameMessenger = new GameMessageSender(webView);
        return webView;
    }

    @Override
    public PageType getType() {
        return PageType.CASINO_GAME;
    }

    @NonNull
    @Override
    public CasinoGamePresenter createPresenter(@NonNull ClientContext clientContext) {
        return new CasinoGamePresenter(clientContext);
    }

    @NonNull
    @Override
    public CasinoGameView getPresenterView() {
        return this;
    }

    @Override
    public void pauseWebView() {
        // GONE takes the browser out of layout while the spinner is shown. hideProgress reverses
        // both views.
        progressView.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
        browser.setVisibility(View.VISIBLE);
    }

    @Override
    public GameControls getGameControls() {
        return gameMessenger;
    }

    @Override
    public WebBrowser.JsBridge getBridge() {
        // A new sender is built around the current browser on every call.
        return new AppMessageSender(browser);
    }

    @Override
    public WebPage2 getPageType() {
        return WebPage2.CASINO;
    }

    @Override
    public void reload() {
        browser.reload();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.setBackgroundColor(Color.BLACK);
        header.setVisibility(View.GONE);
        progressView = new ProgressView(getActivity());
        // The spinner starts INVISIBLE and appears only when pauseWebView runs. It is square, with
        // both sides set to the progress_size dimension, and centred over the root view.
        progressView.setVisibility(View.INVISIBLE);
        progressView.setColor(ResourceUtils.getColor(view.getContext(), ResourceIds2.brand_color));
        final int dimen = getResources().getDimensionPixelSize(ResourceIdsPrimary.progress_size);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimen, dimen);
        layoutParams.gravity = Gravity.CENTER;
        progressView.setLayoutParams(layoutParams);
        rootView.addView(progressView);
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void setOneTrustEnabled(boolean oneTrustEnabled) {
        // The header, where the OneTrust settings action lives, is hidden on this page.
    }

    /**
     * Each method builds a script that posts a JSON string with a type and a payload to
     * window.parent. JSONObject.quote turns each value into a quoted, escaped JSON string literal,
     * so the value enters the script as a single string. The empty callback discards whatever the
     * script returns.
     */
    public static class GameMessageSender extends BaseWebJsProxy implements GameControls {

        public GameMessageSender(WebView webView) {
            super(webView);
        }

        @Override
        public void setSessionToken(String jwt) {
            // The given string is sent as the balance of an updateBalance message. setUserInfo
            // feeds it the cash amount, so 12.50 arrives as "balance": "12.50", a JSON string
            // rather than a number.
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"updateBalance\", \"payload\": { \"balance\": " +
                    JSONObject.quote(jwt) + "}}));", value -> {});
        }

        @Override
        public void showRealityCheck() {
            // Posts a gameResume message with an empty payload object. The reload below posts
            // gameFreeze in the same way.
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"gameResume\", \"payload\": { }}));", value -> {});
        }

        @Override
        public void reload() {
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"gameFreeze\", \"payload\": { }}));", value -> {});
        }

        @Override
        public void setTrackCookie(String trackCookie) {
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"trackCookie\", \"payload\": { \"trackCookie\": " +
                    JSONObject.quote(trackCookie) + "}}));", value -> {});
        }

        @Override
        public void setSessionStartTime(String sessionStartTime) {
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"sessionStartTime\", \"payload\": { \"sessionStartTime\": " +
                    JSONObject.quote(sessionStartTime) + "}}));", value -> {});
        }

        @Override
        public void setUserInfo(GatewayUserInfo userInfo) {
            // Only the cash balance is passed on; without user info or a balance nothing is posted.
            if (userInfo != null && userInfo.getBalance() != null && userInfo.getBalance().getCash() != null) {
                setSessionToken(userInfo.getBalance().getCash().toPlainString());
            }
        }

        @Override
        public void setTokens(String token, String gwToken) {
            // Sends both tokens, as ltoken and gtoken. setToken sends the same @app/setToken type
            // with ltoken alone.
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"@app/setToken\", \"payload\": { \"ltoken\": " +
                    JSONObject.quote(token) + ", \"gtoken\": " + JSONObject.quote(gwToken) + "}}));", value -> {});
        }

        @Override
        public void setToken(String token) {
            evaluate("window.parent.postMessage(JSON.stringify({ \"type\": \"@app/setToken\", \"payload\": { \"ltoken\": " +
                    JSONObject.quote(token) + "}}));", value -> {});
        }

    }

    @SuppressWarnings("unused")
    public class JsBridge {

        @JavascriptInterface
        public void call(String extraData) {
            // Methods marked @JavascriptInterface are called on a WebView background thread, so
            // the presenter receives the raw string off the main thread.
            CasinoGameFragment.this.presenter.onJavaScriptAction(extraData);
        }
    }
}
