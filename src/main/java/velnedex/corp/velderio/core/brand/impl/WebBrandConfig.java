/*
 * Web settings for the brand: which URLs count as the brand's own, how pages map to web addresses,
 * the session timeout, the reality-check timer and fixed flags. isAllowedUrl resolves the portal
 * base, contact and static URLs from the current environment. It accepts a URL whose host equals
 * one of their hosts or is a subdomain of it. buildWebUrl sends casino-family pages to the casino
 * widget builder with a fixed path, and every other page to PageLinks.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.brand.BrandWebSettings;
import velnedex.corp.velderio.core.reality_check.RealityCheckDelegate;
import velnedex.corp.velderio.core.web.PageLinks;
import velnedex.corp.velderio.core.web.WebPage2;
import velnedex.corp.velderio.core.web.casino.lobby.CasinoLobbyPresenter;
import velnedex.corp.velderio.core.web.casino.lobby.RealityCheckTimer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebBrandConfig implements BrandWebSettings {

    @Override
    public boolean isAllowedUrl(ClientContext clientContext, String url) {
        // Resolved on every call, so a switch of the current environment takes effect at once.
        String homeUrl = clientContext.getCurrentEnvironment().getWebPortal().resolveBaseUrl(clientContext);
        String supportUrl = clientContext.getCurrentEnvironment().getContactUs().resolveUrl(clientContext);
        String termsUrl = clientContext.getCurrentEnvironment().getWebPortal().resolveStaticUrl(clientContext);
        if (url == null) {
            return false;
        }
        String urlHost;
        try {
            // A string that fails URI parsing is rejected rather than thrown.
            urlHost = new URI(url).getHost();
        } catch (URISyntaxException e) {
            return false;
        }
        // A relative URL or an opaque one such as 'mailto:x' has no host and is rejected.
        if (urlHost == null) {
            return false;
        }
        // Lower-casing with Locale.ROOT keeps the comparison independent of the device locale.
        urlHost = urlHost.toLowerCase(Locale.ROOT);
        return matchesHost(urlHost, homeUrl)
                || matchesHost(urlHost, supportUrl)
                || matchesHost(urlHost, termsUrl);
    }

    /**
     * Matches the exact host or any subdomain of it. With allowed host 'host.tld', 'm.host.tld'
     * matches but 'xhost.tld' does not, since the leading dot is required. URI.create throws
     * IllegalArgumentException if the allowed URL itself is malformed, unlike the parse of the
     * candidate URL above.
     */
    private static boolean matchesHost(String urlHost, String allowedUrl) {
        if (allowedUrl == null) {
            return false;
        }
        String host = URI.create(allowedUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return urlHost.equals(host) || urlHost.endsWith("." + host);
    }

    @Override
    public WebPage2 getWebConfig(ClientContext clientContext) {
        return WebPage2.PLAY_RESPONSIBLY_LOGGED_IN;
    }

    @Override
    public String getHomeUrl(ClientContext clientContext) {
        return PageLinks.buildUrl(clientContext, WebPage2.WELCOME_OFFER_RULES, Collections.EMPTY_MAP);
    }

    @Override
    public String getSupportUrl(ClientContext clientContext) {
        return clientContext.getCurrentEnvironment().getContactUs().resolveUrl(clientContext);
    }

    @Override
    public String getTermsUrl(ClientContext clientContext) {
        return PageLinks.buildUrl(clientContext, WebPage2.FOOTER, Collections.EMPTY_MAP);
    }

    @Override
    public String getUserAgent() {
        return "/fives";
    }

    @Override
    public boolean isWebViewEnabled(ClientContext clientContext, WebPage2 webPage) {
        // The WebView is offered only for pages that PageLinks treats as static.
        return PageLinks.isStaticPage(webPage);
    }

    @Override
    public String buildWebUrl(ClientContext context, WebPage2 page, Map<String, String> params) {
        String url = "";
        switch (page) {
            case CASINO:
                return CasinoLobbyPresenter.buildCasinoWidgetUrl(context, "casino", params);
            case LIVE_CASINO:
                return CasinoLobbyPresenter.buildCasinoWidgetUrl(context, "casino/live-casino", params);
            case LOTTO:
                // The path comes from the public getLottoPath, so a subclass can change the lotto
                // path alone.
                return CasinoLobbyPresenter.buildCasinoWidgetUrl(context, getLottoPath(), params);
            case GOLDEN_RACE:
                return CasinoLobbyPresenter.buildCasinoWidgetUrl(context, "casino/virtuals/golden-race", params);
            default:
                // Any other page, with the caller's params, goes through PageLinks.
                url = PageLinks.buildUrl(context, page, params);
                break;
        }
        return url;
    }

    @Override
    public RealityCheckDelegate getRealityCheck(ClientContext clientContext) {
        return new RealityCheckTimer(clientContext);
    }

    @Override
    public long getSessionTimeout(ClientContext clientContext) {
        // Prod or beta builds keep a session for 28 days (2,419,200,000 ms); every other build
        // keeps it for 2 days.
        if (clientContext.getBuildInfo().isProd || clientContext.getBuildInfo().isBeta) {
            return TimeUnit.DAYS.toMillis(28);
        }
        return TimeUnit.DAYS.toMillis(2);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public WebPage2 getWebPage(ClientContext clientContext) {
        // Logged-in users get the logged-in variant of the play-responsibly page.
        if (clientContext.getLoginManager().isLoggedIn()) {
            return WebPage2.PLAY_RESPONSIBLY_LOGGED_IN;
        }
        return WebPage2.PLAY_RESPONSIBLY;
    }

    @Override
    public String getAppVersion(ClientContext clientContext) {
        return clientContext.getCurrentEnvironment().getHelp().resolveUrl(clientContext) + "/articles/360016629620-Spending-Gaming-Limit-Exceeded";
    }

    @Override
    public boolean isTablet() {
        return true;
    }

    @Override
    public String getPlatform() {
        return "https://widget.abiosgaming.com/examplebrand/stream/";
    }

    @Override
    public boolean isOffline() {
        return true;
    }

    public String getLottoPath() {
        return "lotto";
    }
}
