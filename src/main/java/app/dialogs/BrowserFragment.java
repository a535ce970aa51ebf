/*
 * Hosts a Browser view in a fragment and serves as the WebView2 view of a WebPagePresenter, with a
 * header bar whose back and close icons feed the same back and close handling. onViewCreated
 * builds the header, gets the browser from the subclass's createBrowser, wires the presenter into
 * the browser's WebViewClient as URL filter and page listener, and installs the chrome client.
 * Later callbacks (onStart, onPause, onResume, onDestroyView) use header, browser and
 * chromeClient, so they rely on onViewCreated having run. Presenter-facing setters post their
 * header changes onto rootView, so they run on the UI thread in the order they were posted.
 */
package app.dialogs;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigHolder;
import app.lobby.FloatingAccaSnackBarHelper;
import navigation.NavigationDrawerHost;
import eventbus.EventBus;
import app.tabs.HeaderView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.DefaultFragmentHeaderView;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.web.PresenterUrlFilter;
import velnedex.corp.velderio.client.web.SportsWebChromeClient;
import velnedex.corp.velderio.client.web.WebViewClientImpl;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebView2;
import velnedex.corp.velderio.core.web.WebViewUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is both the presenter's view (V) and the header's listener; W is the concrete
 * Browser type that createBrowser returns and that the other methods drive.
 */
abstract public class BrowserFragment<P extends WebPagePresenter<V>, V extends WebView2, W extends Browser> extends BasePresenterFragment<P, V> implements WebView2, HeaderView.HeaderListener {

    /**
     * Assigned in onViewCreated; onStart, the header setters and focusHeader all dereference it.
     */
    public MainFragmentHeaderView header;
    public W browser;
    public ViewGroup container;
    /**
     * Created in onViewCreated; canGoBack and clearHistory null-check it, while onActivityResult
     * and releaseWebView call it directly.
     */
    public SportsWebChromeClient chromeClient;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.IMPL.notifyWithSignal(this);

