package velnedex.corp.velderio.core.web;

/**
 * Interface for all web page implementation
 */
public interface WebPage extends WebView2 {

    /**
     * Reloads the page.
     */
    void reload();

    /**
     * @return Type of page
     */
    WebPage2 getPageType();

}
