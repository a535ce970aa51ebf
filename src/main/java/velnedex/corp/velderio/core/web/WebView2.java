package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.net.URI;
import java.util.Map;

/**
 * Interface representing common methods for web pages and web pages loaders.
 */
public interface WebView2 extends NavigationEntry {
    /**
     * Pauses the web view.
     */
    void pauseWebView();

    /**
     * Loads in the initial URL.
     */
    void loadUrl(URI url, Map<String, String> headers);

    /**
     * Loads in data as string.
     *
     * @param data a string of data in a particular content channel
     */
    void loadData(String data);

    /**
     * Get current url
     */
    String getUrl();


    /**
     * Stops the loading of the web page that is in progress.
     */
    void stopLoading();

    /**
     * Set title for web page.
     */
    void setTitle(String title);

    /**
     * Enables/disables back navigation in browser.
     */
    void setBackEnabled(boolean enabled);

    /**
     * Reload url for current position in browser history.
     */
    void reloadPage();

    /**
     * Set enabling of refreshing for web page.
     */
    void setRefreshEnabled(boolean enabled);

    /**
     * Clears WebView back/forward history of visited web pages.
     */
    void clearHistory();

    /**
     * Checks if there is such a back forward history item.
     */
    boolean canGoBack();

    /**
     * Loads the next page in browser history.
     */
    void goForward();

    /**
     * Show progress bar.
     *
     * @param visible show/hide progress.
     */
    void setProgressVisible(boolean visible);

    /**
     * Show error.
     */
    void showError();

    /**
     * Hide progress bar.
     */
    void hideProgress();

    /**
     * Callback with string parameter.
     */
    interface StringCallback {
        /**
         * Single-method callback for one string result, usable as a lambda target.
         */
        void onResult(String param);
    }
}
