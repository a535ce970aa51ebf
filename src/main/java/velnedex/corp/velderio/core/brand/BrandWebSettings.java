/*
 * Brand hooks for web content and session settings: pages and their URLs, session timeout, user
 * agent, platform and device flags, terms and support links, and the reality check delegate. Most
 * hooks take the client context, but getUserAgent, isOffline, isTablet, getPlatform and isDebug do
 * not.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.reality_check.RealityCheckDelegate;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Map;

public interface BrandWebSettings {

    String getAppVersion(ClientContext ctx);

    WebPage2 getWebPage(ClientContext ctx);

    long getSessionTimeout(ClientContext ctx);

    String getUserAgent();

    String getSupportUrl(ClientContext ctx);

    WebPage2 getWebConfig(ClientContext ctx);

    boolean isOffline();

    String getTermsUrl(ClientContext ctx);

    boolean isWebViewEnabled(ClientContext ctx, WebPage2 webPage2);

    /**
     * Receives the fully constructed URL, so the decision is made on the final address rather than
     * on a page.
     */
    boolean isAllowedUrl(ClientContext ctx, String constructedUrl);

    boolean isTablet();

    RealityCheckDelegate getRealityCheck(ClientContext ctx);

    String getPlatform();

    String getHomeUrl(ClientContext ctx);

    boolean isDebug();

    /**
     * Takes the page plus a map of extra params; how those params appear in the URL is left to the
     * implementation.
     */
    String buildWebUrl(ClientContext ctx, WebPage2 webPage2, Map<String, String> params);
}
