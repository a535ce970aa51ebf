package app.ui;

import velnedex.corp.velderio.client.ui.view.Browser;

/**
 * One browser of the regulation footer and the page it shows. The page is loaded once, on the
 * first ensureLoaded; pause and resume follow the footer's lifecycle.
 */
public class RegulationWebViewController {
    private final Browser browser;
    private final String url;
    private boolean loaded;

    public RegulationWebViewController(Browser browser, String url) {
        this.browser = browser;
        this.url = url;
    }

    public Browser getBrowser() {
        return browser;
    }

    /**
     * Loads the page unless it was loaded already. Without a url nothing loads.
     */
    public void ensureLoaded() {
        if (!loaded && url != null) {
            loaded = true;
            browser.loadUrl(url);
        }
    }

    public void pause() {
        browser.onPause();
    }

    public void resume() {
        browser.onResume();
    }
}
