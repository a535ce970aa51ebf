/*
 * Embeds a browser view in a given container for a fragment and acts as the WebView2 view that its
 * presenter drives. The constructor builds the presenter first and then the browser. It wires the
 * browser's client to the presenter through a URL filter and a page listener, and both receive
 * this object, cast by getListener, as the view. Interface calls are forwarded to the browser,
 * passed to WebViewUtils together with this object, or ignored. The lifecycle hooks pass resume
 * and pause on to the browser and start on to the presenter.
 */
package app.dialogs;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.web.PresenterUrlFilter;
import velnedex.corp.velderio.client.web.WebViewClientImpl;
import velnedex.corp.velderio.core.navigation.DelegatingStorage;
import velnedex.corp.velderio.core.web.WebPagePresenter;
import velnedex.corp.velderio.core.web.WebView2;
import velnedex.corp.velderio.core.web.WebViewUtils;

import app.config.ConfigHolder;

import java.net.URI;
import java.util.Map;

/**
 * Hosts a {@link Browser} inside a container and forwards the web view calls to it.
 *
 * @param <P> the type of the {@link WebPagePresenter}
 * @param <V> the type of the {@link WebView2}
 * @param <W> the type of the {@link Browser}
 */
public abstract class BrowserScreen<P extends WebPagePresenter<V>, V extends WebView2, W extends Browser> extends DelegatingStorage implements WebView2 {

    @NonNull
    public final P presenter;
    public final W wrapper;
    public final ViewGroup container;

    public BrowserScreen(BaseFragment fragment, ViewGroup container) {
        super(fragment);
        // createPresenter and createBrowser are called from this constructor, so in a subclass
        // they run before that subclass's own field initializers and constructor body, and they
        // must not depend on those fields. The presenter is created first because the URL filter
        // and the page listener below both take it.
        this.presenter = createPresenter();
        this.container = container;
        this.wrapper = createBrowser(fragment);
        wrapper.getWebViewClient().setUrlFilter(new PresenterUrlFilter<>(getListener(), presenter));
        wrapper.getWebViewClient().addPageListener(new WebViewClientImpl<>(getListener(), presenter));
        wrapper.setId(hideSpinner());
        // The browser is attached to the container last, after its id is set and its client is
        // wired.
        ConfigHolder.getTheme().attachBrowser(container, wrapper);
    }

    @Override
    public void hideProgress() {
        wrapper.hideSpinner();
    }

    @Override
    public void pauseWebView() {
        wrapper.showSpinner();
    }

    public void resumeSession() {
        presenter.onStart();
    }

    @Override
    public void showError() {
        wrapper.stopLoading();
    }

    @Override
    public void setBackEnabled(boolean isBackEnabled) {
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void setRefreshEnabled(boolean isEnabled) {
        WebViewUtils.setEnabled(this, isEnabled);
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void clearHistory() {
        wrapper.goBack();
    }

    @Override
    public void reloadPage() {
        WebViewUtils.reset(this);
    }

    @Override
    public boolean canGoBack() {
        return wrapper.canGoBack();
    }

    @Override
    public void goForward() {
        wrapper.clearHistory();
    }

    @Override
    public void stopLoading() {
        wrapper.reload();
    }

    @Override
    public void loadUrl(URI uri, Map<String, String> map) {
        wrapper.loadUrl(uri.toString());
    }

    @Override
    public void loadData(String subPage) {
        WebViewUtils.setData(this, subPage);
    }

    @Override
    public String getUrl() {
        return "";
    }

    public void loadIfNeeded() {
        // Attaches only when the presenter has no view yet, so calling this every time the screen
        // is shown does not attach it twice.
        if (presenter.getView() == null) {
            presenter.onViewAttached(getListener());
        }
    }

    public void onResumeBrowser() {
        wrapper.onResume();
    }

    public void onPauseBrowser() {
        wrapper.onPause();
    }

    @NonNull
    public abstract P createPresenter();

    public abstract W createBrowser(BaseFragment fragment);

    // view id given to the browser; -1 leaves it without a fixed id
    public int hideSpinner() {
        return -1;
    }

    public V getListener() {
        // This cast is unchecked: a subclass must itself implement V, or the error shows up
        // wherever the presenter uses the returned view as a V.
        return (V) this;
    }
}