        // setAccessibilityPaneTitle exists from API 28, so older devices get no pane title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requireView().setAccessibilityPaneTitle(header.getTitle());
        }

        // focusHeader runs 800 ms after start, moving input and accessibility focus to the header.
        header.postDelayed(this::focusHeader, 800);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with notifyWithSignal in onStart, so signals stop while the fragment is not
        // visible.
        EventBus.IMPL.stopNotifying(this);
    }

    @Override
    public boolean onBackRequested() {
        // Back always counts as handled; when the presenter cannot go back, the whole dialog
        // exits.
        if (!presenter.goBack(this)) {
            closePage();
        }
        return true;
    }

    @Override
    public void setTitle(String title) {
        // Posted on rootView so a call from any thread updates the header on the UI thread.
        rootView.post(() -> setHeaderTitle(title));
    }

    @Override
    public PageType getType() {
        return PageType.BROWSER;
    }

    @Override
    public void setBackEnabled(boolean isEnabled) {
        // The flag goes to setLoadingState, so it shows or hides the header logo.
        rootView.post(() -> setLoadingState(isEnabled));
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // The flag becomes the BACK icon's visibility through setBackButtonEnabled.
        rootView.post(() -> setBackButtonEnabled(visible));
    }

    @Override
    public void pauseWebView() {
        // Showing the browser's spinner is the whole effect.
        browser.showSpinner();
    }

    @Override
    public void clearHistory() {
        // If the chrome client reports that it hid a custom view, the BACK icon is refreshed from
        // canGoBack; otherwise the browser steps back one page.
        if (chromeClient != null && chromeClient.hideCustomView()) {
            setProgressVisible(canGoBack());
        } else {
            browser.goBack();
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // GONE removes the header from layout, not just from sight.
        header.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError() {
        browser.stopLoading();
    }

    @Override
    public void loadUrl(final URI url, Map<String, String> cookies) {
        // An empty map skips all cookie work and leaves existing session cookies; a non-empty one
        // first removes session cookies, then sets each entry.
        if (!cookies.isEmpty()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            StringBuilder cookieBuilder = new StringBuilder();

            // Each entry is written as its own "key=value;" cookie in map iteration order, e.g.
            // {a=1, b=2} gives "a=1;" then "b=2;".
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                // The builder is reset for each entry so each setCookie call gets exactly one
                // pair.
                cookieBuilder.setLength(0);
                cookieBuilder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append(";");
                // Cookies are keyed by the URL's host only, so they carry no scheme or path from
                // the URL.
                cookieManager.setCookie(url.getHost(), cookieBuilder.toString());
            }
        }

        final String adb = url.toString();
        // Posting to the browser runs the load on the UI thread after the cookies are set; the
        // String overload does the actual loading.
        browser.post(() -> BrowserFragment.this.loadUrl(adb));
    }

    @Override
    public void loadData(String script) {
        W browser = getBrowser();
        // The script is dropped without notice when there is no browser or it is not attached; the
        // null callback means its result is ignored.
        if (browser != null && browser.isAttachedToWindow()) {
            browser.post(() -> browser.evaluateJavascript(script, null));
        }
    }

    @Override
    public String getUrl() {
        // Returns the browser's page title, not its address.
        return browser.getTitle();
    }

    @Override
    public void goForward() {
        // Clearing the browser's history is the whole effect.
        browser.clearHistory();
    }

    @Override
    public void stopLoading() {
        // Reloads the current page in the browser.
        browser.reload();
    }

    @Override
    public void hideProgress() {
        browser.hideSpinner();
    }

    @Override
    public boolean canGoBack() {
        // True when the chrome client holds a web view of its own or the browser has a back entry;
        // clearHistory uses it to refresh the BACK icon.
        return (chromeClient != null && chromeClient.hasWebView()) || browser.canGoBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The presenter is told the view is ready before the result is passed to the chrome
        // client.
        presenter.onViewReady();
        chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reloadPage() {
        Activity activity = getActivity();
        // The snack bar shows only when the hosting activity is a NavigationDrawerHost that
        // supplies a helper; otherwise nothing happens.
        if (activity instanceof NavigationDrawerHost) {
            FloatingAccaSnackBarHelper snackBarHelper = ((NavigationDrawerHost) activity).getFloatingAccaSnackBarHelper();
            if (snackBarHelper != null) {
                snackBarHelper.showSnackBar();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(ViewResources.browserFragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super, destroying the browser and releasing the chrome client.
        releaseWebView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forwarding the lifecycle lets the browser pause together with the fragment.
        browser.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the browser along with the fragment.
        browser.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The header is built first because onStart, focusHeader and the presenter setters all use
        // it.
        header = createHeader();
        ((ViewGroup) v.findViewById(ResourceIds3.headerContainer)).addView(header);
        header.setHidePaddingWhenVideoOpened(false);
        // Icons are added in the order headerButtons returns them.
        for (HeaderView.HeaderAction icon : headerButtons()) {
            header.addIcon(icon);
        }
        // Header taps come back through onHeaderAction.
        header.setCallback(this);

        // Needed so focusHeader's requestFocus can succeed while the device is in touch mode.
        header.setFocusableInTouchMode(true);

        container = v.findViewById(ResourceIds3.browserContainer);
        browser = createBrowser();
        browser.setId(browserId());
        // The filter and the page listener both get the presenter view (unchecked cast to V) and
        // the presenter, so URL and page events reach the presenter.
        browser.getWebViewClient().setUrlFilter(new PresenterUrlFilter<>((V) getPresenterView(), presenter));
        browser.getWebViewClient().addPageListener(new WebViewClientImpl<>((V) getPresenterView(), presenter));

        chromeClient = createChromeClient();

        browser.setWebChromeClient(chromeClient);
        // Clearing first leaves only the newly created browser in the container.
        container.removeAllViews();
        addBrowserTo(container);

        // The theme is applied after the browser is in place, so it covers both container and
        // browser.
        ConfigHolder.getTheme().applyTheme(container, browser);

        applyImeInsets(v, container);
    }

    // Pads the content container so it stays above the soft keyboard
    public final void applyImeInsets(View root, View contentContainer) {
        // API 30 and up read platform WindowInsets types; older versions use the AndroidX compat
        // listener and root insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root.setOnApplyWindowInsetsListener((v, insets) -> {
                int imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
                int navBottom = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                // The padding is keyboard height minus navigation bar height, floored at 0: ime
                // 900 and nav 120 give 780; a closed keyboard gives max(0, -120) = 0. Insets are
                // returned unchanged so child views still receive them.
                contentContainer.setPadding(0, 0, 0, Math.max(0, imeBottom - navBottom));
                contentContainer.requestLayout();
                return insets;
            });
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
                // The root insets of v are read, not the passed insets; when they are null the
                // padding stays as it was.
                WindowInsetsCompat compatInsets = ViewCompat.getRootWindowInsets(v);
                if (compatInsets != null) {
                    int imeBottom = compatInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                    int navBottom = compatInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                    contentContainer.setPadding(0, 0, 0, Math.max(0, imeBottom - navBottom));
                    contentContainer.requestLayout();
                }
                return insets;
            });
        }
    }

    /**
     * Subclasses may override to supply another header; the default needs the activity.
     */
    public MainFragmentHeaderView createHeader() {
        return new DefaultFragmentHeaderView(getActivity());
    }

    /**
     * A new mutable list on each call, BACK then CLOSE, so an override can extend the list that
     * super returns.
     */
    public List<HeaderView.HeaderAction> headerButtons() {
        final List<HeaderView.HeaderAction> actionIds = new ArrayList<>();
        actionIds.add(HeaderView.HeaderAction.BACK);
        actionIds.add(HeaderView.HeaderAction.CLOSE);
        return actionIds;
    }

    public int browserId() {
        // -1 equals View.NO_ID, so the browser has no id unless a subclass overrides this.
        return -1;
    }

    public void releaseWebView() {
        // The browser is destroyed before the chrome client is released.
        browser.destroy();
        chromeClient.release();
    }

    public abstract W createBrowser();

    public void addBrowserTo(final ViewGroup container) {
        // The browser fills the container in both directions.
        container.addView(browser, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public W getBrowser() {
        return browser;
    }

    public SportsWebChromeClient createChromeClient() {
        // The chrome client gets this fragment as its view.
        return new SportsWebChromeClient(this);
    }

    public boolean shouldHandleBack() {
        // The answer comes entirely from WebViewUtils.isEnabled for this view.
        return WebViewUtils.isEnabled(this);
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction viewId) {
        // BACK goes through onBackRequested, so header back and system back behave alike; CLOSE
        // closes the page directly; other actions are ignored.
        if (viewId == HeaderView.HeaderAction.BACK) {
            onBackRequested();
        } else if (viewId == HeaderView.HeaderAction.CLOSE) {
            closePage();
        }
    }

    public final void loadUrl(final String urlPost) {
        // Must run on the UI thread; the URI overload ensures this by posting.
        browser.loadUrl(urlPost);
    }

    public final void focusHeader() {
        header.requestFocus();
        // Both focus events are sent so accessibility services move to and announce the header.
        header.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        header.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    public final void setBackButtonEnabled(boolean isEnabled) {
        // Shows or hides the BACK icon.
        header.setIconVisible(HeaderView.HeaderAction.BACK, isEnabled);
    }

    public final void setHeaderTitle(String title) {
        header.setTitle(title);
    }

    public final void setLoadingState(boolean isLoading) {
        // The flag decides whether the header shows its logo.
        header.showLogo(isLoading);
    }

    /**
     * Posted after the title and back icon updates, so the title is centred again between the
     * icons as they now stand. Pages that are a WebBrowser use it as their toolbar update.
     */
    public void updateToolbar() {
        rootView.post(() -> {
            ((DefaultFragmentHeaderView) header).updateTitleMargins();
            header.requestLayout();
        });
    }
}
