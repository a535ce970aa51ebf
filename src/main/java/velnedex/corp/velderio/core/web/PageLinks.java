/*
 * Maps web portal pages to relative URL paths and uses that one table in both directions: buildUrl
 * turns a page plus caller parameters into an absolute URL, and pageForUrl turns a URL on one of
 * the portal's own hosts back into a page. Host checks compare a URL's host against the base,
 * static and cashier URLs resolved from the current environment. The table is filled once in the
 * static initializer and only read afterwards. isStaticPage names the same fourteen pages whose
 * paths lack the "pages/" prefix.
 */
package velnedex.corp.velderio.core.web;

import app.permission.CollectionUtils;
import app.permission.UrlUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.login.LoginSession;

import java.util.concurrent.ConcurrentHashMap;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLinks {

    /**
     * Page-to-path table filled by the static initializer; being a ConcurrentHashMap, it rejects
     * null keys and values and iterates in no fixed order.
     */
    private final static Map<WebPage2, String> sPaths = new ConcurrentHashMap<>();

    /**
     * Helper method for checking if URL pointing to own domain.
     *
     * @param context for access to environment configuration
     * @param url     checked url
     * @return true if url from own domain
     */
    public static boolean isOwnDomain(final ClientContext context, final String url) {
        final String ownDomain = context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context);
        final String ownWhiteLabelDomain = context.getCurrentEnvironment().getWebPortal().resolveStaticUrl(context);
    	final String cashierDomain = context.getCurrentEnvironment().getWebPortal().resolveCashierUrl(context);
        final URI uri = url == null ? null : UrlUtils.toUri(url);
        // A null URL, an unparseable one or one without a host, such as a relative path, never
        // counts as own-domain.
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        // Only hosts are compared, so the scheme, port and path on either side do not affect the
        // match.
        return isHostOf(uri, ownDomain) || isHostOf(uri, ownWhiteLabelDomain) || isHostOf(uri, cashierDomain);
    }

    private static boolean isHostOf(final URI uri, final String domain) {
        // An empty resolved domain matches nothing.
        if (StringUtils.isEmpty(domain)) {
            return false;
        }
        URI domainUri = UrlUtils.toUri(domain);
        if (domainUri == null || domainUri.getHost() == null) {
            // A configured value with no scheme can parse without a host; a leading "//" makes the
            // text read as an authority, e.g. "portal.test" becomes "//portal.test" with host
            // "portal.test".
            domainUri = UrlUtils.toUri("//" + domain);
        }
        return domainUri != null && domainUri.getHost() != null && domainUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Helper method for checking if page is static.
     *
     * @param page checked page
     * @return true if page is static, false otherwise
     */
    public static boolean isStaticPage(WebPage2 page) {
        // Lists the same fourteen pages the static initializer maps to paths without the "pages/"
        // prefix; a null page throws NullPointerException at the switch.
        switch (page) {
            case PLAY_RESPONSIBLY:
            case BONUS_RULES:
            case COOKIE_POLICY:
            case PRIVACY_POLICY:
            case MODERN_SLAVERY:
            case BETTING_RULES:
            case TERMS_CONDITIONS:
            case FOOTER:
            case WELCOME_OFFER_RULES:
            case SLIDER_HELP_PHOENIX:
            case OFFER_INFORMATION:
            case VOID_RULES:
            case GOOD_BET:
            case PAIA:
                return true;
            default:
                return false;
        }
    }

    /**
     * Helper method returning URL of web page.
     *
     * @param page   to resolve URL for
     * @param params additional optional parameters
     * @return URL string or {@code null} if {@code page} unknown
     */
    public static String buildUrl(final ClientContext context, final WebPage2 page, final Map<String, String> params) {
        // Unmapped pages yield null before any other lookup runs and before params is touched.
        final String urlPart = sPaths.get(page);
        if (urlPart == null) {
            return null;
        }

        // The font scale is sent on both branches below, as the query parameter named by
        // PARAM_FONT_SCALE_FACTOR.
        final String fontSizePref = String.valueOf(context.getPreferences().getFontScale());

        // Web-view pages are served as .html files from the static host and ignore params; e.g.
        // GOOD_BET with a logged-in user gives
        // "<static>/good-bet.html?fontScalefactor=<scale>#auth=true".
        if (context.getBrandConfig().getPortalConfig().isWebViewEnabled(context, page)) {
            String path = urlPart + ".html";
            path = path + "?" + PARAM_FONT_SCALE_FACTOR + "=" + fontSizePref;

            if (WebPage2.GOOD_BET == page && (context.getLoginManager().isLoggedIn())) {
                path += "#auth=true";
            }

            return context.getCurrentEnvironment().getWebPortal().resolveStaticUrl(context) + "/" + path;
        }

        AppConfig appConfig = context.getAppConfigManager().getAppConfig();
        String host = context.getCurrentEnvironment().getWebPortal().resolveBaseUrl(context);

        // Special case for cashier
        if (appConfig != null && appConfig.featureToggles.newCashierDomainName
                && (page == WebPage2.DEPOSIT_FUNDS
                || page == WebPage2.WITHDRAWAL)) {
            // Deposit and withdrawal move to the cashier host only when the toggle is on and this
            // resolved URL is non-empty; otherwise the base host stays.
            String cashierUrl = context.getCurrentEnvironment().getWebPortal().resolveCashierUrl(context);

            if (!StringUtils.isEmpty(cashierUrl)) {
                host = cashierUrl;
            }
        }

        String baseUrl = host + "/" + urlPart;
        // A HashMap, so the order of query parameters in the result is not fixed.
        final Map<String, List<String>> query = new HashMap<>();

        // params must be non-null and mutable: consumed keys are removed here and below so they
        // are not copied again as ordinary parameters.
        String promotionId = params.get("promotionID");
        String promotionUrlPart = sPaths.get(WebPage2.PROMOTIONS);
        // PROMOTIONS and PROMOTION share "pages/promotions", so both take this branch; e.g.
        // promotionID 42 gives "<base>/pages/promotion" with query id=42.
        if (urlPart.equals(promotionUrlPart) && promotionId != null) {
            baseUrl = baseUrl.replace(promotionUrlPart, "pages/promotion");
            query.put("id", Collections.singletonList(promotionId));
            params.remove("promotionID");
        }

        // With an input session, both tokens come from its gateway data, and any caller-supplied
        // platform_token and session_id stay in params, so they are also copied under their own
        // names.
        final LoginSession session = context.getLoginManager().getInputSession();
        if (session != null) {
            String token = session.getGatewayData().getPlatformToken();
            if (token != null) {
                query.put("ltoken", Collections.singletonList(token));
            }

            token = session.getGatewayData().getSessionId();
            if (token != null) {
                query.put("gtoken", Collections.singletonList(token));
            }
        } else {
            // only apply platform params when there is no session with token;
            String platformToken = params.get("platform_token");
            // Without a session, the caller's platform_token and session_id are renamed to ltoken
            // and gtoken.
            if (platformToken != null) {
                query.put("ltoken", Collections.singletonList(platformToken));
                params.remove("platform_token");
            }

            String platformSessionId = params.get("session_id");
            if (platformSessionId != null) {
                query.put("gtoken", Collections.singletonList(platformSessionId));
                params.remove("session_id");
            }
        }
        query.put(PARAM_FONT_SCALE_FACTOR, Collections.singletonList(fontSizePref));

        try {
            if (!params.isEmpty()) {
                for (String key : params.keySet()) {
                    // Copied last, so a caller key named id, ltoken, gtoken or fontScalefactor
                    // replaces the value set above.
                    query.put(key, Collections.singletonList(params.get(key)));
                }
            }

            return UrlUtils.appendQuery(new URL(baseUrl), query).toString();
        } catch (Exception e) {
            // On any failure, such as a malformed base URL, the bare base URL is returned with no
            // query, so tokens and the font scale are dropped.
            return baseUrl;
        }
    }

    /**
     * @param url check provided url on content type
     * @return {@link WebPage2} for provided URL or {@code null} if URL doesn't point to {@link WebPage2}
     */
    public static WebPage2 pageForUrl(final ClientContext context, final String url) {
        final URI uri = UrlUtils.toUri(url);

        if (uri != null && isOwnDomain(context, url)) {
            // This is a substring match on the path. When several entries match, the longest path
            // wins; among equal paths the result is whichever the map yields first.
            // ConcurrentHashMap gives no insertion order.
            Map.Entry<WebPage2, String> entry = null;
            // Example: the path "/pages/bonuses/active/free-spins" contains both "pages/bonuses"
            // and "pages/bonuses/active/free-spins" and resolves to BONUS_HISTORY_ACTIVE; a URL
            // under "pages/promotions" may return either PROMOTIONS or PROMOTION.
            for (Map.Entry<WebPage2, String> pathEntry : sPaths.entrySet()) {
                if (uri.getPath().contains(pathEntry.getValue())
                        && (entry == null || pathEntry.getValue().length() > entry.getValue().length())) {
                    entry = pathEntry;
                }
            }
            return entry == null ? null : entry.getKey();
        }
        return null;
    }

    /**
     * Query parameter carrying the font scale factor.
     */
    public static final String PARAM_FONT_SCALE_FACTOR = "fontScalefactor";

    static {
        // The fourteen entries without a "pages/" prefix are the pages isStaticPage reports; a
        // repeated key would replace the earlier path.
        sPaths.put(WebPage2.PLAY_RESPONSIBLY, "responsible-gaming");
        sPaths.put(WebPage2.BONUS_RULES, "bonus-rules");
        sPaths.put(WebPage2.COOKIE_POLICY, "cookie-policy");
        sPaths.put(WebPage2.PRIVACY_POLICY, "privacy-policy");
        sPaths.put(WebPage2.MODERN_SLAVERY, "modern-slavery-act");
        sPaths.put(WebPage2.BETTING_RULES, "betting-rules");
        sPaths.put(WebPage2.VOID_RULES, "bb_void_rules");
        sPaths.put(WebPage2.TERMS_CONDITIONS, "terms-and-conditions");
        sPaths.put(WebPage2.FOOTER, "footer");
        sPaths.put(WebPage2.WELCOME_OFFER_RULES, "welcome-offer");
        sPaths.put(WebPage2.SLIDER_HELP_PHOENIX, "phoenix");
        sPaths.put(WebPage2.OFFER_INFORMATION, "offer-information");
        sPaths.put(WebPage2.GOOD_BET, "good-bet");
        sPaths.put(WebPage2.PAIA, "paia-manual");
        sPaths.put(WebPage2.PLAY_RESPONSIBLY_LOGGED_IN, "pages/bet-responsibly");
        sPaths.put(WebPage2.REGISTRATION, "pages/register");
        sPaths.put(WebPage2.WITHDRAWAL, "pages/withdraw");
        sPaths.put(WebPage2.PERSONAL_DETAILS, "pages/personal-details");
        sPaths.put(WebPage2.DEPOSIT_FUNDS, "pages/deposit");
        sPaths.put(WebPage2.DEPOSIT_LIMITS, "pages/deposit-limits");
        sPaths.put(WebPage2.TRANSACTION_HISTORY, "pages/transaction-history");
        sPaths.put(WebPage2.STAY_IN_CONTROL, "pages/spending-controls");
        sPaths.put(WebPage2.ACCOUNT_COOL_OFF, "pages/cool-off");
        sPaths.put(WebPage2.ACCOUNT_CLOSURE, "pages/account-closure");
        sPaths.put(WebPage2.REALITY_CHECK, "pages/reality-check");
        sPaths.put(WebPage2.SELF_EXCLUSION, "pages/self-exclusion");
        sPaths.put(WebPage2.CASINO_HISTORY, "pages/casino-history");
        sPaths.put(WebPage2.FORGOT_PASSWORD, "pages/forgot-password");
        sPaths.put(WebPage2.BONUS_HISTORY, "pages/bonuses");
        sPaths.put(WebPage2.BONUS_HISTORY_ACTIVE, "pages/bonuses/active/free-spins");
        sPaths.put(WebPage2.EDIT_PASSWORD, "pages/edit-password");
        sPaths.put(WebPage2.PROMOTIONS, "pages/promotions");
        sPaths.put(WebPage2.PROMOTION, "pages/promotions");
        sPaths.put(WebPage2.UPLOAD_DOCUMENTS, "pages/account-verification");
        sPaths.put(WebPage2.VIRTUALS_HISTORY, "pages/virtual-bets-history");
        sPaths.put(WebPage2.QUESTIONNAIRE, "pages/questionnaire");
        sPaths.put(WebPage2.MARKETING_PREF, "pages/marketingpref");
    sPaths.put(WebPage2.UPDATE_ADDRESS, "pages/update-address");
    }
}
